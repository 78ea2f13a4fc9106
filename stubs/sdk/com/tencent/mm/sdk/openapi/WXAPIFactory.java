// Stand-in of the WeChat open SDK's WXAPIFactory (com.tencent.mm.sdk), not the SDK. Its IWXAPI
// contacts nothing: WeChat counts as not installed, so sign-in, share and pay stop there.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
    private static volatile boolean appInstalled = false;
    private static volatile BaseReq lastReq;

    // Test switch only (nothing in the app calls it): makes WeChat count as installed, so that
    // sendReq accepts a request and keeps it for getLastReq().
    public static void setWXAppInstalled(boolean installed) {
        appInstalled = installed;
    }

    // Test read-out: the last request accepted by sendReq, or null.
    public static BaseReq getLastReq() {
        return lastReq;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                return appInstalled;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!appInstalled) {
                    return false;
                }
                lastReq = req;
                return true;
            }
        };
    }
}
