/*
 * Response body for the home function request: fastjson maps the JSON keys "nav" and "function"
 * onto the two lists, which remain null when a key is absent.
 */
package com.dk.life.module.home.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class RspHomeFunc {

    /**
     * The JSON key differs from the field name, so parsing depends on this annotation.
     */
    @JSONField(name = "nav")
    private List<HomeVpBean> navList;
    @JSONField(name = "function")
    private List<HomeStyleBean> styleList;

    public List<HomeVpBean> getNavList() {
        return navList;
    }

    public void setNavList(List<HomeVpBean> list) {
        this.navList = list;
    }

    public List<HomeStyleBean> getStyleList() {
        return styleList;
    }

    public void setStyleList(List<HomeStyleBean> list) {
        this.styleList = list;
    }
}
