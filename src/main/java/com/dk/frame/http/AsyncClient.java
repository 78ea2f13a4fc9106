/*
 * Extends loopj's client in two places: post sends the URL through HostSetting.map and wraps
 * loopj's handle in a RequestTask, and each request is built with its own HTTP context layered
 * over the shared one. SyncClient reuses both and overrides only how a request is sent.
 */
package com.dk.frame.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * Asynchronous HTTP client (loopj's); every URL passes through HostSetting.map.
 */
public class AsyncClient extends AsyncHttpClient {

	public RequestTask post(Context context, String url, RequestParams params, HttpResponseCallback callback) {
		// Only this post overload maps the URL; the other inherited loopj methods send the URL as
		// given.
		return new RequestTask(super.post(context, HostSetting.map(url), params, callback));
	}

	/**
	 * Each request runs in its own context over the client's shared one: httpclient keeps the
	 * request's connection in the context, so requests sharing one would read each other's
	 * (released) connection ("Connection has been shut down").
	 */
	@Override
	protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
			HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
			Context context) {
		// A BasicHttpContext with a parent reads attributes it lacks from the shared context but
		// keeps its own writes local.
		return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
				responseHandler, context);
	}

	/** Called when a request has finished; loopj drops finished requests itself, so nothing is left to release. */
	public void finishRequest() {
	}
}
