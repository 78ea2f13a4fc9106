/*
 * Renders a list of places, one row per bean. Each row shows an icon, name, rating, average spend,
 * short description, sales and distance. Tapping a row passes the bean, converted by
 * toCateDetailsBean, to a DetailsCallback. Each getView looks up the row's views again rather than
 * caching them, and every view type uses the same layout. The list reference passed in is kept,
 * and count and item lookups return 0 or null when it is null.
 */
package com.dk.life.module.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dk.communal.utils.ImageHelper;
import com.dk.life.module.common.DetailsCallback;
import com.dk.life.module.common.R;
import com.dk.life.module.common.bean.LifeListItemBean;

import java.util.List;

public class LifeListAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    private List<LifeListItemBean> items;

    @Override
    public Object getItem(int position) {
        return getBeanAt(position);
    }

    /**
     * Receives the details of a tapped row. It may be null, in which case taps do nothing.
     */
    private DetailsCallback itemClickListener;

    public LifeListAdapter(Context context, List<LifeListItemBean> items, DetailsCallback listener) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        itemClickListener = listener;
    }

    /**
     * ListView expects every getItemViewType result to lie in 0..2: tag ids 1 (food) and 2
     * (ginshop) both occur.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * The bean's tag id is used directly as the view type, so it must be 0, 1 or 2. Unlike getCount,
     * this does not guard against a null list.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getTagId();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public LifeListItemBean getBeanAt(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return fillItemView(convertView, getItemViewType(position), position);
    }

    private View fillItemView(View convertView, int type, int position) {
        LifeListItemBean node = items.get(position);
        // Rows are inflated without a parent, and a recycled row is reused as it is. Every field
        // below is therefore rewritten on each call, so no value from a previous item survives.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.life_cate_ginshop_list_item_ly, null);
        }

        ImageView listIconView = (ImageView) convertView.findViewById(R.id.list_categin_item_icon);
        TextView listNameView = (TextView) convertView.findViewById(R.id.list_categin_item_name);
        RatingBar listRatBar = (RatingBar) convertView.findViewById(R.id.list_categin_item_star);
        TextView listAveConsume = (TextView) convertView.findViewById(R.id.list_categin_item_aveconsume);
        TextView listAdressView = (TextView) convertView.findViewById(R.id.list_categin_item_address);
        TextView listWorkOffView = (TextView) convertView.findViewById(R.id.list_categin_item_workoff);
        TextView listDistanceView = (TextView) convertView.findViewById(R.id.list_categin_item_distance);
        TextView listPreferentialView = (TextView) convertView.findViewById(R.id.list_categin_item_preferential);
        TextView listPreticketView = (TextView) convertView.findViewById(R.id.list_categin_item_preticket);
        RelativeLayout listPreticketViewLy = (RelativeLayout) convertView
                .findViewById(R.id.list_categin_item_preferential_ly);

        ImageHelper.getInstance().display(node.getIconUrl(context), listIconView);

        // An empty name is written as "" rather than skipped, which clears text left in a recycled
        // row.
        if (!TextUtils.isEmpty(node.getName())) {
            listNameView.setText(node.getName());
        } else {
            listNameView.setText("");
        }

        listRatBar.setRating(node.getStar());

        // The price is boxed as a Float to fill the placeholder of the per-capita string.
        listAveConsume
                .setText(context.getString(R.string.life_percapita, Float.valueOf(node.getPrice())));

        if (!TextUtils.isEmpty(node.getShortDescript())) {
            listAdressView.setText(node.getShortDescript());
            listAdressView.setVisibility(View.VISIBLE);
        } else {
            listAdressView.setVisibility(View.GONE);
        }

        listWorkOffView.setText(context.getString(R.string.life_has_sales, node.getSales()));
        // Distances above 1000 use the kilometre string with the value divided by 1000. A distance
        // of 1000 or less uses the metre string unchanged, so 800 is shown as 800 metres.
        if (node.getDistance() > 1000) {
            listDistanceView.setText(context.getString(R.string.life_distance_km,
                    node.getDistance() / 1000));
        } else {
            listDistanceView.setText(context.getString(R.string.life_distance_m, node.getDistance()));
        }

        // The preferential block is hidden on every row, including recycled ones that might have
        // shown it.
        listPreticketViewLy.setVisibility(View.GONE);

        // The bean is stored as the row's tag and read back on click. A recycled row therefore
        // reports the item it currently shows, not the one it was first created for.
        convertView.setTag(node);
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LifeListItemBean item = (LifeListItemBean) v.getTag();
                if (item != null && itemClickListener != null) {
                    itemClickListener.onDetailsLoaded(item.toCateDetailsBean());
                }

            }
        });
        return convertView;
    }

}
