/*
 * "My orders" page response: one page of LifeOrderItemsBean items plus the paginator for that
 * page. It has no teardown method, so items are released only when references are dropped.
 */
package com.dk.life.module.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *  我的订单页面
 */
public class RspMineOrderBean implements Serializable{

    /**
     * Typed as ArrayList, so setList rejects other List implementations at compile time.
     */
    @JSONField(name = "list")
    private ArrayList<LifeOrderItemsBean> list;

    @JSONField(name = "paginator")
    private LifePaginatorBean paginator;
    public LifePaginatorBean getPaginator() {
        return paginator;
    }

    public void setPaginator(LifePaginatorBean paginator) {
        this.paginator = paginator;
    }

    public ArrayList<LifeOrderItemsBean> getList() {
        return list;
    }

    public void setList(ArrayList<LifeOrderItemsBean> list) {
        this.list = list;
    }
}
