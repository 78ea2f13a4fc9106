/*
 * Requests one page of nearby entries. It packs paging, tag, category and location values into
 * request parameters, adds common parameters built with the current user's token, and sends them
 * through the shared HTTP manager. The response body is parsed into RspListBean, and each outcome
 * is passed on to the caller's callback if one was given. The class is a lazily created singleton,
 * reached through getInstance.
 */
package com.dk.life.module.nearby.network;

import android.content.Context;
import android.text.TextUtils;

import com.dk.frame.dkhttp.DKHttpJsonCallBack;
import com.dk.frame.dkhttp.HttpRequestManager;
import com.dk.frame.dkhttp.JsonCallback;
import com.dk.frame.http.RequestParams;
import com.dk.frame.json.JsonHelper;
import com.dk.life.module.common.bean.RspListBean;
import com.dk.life.module.common.network.RequestHelper;
import com.dk.life.module.common.user.LifeUserManager;

public class NearbyListRequest {
	private static NearbyListRequest instance = null;

	public static NearbyListRequest getInstance() {
		// The second null check inside the lock stops two threads that both passed the first check
		// from each creating an instance.
		if (instance == null) {
			synchronized (NearbyListRequest.class) {
				if (instance == null) {
					instance = new NearbyListRequest();
				}
			}
		}
		return instance;
	}

	public void requestNearbyList(final Context context, int pageNo, int pageSize,int tagId, int category, String longitude,String latitude, String radius, int coordType,String region, final JsonCallback<RspListBean> cb) {
		//		pageNo=当前页数
		//		pageSize=页面大小
		//		tagId=标签id
		//		longitude=经度
		//	 	 latitude=纬度
		//		radius=半径长度
		//		coordType=坐标类型
		//		region=坐标指定区域
		RequestParams params = new RequestParams();
		params.put("pageNo", pageNo);
		params.put("pageSize", pageSize);
		params.put("tagId", tagId);
		params.put("category", category);

		params.put("longitude", longitude);
		params.put("latitude", latitude);
		// A null or empty radius is sent as "0", so the parameter is always present.
		if(TextUtils.isEmpty(radius)) {
			params.put("radius", "0");
		} else {
			params.put("radius", radius);
		}
		params.put("coordType", coordType);
		// A missing region is sent as an empty string rather than left out.
		if(TextUtils.isEmpty(region)) {
			params.put("region", "");
		} else {
			params.put("region", region);
		}
		// The current user's token is read here and passed, together with the value 401, to the
		// shared builder that completes the parameters.
		String remoteName = LifeUserManager.getInstance().getUserInfo(context).getToken();
		RequestHelper.buildCommonParams(context, params, 401,remoteName );
		HttpRequestManager.getInstance().request(context
						, "https://api.lifeapp.example/ws/client/near/list", params
						, new DKHttpJsonCallBack<RspListBean>() {


					@Override
					public void onSuccess(int statusCode, RspListBean response) {
						// Each forward checks for a null callback, so a caller may pass null and
						// ignore the result.
						if (cb != null) {
							cb.onSuccess(statusCode, response);
						}
					}

					@Override
					public void onFailure(int httpCode, int statusCode, RspListBean response, String msg) {
						if (cb != null) {
							cb.onFailure(httpCode, statusCode, response, msg);
						}
					}

					@Override
					public void onFinishOff() {
						if (cb != null) {
							cb.onFinishOff();
						}
					}

					@Override
					protected RspListBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
						// Parses the raw JSON into RspListBean for success and failure alike,
						// since isFailure is not consulted.
						return JsonHelper.getInstance().fromJson(rawJsonData, RspListBean.class);
					}

				});
	}
}
