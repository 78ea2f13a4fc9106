/*
 * Immutable event: the constructor keeps the typed password string as given and getPassWd hands it
 * back unchanged.
 */
package com.dk.life.module.common.appevenbus.bean;

/**
 * Event: the trade password typed in to pay.
 */
public class LifeEbCheckTreadPwBean {

    private String passWd;

    public LifeEbCheckTreadPwBean(String passWd) {
        this.passWd = passWd;
    }

    public String getPassWd() {
        return passWd;
    }
}
