/*
 * Pre-order response for the WeChat path, with the same amount, points and coupon fields as the
 * Alipay response and pay tools typed as LifePayWxToolsBean. Each nested bean stays null when its
 * key is missing, so callers check before reading it.
 */
package com.dk.life.module.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 *  下单微信支付的返回bean
 */
public class RspGetWxPreOrderInfoBean implements Serializable{

    @JSONField(name = "amount")
    private int amount;

    @JSONField(name = "points")
    private LifePayPointsBean pointsBean;

    /**
     * The field names differ from the keys: "points" fills pointsBean and "payTools" fills
     * toolsBean.
     */
    @JSONField(name = "payTools")
    private LifePayWxToolsBean toolsBean;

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

    public LifePayWxToolsBean getToolsBean() {
        return toolsBean;
    }

    public void setToolsBean(LifePayWxToolsBean toolsBean) {
        this.toolsBean = toolsBean;
    }

    public LifePayCouponBean getCoupon() {
        return coupon;
    }

    public void setCoupon(LifePayCouponBean coupon) {
        this.coupon = coupon;
    }
}
