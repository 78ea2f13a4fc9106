/*
 * Gathers a review before LifeApi.submitCritique turns it into request parameters. That call sends
 * star through String.valueOf, so 4.5f goes out as "4.5" and 4f as "4.0". The other fields go out
 * under their own names.
 */
package com.dk.life.module.common.bean;

import java.io.Serializable;

/**
 * A review to send; imgs holds the uploaded picture URLs comma-joined, anonymous is 0/1.
 */
public class LifeSendCritiqueBean implements Serializable {

    private String orderItemId;
    private float star;
    private String content;
    /**
     * An int rather than a boolean, so it is put into the parameters as 0 or 1 without conversion.
     */
    private int anonymous;
    private String imgs;

    public String getOrderItemId() {
        return orderItemId;
    }

    public void setOrderItemId(String orderItemId) {
        this.orderItemId = orderItemId;
    }

    public float getStar() {
        return star;
    }

    public void setStar(float star) {
        this.star = star;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(int anonymous) {
        this.anonymous = anonymous;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }
}
