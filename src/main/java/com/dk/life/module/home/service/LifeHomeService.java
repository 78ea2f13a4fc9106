/*
 * Declares the two home-page requests; each returns void and delivers its parsed response only
 * through the JsonCallback it is given.
 */
package com.dk.life.module.home.service;

import android.content.Context;

import com.dk.frame.dkhttp.JsonCallback;
import com.dk.life.module.common.bean.RspLifeLikes;
import com.dk.life.module.home.bean.RspHomeFunc;

public interface LifeHomeService {

    void loadHomeFunc(Context context, JsonCallback<RspHomeFunc> callback);

    /**
     * Coordinates and radius travel as strings, not numbers.
     */
    void loadLifeLikes(Context context, int pageNo, int pageSize, int tagId, String longitude, String
            latitude, String radius, int coordType, JsonCallback<RspLifeLikes> callback);
}
