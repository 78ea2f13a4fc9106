/*
 * Response for the user's reviews: one page of review items plus the paginator describing the
 * page.
 */
package com.dk.life.module.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * 评价返回
 */
public class RspMineCritiqueBean implements Serializable{

    @JSONField(name = "paginator")
    private LifePaginatorBean paginator;

    @JSONField(name = "list")
    private List<LifeMineCritiqueItemBean> list;

    /**
     * The paginator is dropped without a teardown of its own, and that happens even when list is
     * null. Each review item gets deinit before the list is nulled.
     */
    public void deinit() {
        paginator = null;
        if(list!=null){
            for(LifeMineCritiqueItemBean bean : list){
                bean.deinit();
            }
            list = null;
        }
    }

    public LifePaginatorBean getPaginator() {
        return paginator;
    }

    public void setPaginator(LifePaginatorBean paginator) {
        this.paginator = paginator;
    }

    public List<LifeMineCritiqueItemBean> getList() {
        return list;
    }

    public void setList(List<LifeMineCritiqueItemBean> list) {
        this.list = list;
    }
}
