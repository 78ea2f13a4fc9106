/*
 * Builds one shared, flattened city list from the province data AreaDataLoader returns, sorts it
 * by pinyin and answers keyword searches over it. loadCities must run before getCities or search
 * give results; before that and after release the list is null. release also tells AreaDataLoader
 * to release.
 */
package cn.com.dk.city.citypicker;

import android.content.Context;
import android.text.TextUtils;

import cn.com.dk.AreaDataLoader;
import cn.com.dk.bean.CityModel;
import cn.com.dk.bean.ProvinceModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/***
 * 城市数据管理类
 */
public class CityDataManager {
    private List<CityModel> cities;

    //single instance
    private static CityDataManager instance;

    public static synchronized CityDataManager getInstance() {
        if (instance == null)
            instance = new CityDataManager();
        return instance;
    }


    public void loadCities(Context context){
        List<ProvinceModel> provinceBeanList = AreaDataLoader.getInstance().loadProvinces(context);
        // Any non-null province list, even an empty one, replaces the city list; a null one keeps
        // the old list.
        if(provinceBeanList != null && provinceBeanList.size() >= 0){
            //add数据至集合
            cities = new ArrayList<>();
            for (ProvinceModel proBean: provinceBeanList){
                if(proBean.getCities()!=null && proBean.getCities().size()>0){
                    cities.addAll(proBean.getCities());
                }
            }
            //sort cities by the first letter of their pinyin
            Collections.sort(cities, new PinyinComparator());
        }
    }

    public void release() {
        AreaDataLoader.getInstance().release();
        cities = null;
    }

    public List<CityModel> getCities(){
        return cities;
    }

    public List<CityModel> search(String keyword){
        List<CityModel> result = null;
        // Returns null, not an empty list, for an empty keyword or when no cities are loaded.
        if (!TextUtils.isEmpty(keyword) && cities != null && cities.size() >0) {
            result = new ArrayList<>();
            for (CityModel city: cities) {
                String cityName = city.getName();//城市名
                String pinyin = city.getPinyin();//城市拼音

                // Case-sensitive substring test on the name, then on the pinyin, so each city is
                // added at most once; keyword "jing" matches pinyin "beijing".
                if(!TextUtils.isEmpty(cityName) && cityName.contains(keyword)){
                    result.add(city);
                }else if(!TextUtils.isEmpty(pinyin) && pinyin.contains(keyword)){
                    result.add(city);
                }
            }
        }
        return result;
    }

    private class PinyinComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            return compareByPinyin((CityModel) o1, (CityModel) o2);
        }

        public int compareByPinyin(CityModel a, CityModel b) {
            // Only the first pinyin character is compared: "beijing" sorts before "shanghai" since
            // 'b' < 's'; the stable Collections.sort keeps same-letter cities in province order.
            String l1 = a.getPinyin().substring(0, 1);
            String l2 = b.getPinyin().substring(0, 1);
            int flag = l1.compareTo(l2);
            return flag;
        }
    }
}
