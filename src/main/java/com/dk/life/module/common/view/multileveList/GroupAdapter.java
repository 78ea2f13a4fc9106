/*
 * Supplies the rows of the first-level list. Each Group in the caller's list becomes a row that
 * shows its name, with a background colour chosen by the group's selected flag. The adapter keeps
 * the list reference it is given, so the owner edits that list and then calls notifyDataSetChanged
 * to redraw. Row views are recycled through a holder kept in the view tag. A tap on a row reports
 * its position and Group to the listener.
 */
package com.dk.life.module.common.view.multileveList;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dk.life.module.common.R;
import com.dk.life.module.common.view.multileveList.model.Group;

import java.util.List;

/**
 * 第一个列表
 */
public class GroupAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied, so changes the owner makes to this list appear on the next
	 * redraw.
	 */
	private List<Group> groups;
	private Context context;
	private OnItemClickListener listener;


	/**
	 * 构造方法
	 *
	 * @param context     context
	 * @param groups      数据
	 * @param lstener 监听
	 */
	public GroupAdapter(Context context, List<Group> groups, OnItemClickListener lstener) {
		this.context = context;
		this.groups = groups;
		this.listener = lstener;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the ListView shows nothing.
		return groups == null ? 0 : groups.size();
	}

	@Override
	public Object getItem(int position) {
		return getGroup(position);
	}

	public Group getGroup(int position) {
		return groups == null ? null : groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids follow row order and do not stay with a Group when
		// the data changes.
		return position;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Group bean = getGroup(position);
		GroupViewHolder holderView;
		// A fresh row is inflated and gets its holder as the tag. A recycled row reuses that
		// holder, so findViewById runs only once per row view.
		if (convertView == null) {
			holderView = new GroupViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.multilevel_listview_item_ly, null);
			holderView.bindViews(convertView);
			convertView.setTag(holderView);
		} else {
			holderView = (GroupViewHolder) convertView.getTag();
		}
		holderView.bind(position, bean);
		return convertView;
	}

	private class GroupViewHolder {

		public TextView nameView;
		public RelativeLayout layout;


		public void bindViews(View view) {
			nameView = (TextView) view.findViewById(R.id.multileve_view_list_item_name);
			layout = (RelativeLayout) view.findViewById(R.id.multileve_view_list_item_ly);
		}


		/**
		 * The click listener is set again on every bind, so a recycled row reports the position
		 * and Group it shows now, not the ones it was first built for.
		 */
		public void bind(final int index, final Group bean) {
			if (!TextUtils.isEmpty(bean.getName())) {
				nameView.setText(bean.getName());
			} else {
				nameView.setText("");
			}

			if(bean.isSelected()){
				layout.setBackgroundColor(context.getResources().getColor(R.color.life_them_b1_col));
			}else{
				layout.setBackgroundColor(context.getResources().getColor(R.color.life_them_b3_col));
			}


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
