/*
 * Implements LifeHomeService by handing each call to a shared API instance: the function list goes
 * to HomeFunctionApi and guess-likes goes to LifeApi, with every argument and callback passed
 * unchanged.
 */
package com.dk.life.module.home.service;

import android.content.Context;

import com.dk.frame.dkhttp.JsonCallback;
import com.dk.life.module.common.bean.RspLifeLikes;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.home.bean.RspHomeFunc;
import com.dk.life.module.home.network.HomeFunctionApi;

public class LifeHomeServiceImpl implements LifeHomeService {

    @Override
    public void loadHomeFunc(Context context, JsonCallback<RspHomeFunc> callback) {
        HomeFunctionApi.getInstance().fetchHomeFunc(context, callback);
    }

    @Override
    public void loadLifeLikes(Context context, int pageNo, int pageSize, int tagId, String longitude, String
            latitude, String radius, int coordType, JsonCallback<RspLifeLikes> callback) {
        // Argument order must match getGuessLikes exactly; neighbouring parameters share types, so
        // a swap would still compile.
        LifeApi.getInstance().getGuessLikes(context, pageNo, pageSize, tagId, longitude, latitude, radius, coordType, callback);
    }
}
