/*
 * Supplies the fixed set of nine hot cities shown as a grid in the city list's second row, one
 * name per cell. The list is built in the constructor and never changes afterwards. getCityBean
 * lets the grid's click handler map a cell position back to its CityModel.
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

import java.util.ArrayList;
import java.util.List;

public class HotCityGridAdapter extends BaseAdapter {
    private Context context;

    private List<CityModel> cities;

    public HotCityGridAdapter(Context context) {
        this.context = context;

        // Grid order follows insertion order, so cell position n is the n-th entry added here,
        // starting from 0.
        cities = new ArrayList<>();
        cities.add(new CityModel("北京", "131"));
        cities.add(new CityModel("上海", "289"));
        cities.add(new CityModel("广州", "257"));
        cities.add(new CityModel("深圳", "340"));
        cities.add(new CityModel("杭州", "179"));
        cities.add(new CityModel("南京", "315"));
        cities.add(new CityModel("天津", "332"));
        cities.add(new CityModel("武汉", "218"));
        cities.add(new CityModel("重庆", "132"));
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
        HotCityViewHolder hotCityViewHolder;
        // Cells reuse the inflated view. The holder is kept in the view tag, so findViewById runs
        // once per view rather than once per bind.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_city_gridview, parent, false);
            hotCityViewHolder = new HotCityViewHolder();
            hotCityViewHolder.nameView = convertView.findViewById(R.id.tv_hot_city_name);
            convertView.setTag(hotCityViewHolder);
        } else {
            hotCityViewHolder = (HotCityViewHolder) convertView.getTag();
        }
        hotCityViewHolder.nameView.setText(cities.get(position).getName());

        return convertView;
    }

    public static class HotCityViewHolder {
        TextView nameView;
    }
}
