/*
 * Holds one String localPath from the constructor; setLocalPath can replace it, and no null check
 * is made.
 */
package com.dk.life.module.common.appevenbus.bean;

public class LifeEbUploadHeadBean {

    private String localPath;

    public void setLocalPath(String path) {
        this.localPath = path;
    }

    public LifeEbUploadHeadBean(String path) {
        this.localPath = path;
    }

    public String getLocalPath() {
        return localPath;
    }
}
