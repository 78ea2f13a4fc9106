/*
 * Pre-order response for the Alipay path: an amount plus nested beans for points, pay tools and
 * coupon, each bound to its JSON key. It matches the WeChat response except for the pay-tools
 * type, so the caller must parse into the class that matches the channel it requested.
 */
package com.dk.life.module.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 下单阿里支付的返回bean
 */
public class RspGetAliPreOrderInfoBean implements Serializable{

    /**
     * The amount is an int, unlike the float or double amounts in sibling beans; a missing key
     * reads as 0.
     */
    @JSONField(name = "amount")
    private int amount;

    /**
     * The field names differ from the keys: "points" fills pointsBean and "payTools" fills
     * toolsBean, and each stays null when its key is missing.
     */
    @JSONField(name = "points")
    private LifePayPointsBean pointsBean;

    @JSONField(name = "payTools")
    private LifePayAliToolsBean toolsBean;

    @JSONField(name = "coupon")
    private LifePayCouponBean coupon;
    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public LifePayPointsBean getPointsBean() {
        return pointsBean;
    }

    public void setPointsBean(LifePayPointsBean pointsBean) {
        this.pointsBean = pointsBean;
    }

    public LifePayAliToolsBean getToolsBean() {
        return toolsBean;
    }

    public void setToolsBean(LifePayAliToolsBean toolsBean) {
        this.toolsBean = toolsBean;
    }

    public LifePayCouponBean getCoupon() {
        return coupon;
    }

    public void setCoupon(LifePayCouponBean coupon) {
        this.coupon = coupon;
    }
}
