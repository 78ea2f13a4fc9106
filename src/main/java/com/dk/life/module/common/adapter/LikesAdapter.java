/*
 * Lists recommended items with icon, title, per-person price, description, sales count and
 * distance, and hands a tapped item to a DetailsCallback as the bean from toCateDetailsBean.
 * getItemView inflates a row only when none is recycled, looks up each child view on every call
 * and overwrites every field. It then stores the bean as the row's tag, and the click handler
 * reads that tag, so a recycled row reports the item it now shows.
 */
package com.dk.life.module.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.communal.utils.ImageHelper;
import com.dk.life.module.common.DetailsCallback;
import com.dk.life.module.common.R;
import com.dk.life.module.common.bean.LifeLikesItemBean;

import java.util.List;

public class LikesAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<LifeLikesItemBean> items;
    private DetailsCallback itemClickListener;

    /**
     * The list is kept by reference, not copied.
     */
    public LikesAdapter(Context context, List<LifeLikesItemBean> datas, DetailsCallback onItemClickListener) {
        this.context = context;
        items = datas;
        inflater = LayoutInflater.from(context);
        itemClickListener = onItemClickListener;
    }

    @Override
    public boolean isEmpty() {
        // Always false, so an AdapterView with an empty view set does not show it even when there
        // are no items.
        return false;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public LifeLikesItemBean getItemAt(int position) {
    	return items == null ? null : items.get(position);
    }
    
    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
       return getItemView(convertView, position);
    }
    
    
    //-------------------------------------------------------私有方法--------------------------------------------------------------
    private View getItemView(View convertView, final int index) {
    	LifeLikesItemBean node = items.get(index);
    	
		if(convertView == null) {   
			convertView = inflater.inflate(R.layout.life_likes_list_item_ly, null);
		} 
		// No holder is kept; each call runs findViewById for all six children.
		ImageView iconView = (ImageView) convertView.findViewById(R.id.life_likes_list_item_icon);
		TextView nameView = (TextView) convertView.findViewById(R.id.life_likes_list_item_name);
		TextView aveConsumeView = (TextView) convertView.findViewById(R.id.life_likes_list_item_aveconsume);
		TextView workoffView = (TextView) convertView.findViewById(R.id.life_likes_list_item_workoff);
		TextView distanceView = (TextView) convertView.findViewById(R.id.life_likes_list_item_distance);
		TextView describeView = (TextView) convertView.findViewById(R.id.life_likes_list_item_describe);
		
		ImageHelper.getInstance().display(node.getIocnUrl(context), iconView);
		if(!TextUtils.isEmpty(node.getTitle())) {
			nameView.setText(node.getTitle());
		} else {
			nameView.setText("");
		}
		//人均
		aveConsumeView.setText(context.getString(R.string.life_liek_price, node.getPrice()));
		//介绍
		if(!TextUtils.isEmpty(node.getDescript())) {
			describeView.setText(node.getDescript());
		} else {
			describeView.setText("");
		}
		//已成交
		if(!TextUtils.isEmpty(node.getSales())) {
			// The sales text goes through Integer.parseInt, so a non-numeric value throws
			// NumberFormatException.
			workoffView.setText(context.getString(R.string.life_has_sales, Integer.parseInt(node.getSales())));
		} else {
			workoffView.setText("");
		}
		//距离
		if(node.getDistance() > 1000) {
			distanceView.setText(context.getString(R.string.life_distance_km, (node.getDistance() / 1000)));
		} else {
			distanceView.setText(context.getString(R.string.life_distance_m, node.getDistance()));
		}
		// The tag is reset on every bind, which is what lets the click handler find the current
		// item.
		convertView.setTag(node);
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LifeLikesItemBean node = (LifeLikesItemBean) v.getTag();
				if(null != node && null != itemClickListener) {
					itemClickListener.onDetailsLoaded(node.toCateDetailsBean());
				}
			}
		});
		
        return convertView;
    }
    
}
