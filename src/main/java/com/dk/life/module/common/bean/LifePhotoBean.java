/*
 * Carries one storefront photo parsed by fastjson from the JSON keys named in the annotations, and
 * picks which cover URL to show for the current network and user setting. The two cover URLs have
 * setters only, so getIconUrl is the single way to read them. deinit clears every field.
 */
package com.dk.life.module.common.bean;

import android.content.Context;

import com.alibaba.fastjson.annotation.JSONField;
import com.dk.frame.utils.NetworkUtils;
import com.dk.life.module.common.prefs.UserPrefs;

import java.io.Serializable;

/**
 * One storefront photo (LifePhotosBean "list").
 */
public class LifePhotoBean implements Serializable {

    @JSONField(name = "name")
    private String name;
    @JSONField(name = "coverImgUrl")
    private String coverImgUrl;
    @JSONField(name = "coverBigImgUrl")
    private String coverBigImgUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
            // Off wifi, the user setting decides: when it is on, null is returned so no picture
            // loads. For example, mobile data with the switch off gives coverImgUrl.
            if (UserPrefs.getInstance().isWifiPicSwitchOn(context)) {
                return null;
            } else {
                return coverImgUrl;
            }
        }
    }

    public void deinit() {
        name = null;
        coverImgUrl = null;
        coverBigImgUrl = null;
    }
}
