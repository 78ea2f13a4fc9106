/*
 * Serializable holder for the order WeChat returns, mapped by fastjson. Each @JSONField name
 * matches a snake_case key of the JSON, which is why the field and accessor names keep those
 * underscores.
 */
package com.zenrorel.module.thirauth.pay.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * The WeChat order the server made for a payment.
 */
public class RspWxPayOrderInfo implements Serializable {

    /**
     * A key missing from the parsed JSON leaves its field null.
     */
    @JSONField(name = "appid")
    private String appid;
    @JSONField(name = "mch_id")
    private String mch_id;
    @JSONField(name = "nonce_str")
    private String nonce_str;
    /**
     * Other classes read this value through getPrepay_id; renaming the field or its annotation
     * changes which JSON key fills it.
     */
    @JSONField(name = "prepay_id")
    private String prepay_id;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getMch_id() {
        return mch_id;
    }

    public void setMch_id(String mch_id) {
        this.mch_id = mch_id;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public void setNonce_str(String nonce_str) {
        this.nonce_str = nonce_str;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public void setPrepay_id(String prepay_id) {
        this.prepay_id = prepay_id;
    }
}
