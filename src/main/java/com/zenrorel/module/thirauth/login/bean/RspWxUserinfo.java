/*
 * fastjson fills openid, nickname and headimgurl from the profile JSON, and the sign-in result is
 * attached afterwards through setRspWxOpenid. openid is therefore held twice, once here and once
 * inside rspWxOpenid.
 */
package com.zenrorel.module.thirauth.login.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * WeChat user profile; rspWxOpenid is the sign-in result it was fetched with.
 */
public class RspWxUserinfo implements Serializable {

    @JSONField(name = "openid")
    private String openid;
    @JSONField(name = "nickname")
    private String nickname;
    @JSONField(name = "headimgurl")
    private String headimgurl;
    private RspWxOpenid rspWxOpenid;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public void setRspWxOpenid(RspWxOpenid rspWxOpenid) {
        this.rspWxOpenid = rspWxOpenid;
    }
}
