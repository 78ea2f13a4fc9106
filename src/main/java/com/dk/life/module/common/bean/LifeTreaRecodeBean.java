/*
 * Models one transaction record from JSON: trade type and number, category, creation time, amount,
 * storefront name and two cover image URLs. getIconUrl chooses between the two covers by network
 * type and the UserPrefs switch. destory releases every String field.
 */
package com.dk.life.module.common.bean;

import android.content.Context;

import com.alibaba.fastjson.annotation.JSONField;
import com.dk.frame.utils.NetworkUtils;
import com.dk.life.module.common.prefs.UserPrefs;

import java.io.Serializable;

public class LifeTreaRecodeBean implements Serializable {

    /**
     * tradeType is an int code whose meaning is decided by callers; this class never inspects it,
     * and a missing key reads as 0.
     */
    @JSONField(name = "tradeType")
    private int tradeType;
    /**
     * 大图
     */
    @JSONField(name = "coverBigImgUrl")
    private String coverBigImgUrl;

    /**
     * 小图
     */
    @JSONField(name = "coverImgUrl")
    private String coverImgUrl;

    @JSONField(name = "tradeNo")
    private String tradeNo;

    @JSONField(name = "tradeCategory")
    private String tradeCategory;

    /**
     * createAt stays as the server's string; no date parsing happens here.
     */
    @JSONField(name = "createAt")
    private String createAt;

    /**
     * This amount is a float, unlike the double amount in LifeTransDetailPayInfoBean, so copying
     * between the two can round the value.
     */
    @JSONField(name = "amount")
    private float amount;

    @JSONField(name = "storefrontName")
    private String storefrontName;

    /**
     * 根据网络状态与图片开关选择封面图
     */
    public String getIconUrl(Context context) {
        // Same three-way choice as the other beans: Wi-Fi gives coverBigImgUrl, non-Wi-Fi with the
        // switch on gives null, and otherwise coverImgUrl. A URL field that is itself null comes
        // through unchanged.
        if(NetworkUtils.isWifi(context)){
            return coverBigImgUrl;
        }else{
            if(UserPrefs.getInstance().isWifiPicSwitchOn(context)){
                return null;
            }else{
                return coverImgUrl;
            }
        }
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

    public String getCreateAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getStorefrontName() {
        return storefrontName;
    }

    public void setStorefrontName(String storefrontName) {
        this.storefrontName = storefrontName;
    }

    /**
     * All six String fields are cleared, including both cover URLs, so getIconUrl returns null
     * afterwards; tradeType and amount are primitives and keep their values.
     */
    public void destory() {
        tradeNo = null;
        tradeCategory = null;
        createAt = null;
        storefrontName = null;
        coverImgUrl = null;
        coverBigImgUrl = null;
    }

    public String getCoverBigImgUrl() {
        return coverBigImgUrl;
    }

    public void setCoverBigImgUrl(String coverBigImgUrl) {
        this.coverBigImgUrl = coverBigImgUrl;
    }

    public String getCoverImgUrl() {
        return coverImgUrl;
    }

    public void setCoverImgUrl(String coverImgUrl) {
        this.coverImgUrl = coverImgUrl;
    }

    public int getTradeType() {
        return tradeType;
    }

    public void setTradeType(int tradeType) {
        this.tradeType = tradeType;
    }
}
