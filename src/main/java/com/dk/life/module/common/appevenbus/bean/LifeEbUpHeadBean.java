/*
 * Holds a single String path, which the constructor sets and setPath can later replace.
 */
package com.dk.life.module.common.appevenbus.bean;

public class LifeEbUpHeadBean {

    private String path;

    public void setPath(String path) {
        this.path = path;
    }

    public LifeEbUpHeadBean(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
