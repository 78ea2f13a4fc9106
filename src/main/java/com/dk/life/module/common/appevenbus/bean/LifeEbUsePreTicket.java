/*
 * Holds a String couponNo and a float discount value. The constructor takes couponNo first and the
 * value second, which is the reverse of the field order.
 */
package com.dk.life.module.common.appevenbus.bean;

public class LifeEbUsePreTicket {
    private float disVaule;
    private String couponNo;

    public LifeEbUsePreTicket(String couponNo , float vaule){
        this.disVaule = vaule;
        this.couponNo = couponNo;
    }

    public float getDisVaule() {
        return disVaule;
    }

    public void setDisVaule(float disVaule) {
        this.disVaule = disVaule;
    }

    public String getCouponNo() {
        return couponNo;
    }

    public void setCouponNo(String couponNo) {
        this.couponNo = couponNo;
    }
}
