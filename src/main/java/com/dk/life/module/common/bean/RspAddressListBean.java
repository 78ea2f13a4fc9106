/*
 * Response wrapper carrying only the address list from the JSON key "list"; a response without
 * that key leaves it null, so callers check before iterating.
 */
package com.dk.life.module.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * 地址列表返回
 */
public class RspAddressListBean implements Serializable {

    @JSONField(name = "list")
    private List<LifeAddressBean> list;

    public List<LifeAddressBean> getList() {
        return list;
    }

    public void setList(List<LifeAddressBean> list) {
        this.list = list;
    }
}
