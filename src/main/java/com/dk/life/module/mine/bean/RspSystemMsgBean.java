/*
 * Pairs the paging data with the messages of one page, both filled by fastjson from the keys
 * paginator and list. Unlike the other beans here it does not implement Serializable.
 */
package com.dk.life.module.mine.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.dk.life.module.common.bean.LifePaginatorBean;

import java.util.ArrayList;

/**
 * 系统消息列表: one page of messages and its paging data.
 */
public class RspSystemMsgBean {

    @JSONField(name = "paginator")
    private LifePaginatorBean paginator;

    @JSONField(name = "list")
    private ArrayList<LifeSystemMsgBean> list;

    public LifePaginatorBean getPaginator() {
        return paginator;
    }

    public void setPaginator(LifePaginatorBean paginator) {
        this.paginator = paginator;
    }

    public ArrayList<LifeSystemMsgBean> getList() {
        return list;
    }

    public void setList(ArrayList<LifeSystemMsgBean> list) {
        this.list = list;
    }
}
