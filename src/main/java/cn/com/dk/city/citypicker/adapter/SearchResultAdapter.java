/*
 * Lists city names for search results, one row per CityModel. It keeps the list reference it was
 * given; updateCities refills that list and tells the view to redraw.
 */
package cn.com.dk.city.citypicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.dk.bean.CityModel;
import cn.com.dk.city.citypicker.R;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
    private List<CityModel> cities;

    private Context context;

    /**
     * The list is held as given, not copied, so later updateCities calls also change the caller's
     * list.
     */
    public SearchResultAdapter(Context context, List<CityModel> cities) {
        this.cities = cities;
        this.context = context;
    }

    /**
     * With no list held, the new one is adopted as is. Otherwise the held list is cleared and then
     * refilled, so passing in the very list the adapter holds leaves it empty.
     */
    public void updateCities(List<CityModel> cities) {
        if (this.cities == null) {
            this.cities = cities;
        } else {
            this.cities.clear();
            this.cities.addAll(cities);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cities == null ? 0 : cities.size();
    }

    @Override
    public Object getItem(int position) {
        return getCityBean(position);
    }

    public CityModel getCityBean(int position) {
        return cities == null ? null : cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CitySearchViewHolder citySearchViewHolder;
        // Rows reuse the inflated view and keep their holder in the view tag.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_result_listview, parent, false);
            citySearchViewHolder = new CitySearchViewHolder();
            citySearchViewHolder.nameView = convertView.findViewById(R.id.tv_item_result_listview_name);
            convertView.setTag(citySearchViewHolder);
        } else {
            citySearchViewHolder = (CitySearchViewHolder) convertView.getTag();
        }
        citySearchViewHolder.nameView.setText(cities.get(position).getName());
        return convertView;

    }

    public static class CitySearchViewHolder {
        TextView nameView;
    }
}
