/*
 * Holds one points record parsed by fastjson: its name, the amount and the balance as whole ints,
 * and the creation time as a string. destory drops the two string references, and the int fields
 * keep their values.
 */
package com.dk.life.module.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * One points record (RspPointsRecodeBean "list"); createAt is yyyyMMddHHmmss.
 */
public class LifePonitsRecordBean implements Serializable {

    @JSONField(name = "name")
    private String name;
    @JSONField(name = "amount")
    private int amount;
    @JSONField(name = "balance")
    private int balance;
    @JSONField(name = "createAt")
    private String createAt;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public String getCreateAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    /**
     * Only the String fields are nulled, so afterwards getName and getCreateAt return null while
     * getAmount and getBalance still answer.
     */
    public void destory() {
        name = null;
        createAt = null;
    }
}
