/*
 * Carries the "amount" of a coupon reply as a float parsed by fastjson; an absent key reads as
 * 0.0.
 */
package com.dk.life.module.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Reply to using a coupon: the amount it takes off.
 */
public class RspUsePreTicketBean implements Serializable {

    @JSONField(name = "amount")
    private float amount;

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }
}
