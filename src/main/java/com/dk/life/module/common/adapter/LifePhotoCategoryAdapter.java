/*
 * Lists photo categories, each row showing a localized category title with its photo count above a
 * grid of that category's photos. Each row's grid is driven by its own LifePhotoAdapter over the
 * bean's list, so tapping a photo opens the viewer with that category's photos only. Rows are
 * recycled through a holder in the view tag, and bindView resets the title and the grid adapter
 * each time.
 */
package com.dk.life.module.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dk.communal.utils.view.WrapHeightGridView;
import com.dk.life.module.common.R;
import com.dk.life.module.common.bean.LifePhotosBean;

import java.util.List;

public class LifePhotoCategoryAdapter extends BaseAdapter {

	private Context context;
	private List<LifePhotosBean> categories;
	private LayoutInflater inflater;

	public LifePhotoCategoryAdapter(Context mContext, List<LifePhotosBean> list) {
		context = mContext;
		categories = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return categories == null ? 0 : categories.size();
	}

	public LifePhotosBean getCategoryBean(int position) {
		return categories == null ? null : categories.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getCategoryBean(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindView(convertView, position);
	}

	private View bindView(View view, int position) {
		// The bean's getList is handed to LifePhotoAdapter, which casts it to ArrayList, so each
		// bean's list must be an ArrayList or null.
		LifePhotosBean bean = categories.get(position);
		CategoryViewHolder holder;

		if (view == null) {
			holder = new CategoryViewHolder();
			view = inflater.inflate(R.layout.life_photos_all_list_item_ly, null);
			holder.title = (TextView) view.findViewById(R.id.life_photos_list_item_title);
			holder.gridView = (WrapHeightGridView) view.findViewById(R.id.life_photos_list_item_gridview);

			view.setTag(holder);
		} else {
			holder = (CategoryViewHolder) view.getTag();
		}
		// The nested photo adapter is built on every bind, from this row's bean.
		holder.adapter = new LifePhotoAdapter(context, bean.getList());
		
		//设置大标题
		String categoryName = getCategoryName(bean.getPhotoCategory());
		// Example: category 2 with a photo count of 5 shows the life_photocategory_cate_class text
		// followed by (5).
		holder.title.setText(categoryName + "(" + bean.getPhotoCount() + ")");
		
		//设置其下的相关图片
		holder.gridView.setAdapter(holder.adapter);

		return view;
	}
	
	/**
	 * Maps a category code to a string resource. Codes 1 and 5, and any value outside 0 to 10,
	 * match no case and return null, which the concatenation in bindView prints as the text null.
	 */
	private String getCategoryName(int category) {
		String categoryName = null;
		switch (category) {
		case 0:
			categoryName = context.getString(R.string.life_photocategory_cate_all);
			break;
			
		case 2:
			categoryName = context.getString(R.string.life_photocategory_cate_class);
			break;
			
		case 3:
			categoryName = context.getString(R.string.life_photocategory_cate_enti);
			break;
			
		case 4:
			categoryName = context.getString(R.string.life_photocategory_cate_other);
			break;
			
		case 6:
			categoryName = context.getString(R.string.life_photocategory_ginshop_all);
			break;
			
		case 7:
			categoryName = context.getString(R.string.life_photocategory_ginshop_enti);
			break;
			
		case 8:
			categoryName = context.getString(R.string.life_photocategory_ginshop_guestroom);
			break;
			
		case 9:
			categoryName = context.getString(R.string.life_photocategory_ginshop_publicesta);
			break;
			
		case 10:
			categoryName = context.getString(R.string.life_photocategory_ginshop_other);
			break;
		}
		
		return categoryName;
	}

	private static class CategoryViewHolder {
		TextView title;
		WrapHeightGridView gridView;
		/**
		 * The adapter currently set on the row's grid, replaced on each bind.
		 */
		LifePhotoAdapter adapter;
	}
}
