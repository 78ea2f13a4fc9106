/*
 * Holds one named type together with its list of sub-entries, mapped from JSON by fastjson. The
 * list starts as an empty ArrayList, so getSubList returns non-null until deinit or
 * setSubList(null) runs.
 */
package com.dk.life.module.mine.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LifeCooperateTypeBean implements Serializable {

    @JSONField(name = "name")
    private String name;

    private List<LifeCooperateTypeSubBean> subList = new ArrayList<LifeCooperateTypeSubBean>();

    /**
     * Calls deinit on every sub-entry first, then drops the name and the list, so the sub-entries
     * are released before the list.
     */
    public void deinit() {
        name = null;
        if (subList != null) {
            for (LifeCooperateTypeSubBean bean : subList) {
                bean.deinit();
            }

            subList = null;
        }

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<LifeCooperateTypeSubBean> getSubList() {
        return subList;
    }

    public void setSubList(List<LifeCooperateTypeSubBean> sublist) {
        this.subList = sublist;
    }
}
