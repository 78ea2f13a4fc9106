/*
 * Carries the single "url" value of an upload reply, parsed by fastjson; a reply without it leaves
 * url null.
 */
package com.dk.life.module.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Reply to an image upload: the URL of the stored picture.
 */
public class RspUploadBean implements Serializable {

    @JSONField(name = "url")
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
