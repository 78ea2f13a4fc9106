/*
 * T types the success result; status and error codes are plain ints whose meaning the caller
 * defines.
 */
package com.zenrorel.module.thirauth.login.callback;

/**
 * Result callback of a share started through LifeShareManager.
 */
public interface IThirAuthCallBack<T> {

	void onSuccess(T result);

	void onStatus(int status);

	void onError(int errCode, String info);

	void onCancel();
}
