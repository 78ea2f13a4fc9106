/*
 * Runs the login flows for phone number, QQ, WeChat and Weibo, plus phone registration followed by
 * login. Each entry method stores the caller's callback and a login type in fields. The
 * third-party flows first get the user's profile from ThirdAuthLoginManager, then pass its id,
 * nickname and avatar to LifeApi.login. Every server login ends in the shared telLoginCallback,
 * which reads those fields to store the user, post a LifeEbLogin event, report by type and notify
 * the caller. A login started before the previous one answers replaces the callback and type that
 * the earlier answer will use.
 */
package com.dk.life.module.login.model;

import android.app.Activity;
import android.content.Context;

import com.dk.communal.ContextHolder;
import com.dk.frame.dkhttp.JsonCallback;
import com.dk.frame.even.EventBus;
import com.dk.life.module.common.appevenbus.bean.LifeEbLogin;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.common.user.LifeUserManager;
import com.dk.life.module.common.user.LoginPrefs;
import com.dk.life.module.common.user.ResultCallback;
import com.dk.life.module.common.user.bean.RspLoginInfo;
import com.dk.life.module.common.user.bean.RspRegisterInfo;
import com.zenrorel.crypto.log.AppLogger;
import com.zenrorel.module.thirauth.login.ThirdAuthLoginManager;
import com.zenrorel.module.thirauth.login.bean.RspQQUserInfo;
import com.zenrorel.module.thirauth.login.bean.RspWeiboUserInfo;
import com.zenrorel.module.thirauth.login.bean.RspWxUserinfo;

public class LoginModelImpl implements LoginModel{

    /**
     * Caller of the current flow, set by every entry method and read by telLoginCallback when the
     * server login answers, since that shared callback has no other route to the caller.
     */
    private ResultCallback<RspLoginInfo> callback;

    private String nickname;
    private String avatarUrl;

    /**
     * Phone number of the latest phone login or registration, used to remove its stored auth code
     * when the server answers 1013; the third-party flows leave it unchanged.
     */
    private String telephone;
    /**
     * 1 phone, 2 WeChat, 3 QQ, 4 Weibo, matching the type each flow passes to LifeApi.login;
     * telLoginCallback picks the success report from it.
     */
    private int loginType;

    /**
     * Shared by all five flows as the handler of the final server login answer; its onFinishOff
     * does nothing.
     */
    private JsonCallback<RspLoginInfo> telLoginCallback = new JsonCallback<RspLoginInfo>() {
        @Override
        public void onSuccess(int statusCode, RspLoginInfo rspLoginInfo) {
            AppLogger.log(LoginPrefs.prefName, "LifeLoginModelImpl -> mTelLoginItfCb -> onSuccess : statusCode=" + statusCode + " RspLoginInfo=" + rspLoginInfo);
            // A success needs both a body and its info. The user state is stored before the event
            // is posted and the caller is notified, so anything reacting to either already sees
            // the new user.
            if (null != rspLoginInfo && null != rspLoginInfo.getInfo()){
                // 设置登录成功
                LifeUserManager.getInstance().setLoggedIn(true);
                LifeUserManager.getInstance().setUserInfo(ContextHolder.getInstance().getContext(), rspLoginInfo.getInfo());

                // 发送登录成功消息
                EventBus.getInstance().post(new LifeEbLogin(true));

                // 按登录方式上报登录成功
                switch (loginType){
                    case 1:
                        reportAction(63, 0);
                        break;
                    case 2:
                        reportAction(55, 0);
                        break;
                    case 3:
                        reportAction(61, 0);
                        break;
                    // Type 4 (Weibo) lands here, so a Weibo login sends no success report.
                    default:
                        break;
                }
                if (null != callback) {
                    callback.onSuccess(rspLoginInfo);
                }

                // 通知登录成功的消息
                LifeUserManager.getInstance().notifyLoginSuccess();
            }else{
                if(null != callback){
                    // An HTTP success without user info is passed on as a failure with httpCode
                    // 200 and no message; for example statusCode 0 with a null body gives
                    // onFailure(200, 0, null, null).
                    callback.onFailure(200, statusCode, null, null);
                }

                // 通知登录失败的消息
                LifeUserManager.getInstance().notifyLoginError();
            }
        }

        @Override
        public void onFailure(int httpCode, int statusCode, RspLoginInfo rspLoginInfo, String msg) {
            AppLogger.log(LoginPrefs.prefName, "LifeLoginModelImpl -> mTelLoginItfCb -> onFail : httpCode=" + httpCode + " statusCode="+statusCode+" msg="+msg);

            // On 1013 the auth code that registerWithAuthCode saved for telephone is removed
            // before the caller hears of the failure.
            if(1013 == statusCode){
                LifeUserManager.getInstance().removeAuthCode(ContextHolder.getInstance().getContext(), telephone);
            }
            if(null != callback){
                callback.onFailure(httpCode, statusCode, null, msg);
            }

            // 通知登录失败的消息
            LifeUserManager.getInstance().notifyLoginError();
        }

        @Override
        public void onFinishOff() {

        }
    };



