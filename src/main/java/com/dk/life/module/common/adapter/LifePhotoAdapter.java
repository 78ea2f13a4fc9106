/*
 * Feeds a grid of photo cells from a list of LifePhotoBean, showing each photo's icon and, when it
 * has a name, a title bar. Cells are recycled through a holder kept in the view tag, so bindView
 * rewrites every widget state on each call. Tapping an icon collects the non-empty icon URLs of
 * the whole list and starts the photo viewer with that list and the index of the tapped photo
 * within it.
 */
package com.dk.life.module.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dk.communal.utils.ImageHelper;
import com.dk.life.module.common.LifeIntentFactory;
import com.dk.life.module.common.R;
import com.dk.life.module.common.bean.LifePhotoBean;

import java.util.ArrayList;
import java.util.List;

public class LifePhotoAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<LifePhotoBean> photos;
	private LayoutInflater inflater;

	public LifePhotoAdapter(Context mContext, List<LifePhotoBean> list) {
		context = mContext;
		// The list is cast, so callers must pass an ArrayList or null; getCount treats null as
		// empty and getPhoto returns null for it.
		photos = (ArrayList<LifePhotoBean>) list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return photos == null ? 0 : photos.size();
	}

	public LifePhotoBean getPhoto(int position) {
		return photos == null ? null : photos.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getPhoto(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindView(convertView, position);
	}

	private View bindView(View view, final int position) {
		LifePhotoBean bean = photos.get(position);
		PhotoViewHolder holder;

		if (view == null) {
			holder = new PhotoViewHolder();

			// Inflated without a parent, so the inflater applies no layout params from the item
			// layout's root.
			view = inflater.inflate(R.layout.life_photos_gv_item_ly, null);
			holder.titleLayout = (RelativeLayout) view
					.findViewById(R.id.life_photos_gv_item_title_ly);
			holder.titleView = (TextView) view
					.findViewById(R.id.life_photos_gv_item_title);

			holder.iconView = (ImageView) view
					.findViewById(R.id.life_photos_gv_item_icon);

			view.setTag(holder);
		} else {
			holder = (PhotoViewHolder) view.getTag();
		}

		// The listener is set on every bind, so a recycled cell opens its current position.
		holder.iconView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					ArrayList<String> urls = new ArrayList<String>();

					if (photos != null && photos.size() > 0) {
						// 转化PhotoBean为URL字符串; start is the position among the kept URLs
						int start = 0;
						// Example: icon URLs a, empty, c, d and a tap at position 2 give urls [a,
						// c, d] and start 1, which points at c; if the tapped photo's own URL is
						// empty, start lands on the next kept photo.
						for (int i = 0; i < photos.size(); i++) {
							String url = photos.get(i).getIconUrl(context);
							if (!TextUtils.isEmpty(url)) {
								if (i < position) {
									start++;
								}
								urls.add(url);
							}
						}

						// Nothing is started when the list is null or empty; the viewer gets the
						// URLs and the start index only through these two extras.
						Intent intent = LifeIntentFactory
								.createPhotosViewIntent();
						intent.putStringArrayListExtra(
								"ACT_BEAN_EXTRAS_KEY", urls);
						intent.putExtra("ACT_INT_EXTRAS_KEY", start);
						context.startActivity(intent);
					}
				}
			});

		String urlIcon = bean.getIconUrl(context);
		// With an empty URL the ImageView is cleared, so a recycled cell does not keep the image
		// it showed before.
		if (!TextUtils.isEmpty(urlIcon)) {
			ImageHelper.getInstance().display(urlIcon, holder.iconView);
		} else {
			holder.iconView.setImageDrawable(null);
		}

		// A blank name hides the whole title bar rather than showing empty text, and a named bean
		// shows it again on a recycled cell.
		if (!TextUtils.isEmpty(bean.getName())) {
			holder.titleView.setText(bean.getName());
			holder.titleLayout.setVisibility(View.VISIBLE);
		} else {
			holder.titleLayout.setVisibility(View.GONE);
		}

		return view;
	}

	/**
	 * Created once per inflated cell and stored as the view's tag, so recycled views skip the
	 * findViewById lookups.
	 */
	private static class PhotoViewHolder {
		RelativeLayout titleLayout;
		TextView titleView;
		ImageView iconView;
	}
}
