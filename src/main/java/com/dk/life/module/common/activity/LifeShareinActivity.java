/*
 * Presents share targets for a LifeShareBean from the intent and routes each tap to
 * LifeShareManager. The WeChat, WeChat-moments and Weibo buttons first download the bean's image
 * URL asynchronously. They share the downloaded Bitmap, or fall back to the launcher icon resource
 * when the download fails. QQ and QZone share without downloading. Results return by three routes:
 * LifeEbShareinBean events on the EventBus, onActivityResult, and the IWeiboHandler.Response
 * callback reached through onNewIntent. Each route closes the screen for success or cancel. The
 * activity registers with EventBus in initViews and unregisters in onDestroy.
 */
package com.dk.life.module.common.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.dk.communal.activity.BaseActivity;
import com.dk.communal.utils.ImageHelper;
import com.dk.frame.even.EventBus;
import com.dk.frame.utils.ToastUtils;
import com.dk.life.module.common.R;
import com.zenrorel.crypto.log.AppLogger;
import com.zenrorel.module.thirauth.ThirAuthConfig;
import com.zenrorel.module.thirauth.login.ThirdAuthLoginManager;
import com.zenrorel.module.thirauth.login.callback.IThirAuthCallBack;
import com.zenrorel.module.thirauth.sharein.LifeShareManager;
import com.zenrorel.module.thirauth.sharein.bean.LifeEbShareinBean;
import com.zenrorel.module.thirauth.sharein.bean.LifeShareBean;
import com.zenrorel.module.thirauth.weibo.WeiboShareManager;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * Describe:分享
 */

public class LifeShareinActivity extends BaseActivity implements IThirAuthCallBack, IWeiboHandler.Response {

    /**
     * Held so the download callbacks, which run after the click handler returns, can still pass a
     * Context to the share manager.
     */
    private Context context;
    /**
     * Mutated in place by each button before sharing, so image fields set by one tap stay on the
     * bean for the next tap. For example, the WeChat paths clear imgUrl, and a later tap on this
     * screen starts from that cleared value.
     */
    private LifeShareBean shareBean;

    @Override
    public boolean isToolBarShown() {
        return false;
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public boolean isCustomBackground() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sharein_ly;
    }

