/*
 * Payment details of a goods order, mapped by fastjson from JSON keys of the same names: order
 * number, payment method and payment time as strings, goods count as an int, and two amounts as
 * floats. deinit clears only the string fields.
 */
package com.dk.life.module.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class LifeGoodsDetailPayInfoBean implements Serializable{

    @JSONField(name = "orderNo")
    private String orderNo;
    @JSONField(name = "paymentMethod")
    private String paymentMethod;
    @JSONField(name = "paymentAt")
    private String paymentAt;
    @JSONField(name = "goodsNum")
    private int goodsNum;
    /**
     * The amounts are float, so a value such as 0.1 is stored inexactly; round or format it before
     * showing or comparing it.
     */
    @JSONField(name = "totalAmount")
    private float totalAmount;
    @JSONField(name = "realAmount")
    private float realAmount;

    /**
     * goodsNum, totalAmount and realAmount keep their values after this call, since primitive
     * fields cannot be set to null.
     */
    public void deinit() {
        orderNo = null;
        paymentMethod = null;
        paymentAt = null;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getPaymentAt() {
        return paymentAt;
    }

    public void setPaymentAt(String paymentAt) {
        this.paymentAt = paymentAt;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    public float getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(float totalAmount) {
        this.totalAmount = totalAmount;
    }

    public float getRealAmount() {
        return realAmount;
    }

    public void setRealAmount(float realAmount) {
        this.realAmount = realAmount;
    }
}
