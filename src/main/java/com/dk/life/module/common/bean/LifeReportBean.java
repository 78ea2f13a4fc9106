/*
 * Collects what a user reports as wrong about one storefront, and LifeApi.reportStorefrontError
 * copies each getter into a request parameter of the same name. It has no JSON annotations, so it
 * is built on the client and sent out rather than parsed from a reply. deinit nulls the four
 * strings and leaves storefrontId and errorCategory as they are.
 */
package com.dk.life.module.common.bean;

import java.io.Serializable;

/**
 * Error report on a storefront; phones and tels are comma-joined.
 */
public class LifeReportBean implements Serializable {

    private int storefrontId;
    private String storefrontName;
    private String storefrontAddress;
    /**
     * Several numbers are joined with commas into this one string, for example two numbers as
     * "a,b", and are sent as a single parameter.
     */
    private String phones;
    private String tels;
    private int errorCategory;

    public int getStorefrontId() {
        return storefrontId;
    }

    public void setStorefrontId(int storefrontId) {
        this.storefrontId = storefrontId;
    }

    public String getStorefrontName() {
        return storefrontName;
    }

    public void setStorefrontName(String storefrontName) {
        this.storefrontName = storefrontName;
    }

    public String getStorefrontAddress() {
        return storefrontAddress;
    }

    public void setStorefrontAddress(String storefrontAddress) {
        this.storefrontAddress = storefrontAddress;
    }

    public String getPhones() {
        return phones;
    }

    public void setPhones(String phones) {
        this.phones = phones;
    }

    public String getTels() {
        return tels;
    }

    public void setTels(String tels) {
        this.tels = tels;
    }

    public int getErrorCategory() {
        return errorCategory;
    }

    public void setErrorCategory(int errorCategory) {
        this.errorCategory = errorCategory;
    }

    public void deinit() {
        storefrontName = null;
        storefrontAddress = null;
        phones = null;
        tels = null;
    }
}
