/*
 * Response wrapper for the user's favorites list from the JSON key "list". Unlike several sibling
 * responses it has no teardown method, so items are released only when references are dropped.
 */
package com.dk.life.module.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 *  用户收藏列表返回
 */
public class RspFavoritesBean implements Serializable {

    @JSONField(name = "list")
    private List<LifeFavoriteListItemBean> list;

    public List<LifeFavoriteListItemBean> getList() {
        return list;
    }

    public void setList(List<LifeFavoriteListItemBean> list) {
        this.list = list;
    }
}
