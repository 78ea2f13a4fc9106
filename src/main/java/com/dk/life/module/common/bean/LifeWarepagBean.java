/*
 * Wraps one goods-package group: an id taken from the JSON key "goodsCategory" and its list of
 * items. deinit tears the items down.
 */
package com.dk.life.module.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * 商品包
 */
public class LifeWarepagBean implements Serializable{

    /**
     * The field name differs from the JSON key: the value comes from "goodsCategory", not "id".
     */
    @JSONField(name = "goodsCategory")
    private int id;


    @JSONField(name = "list")
    private List<LifeWarepagItemBean> list;

    /**
     * Each item gets deinit before the list is dropped. A null element would throw, and a repeat
     * call does nothing because list is then null.
     */
    public void deinit() {
        if(list!=null){
            for(LifeWarepagItemBean bean : list){
                bean.deinit();
            }
            list = null;
        }

    }

    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public List<LifeWarepagItemBean> getList() {
        return list;
    }
    public void setList(List<LifeWarepagItemBean> list) {
        this.list = list;
    }

}
