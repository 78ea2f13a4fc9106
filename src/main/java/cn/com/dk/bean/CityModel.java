/*
 * Holds one city with its text fields and a list of DistrictModel children, the middle level of
 * the province, city, district and business tree. CityDataManager collects these from each
 * province, sorts them by pinyin and searches them by name and pinyin, so getName and getPinyin
 * are what the picker reads.
 */
package cn.com.dk.bean;

import java.util.List;

/***
 * 城市实体
 */
public class CityModel
{
    private String name;
    private String zipcode;
    private String id;
    private String sort;
    private String pinyin;

    private List<DistrictModel> districts;

    public CityModel()
    {
    }

    public CityModel(String name, String zipcode)
    {
        this.name = name;
        this.zipcode = zipcode;
    }

    public void clear()
    {
        name = null;
        zipcode = null;
        id = null;
        sort = null;
        pinyin = null;
        // Clears each district first, which in turn clears its businesses, then drops the list;
        // with no list only this city's own fields are reset.
        if(districts != null)
        {
            for(DistrictModel bean : districts)
            {
                bean.clear();
            }
            districts = null;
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

    public List<DistrictModel> getDistricts()
    {

        return districts;
    }

    public void setDistricts(List<DistrictModel> districtList)
    {
        this.districts = districtList;
    }

    @Override
    public String toString()
    {
        // A null district list is reported as listSize=0 rather than failing; pinyin is not
        // printed.
        return "CityModel [name=" + name + " zipcode=" + zipcode + " id=" + id + " sort=" + sort +
                " listSize=" + (districts == null ? 0 : districts.size()) + "]";
    }

    public String getZipcode()
    {
        return zipcode;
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

    public String getPinyin()
    {
        return pinyin;
    }

    public void setPinyin(String pinyin)
    {
        this.pinyin = pinyin;
    }

}
