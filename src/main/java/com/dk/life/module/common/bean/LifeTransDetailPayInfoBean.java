/*
 * Holds the payment details of one transaction as parsed from JSON. Each field is bound to the key
 * named in its annotation and read or written through plain getters and setters. destory clears
 * the reference fields once the caller is done with the bean.
 */
package com.dk.life.module.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class LifeTransDetailPayInfoBean implements Serializable{

    /**
     * The amount is a double here, while sibling beans keep amounts as float or int, so copying it
     * into one of those narrows the value and can round it.
     */
    @JSONField(name = "amount")
    private double amount;

    @JSONField(name = "orderNo")
    private String orderNo;

    @JSONField(name = "tradeNo")
    private String tradeNo;

    @JSONField(name = "tradeCategory")
    private String tradeCategory;

    @JSONField(name = "paymentMethod")
    private String paymentMethod;

    /**
     * The payment time is kept as the raw string from the response; nothing in this class parses
     * it or checks its format.
     */
    @JSONField(name = "paymentAt")
    private String paymentAt;

    @JSONField(name = "statusRemark")
    private String statusRemark;

    @JSONField(name = "remark")
    private String remark;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }
    public String getTradeCategory() {
        return tradeCategory;
    }

    public void setTradeCategory(String tradeCategory) {
        this.tradeCategory = tradeCategory;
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

    public String getStatusRemark() {
        return statusRemark;
    }

    public void setStatusRemark(String statusRemark) {
        this.statusRemark = statusRemark;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Only the String fields are nulled; amount is a primitive and keeps its value, so a cleared
     * bean still reports the last amount.
     */
    public void destory() {
        orderNo = null;
        tradeNo = null;
        tradeCategory = null;
        paymentMethod = null;
        paymentAt = null;
        statusRemark = null;
        remark = null;
    }
}
