/*
 * Adapts a list of LifeFavoriteListItemBean objects to ListView rows, each with an optional
 * selection checkbox. Each bind finds the child views again through the holder in the row tag and
 * mirrors the checkbox into the bean's sel flag. It then fills the icon, name, rating, price,
 * sales and description. A bottom layout holds the discount text and a tag-dependent ticket line,
 * and it is hidden when both of those are hidden.
 */
package com.dk.life.module.mine.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dk.communal.utils.ImageHelper;
import com.dk.life.module.common.bean.LifeFavoriteListItemBean;
import com.dk.life.module.mine.R;

import java.util.List;

public class FavoriteAdapter extends BaseAdapter {
	private Context context;
	private List<LifeFavoriteListItemBean> items;

	/**
	 * Read only in bindData, so a change shows only on rows bound after it. Rows already on screen
	 * keep their checkbox visibility until getView runs for them again, for example after
	 * notifyDataSetChanged.
	 */
	private boolean showCheckbox;
	
	@Override
	public Object getItem(int position) {
		return getFavorite(position);
	}

	public FavoriteAdapter(Context context, List<LifeFavoriteListItemBean> list) {
		this.context = context;
		items = list;
	}

	public void setShowCheckbox(boolean b) {
		showCheckbox = b;
	}

	@Override
	public int getCount() {
		return null == items ? 0 : items.size();
	}

	public LifeFavoriteListItemBean getFavorite(int position) {
		// Returns null for a null list; an out-of-range position throws from List.get.
		return null == items ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return fillView(convertView, position);
	}

	private View fillView(View convertView, final int position) {
		final LifeFavoriteListItemBean bean = items.get(position);

		FavoriteViewHolder holderView;
		if (null == convertView) {
			holderView = new FavoriteViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.mine_stow_list_item_ly, null);
			convertView.setTag(holderView);
		} else {
			holderView = (FavoriteViewHolder) convertView.getTag();
		}

		holderView.bindViews(convertView);
		holderView.bindData(bean);

		return convertView;
	}

	private class FavoriteViewHolder {
		public CheckBox checkBox;
		public ImageView iconView;
		public TextView nameView;
		public RatingBar ratingBar;
		public TextView avgConsumeView;
		public TextView addressView;
		public TextView workOffView;
		public TextView distanceView;
		public TextView preferentialView;
		public TextView preticketView;
		public RelativeLayout preferentialLayout;
		
		public void bindViews(View convertView) {
			checkBox = (CheckBox) convertView.findViewById(R.id.mine_stow_list_item_cb);
			iconView = (ImageView) convertView.findViewById(R.id.mine_stow_list_item_icon);
			nameView = (TextView) convertView.findViewById(R.id.mine_stow_list_item_name);
			ratingBar = (RatingBar) convertView.findViewById(R.id.mine_stow_list_item_star);
			avgConsumeView = (TextView) convertView.findViewById(R.id.mine_stow_list_item_aveconsume);
			addressView = (TextView) convertView.findViewById(R.id.mine_stow_list_item_address);
			workOffView = (TextView) convertView.findViewById(R.id.mine_stow_list_item_workoff);
			distanceView = (TextView) convertView.findViewById(R.id.mine_stow_list_item_distance);
			preferentialView = (TextView) convertView.findViewById(R.id.mine_stow_list_item_preferential);
			preticketView = (TextView) convertView.findViewById(R.id.mine_stow_list_item_preticket);
			preferentialLayout = (RelativeLayout) convertView.findViewById(R.id.mine_stow_list_item_preferential_ly);
		}

		public void bindData(final LifeFavoriteListItemBean bean) {
			// The listener has to be replaced before setChecked. A recycled row's old listener
			// still points at the previous bean, so setting the checked state first would write
			// this bean's flag into that bean. With the new listener attached, setChecked only
			// writes bean.isSel back into the same bean.
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					bean.setSel(isChecked);
				}
			});
			
			checkBox.setChecked(bean.isSel());
			// Hiding the checkbox leaves the bean's sel flag unchanged, so selections survive
			// switching the checkbox off and on.
			if (showCheckbox) {
				checkBox.setVisibility(View.VISIBLE);
			} else {
				checkBox.setVisibility(View.GONE);
			}
			
			String iconUrl = bean.getIconUrl(context);
			// With an empty URL the image is cleared, so a recycled row does not keep the old one.
			if (!TextUtils.isEmpty(iconUrl)) {
                ImageHelper.getInstance().display(iconUrl, iconView);
			} else {
				iconView.setImageDrawable(null);
			}
			
			if (!TextUtils.isEmpty(bean.getName())) {
				nameView.setText(bean.getName());
			} else {
				nameView.setText("");
			}
			ratingBar.setRating(bean.getStar());
			avgConsumeView.setText(context.getString(R.string.life_percapita, bean.getPrice()));
			if (!TextUtils.isEmpty(bean.getShortDescript())) {
				addressView.setText(bean.getShortDescript());
				addressView.setVisibility(View.VISIBLE);
			} else {
				// Only the visibility changes here. The view keeps its old text, but it stays
				// hidden until a bean with a description sets the text again.
				addressView.setVisibility(View.GONE);
			}
			workOffView.setText(context.getString(R.string.life_has_sales, bean.getSales()));
			// The distance line is hidden on every row.
			distanceView.setVisibility(View.GONE);

			// Starts true and becomes false once either the discount text or the ticket line is
			// shown. With tagId 3 and an empty getDiscountContent(1), the layout ends hidden. With
			// tagId 1 and only getDiscountContent(2) set, it ends visible, showing just the ticket
			// line.
			boolean lyInvisble = true;
			String favContent = bean.getDiscountContent(1);
			if (!TextUtils.isEmpty(favContent)) {
				preferentialView.setText(favContent);
				preferentialView.setVisibility(View.VISIBLE);
				lyInvisble = false;
			} else {
				preferentialView.setVisibility(View.GONE);
			}
			if(1 == bean.getTagId()) { //代金券
				String ticketContent = bean.getDiscountContent(2);
				if (!TextUtils.isEmpty(ticketContent)) {
					Drawable drawable = context.getResources().getDrawable(R.mipmap.global_icon_ticket);
					// setCompoundDrawables draws with the drawable's own bounds, so they are set
					// to its minimum size first; without them the icon would have zero size.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					preticketView.setCompoundDrawables(drawable, null, null, null);
					preticketView.setText(ticketContent);
					preticketView.setVisibility(View.VISIBLE);
					lyInvisble = false;
				} else {
					preticketView.setVisibility(View.GONE);
				}
			} else if(2 == bean.getTagId()) { //预约
				// For tag 2 the line uses getGinshopExtend instead of a discount content entry.
				String content = bean.getGinshopExtend();
				if (!TextUtils.isEmpty(content)) {
					Drawable drawable = context.getResources().getDrawable(R.mipmap.global_icon_preconcert);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					preticketView.setCompoundDrawables(drawable, null, null, null);
					preticketView.setText(content);
					preticketView.setVisibility(View.VISIBLE);
					lyInvisble = false;
				} else {
					preticketView.setVisibility(View.GONE);
				}
			} else {
				preticketView.setVisibility(View.GONE);
			}
			
			if (lyInvisble) {
				preferentialLayout.setVisibility(View.GONE);
			} else {
				preferentialLayout.setVisibility(View.VISIBLE);
			}
		}
	}
}
