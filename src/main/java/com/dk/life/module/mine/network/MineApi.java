/*
 * Static helpers that each turn their arguments into RequestParams and pass them to
 * LifeApi.request. Each call gets the full URL (BASE plus an endpoint name), a command code, the
 * class to parse the answer into and the caller's callback. Nothing is held between calls, and the
 * result reaches the caller only through that callback.
 */
package com.dk.life.module.mine.network;

import android.content.Context;

import com.dk.frame.dkhttp.JsonCallback;
import com.dk.frame.http.RequestParams;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.mine.bean.LifeSetupShopBean;
import com.dk.life.module.mine.bean.RspRealAuthBean;
import com.dk.life.module.mine.bean.RspSubmitRealAuthBean;

/**
 * Requests of the mine module (identity check, shop sign-up); command codes 11xx.
 */
public class MineApi {
    private static final String BASE = "https://api.lifeapp.example/ws/client/mine/";

    /**
     * Sends an empty parameter set; the answer is parsed as RspRealAuthBean.
     */
    public static void getRealAuthInfo(Context context, JsonCallback<RspRealAuthBean> cb) {
        LifeApi.request(context, BASE + "realAuthInfo", 1101, new RequestParams(), RspRealAuthBean.class, cb);
    }

    /**
     * faceImgUrl / backImgUrl: URLs of the uploaded identity card pictures.
     */
    public static void submitRealAuth(Context context, String realName, String identityCardNo, String faceImgUrl,
                                      String backImgUrl, JsonCallback<RspSubmitRealAuthBean> cb) {
        // The request keys differ from the argument names: faceImgUrl goes out as identityCardFace
        // and backImgUrl as identityCardBack.
        RequestParams params = new RequestParams();
        params.put("realName", realName);
        params.put("identityCardNo", identityCardNo);
        params.put("identityCardFace", faceImgUrl);
        params.put("identityCardBack", backImgUrl);
        LifeApi.request(context, BASE + "realAuth", 1102, params, RspSubmitRealAuthBean.class, cb);
    }

    /**
     * bean must not be null, since its getters are read straight away; the answer is parsed only
     * as Object.
     */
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
        LifeApi.request(context, BASE + "setupShop", 1103, params, Object.class, cb);
    }
}
