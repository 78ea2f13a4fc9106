/*
 * Immutable event: the constructor keeps the picked photo path string and getPath returns it
 * unchanged.
 */
package com.dk.life.module.common.appevenbus.bean;

/**
 * Event: the local path of an identity photo picked for upload.
 */
public class LifeEbUploadIdentityBean {

    private String path;

    public LifeEbUploadIdentityBean(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
