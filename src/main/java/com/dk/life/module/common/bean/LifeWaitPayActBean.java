/*
 * Bundles what opening the cart bar needs: the storefront id and name, and the goods item's name,
 * id, price and category. All fields are set on the client with no JSON mapping, and Serializable
 * lets the object be handed over as an extra. price is a float, so amounts such as 12.5 are kept,
 * but only to float precision.
 */
package com.dk.life.module.common.bean;

import java.io.Serializable;

/**
 * What the cart bar is opened with: the storefront and the goods item to add.
 */
public class LifeWaitPayActBean implements Serializable {

    private int serId;
    private String serName;
    private String pagName;
    private int pagId;
    private float price;
    private int category;

    public int getSerId() {
        return serId;
    }

    public void setSerId(int serId) {
        this.serId = serId;
    }

    public String getSerName() {
        return serName;
    }

    public void setSerName(String serName) {
        this.serName = serName;
    }

    public String getPagName() {
        return pagName;
    }

    public void setPagName(String pagName) {
        this.pagName = pagName;
    }

    public int getPagId() {
        return pagId;
    }

    public void setPagId(int pagId) {
        this.pagId = pagId;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }
}
