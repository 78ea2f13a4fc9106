/*
 * Recommendation row filled by fastjson; id (key storefrontId) and tagId have only setters and are
 * read solely by toCateDetailsBean, which carries them to the details screen. The list reads
 * title, descript, price, sales and distance directly and gets its cover from getIocnUrl.
 */
package com.dk.life.module.common.bean;

import android.content.Context;

import com.alibaba.fastjson.annotation.JSONField;
import com.dk.frame.utils.NetworkUtils;
import com.dk.life.module.common.prefs.UserPrefs;

import java.io.Serializable;

/**
 * "Guess you like" row (RspLifeLikes "list"); sales comes as text, distance in metres.
 */
public class LifeLikesItemBean implements Serializable {

    @JSONField(name = "storefrontId")
    private int id;
    @JSONField(name = "tagId")
    private int tagId;
    @JSONField(name = "title")
    private String title;
    @JSONField(name = "descript")
    private String descript;
    @JSONField(name = "coverImgUrl")
    private String coverImgUrl;
    @JSONField(name = "coverBigImgUrl")
    private String coverBigImgUrl;
    @JSONField(name = "price")
    private float price;
    /**
     * A String here, whereas LifeListItemBean keeps sales as an int, so it is shown as sent.
     */
    @JSONField(name = "sales")
    private String sales;
    /**
     * Float metres as sent; formatting for display is left to the caller.
     */
    @JSONField(name = "distance")
    private float distance;

    public void setId(int id) {
        this.id = id;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public void setCoverImgUrl(String coverImgUrl) {
        this.coverImgUrl = coverImgUrl;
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

    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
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
    public String getIocnUrl(Context context) {
        // Wifi is checked first: on wifi coverBigImgUrl is returned whatever the switch says.
        if (NetworkUtils.isWifi(context)) {
            return coverBigImgUrl;
        } else {
            // Off wifi with the switch on, null means load no picture; with it off, coverImgUrl is
            // used.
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
        // New bean per call; title becomes the name and descript the short description, and star
        // stays unset since this row has none.
        LifeSfDetailsBean bean = new LifeSfDetailsBean();
        bean.setId(id);
        bean.setName(title);
        bean.setShortDescript(descript);
        bean.setTagId(tagId);
        return bean;
    }

    /**
     * Releases the strings; price, distance and the ids stay, so toCateDetailsBean still passes id
     * and tagId afterwards, but with a null name.
     */
    public void deinit() {
        title = null;
        descript = null;
        sales = null;
        coverImgUrl = null;
        coverBigImgUrl = null;
    }
}
