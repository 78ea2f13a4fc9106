/*
 * Keeps the last good location fix for the module and a status code, driving the shared
 * LocationClient. startLocation registers a callback; on success it stores the fix in this object
 * and in CommonCache, then posts it on the EventBus; on failure it shows a toast. stop, pause and
 * resume forward to LocationClient and reset the status, and stop also drops the stored fix.
 */
package com.dk.life.module.common;

import cn.com.dk.bdapi.BdApiConfig;
import cn.com.dk.bdapi.BdApiManager;
import cn.com.dk.bdapi.callback.LocationCallback;
import cn.com.dk.bdapi.location.LocationClient;
import cn.com.dk.bean.DKLocationEbBean;

import com.dk.communal.ContextHolder;
import com.dk.frame.even.EventBus;
import com.dk.frame.utils.ToastUtils;
import com.dk.life.module.common.cache.CommonCache;
import com.zenrorel.crypto.log.AppLogger;

/**
 * Life模块全局管理定位的类
 */
public class LifeLocationManager {
	/**
	 * Created lazily under getInstance's lock; the constructor is public, so other instances with
	 * their own state can still be made.
	 */
	private static LifeLocationManager instance;
	private DKLocationEbBean location; // 已定位成功的位置
	private int status; // 1:定位中, 2:定位暂停, 3:定位成功, 4:定位失败

	public static synchronized LifeLocationManager getInstance() {
		if (null == instance)
			instance = new LifeLocationManager();
		return instance;
	}

	public LifeLocationManager() {
		// Starts as 1 (locating) even before startLocation is called.
		status = 1;
	}

	public void startLocation() {
		status = 1;
		LocationCallback lsLocationCallback = new LocationCallback() {
			@Override
			public void onLocationResult(boolean isSuc, DKLocationEbBean locationData) {
				// Set before any other step, so getStatus already reports 3 or 4 while the event
				// is being dispatched.
				status = isSuc ? 3 : 4;
				AppLogger.log(BdApiConfig.appName, "LifeLocationManager -> onResult :isSuc=" + isSuc + " status=" + status);
				if (isSuc) {
					AppLogger.log(BdApiConfig.appName, "LifeLocationManager -> onResult :经度=" + locationData.getmLongitude() + " 纬度=" + locationData.getmLatitude());
					// Saved and stored before the post: listeners read getLocation (the city picker) and the cached position (the lists) during it.
					location = locationData;
					CommonCache.getInstance().saveLocation(ContextHolder.getInstance().getContext(), locationData);
					EventBus.getInstance().post(locationData); // 通过事件总线分发定位事件
				} else {
					// A failed fix leaves any earlier location in place; only stopLocation clears
					// it.
					ToastUtils.show(BdApiManager.getInstance().getContext(), "定位失败！请检查应用的定位权限是否打开或是否有可用网络");
				}
			}
		};
		LocationClient.getInstance().start(ContextHolder.getInstance().getContext(), lsLocationCallback);
	}

	/**
     * 停止定位
     */
	public void stopLocation() {
		// Stopping reports status 1, the same code as locating, so callers cannot tell stopped
		// from in progress by status alone.
		status = 1;
		location = null;
		LocationClient.getInstance().stop();
	}
	
	public void pauseLocation() {
		status = 2;
		LocationClient.getInstance().pause();
	}

	public void resumeLocation() {
		status = 1;
		LocationClient.getInstance().resume();
	}

	public DKLocationEbBean getLocation() {
		return location;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
