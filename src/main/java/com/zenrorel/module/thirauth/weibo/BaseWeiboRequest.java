package com.zenrorel.module.thirauth.weibo;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.sina.weibo.sdk.utils.LogUtil;

/**
 * Base for Weibo API calls that need the user's access token attached.
 */
public abstract class BaseWeiboRequest
{
    protected Context context;
    protected Oauth2AccessToken accessToken;
    protected String          appKey;

    private static final String logTag = BaseWeiboRequest.class.getName();

    public BaseWeiboRequest(Context context, String appKey, Oauth2AccessToken accessToken) {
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
    protected void request(String url, WeiboParameters paramter, String method, RequestListener listener) {
        // Any missing argument, including a null token, logs and returns without calling the
        // listener, so a caller waiting on it is never told.
        if (null == accessToken || TextUtils.isEmpty(url) || null == paramter || TextUtils.isEmpty(method) || null == listener) {
            LogUtil.e(logTag, "Argument error!");
            return;
        }

        // Writes the token into the caller's parameter object, so that object gets changed by this
        // call.
        paramter.put("access_token", accessToken.getToken());
        AsyncWeiboRunner requestAsync = new AsyncWeiboRunner(context);
        requestAsync.requestAsync(url, paramter, method, listener);
    }
}
