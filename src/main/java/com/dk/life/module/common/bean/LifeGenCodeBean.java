/*
 * Plain serializable holder for three strings: a QR token, a QR code number and an sfName, each
 * read and written through its own getter and setter with no checks or conversion.
 */
package com.dk.life.module.common.bean;

import java.io.Serializable;

public class LifeGenCodeBean implements Serializable {

    private String qrToken;
    private String qrCodeNo;
    private String sfName;

    public String getQrToken() {
        return qrToken;
    }

    public void setQrToken(String qrToken) {
        this.qrToken = qrToken;
    }

    public String getQrCodeNo() {
        return qrCodeNo;
    }

    public void setQrCodeNo(String qrCodeNo) {
        this.qrCodeNo = qrCodeNo;
    }

    public String getSfName() {
        return sfName;
    }

    public void setSfName(String sfName) {
        this.sfName = sfName;
    }
}
