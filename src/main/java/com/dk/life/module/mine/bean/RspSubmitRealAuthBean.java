/*
 * Wraps the reply to a verification submit, carrying only the integer realStatus code, which stays
 * 0 when the JSON omits it.
 */
package com.dk.life.module.mine.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class RspSubmitRealAuthBean implements Serializable {

    @JSONField(name = "realStatus")
    private int realStatus;  //实名状态

    public int getRealStatus() {
        return realStatus;
    }

    public void setRealStatus(int realStatus) {
        this.realStatus = realStatus;
    }
}
