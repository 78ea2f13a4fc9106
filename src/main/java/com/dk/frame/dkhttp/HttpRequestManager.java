/*
 * Single shared entry point for POST requests. A lazily created instance owns an asynchronous
 * client and a synchronous client. The async client gets a 6 s connect timeout, a 4 s response
 * timeout, and one retry after 500 ms. request first checks connectivity and reports code 700
 * straight to the callback when offline. It then logs the URL and parameters and posts through the
 * chosen client. The callback is wrapped in CallbackAdapter, which forwards the outcome, rewrites
 * empty or known-error bodies into readable messages, calls the caller's onFinish, and tells the
 * async client the request has finished.
 */
package com.dk.frame.dkhttp;

import android.content.Context;

import com.dk.frame.crypto.LogUtil;
import com.dk.frame.http.AsyncClient;
import com.dk.frame.http.HttpResponseCallback;
import com.dk.frame.http.RequestParams;
import com.dk.frame.http.RequestTask;
import com.dk.frame.http.SyncClient;
import com.dk.frame.utils.NetworkUtils;

import org.apache.http.Header;

public class HttpRequestManager {

	private AsyncClient asyncClient, syncClient;
	public boolean enabled = true;

	private static HttpRequestManager instance;
	
	public static HttpRequestManager getInstance() {
		if (instance == null) {
			synchronized (HttpRequestManager.class) {
				if (instance == null) {
					instance = new HttpRequestManager();
				}
			}
		}
		return instance;
	}
	
	private HttpRequestManager() {
		asyncClient = new AsyncClient();
		syncClient = new SyncClient();

		asyncClient.setConnectTimeout(6 * 1000);
		asyncClient.setResponseTimeout(4 * 1000);
		asyncClient.setMaxRetriesAndTimeout(1, 500);
	}

	/**
	 * Defaults to an asynchronous request.
	 */
	public RequestTask request(Context context, String path,
								  RequestParams params, HttpResponseCallback callback) {
		return request(context, path, params, callback, false);
	}

	// Synchronous requests return no handle.
	public RequestTask request(Context context, String path,
								  RequestParams params, HttpResponseCallback callback, boolean isSync) {
		RequestTask handler = null;
		// When offline nothing is sent and null is returned, and the callback has already received
		// onFailure and onFinish.
		if (checkNetwork(context, callback)) {
			logRequest(path, params);
			if (!isSync) {
				handler = asyncClient.post(context.getApplicationContext(), path, params, new CallbackAdapter(callback));
			} else {
				syncClient.post(context.getApplicationContext(), path, params, new CallbackAdapter(callback));
			}
		}
		return handler;
	}

	private boolean checkNetwork(Context context, HttpResponseCallback callback) {
		boolean hasNet = true;
		if (!NetworkUtils.isNetworkAvailable(context.getApplicationContext())) {
			hasNet = false;
			if (callback != null) {
				// 700 marks no network. The user-facing message is sent as the body bytes, with no
				// throwable.
				callback.onFailure(700, null, "您的网络不给力,请稍后再试".getBytes(), null);
				callback.onFinish();
			}
		}
		return hasNet;
	}

	private void logRequest(String url, RequestParams params) {
		String host = "";

		if (params != null) {
			// The parameters are appended like a query string for the log only. The request itself
			// is a POST.
			host += "?";
			host += params.toString();
		}
		LogUtil.logObject("dk_http", (Object) ("DKHttp -> doPost:\n" + url + host));
		LogUtil.writeLog("DK HTTP Request Log:" + url + host, true);

	}

	private class CallbackAdapter extends HttpResponseCallback {

		public HttpResponseCallback delegate;

		public CallbackAdapter(HttpResponseCallback callback) {
			this.delegate = callback;

		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			if (this.delegate != null) {

				// The adapter calls the delegate's onFinish right after onSuccess.
				CallbackAdapter.this.delegate.onSuccess(statusCode, headers, responseBody);
				CallbackAdapter.this.delegate.onFinish();
			}
			LogUtil.writeLog(new String(responseBody), true);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			if (this.delegate != null) {
				// Status 0 or an empty body means there is no usable server reply. The message
				// becomes the body and the error is cleared, so downstream code reads the bytes as
				// the message. If the throwable text contains "timed out", the timeout message is
				// used and the status becomes 408.
				if(statusCode == 0 || responseBody == null || responseBody.length==0){
					String message = "网络异常,请检查网络";
					if(error.toString().contains("timed out")){
						message = "请求超时,请重试.";
						statusCode = 408;
					}
					responseBody = message.getBytes();
					error = null;
				}else if(statusCode == 404){
					responseBody = "404 not found".getBytes();
					error = null;
				}else if(statusCode == 500){
					responseBody = "500 sever error".getBytes();
					error = null;
				}
				
				CallbackAdapter.this.delegate.onFailure(statusCode, headers, responseBody, error);
				CallbackAdapter.this.delegate.onFinish();
			}
		}

		@Override
		public void onFinish() {
			// Whichever client calls this, only the shared async client is told the request
			// finished.
			if (HttpRequestManager.this.asyncClient != null)
				HttpRequestManager.this.asyncClient.finishRequest();
		}
	}
}
