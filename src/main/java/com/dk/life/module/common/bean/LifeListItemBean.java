/*
 * Storefront row filled by fastjson through the JSONField keys, with id mapped from storefrontId.
 * The list reads the display fields through getters and the cover through getIconUrl; on tap,
 * toCateDetailsBean builds the LifeSfDetailsBean for the details screen, the only path by which id
 * leaves the bean since it has no getter.
 */
package com.dk.life.module.common.bean;

import android.content.Context;

import com.alibaba.fastjson.annotation.JSONField;
import com.dk.frame.utils.NetworkUtils;
import com.dk.life.module.common.prefs.UserPrefs;

import java.io.Serializable;

/**
 * One storefront row of a list reply (RspListBean "list"); distance is in metres.
 */
public class LifeListItemBean implements Serializable {

    /**
     * 0 when the key is missing, and that 0 is then passed on to the details screen by
     * toCateDetailsBean.
     */
    @JSONField(name = "storefrontId")
    private int id;
    @JSONField(name = "tagId")
    private int tagId;
    @JSONField(name = "name")
    private String name;
    @JSONField(name = "shortDescript")
    private String shortDescript;
    @JSONField(name = "coverImgUrl")
    private String coverImgUrl;
    @JSONField(name = "coverBigImgUrl")
    private String coverBigImgUrl;
    @JSONField(name = "star")
    private float star;
    @JSONField(name = "price")
    private float price;
    /**
     * An int count here, while LifeLikesItemBean keeps sales as text.
     */
    @JSONField(name = "sales")
    private int sales;
    @JSONField(name = "distance")
    private float distance;

    public void setId(int id) {
        this.id = id;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortDescript() {
        return shortDescript;
    }

    public void setShortDescript(String shortDescript) {
        this.shortDescript = shortDescript;
    }

    public void setCoverImgUrl(String coverImgUrl) {
        this.coverImgUrl = coverImgUrl;
    }

    public void setCoverBigImgUrl(String coverBigImgUrl) {
        this.coverBigImgUrl = coverBigImgUrl;
    }

    public float getStar() {
        return star;
    }

    public void setStar(float star) {
        this.star = star;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getSales() {
        return sales;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    /**
     * Cover for the current network: the big one on wifi, none when pictures are off off-wifi,
     * else the small one (same rule as LifeTreaRecodeBean).
     */
    public String getIconUrl(Context context) {
        // On wifi the big cover is returned before the switch is read.
        if (NetworkUtils.isWifi(context)) {
            return coverBigImgUrl;
        } else {
            // Off wifi: switch on returns null, switch off returns coverImgUrl; e.g. mobile data
            // with the switch off yields the small cover.
            if (UserPrefs.getInstance().isWifiPicSwitchOn(context)) {
                return null;
            } else {
                return coverImgUrl;
            }
        }
    }

    /**
     * The storefront handed to the details screen.
     */
    public LifeSfDetailsBean toCateDetailsBean() {
        // A fresh bean per call with id, name, shortDescript, star and tagId; price, sales,
        // distance and the covers stay behind.
        LifeSfDetailsBean bean = new LifeSfDetailsBean();
        bean.setId(id);
        bean.setName(name);
        bean.setShortDescript(shortDescript);
        bean.setStar(star);
        bean.setTagId(tagId);
        return bean;
    }

    /**
     * Releases the strings only; numbers and ids stay.
     */
    public void deinit() {
        name = null;
        shortDescript = null;
        coverImgUrl = null;
        coverBigImgUrl = null;
    }
}
