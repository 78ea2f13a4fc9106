// Stand-in of the Weibo SDK's WeiboShareSDK (com.sina.weibo.sdk.api.share), not the SDK. Its share
// API contacts nothing: the Weibo app counts as not installed (unless a test says otherwise, when
// its sign-in then answers "cancelled") and no request is sent.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {
    private static volatile boolean appInstalled = false;

    // Test switch only (nothing in the app calls it): makes the Weibo app count as installed, with
    // an API level that supports sharing.
    public static void setWeiboAppInstalled(boolean installed) {
        appInstalled = installed;
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return false;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
                // Never calls response.onResponse; the SDK reads the share result from the intent
                // and passes it there.
                return false;
            }

            @Override
            public boolean isWeiboAppInstalled() {
                return appInstalled;
            }

            @Override
            public int getWeiboAppSupportAPI() {
                return appInstalled ? 10351 : 0;
            }

            @Override
            public boolean isWeiboAppSupportAPI() {
                return appInstalled;
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request) {
                return false;
            }
        };
    }
}
