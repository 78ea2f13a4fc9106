/*
 * Immutable event pairing a slot index with that picture's local path, so a receiver can match the
 * removed picture by either value.
 */
package com.dk.life.module.common.appevenbus.bean;

/**
 * Event: the picture of slot index (at localPath) was removed from a review.
 */
public class LifeEbUploadSendCritiqueDelBean {

    private int index;
    private String localPath;

    public LifeEbUploadSendCritiqueDelBean(int index, String localPath) {
        this.index = index;
        this.localPath = localPath;
    }

    public int getIndex() {
        return index;
    }

    public String getLocalPath() {
        return localPath;
    }
}