    @Override
    public void initViews(View containerView) {
        context = this;
        // Registering before any share is started lets the result event posted from the share flow
        // reach onEventMainThread; it pairs with unregister in onDestroy.
        EventBus.getInstance().register(this);
        shareBean = (LifeShareBean) getIntent().getSerializableExtra("ACT_BEAN_EXTRAS_KEY");


        containerView.findViewById(R.id.sharein_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        containerView.findViewById(R.id.sharein_icon_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image is fetched first because the WeChat share is handed a Bitmap; the
                // share call itself waits in the callback until the download either succeeds or
                // fails.
                ImageHelper.getInstance().downloadBitmapAsync(shareBean.getImgUrl(), new ImageHelper.ImageLoadCallback() {
                    @Override
                    public void onSuccess(String imageUrl, Bitmap bitmap) {
                        // Image id 0 and a null URL leave the downloaded bitmap as the only image
                        // source on the bean.
                        shareBean.setImgId(0);
                        shareBean.setImgUrl(null);
                        shareBean.setBitmap(bitmap);
                        LifeShareManager.getInstance().shareToWx(context, shareBean);
                    }

                    @Override
                    public void onFailure(String imageUrl, String errMsg) {
                        // On download failure the launcher icon resource takes the image's place,
                        // so the share still goes ahead.
                        shareBean.setImgId(R.mipmap.launcher_icon);
                        shareBean.setImgUrl(null);
                        shareBean.setBitmap(null);
                        LifeShareManager.getInstance().shareToWx(context, shareBean);
                    }
                });
            }
        });
        containerView.findViewById(R.id.sharein_icon_wx_quan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same download-then-share flow as the WeChat button, ending in shareToWxLine.
                ImageHelper.getInstance().downloadBitmapAsync(shareBean.getImgUrl(), new ImageHelper.ImageLoadCallback() {
                    @Override
                    public void onSuccess(String imageUrl, Bitmap bitmap) {
                        shareBean.setImgId(0);
                        shareBean.setImgUrl(null);
                        shareBean.setBitmap(bitmap);
                        LifeShareManager.getInstance().shareToWxLine(context, shareBean);
                    }

                    @Override
                    public void onFailure(String imageUrl, String errMsg) {
                        shareBean.setImgId(R.mipmap.launcher_icon);
                        shareBean.setImgUrl(null);
                        shareBean.setBitmap(null);
                        LifeShareManager.getInstance().shareToWxLine(context, shareBean);
                    }
                });
            }
        });
        containerView.findViewById(R.id.sharein_icon_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // QQ and QZone skip the download: clearing the image id and bitmap leaves the
                // bean's image URL as its only image field.
                shareBean.setImgId(0);
                shareBean.setBitmap(null);
                // The activity is passed both as host and as the IThirAuthCallBack; those callback
                // methods below are empty, so nothing is shown through that route.
                LifeShareManager.getInstance().shareToQQ(LifeShareinActivity.this, shareBean, LifeShareinActivity.this);
            }
        });
        containerView.findViewById(R.id.sharein_icon_qq_quan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareBean.setImgId(0);
                shareBean.setBitmap(null);
                LifeShareManager.getInstance().shareToQQZone(LifeShareinActivity.this, shareBean, LifeShareinActivity.this);
            }
        });
        containerView.findViewById(R.id.sharein_icon_sinal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the WeChat paths, the URL is not cleared here, so shareAuto receives both
                // the URL and the bitmap; on failure it gets the URL and the launcher icon.
                ImageHelper.getInstance().downloadBitmapAsync(shareBean.getImgUrl(), new ImageHelper.ImageLoadCallback() {
                    @Override
                    public void onSuccess(String imageUrl, Bitmap bitmap) {
                        shareBean.setImgId(0);
                        shareBean.setBitmap(bitmap);
                        LifeShareManager.getInstance().shareAuto(LifeShareinActivity.this, shareBean);
                    }

                    @Override
                    public void onFailure(String imageUrl, String errMsg) {
                        shareBean.setImgId(R.mipmap.launcher_icon);
                        shareBean.setBitmap(null);
                        LifeShareManager.getInstance().shareAuto(LifeShareinActivity.this, shareBean);
                    }
                });
            }
        });
    }

    /**
     * Receives share-result events delivered through the EventBus registration made in initViews
     * and delegates to handleShareEvent.
     */
    public void onEventMainThread(final LifeEbShareinBean eventBus) {
        handleShareEvent(eventBus);
    }

    private void handleShareEvent(final LifeEbShareinBean eventBus) {
        // Result types 1 and 2 close silently, 3 shows the cancel tip before closing, and any
        // other value leaves the screen open.
        switch (eventBus.getResultType()) {
            case 1: {
                finish();
                break;
            }
            case 2: {
                finish();
                break;
            }
            case 3: {
                ToastUtils.show(LifeShareinActivity.this, getString(R.string.sharein_cancel_tip));
                finish();
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews so share events stop being handled once the
        // screen is destroyed.
        EventBus.getInstance().unregister(LifeShareinActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.life_transparence_act_bg_col);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ and QZone share results go to the Tencent listener, everything else to the login manager
        if ((requestCode == 10103) || (requestCode == 10104)) {
            // A fresh listener is built for each result: completion and cancel both show a tip and
            // close, while an error shows the error tip but keeps the screen open for another try.
            IUiListener qZoneListener = new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    AppLogger.log(ThirAuthConfig.TAG, "LifeShareinActivity -> onActivityResult -> onComplete");
                    ToastUtils.show(LifeShareinActivity.this, getString(R.string.sharein_suc_tip));
                    finish();
                }

                @Override
                public void onError(UiError uiError) {
                    AppLogger.log(ThirAuthConfig.TAG, "LifeShareinActivity -> onActivityResult -> onError");
                    ToastUtils.show(LifeShareinActivity.this, getString(R.string.sharein_err_tip));
                }

                @Override
                public void onCancel() {
                    AppLogger.log(ThirAuthConfig.TAG, "LifeShareinActivity -> onActivityResult -> onCancel");
                    ToastUtils.show(LifeShareinActivity.this, getString(R.string.sharein_cancel_tip));
                    finish();
                }
            };
            // Hands the raw result to the Tencent SDK, which parses it and reports the outcome
            // through qZoneListener.
            Tencent.onActivityResultData(requestCode, resultCode, data, qZoneListener);
        } else {
            ThirdAuthLoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        // Creates the Weibo API with the saved state and this activity as response handler, so a
        // Weibo result arriving later through onNewIntent can be routed to onResponse.
        WeiboShareManager.getInstance().createWeiboApi(this, onSavedInstanceState, "YOUR_WEIBO_APP_KEY", LifeShareinActivity.this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent, so later getIntent calls see the returned intent
        // rather than the launching one; it is then passed to the Weibo manager with this activity
        // as handler.
        setIntent(intent);
        WeiboShareManager.getInstance().handleIntent(intent, this);
    }

    /**
     * The four IThirAuthCallBack methods are left empty; share outcomes on this screen are handled
     * by the event, activity-result and Weibo routes.
     */
    @Override
    public void onSuccess(Object o) {
    }

    @Override
    public void onStatus(int i) {
    }

    @Override
    public void onError(int i, String s) {
    }

    @Override
    public void onCancel() {
    }

    /**
     * Weibo response callback; errCode holds the result code, where 0 closes with a success
     * message, 1 closes as cancelled and 2 shows an error but stays open.
     */
    @Override
    public void onResponse(BaseResponse baseResponse) {
        // A null response is ignored and, like an unknown code, leaves the screen open.
        if (baseResponse != null) {
            switch (baseResponse.errCode) {
                case 0:
                    AppLogger.log(ThirAuthConfig.TAG, "LifeShareinActivity -> onActivityResult -> ERR_OK");
                    ToastUtils.show(LifeShareinActivity.this, getString(R.string.sharein_suc_tip));
                    finish();
                    break;
                case 1:
                    AppLogger.log(ThirAuthConfig.TAG, "LifeShareinActivity -> onActivityResult -> ERR_CANCEL");
                    ToastUtils.show(LifeShareinActivity.this, getString(R.string.sharein_cancel_tip));
                    finish();
                    break;
                case 2:
                    AppLogger.log(ThirAuthConfig.TAG, "LifeShareinActivity -> onActivityResult -> ERR_FAIL");
                    ToastUtils.show(LifeShareinActivity.this, getString(R.string.sharein_err_tip));
                    break;
                default:
                    break;
            }
        }
    }
}
