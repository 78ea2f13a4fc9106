/*
 * Immutable event holding the picked date as three separate strings; callers that need numbers or
 * zero-padding must convert them, since the constructor stores each value exactly as given.
 */
package com.dk.life.module.common.appevenbus.bean;

/**
 * Event: a date was picked (year, month, day as unpadded strings).
 */
public class LifeEbSelYmd {

    private String year;
    private String month;
    private String day;

    public LifeEbSelYmd(String year, String month, String day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public String getYear() {
        return year;
    }

    public String getMonth() {
        return month;
    }

    public String getDay() {
        return day;
    }
}
