/*
 * Binds order line beans to rows that list each entry's name, quantity and formatted price. It
 * holds no selection or click state. Each getView call rewrites all three fields of a row, so
 * recycled rows never keep old values. Rows are reused through a holder stored in the view's tag.
 */
package com.dk.life.module.cate.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dk.life.module.cate.R;
import com.dk.life.module.common.bean.LifetCateWaitPayItemBean;

import java.util.List;

public class OrderItemAdapter extends BaseAdapter {

	private Context context;
	private List<LifetCateWaitPayItemBean> items; 

	@Override
	public Object getItem(int i){
		return getOrderItem(i);
	}

	public OrderItemAdapter(Context context, List<LifetCateWaitPayItemBean> items) {  
		this.context = context;  
		this.items = items;
	}  

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown.
		return (items == null)?0:items.size();
	}
	
	public LifetCateWaitPayItemBean getOrderItem(int position){
		return (items == null)?null:items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LifetCateWaitPayItemBean bean = getOrderItem(position);
		OrderItemViewHolder holder;
		
		if (view == null) {
			view = LayoutInflater.from(this.context).inflate(R.layout.cate_submit_order_single_item_ly,
					parent, false);

			holder = new OrderItemViewHolder();
			holder.name = (TextView) view
					.findViewById(R.id.cate_submit_order_single_item_name);
			
			holder.count = (TextView) view.findViewById(R.id.cate_submit_order_single_item_cnt);
			holder.price = (TextView) view.findViewById(R.id.cate_submit_order_single_item_price);

			view.setTag(holder);
		} else {
			holder = (OrderItemViewHolder) view.getTag();
		}

		if (TextUtils.isEmpty(bean.getName())) {
			holder.name.setText("");
		} else {
			holder.name.setText(bean.getName());
		}
		// The count gets an "x" prefix, so a count of 3 shows as "x3".
		holder.count.setText("x"+String.valueOf(bean.getCnt()));
		// The price is passed as the format argument of the life_new_price string resource, so
		// that resource decides how the price appears.
		holder.price.setText(this.context.getString(R.string.life_new_price, bean.getPrice()));
		 
			
		return view;
	}
	
	private static class OrderItemViewHolder {
		TextView name;
		TextView count;
		TextView price;
	 
	}
}
