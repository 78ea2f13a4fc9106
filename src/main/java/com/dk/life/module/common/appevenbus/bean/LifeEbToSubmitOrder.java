/*
 * Holds an int type code, a String name and an int id. All three are given to the constructor, and
 * each can be replaced by its setter.
 */
package com.dk.life.module.common.appevenbus.bean;

import java.io.Serializable;

/**
 * Implementing Serializable lets Java serialization write instances; the two ints and one String
 * need no custom handling.
 */
public class LifeEbToSubmitOrder implements Serializable {
    private int evenType;
    private String serName;
    private int serId;

    public LifeEbToSubmitOrder(int evenType, String serName , int serId) {
        this.evenType = evenType;
        this.serName = serName;
        this.serId = serId;
    }

    public int getEvenType() {
        return evenType;
    }

    public void setEvenType(int evenType) {
        this.evenType = evenType;
    }

    public String getSerName() {
        return serName;
    }

    public void setSerName(String serName) {
        this.serName = serName;
    }

    public int getSerId() {
        return serId;
    }

    public void setSerId(int serId) {
        this.serId = serId;
    }
}
