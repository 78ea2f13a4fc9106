/*
 * Sends one GET to Weibo's users/show endpoint for a given uid. The app key, access token and
 * request method come from BaseWeiboRequest, and the answer goes to the caller's RequestListener.
 */
package com.zenrorel.module.thirauth.weibo;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * Reads a Weibo user's public profile (users/show).
 */
public class WeiboUserInfoClient extends BaseWeiboRequest {
    private static final String USERS_SHOW_URL = "https://api.weibo.com/2/users/show.json";

    public WeiboUserInfoClient(Context context, String appKey, Oauth2AccessToken accessToken) {
        super(context, appKey, accessToken);
    }

    public void requestUserInfo(long uid, RequestListener listener) {
        WeiboParameters params = new WeiboParameters(appKey);
        // The uid is sent as its decimal string, which is the only parameter added to the app key.
        params.put("uid", String.valueOf(uid));
        request(USERS_SHOW_URL, params, "GET", listener);
    }
}
