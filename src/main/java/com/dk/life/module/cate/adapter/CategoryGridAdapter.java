/*
 * Fills a grid with category cells, each showing an icon loaded from the bean's URL and its remark
 * as the name. A tap on a cell launches LifeCateFilterActivity with that category's id. The holder
 * and the click listener are created only when a view is first inflated; later binds just refresh
 * the holder's item, icon and name. The listener reads the holder's item at click time, so item
 * must be set on every bind for a tap to open the category the cell shows now.
 */
package com.dk.life.module.cate.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dk.communal.utils.ImageHelper;
import com.dk.life.module.cate.R;
import com.dk.life.module.cate.activity.LifeCateFilterActivity;
import com.dk.life.module.common.bean.LifeCategoryBean;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class CategoryGridAdapter extends BaseAdapter {

	private Context context;
	private List<LifeCategoryBean> items;

	public CategoryGridAdapter(Context context, List<LifeCategoryBean> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return this.items.size();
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
	
		// getItem returns Object, so the bean is cast back before binding.
		final LifeCategoryBean vpbean = (LifeCategoryBean) getItem(position);
		CategoryGridViewHolder holder;
		
		if (convertView == null) {
			holder = new CategoryGridViewHolder();

			LayoutInflater mInflater = LayoutInflater.from(this.context);
			convertView = mInflater.inflate(R.layout.cate_gv_item_ly, null);

			holder.layout = (RelativeLayout) convertView
					.findViewById(R.id.cate_home_gv_item_ly);
			
			// The listener is attached once; it opens the category the cell shows now, which each
			// bind stores in the holder.
			final CategoryGridViewHolder cell = holder;
			holder.layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent actIntent = new Intent(CategoryGridAdapter.this.context, LifeCateFilterActivity.class);
					// The receiving activity gets the category id under this extra key, so the
					// string must match the key that activity reads.
					actIntent.putExtra("ACT_INT_EXTRAS_KEY", cell.item.getId());
					
					CategoryGridAdapter.this.context.startActivity(actIntent);
				}
			});

			holder.icon = (ImageView) convertView
					.findViewById(R.id.cate_home_gv_item_icon);

			holder.name = (TextView) convertView
					.findViewById(R.id.cate_home_gv_item_name);

			convertView.setTag(holder);
		} else {
			holder = (CategoryGridViewHolder) convertView.getTag();
		}
		// Set on every bind, new or recycled, so the click listener attached at inflation always
		// sees the bean for this position.
		holder.item = vpbean;
		
		String imgUrl = vpbean.getIconUrl();

		// An empty URL clears the icon, so a recycled cell does not keep the previous one.
		if(vpbean != null && !TextUtils.isEmpty(imgUrl)) {
			ImageHelper.getInstance().display(imgUrl, holder.icon,
					new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}

			});
		} else {
			holder.icon.setImageDrawable(null);
		}
		
		// When there is no remark the name is cleared, so a recycled cell doesn't show an earlier
		// cell's text.
		if(vpbean != null && !TextUtils.isEmpty(vpbean.getRemark())) {
			holder.name.setText(vpbean.getRemark());
		} else {
			holder.name.setText("");
		}

		return convertView;
	}

	/**
	 * Holds one cell's views and the bean it currently shows; the view references stay fixed for
	 * the cell's life while item is replaced on each bind.
	 */
	private static class CategoryGridViewHolder {

		RelativeLayout layout;

		ImageView icon;

		TextView name;

		LifeCategoryBean item;

	}
}
