/*
 * Shows the full sorted city list with a letter side bar, a search box with a result list, and a
 * current-location entry driven by LifeLocationManager status. Picking a city from either list
 * posts a DKLocationEbBean on EventBus and closes the screen. The activity registers with EventBus
 * in onCreate, and on destroy it unregisters and releases the shared CityDataManager data.
 * initViews must build adapters before binding views and show the location state last, since both
 * later steps use cityListAdapter.
 */
package cn.com.dk.city.citypicker;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dk.bean.CityModel;
import cn.com.dk.bean.DKLocationEbBean;
import cn.com.dk.city.citypicker.adapter.CityListAdapter;
import cn.com.dk.city.citypicker.adapter.SearchResultAdapter;
import cn.com.dk.city.citypicker.util.CityNameHelper;

import com.dk.communal.activity.BaseActivity;
import com.dk.communal.utils.view.SideLetterBar;
import com.dk.frame.even.EventBus;
import com.dk.frame.widget.GeneralToolBar;
import com.dk.life.module.common.LifeLocationManager;

import java.util.List;

/***
 * 城市列表
 */
public class DKCityPickerActivity extends BaseActivity implements View.OnClickListener {

    private ListView cityListView;
    private ListView searchResultListView;
    private SideLetterBar sideLetterBar;
    private EditText searchEditText;
    private ImageView clearButton;
    private ViewGroup emptyView;
    private CityListAdapter cityListAdapter;
    private SearchResultAdapter searchResultAdapter;


    /**
     * Same list object CityDataManager holds after loadCities; may be null when no province data
     * was loaded.
     */
    private List<CityModel> cities;

    @Override
    public int getLayoutId() {
        return R.layout.activity_city_list;
    }

    @Override
    public void initViews(View topView) {
        GeneralToolBar tool = getToolBar();
        tool.setTitleTextColor(getResources().getColor(R.color.life_title_txt_color));
        tool.getTooBar().setBackgroundColor(getResources().getColor(R.color.life_theme_color));
        tool.setLeftBtn(R.mipmap.nav_icon_back_nor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initAdapters();
        bindViews();
        showCurrentCity();
    }

    @Override
    public boolean isToolBarShown() {
        return true;
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.life_theme_color);
    }

    @Override
    public String getTitleText() {
        return getString(R.string.citypicker_title_txt);
    }

    private void showCurrentCity()
    {
        // 定位状态 3 为定位成功
        if(3 == LifeLocationManager.getInstance().getStatus())
        {
            // When status says located but no location object is held, status is set to 4 and the
            // entry shows the same state as the not-located branch.
            DKLocationEbBean location = LifeLocationManager.getInstance().getLocation();
            if(location == null)
            {
                LifeLocationManager.getInstance().setStatus(4);
                cityListAdapter.updateLocateState(666,null,null);
                return;
            }
            String cityName = location.getCityName();
            String cityCode = location.getCityCode();
            String district = location.getDistrict();//获取区名

            // Name stays empty unless both city and district are present; with both,
            // CityNameHelper combines them.
            String name = "";
            if (!TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(district))
                name = CityNameHelper.buildCityName(cityName, district);

            // Passes the combined name and the city code to the adapter's location entry under
            // state 888.
            cityListAdapter.updateLocateState(888,name,cityCode);
        }else
        {
            cityListAdapter.updateLocateState(666,null,null);
        }
    }

    private void initAdapters(){
        // Reloads the city list on each creation, since onDestroy releases it.
        CityDataManager.getInstance().loadCities(this);
        cities = CityDataManager.getInstance().getCities();

        cityListAdapter = new CityListAdapter(this,cities);
        cityListAdapter.setListener(new CityListAdapter.CityPickListener() {
            @Override
            public void onCitySelected(String cityName,String cityCode) {
                // Carries only name and code; the receiver gets no coordinates from this pick.
                DKLocationEbBean bean = new DKLocationEbBean();
                bean.setCityName(cityName);
                bean.setCityCode(cityCode);
                EventBus.getInstance().post(bean);
                finish();
            }

            @Override
            public void onLocateRetry() {
                // Retry only acts while not located: it sets state 111 and locates again.
                if(3 != LifeLocationManager.getInstance().getStatus()) {
                    cityListAdapter.updateLocateState(111, null, null);
                    LifeLocationManager.getInstance().resumeLocation();
                }
            }
        });

        // Starts with no results; updateCities() fills it once a search matches.
        searchResultAdapter = new SearchResultAdapter(this,null);
    }

    private void bindViews(){
        //city list view
        cityListView = (ListView) findViewById(R.id.listview_all_city);
        cityListView.setAdapter(cityListAdapter);

        TextView overlayTextView = (TextView) findViewById(R.id.tv_letter_overlay);
        sideLetterBar = (SideLetterBar) findViewById(R.id.side_letter_bar);
        sideLetterBar.setOverlay(overlayTextView);
        sideLetterBar.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // Maps the touched letter to a list position held by the adapter and scrolls the
                // city list there.
                int position = cityListAdapter.getPositionForLetter(letter);
                cityListView.setSelection(position);
            }
        });

        searchEditText = (EditText) findViewById(R.id.et_search);
        // The watcher uses clearButton, emptyView and searchResultListView, which are looked up
        // further down this method; it runs only on a text change, after bindViews has finished.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString();
                // Empty text hides the clear button, the no-result view and the result list,
                // leaving the full city list in view.
                if (TextUtils.isEmpty(keyword)) {
                    clearButton.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    searchResultListView.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    searchResultListView.setVisibility(View.VISIBLE);
                    // Searches the shared list in CityDataManager, not the cities field here.
                    List<CityModel> result = CityDataManager.getInstance().search(keyword);
                    // With no match only the empty view is shown, and the result adapter keeps its
                    // previous cities.
                    if (result == null || result.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        searchResultAdapter.updateCities(result);
                    }
                }
            }
        });

        emptyView = (ViewGroup) findViewById(R.id.empty_view);
        searchResultListView = (ListView) findViewById(R.id.listview_search_result);
        searchResultListView.setAdapter(searchResultAdapter);
        searchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes searchResultAdapter's current list; the posted bean carries
                // the city name only, no code.
                String cityName = searchResultAdapter.getCityBean(position).getName();
                DKLocationEbBean bean = new DKLocationEbBean();
                bean.setCityName(cityName);
                EventBus.getInstance().post(bean);
                finish();
            }
        });

        clearButton = (ImageView) findViewById(R.id.iv_search_clear);
        clearButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.iv_search_clear == id) {
            // Setting empty text also triggers afterTextChanged, which hides the same views again.
            searchEditText.setText("");
            clearButton.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            searchResultListView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the shared city list and AreaDataLoader data; the next initAdapters reloads them.
        CityDataManager.getInstance().release();
        EventBus.getInstance().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When status is not 3 (not located), location updates are paused on resume; onLocateRetry
        // resumes them.
        if(3 != LifeLocationManager.getInstance().getStatus())
                LifeLocationManager.getInstance().pauseLocation();
    }

    /**
     * Ignores the event's fields and rebuilds the current-city entry from LifeLocationManager's
     * stored status and location.
     */
    public void onEventMainThread(DKLocationEbBean event)
    {
        showCurrentCity();
    }
}
