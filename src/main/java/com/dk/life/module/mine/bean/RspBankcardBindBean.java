/*
 * Plain response holder that fastjson fills by the three @JSONField names; each value is a string,
 * and any key missing from the JSON leaves its field null.
 */
package com.dk.life.module.mine.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * A checked bank card: its number, bank and card type.
 */
public class RspBankcardBindBean implements Serializable {

    @JSONField(name = "bankCardNo")
    private String bankCardNo;
    @JSONField(name = "bankName")
    private String bankName;
    /**
     * Card type comes as text; nothing here maps it to a fixed set of values.
     */
    @JSONField(name = "cardType")
    private String cardType;

    public String getBankCardNo() {
        return bankCardNo;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }
}