    @Override
    public void loginWithQQ(final Activity act, final ResultCallback<RspLoginInfo> cb) {
        AppLogger.log(LoginPrefs.prefName, "LifeLoginModelImpl -> doQQLogin");
        callback = cb;
        loginType = 3;
        // Third-party auth result handler. onCancel ends the flow with cb.onFinish instead of an
        // error.
        com.zenrorel.module.thirauth.login.callback.Callback<RspQQUserInfo> qqAuthCb = new com.zenrorel.module.thirauth.login.callback.Callback<RspQQUserInfo>() {
            @Override
            public void onSuccess(RspQQUserInfo reqQQUserInfo) {
                AppLogger.log(LoginPrefs.prefName, "LifeLoginModelImpl -> doQQLogin -> qqAuthCb -> onSuccess : reqQQUserInfo=" + reqQQUserInfo);
                if(null == reqQQUserInfo){
                    // qq授权登录失败
                    if(null != cb){
                        // A null profile from an otherwise successful auth is reported as error
                        // -89998 with no message.
                        cb.onError(-89998, null);
                    }

                    // 通知登录失败的消息
                    LifeUserManager.getInstance().notifyLoginError();
                }else{
                    // 存储qq用户信息
                    LifeUserManager.getInstance().saveQQUserinfo(act, reqQQUserInfo);
                    nickname = reqQQUserInfo.getNickname();
                    avatarUrl = reqQQUserInfo.getFigureurl_1();
                    if(null != cb){
                        // Status 2 is sent just before the server login, in every flow and also
                        // after a successful registration.
                        cb.onStatus(2);
                    }
                    // Reported after auth succeeds and before the server login; 58 is sent at the
                    // start of this flow and 59 on cancel.
                    reportAction(60, 0);

                    // 使用qq的openid进行登录
                    LifeApi.getInstance().login(act, reqQQUserInfo.getRspQQOpenid().getOpenid(), 3,
                                null, 0, reqQQUserInfo.getNickname(), reqQQUserInfo.getFigureurl_1(), telLoginCallback);
                }
            }

            // Intermediate statuses from the auth manager reach the caller unchanged.
            @Override
            public void onStatus(int statusCode) {
                AppLogger.log(LoginPrefs.prefName, "LifeLoginModelImpl -> doQQLogin -> qqAuthCb -> onStatus : statusCode=" + statusCode);
                if(null != cb){
                    cb.onStatus(statusCode);
                }
            }

            @Override
            public void onError(int errCode, String msg) {
                AppLogger.log(LoginPrefs.prefName, "LifeLoginModelImpl -> doQQLogin -> qqAuthCb -> onError : errCode=" + errCode + " msg=" + msg);
                if(null != cb){
                    cb.onError(errCode, msg);
                }

                // 通知登录失败的消息
                LifeUserManager.getInstance().notifyLoginError();
            }

            @Override
            public void onCancel() {
                AppLogger.log(LoginPrefs.prefName, "LifeLoginModelImpl -> doQQLogin -> qqAuthCb -> onCancel");
                // Besides the caller's onFinish, a cancel still counts as a login error for
                // LifeUserManager.
                reportAction(59, 0);
                if(null != cb){
                    cb.onFinish();
                }

                // 通知登录失败的消息
                LifeUserManager.getInstance().notifyLoginError();
            }
        };
        AppLogger.log(LoginPrefs.prefName, "LifeLoginModelImpl -> doQQLogin -> doQQLogin");
        reportAction(58, 0);
        // Starts QQ auth with this Activity; everything after this happens inside qqAuthCb.
        ThirdAuthLoginManager.getInstance().loginWithQq(act, qqAuthCb);
    }

