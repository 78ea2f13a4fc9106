/*
 * Shares a web page to Weibo through one kept share API. createWeiboApi must run first, because it
 * builds and registers the API and caches whether the Weibo app is installed and which API level
 * it supports. share then asks the login manager for an access token. Only when the token's
 * session is valid and the app's API level is high enough does it send a multi-message whose media
 * is a web page built from the bean. Each failure, error or cancel path posts a LifeEbShareinBean
 * event instead.
 */
package com.zenrorel.module.thirauth.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.dk.frame.even.EventBus;
import com.dk.frame.utils.ToastUtils;
import com.zenrorel.crypto.log.AppLogger;
import com.zenrorel.module.thirauth.ThirAuthConfig;
import com.zenrorel.module.thirauth.login.ThirdAuthLoginManager;
import com.zenrorel.module.thirauth.login.bean.RspWeiboToken;
import com.zenrorel.module.thirauth.login.callback.Callback;
import com.zenrorel.module.thirauth.sharein.bean.LifeEbShareinBean;
import com.zenrorel.module.thirauth.sharein.bean.LifeShareBean;
import com.zenrorel.thirdauth.R;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;

public class WeiboShareManager {
    /**
     * Created lazily on the first getInstance call and shared afterward, so the API and the cached
     * install state outlive a single activity.
     */
    private static WeiboShareManager instance;

    private IWeiboShareAPI shareApi = null;
     private boolean weiboInstalled;
    private int               supportApiLevel;

    public static WeiboShareManager getInstance()
    {
        if (instance == null)
        {
            instance = new WeiboShareManager();
        }
        return instance;
    }

    /**
     * Calling this again replaces the kept API and refreshes the cached install flag and API
     * level.
     */
    public IWeiboShareAPI createWeiboApi(Activity activity, Bundle savedInstanceState,String appKey,IWeiboHandler.Response response)
    {
        boolean regitser;
        shareApi = WeiboShareSDK.createWeiboAPI(activity, appKey);
        regitser = shareApi.registerApp();
        // A non-null saved state means the activity is being recreated, so the response carried by
        // its current intent is passed on to the handler.
        if (savedInstanceState != null)
            shareApi.handleWeiboResponse(activity.getIntent(),response);

        weiboInstalled = shareApi.isWeiboAppInstalled();
        supportApiLevel = shareApi.getWeiboAppSupportAPI();
        AppLogger.log(ThirAuthConfig.TAG, "WBShareManager -> createWeiboAPI : isInstalledWeibo=" + weiboInstalled + " supportApiLevel=" + supportApiLevel+" regitser="+regitser);
        return shareApi;
    }

    public void handleIntent(Intent intent,IWeiboHandler.Response response)
    {
        // Before createWeiboApi has run there is no API, and the intent is ignored.
        if (shareApi != null)
            shareApi.handleWeiboResponse(intent,response);
    }
    public void share(final Activity activity,final LifeShareBean bean)
    {
        // If createWeiboApi has not run, share returns quietly with no toast and no event.
        if (shareApi == null)
            return;

        // Relies on the install flag cached when createWeiboApi ran, not on a fresh check.
        if (!weiboInstalled)
        {
            ToastUtils.show(activity,activity.getString(R.string.weibo_err_weibo_notinstalled));
            return;
        }


        // Token errors, invalid sessions and too-low API support post event 2, a cancelled token
        // request posts event 3, and onStatus only logs.
        Callback callback = new Callback<RspWeiboToken>() {
            @Override
            public void onSuccess(RspWeiboToken rspWeiboToken) {
                AppLogger.log(ThirAuthConfig.TAG, "WBShareManager -> share -> weiboReqAccessToken -> onSuccess");

                if (!rspWeiboToken.getAccessToken().isSessionValid())//if accesstoken is not valid
                {
                    ToastUtils.show(activity,activity.getString(R.string.weibo_err_weibo_valid));
                    EventBus.getDefault().post(new LifeEbShareinBean(2));
                } else {
                    // Sharing needs both isWeiboAppSupportAPI() and an API level of at least 10351; a lower
                    // level counts as an SDK failure and posts event 2.
                    if (shareApi.isWeiboAppSupportAPI() && supportApiLevel >= 10351) {
                        sendMessage(activity,bean);
                    } else {
                        ToastUtils.show(activity,activity.getString(R.string.weibo_err_weibo_sdk_valid));
                        EventBus.getDefault().post(new LifeEbShareinBean(2));
                    }
                }
            }

            @Override
            public void onStatus(int status) {
                AppLogger.log(ThirAuthConfig.TAG, "WBShareManager -> share -> weiboReqAccessToken -> onStatus");
            }

            @Override
            public void onError(int errorCode, String message) {
                AppLogger.log(ThirAuthConfig.TAG, "WBShareManager -> share -> weiboReqAccessToken -> onError");
                EventBus.getDefault().post(new LifeEbShareinBean(2));
            }

            @Override
            public void onCancel() {
                AppLogger.log(ThirAuthConfig.TAG, "WBShareManager -> share -> weiboReqAccessToken -> onCancel");
                EventBus.getDefault().post(new LifeEbShareinBean(3));
            }
        };
        ThirdAuthLoginManager.getInstance().requestWeiboAccessToken(activity, callback);
    }

    private void sendMessage(Activity activity,LifeShareBean bean)
    {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        weiboMessage.mediaObject = buildWebpageObject(activity,bean);

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the request's transaction string.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        boolean ret = shareApi.sendRequest(activity, request);

        AppLogger.log(ThirAuthConfig.TAG, "WBShareManager -> senMsg -> sendRequest : ret= " + ret);
    }

    private WebpageObject buildWebpageObject(Context context,LifeShareBean bean) {
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = bean.getTitle();
        mediaObject.description = bean.getDescription();


        Bitmap bitmap = null;
        // A non-zero resource id takes priority over a bitmap set on the bean. With neither, a
        // toast is shown and null is returned, which leaves the message's media object null.
        if (bean.getImgId()!= 0) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), bean.getImgId());
        }else if (bean.getBitmap() != null) {
            bitmap = bean.getBitmap();
        }else{
            ToastUtils.show(context,context.getString(R.string.sharein_err_param));
            return null;
        }
        mediaObject.setThumbImage(bitmap);

        // The action URL is set only for a non-empty link and is otherwise left unset.
        if (!TextUtils.isEmpty(bean.getLinkUrl()))
            mediaObject.actionUrl = bean.getLinkUrl();

        return mediaObject;
    }


}
