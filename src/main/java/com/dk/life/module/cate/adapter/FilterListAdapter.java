/*
 * Shows filter metadata beans as list rows of remark text, reusing the category filter list's row
 * layout. One row is highlighted with an accent color and a visible marker icon. Rows are recycled
 * through a holder kept in the view's tag. The highlighted index starts at 0 and is replaced
 * through setSelectedPosition; rows show the change only after they are bound again.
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
import com.dk.life.module.common.bean.LifeMetdataBean;

import java.util.List;

public class FilterListAdapter extends BaseAdapter {

	private Context context;
	private List<LifeMetdataBean> items; 
	private int selectedPosition = 0;

	@Override
	public Object getItem(int i){
		return getMetadata(i);
	}

	public FilterListAdapter(Context context, List<LifeMetdataBean> items) {  
		this.context = context;  
		this.items = items;
	}  

	@Override
	public int getCount() {
		return (items == null)?0:items.size();
	}
	
	public LifeMetdataBean getMetadata(int position){
		// Returns null for a null list; with a list, a position outside 0 to size-1 throws from
		// List.get.
		return (items == null)?null:items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LifeMetdataBean bean = getMetadata(position);
		FilterListViewHolder holder;
		
		if (view == null) {
			view = LayoutInflater.from(this.context).inflate(R.layout.cate_filter_list_item_ly,
					parent, false);

			holder = new FilterListViewHolder();
			holder.layout = (LinearLayout) view
					.findViewById(R.id.cate_filter_list_item_ly);
			
			holder.label = (TextView) view.findViewById(R.id.cate_filter_list_item_txt);
			holder.icon = (ImageView) view.findViewById(R.id.cate_filter_list_item_icon);

			view.setTag(holder);
		} else {
			holder = (FilterListViewHolder) view.getTag();
		}

		// TextUtils.isEmpty treats a null remark as empty, so the label is cleared instead of
		// being set to null.
		if (TextUtils.isEmpty(bean.getRemark())) {
			holder.label.setText("");
		} else {
			holder.label.setText(bean.getRemark());
		}
		// Every bind sets both the color and the icon visibility, so recycled rows don't carry a
		// previous highlight. INVISIBLE keeps the icon's width, so labels line up in selected and
		// plain rows.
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
	private static class FilterListViewHolder {
		LinearLayout layout;
		ImageView icon;
		TextView label;
	}
}
