/*
 * Fetches the home page function data from a fixed endpoint. A single shared instance, created
 * lazily by getInstance, sends a request whose common parameters carry the value 201 and the
 * current user's token. It parses the raw JSON body into RspHomeFunc and relays success, failure
 * and the finishing call to the caller's JsonCallback, skipping each relay when that callback is
 * null.
 */
package com.dk.life.module.home.network;

import android.content.Context;

import com.dk.frame.dkhttp.DKHttpJsonCallBack;
import com.dk.frame.dkhttp.HttpRequestManager;
import com.dk.frame.dkhttp.JsonCallback;
import com.dk.frame.http.RequestParams;
import com.dk.frame.json.JsonHelper;
import com.dk.life.module.common.network.RequestHelper;
import com.dk.life.module.common.user.LifeUserManager;
import com.dk.life.module.home.bean.RspHomeFunc;

public class HomeFunctionApi {
    private static HomeFunctionApi instance = null;

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both passed the outer test from each creating an instance.
     */
    public static HomeFunctionApi getInstance() {
        if (null == instance) {
            synchronized (HomeFunctionApi.class) {
                if (null == instance) {
                    instance = new HomeFunctionApi();
                }
            }
        }
        return instance;
    }

    public void fetchHomeFunc(Context context, final JsonCallback<RspHomeFunc> cb) {
        String url = "https://api.lifeapp.example/ws/client/homepage/function";
        RequestParams params = new RequestParams();
        String token = LifeUserManager.getInstance().getUserInfo(context).getToken();
        RequestHelper.buildCommonParams(context, params, 201, token);
        HttpRequestManager.getInstance().request(context, url, params, new DKHttpJsonCallBack<RspHomeFunc>() {
            @Override
            protected RspHomeFunc parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // isFailure is ignored, so failure bodies are parsed the same way and onFailure
                // may receive a parsed RspHomeFunc.
                return JsonHelper.getInstance().fromJson(rawJsonData, RspHomeFunc.class);
            }

            @Override
            public void onSuccess(int statusCode, RspHomeFunc response) {
                if (null != cb) {
                    cb.onSuccess(statusCode, response);
                }
            }

            @Override
            public void onFailure(int httpCode, int statusCode, RspHomeFunc response, String msg) {
                if (null != cb) {
                    cb.onFailure(httpCode, statusCode, response, msg);
                }
            }

            @Override
            public void onFinishOff() {
                if (null != cb) {
                    cb.onFinishOff();
                }
            }
        });
    }
}
