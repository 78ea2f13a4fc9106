/*
 * Holds one cell's text, click target and two cover URLs as fastjson parsed them. getIconUrl picks
 * which cover to show by combining the current network state from NetworkUtils with the picture
 * switch in UserPrefs.
 */
package com.dk.life.module.home.bean;

import android.content.Context;

import com.alibaba.fastjson.annotation.JSONField;
import com.dk.frame.utils.NetworkUtils;
import com.dk.life.module.common.prefs.UserPrefs;

import java.io.Serializable;

/**
 * One cell of a home block; actionType 1 opens a native screen, 2 the web page in action.
 * For STYLE_2 descript is the "h:m:s" countdown.
 */
public class HomeStyleContent implements Serializable {

    @JSONField(name = "title")
    private String title;
    @JSONField(name = "descript")
    private String descript;
    /**
     * Stays 0 when the JSON omits actionType, which is neither of the two values the class comment
     * names.
     */
    @JSONField(name = "actionType")
    private int actionType;
    @JSONField(name = "action")
    private String action;
    /**
     * The two cover URLs have setters but no getters; getIconUrl is the only way to read them.
     */
    @JSONField(name = "coverImgUrl")
    private String coverImgUrl;
    @JSONField(name = "coverBigImgUrl")
    private String coverBigImgUrl;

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

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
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
        // Wifi is checked first, so the picture switch only matters off wifi: on wifi with the
        // switch on, the big cover is still returned; off wifi with it on, the result is null and
        // callers must cope with no image.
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
}
