package com.dk.frame.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;

/**
 * Asynchronous HTTP client (loopj's); every URL passes through HostSetting.map.
 */
public class AsyncClient extends AsyncHttpClient {

	public RequestTask post(Context context, String url, RequestParams params, HttpResponseCallback callback) {
		return new RequestTask(super.post(context, HostSetting.map(url), params, callback));
	}

	/** Called when a request has finished; loopj drops finished requests itself, so nothing is left to release. */
	public void finishRequest() {
	}
}
