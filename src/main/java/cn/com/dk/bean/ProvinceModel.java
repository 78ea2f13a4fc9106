/*
 * Top of the area tree: one province with its text fields and a list of CityModel children.
 * CityDataManager.loadCities receives a list of these and copies out each non-empty city list.
 */
package cn.com.dk.bean;

import java.util.List;

/***
 * 省份实体
 */
public class ProvinceModel
{
    private String name;
    private String zipcode;
    private String id;
    private String sort;
    private String pinyin;

    private List<CityModel> cities;

    public void clear()
    {
        name = null;
        zipcode = null;
        id = null;
        sort = null;
        pinyin = null;
        // Cascades the reset: each city clears its districts and each district its businesses
        // before the city list is dropped.
        if(cities != null)
        {
            for(CityModel bean : cities)
            {
                bean.clear();
            }
            cities = null;
        }
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public List<CityModel> getCities()
    {

        return cities;
    }

    public void setCities(List<CityModel> cityList)
    {
        // Stores the given list reference itself, so later changes to that list show up here.
        cities = cityList;
    }

    @Override
    public String toString()
    {
        // A missing city list shows as listSize=0.
        return "ProvinceModel [name=" + name + " zipcode=" + zipcode + " id=" + id + " sort=" + sort +
                " listSize=" + (cities == null ? 0 : cities.size()) + "]";
    }

    public void setZipcode(String zipcode)
    {
        this.zipcode = zipcode;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setSort(String sort)
    {
        this.sort = sort;
    }

    public void setPinyin(String pinyin)
    {
        this.pinyin = pinyin;
    }

}
