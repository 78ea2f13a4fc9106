/*
 * Carries one balance parsed by fastjson from "balance" as a double. LifeApi uses it for both the
 * points balance and the wallet balance request.
 */
package com.dk.life.module.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Reply with a balance (wallet or points).
 */
public class RspBalanceBean implements Serializable {

    @JSONField(name = "balance")
    private double balance;

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }
}
