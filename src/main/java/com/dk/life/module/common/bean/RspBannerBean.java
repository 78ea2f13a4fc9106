/*
 * Home-page banner response holding the banner list. The JSON key is "banners" even though the
 * field and accessors are named list, because the annotation decides the key.
 */
package com.dk.life.module.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * 首页广告栏
 */
public class RspBannerBean implements Serializable{

    @JSONField(name = "banners")
    private List<LifeBannerBean> list;

    public List<LifeBannerBean> getList() {
        return list;
    }

    public void setList(List<LifeBannerBean> list) {
        this.list = list;
    }
}
