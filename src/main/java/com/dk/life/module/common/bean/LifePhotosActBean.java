/*
 * Serializable holder of three ints, a shop id, a photo category and a tag id, with plain getters
 * and setters and no JSON annotations. Each value is 0 until set.
 */
package com.dk.life.module.common.bean;

import java.io.Serializable;

public class LifePhotosActBean implements Serializable{

    private int shopId;
    private int photoCategory;
    private int tagId;

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public int getPhotoCategory() {
        return photoCategory;
    }

    public void setPhotoCategory(int photoCategory) {
        this.photoCategory = photoCategory;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }
}
