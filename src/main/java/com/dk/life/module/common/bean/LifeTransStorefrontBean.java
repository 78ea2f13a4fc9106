/*
 * Keeps only the storefront name from a trade reply, mapped by fastjson from "name". Other keys
 * the server sends are not kept, and destory nulls the name.
 */
package com.dk.life.module.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Storefront of a trade (RspTransDetailBean "storefront").
 */
public class LifeTransStorefrontBean implements Serializable {

    @JSONField(name = "name")
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void destory() {
        name = null;
    }
}
