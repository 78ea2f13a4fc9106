/*
 * Carries the few storefront fields the details screen needs. It has no JSON annotations, so it is
 * filled through setters on the client. Being Serializable is what lets the whole object be put
 * into an Intent extra.
 */
package com.dk.life.module.common.bean;

import java.io.Serializable;

/**
 * Storefront handed to the details screen as the "ACT_BEAN_EXTRAS_KEY" extra; tagId 1 is a
 * restaurant.
 */
public class LifeSfDetailsBean implements Serializable {

    private int id;
    private String name;
    private String shortDescript;
    private float star;
    private int tagId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortDescript() {
        return shortDescript;
    }

    public void setShortDescript(String shortDescript) {
        this.shortDescript = shortDescript;
    }

    public float getStar() {
        return star;
    }

    public void setStar(float star) {
        this.star = star;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }
}
