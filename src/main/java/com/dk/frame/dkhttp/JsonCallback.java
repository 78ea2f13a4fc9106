/*
 * Typed callback contract for a failure, a success and a final finish notice, with the same shape
 * as DKHttpJsonCallBack's abstract methods.
 */
package com.dk.frame.dkhttp;

/**
 * Universal callback
 */
public interface JsonCallback<T> {
	/**
	 * Http request failure
	 */
	void onFailure(int httpCode, int DKHttpStatusCode, T response, String url);

	/**
	 * Successful http request business
	 */
	void onSuccess(int statusCode, T result);

	void onFinishOff();
}
