/*
 * Holds the WeChat order of a pay reply as one JSON string read by fastjson from "wxPayBean". It
 * is kept unparsed here, so any field inside it has to be read from the string.
 */
package com.dk.life.module.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * WeChat part of a pay reply ("payTools"): the order as a JSON string.
 */
public class LifePayWxToolsBean implements Serializable {

    @JSONField(name = "wxPayBean")
    private String wxPayBean;

    public String getWxPayBean() {
        return wxPayBean;
    }

    public void setWxPayBean(String wxPayBean) {
        this.wxPayBean = wxPayBean;
    }
}
