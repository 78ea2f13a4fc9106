/*
 * Picture bean filled by fastjson with a small and a big URL that have only setters; readers go
 * through getImgUrl, which always returns the big one, or getIconUrl, which picks by network.
 */
package com.dk.life.module.common.bean;

import android.content.Context;

import com.alibaba.fastjson.annotation.JSONField;
import com.dk.frame.utils.NetworkUtils;
import com.dk.life.module.common.prefs.UserPrefs;

import java.io.Serializable;

/**
 * One picture of a goods item (RspTicketDetailsBean "goodsImgs").
 */
public class LifeGoodsImgsBean implements Serializable {

    @JSONField(name = "coverImgUrl")
    private String coverImgUrl;
    @JSONField(name = "coverBigImgUrl")
    private String coverBigImgUrl;

    public void setCoverImgUrl(String coverImgUrl) {
        this.coverImgUrl = coverImgUrl;
    }

    public void setCoverBigImgUrl(String coverBigImgUrl) {
        this.coverBigImgUrl = coverBigImgUrl;
    }

    /**
     * The full-size picture, for the photo viewer.
     */
    public String getImgUrl() {
        return coverBigImgUrl;
    }

    /**
     * Cover for the current network: the big one on wifi, none when pictures are off off-wifi,
     * else the small one (same rule as LifeTreaRecodeBean).
     */
    public String getIconUrl(Context context) {
        // On wifi the big URL is returned before the switch is looked at; off wifi the switch
        // being on yields null and off yields the small URL.
        if (NetworkUtils.isWifi(context)) {
            return coverBigImgUrl;
        } else {
            if (UserPrefs.getInstance().isWifiPicSwitchOn(context)) {
                return null;
            } else {
                return coverImgUrl;
            }
        }
    }

    /**
     * Both URLs become null, so later calls to either getter return null.
     */
    public void destory() {
        coverImgUrl = null;
        coverBigImgUrl = null;
    }
}
