/*
 * Holds the update offer from a version check. apkUrl, isForce and prompt come from the reply
 * through fastjson, while apkFile has no annotation and is set only through its setter.
 */
package com.dk.life.module.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * A newer version (RspVersionCheckBean "verInfo"); isForce 1 means it must be installed.
 * apkFile is the local path, set after the download.
 */
public class LifeVersionInfoBean implements Serializable {

    @JSONField(name = "apkUrl")
    private String apkUrl;
    @JSONField(name = "isForce")
    private int isForce;
    @JSONField(name = "prompt")
    private String prompt;
    /**
     * No JSON key maps here, so a freshly parsed bean holds null until setApkFile runs. Readers
     * must treat null as not yet downloaded.
     */
    private String apkFile;

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public int getIsForce() {
        return isForce;
    }

    public void setIsForce(int isForce) {
        this.isForce = isForce;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public String getApkFile() {
        return apkFile;
    }

    public void setApkFile(String apkFile) {
        this.apkFile = apkFile;
    }
}
