/*
 * Option bean filled by fastjson with an int id and its label text remark; the same class serves
 * both sorts and filters.
 */
package com.dk.life.module.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * One sort or filter option (RspMetdataBean "sorts" / "filters").
 */
public class LifeMetdataBean implements Serializable {

    @JSONField(name = "id")
    private int id;
    @JSONField(name = "remark")
    private String remark;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Releases the label only; id keeps its value.
     */
    public void deinit() {
        remark = null;
    }
}
