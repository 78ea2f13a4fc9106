package com.zenrorel.module.thirauth.weibo;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.sdk.net.d;
import com.sina.weibo.sdk.net.f;

/**
 * Base for Weibo API calls that need the user's access token attached.
 */
public abstract class BaseWeiboRequest
{
    protected Context context;
    protected com.sina.weibo.sdk.a.b accessToken;
    protected String          appKey;

    private static final String logTag = BaseWeiboRequest.class.getName();

    public BaseWeiboRequest(Context context, String appKey, com.sina.weibo.sdk.a.b accessToken) {
        this.context = context;
        this.appKey = appKey;
        this.accessToken = accessToken;
    }

    /**
     * Sends an asynchronous request to Weibo with the access token added.
     *
     * @param url      weibo request url
     * @param paramter weibo request parameter
     * @param method   weibo request http method
     * @param listener request callback
     */
    protected void request(String url, f paramter, String method, d listener) {
        // Any missing argument, including a null token, logs and returns without calling the
        // listener, so a caller waiting on it is never told.
        if (null == accessToken || TextUtils.isEmpty(url) || null == paramter || TextUtils.isEmpty(method) || null == listener) {
            com.sina.weibo.sdk.utils.c.c(logTag, "Argument error!");
            return;
        }

        // Writes the token into the caller's parameter object, so that object gets changed by this
        // call.
        paramter.a("access_token", accessToken.c());
        com.sina.weibo.sdk.net.a requestAsync = new com.sina.weibo.sdk.net.a(context);
        requestAsync.a(url, paramter, method, listener);
    }
}
