/*
 * Shows a three-wheel province, city and area picker and posts the chosen names and codes on the
 * event bus. Selection state is split between two places. The activity keeps the displayed names
 * in selectedProvince, selectedCity and selectedArea. The PeaPickerManager singleton keeps the
 * matching indices, codes and names, and supplies each wheel's items. A province change runs
 * updateCities, which rebuilds the city wheel and then calls updateAreas to rebuild the area
 * wheel, so the lower wheels restart at their first item. The manager is initialised in initViews
 * before any wheel is filled and released in onDestroy.
 */
package cn.com.dk.city.peapicker.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.dk.adapter.TextWheelAdapter;
import cn.com.dk.city.peapicker.PeaPickerManager;
import cn.com.dk.city.citypicker.R;
import cn.com.dk.views.WheelView;
import cn.com.dk.views.OnWheelChangedListener;
import cn.com.dk.views.OnWheelScrollListener;

import com.dk.communal.activity.BaseActivity;
import com.dk.frame.even.EventBus;
import com.dk.life.module.common.appevenbus.bean.LifeEbPEAPickerBean;

import java.util.ArrayList;

/**
 * 省市区选择器
 */
public class DKPEAPickerActivity extends BaseActivity {
    /**
     * Bean read from the launching intent; its event type is copied into the bean posted on
     * confirm.
     */
    private LifeEbPEAPickerBean eventBean;

    private Context context;

    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView areaWheel;
    private TextWheelAdapter provinceAdapter;
    private TextWheelAdapter cityAdapter;
    private TextWheelAdapter areaAdapter;
    /**
     * Names of the wheels' current items; these, not the manager's names, go into the posted bean.
     * They become null when a level has no entries.
     */
    private String selectedProvince;
    private String selectedCity;
    private String selectedArea;
    /**
     * Each wheel shows five rows.
     */
    private final int visibleItems = 5;
    /**
     * Item lists rebuilt from the manager's arrays whenever the parent level changes.
     */
    private ArrayList<String> areaItems = null;
    private ArrayList<String> cityItems = null;

