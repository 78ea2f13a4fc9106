package com.dk.life.module.mine.network;

import android.content.Context;

import com.dk.frame.dkhttp.DKHttpJsonCallBack;
import com.dk.frame.dkhttp.HttpRequestManager;
import com.dk.frame.dkhttp.JsonCallback;
import com.dk.frame.http.RequestParams;
import com.dk.frame.json.JsonHelper;
import com.dk.life.module.common.network.RequestHelper;
import com.dk.life.module.common.user.LifeUserManager;
import com.dk.life.module.mine.bean.LifeSetupShopBean;
import com.dk.life.module.mine.bean.RspRealAuthBean;
import com.dk.life.module.mine.bean.RspSubmitRealAuthBean;

/**
 * Requests of the mine module (identity check, shop sign-up); command codes 11xx.
 */
public class MineApi {
    private static final String BASE = "https://api.lifeapp.example/ws/client/mine/";

    public static void getRealAuthInfo(Context context, JsonCallback<RspRealAuthBean> cb) {
        request(context, BASE + "realAuthInfo", 1101, new RequestParams(), RspRealAuthBean.class, cb);
    }

    /**
     * faceImgUrl / backImgUrl: URLs of the uploaded identity card pictures.
     */
    public static void submitRealAuth(Context context, String realName, String identityCardNo, String faceImgUrl,
                                      String backImgUrl, JsonCallback<RspSubmitRealAuthBean> cb) {
        RequestParams params = new RequestParams();
        params.put("realName", realName);
        params.put("identityCardNo", identityCardNo);
        params.put("identityCardFace", faceImgUrl);
        params.put("identityCardBack", backImgUrl);
        request(context, BASE + "realAuth", 1102, params, RspSubmitRealAuthBean.class, cb);
    }

    public static void submitSetupShop(Context context, LifeSetupShopBean bean, JsonCallback<Object> cb) {
        RequestParams params = new RequestParams();
        params.put("person", bean.getPerson());
        params.put("name", bean.getName());
        params.put("countyId", bean.getCountyId());
        params.put("businessId", bean.getBusinessId());
        params.put("address", bean.getAddress());
        params.put("category", bean.getCategory());
        params.put("telephone", bean.getTelephone());
        params.put("authCode", bean.getAuthCode());
        request(context, BASE + "setupShop", 1103, params, Object.class, cb);
    }

    /**
     * Common parameters with the stored user's token; the reply is parsed into clazz (the raw
     * string for Object) and forwarded to cb when cb is non-null.
     */
    private static <T> void request(Context context, String url, int command, RequestParams params,
                                    final Class<T> clazz, final JsonCallback<T> cb) {
        String token = LifeUserManager.getInstance().getUserInfo(context).getToken();
        RequestHelper.buildCommonParams(context, params, command, token);
        HttpRequestManager.getInstance().request(context, url, params, new DKHttpJsonCallBack<T>() {
            @Override
            protected T parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                if (Object.class == clazz) {
                    return clazz.cast(rawJsonData);
                }
                return JsonHelper.getInstance().fromJson(rawJsonData, clazz);
            }

            @Override
            public void onSuccess(int statusCode, T response) {
                if (null != cb) {
                    cb.onSuccess(statusCode, response);
                }
            }

            @Override
            public void onFailure(int httpCode, int statusCode, T response, String msg) {
                if (null != cb) {
                    cb.onFailure(httpCode, statusCode, response, msg);
                }
            }

            @Override
            public void onFinishOff() {
                if (null != cb) {
                    cb.onFinishOff();
                }
            }
        });
    }
}
