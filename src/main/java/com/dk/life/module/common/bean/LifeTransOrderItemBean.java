/*
 * Describes one ordered goods item (name, two cover image URLs and price) parsed from JSON. It
 * picks which cover URL to show based on the network type and a user preference. destory clears
 * the string fields.
 */
package com.dk.life.module.common.bean;

import android.content.Context;

import com.alibaba.fastjson.annotation.JSONField;
import com.dk.frame.utils.NetworkUtils;
import com.dk.life.module.common.prefs.UserPrefs;

import java.io.Serializable;

public class LifeTransOrderItemBean implements Serializable {

    /**
     * 标题
     */
    @JSONField(name = "goodsName")
    private String goodsName;

    /**
     * 小图
     */
    @JSONField(name = "coverImgUrl")
    private String coverImgUrl;

    /**
     * 大图
     */
    @JSONField(name = "coverBigImgUrl")
    private String coverBigImgUrl;

    /**
     * 价格
     */
    @JSONField(name = "price")
    private float price;
    /**
     * price is a primitive and is left unchanged; only the three String references are cleared.
     */
    public void destory() {
        goodsName = null;
        coverImgUrl = null;
        coverBigImgUrl = null;
    }

    /**
     * 根据网络状态与图片开关选择封面图
     */
    public String getIconUrl(Context context) {
        // On Wi-Fi the large cover is returned. Off Wi-Fi with the UserPrefs switch on, the result
        // is null. Off Wi-Fi with the switch off, the small cover is returned, so callers must
        // handle a null URL.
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
    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getCoverImgUrl() {
        return coverImgUrl;
    }

    public void setCoverImgUrl(String coverImgUrl) {
        this.coverImgUrl = coverImgUrl;
    }

    public String getCoverBigImgUrl() {
        return coverBigImgUrl;
    }

    public void setCoverBigImgUrl(String coverBigImgUrl) {
        this.coverBigImgUrl = coverBigImgUrl;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }
}
