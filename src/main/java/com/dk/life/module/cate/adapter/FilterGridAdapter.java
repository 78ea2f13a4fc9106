/*
 * Binds filter metadata beans to grid cells that show each bean's remark, and draws one selected
 * cell with its own text color and background. The selected index is a single field, 0 by default,
 * changed through setSelectedPosition. The new selection is applied the next time cells are bound.
 * Recycled cells reuse a holder stored in the view's tag.
 */
package com.dk.life.module.cate.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dk.life.module.cate.R;
import com.dk.life.module.common.bean.LifeMetdataBean;

import java.util.List;

public class FilterGridAdapter extends BaseAdapter {

	private Context context;
	private List<LifeMetdataBean> items;
	private int selectedPosition = 0;
	

	public FilterGridAdapter(Context context, List<LifeMetdataBean> items) {
		this.context = context;
		this.items = items;
	}
	
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}

	@Override
	public int getCount() {

		// A null list gives a count of zero, so the grid stays empty and getView is not called.
		return (this.items == null) ? 0 : this.items.size();
	}

	@Override
	public Object getItem(int position) {

		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	
		final LifeMetdataBean vpbean = (LifeMetdataBean) getItem(position);
		FilterGridViewHolder holder;
		
		if (convertView == null) {
			holder = new FilterGridViewHolder();

			LayoutInflater mInflater = LayoutInflater.from(this.context);
			convertView = mInflater.inflate(R.layout.cate_filter_gv_item_ly, null);

			holder.layout = (RelativeLayout) convertView
					.findViewById(R.id.cate_filter_gv_item_ly);

			holder.label = (TextView) convertView
					.findViewById(R.id.cate_filter_gv_item_view);

			convertView.setTag(holder);
		} else {
			holder = (FilterGridViewHolder) convertView.getTag();
		}

		// A null bean or an empty remark clears the label, so a recycled cell doesn't show an
		// earlier value.
		if(vpbean != null && !TextUtils.isEmpty(vpbean.getRemark())) {
			holder.label.setText(vpbean.getRemark());
		} else {
			holder.label.setText("");
		}
		// Text color and background are set in both branches, so recycled cells lose a stale
		// highlight; with selectedPosition 0, cell 0 gets b1 text on corner_t4_t4 and every other
		// cell gets t1 text on corner_b4_b1.
		if(this.selectedPosition==position) {
			holder.label.setTextColor(this.context.getResources().getColor(
					R.color.life_them_b1_col));
			
			holder.layout.setBackgroundResource(R.drawable.corner_t4_t4);
		} else {
			holder.label.setTextColor(this.context.getResources().getColor(
					R.color.life_them_t1_col));
			holder.layout.setBackgroundResource(R.drawable.corner_b4_b1);
		}
		
		return convertView;
	}

	private static class FilterGridViewHolder {

		RelativeLayout layout;

		TextView label;

	}
}
