/*
 * Stands for one picture slot while a review is written. The order item it belongs to is fixed at
 * construction, while the local file path and the sel flag are set afterwards through setters.
 * deinit nulls both strings.
 */
package com.dk.life.module.common.bean;

import java.io.Serializable;

/**
 * One picture slot of a review being written.
 */
public class LifeSendCritiqueGvItemBean implements Serializable {

    private String orderItemId;
    private String localPath;
    private boolean sel;

    public LifeSendCritiqueGvItemBean(String orderItemId) {
        this.orderItemId = orderItemId;
    }

    public String getOrderItemId() {
        return orderItemId;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public boolean isSel() {
        return sel;
    }

    public void setSel(boolean sel) {
        this.sel = sel;
    }

    public void deinit() {
        orderItemId = null;
        localPath = null;
    }
}
