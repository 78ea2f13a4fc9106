/*
 * Plain holder that fastjson fills by the three @JSONField keys; field and accessor names keep the
 * JSON's underscores as they stand.
 */
package com.zenrorel.module.thirauth.login.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * QQ sign-in result: the token and the openid of the user (expires_in read as text).
 */
public class RspQQOpenid implements Serializable {

    @JSONField(name = "openid")
    private String openid;
    @JSONField(name = "access_token")
    private String access_token;
    /**
     * Kept as a string, so any caller that needs a number must parse it and handle text that is
     * not numeric.
     */
    @JSONField(name = "expires_in")
    private String expires_in;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(String expires_in) {
        this.expires_in = expires_in;
    }
}
