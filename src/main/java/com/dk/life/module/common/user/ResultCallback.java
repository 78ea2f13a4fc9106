package com.dk.life.module.common.user;

/**
 * Result listener for a request; T is the payload type handed to onSuccess and onFailure.
 */
public interface ResultCallback<T>
{
	/**
	 * 操作结束时回调
	 */
	public void onFinish();

	/**
	 * 如果需要对成功的不同status返回信息做处理可以通过此方法进行扩展
	 * 
	 * @param statue
	 *            不同的成功标识
	 */
	public void onStatus(int statue);

	/**
	 * 失败回调
	 * 
	 * @param httpCode
	 *            http请求返回码
	 * @param statue
	 *            请求返回码
	 * @param body
	 *            请求返回的数据
	 * @param message
	 *            错误信息
	 */
	public void onFailure(int httpCode, int statue, T body, String message);

	/**
	 * 请求或是解析过程中产生的异常回调
	 * 
	 * @param statue
	 * @param message
	 */
	public void onError(int statue, String message);

	/**
	 * 成功回调
	 * 
	 * @param data
	 *            返回的数据
	 */
	public void onSuccess(T data);
}
