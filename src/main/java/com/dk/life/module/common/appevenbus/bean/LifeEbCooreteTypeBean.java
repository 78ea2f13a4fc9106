/*
 * Immutable event: all three values are fixed in one constructor call and never change afterwards,
 * so a subscriber sees exactly what the poster passed in.
 */
package com.dk.life.module.common.appevenbus.bean;

/**
 * Event: a cooperation type was picked (subId is its category id, content its display text).
 */
public class LifeEbCooreteTypeBean {

    private int groupIndex;
    private int subId;
    private String content;

    public LifeEbCooreteTypeBean(int groupIndex, int subId, String content) {
        this.groupIndex = groupIndex;
        this.subId = subId;
        this.content = content;
    }

    public int getSubId() {
        return subId;
    }

    public String getContent() {
        return content;
    }
}
