/*
 * Plain holder for one card's name, type, number and icon, with no validation, so any field may be
 * null.
 */
package com.dk.life.module.mine.bean;

import java.io.Serializable;

/**
 * One bank card of the user.
 */
public class LifeBankCardBean implements Serializable {

    private String name;
    private String type;
    private String cardNo;
    private String iconUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * Clears all four fields, including iconUrl, which has a getter but no setter in this class.
     */
    public void deinit() {
        name = null;
        type = null;
        cardNo = null;
        iconUrl = null;
    }
}
