/*
 * Holds a province/city/area pick: the display names, their codes and eventType. It is
 * Serializable so it can travel as an intent extra, and the same class is also posted as an event.
 * All eight values are set in one constructor call and only getters follow, so an instance never
 * changes once built.
 */
package com.dk.life.module.common.appevenbus.bean;

import java.io.Serializable;

/**
 * Province/city/area pick: the extra that opens the picker and the event it posts back.
 * eventType tells which screen asked; the ids are the picked codes, idCode the area code.
 */
public class LifeEbPEAPickerBean implements Serializable {

    public static final int EVENT_TYPE_ADD_ADDRESS = 1;
    public static final int EVENT_TYPE_SETUPSHOP = 2;

    private int eventType;
    private String province;
    private String city;
    private String area;
    private String provinceId;
    private String cityId;
    private String areaId;
    private String idCode;

    /**
     * Parameters named ...Code land in the ...Id fields, so for example the provinceCode passed in
     * is read back through getProvinceId, not through a getter named after codes.
     */
    public LifeEbPEAPickerBean(int eventType, String province, String city, String area, String provinceCode,
                               String cityCode, String areaCode, String idCode) {
        this.eventType = eventType;
        this.province = province;
        this.city = city;
        this.area = area;
        this.provinceId = provinceCode;
        this.cityId = cityCode;
        this.areaId = areaCode;
        this.idCode = idCode;
    }

    public int getEventType() {
        return eventType;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getCityId() {
        return cityId;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getIdCode() {
        return idCode;
    }
}
