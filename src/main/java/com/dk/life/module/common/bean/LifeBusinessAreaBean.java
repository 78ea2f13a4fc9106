/*
 * Holds one business area record parsed from JSON by fastjson, with each field bound by @JSONField
 * to the key of the same name. The getters and setters only read and write the fields, and destory
 * clears the two string fields so the object drops its text references.
 */
package com.dk.life.module.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class LifeBusinessAreaBean implements Serializable {

    @JSONField(name = "businessId")
    private int businessId;
    @JSONField(name = "countyId")
    private int countyId;
    @JSONField(name = "businessCode")
    private String businessCode;
    @JSONField(name = "businessName")
    private String businessName;

    public int getBusinessId() {
        return businessId;
    }

    public void setBusinessId(int businessId) {
        this.businessId = businessId;
    }

    public int getCountyId() {
        return countyId;
    }

    public void setCountyId(int countyId) {
        this.countyId = countyId;
    }

    public String getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    /**
     * Only the string fields are nulled, so getBusinessId and getCountyId still return their
     * values after this call.
     */
    public void destory() {

        businessCode = null;
        businessName = null;
    }
}
