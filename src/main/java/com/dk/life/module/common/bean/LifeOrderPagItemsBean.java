/*
 * One goods line within an order, parsed by fastjson: item id, cover image URLs, goods name and
 * description, list and sale prices as floats, and quantity. getIconUrl selects which cover image
 * to load from the network type and a user preference, and deinit nulls every string field.
 */
package com.dk.life.module.common.bean;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.dk.frame.utils.NetworkUtils;
import com.dk.life.module.common.prefs.UserPrefs;

import java.io.Serializable;

public class LifeOrderPagItemsBean implements Serializable {

    @JSONField(name = "orderItemId")
    private String orderItemId;
    @JSONField(name = "coverImgUrl")
    private String coverImgUrl;
    @JSONField(name = "coverBigImgUrl")
    private String coverBigImgUrl;
    @JSONField(name = "goodsName")
    private String goodsName;
    @JSONField(name = "goodsDescript")
    private String goodsDescript;
    @JSONField(name = "rackRate")
    private float rackRate;
    @JSONField(name = "price")
    private float price;
    @JSONField(name = "goodsNum")
    private int goodsNum;

    /**
     * The numbers rackRate, price and goodsNum are left unchanged.
     */
    public void deinit() {

        orderItemId = null;
        coverImgUrl = null;
        coverBigImgUrl = null;
        goodsName = null;
        goodsDescript = null;
    }

    public String getOrderItemId() {
        return orderItemId;
    }

    public void setOrderItemId(String orderItemId) {
        this.orderItemId = orderItemId;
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

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsDescript() {
        return goodsDescript;
    }

    public void setGoodsDescript(String goodsDescript) {
        this.goodsDescript = goodsDescript;
    }

    public float getRackRate() {
        return rackRate;
    }

    public void setRackRate(float rackRate) {
        this.rackRate = rackRate;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    /**
     * On Wi-Fi, returns coverBigImgUrl unless it is null or empty, in which case it returns
     * coverImgUrl. Off Wi-Fi, returns null when UserPrefs reports the Wi-Fi picture switch on, and
     * otherwise coverImgUrl. For example, on Wi-Fi with coverBigImgUrl equal to "" the small URL
     * is used; on mobile data with the switch on, the caller gets null and has no URL to load.
     */
    public String getIconUrl(Context context) {

        if (NetworkUtils.isWifi(context)) {

            if (TextUtils.isEmpty(coverBigImgUrl)) {

                return coverImgUrl;
            } else {
                return coverBigImgUrl;
            }


        } else {

            if (UserPrefs.getInstance().isWifiPicSwitchOn(context)) {

                return null;

            } else {

                return coverImgUrl;
            }
        }
    }
}
