/*
 * Generic response holding a single LifeSfBaseBean parsed from the JSON key "info"; it stays null
 * when that key is absent.
 */
package com.dk.life.module.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 普通返回的基类
 */
public class RspBaseBean implements Serializable {
    @JSONField(name = "info")
    private LifeSfBaseBean info;

    public LifeSfBaseBean getInfo() {
        return info;
    }

    public void setInfo(LifeSfBaseBean info) {
        this.info = info;
    }
}
