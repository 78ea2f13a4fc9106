/*
 * Results a LoginPresenter reports to its view: progress status, HTTP failure, server error,
 * success and network error.
 */
package com.dk.life.module.login.activity;

public interface LoginCallback<T> {
    public void onStatusChanged(int percent);
    public void onHttpFailure(int httpCode,int statusCode,T t,String msg);
    public void onServerError(int errCode,String errMsg);
    public void onSuccess(T t);
    public void onNetworkError();
}
