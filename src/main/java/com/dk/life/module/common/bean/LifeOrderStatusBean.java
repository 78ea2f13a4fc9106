/*
 * Status bean filled by fastjson from one int key; it reads 0 when the key is absent, which
 * differs from the paid value 4.
 */
package com.dk.life.module.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * State of an order (RspOrderStatusBean "order"); 4 is paid.
 */
public class LifeOrderStatusBean implements Serializable {

    @JSONField(name = "status")
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void deInit() {
    }
}
