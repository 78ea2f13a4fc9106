/*
 * Category list response holding LifeCategoryBean items from the JSON key "list".
 */
package com.dk.life.module.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 *  分类
 */
public class RspLifeCategory implements Serializable{

    @JSONField(name = "list")
    private List<LifeCategoryBean> list;

    /**
     * Tears down each category with deinit, then nulls the list. A null element would throw a
     * NullPointerException, and a repeat call does nothing.
     */
    public void deinit() {
        if(list!=null){
            for(LifeCategoryBean bean : list){
                bean.deinit();
            }
            list = null;
        }

    }

    public List<LifeCategoryBean> getList() {
        return list;
    }

    public void setList(List<LifeCategoryBean> list) {
        this.list = list;
    }
}
