/*
 * Reply bean filled by fastjson, which maps each reply key onto a field through its JSONField
 * name, so Java names may differ from the keys. Each region is given twice, as an int id and as a
 * display name, and the setters let the same bean also be built by hand.
 */
package com.dk.life.module.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * One delivery address (RspAddressListBean "list"); ids are 0 when not set, isDefault is 0/1.
 */
public class LifeAddressBean implements Serializable {

    /**
     * 0 when the key is absent from the reply, which is Java's default for an int.
     */
    @JSONField(name = "addressId")
    private int addressId;
    @JSONField(name = "personName")
    private String personName;
    @JSONField(name = "tel")
    private String tel;
    @JSONField(name = "address")
    private String address;
    /**
     * Key provinceId fills proviceId; the getter and setter keep the proviceId spelling, so
     * callers must use getProviceId and setProviceId.
     */
    @JSONField(name = "provinceId")
    private int proviceId;
    @JSONField(name = "cityId")
    private int cityId;
    @JSONField(name = "areaId")
    private int areaId;
    /**
     * Key provinceName fills proviceName, again with the proviceName spelling in its accessors.
     */
    @JSONField(name = "provinceName")
    private String proviceName;
    @JSONField(name = "cityName")
    private String cityName;
    @JSONField(name = "areaName")
    private String areaName;
    /**
     * An int, not a boolean: callers compare it with 1 rather than testing it for truth.
     */
    @JSONField(name = "isDefault")
    private int isDefault;

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getProviceId() {
        return proviceId;
    }

    public void setProviceId(int proviceId) {
        this.proviceId = proviceId;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getProviceName() {
        return proviceName;
    }

    public void setProviceName(String proviceName) {
        this.proviceName = proviceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    /**
     * Releases the six strings only; addressId, the region ids and isDefault keep their values, so
     * the bean can still be identified after this call.
     */
    public void destory() {
        personName = null;
        tel = null;
        address = null;
        proviceName = null;
        cityName = null;
        areaName = null;
    }
}
