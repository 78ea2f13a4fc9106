/*
 * Starts WeChat and Alipay payments and turns their outcomes into PayCallback calls posted to the
 * main thread. A WeChat payment takes two steps. sendWxPay stores the callback in the shared
 * singleton, checks its inputs, sets a pending-request flag on ThirAuthManager and sends a PayReq.
 * The result arrives separately through handleWxPayResponse, which clears that flag and reports to
 * the stored callback. Alipay runs PayTask.payV2 on a new thread and maps the returned status to
 * the listener given to that call. buildSignString assembles the text to be signed from the WeChat
 * request fields.
 */
package com.zenrorel.module.thirauth.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.dk.frame.http.RequestParams;
import com.zenrorel.crypto.log.AppLogger;
import com.zenrorel.module.thirauth.ThirAuthConfig;
import com.zenrorel.module.thirauth.ThirAuthManager;
import com.zenrorel.module.thirauth.pay.bean.ReqWxPayInfo;
import com.zenrorel.module.thirauth.pay.callback.PayCallback;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.Map;

public class ThirPayManager {
    /**
     * Created on the first getInstance call and then reused, so the callback and handler fields
     * below are shared by every caller.
     */
    private static ThirPayManager instance = null;
    /**
     * Holds the listener from the latest sendWxPay; handleWxPayResponse reports to whichever
     * listener was stored last.
     */
    private PayCallback callback;
    /**
     * Bound to the main Looper, so posted callbacks run on the main thread whichever thread posts
     * them.
     */
    private Handler handler;

    public static ThirPayManager getInstance() {
        if (instance == null) {
            instance = new ThirPayManager();
        }
        return instance;
    }

