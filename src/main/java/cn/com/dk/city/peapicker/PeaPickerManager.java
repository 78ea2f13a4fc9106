/*
 * Holds the province → city → district data for a cascading area picker as one shared instance,
 * along with the current selection's names, ids and indices. init loads the tree from
 * AreaDataLoader, builds name arrays keyed by parent name, and sets the starting selection. That
 * selection is either the first entry of each level or the entry whose id equals the given code.
 * The select methods update the selection when the user changes a level: the names they set decide
 * which arrays getCityNames and getAreaNames return, and the codes feed getIdCode. release drops
 * the name data, so init must run again before the name getters are used.
 */
package cn.com.dk.city.peapicker;

import android.content.Context;
import android.text.TextUtils;

import cn.com.dk.AreaDataLoader;
import cn.com.dk.bean.CityModel;
import cn.com.dk.bean.DistrictModel;
import cn.com.dk.bean.ProvinceModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PeaPickerManager {
    private ArrayList<String> provinceNames = null;
    /**
     * Province name → that province's city names, in list order. Provinces without cities get no
     * entry.
     */
    private Map<String, String[]> cityNamesMap = null;
    /**
     * City name → that city's district names. Cities without districts get no entry, and cities
     * sharing a name share one key, where the last one written wins.
     */
    private Map<String, String[]> areaNamesMap = null;
    private String curProvinceName = "";
    private String curCityName = "";
    private String curAreaName = "";
    private String curProvinceCode = "";

    private String curCityCode = "";

    private String curAreaCode = "";

    /**
     * Id of the district last chosen by init or selectAreaCode. It is cleared when init matches a
     * province or city id instead.
     */
    private String lastAreaCode = "";

    private int provinceIndex = 0, cityIndex = 0, areaIndex = 0;

    /**
     * Created lazily by getInstance and held in a static field, so the selection carries over
     * between uses.
     */
    private static PeaPickerManager instance;

    private List<ProvinceModel> provinces;

    public static PeaPickerManager getInstance() {
        if (instance == null) {
            instance = new PeaPickerManager();
        }

        return instance;
    }

    public void init(Context context, String idCode) {
        provinces = AreaDataLoader.getInstance().loadProvinces(context);
        // With no data the method returns before building the name maps, so they stay as they
        // were, which is null on first use.
        if (provinces == null || provinces.isEmpty()) {
            return;
        }

        // Without a code, the selection starts at the first province, its first city and that
        // city's first district. Each lower level is filled only when it has entries.
        if (TextUtils.isEmpty(idCode)) {
            provinceIndex = 0;
            cityIndex = 0;
            areaIndex = 0;

            curProvinceName = provinces.get(0).getName();
            curProvinceCode = provinces.get(0).getId();
            List<CityModel> cityList = provinces.get(0).getCities();
            if (null != cityList && !cityList.isEmpty()) {
                curCityName = cityList.get(0).getName();
                curCityCode = cityList.get(0).getId();
                List<DistrictModel> districtModels = cityList.get(0).getDistricts();
                if (null != districtModels && !districtModels.isEmpty()) {
                    curAreaName = districtModels.get(0).getName();
                    curAreaCode = districtModels.get(0).getId();
                }
            }
        }


        provinceNames = new ArrayList<>();
        cityNamesMap = new HashMap<>();
        areaNamesMap = new HashMap<>();


        for (int i = 0; i < provinces.size(); i++) {
            ProvinceModel provinceBean = provinces.get(i);
            provinceNames.add(provinceBean.getName());
            // A matching id can sit at any level, and each match overwrites the whole selection,
            // so a later match in the walk replaces an earlier one. A non-empty code that matches
            // nothing leaves the previous selection in place.
            if (!TextUtils.isEmpty(idCode) && provinceBean.getId().equals(idCode)) {
                provinceIndex = i;
                cityIndex = 0;
                areaIndex = 0;

                curProvinceName = provinceBean.getName();
                curCityName = "";
                curAreaName = "";
                curProvinceCode = provinceBean.getId();
                curCityCode = "";
                curAreaCode = "";
                lastAreaCode = "";
            }

            List<CityModel> cityList = provinceBean.getCities();
            if (cityList == null || cityList.isEmpty()) {
                continue;
            }
            String[] cityNames = new String[cityList.size()];
            for (int j = 0; j < cityList.size(); j++) {
                CityModel cityBean = cityList.get(j);

                // A city match clears the area fields, so getIdCode returns the city's id.
                if (!TextUtils.isEmpty(idCode) && cityBean.getId().equals(idCode)) {
                    provinceIndex = i;
                    cityIndex = j;
                    areaIndex = 0;

                    curProvinceName = provinceBean.getName();
                    curCityName = cityBean.getName();
                    curAreaName = "";
                    curProvinceCode = provinceBean.getId();
                    curCityCode = cityBean.getId();
                    curAreaCode = "";
                    lastAreaCode = "";
                }

                cityNames[j] = cityBean.getName();
                List<DistrictModel> districtList = cityBean.getDistricts();
                if (districtList == null || districtList.isEmpty()) {
                    continue;
                }
                String[] distrinctNameArray = new String[districtList.size()];
                DistrictModel districtBean;
                for (int k = 0; k < districtList.size(); k++) {
                    districtBean = districtList.get(k);


                    // A district match sets all three levels and also lastAreaCode.
                    if (!TextUtils.isEmpty(idCode) && districtBean.getId().equals(idCode)) {

                        provinceIndex = i;
                        cityIndex = j;
                        areaIndex = k;

                        curProvinceName = provinceBean.getName();
                        curCityName = cityBean.getName();
                        curAreaName = districtBean.getName();
                        curProvinceCode = provinceBean.getId();
                        curCityCode = cityBean.getId();
                        curAreaCode = districtBean.getId();
                        lastAreaCode = districtBean.getId();
                    }


                    distrinctNameArray[k] = districtList.get(k).getName();
                }
                // Keyed by city name, so getAreaNames can look it up from curCityName.
                areaNamesMap.put(cityBean.getName(), distrinctNameArray);
            }
            cityNamesMap.put(provinceBean.getName(), cityNames);
        }
    }

    /**
     * Only the name maps are cleared. provinces and the current selection are kept, but
     * selectProvince and the name getters read the cleared fields and need init first.
     */
    public void release() {
        AreaDataLoader.getInstance().release();
        provinceNames = null;
        cityNamesMap = null;
        areaNamesMap = null;
    }


    /**
     * Updates only the name, which is what getCityNames keys on. Call selectProvinceCode as well
     * to keep the code in step.
     */
    public void selectProvince(int index) {
        curProvinceName = provinceNames.get(index);
    }

    public void selectProvinceCode(int index) {
        curProvinceCode = provinces.get(index).getId();
    }

    /**
     * The name is set to null first and stays null when the province has no cities. An
     * out-of-range index throws from List.get.
     */
    public void selectCity(int pIndex, int cIndex) {
        curCityName = null;
        ProvinceModel pBean = provinces.get(pIndex);
        if (pBean != null && pBean.getCities() != null
                && pBean.getCities().size() > 0) {
            CityModel cBean = pBean.getCities().get(cIndex);
            if (cBean != null) {
                curCityName = cBean.getName();
            }
        }
    }

    public void selectCityCode(int pIndex, int cIndex) {
        curCityCode = null;
        ProvinceModel pBean = provinces.get(pIndex);
        if (pBean != null && pBean.getCities() != null
                && pBean.getCities().size() > 0) {
            CityModel cBean = pBean.getCities().get(cIndex);
            if (cBean != null) {
                curCityCode = cBean.getId();
            }
        }
    }

    /**
     * Same pattern as selectCity, one level down: the name stays null when the chosen city has no
     * districts.
     */
    public void selectArea(int pIndex, int cIndex, int aIndex) {
        curAreaName = null;
        ProvinceModel pBean = provinces.get(pIndex);
        if (pBean != null && pBean.getCities() != null
                && pBean.getCities().size() > 0) {
            CityModel cBean = pBean.getCities().get(cIndex);
            if (cBean != null && cBean.getDistricts() != null
                    && cBean.getDistricts().size() > 0) {
                DistrictModel dBean = cBean.getDistricts().get(aIndex);
                curAreaName = dBean.getName();
            }
        }
    }

    /**
     * Besides the current code, this also records the id in lastAreaCode, which later changes to
     * curAreaCode do not touch.
     */
    public void selectAreaCode(int pIndex, int cIndex, int aIndex) {
        curAreaCode = null;
        ProvinceModel pBean = provinces.get(pIndex);
        if (pBean != null && pBean.getCities() != null
                && pBean.getCities().size() > 0) {
            CityModel cBean = pBean.getCities().get(cIndex);
            if (cBean != null && cBean.getDistricts() != null
                    && cBean.getDistricts().size() > 0) {
                DistrictModel dBean = cBean.getDistricts().get(aIndex);
                curAreaCode = dBean.getId();
                lastAreaCode = dBean.getId();
            }
        }

    }

    /**
     * Returns null when the current province has no cities or its name is not a key.
     */
    public String[] getCityNames() {
        return cityNamesMap.get(curProvinceName);
    }

    /**
     * Returns null when the current city has no districts, or when curCityName is null after
     * selectCity found no city.
     */
    public String[] getAreaNames() {
        return areaNamesMap.get(curCityName);
    }

    public ArrayList<String> getProvinceNames() {
        return provinceNames;
    }

    public void setCityName(String curCityName) {
        this.curCityName = curCityName;
    }

    public void setAreaName(String curAreaName) {
        this.curAreaName = curAreaName;
    }

    public void setProvinceIndex(int provinceIndex) {
        this.provinceIndex = provinceIndex;
    }

    public void setCityIndex(int cityIndex) {
        this.cityIndex = cityIndex;
    }

    public void setAreaIndex(int areaIndex) {
        this.areaIndex = areaIndex;
    }

    public String getProvinceCode() {
        return curProvinceCode;
    }

    public String getCityCode() {
        return curCityCode;
    }

    public void setCityCode(String curCityCode) {
        this.curCityCode = curCityCode;
    }

    public String getAreaCode() {
        return curAreaCode;
    }

    public void setAreaCode(String curAreaCode) {
        this.curAreaCode = curAreaCode;
    }

    public String getLastAreaCode() {
        return lastAreaCode;
    }

    /**
     * Id of the deepest selection: the area's, else the city's, else the province's.
     */
    public String getIdCode() {
        // isEmpty treats null as empty, so a null left by the select methods also falls through.
        // For example, area null and city "" return the province code.
        if (!TextUtils.isEmpty(curAreaCode)) {
            return curAreaCode;
        }
        return TextUtils.isEmpty(curCityCode) ? curProvinceCode : curCityCode;
    }


}
