/*
 * Receives a payment's outcome: success, failure with a code and message, or cancellation.
 */
package com.zenrorel.module.thirauth.pay.callback;

public interface PayCallback<T> {
	void onSuccess();
	
	void onFailure(int errorCode, String errorInfo);
	
	void onCancel();
}