    /*
     * 微信支付的操作
     * 
     */
    public void sendWxPay(ReqWxPayInfo reqWxPayInfo, PayCallback listener) {
        AppLogger.info(ThirAuthConfig.LOG_TAG,
                "MWThirPayManager -> wxPayReq");

        // Stored before the checks, so the early failures below also reach this listener through
        // the field.
        callback = listener;

        if (null == reqWxPayInfo) {
            AppLogger.info(
                    ThirAuthConfig.LOG_TAG,
                    "MWThirPayManager -> wxPayReq : RETURN!! (NULL == payInfo)");

            // Failures are posted rather than called directly, so the listener never runs inside
            // sendWxPay itself.
            postToHandler(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFailure(-89998, null);
                    }
                }
            });

            return;
        }

        IWXAPI wxApi = ThirAuthManager.getInstance().getWxApiSecondary();

        // A missing request and a missing WeChat API object both give -89998; only a missing
        // WeChat app gives -89995.
        if (null == wxApi) {
            AppLogger.info(ThirAuthConfig.LOG_TAG,
                    "MWThirPayManager -> wxPayReq : RETURN!! (NULL == wxApi)");

            postToHandler(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFailure(-89998, null);
                    }
                }
            });

            return;
        }

        if (!wxApi.isWXAppInstalled()) {
            AppLogger.info(ThirAuthConfig.LOG_TAG,
                    "MWThirPayManager -> wxPayReq : RETURN!! (!isWXAppInstalled)");

            postToHandler(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFailure(-89995, null);
                    }
                }
            });

            return;
        }

        AppLogger.info(ThirAuthConfig.LOG_TAG,
                "MWThirPayManager -> wxPayReq : appid= "
                        + reqWxPayInfo.getAppid() + " partnerid= "
                        + reqWxPayInfo.getPartnerid() + " prepayId= "
                        + reqWxPayInfo.getPrepayId() + " packageValue= "
                        + reqWxPayInfo.getPackageValue() + " nonceStr= "
                        + reqWxPayInfo.getNonceStr() + " timestamp= "
                        + reqWxPayInfo.getTimestamp() + " sign= "
                        + reqWxPayInfo.getSign());

        // Each PayReq field is copied one to one from the request info. Nothing here computes the
        // sign, so it must arrive already filled in.
        PayReq request = new PayReq();
        request.appId = reqWxPayInfo.getAppid();
        request.partnerId = reqWxPayInfo.getPartnerid();
        request.prepayId = reqWxPayInfo.getPrepayId();
        request.packageValue = reqWxPayInfo.getPackageValue();
        request.nonceStr = reqWxPayInfo.getNonceStr();
        request.timeStamp = reqWxPayInfo.getTimestamp();
        request.sign = reqWxPayInfo.getSign();

        // The flag is set before sendReq and cleared only in handleWxPayResponse. If sendReq
        // returns false, the result is only logged, no callback is posted, and the flag stays set
        // until a response comes in.
        ThirAuthManager.getInstance().setWxReqFlag();
        boolean reqResult = wxApi.sendReq(request);
        AppLogger.info(ThirAuthConfig.LOG_TAG,
                "MWThirPayManager -> wxPayReq : reqResult=" + reqResult);
    }

    /**
     * Receives the outcome code of a WeChat payment: -89999 posts onSuccess, -89996 posts
     * onCancel, and every other code posts onFailure(-89998) to the stored callback.
     */
    public void handleWxPayResponse(int retcode, BaseResp resp) {
        AppLogger.info(ThirAuthConfig.LOG_TAG,
                "MWThirPayManager -> wxPayRsp : retcode=" + retcode);

        // Cleared before the switch, so any outcome ends the pending request.
        ThirAuthManager.getInstance().clearWxReqFlag();

        switch (retcode) {

            case -89999:

                postToHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                });

                break;

            case -89996:

                postToHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                });

                break;

            default:
                postToHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFailure(-89998, null);
                        }
                    }
                });

                break;
        }

    }

    /*
     * 用于微信获取sign签名参数的操作
     */
    public String buildSignString(ReqWxPayInfo reqWxPayInfo) {
        AppLogger.info(ThirAuthConfig.LOG_TAG,
                "MWThirPayManager -> wxPayGetSignTemp");

        if (null == reqWxPayInfo) {
            AppLogger.info(ThirAuthConfig.LOG_TAG,
                    "MWThirPayManager -> wxPayGetSignTemp : RETURN!!(NULL == payInfo)");

            // Null input gives null, not an empty string, so callers must check before signing.
            return null;
        }

        // Six fields go in under WeChat's lowercase parameter names, and sign is left out because
        // this string is what a sign is made from. The key pair is appended after the joined
        // string, not put among the params.
        RequestParams params = new RequestParams();
        params.put("appid", reqWxPayInfo.getAppid());
        params.put("partnerid", reqWxPayInfo.getPartnerid());
        params.put("prepayid", reqWxPayInfo.getPrepayId());
        params.put("package", reqWxPayInfo.getPackageValue());
        params.put("noncestr", reqWxPayInfo.getNonceStr());
        params.put("timestamp", reqWxPayInfo.getTimestamp());

        String urlToAsc = params.urlToAscString();
        String signTemp = urlToAsc + "&key=YOUR_WXPAY_API_KEY";

        AppLogger.info(ThirAuthConfig.LOG_TAG,
                "MWThirPayManager -> wxPayGetSignTemp : urlToAsc= " + urlToAsc);

        return signTemp;
    }

    /**
     * Unlike sendWxPay, this keeps the listener only in this call's closures, so separate Alipay
     * payments each report to their own listener and do not touch the shared field.
     */
    public void payWithAlipay(final Activity activity, final String orderinfo,
                              final PayCallback listener) {
        AppLogger.info(ThirAuthConfig.LOG_TAG,
                "MWThirPayManager -> aliPayReq : orderinfo = " + orderinfo);

        // Null or empty order info fails at once with -89893, the same code used below for an
        // unrecognised status.
        if (TextUtils.isEmpty(orderinfo)) {
            AppLogger.info(ThirAuthConfig.LOG_TAG,
                    "MWThirPayManager -> aliPayReq : RETURN!! (NULL == orderinfo)");

            postToHandler(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFailure(-89893, "NULL == orderinfo");
                    }
                }
            });

            return;
        }

        // The payment runs on a new thread because payV2 is called synchronously and returns only
        // with the result map.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                AppLogger.info(ThirAuthConfig.LOG_TAG,
                        "MWThirPayManager -> aliPayReq : run");

                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderinfo, false);

                // Only the status string of the wrapped result is read here.
                PayResult payResult = new PayResult(result);

                final String resultStatus = payResult.getResultStatus();

                AppLogger.info(
                        ThirAuthConfig.LOG_TAG,
                        "MWThirPayManager -> aliPayReq : resultStatus= "
                                + resultStatus);

                // The status strings map this way: 9000, 8000 and 6004 post onSuccess; 5000 posts
                // onFailure(-89892); 6001 posts onCancel; 6002 posts onFailure(-89890). Anything
                // else posts onFailure(-89893). A null status matches none of them, since
                // TextUtils.equals(null, "9000") is false, so it takes the last branch.
                if (TextUtils.equals(resultStatus, "9000")) {
                    postToHandler(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSuccess();
                            }

                        }
                    });
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    postToHandler(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSuccess();
                            }

                        }
                    });
                } else if (TextUtils.equals(resultStatus, "5000")) {
                    postToHandler(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onFailure(-89892, null);
                            }

                        }
                    });
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    postToHandler(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onCancel();
                            }

                        }
                    });

                } else if (TextUtils.equals(resultStatus, "6004")) {
                    postToHandler(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSuccess();
                            }

                        }
                    });

                } else if (TextUtils.equals(resultStatus, "6002")) {
                    postToHandler(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onFailure(-89890, null);
                            }

                        }
                    });

                } else {
                    postToHandler(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onFailure(-89893, null);
                            }

                        }
                    });

                }

            }
        };

        // The thread is neither kept nor joined; results come back only through the posted
        // runnables.
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * Both payment paths post here, including from the Alipay worker thread, which is why the
     * handler uses Looper.getMainLooper rather than the current thread's Looper.
     */
    private void postToHandler(Runnable runnable) {
        if (null == handler) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(runnable);
    }
}
