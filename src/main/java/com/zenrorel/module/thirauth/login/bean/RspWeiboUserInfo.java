/*
 * Plain holder that fastjson fills by three @JSONField keys; every field is text, so idstr stays a
 * string, and any key absent from the JSON leaves its field null.
 */
package com.zenrorel.module.thirauth.login.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Weibo user profile.
 */
public class RspWeiboUserInfo implements Serializable {

    @JSONField(name = "idstr")
    private String idstr;
    /**
     * The only field whose Java name differs from its JSON key, screen_name.
     */
    @JSONField(name = "screen_name")
    private String screenName;
    @JSONField(name = "profile_image_url")
    private String profile_image_url;

    public String getIdstr() {
        return idstr;
    }

    public void setIdstr(String idstr) {
        this.idstr = idstr;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getProfile_image_url() {
        return profile_image_url;
    }

    public void setProfile_image_url(String profile_image_url) {
        this.profile_image_url = profile_image_url;
    }
}
