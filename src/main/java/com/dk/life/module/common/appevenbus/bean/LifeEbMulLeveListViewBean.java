/*
 * Immutable event pairing a group index with an index inside that group, so the two together
 * locate the picked entry of a two-level list.
 */
package com.dk.life.module.common.appevenbus.bean;

/**
 * Event: an item of the two-level list was picked.
 */
public class LifeEbMulLeveListViewBean {

    private int groupIndex;
    private int subIndex;
    private Object item;

    public LifeEbMulLeveListViewBean(int groupIndex, int subIndex, Object item) {
        this.groupIndex = groupIndex;
        this.subIndex = subIndex;
        this.item = item;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public int getSubIndex() {
        return subIndex;
    }
}
