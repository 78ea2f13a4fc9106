/*
 * Carries a user's real-name verification record as mapped from JSON by fastjson. It has two
 * integer codes, for the status and the document category, and four strings, for the real name,
 * the card number and the two card photos.
 */
package com.dk.life.module.mine.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class LifeRealAuthBean implements Serializable {

    @JSONField(name = "realStatus")
    private int realStatus;  //实名状态

    @JSONField(name = "identityCategory")
    private int identityCategory;  //证件类型

    @JSONField(name = "realName")
    private String realName;  //真实姓名

    @JSONField(name = "identityCardNo")
    private String identityCardNo;  //身份证号

    @JSONField(name = "identityCardFace")
    private String identityCardFace;  //身份证正面照

    @JSONField(name = "identityCardBack")
    private String identityCardBack;  //身份证反面照


    public int getRealStatus() {
        return realStatus;
    }

    public void setRealStatus(int realStatus) {
        this.realStatus = realStatus;
    }

    public int getIdentityCategory() {
        return identityCategory;
    }

    public void setIdentityCategory(int identityCategory) {
        this.identityCategory = identityCategory;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdentityCardNo() {
        return identityCardNo;
    }

    public void setIdentityCardNo(String identityCardNo) {
        this.identityCardNo = identityCardNo;
    }

    public String getIdentityCardFace() {
        return identityCardFace;
    }

    public void setIdentityCardFace(String identityCardFace) {
        this.identityCardFace = identityCardFace;
    }

    public String getIdentityCardBack() {
        return identityCardBack;
    }

    public void setIdentityCardBack(String identityCardBack) {
        this.identityCardBack = identityCardBack;
    }

    /**
     * Clears only the four personal strings so the object stops holding them. realStatus and
     * identityCategory keep their values, so the status can still be read after deinit.
     */
    public void deinit(){
        realName = null;
        identityCardNo = null;
        identityCardFace = null;
        identityCardBack = null;
    }
}
