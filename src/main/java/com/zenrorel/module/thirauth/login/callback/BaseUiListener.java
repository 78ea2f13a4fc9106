/*
 * Adapts the Tencent SDK's IUiListener callbacks to four abstract hooks that a subclass
 * implements. onComplete casts the response to a JSONObject, passes its text to parseResponse with
 * the test flag false, and then posts either onParsed with the result or onFailure. onError posts
 * onFailure, and onCancel posts onMessage(null). Every hook runs later through a Handler, never
 * inside the SDK callback itself.
 */
package com.zenrorel.module.thirauth.login.callback;

import android.os.Handler;

import com.dk.frame.log.DumpWriter;
import com.zenrorel.crypto.log.AppLogger;
import com.zenrorel.module.thirauth.ThirAuthConfig;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public abstract class BaseUiListener<JSON_TYPE> implements IUiListener  {
	private Handler handler;
	
	public abstract void onMessage(String info);
	
	public abstract void onParsed(JSON_TYPE json);
	
	protected abstract JSON_TYPE parseResponse(String rspString , boolean isTestEnv) throws Throwable;
	
	public abstract void onFailure(int errCode, String info);
	
	// SDK completion callback
	@Override
	public void onComplete(Object response) {
		AppLogger.info(ThirAuthConfig.LOG_TAG,
				"MWBaseUiListener -> onComplete");
		try {
			// A cast failure here and any Throwable from parseResponse both end in onFailure with
			// -89997 and the exception text; a null bean gives the same code with a null message.
			JSONObject rsp = ((JSONObject)response);
			JSON_TYPE bean = parseResponse(rsp.toString(), false);
            if(null == bean){
            	postToHandler(new Runnable() {
					@Override
					public void run() {
						onFailure(-89997, null);
					}
				});
            	return;
            }
			// The raw response is dumped only when parsing produced a non-null bean.
			DumpWriter.dump(ThirAuthConfig.LOG_TAG, response.toString());
			
			postToHandler(new Runnable() {
				@Override
				public void run() {
					onParsed(bean);
				}
			});
			
		} catch (final Throwable t) {
			AppLogger.info(ThirAuthConfig.LOG_TAG,
					"MWBaseUiListener -> onComplete :  Throwable!! info=" + t.toString());

			postToHandler(new Runnable() {
				@Override
				public void run() {
					onFailure(-89997, t.toString());
				}
			});
			
		}
	}

	private void postToHandler(Runnable runnable){
		// The no-argument Handler binds to the Looper of whichever thread posts first, and every
		// later post goes there too; that thread must have a Looper.
		if(null == handler) {
			handler = new Handler();
		}
     	 handler.post(runnable);
	}
	
	// SDK error callback; the error's fields are code, message and detail
	@Override
	public void onError(final UiError e) {
		final String msg = "code:" + e.errorCode + ", msg:"
				+ e.errorMessage + ", detail:" + e.errorDetail;
		AppLogger.info(ThirAuthConfig.LOG_TAG,
				"MWBaseUiListener -> onError :" + msg);

		postToHandler(new Runnable() {
			@Override
			public void run() {
				onFailure(-89998, msg);
			}
		});
		
	}

	// SDK cancel callback
	@Override
	public void onCancel() {
		AppLogger.info(ThirAuthConfig.LOG_TAG,
				"MWBaseUiListener -> onCancel");
		
		postToHandler(new Runnable() {
			@Override
			public void run() {
				// A cancel goes to onMessage with null, not to onFailure.
				onMessage(null);
			}
		});
	}

}
