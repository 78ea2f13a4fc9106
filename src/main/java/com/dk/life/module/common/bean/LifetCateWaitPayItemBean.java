/*
 * Keeps one cart line. goodsId, name and price are fixed at construction and have no setters,
 * while cnt starts at 1 and changes only through setCnt. deinit drops the name reference.
 */
package com.dk.life.module.common.bean;

import java.io.Serializable;

/**
 * One cart line: a goods item and how many of it.
 */
public class LifetCateWaitPayItemBean implements Serializable {

    private int goodsId;
    private String name;
    private float price;
    private int cnt;

    /** A new line holds one of the goods (the cart bar adds lines one unit at a time). */
    public LifetCateWaitPayItemBean(int goodsId, String name, float price) {
        this.goodsId = goodsId;
        this.name = name;
        this.price = price;
        this.cnt = 1;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public String getName() {
        return name;
    }

    public float getPrice() {
        return price;
    }

    public int getCnt() {
        return cnt;
    }

    /**
     * No check is made here, so zero or a negative count is stored as given.
     */
    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public void deinit() {
        name = null;
    }
}
