/*
 * Home-page list response pairing one page of LifeListItemBean items with its LifePaginatorBean.
 * The list is typed as ArrayList, so setList accepts only an ArrayList and callers can use
 * ArrayList methods directly.
 */
package com.dk.life.module.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *  首页列表
 */
public class RspListBean implements Serializable{

    @JSONField(name = "list")
    private ArrayList<LifeListItemBean> list;

    /**
     * Holds the paging state returned with this page; it stays null when the key is missing.
     */
    @JSONField(name = "paginator")
    private LifePaginatorBean paginator;
    public LifePaginatorBean getPaginator() {
        return paginator;
    }

    public void setPaginator(LifePaginatorBean paginator) {
        this.paginator = paginator;
    }

    public ArrayList<LifeListItemBean> getList() {
        return list;
    }

    public void setList(ArrayList<LifeListItemBean> list) {
        this.list = list;
    }
}
