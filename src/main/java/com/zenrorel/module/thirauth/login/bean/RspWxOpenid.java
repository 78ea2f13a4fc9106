/*
 * Plain holder that fastjson fills from the keys access_token and openid; both stay null when the
 * JSON lacks them, and nothing here checks the token's validity or expiry.
 */
package com.zenrorel.module.thirauth.login.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * WeChat sign-in result: the token and the openid of the user.
 */
public class RspWxOpenid implements Serializable {

    @JSONField(name = "access_token")
    private String access_token;
    @JSONField(name = "openid")
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }
}
