/*
 * Holds one message's title, date and body as plain strings; RspSystemMsgBean carries a page of
 * them.
 */
package com.dk.life.module.mine.bean;

import java.io.Serializable;

/**
 * One system message.
 */
public class LifeSystemMsgBean implements Serializable {

    private String title;
    /**
     * The date stays text as received; nothing here parses or validates it.
     */
    private String date;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Nulls all three fields; every getter returns null afterwards.
     */
    public void deinit() {
        title = null;
        date = null;
        content = null;
    }
}
