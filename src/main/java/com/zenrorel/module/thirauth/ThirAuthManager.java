/*
 * Holds one shared set of third-party SDK handles and two boolean flags for the app. init creates
 * each handle only when its config switch is on, so a getter returns null for a disabled platform
 * or before init has run. The flag methods just set or clear state, and only wxShareinFlag can be
 * read back, through isWxShareinFlag.
 */
package com.zenrorel.module.thirauth;

import android.content.Context;

import com.zenrorel.crypto.log.AppLogger;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.sina.weibo.sdk.auth.AuthInfo;

public class ThirAuthManager {
    /**
     * Created lazily on the first getInstance call and returned on every later call.
     */
    private static ThirAuthManager instance;

    private IWXAPI            wxApi;
    private IWXAPI            wxApiSecondary;
    private Tencent           tencentApi;
    private AuthInfo weiboApi;
    private boolean wxReqFlag = false;
    private boolean wxShareinFlag = false;

    public static ThirAuthManager getInstance()
    {
        if (instance == null)
            instance = new ThirAuthManager();

        return instance;
    }

    public IWXAPI getWxApi()
    {
        return wxApi;
    }

    public IWXAPI getWxApiSecondary()
    {
        return wxApiSecondary;
    }

    public Tencent getTencentApi()
    {
        return tencentApi;
    }

    public void init(Context context)
    {
        AppLogger.log(ThirAuthConfig.TAG, "MWThirAuthManager -> init ");

        // The QQ handle is given the application context rather than the context passed in.
        if (ThirAuthConfig.TENCENT_ENABLED)
            tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());

        // Both WeChat handles use the same app id. The primary one passes true as the third
        // argument, while the secondary one uses the two-argument factory call.
        if (ThirAuthConfig.WX_ENABLED)
            wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);

        if (ThirAuthConfig.WX_SECONDARY_ENABLED)
            wxApiSecondary = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");

        if (ThirAuthConfig.PLACEHOLDER_ENABLED) {

        }

        if (ThirAuthConfig.WEIBO_ENABLED) {

            // Builds the Weibo auth info from the app key, the redirect URL and a comma-separated
            // list of requested scopes.
            weiboApi = new AuthInfo(context, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write;");
        }


    }

    public AuthInfo getWeiboApi()
    {
        return weiboApi;
    }

    /**
     * wxReqFlag is written only here and in clearWxReqFlag, and nothing in this class reads it.
     */
    public void setWxReqFlag()
    {
        AppLogger.log(ThirAuthConfig.TAG, "MWThirAuthManager -> setWxReqFlag ");
        wxReqFlag = true;
    }

    public void clearWxReqFlag()
    {
        AppLogger.log(ThirAuthConfig.TAG, "MWThirAuthManager -> clearWxReqFlag ");
        wxReqFlag = false;
    }

    public boolean isWxShareinFlag()
    {
        AppLogger.log(ThirAuthConfig.TAG, "MWThirAuthManager -> isWxShareinFlag : mWxShareinFlag=" + wxShareinFlag);
        return wxShareinFlag;
    }

    public void setWxShareinFlag()
    {
        AppLogger.log(ThirAuthConfig.TAG, "MWThirAuthManager -> setWxShareinFlag ");
        wxShareinFlag = true;
    }

    public void clearWxShareinFlag()
    {
        AppLogger.log(ThirAuthConfig.TAG, "MWThirAuthManager -> clearWxShareinFlag ");
        wxShareinFlag = false;
    }


}
