/*
 * Turns the raw text of a Weibo SDK request into a RspWeiboUserInfo through JsonHelper and reports
 * the outcome straight to the supplied Callback, on whatever thread the SDK calls back on. Empty
 * text and SDK exceptions report -89998, a null parse result reports -89997, and success passes
 * the bean. Every report is skipped when the callback is null.
 */
package com.zenrorel.module.thirauth.login.callback;

import android.text.TextUtils;

import com.dk.frame.json.JsonHelper;
import com.zenrorel.crypto.log.AppLogger;
import com.zenrorel.module.thirauth.ThirAuthConfig;
import com.zenrorel.module.thirauth.login.bean.RspWeiboUserInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class WeiboUserInfoListener implements RequestListener {
	private Oauth2AccessToken accessToken;
	private Callback<RspWeiboUserInfo> callback;
	
	public WeiboUserInfoListener(Oauth2AccessToken accessToken,
			Callback<RspWeiboUserInfo> callback) {
		this.accessToken = accessToken;
		this.callback = callback;
	}

	// SDK completion callback with the raw response
	@Override
	public void onComplete(String response) {
		AppLogger.info(ThirAuthConfig.LOG_TAG,
				"MWWeiBoUserInfoListener -> onComplete : response="
						+ response);

		// TextUtils.isEmpty counts both null and "" as no response.
		if (TextUtils.isEmpty(response)) {
			AppLogger.info(
					ThirAuthConfig.LOG_TAG,
					"MWWeiBoUserInfoListener -> onComplete : ERROR!!(NULL == response)");
			
			if (callback != null) {
				callback.onError(-89998, "null == response");
			}
		} else {
			
			RspWeiboUserInfo bean = JsonHelper.getInstance().fromJson(response, RspWeiboUserInfo.class);
			// Only a null bean counts as a parse failure; a bean with missing fields still goes to
			// onSuccess.
			if(null == bean){
				if (callback != null) {
					callback.onError(-89997, "");
				}
			
			}else{
				if (callback != null) {
					callback.onSuccess(bean);
				}
			}
		}

	}

	// SDK exception callback
	@Override
	public void onWeiboException(WeiboException e) {
		AppLogger.info(ThirAuthConfig.LOG_TAG,
				"MWWeiBoUserInfoListener -> onWeiboException : Info="
						+ e.toString());

		if (callback != null) {
			// The exception's details go only to the log; the callback always gets the fixed text
			// "WeiboException".
			callback.onError(-89998, "WeiboException");
		}
	}
}
