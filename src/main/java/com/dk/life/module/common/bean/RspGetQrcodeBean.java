/*
 * Holds the two strings the server returns for an order's code, qrCodeNo and qrToken.
 * LifeApi.scanQrCode sends the same pair under the same names, so the two travel together.
 */
package com.dk.life.module.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Reply with the code that lets a ticket be used.
 */
public class RspGetQrcodeBean implements Serializable {

    @JSONField(name = "qrCodeNo")
    private String qrCodeNo;
    @JSONField(name = "qrToken")
    private String qrToken;

    public String getQrCodeNo() {
        return qrCodeNo;
    }

    public void setQrCodeNo(String qrCodeNo) {
        this.qrCodeNo = qrCodeNo;
    }

    public String getQrToken() {
        return qrToken;
    }

    public void setQrToken(String qrToken) {
        this.qrToken = qrToken;
    }
}
