/*
 * Holds the sign-up form with a plain getter and setter per field and no checks.
 * MineApi.submitSetupShop reads every getter and sends each value under a request key equal to the
 * field name.
 */
package com.dk.life.module.mine.bean;

import java.io.Serializable;

/**
 * Request to sign a shop up: contact person, shop name, county, business district,
 * category, address, phone and its SMS code.
 */
public class LifeSetupShopBean implements Serializable {

    private String person;
    private String name;
    /**
     * The three ids are ints, so an unset one reads 0 and submitSetupShop sends it as 0 rather
     * than leaving it out.
     */
    private int countyId;
    private int businessId;
    private int category;
    private String address;
    private String telephone;
    /**
     * The code entered for telephone; kept as text so leading zeros survive.
     */
    private String authCode;

    public String getPerson() {
        return person;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCountyId() {
        return countyId;
    }

    public void setCountyId(int countyId) {
        this.countyId = countyId;
    }

    public int getBusinessId() {
        return businessId;
    }

    public void setBusinessId(int businessId) {
        this.businessId = businessId;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }
}
