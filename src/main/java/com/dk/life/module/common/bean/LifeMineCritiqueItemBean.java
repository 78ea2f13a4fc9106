/*
 * One review item in the user's own review list, parsed by fastjson: shop id and name, cover image
 * URLs, review time, star rating, text, goods name and a list of image URLs. getIconUrl picks
 * which cover URL to load from the network type and a user preference, and deinit drops the string
 * and list references.
 */
package com.dk.life.module.common.bean;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.dk.frame.utils.NetworkUtils;
import com.dk.life.module.common.prefs.UserPrefs;

import java.io.Serializable;
import java.util.List;

public class LifeMineCritiqueItemBean implements Serializable {

    @JSONField(name = "storefrontId")
    private int storefrontId;
    @JSONField(name = "name")
    private String name;
    @JSONField(name = "coverImgUrl")
    private String coverImgUrl;
    @JSONField(name = "coverBigImgUrl")
    private String coverBigImgUrl;
    @JSONField(name = "praiseAt")
    private String praiseAt;
    /**
     * star is a float, so a rating can carry a fraction such as 4.5.
     */
    @JSONField(name = "star")
    private float star;
    @JSONField(name = "content")
    private String content;
    @JSONField(name = "goodsName")
    private String goodsName;
    @JSONField(name = "imgs")
    private List<String> imgs;

    public float getStar() {
        return star;
    }

    public void setStar(float star) {
        this.star = star;
    }

    public String getPraiseAt() {
        return praiseAt;
    }

    public void setPraiseAt(String praiseAt) {
        this.praiseAt = praiseAt;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    /**
     * Fields are cleared in place, so afterwards every getter returns null except getStorefrontId
     * and getStar, which keep their primitive values.
     */
    public void deinit() {
        name = null;
        coverImgUrl = null;
        coverBigImgUrl = null;
        praiseAt = null;
        content = null;
        goodsName = null;

        if (imgs != null) {

            for (String mBean : imgs) {


            }

            imgs = null;
        }
    }

    /**
     * On Wi-Fi, prefers coverBigImgUrl and falls back to coverImgUrl when the big URL is null or
     * empty. Off Wi-Fi, returns null when UserPrefs reports the Wi-Fi picture switch on, and
     * otherwise the small coverImgUrl. For example, on mobile data with the switch off and
     * coverBigImgUrl set, the small URL is still returned; with the switch on, the caller receives
     * null.
     */
    public String getIconUrl(Context context) {

        if (NetworkUtils.isWifi(context)) {

            if (!TextUtils.isEmpty(coverBigImgUrl)) {
                return coverBigImgUrl;
            } else {
                return coverImgUrl;
            }

        } else {

            if (UserPrefs.getInstance().isWifiPicSwitchOn(context)) {

                return null;

            } else {

                return coverImgUrl;
            }

        }
    }

    public int getStorefrontId() {
        return storefrontId;
    }

    public void setStorefrontId(int storefrontId) {
        this.storefrontId = storefrontId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
}
