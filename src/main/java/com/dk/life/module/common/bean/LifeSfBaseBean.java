/*
 * Holds a storefront's information parsed by fastjson, mapping the JSON key "storefrontId" onto
 * the field id and every other key onto a field of the same name. Besides plain getters and
 * setters, it chooses the cover URL to show. The two cover URLs have setters only, so getIconUrl,
 * which weighs the network state against the user's picture switch, is their only reader.
 */
package com.dk.life.module.common.bean;

import android.content.Context;

import com.alibaba.fastjson.annotation.JSONField;
import com.dk.frame.utils.NetworkUtils;
import com.dk.life.module.common.prefs.UserPrefs;

import java.io.Serializable;

/**
 * Storefront information (RspBaseBean "info"); hasFavorites is 1 when it is a favourite.
 */
public class LifeSfBaseBean implements Serializable {

    /**
     * The JSON key differs from the field name, so code calls getId while the server sends
     * storefrontId. Renaming the annotation would break the mapping.
     */
    @JSONField(name = "storefrontId")
    private int id;
    @JSONField(name = "name")
    private String name;
    @JSONField(name = "shortDescript")
    private String shortDescript;
    @JSONField(name = "detailDescript")
    private String detailDescript;
    @JSONField(name = "address")
    private String address;
    @JSONField(name = "phone")
    private String phone;
    @JSONField(name = "openTime")
    private String openTime;
    /**
     * Longitude and latitude are doubles parsed straight from the reply. A missing key leaves them
     * at 0.0, which is a real coordinate rather than an absent one.
     */
    @JSONField(name = "longitude")
    private double longitude;
    @JSONField(name = "latitude")
    private double latitude;
    @JSONField(name = "photoCount")
    private int photoCount;
    /**
     * A float, so fractional ratings such as 4.5 survive parsing.
     */
    @JSONField(name = "star")
    private float star;
    /**
     * An int flag rather than a boolean. A missing key leaves 0, which is not the value 1 that
     * marks a favourite.
     */
    @JSONField(name = "hasFavorites")
    private int hasFavorites;
    /**
     * LifeApi.deleteFavorites takes favourite ids as a comma-joined string, so this int has to be
     * turned into text before it is sent there.
     */
    @JSONField(name = "favoritesId")
    private int favoritesId;
    @JSONField(name = "coverImgUrl")
    private String coverImgUrl;
    @JSONField(name = "coverBigImgUrl")
    private String coverBigImgUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getDetailDescript() {
        return detailDescript;
    }

    public void setDetailDescript(String detailDescript) {
        this.detailDescript = detailDescript;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }

    public float getStar() {
        return star;
    }

    public void setStar(float star) {
        this.star = star;
    }

    public int getHasFavorites() {
        return hasFavorites;
    }

    public void setHasFavorites(int hasFavorites) {
        this.hasFavorites = hasFavorites;
    }

    public int getFavoritesId() {
        return favoritesId;
    }

    public void setFavoritesId(int favoritesId) {
        this.favoritesId = favoritesId;
    }

    public void setCoverImgUrl(String coverImgUrl) {
        this.coverImgUrl = coverImgUrl;
    }

    public void setCoverBigImgUrl(String coverBigImgUrl) {
        this.coverBigImgUrl = coverBigImgUrl;
    }

    /**
     * Cover for the current network: the big one on wifi, none when pictures are off off-wifi,
     * else the small one (same rule as LifeTreaRecodeBean).
     */
    public String getIconUrl(Context context) {
        if (NetworkUtils.isWifi(context)) {
            return coverBigImgUrl;
        } else {
            // Off wifi with the picture switch on, null comes back, so callers must accept a
            // missing URL. With the switch off the small cover is used; for example, on mobile
            // data the result is coverImgUrl.
            if (UserPrefs.getInstance().isWifiPicSwitchOn(context)) {
                return null;
            } else {
                return coverImgUrl;
            }
        }
    }
}
