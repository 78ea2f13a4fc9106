/*
 * Bean filled by fastjson with the single payCode string; the getter returns it exactly as parsed,
 * with no decoding here.
 */
package com.dk.life.module.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Alipay part of a pay reply ("payTools"): the signed order string.
 */
public class LifePayAliToolsBean implements Serializable {

    @JSONField(name = "payCode")
    private String payCode;

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }
}
