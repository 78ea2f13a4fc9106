package com.dk.life.module.mine.bean;

import java.io.Serializable;

/**
 * Bank card and card holder details to bind a card.
 */
public class LifeBankCardInfoSubmitBean implements Serializable {

    private String bankName;
    private String bankCardNo;
    private String mobTel;
    private String userName;
    private String userCardId;

    public void setBankName(String bankName) {
        this.bankName = bankName;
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

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserCardId(String userCardId) {
        this.userCardId = userCardId;
    }
}
