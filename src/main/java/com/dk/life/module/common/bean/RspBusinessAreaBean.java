/*
 * Business-area list response, parsed from the JSON key "bList" into list.
 */
package com.dk.life.module.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * 商圈列表返回
 */
public class RspBusinessAreaBean implements Serializable{

    @JSONField(name = "bList")
    private List<LifeBusinessAreaBean> list;

    public List<LifeBusinessAreaBean> getList() {
        return list;
    }

    public void setList(List<LifeBusinessAreaBean> list) {
        this.list = list;
    }

    /**
     * Calls destory on every area, then nulls the list. A second call does nothing because of the
     * null check, and a null element would throw.
     */
    public void destory() {
       if(list!=null){
           for(LifeBusinessAreaBean bean: list){
               bean.destory();
           }
           list = null;
       }
    }
}
