/*
 * Parses a JSON response body into RspGlsDetailsBean and relays each success, failure and finish
 * event unchanged to an optional JsonCallback. When that callback is null, the parsed result and
 * all events are dropped.
 */
package com.dk.life.module.common.network;

import com.dk.frame.dkhttp.DKHttpJsonCallBack;
import com.dk.frame.dkhttp.JsonCallback;
import com.dk.frame.json.JsonHelper;
import com.dk.life.module.common.bean.RspGlsDetailsBean;

/**
 * RspGlsDetailsBean 请求回调，转发给外部回调
 */
class GlsDetailsCallback extends DKHttpJsonCallBack<RspGlsDetailsBean> {
    final JsonCallback callback;

    GlsDetailsCallback(JsonCallback callback) {
        this.callback = callback;
    }

    @Override
    protected RspGlsDetailsBean parseResponse(String data, boolean isFailure) throws Throwable {
        // Ignores isFailure, so a failure body is parsed the same way and its bean is passed to
        // onFailure.
        return JsonHelper.getInstance().fromJson(data, RspGlsDetailsBean.class);
    }

    @Override
    public void onSuccess(int statusCode, RspGlsDetailsBean rspData) {
        if (null != callback) {
            callback.onSuccess(statusCode, rspData);
        }
    }

    @Override
    public void onFailure(int httpCode, int statusCode, RspGlsDetailsBean rspData, String msg) {
        if (null != callback) {
            callback.onFailure(httpCode, statusCode, rspData, msg);
        }
    }

    @Override
    public void onFinishOff() {
        if (null != callback) {
            callback.onFinishOff();
        }
    }
}
