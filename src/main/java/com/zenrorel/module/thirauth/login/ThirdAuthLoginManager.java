/*
 * Drives third-party sign-in through QQ, WeChat and Weibo, each as a chain of asynchronous steps
 * that ends by handing a user-profile bean to the caller's Callback. QQ runs an SDK login for the
 * openid, then an SDK user-info request. WeChat sends an auth request to the app, waits for
 * onWxAuthResponse to deliver the code, then makes two HTTP calls for the token and the profile.
 * Weibo authorizes through an SsoHandler, then asks a WeiboUserInfoClient for the profile. One
 * shared instance keeps loginType, the pending WeChat callback, flag and state, and the current
 * Weibo handler between calls, and showLoginError turns failure codes into toasts.
 */
package com.zenrorel.module.thirauth.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.dk.frame.json.JsonHelper;
import com.dk.frame.utils.ToastUtils;
import com.zenrorel.crypto.log.AppLogger;
import com.zenrorel.module.http.HttpUtil;
import com.zenrorel.module.thirauth.ThirAuthConfig;
import com.zenrorel.module.thirauth.ThirAuthManager;
import com.zenrorel.module.thirauth.login.bean.RspQQOpenid;
import com.zenrorel.module.thirauth.login.bean.RspQQUserInfo;
import com.zenrorel.module.thirauth.login.bean.RspWeiboToken;
import com.zenrorel.module.thirauth.login.bean.RspWeiboUserInfo;
import com.zenrorel.module.thirauth.login.bean.RspWxOpenid;
import com.zenrorel.module.thirauth.login.bean.RspWxUserinfo;
import com.zenrorel.module.thirauth.login.callback.BaseUiListener;
import com.zenrorel.module.thirauth.login.callback.Callback;
import com.zenrorel.module.thirauth.login.callback.WeiboAuthCallback;
import com.zenrorel.module.thirauth.login.callback.WeiboUserInfoListener;
import com.zenrorel.module.thirauth.weibo.WeiboUserInfoClient;
import com.zenrorel.thirdauth.R;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.security.SecureRandom;

public class ThirdAuthLoginManager {
    /**
     * Created on first getInstance call; every caller then shares this one object, so its login
     * state holds across activities.
     */
    private static ThirdAuthLoginManager instance;

    /**
     * Set by each QQ, WeChat or Weibo entry point before it starts, and read by onActivityResult
     * to pick the SDK that gets the activity result; it is never reset, so it keeps naming the
     * last provider started.
     */
    private int loginType = -1;//2-wx,3-qq,4-weibo

    //wx param
    private Callback<String> wxCodeCallback = null;

    // 0: no pending request, 1: waiting for the auth code
    private int wxAuthType = 0;

    // state value sent with the pending auth request
    private String wxAuthState = null;

    /**
     * One static generator serves every WeChat state value, so each pending request gets a fresh
     * unpredictable suffix.
     */
    private static final SecureRandom STATE_RANDOM = new SecureRandom();

    //weibo
    private WeiboUserInfoClient weiboUserInfoClient = null;

    /**
     * Replaced on every requestWeiboAccessToken call; onActivityResult forwards Weibo results to
     * whichever handler was created last.
     */
    private SsoHandler weiboSsoHandler = null;

    /**
     * Lazy creation with no locking, which is only reliable if callers reach it from one thread,
     * such as the main thread.
     */
    public static ThirdAuthLoginManager getInstance() {
        if (instance == null) {
            instance = new ThirdAuthLoginManager();
        }
        return instance;
    }

