/*
 * Pages through a list of photo URLs, one ImageView per page, loading each image through
 * ImageHelper. Views are cached by position in a map, so revisiting a page reuses its ImageView
 * and loads the URL into it again. destroyItem detaches the view but leaves it in the map. A long
 * press on any photo calls the listener if one is set.
 */
package com.dk.life.module.common.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.dk.communal.utils.ImageHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LifeViewPhotoAdapter extends PagerAdapter {

	private Context context;
	/**
	 * 保存视图的集合
	 */
	private Map<Integer, ImageView> imageViews;
	/**
	 * 保存详情图片的集合
	 */
	private List<String> photoUrls;
	private OnPhotoLongClickListener longClickListener;

	public LifeViewPhotoAdapter(Context context, OnPhotoLongClickListener clickListener, List<String> photoList) {
		this.context = context;
		imageViews = new HashMap<Integer, ImageView>();
		photoUrls = photoList;
		this.longClickListener = clickListener;
	}

	@Override
	public int getCount() {
		return photoUrls == null ? 0 : photoUrls.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(imageViews.get(position));
	}

	@Override
	public Object instantiateItem(View container, int position) {
		String url = photoUrls.get(position);
		ImageView imageview = null;
		// The map keeps at most one view per position and entries are never removed, so it grows
		// to the number of distinct pages shown.
		if (imageViews.containsKey(position)) {
			imageview = imageViews.get(position);
		} else {
			imageview = new ImageView(context);

			imageViews.put(position, imageview);
		}
		
		imageview.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View paramView) {
				if (longClickListener != null) {
					longClickListener.onLongClick2();
				}
				// Returning true consumes the long press even when no listener is set.
				return true;
			}
		});
		ImageHelper.getInstance().display(url, imageview);
		((ViewPager) container).addView(imageview, 0);
		return imageview;
	}
	
	
	public interface OnPhotoLongClickListener {
		void onLongClick2();
	}
}
