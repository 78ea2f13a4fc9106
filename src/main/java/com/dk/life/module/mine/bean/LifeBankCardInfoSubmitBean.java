/*
 * Collects the values for binding a card as five strings, each with a plain getter and setter.
 * Nothing here checks presence or format, so an unset field stays null, and unlike
 * LifeBankCardBean the class has no deinit.
 */
package com.dk.life.module.mine.bean;

import java.io.Serializable;

/**
 * Bank card and card holder details to bind a card.
 */
public class LifeBankCardInfoSubmitBean implements Serializable {

    private String bankName;
    /**
     * Numbers are held as strings, so leading zeros and long digit runs survive that an int or
     * long would lose.
     */
    private String bankCardNo;
    private String mobTel;
    private String userName;
    private String userCardId;

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    public String getMobTel() {
        return mobTel;
    }

    public void setMobTel(String mobTel) {
        this.mobTel = mobTel;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserCardId() {
        return userCardId;
    }

    public void setUserCardId(String userCardId) {
        this.userCardId = userCardId;
    }
}