    /**
     * Must be forwarded from the hosting activity's onActivityResult so the QQ or Weibo SDK can
     * finish its authorization. WeChat results do not arrive here but through onWxAuthResponse.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routing needs both the provider's config switch and the loginType left by the last login
        // call; if neither branch matches, the result is dropped.
        if (ThirAuthConfig.qqEnabled && loginType == 3) {
            //qq
            Tencent.onActivityResultData(requestCode, resultCode, data, new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    AppLogger.log(ThirAuthConfig.TAG, "MWThirLoginManager -> onActivityResultData -> onComplete");
                }

                @Override
                public void onError(UiError uiError) {
                    AppLogger.log(ThirAuthConfig.TAG, "MWThirLoginManager -> onActivityResultData -> onError :errorCode=" + uiError.errorCode + " errorMessage=" + uiError.errorMessage + " errorDetail=" + uiError.errorDetail);
                }

                @Override
                public void onCancel() {
                    AppLogger.log(ThirAuthConfig.TAG, "MWThirLoginManager -> onActivityResultData -> onCancel");
                }

            });
        } else if (ThirAuthConfig.weiboEnabled && loginType == 4) {
            //weibo
            if (weiboSsoHandler != null) {
                AppLogger.log(ThirAuthConfig.TAG, "MWThirLoginManager -> mWeiboSsoHandler : authorizeCallBack ");
                // Hands the result to the handler made in requestWeiboAccessToken, which then
                // drives the WeiboAuthCallback that wraps the caller's callback.
                weiboSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Chains fetchQqOpenId into fetchQqUserInfo, feeding the token, expiry and openid from the
     * first response into the second. Progress codes from both stages are swallowed, while errors
     * and cancels from either stage go to cb.
     */
    public void loginWithQq(final Activity act, final Callback<RspQQUserInfo> cb) {
        AppLogger.log(ThirAuthConfig.TAG, "MWThirLoginManager -> doQQLogin");

        loginType = 3;

        fetchQqOpenId(act, new Callback<RspQQOpenid>() {
            @Override
            public void onStatus(int status) {
            }

            @Override
            public void onSuccess(final RspQQOpenid rspQQOpenid) {
                AppLogger.log(ThirAuthConfig.TAG, "MWThirLoginManager -> doQQLogin -> onSuccess");

                fetchQqUserInfo(rspQQOpenid.getAccess_token(), rspQQOpenid.getExpires_in(), rspQQOpenid.getOpenid(), act, new Callback<RspQQUserInfo>() {
                    @Override
                    public void onStatus(int status) {
                    }

                    @Override
                    public void onSuccess(RspQQUserInfo rspUserInfo) {
                        if (rspUserInfo != null) {
                            // Attaches the openid response so the caller gets the token and openid
                            // together with the profile.
                            rspUserInfo.setRspQQOpenid(rspQQOpenid);
                        }
                        if (cb != null) {
                            cb.onSuccess(rspUserInfo);
                        }
                    }

                    @Override
                    public void onError(int error, String errInfo) {
                        if (cb != null) {
                            cb.onError(error, errInfo);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (cb != null) {
                            cb.onCancel();
                        }
                    }
                });
            }

            @Override
            public void onError(int error, String errInfo) {
                AppLogger.log(ThirAuthConfig.TAG, "MWThirLoginManager -> doQQLogin -> onError : errCode = " + error + " msg=" + errInfo);
                if (cb != null) {
                    cb.onError(error, errInfo);
                }
            }

            @Override
            public void onCancel() {
                AppLogger.log(ThirAuthConfig.TAG, "MWThirLoginManager -> doQQLogin -> onCancel");
                if (cb != null) {
                    cb.onCancel();
                }
            }
        });
    }

    /**
     * Starts the QQ SDK login and parses its JSON reply into RspQQOpenid. A missing Tencent API
     * object fails at once with -89998 and never starts a login.
     */
    public void fetchQqOpenId(final Activity act, final Callback<RspQQOpenid> cb) {
        AppLogger.log(ThirAuthConfig.TAG, "MWThirLoginManager -> getQQOpenId");

        loginType = 3;

        Tencent mTencent = ThirAuthManager.getInstance().getTencentApi();
        if (null == mTencent) {
            AppLogger.log(ThirAuthConfig.TAG, "MWThirLoginManager -> getQQOpenId : RETURN!! (null == mTencent)");
            if (cb != null) {
                cb.onError(-89998, "null == mTencent");
            }
            return;
        }

        // An existing valid session is logged out first, so the login always runs a fresh
        // authorization and returns a new token and openid.
        if (mTencent.isSessionValid()) {
            AppLogger.log(ThirAuthConfig.TAG, "MWThirLoginManager -> getQQOpenId : isSessionValid!!!");
            mTencent.logout(act);
        }

        if (cb != null) {
            // Reports the stage code before the SDK login begins, so a UI can show progress while
            // the QQ screen is open.
            cb.onStatus(-89799);
        }
        mTencent.login(act, "all", new BaseUiListener() {
            @Override
            protected Object parseResponse(String rspData, boolean isFailure) throws Throwable {
                return parseOpenid(rspData, isFailure);
            }

            @Override
            public void onParsed(Object resultData) {
                // The cast matches what parseResponse returns for this listener, a RspQQOpenid
                // built by parseOpenid.
                notifySuccess((RspQQOpenid) resultData);
            }

            public void notifySuccess(RspQQOpenid rspData) {
                if (cb != null) {
                    cb.onSuccess(rspData);
                }
            }

            @Override
            public void onFailure(int error, String respData) {
                if (cb != null) {
                    cb.onError(error, respData);
                }
            }

            @Override
            public void onMessage(String rspData) {
                if (null != cb) {
                    cb.onCancel();
                }
            }

            protected RspQQOpenid parseOpenid(String rspData, boolean istoken) throws Throwable {
                // The boolean flag is ignored; the raw reply is always parsed as JSON into
                // RspQQOpenid.
                RspQQOpenid openId = JsonHelper.getInstance().fromJson(rspData, RspQQOpenid.class);
                return openId;
            }
        });
    }

    /**
     * Fetches the QQ profile for an openid already obtained. All three strings must be non-empty,
     * and an empty one fails with -89998 and message "RETURN" before any request is sent.
     */
    public void fetchQqUserInfo(final String token, final String expires, final String openId, Context context, final Callback<RspQQUserInfo> cb) {
        AppLogger.log(ThirAuthConfig.TAG, "MWThirLoginManager -> qqReqUserinfo :expires=" + expires + " openId=" + openId);

        loginType = 3;

        Tencent mTencent = ThirAuthManager.getInstance().getTencentApi();
        if (null == mTencent) {
            AppLogger.log(ThirAuthConfig.TAG, "MWThirLoginManager -> qqReqUserinfo : RETURN!! (null == mTencent)");
            if (cb != null) {
                cb.onError(-89998, "null == mTencent");
            }
            return;
        }

        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(expires) || TextUtils.isEmpty(openId)) {
            AppLogger.log(ThirAuthConfig.TAG, "MWThirLoginManager -> qqReqUserinfo : RETURN!!");
            if (cb != null) {
                cb.onError(-89998, "RETURN");
            }
            return;
        }

        // The token and openid must be set on the shared Tencent object first, because the
        // UserInfo below is built from getQQToken and would otherwise use stale or missing
        // credentials.
        mTencent.setAccessToken(token, expires);
        mTencent.setOpenId(openId);

        if (cb != null) {
            cb.onStatus(-89798);
        }

        UserInfo mQQUserinfo = new UserInfo(context, mTencent.getQQToken());
        mQQUserinfo.getUserInfo(new BaseUiListener() {
            @Override
            protected Object parseResponse(String rspData, boolean isFailure) throws Throwable {
                return parseUserInfo(rspData, isFailure);
            }

            @Override
            public void onParsed(Object resultData) {
                // parseUserInfo produces an RspQQUserInfo, so this cast matches what this listener
                // parses.
                notifySuccess((RspQQUserInfo) resultData);
            }

            public void notifySuccess(RspQQUserInfo rspData) {
                if (cb != null) {
                    cb.onSuccess(rspData);
                }
            }

            @Override
            public void onFailure(int error, String respData) {
                if (cb != null) {
                    cb.onError(error, respData);
                }
            }

            @Override
            public void onMessage(String rspData) {
                // As in fetchQqOpenId, a message outcome is treated as a cancel.
                if (null != cb) {
                    cb.onCancel();
                }
            }

            protected RspQQUserInfo parseUserInfo(String rspData, boolean istoken) throws Throwable {
                RspQQUserInfo rspQQUserInfo = JsonHelper.getInstance().fromJson(rspData, RspQQUserInfo.class);
                return rspQQUserInfo;
            }
        });
    }


