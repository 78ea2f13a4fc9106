/*
 * Immutable event holding a single int type code, fixed at construction.
 */
package com.dk.life.module.common.appevenbus.bean;

/**
 * Event: an address was added (1) or modified (2).
 */
public class LifeEbAddressBean {

    private int type;

    public LifeEbAddressBean(int type) {
        this.type = type;
    }
}
