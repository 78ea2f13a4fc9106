/*
 * Serializable description of one share. The only constructor fixes type to 6 and sets the text,
 * the link and a remote image with its thumbnail size. The other image sources can be added later
 * through setters. imgLocatPath and type have no setters, so every instance made here keeps type 6
 * and a null imgLocatPath.
 */
package com.zenrorel.module.thirauth.sharein.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * What is shared. type picks the payload: 1 text, 2 image, 3 text+image, 4 text+url,
 * 5 image+url, 6 image+text+url. The picture is imgId (a resource), imgLocatPath, bitmap
 * (not kept when serialized) or imgUrl (downloaded first).
 */
public class LifeShareBean implements Serializable {

    private int type;
    private String title;
    private String description;
    private String linkUrl;
    private String imgUrl;
    private int imgId;
    private String imgLocatPath;
    /**
     * Transient, so a copy that was serialized and read back has a null bitmap even when one had
     * been set.
     */
    private transient Bitmap bitmap;
    /**
     * Width and height are set only by the constructor, and nothing checks that they are positive.
     */
    private int dstWidth;
    private int dstHeight;

    /**
     * Picture, text and link: type 6; the thumbnail is dstWidth x dstHeight.
     */
    public LifeShareBean(String title, String description, String imgUrl, int dstWidth, int dstHeight, String linkUrl) {
        this.type = 6;
        this.title = title;
        this.description = description;
        this.imgUrl = imgUrl;
        this.dstWidth = dstWidth;
        this.dstHeight = dstHeight;
        this.linkUrl = linkUrl;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public String getImgLocatPath() {
        return imgLocatPath;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getDstWidth() {
        return dstWidth;
    }

    public int getDstHeight() {
        return dstHeight;
    }
}