    /**
     * Runs the WeChat chain: requestWxCode gets the code, fetchWxOpenId swaps it for a token and
     * openid, and fetchWxUserInfo loads the profile. Status codes from the first two stages are
     * dropped.
     */
    public void loginWithWx(final Context context, final Callback<RspWxUserinfo> cb) {
        AppLogger.log(ThirAuthConfig.TAG, "MWThirLoginManager -> doWxLogin");
        loginType = 2;
        requestWxCode(new Callback<String>() {
            @Override
            public void onStatus(int status) {
            }

            @Override
            public void onSuccess(String codeSt) {
                fetchWxOpenId(context, codeSt, new Callback<RspWxOpenid>() {
                    @Override
                    public void onStatus(int status) {}

                    @Override
                    public void onSuccess(final RspWxOpenid rspData) {
                        // cb is passed straight to the last stage, so it receives that stage's
                        // onStatus and the final profile with the token response attached.
                        fetchWxUserInfo(context, rspData.getAccess_token(), rspData.getOpenid(), rspData, cb);
                    }

                    @Override
                    public void onError(int error, String errInfo) {
                        if (cb != null) {
                            cb.onError(error, errInfo);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (cb != null) {
                            cb.onCancel();
                        }
                    }
                });
            }

            @Override
            public void onError(int error, String errInfo) {
                if (cb != null) {
                    cb.onError(error, errInfo);
                }
            }

            @Override
            public void onCancel() {
                if (cb != null) {
                    cb.onCancel();
                }
            }
        });
    }

    /**
     * Receives the WeChat app's reply, which has to be routed here from outside this class. The
     * SDK request flag is cleared first for every result code. Each handled case acts only while
     * wxAuthType is 1 and sets it back to 0, so a repeated reply for the same request is ignored.
     * Result codes other than the three listed leave wxAuthType at 1.
     */
    public void onWxAuthResponse(int responseResult, BaseResp resp) {
        AppLogger.log(ThirAuthConfig.TAG, "MWThirLoginManager -> wxRsp : retCode=" + responseResult + " mWxAuthType=" + wxAuthType);

        ThirAuthManager.getInstance().clearWxReqFlag();

        switch (responseResult) {
            case -89996: // cancelled
            {
                if (1 == wxAuthType) {
                    wxAuthType = 0;
                    if (wxCodeCallback != null) {
                        wxCodeCallback.onCancel();
                    }
                }
            }
            break;
            case -89998: // auth error
            {
                if (1 == wxAuthType) {
                    wxAuthType = 0;
                    if (wxCodeCallback != null) {
                        // Assumes resp is non-null here, since errStr is read for the error text.
                        wxCodeCallback.onError(responseResult, resp.errStr);
                    }
                }
            }
            break;
            case -89999: // auth code received
            {
                if (1 == wxAuthType) {
                    wxAuthType = 0;
                    // The cast assumes the auth-code reply is a SendAuth.Resp, the reply type for
                    // the SendAuth.Req sent in requestWxCode.
                    SendAuth.Resp rsp = (SendAuth.Resp) resp;
                    String expectedState = wxAuthState;
                    // The expected state is cleared before comparing, so one state value can match
                    // at most one reply; a later reply with the same state fails the check.
                    wxAuthState = null;
                    // A reply whose state differs from the one sent is rejected with -89998 and
                    // its code is never passed on. For example, a request sent with prefix plus
                    // "3f…a1" only accepts a reply carrying exactly that string.
                    if (expectedState == null || !expectedState.equals(rsp.state)) {
                        AppLogger.log(ThirAuthConfig.TAG, "MWThirLoginManager -> wxRsp : state mismatch");
                        if (wxCodeCallback != null) {
                            wxCodeCallback.onError(-89998, "wx auth state mismatch");
                        }
                        break;
                    }
                    if (wxCodeCallback != null) {
                        wxCodeCallback.onSuccess(rsp.code);
                    }
                }
            }
            break;
        }
    }

    /**
     * Sends a WeChat auth request and later delivers the code through onWxAuthResponse. It fails
     * at once with -89998 when the API object is missing and with -89995 when the WeChat app is
     * not installed. In both early cases no callback or pending state is stored.
     */
    public void requestWxCode(final Callback<String> callBack) {

        AppLogger.log(ThirAuthConfig.TAG, "MWThirLoginManager -> wxReqCode");
        loginType = 2;
        IWXAPI mWxApi = ThirAuthManager.getInstance().getWxApi();
        if (null == mWxApi) {
            AppLogger.log(ThirAuthConfig.TAG, "MWThirLoginManager -> wxReqCode : RETURN!! (null == mWxApi)");
            if (callBack != null) {
                callBack.onError(-89998, null);
            }
            return;
        }

        if (!mWxApi.isWXAppInstalled()) {
            AppLogger.log(ThirAuthConfig.TAG, "MWThirLoginManager -> wxReqCode : RETURN!! (!isWXAppInstalled)");
            if (callBack != null) {
                callBack.onError(-89995, null);
            }
            return;
        }

        // Callback and pending flag are stored before sendReq, so a reply that comes back quickly
        // still finds them set.
        wxCodeCallback = callBack;
        wxAuthType = 1;
        if (callBack != null) {
            callBack.onStatus(-89797);
        }

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state is a fixed prefix plus 32 random hex characters, and it is kept in wxAuthState
        // for the match check in onWxAuthResponse.
        wxAuthState = "cn.com.zenrorel.MW_WX_REQ_STATE_GET_CODE_" + newWxState();
        req.state = wxAuthState;
        // The request flag is set just before sending and is cleared again when onWxAuthResponse
        // runs.
        ThirAuthManager.getInstance().setWxReqFlag();
        mWxApi.sendReq(req);

    }

    /**
     * Turns 16 random bytes into 32 lowercase hex characters, two per byte.
     */
    private static String newWxState() {
        byte[] bytes = new byte[16];
        STATE_RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff gives the unsigned value, so byte -1 becomes 255 and prints as
            // "ff", and byte 10 prints as "0a" thanks to the zero padding.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * Swaps a WeChat auth code for an access token and openid over HTTP. The reply is handled on
     * the main thread through a Handler bound to the main Looper.
     */
    public void fetchWxOpenId(Context context, final String codeSt, final Callback<RspWxOpenid> callBack) {
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code="
                + codeSt + "&grant_type=authorization_code";

        AppLogger.log(ThirAuthConfig.TAG, "MWThirLoginManager -> wxReqOpenId");

        Handler mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                String rspData = null;
                if (msg != null) {
                    AppLogger.log(ThirAuthConfig.TAG, "MWThirLoginManager -> wxReqOpenId : RSP what =" + msg.what);
                    // Only what values -1 and 0 are handled; any other value produces no callback
                    // at all.
                    switch (msg.what) {
                        case -1:
                            if (callBack != null) {
                                callBack.onError(-89998, "wxReqOpenId -> httpRsp : Error!!");
                            }
                            break;
                        case 0:
                            if (msg.obj == null) {
                                if (callBack != null) {
                                    callBack.onError(-89998, "wxReqOpenId -> httpRsp :parse Error!!");
                                }
                                break;
                            }

                            rspData = (String) msg.obj;

                            RspWxOpenid rspWxOpenid = JsonHelper.getInstance().fromJson(rspData, RspWxOpenid.class);
                            // A reply counts as valid only when it parses and carries both a
                            // non-empty access_token and a non-empty openid; anything else is
                            // reported with -89998.
                            if (rspWxOpenid == null || TextUtils.isEmpty(rspWxOpenid.getAccess_token()) || TextUtils.isEmpty(rspWxOpenid.getOpenid())) {
                                if (callBack != null) {
                                    callBack.onError(-89998, "wxReqOpenId -> httpRsp :parse Error!!");
                                }
                                break;
                            }
                            if (callBack != null) {
                                callBack.onSuccess(rspWxOpenid);
                            }
                            break;
                    }
                }
            }
        };
        if (callBack != null) {
            // The status is reported before the request starts, so the caller sees it even if the
            // reply arrives very soon after.
            callBack.onStatus(-89796);
        }
        new HttpUtil().request(context, url, 20000, mHandler, 3);
    }

