/*
 * fastjson fills nickname and figureurl_1 from the profile JSON; the sign-in result is attached
 * separately through its setter.
 */
package com.zenrorel.module.thirauth.login.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * QQ user profile; rspQQOpenid is the sign-in result it was fetched with.
 */
public class RspQQUserInfo implements Serializable {

    @JSONField(name = "nickname")
    private String nickname;
    @JSONField(name = "figureurl_1")
    private String figureurl_1;
    private RspQQOpenid rspQQOpenid;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFigureurl_1() {
        return figureurl_1;
    }

    public void setFigureurl_1(String figureurl_1) {
        this.figureurl_1 = figureurl_1;
    }

    public RspQQOpenid getRspQQOpenid() {
        return rspQQOpenid;
    }

    public void setRspQQOpenid(RspQQOpenid rspQQOpenid) {
        this.rspQQOpenid = rspQQOpenid;
    }
}
