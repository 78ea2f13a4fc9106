/*
 * Order status response wrapping one LifeOrderStatusBean from the JSON key "order".
 */
package com.dk.life.module.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 *  订单状态
 */
public class RspOrderStatusBean implements Serializable{

    @JSONField(name = "order")
    private LifeOrderStatusBean order;

    /**
     * Calls deInit on the order before dropping it; a second call does nothing because order is
     * then null.
     */
    public void deinit() {
        if(order!=null){
            order.deInit();
            order = null;
        }
    }

    public LifeOrderStatusBean getOrder() {
        return order;
    }

    public void setOrder(LifeOrderStatusBean order) {
        this.order = order;
    }
}