    /**
     * Loads the WeChat profile with the token and openid from fetchWxOpenId. The reply is handled
     * on the main thread the same way as in fetchWxOpenId.
     */
    public void fetchWxUserInfo(Context context, String token, final String openId, final RspWxOpenid rspWxOpenid, final Callback<RspWxUserinfo> callBack) {
        String url = "https://api.weixin.qq.com/sns/userinfo?"
                + "access_token=" + token
                + "&openid=" + openId;

        AppLogger.log(ThirAuthConfig.TAG, "MWThirLoginManager -> wxReqUserinfo :openId=" + openId);

        Handler mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                String rspData = null;
                if (msg != null) {
                    AppLogger.log(ThirAuthConfig.TAG, "MWThirLoginManager -> wxReqUserinfo : RSP what =" + msg.what);
                    switch (msg.what) {
                        case -1:
                            if (callBack != null) {
                                callBack.onError(-89998, "wxReqUserinfo -> httpRsp : Error!!");
                            }
                            break;
                        case 0:
                            if (msg.obj == null) {
                                if (callBack != null) {
                                    callBack.onError(-89998, "wxReqUserinfo -> httpRsp : parse Error!!");
                                }
                                break;
                            }

                            rspData = (String) msg.obj;

                            RspWxUserinfo rspWxUserinfo = JsonHelper.getInstance().fromJson(rspData, RspWxUserinfo.class);

                            // Unlike the openid step, only a failed parse is rejected here; no
                            // fields of the parsed profile are checked.
                            if (rspWxUserinfo == null) {
                                if (callBack != null) {
                                    callBack.onError(-89998, "wxReqUserinfo -> httpRsp : parse Error!!");
                                }
                                break;
                            }

                            // Attaches the token response so the caller gets the credentials
                            // together with the profile.
                            rspWxUserinfo.setRspWxOpenid(rspWxOpenid);
                            if (callBack != null) {
                                callBack.onSuccess(rspWxUserinfo);
                            }
                            break;
                    }
                }
            }
        };
        if (callBack != null) {
            callBack.onStatus(-89795);
        }
        new HttpUtil().request(context, url, 20000, mHandler, 3);
    }

    /**
     * Starts Weibo authorization through a new SsoHandler built from the configured AuthInfo. The
     * result comes back through the WeiboAuthCallback wrapping callBack once onActivityResult
     * forwards the activity result.
     */
    public void requestWeiboAccessToken(final Activity activity, final Callback<RspWeiboToken> callBack) {
        AppLogger.log(ThirAuthConfig.TAG, "MWThirLoginManager -> weiboReqAccessToken");
        loginType = 4;
        AuthInfo mWeiboAuthInfo = ThirAuthManager.getInstance().getWeiboApi();

        if (null == mWeiboAuthInfo) {
            AppLogger.log(ThirAuthConfig.TAG, "MWThirLoginManager -> weiboReqAccessToken RETURN!!!(null == authInfo)");
            callBack.onError(-89998, "weiboReqAccessToken (null == authInfo)");
            return;
        }

        // Stored in the field so onActivityResult can hand the activity result to this same
        // handler.
        weiboSsoHandler = new SsoHandler(activity, mWeiboAuthInfo);

        if (null == weiboSsoHandler) {
            AppLogger.log(ThirAuthConfig.TAG, "MWThirLoginManager -> weiboReqAccessToken RETURN!!!(null == ssoHandler)");
            if (callBack != null) {
                callBack.onError(-89998, "weiboReqAccessToken (null == ssoHandler)");
            }
            return;
        }

        AppLogger.log(ThirAuthConfig.TAG, "MWThirLoginManager -> authorize");
        weiboSsoHandler.authorize(new WeiboAuthCallback(callBack));

    }

    public void fetchWeiboUserInfo(Context context, Oauth2AccessToken token, final Callback<RspWeiboUserInfo> callBack) {

        AppLogger.log(ThirAuthConfig.TAG, "MWThirLoginManager -> weiboReqUserInfo");


        // A new client is created per call and kept in the field, replacing any earlier one.
        weiboUserInfoClient = new WeiboUserInfoClient(context, "YOUR_WEIBO_APP_KEY", token);
        // Long.parseLong throws NumberFormatException if token.getUid() is null or not numeric. It is
        // not caught here.
        weiboUserInfoClient.requestUserInfo(Long.parseLong(token.getUid()), new WeiboUserInfoListener(token, callBack));

    }

    /**
     * Chains requestWeiboAccessToken into fetchWeiboUserInfo. Unlike the QQ and WeChat chains,
     * this one forwards the token stage's status codes to callBack.
     */
    public void loginWithWeibo(final Activity activity, final Callback<RspWeiboUserInfo> callBack) {
        AppLogger.log(ThirAuthConfig.TAG, "MWThirLoginManager -> weiboReqUserInfo");
        requestWeiboAccessToken(activity, new Callback<RspWeiboToken>() {
            @Override
            public void onStatus(int status) {
                if (callBack != null) {
                    callBack.onStatus(status);
                }
            }

            @Override
            public void onSuccess(RspWeiboToken rspData) {
                // Continues only when a token object is present; otherwise it fails with -89998
                // and an empty message.
                if (rspData != null && rspData.getAccessToken() != null) {
                    fetchWeiboUserInfo(activity, rspData.getAccessToken(), callBack);
                } else {
                    if (callBack != null) {
                        callBack.onError(-89998, "");
                    }
                }
            }

            @Override
            public void onError(int error, String errInfo) {
                if (callBack != null) {
                    callBack.onError(error, errInfo);
                }
            }

            @Override
            public void onCancel() {
                if (callBack != null) {
                    callBack.onCancel();
                }
            }
        });
    }


    /**
     * Shows a short toast for four failure codes: -89998 auth failure, -89996 cancel, -89997 parse
     * failure and -89995 app not installed. Any other code shows nothing.
     */
    public void showLoginError(Context context, int error) {
        switch (error) {
            case -89998:
                ToastUtils.show(context,context.getString(R.string.login_thir_err_auth), Toast.LENGTH_SHORT);
                break;
            case -89996:
                ToastUtils.show(context,context.getString(R.string.login_err_getauth_cancel), Toast.LENGTH_SHORT);

                break;
            case -89997:
                ToastUtils.show(context,context.getString(R.string.login_thir_err_auth_parse), Toast.LENGTH_SHORT);

                break;
            case -89995:
                ToastUtils.show(context,context.getString(R.string.login_thir_err_noinstall), Toast.LENGTH_SHORT);

                break;
        }
    }
}
