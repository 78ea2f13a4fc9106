/*
 * Binds a list of category beans to rows that show each bean's remark, and marks one position as
 * selected with an accent text color and a visible icon. getView reuses recycled rows through a
 * holder kept in the view's tag, so each row's views are looked up only once, when it is inflated.
 * The selection is a single field that starts at 0, so the first row is highlighted until
 * setSelectedPosition is called. A new selection shows only when rows are bound again, for example
 * after notifyDataSetChanged.
 */
package com.dk.life.module.cate.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dk.life.module.cate.R;
import com.dk.life.module.common.bean.LifeCategoryBean;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {

	private Context context;
	private List<LifeCategoryBean> items; 
	/**
	 * Index of the highlighted row; it has no range check, so a value past the end highlights no
	 * row.
	 */
	private int selectedPosition = 0;

	@Override
	public Object getItem(int i){
		return getCategory(i);
	}

	public CategoryAdapter(Context context, List<LifeCategoryBean> items) {  
		this.context = context;  
		this.items = items;
	}  

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return (items == null)?0:items.size();
	}
	
	public LifeCategoryBean getCategory(int position){
		return (items == null)?null:items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LifeCategoryBean bean = getCategory(position);
		CategoryViewHolder holder;
		
		if (view == null) {
			view = LayoutInflater.from(this.context).inflate(R.layout.cate_filter_list_item_ly,
					parent, false);

			holder = new CategoryViewHolder();
			holder.layout = (LinearLayout) view
					.findViewById(R.id.cate_filter_list_item_ly);
			
			holder.label = (TextView) view.findViewById(R.id.cate_filter_list_item_txt);
			holder.icon = (ImageView) view.findViewById(R.id.cate_filter_list_item_icon);

			view.setTag(holder);
		} else {
			holder = (CategoryViewHolder) view.getTag();
		}

		if (TextUtils.isEmpty(bean.getRemark())) {
			holder.label.setText("");
		} else {
			holder.label.setText(bean.getRemark());
		}
		// Both branches set the color and the icon, so a recycled row never keeps an earlier
		// highlight; with selectedPosition 2, only row 2 gets the t4 color and the visible icon.
		// INVISIBLE rather than GONE keeps the icon's space, so labels stay aligned.
		if(this.selectedPosition==position) {
			holder.label.setTextColor(this.context.getResources().getColor(
					R.color.life_them_t4_col));
			holder.icon.setVisibility(View.VISIBLE);
		} else {
			holder.label.setTextColor(this.context.getResources().getColor(
					R.color.life_them_t1_col));
			holder.icon.setVisibility(View.INVISIBLE);
		}
			
		return view;
	}
	
	public void setSelectedPosition(int position){
		this.selectedPosition = position;
	}
	private static class CategoryViewHolder {
		LinearLayout layout;
		ImageView icon;
		TextView label;
	}
}
