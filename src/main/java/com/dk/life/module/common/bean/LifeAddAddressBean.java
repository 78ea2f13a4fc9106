/*
 * Mutable request bean: a screen fills it through the setters and then sends it, and being
 * Serializable it can also be passed between screens. Region ids are strings, so values from
 * LifeEbPEAPickerBean's getters fit them without conversion, while LifeAddressBean holds the same
 * ids as ints.
 */
package com.dk.life.module.common.bean;

import java.io.Serializable;

/**
 * Request to add or modify an address; the region ids are strings, empty when not set.
 */
public class LifeAddAddressBean implements Serializable {

    /**
     * Java's default 0 stays here until setAddressId is called.
     */
    private int addressId;
    private String personName;
    private String tel;
    private String address;
    private String provinceId;
    private String cityId;
    private String areaId;
    private String idCode;
    /**
     * Defaults to false; a boolean here, whereas LifeAddressBean keeps the same flag as an int 0
     * or 1.
     */
    private boolean isDefault;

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

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getIdCode() {
        return idCode;
    }

    public void setIdCode(String idCode) {
        this.idCode = idCode;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
