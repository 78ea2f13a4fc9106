package com.dk.life.module.login.model;

import android.app.Activity;
import android.content.Context;

import com.dk.life.module.common.user.ResultCallback;
import com.dk.life.module.common.user.bean.RspLoginInfo;

/**
 * Login and register entry points; every result is reported through the ResultCallback passed in.
 */
public interface LoginModel {
    /**
     * 账号密码登录
     * @param context
     * @param telNumber 手机号
     * @param password 密码
     * @param cb 回调
     */
    public void loginWithTel(Context context, String telNumber, String password, int kick, String nickName, String faceUrl, ResultCallback<RspLoginInfo> cb);

    /**
     * 验证码注册
     * @param context 上下文
     * @param telNumber 手机号
     * @param password 密码
     * @param authcode 验证码
     * @param cb 回调
     */
    public void registerWithAuthCode(Context context, String telNumber, String password, String authcode, ResultCallback<RspLoginInfo> cb);

    /**
     * 使用微信登录
     * @param context 上下文
     * @param cb 回调
     */
    public void loginWithWx(Context context, ResultCallback<RspLoginInfo> cb);

    /**
     * 使用QQ登录
     * @param act activity 上下文
     * @param cb 回调
     */
    public void loginWithQQ(Activity act, ResultCallback<RspLoginInfo> cb);

    /**
     * 使用新浪微博登录
     * @param act act Activity 上下文
     * @param cb 回调
     */
    public void loginWithSina(Activity act, ResultCallback<RspLoginInfo> cb);

}
