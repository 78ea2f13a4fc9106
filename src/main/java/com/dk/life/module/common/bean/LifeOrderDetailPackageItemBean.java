/*
 * Package line filled by fastjson from name, num, content and price, all readable and writable
 * through plain accessors.
 */
package com.dk.life.module.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * One line of an ordered package (LifeOrderDetailPackageBean "packageItem").
 */
public class LifeOrderDetailPackageItemBean implements Serializable {

    @JSONField(name = "name")
    private String name;
    /**
     * Count as an int; 0 when the key is absent.
     */
    @JSONField(name = "num")
    private int num;
    @JSONField(name = "content")
    private String content;
    /**
     * Float as sent; no total with num is computed here.
     */
    @JSONField(name = "price")
    private float price;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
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
     * Releases the two strings; num and price keep their values.
     */
    public void destory() {
        name = null;
        content = null;
    }
}
