/*
 * Supplies the rows of the second-level list. Each Item becomes a row that shows its name, and an
 * icon is visible only while the item is selected. Like GroupAdapter, it keeps the caller's list
 * by reference, so the owner edits that list and calls notifyDataSetChanged. Row views are
 * recycled through a holder kept in the view tag, and a tap reports the row's position and Item to
 * the listener.
 */
package com.dk.life.module.common.view.multileveList;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dk.life.module.common.R;
import com.dk.life.module.common.view.multileveList.model.Item;

import java.util.List;

/**
 * 第二个列表
 */
public class SubAdapter extends BaseAdapter {

	private List<Item> items;
	private Context context;
	private OnItemClickListener listener;


	/**
	 * 构造方法
	 *
	 * @param context     context
	 * @param items      数据
	 * @param lstener 监听
	 */
	public SubAdapter(Context context, List<Item> items, OnItemClickListener lstener) {
		this.context = context;
		this.items = items;
		this.listener = lstener;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getChild(position);
	}

	/**
	 * Typed accessor that both getItem and getView use. A null list gives null instead of an Item.
	 */
	public Item getChild(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Item bean = getChild(position);
		SubViewHolder holderView;
		// A new row is inflated and gets its holder as the tag. A recycled row reuses the holder,
		// so the three views are looked up only once per row view.
		if (convertView == null) {
			holderView = new SubViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.multilevel_listview_sub_item_ly, null);
			holderView.bindViews(convertView);
			convertView.setTag(holderView);
		} else {
			holderView = (SubViewHolder) convertView.getTag();
		}
		holderView.bind(position, bean);
		return convertView;
	}

	private class SubViewHolder {

		public TextView nameView;
		public RelativeLayout layout;
		public ImageView iconView;


		public void bindViews(View view) {
			nameView = (TextView) view.findViewById(R.id.multileve_view_list_sub_item_name);
			iconView = (ImageView) view.findViewById(R.id.multileve_view_list_sub_item_icon);
			layout = (RelativeLayout) view.findViewById(R.id.multileve_view_list_sub_item_ly);
		}


		public void bind(final int index, final Item bean) {
			if (!TextUtils.isEmpty(bean.getName())) {
				nameView.setText(bean.getName());
			} else {
				nameView.setText("");
			}

			// GONE rather than INVISIBLE, so an unselected row does not keep empty space where the
			// icon would be.
			if(bean.isSelected()){
				iconView.setVisibility(View.VISIBLE);
			}else{
				iconView.setVisibility(View.GONE);
			}

			// Set again on every bind, so a recycled row reports its current position and Item.
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != listener) {
						listener.onItemClick(index, bean);
					}
				}
			});
		}
	}
}
