/*
 * Describes one request to the picture screen as plain fields set on the client: the upload type,
 * a size limit, a name, a target width and height, and a pass-through int. It has no JSON mapping;
 * being Serializable lets it travel between screens. maxSize is a long, so limits beyond the int
 * range fit.
 */
package com.dk.life.module.common.bean;

import java.io.Serializable;

/**
 * What the picture screen is opened for: type 1 head, 2 review picture, 3 identity photo;
 * param is handed back (the slot index).
 */
public class LifeUploadBean implements Serializable {

    private int type;
    private long maxSize;
    private String name;
    private int width;
    private int height;
    private int param;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getParam() {
        return param;
    }

    public void setParam(int param) {
        this.param = param;
    }
}
