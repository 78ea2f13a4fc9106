/*
 * Adapts the Weibo SDK's auth listener to a Callback of RspWeiboToken. A valid token is wrapped
 * and passed to onSuccess, an invalid one or an SDK exception becomes onError with -89998, and
 * cancel is forwarded. Each path logs first and does nothing more when the callback is null.
 */
package com.zenrorel.module.thirauth.login.callback;

import android.os.Build;
import android.os.Bundle;

import com.zenrorel.crypto.log.AppLogger;
import com.zenrorel.module.thirauth.ThirAuthConfig;
import com.zenrorel.module.thirauth.login.bean.RspWeiboToken;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboAuthCallback implements WeiboAuthListener {
	/**
	 * Holds the last token parsed in onComplete, even one that failed the validity check.
	 */
	private Oauth2AccessToken accessToken;
	private Callback<RspWeiboToken> callback;

	public WeiboAuthCallback(Callback<RspWeiboToken> callback) {
		this.callback = callback;
	}
	
	// SDK completion callback
	@Override
	public void onComplete(Bundle bundle) {
		AppLogger.info(ThirAuthConfig.LOG_TAG,
				"MWWeiBoAuthListener -> onComplete");
		
		// parse the token from the result bundle and check that it is valid
		accessToken = Oauth2AccessToken.parseAccessToken(bundle);
		if (accessToken != null && accessToken.isSessionValid()) {
			AppLogger.info(ThirAuthConfig.LOG_TAG,
					"MWWeiBoAuthListener -> onComplete : SUCCESS!");
			
			if (callback != null) {
				RspWeiboToken bean = new RspWeiboToken();
				bean.setAccessToken(accessToken);
				callback.onSuccess(bean);
			}
			
		} else {
			String code = null;
			// The two-argument Bundle.getString exists only from API 12, so on older devices code
			// stays null and the message reads errCode=null.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
				code = bundle.getString("code", "");
			}
			
			AppLogger.info(ThirAuthConfig.LOG_TAG,
					"MWWeiBoAuthListener -> onComplete : ERROR! code=" + code);
			
			if (callback != null) {
				callback.onError(-89998, "errCode=" + code);
			}
		}

	}

	// SDK exception callback
	@Override
	public void onWeiboException(WeiboException e) {
		AppLogger.info(ThirAuthConfig.LOG_TAG,
				"MWWeiBoAuthListener -> onWeiboException : Info="
						+ e.toString());
		
		if (callback != null) {
			// Only fixed text reaches the callback; the exception's details go to the log alone.
			callback.onError(-89998, "WeiboException");
		}

	}

	// SDK cancel callback
	@Override
	public void onCancel() {
		AppLogger.info(ThirAuthConfig.LOG_TAG,
				"MWWeiBoAuthListener -> onCancel");
		
		if (callback != null) {
			callback.onCancel();
		}
	}

}
