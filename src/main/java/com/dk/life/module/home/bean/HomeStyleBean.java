/*
 * Plain data holder that fastjson fills from one block of the home response: each @JSONField maps
 * a JSON key onto a field, and the list holds the block's cells as HomeStyleContent.
 */
package com.dk.life.module.home.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * One block of the home page (RspHomeFunc "function"); style is "STYLE_1" to "STYLE_5",
 * name the block title.
 */
public class HomeStyleBean implements Serializable {

    @JSONField(name = "style")
    private String style;
    @JSONField(name = "name")
    private String name;
    @JSONField(name = "list")
    private List<HomeStyleContent> list;

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<HomeStyleContent> getList() {
        return list;
    }

    public void setList(List<HomeStyleContent> list) {
        this.list = list;
    }

    /**
     * Drops all three references so the block lets go of its cells; the HomeStyleContent objects
     * themselves are not touched, and every getter returns null afterwards.
     */
    public void deinit() {
        style = null;
        name = null;
        list = null;
    }
}