    @Override
    public boolean isToolBarShown() {
        return false;
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public boolean isCustomBackground() {
        return false;
    }

    /**
     * 获取布局文件的id
     *
     * @return 布局文件的id
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_pca;
    }

    @Override
    public void initViews(View containerView) {
        context = this;
        // The intent must carry the bean under this key; without it eventBean is null and the next
        // line throws a NullPointerException.
        eventBean = (LifeEbPEAPickerBean) getIntent().getSerializableExtra("ACT_BEAN_EXTRAS_KEY");
        // Loads the manager's data for this id code; it must run before initWheels, which reads
        // province names from the manager.
        PeaPickerManager.getInstance().init(this, eventBean.getIdCode());
        initWheels();
    }

    private void initWheels() {
        findViewById(R.id.dk_pca_picker_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.dk_pca_picker_btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Codes come from the manager and names from the activity fields. Both were last
                // set by the same change listener or update method, so they describe the same
                // selection.
                String selectProvinceCode = PeaPickerManager.getInstance().getProvinceCode();
                String selectCityCode = PeaPickerManager.getInstance().getCityCode();
                String selectAreaCode = PeaPickerManager.getInstance().getAreaCode();
                String idCode = PeaPickerManager.getInstance().getIdCode();
                EventBus.getInstance().post(new LifeEbPEAPickerBean(eventBean.getEventType(), selectedProvince, selectedCity, selectedArea, selectProvinceCode, selectCityCode, selectAreaCode, idCode));
                finish();
            }
        });
        provinceWheel = (WheelView) findViewById(R.id.dk_pca_picker_p);
        provinceWheel.setVisibleItems(visibleItems);
        provinceWheel.addScrollingListener(new OnWheelScrollListener() {

            // Runs once a scroll settles: it re-reads the final item and restyles the rows around
            // it.
            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) provinceAdapter.getItemText(wheel.getCurrentItem());
                selectedProvince = currentText;
                highlightItem(selectedProvince, provinceAdapter);
            }

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }
        });
        provinceWheel.addChangingListener(new OnWheelChangedListener() {

            // Fires for each item passed while scrolling. Besides tracking the name, it cascades
            // the new province into the city and area wheels.
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) provinceAdapter.getItemText(wheel.getCurrentItem());
                selectedProvince = currentText;
                highlightItem(selectedProvince, provinceAdapter);

                updateCities();
            }
        });
        cityWheel = (WheelView) findViewById(R.id.dk_pca_picker_c);
        cityWheel.setVisibleItems(visibleItems);
        cityWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) cityAdapter.getItemText(wheel.getCurrentItem());
                selectedCity = currentText;
                highlightItem(selectedCity, cityAdapter);
            }

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }
        });
        cityWheel.addChangingListener(new OnWheelChangedListener() {

            // Same as the province listener one level down: a city change refreshes only the area
            // wheel.
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) cityAdapter.getItemText(wheel.getCurrentItem());
                selectedCity = currentText;
                highlightItem(selectedCity, cityAdapter);

                updateAreas();
            }
        });
        areaWheel = (WheelView) findViewById(R.id.dk_pca_picker_a);
        areaWheel.setVisibleItems(visibleItems);
        areaWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) areaAdapter.getItemText(wheel.getCurrentItem());
                selectedArea = currentText;
                highlightItem(selectedArea, areaAdapter);
            }

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }
        });
        areaWheel.addChangingListener(new OnWheelChangedListener() {

            // The area wheel has no lower level, so instead of cascading it pushes the full
            // province, city and area index triple to the manager. This keeps the area code posted
            // on confirm in step with the wheel.
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int provinceSel = provinceWheel.getCurrentItem();
                int citySel = cityWheel.getCurrentItem();
                PeaPickerManager.getInstance().setAreaIndex(newValue);
                PeaPickerManager.getInstance().selectAreaCode(provinceSel, citySel, newValue);
                PeaPickerManager.getInstance().selectArea(provinceSel, citySel, newValue);

                String currentText = (String) areaAdapter.getItemText(wheel.getCurrentItem());
                selectedArea = currentText;
                highlightItem(selectedArea, areaAdapter);
            }
        });
        // Province names are fetched once; only the city and area adapters are replaced later.
        provinceAdapter = new TextWheelAdapter(context, PeaPickerManager.getInstance().getProvinceNames(), 0);
        provinceWheel.setViewAdapter(provinceAdapter);

        // 设置省 默认选中项
        String currentText = (String) provinceAdapter.getItemText(0);
        selectedProvince = currentText;
        // Puts the manager back to the first province, city and area before the wheels are filled,
        // so its state matches each wheel's starting item 0.
        resetSelection();
        // updateCities reads the province wheel's current item, which is 0 here, and fills the
        // city and area wheels from it.
        updateCities();
        updateAreas();
    }

    /**
     * 归零处理
     */
    private void resetSelection() {
        // 设置省 默认选中项
        PeaPickerManager.getInstance().setProvinceIndex(0);
        PeaPickerManager.getInstance().selectProvinceCode(0);
        PeaPickerManager.getInstance().selectProvince(0);
        // 设置市 默认选中项
        PeaPickerManager.getInstance().setCityIndex(0);
        PeaPickerManager.getInstance().selectCity(0, 0);
        PeaPickerManager.getInstance().selectCity(0, 0);
        // 设置区 默认选中项
        PeaPickerManager.getInstance().setAreaIndex(0);
        PeaPickerManager.getInstance().selectAreaCode(0, 0, 0);
        PeaPickerManager.getInstance().selectArea(0, 0, 0);
    }

    /**
     * Records the city wheel position in the manager, then rebuilds the area wheel from the
     * manager's area names for that city. Example: with province item 2 and city item 1, the
     * manager is set to (2, 1), the area wheel starts at item 0, and the manager selects area (2,
     * 1, 0).
     */
    private void updateAreas() {
        int provinceIndex = provinceWheel.getCurrentItem();
        int cityIndex = cityWheel.getCurrentItem();
        // 设置市 选中项
        PeaPickerManager.getInstance().setCityIndex(cityIndex);
        PeaPickerManager.getInstance().selectCityCode(provinceIndex, cityIndex);
        PeaPickerManager.getInstance().selectCity(provinceIndex, cityIndex);

        String[] area = PeaPickerManager.getInstance().getAreaNames();
        if (area != null && area.length > 0) {
            areaItems = null;
            areaItems = toList(area);
            areaAdapter = new TextWheelAdapter(context, areaItems, 0);
            areaWheel.setViewAdapter(areaAdapter);
            areaWheel.setCurrentItem(0);
            selectedArea = (String) areaAdapter.getItemText(0);

            PeaPickerManager.getInstance().setAreaIndex(0);
            PeaPickerManager.getInstance().selectAreaCode(provinceIndex, cityIndex, 0);
            PeaPickerManager.getInstance().selectArea(provinceIndex, cityIndex, 0);
        } else {
            // A city with no areas sets the area level to index -1 with a null code and name, so
            // confirming posts a null area.
            PeaPickerManager.getInstance().setAreaIndex(-1);
            PeaPickerManager.getInstance().setAreaCode(null);
            PeaPickerManager.getInstance().setAreaName(null);
            selectedArea = null;
            areaWheel.setViewAdapter(null);
        }
    }

    /**
     * Records the province wheel position, rebuilds the city wheel from the manager's city list,
     * and hands off to updateAreas.
     */
    private void updateCities() {
        int provinceIndex = provinceWheel.getCurrentItem();
        // 设置省 选中项
        PeaPickerManager.getInstance().setProvinceIndex(provinceIndex);
        PeaPickerManager.getInstance().selectProvinceCode(provinceIndex);
        PeaPickerManager.getInstance().selectProvince(provinceIndex);

        // The manager answers getCityNames for the province selected just above, so that call
        // must come first.
        String[] cities = PeaPickerManager.getInstance().getCityNames();
        if (cities != null && cities.length > 0) {
            cityItems = null;
            cityItems = toList(cities);
            cityAdapter = new TextWheelAdapter(context, cityItems, 0);
            cityWheel.setViewAdapter(cityAdapter);
            cityWheel.setCurrentItem(0);
            selectedCity = (String) cityAdapter.getItemText(0);

            updateAreas();
        } else {
            // No cities also means no areas, so both levels are cleared together and both wheels
            // lose their adapters.
            PeaPickerManager.getInstance().setCityIndex(-1);
            PeaPickerManager.getInstance().setCityCode(null);
            PeaPickerManager.getInstance().setCityName(null);

            PeaPickerManager.getInstance().setAreaIndex(-1);
            PeaPickerManager.getInstance().setAreaCode(null);
            PeaPickerManager.getInstance().setAreaName(null);
            selectedCity = null;
            selectedArea = null;
            cityWheel.setViewAdapter(null);
            areaWheel.setViewAdapter(null);
        }
    }

    /**
     * Copies the array into a list and turns null or empty entries into "", so no adapter item
     * text is null.
     */
    private ArrayList<String> toList(String[] strs) {
        ArrayList<String> tempList = new ArrayList<>();
        for (int i = 0; i < strs.length; i++) {
            tempList.add(TextUtils.isEmpty(strs[i]) ? "" : strs[i]);
        }
        return tempList;
    }

    /**
     * 设置选中item效果
     *
     * @param curriteItemText 当前选中的条目内容
     * @param adapter         适配器
     */
    public void highlightItem(String curriteItemText, TextWheelAdapter adapter) {
        ArrayList<View> arrayList = adapter.getItemViews();
        int size = arrayList.size();
        TextView textvew;
        String currentText;
        for (int i = 0; i < size; i++) {
            textvew = (TextView) arrayList.get(i);
            currentText = textvew.getText().toString();
            if (curriteItemText.equals(currentText)) {
                textvew.setTextSize(context.getResources().getDimension(R.dimen.wheelview_text_max_size));
                textvew.setTextColor(getResources().getColor(R.color.dk_ymd_txt_sel_col));
            } else {
                textvew.setTextSize(context.getResources().getDimension(R.dimen.wheelview_text_min_size));
                textvew.setTextColor(getResources().getColor(R.color.dk_ymd_txt_normal_col));
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Pairs with the init call in initViews on the shared singleton.
        super.onDestroy();
        PeaPickerManager.getInstance().release();
    }
}
