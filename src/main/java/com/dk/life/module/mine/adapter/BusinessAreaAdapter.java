/*
 * Adapts a list of LifeBusinessAreaBean objects to ListView rows that show only the business name.
 * Unlike the other adapters here, a row's TextView is looked up once, when the row is inflated. On
 * later binds it is reused from the holder stored in the row's tag. A null list counts as empty.
 */
package com.dk.life.module.mine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dk.life.module.common.bean.LifeBusinessAreaBean;
import com.dk.life.module.mine.R;

import java.util.List;

public class BusinessAreaAdapter extends BaseAdapter {
	private Context context;
	private List<LifeBusinessAreaBean> items;
	private LayoutInflater inflater;
	
	@Override
	public Object getItem(int position) {
		return getBusinessArea(position);
	}

	public BusinessAreaAdapter(Context mContext, List<LifeBusinessAreaBean> list) {
		context = mContext;
		items = list;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return null == items ? 0 : items.size();
	}

	public LifeBusinessAreaBean getBusinessArea(int position) {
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
		LifeBusinessAreaBean bean = items.get(position);

		BusinessAreaViewHolder holderView;
		if (null == convertView) {
			holderView = new BusinessAreaViewHolder();
			convertView = inflater.inflate(R.layout.bussines_area_list_item_ly, null);
			// bindViews runs only for a newly inflated row, before setTag, because recycled rows
			// rely on the reference the holder saved at that point.
			holderView.bindViews(convertView);
			convertView.setTag(holderView);
		} else {
			holderView = (BusinessAreaViewHolder) convertView.getTag();
		}

		holderView.bindData(bean);

		return convertView;
	}

	private class BusinessAreaViewHolder {
		public TextView nameView;
		
		public void bindViews(View convertView) {
			nameView = (TextView) convertView.findViewById(R.id.bussiness_area_list_item_name);
		}

		public void bindData(LifeBusinessAreaBean bean) {
			// An empty or null name sets blank text, so a recycled row drops the previous name.
			if (!TextUtils.isEmpty(bean.getBusinessName())) {
				nameView.setText(bean.getBusinessName());
			} else {
				nameView.setText("");
			}
		}

	}

}
