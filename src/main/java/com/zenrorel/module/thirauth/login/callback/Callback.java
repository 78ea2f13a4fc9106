/*
 * Receives the outcome of a third-party login: a typed result, a status code, an error with a
 * message, or a cancel.
 */
package com.zenrorel.module.thirauth.login.callback;

public interface Callback<T> {
	
	/*
	 * 第三方登录成功后的回调操作
	 * 
	 */
	public void onSuccess(T result);
	
	void onStatus(int errCode);
	
	/*
	 * 第三方登录流程出现异常时的回调操作
	 * 
	 */
	void onError(int errCode, String info);
	
	/*
	 *额外回调操作接口
	 *
	 */
	void onCancel();
}
