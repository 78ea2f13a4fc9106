/*
 * Notice bean filled by fastjson with a title and its content text, both plain strings with
 * accessors.
 */
package com.dk.life.module.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * One notice of a goods item ("notice").
 */
public class LifePackageNoticeBean implements Serializable {

    @JSONField(name = "title")
    private String title;
    @JSONField(name = "content")
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Nulls both strings, after which either getter returns null.
     */
    public void deinit() {
        title = null;
        content = null;
    }
}
