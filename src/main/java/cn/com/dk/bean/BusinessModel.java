/*
 * Holds one business-area entry as name, zipcode, id, sort and pinyin strings set through setters.
 * clear() nulls every field, and DistrictModel.clear() calls it for each business when a
 * district's tree is emptied.
 */
package cn.com.dk.bean;

/***
 * 商圈实体
 */
public class BusinessModel
{
    private String name;
    private String zipcode;
    private String id;
    private String sort;
    private String pinyin;

    public void clear()
    {
        name = null;
        zipcode = null;
        id = null;
        sort = null;
        pinyin = null;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setZipcode(String zipcode)
    {
        this.zipcode = zipcode;
    }

    @Override
    public String toString()
    {
        // Pinyin is left out of the text.
        return "BusinessModel [name=" + name + " zipcode=" + zipcode + " id=" + id + " sort=" + sort  + "]";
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
