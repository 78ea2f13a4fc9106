/*
 * Forwards home-page requests to LifeHomeService and reports each outcome to the attached
 * LifeHomeView, tagged by index: 0 for the function list and 2 for the guess-likes list. setView
 * must be called before any response arrives, because the callbacks call view directly. A success
 * callback with a non-zero business status is reported through showError with HTTP 200, so the
 * view sees it the same way as a transport failure.
 */
package com.dk.life.module.home.presenter;

import android.content.Context;

import cn.com.dk.bean.DKLocationEbBean;

import com.dk.frame.dkhttp.JsonCallback;
import com.dk.life.module.common.bean.RspLifeLikes;
import com.dk.life.module.common.cache.CommonCache;
import com.dk.life.module.home.bean.RspHomeFunc;
import com.dk.life.module.home.service.LifeHomeService;
import com.dk.life.module.home.service.LifeHomeServiceImpl;
import com.dk.life.module.home.view.LifeHomeView;

import java.net.HttpURLConnection;

public class LifeHomePresenter {

    private LifeHomeView view;
    /**
     * This is built here rather than passed in, so every presenter calls LifeHomeServiceImpl.
     */
    private LifeHomeService service = new LifeHomeServiceImpl();

    public void setView(LifeHomeView view) {
        this.view = view;
    }

    public void loadHomeFunc(Context context) {
        service.loadHomeFunc(context, new JsonCallback<RspHomeFunc>() {
            @Override
            public void onSuccess(int statusCode, RspHomeFunc response) {
                if (statusCode != 0) {
                    view.showError(0, HttpURLConnection.HTTP_OK, statusCode, response, null);
                } else {
                    view.showData(0, response);
                }
            }

            @Override
            public void onFailure(int httpStatusCode, int statusCode, RspHomeFunc response, String msg) {
                view.showError(0, httpStatusCode, statusCode, response, msg);
            }

            @Override
            public void onFinishOff() {
            }
        });
    }

    public void loadLifeLikes(Context context, int pageNo) {
        // With no cached location, both coordinates become empty strings and are still sent.
        DKLocationEbBean dkLocationEbBean = CommonCache.getInstance().getLocation(context);
        String longitude = dkLocationEbBean == null ? "" : String.valueOf(dkLocationEbBean.getmLongitude());
        String latitude = dkLocationEbBean == null ? "" : String.valueOf(dkLocationEbBean.getmLatitude());
        // Only pageNo comes from the caller; page size 10, tag 0, the radius string and coordinate
        // type 3 are fixed for every request.
        service.loadLifeLikes(context, pageNo, 10, 0, longitude, latitude, "1000000", 3, new JsonCallback<RspLifeLikes>() {
            @Override
            public void onSuccess(int statusCode, RspLifeLikes response) {
                if (statusCode != 0) {
                    view.showError(2, HttpURLConnection.HTTP_OK, statusCode, response, null);
                } else {
                    view.showData(2, response);
                }
            }

            @Override
            public void onFailure(int httpStatusCode, int statusCode, RspLifeLikes response, String msg) {
                // Failure keeps the transport status, the business status and the message separate
                // so the view can tell them apart.
                view.showError(2, httpStatusCode, statusCode, response, msg);
            }

            @Override
            public void onFinishOff() {
            }
        });
    }
}