    @Override
    public void loginWithWx(final Context context, final ResultCallback<RspLoginInfo> cb) {
        AppLogger.log(LoginPrefs.prefName, "LifeLoginModelImpl -> doWxLogin");
        callback = cb;
        // 2 reports the WeChat success action.
        loginType = 2;
        // Same structure as the QQ flow, with the WeChat openid as the account and headimgurl as
        // the avatar; it reports 52 at the start, 54 after auth and 53 on cancel.
        com.zenrorel.module.thirauth.login.callback.Callback<RspWxUserinfo> wxAuthCb = new com.zenrorel.module.thirauth.login.callback.Callback<RspWxUserinfo>() {

            @Override
            public void onSuccess(RspWxUserinfo reqWxUserinfo) {
                AppLogger.log(LoginPrefs.prefName, "LifeLoginModelImpl -> doWxLogin -> wxAuthCb -> onSuccess : reqWxUserinfo=" + reqWxUserinfo);
                if(null == reqWxUserinfo){
                    // 微信授权登录失败
                    if(null != cb){
                        cb.onError(-89998, null);
                    }

                    // 通知登录失败的消息
                    LifeUserManager.getInstance().notifyLoginError();
                }else{
                    // 存储微信用户信息
                    LifeUserManager.getInstance().saveWxUserinfo(context, reqWxUserinfo);
                    nickname = reqWxUserinfo.getNickname();
                    avatarUrl = reqWxUserinfo.getHeadimgurl();
                    if(null != cb){
                        cb.onStatus(2);
                    }
                    reportAction(54, 0);
                    // 使用微信的openid进行登录
                    LifeApi.getInstance().login(context, reqWxUserinfo.getOpenid(), 2,
                            null, 0, reqWxUserinfo.getNickname(), reqWxUserinfo.getHeadimgurl(), telLoginCallback);
                }
            }

            @Override
            public void onStatus(int statusCode) {
                AppLogger.log(LoginPrefs.prefName, "LifeLoginModelImpl -> doWxLogin -> wxAuthCb -> onStatus : statusCode=" + statusCode);
                if(null != cb){
                    cb.onStatus(statusCode);
                }
            }

            @Override
            public void onError(int errCode, String msg) {
                AppLogger.log(LoginPrefs.prefName, "LifeLoginModelImpl -> doWxLogin -> wxAuthCb -> onError : errCode=" + errCode + " msg=" + msg);
                if(null != cb){
                    cb.onError(errCode, msg);
                }

                // 通知登录失败的消息
                LifeUserManager.getInstance().notifyLoginError();
            }

            @Override
            public void onCancel() {
                AppLogger.log(LoginPrefs.prefName, "LifeLoginModelImpl -> doWxLogin -> wxAuthCb -> onCancel");
                if(null != cb){
                    cb.onFinish();
                }
                // Here the caller's onFinish runs before the cancel report, the reverse of the QQ
                // order.
                reportAction(53, 0);
                // 通知登录失败的消息
                LifeUserManager.getInstance().notifyLoginError();
            }
        };
        AppLogger.log(LoginPrefs.prefName, "LifeLoginModelImpl -> doWxLogin -> doWxLogin");
        reportAction(52, 0);
        ThirdAuthLoginManager.getInstance().loginWithWx(context, wxAuthCb);
    }

    @Override
    public void loginWithSina(final Activity act, final ResultCallback<RspLoginInfo> cb) {
        AppLogger.log(LoginPrefs.prefName, "LifeLoginModelImpl -> doSinaLogin");
        callback = cb;
        // Type 4 has no case in telLoginCallback's switch, and this flow sends no reports of its
        // own.
        loginType = 4;
        com.zenrorel.module.thirauth.login.callback.Callback<RspWeiboUserInfo> wbAuthCb = new com.zenrorel.module.thirauth.login.callback.Callback<RspWeiboUserInfo>(){

            @Override
            public void onSuccess(RspWeiboUserInfo rspWeiboUserInfo) {
                AppLogger.log(LoginPrefs.prefName, "LifeLoginModelImpl -> doSinaLogin -> wbAuthCb -> onSuccess : rspWeiboUserInfo=" + rspWeiboUserInfo);
                if(null == rspWeiboUserInfo){
                    // 微博授权登录失败
                    if(null != cb){
                        cb.onError(-89998, null);
                    }

                    // 通知登录失败的消息
                    LifeUserManager.getInstance().notifyLoginError();
                }else{
                    // 存储微博用户信息
                    LifeUserManager.getInstance().saveWeiboUserinfo(act, rspWeiboUserInfo);
                    // The Weibo account id is getIdstr; the screen name and profile image stored
                    // in the fields here are what the login sends as nickname and avatar.
                    nickname = rspWeiboUserInfo.getScreenName();
                    avatarUrl = rspWeiboUserInfo.getProfile_image_url();
                    if(null != cb){
                        cb.onStatus(2);
                    }

                    // 使用微博的用户id进行登录
                    LifeApi.getInstance().login(act, rspWeiboUserInfo.getIdstr(), 4,
                            null, 0, nickname, avatarUrl, telLoginCallback);
                }
            }

            @Override
            public void onStatus(int statusCode) {
                AppLogger.log(LoginPrefs.prefName, "LifeLoginModelImpl -> doSinaLogin -> wbAuthCb -> onStatus : statusCode=" + statusCode);
                if(null != cb){
                    cb.onStatus(statusCode);
                }
            }

            @Override
            public void onError(int errCode, String msg) {
                AppLogger.log(LoginPrefs.prefName, "LifeLoginModelImpl -> doSinaLogin -> wbAuthCb -> onError : errCode=" + errCode + " msg=" + msg);
                if(null != cb){
                    cb.onError(errCode, msg);
                }

                // 通知登录失败的消息
                LifeUserManager.getInstance().notifyLoginError();
            }

            @Override
            public void onCancel() {
                AppLogger.log(LoginPrefs.prefName, "LifeLoginModelImpl -> doSinaLogin -> wxAuthCb -> onCancel");
                if(null != cb){
                    cb.onFinish();
                }

                // 通知登录失败的消息
                LifeUserManager.getInstance().notifyLoginError();
            }
        };
        AppLogger.log(LoginPrefs.prefName, "LifeLoginModelImpl -> doSinaLogin -> doWeiboLogin");
        ThirdAuthLoginManager.getInstance().loginWithWeibo(act, wbAuthCb);
    }

