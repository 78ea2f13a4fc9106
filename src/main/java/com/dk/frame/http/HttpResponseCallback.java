package com.dk.frame.http;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * Response callback: abstract onSuccess(int, Header[], byte[]) and
 * onFailure(int, Header[], byte[], Throwable), overridable onFinish().
 */
public abstract class HttpResponseCallback extends AsyncHttpResponseHandler {
}
