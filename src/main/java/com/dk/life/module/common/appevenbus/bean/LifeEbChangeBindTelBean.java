/*
 * Immutable event: the constructor stores the new phone number string and getTelNumber returns it
 * unchanged.
 */
package com.dk.life.module.common.appevenbus.bean;

/**
 * Event: the account is now bound to a new phone number.
 */
public class LifeEbChangeBindTelBean {

    private String telNumber;

    public LifeEbChangeBindTelBean(String telNumber) {
        this.telNumber = telNumber;
    }

    public String getTelNumber() {
        return telNumber;
    }
}
