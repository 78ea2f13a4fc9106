/*
 * Pairs a review-type id with the number of reviews of that type, both parsed by fastjson as ints.
 * A missing count reads as 0. deinit is empty because there are no references to drop.
 */
package com.dk.life.module.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Review count of one review type (RspUserPraiseBean "praiseCategory"): id 1 all, 2 with
 * photos, 3 good, 4 bad.
 */
public class LifeUserPraiseCategoryBean implements Serializable {

    @JSONField(name = "id")
    private int id;
    @JSONField(name = "count")
    private int count;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void deinit() {
    }
}
