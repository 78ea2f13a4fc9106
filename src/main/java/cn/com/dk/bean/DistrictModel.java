/*
 * Holds one district with its text fields and a list of BusinessModel children, the level between
 * CityModel and BusinessModel in the area tree. CityModel.clear() reaches it through clear(),
 * which passes the reset down to each business.
 */
package cn.com.dk.bean;

import java.util.List;

/***
 * 地区实体
 */
public class DistrictModel
{
    private String name;
    private String zipcode;
    private String id;
    private String sort;
    private String pinyin;

    private List<BusinessModel> businesses;

    public void clear()
    {
        name = null;
        zipcode = null;
        id = null;
        sort = null;
        pinyin = null;
        // With a null list only the district's own fields are reset; otherwise each business is
        // cleared before the list reference is dropped.
        if(businesses != null)
        {
            for(BusinessModel bean : businesses)
            {
                bean.clear();
            }
            businesses = null;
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

    @Override
    public String toString()
    {
        // Reports listSize=0 when no business list is set, and leaves pinyin out.
        return "BusinessModel [name=" + name + " zipcode=" + zipcode + " id=" + id + " sort=" + sort +
                " listSize=" + (businesses == null ? 0 : businesses.size()) + "]";
    }

    public List<BusinessModel> getBusinesses()
    {

        return businesses;
    }

    public void setBusinesses(List<BusinessModel> businessList)
    {
        this.businesses = businessList;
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
