/*
 * Package line filled by fastjson from name, content and price; unlike
 * LifeOrderDetailPackageItemBean it has no separate num, so the quantity lives only in the content
 * text.
 */
package com.dk.life.module.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * One line of a package (LifePackageBean "packageItem"); content is the quantity text.
 */
public class LifePackageItem implements Serializable {

    @JSONField(name = "name")
    private String name;
    @JSONField(name = "content")
    private String content;
    /**
     * Float as sent, 0 when the key is absent.
     */
    @JSONField(name = "price")
    private float price;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    /**
     * Releases name and content; price keeps its value.
     */
    public void deinit() {
        name = null;
        content = null;
    }
}