    @Override
    public void loginWithTel(final Context context, String username, String password, int kick, String nickname, String faceUrl, ResultCallback<RspLoginInfo> cb) {
        AppLogger.log(LoginPrefs.prefName, "LifeLoginModelImpl -> doTelNumberLogin");
        callback = cb;
        loginType = 1;
        // Kept so that a 1013 answer can remove this number's stored auth code.
        telephone = username;
        reportAction(62, 0);
        // Phone login passes the password and the caller's kick value; the third-party flows pass
        // a null password and kick 0.
        LifeApi.getInstance().login(context, username, 1,
                password, kick, nickname, faceUrl, telLoginCallback);
    }

    @Override
    public void registerWithAuthCode(final Context context,final String telephone,final String password, final String authCode, ResultCallback<RspLoginInfo> cb) {
        AppLogger.log(LoginPrefs.prefName, "LifeLoginModelImpl -> doReqAuthcode");
        callback = cb;
        // The parameter shadows the field, so this.telephone is needed to set the field.
        this.telephone = telephone;
        // The follow-up login is by phone (type 1), so a successful registration login reports 63.
        loginType = 1;
        JsonCallback<RspRegisterInfo> regCb = new JsonCallback<RspRegisterInfo>() {
            @Override
            public void onSuccess(int statusCode, RspRegisterInfo rspRegisterInfo) {
                // 65 is reported for every successful HTTP answer, before statusCode is checked.
                reportAction(65, 0);
                // Registration counts only with statusCode 0 and a body. The auth code is then
                // saved for the number, and the follow-up login uses kick 0 with no nickname or
                // avatar, so its answer goes through telLoginCallback like any phone login.
                if (statusCode == 0 && null != rspRegisterInfo){
                    if(null != cb){
                        cb.onStatus(2);
                    }
                    LifeUserManager.getInstance().saveAuthCode(context, telephone, authCode);
                    reportAction(62, 0);
                    // 开始进行手机号登录
                    LifeApi.getInstance().login(context, telephone, 1, password, 0,
                            null, null, telLoginCallback);
                }else{
                    if(null != cb){
                        // Any other statusCode, or a null body, becomes a failure with httpCode
                        // 200 and no message. No server login is tried, and unlike the login paths
                        // LifeUserManager is not told of a login error.
                        cb.onFailure(200, statusCode, null, null);
                    }
                }
            }

            @Override
            public void onFailure(int httpCode, int statusCode, RspRegisterInfo rspRegisterInfo, String msg) {
                // A 1013 answer drops the auth code stored for this number.
                if(1013 == statusCode){
                    LifeUserManager.getInstance().removeAuthCode(context, telephone);
                }
                if (null != cb){
                    cb.onFailure(httpCode, statusCode, null, msg);
                }
            }

            @Override
            public void onFinishOff() {

            }
        };
        // 66 marks the start of the registration request; 65 follows when the server answers.
        reportAction(66, 0);
        // 开始进行注册
        LifeApi.getInstance().register(context, telephone, password, authCode, regCb);
    }

    /**
     * Takes an action code and a state; every call in this class passes state 0.
     */
    public void reportAction(int loginMethod, int state){

    }
}
