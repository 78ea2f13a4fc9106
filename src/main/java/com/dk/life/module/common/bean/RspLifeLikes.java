/*
 * Paged "guess you like" response: a list of items plus a paginator, both read from JSON. Unlike
 * most responses here it is not Serializable. It declares ArrayList rather than List, so setList
 * accepts only an ArrayList.
 */
package com.dk.life.module.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/**
 * 猜你喜欢
 */
public class RspLifeLikes {

    @JSONField(name = "list")
    private ArrayList<LifeLikesItemBean> list;

    @JSONField(name = "paginator")
    private LifePaginatorBean paginator;
    public LifePaginatorBean getPaginator() {
        return paginator;
    }

    public void setPaginator(LifePaginatorBean paginator) {
        this.paginator = paginator;
    }

    public ArrayList<LifeLikesItemBean> getList() {
        return list;
    }

    public void setList(ArrayList<LifeLikesItemBean> list) {
        this.list = list;
    }
}
