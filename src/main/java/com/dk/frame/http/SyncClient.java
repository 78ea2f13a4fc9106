/*
 * Replaces how AsyncClient sends a request: instead of handing it to a thread pool, it builds the
 * same per-request task and runs it at once on the calling thread.
 */
package com.dk.frame.http;

import android.content.Context;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * Runs each request on the calling thread and calls back there (as loopj's SyncHttpClient).
 */
public class SyncClient extends AsyncClient {

	@Override
	protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext,
			HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
			Context context) {
		if (contentType != null) {
			// Set here because this override skips the superclass send step that would add it.
			uriRequest.addHeader("Content-Type", contentType);
		}
		// Synchronous mode makes the handler call back on this thread instead of posting to a
		// looper.
		responseHandler.setUseSynchronousMode(true);
		newAsyncHttpRequest(client, httpContext, uriRequest, contentType, responseHandler, context).run();
		// The request has finished by now, so the handle wraps no request.
		return new RequestHandle(null);
	}
}
