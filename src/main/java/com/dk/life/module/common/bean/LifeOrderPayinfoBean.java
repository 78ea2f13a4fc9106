/*
 * Wraps the payment method of an order as an int read from the JSON key paymentMethod, while
 * LifeGoodsDetailPayInfoBean holds the same key as a String.
 */
package com.dk.life.module.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class LifeOrderPayinfoBean implements Serializable{

    @JSONField(name = "paymentMethod")
    private int paymentMethod;

    public int getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(int paymentMethod) {
        this.paymentMethod = paymentMethod;
    }
}
