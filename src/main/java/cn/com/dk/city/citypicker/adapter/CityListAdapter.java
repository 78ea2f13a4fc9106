/*
 * Backs a city list in which row 0 shows the location result, row 1 holds a grid of hot cities,
 * and every later row is one city under an optional index-letter header. The constructor copies
 * the cities, prepends the two header entries and records the first row for each index letter from
 * PinyinUtils; getPositionForLetter reads that table. updateLocateState changes what row 0 shows
 * and redraws the list. Taps on any row type are passed to the CityPickListener given through
 * setListener, which may stay null.
 */
package cn.com.dk.city.citypicker.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.dk.bean.CityModel;
import cn.com.dk.city.citypicker.R;
import cn.com.dk.city.citypicker.pinyin.PinyinUtils;

import com.dk.communal.utils.view.WrapHeightGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CityListAdapter extends BaseAdapter {
    private Context context;

    /**
     * Name shown in row 0, and passed on tap, once the location state is 888; only
     * updateLocateState sets it.
     */
    private String cityName;

    /**
     * Code passed along with cityName when row 0 is tapped in state 888.
     */
    private String cityCode;


    /**
     * The adapter's own copy of the caller's list, with the two header entries at index 0 and 1,
     * so list row n is always cities.get(n).
     */
    private List<CityModel> cities;

    /**
     * First row index for each index letter. A letter that appears again after a different one
     * ends up with the later run's start, because put overwrites.
     */
    private HashMap<String, Integer> letterPositions;

    /**
     * Same length as cities. It holds the index letter only at rows where a new letter starts and
     * is null everywhere else.
     */
    private String[] letters;

    private LayoutInflater inflater;

    // 111 = locating, 666 = failed, 888 = success
    private int locateState = 111;


    /**
     * May be null; every callback site checks it before calling.
     */
    private CityPickListener listener;

    /**
     * 定义需要转换的View类型的数目
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * 根据position获取类型值
     */
    @Override
    public int getItemViewType(int position) {
        // Each type gets its own recycled views, so a city row is never handed a header's view.
        return position < 2 ? position : 2;
    }

    /**
     * The adapter keeps its own copy of the passed list. Two header entries are inserted at index
     * 0 and 1, which shifts every city down by two. A null list is replaced by a new one, so cities
     * is never null afterwards.
     */
    public CityListAdapter(Context mContext, List<CityModel> list) {
        context = mContext;
        cities = list == null ? null : new ArrayList<CityModel>(list);
        inflater = LayoutInflater.from(context);
        if (cities == null) {
            cities = new ArrayList<CityModel>();
        }
        cities.add(0, new CityModel("定位", "0"));
        cities.add(1, new CityModel("热门", "1"));

        // Walks every row, headers included, comparing each row's index letter with the row
        // before. For example, pinyin "baoding" at row 2 and "beijing" at row 3 both give "B", so
        // only row 2 is recorded for "B".
        int count = cities.size();
        letterPositions = new HashMap<String, Integer>();
        letters = new String[count];
        for (int i = 0; i < count; i++) {
            String currentLetter = PinyinUtils.getIndexLetter(cities.get(i).getPinyin());
            String previousLetter = i >= 1 ? PinyinUtils.getIndexLetter(cities.get(i - 1).getPinyin()) : "";
            if (!TextUtils.equals(currentLetter, previousLetter)) {
                letterPositions.put(currentLetter, i);
                letters[i] = currentLetter;
            }
        }
    }

    /**
     * Stores the new state and location result, then calls notifyDataSetChanged so row 0 is
     * rebuilt with the new text and click behaviour.
     */
    public void updateLocateState(int state, String city, String code) {
        locateState = state;
        cityName = city;
        cityCode = code;
        notifyDataSetChanged();
    }


    /**
     * Returns -1 when no row starts with the letter, so check the result before using it as a row
     * index.
     */
    public int getPositionForLetter(String letter) {
        Integer position = letterPositions.get(letter);
        return position == null ? -1 : position;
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
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                // Header rows inflate a fresh view on every call and ignore convertView, so their
                // text and listeners always match the current state.
                convertView = inflater.inflate(R.layout.view_locate_city, parent, false);
                ViewGroup layoutLocate = convertView.findViewById(R.id.layout_locate);
                TextView tvCity = convertView.findViewById(R.id.tv_located_city);
                // Any state other than 111, 666 and 888 leaves the layout's default text in place.
                switch (locateState) {
                    case 111:
                        tvCity.setText(context.getString(R.string.locating));
                        break;
                    case 666:
                        tvCity.setText(R.string.located_failed);
                        break;
                    case 888:
                        tvCity.setText(cityName);
                        break;
                }
                // The handler reads locateState when the tap happens, not when the row was bound.
                // State 111 ignores taps, 666 asks for a new location attempt, and 888 picks the
                // located city.
                layoutLocate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (locateState == 666) {//定位失败，再次定位
                            if (listener != null) {
                                listener.onLocateRetry();
                            }
                        } else if (locateState == 888) {
                            if (listener != null) {
                                listener.onCitySelected(cityName, cityCode);
                            }
                        }
                    }
                });
                break;
            case 1:
                convertView = inflater.inflate(R.layout.view_hot_city, parent, false);
                WrapHeightGridView gridView = convertView.findViewById(R.id.gridview_hot_city);
                // A new grid adapter is made on each bind; the click handler uses this same
                // instance to turn the tapped cell position into a city.
                HotCityGridAdapter hotCityGridAdapter = new HotCityGridAdapter(context);
                gridView.setAdapter(hotCityGridAdapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (listener != null) {
                            listener.onCitySelected(hotCityGridAdapter.getCityBean(position).getName(), hotCityGridAdapter.getCityBean(position).getZipcode());
                        }
                    }
                });
                break;
            case 2:
                CityListViewHolder cityListViewHolder;
                // City rows reuse the inflated view, and its holder travels in the view tag.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_city_listview, parent, false);
                    cityListViewHolder = new CityListViewHolder();
                    cityListViewHolder.letterView = convertView.findViewById(R.id.tv_item_city_listview_letter);
                    cityListViewHolder.nameView = convertView.findViewById(R.id.tv_item_city_listview_name);
                    convertView.setTag(cityListViewHolder);
                } else {
                    cityListViewHolder = (CityListViewHolder) convertView.getTag();
                }

                if (position < 1) break;
                final String city = cities.get(position).getName();
                final String code = cities.get(position).getZipcode();
                cityListViewHolder.nameView.setText(city);
                String sortStr = PinyinUtils.getIndexLetter(cities.get(position).getPinyin());
                // The letter header is shown only when the index letter differs from the row
                // above. At row 2 the comparison is against the hot-city header entry at row 1.
                String previousStr = position >= 1 ? PinyinUtils.getIndexLetter(cities.get(position - 1).getPinyin()) : "";

                if (!TextUtils.equals(sortStr, previousStr)) {
                    cityListViewHolder.letterView.setVisibility(View.VISIBLE);
                    cityListViewHolder.letterView.setText(sortStr);
                } else {
                    cityListViewHolder.letterView.setVisibility(View.GONE);
                }

                // city and code are captured at each bind, so a recycled view gets a new listener
                // carrying the current row's values.
                cityListViewHolder.nameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != listener) {
                            listener.onCitySelected(city, code);
                        }
                    }
                });

                break;
        }

        return convertView;
    }

    public void setListener(CityPickListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the two user actions: asking to locate again after a failure, and picking a
     * city by name and code.
     */
    public interface CityPickListener {
        void onLocateRetry();

        void onCitySelected(String cityName, String zip);
    }

    public static class CityListViewHolder {
        TextView letterView;
        TextView nameView;
    }
}
