/*
 * Pairs a String localPath with an int index. Both are set in the constructor, and each can be
 * replaced by its setter.
 */
package com.dk.life.module.common.appevenbus.bean;

public class LifeEbUploadSendCritiqueAddBean {

    private String localPath;

    public void setLocalPath(String path) {
        this.localPath = path;
    }

    public LifeEbUploadSendCritiqueAddBean(String path , int index) {
        this.localPath = path;
        this.index = index;
    }

    public String getLocalPath() {
        return localPath;
    }

    /**
     * index is stored as given, and no bounds check is made on it.
     */
    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
