/*
 * Category bean filled by fastjson from id, remark and iconUrl; focus has no JSONField and is set
 * by the screen, so a freshly parsed bean starts with focus false.
 */
package com.dk.life.module.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * One category (RspLifeCategory "list"); remark is its display name, focus is screen state.
 */
public class LifeCategoryBean implements Serializable {

    /**
     * Java's default 0 when the key is missing.
     */
    @JSONField(name = "id")
    private int id;
    @JSONField(name = "remark")
    private String remark;
    @JSONField(name = "iconUrl")
    private String iconUrl;
    private boolean focus;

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

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public boolean isFocus() {
        return focus;
    }

    public void setFocus(boolean focus) {
        this.focus = focus;
    }

    /**
     * Releases remark and iconUrl; id and focus keep their values.
     */
    public void deinit() {
        remark = null;
        iconUrl = null;
    }
}
