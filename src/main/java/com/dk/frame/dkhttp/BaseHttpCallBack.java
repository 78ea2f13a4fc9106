/*
 * Gives the two abstract response methods of HttpResponseCallback empty bodies, so subclasses
 * override only what they need and a super call does nothing.
 */
package com.dk.frame.dkhttp;

import com.dk.frame.http.HttpResponseCallback;

import org.apache.http.Header;

/**
 * Base of the app's callbacks: concrete onSuccess/onFailure that subclasses extend with super calls.
 */
public abstract class BaseHttpCallBack extends HttpResponseCallback {

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
	}
}
