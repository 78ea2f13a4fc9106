/*
 * Lazily created singleton that holds the current user's profile in memory and mirrors it in two
 * persistent stores: a DataCache entry and a ROM file. The first read reconciles the two stores.
 * Login state comes from the stored token plus an in-memory loggedIn flag, which only a successful
 * profile fetch sets. doCheckUserStatus reads that state; when a token exists but the flag is
 * false, it goes through reqSynUserStatus and reqUserInfo to the server. clearUserInfo, also run
 * at the end of doLogout, wipes memory, both stores, user prefs and the wx and QQ profile caches.
 * Display helpers pick the avatar and nickname by the login source code.
 */
package com.dk.life.module.common.user;

import android.content.Context;
import android.text.TextUtils;

import com.dk.frame.cache.DataCache;
import com.dk.frame.dkhttp.JsonCallback;
import com.dk.frame.even.EventBus;
import com.dk.frame.utils.RomStorage;
import com.dk.life.module.common.LifeCommonUtils;
import com.dk.life.module.common.R;
import com.dk.life.module.common.appevenbus.bean.LifeLoginEvent;
import com.dk.life.module.common.prefs.UserPrefs;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.common.user.bean.RspUserInfo;
import com.dk.life.module.common.user.bean.UserInfo;
import com.dk.life.module.common.user.bean.eUserStatus;
import com.zenrorel.crypto.log.AppLogger;
import com.zenrorel.module.thirauth.login.bean.RspQQUserInfo;
import com.zenrorel.module.thirauth.login.bean.RspWeiboUserInfo;
import com.zenrorel.module.thirauth.login.bean.RspWxUserinfo;

public class LifeUserManager {
    /**
     * Created on the first getInstance call; the synchronized accessor keeps two threads from
     * creating separate instances.
     */
    private static LifeUserManager instance;

    public synchronized static LifeUserManager getInstance() {
        if (instance == null) {
            instance = new LifeUserManager();
        }
        return instance;
    }

    /**
     * Joined with a phone number to form one key per number, so tel "123" gives key
     * "AUTH_CODE_123".
     */
    private final String authCodePrefix = "AUTH_CODE_";
    private final String qqUserInfoKey = "KEY_QQ_USERINFO";
    private final String wxUserInfoKey = "KEY_WX_USERINFO";
    private final String weiboUserInfoKey = "KEY_WEIBO_USERINFO";

    /**
     * Null until getUserInfo first loads it and again after clearUserInfo, which forces the next
     * read back to the stores.
     */
    private UserInfo userInfo;
    /**
     * Not persisted, so each new process starts false, and getUserState reports OFFLINE for a
     * stored token until reqUserInfo succeeds.
     */
    private boolean loggedIn;

    /**
     * Never returns null. It returns the held object; otherwise it loads from both stores, copies
     * whichever one exists into the other, and falls back to an empty UserInfo. That empty object
     * is kept in memory but written to neither store.
     */
    public UserInfo getUserInfo(Context context) {
        if (userInfo != null) {
            return userInfo;
        } else {
            UserInfo appUserInfo = (UserInfo) DataCache.getInstance(context).get("KEY_USERINFO");
            UserInfo romUserInfo = (UserInfo) RomStorage.getInstance().readObject(context, "mw/data.mw");

            // 应用缓存与ROM文件互相补全
            if (appUserInfo == null && romUserInfo != null) {
                DataCache.getInstance(context).put("KEY_USERINFO", romUserInfo);
                this.userInfo = romUserInfo;
            } else if (appUserInfo != null && romUserInfo == null) {
                RomStorage.getInstance().writeObject(context, appUserInfo, "mw/data.mw");
                this.userInfo = appUserInfo;
            } else if (appUserInfo != null && romUserInfo != null) {
                // Both stores hold a profile: the app cache wins, and the ROM file is left
                // unchanged even if it differs.
                this.userInfo = appUserInfo;
            }

            if (userInfo == null) {
                userInfo = new UserInfo();
            }
            return userInfo;
        }
    }

    /**
     * Calls copy on the current object instead of replacing it. getUserInfo runs first so that
     * this.userInfo is non-null for the two writes below. Null input is ignored and nothing is
     * persisted.
     */
    public void setUserInfo(Context context, UserInfo userInfo) {
        AppLogger.log(LifeCommonUtils.loginTag, "LifeUserManager -> setUserInfo : userInfo=" + userInfo);
        if (userInfo != null) {
            UserInfo old = getUserInfo(context);
            old.copy(userInfo);
            DataCache.getInstance(context).put("KEY_USERINFO", this.userInfo);
            RomStorage.getInstance().writeObject(context, this.userInfo, "mw/data.mw");
        }
    }

    /**
     * Resets the in-memory profile, the loggedIn flag and both persistent copies. The next
     * getUserInfo then rebuilds from the now-empty stores.
     */
    public void clearUserInfo(Context context) {
        AppLogger.log(LifeCommonUtils.loginTag, "LifeUserManager -> clearUserInfo");
        UserPrefs.getInstance().clearUserData(context);

        removeWxUserinfo(context);
        removeQQUserinfo(context);
        userInfo = null;
        setLoggedIn(false);
        DataCache.getInstance(context).remove("KEY_USERINFO");
        RomStorage.getInstance().deleteObject(context, "mw/data.mw");
    }

    /**
     * Local data is cleared only in onFinishOff, not in onSuccess or onFailure, and before the
     * caller's own onFinishOff runs.
     */
    public void doLogout(final Context context, final JsonCallback<Object> cb) {
        AppLogger.log(LifeCommonUtils.loginTag, "LifeUserManager -> doLogout");
        JsonCallback<Object> doLogoutCb = new JsonCallback<Object>() {
            @Override
            public void onSuccess(int statueCode, Object data) {
                if (cb != null) {
                    cb.onSuccess(statueCode, data);
                }
            }

            @Override
            public void onFailure(int httpCode, int statueCode, Object data, String message) {
                if (cb != null) {
                    cb.onFailure(httpCode, statueCode, data, message);
                }
            }

            @Override
            public void onFinishOff() {
                clearUserInfo(context);
                if (cb != null) {
                    cb.onFinishOff();
                }
            }
        };
        LifeApi.getInstance().logout(context, doLogoutCb);
        // Posted right after the request is issued, without waiting for any of its callbacks.
        EventBus.getInstance().post(new LifeLoginEvent(LifeLoginEvent.MW_EVENT_LOGOUT));
    }

    /**
     * NOLOGIN when the token is empty. With a token, the result is ONLINE only if loggedIn is set,
     * otherwise OFFLINE.
     */
    public eUserStatus getUserState(Context context) {
        AppLogger.log(LifeCommonUtils.loginTag, "LifeUserManager -> getUserState");
        UserInfo userInfo = getUserInfo(context);
        return (userInfo == null || TextUtils.isEmpty(userInfo.getToken())) ? eUserStatus.NOLOGIN
                : (isLoggedIn() ? eUserStatus.ONLINE : eUserStatus.OFFLINE);
    }

    /**
     * Status 0 with a profile marks the user logged in, stores the profile and posts a login
     * event. Status 0 with a null profile clears all local user data. Both that case and any
     * non-zero status reach cb as a failure with httpCode 200 and no data or message.
     */
    public void reqUserInfo(final Context context, final JsonCallback<UserInfo> cb) {
        AppLogger.log(LifeCommonUtils.loginTag, "LifeUserManager -> reqUserInfo");
        JsonCallback<RspUserInfo> handter = new JsonCallback<RspUserInfo>() {

            @Override
            public void onFailure(int httpCode, int statueCode, RspUserInfo data, String message) {
                AppLogger.log(LifeCommonUtils.loginTag, "LifeUserManager -> reqUserInfo ->onFail : statusCode=" + statueCode
                        + " httpCode=" + httpCode);
                if (cb != null) {
                    cb.onFailure(httpCode, statueCode, null, message);
                }
            }

            @Override
            public void onSuccess(int statueCode, RspUserInfo data) {
                AppLogger.log(LifeCommonUtils.loginTag, "LifeUserManager -> reqUserInfo ->onSuccess : statusCode=" + statueCode
                        + " rspUserInfo=" + data);
                if (statueCode == 0 && data != null) {
                    if (data.getInfo() == null) {
                        clearUserInfo(context);
                        if (cb != null) {
                            cb.onFailure(200, statueCode, null, null);
                        }
                    } else {
                        setLoggedIn(true);
                        setUserInfo(context, data.getInfo());
                        EventBus.getInstance().post(new LifeLoginEvent(LifeLoginEvent.MW_EVENT_LOGIN));
                        if (cb != null) {
                            cb.onSuccess(statueCode, data.getInfo());
                        }
                    }
                } else {
                    if (cb != null) {
                        cb.onFailure(200, statueCode, null, null);
                    }
                }
            }

            @Override
            public void onFinishOff() {
                if (cb != null) {
                    cb.onFinishOff();
                }
            }

        };
        LifeApi.getInstance().getUserInfo(context, handter);
    }

    /**
     * Only the OFFLINE case goes to the network. NOLOGIN and ONLINE answer the listener
     * synchronously.
     */
    public void doCheckUserStatus(Context context, LoginStatusListener listener) {
        AppLogger.log(LifeCommonUtils.loginTag, "LifeUserManager -> doCheckUserStatus ");
        eUserStatus status = getInstance().getUserState(context);
        if (eUserStatus.NOLOGIN == status) {
            if (listener != null) {
                listener.onNotLogin();
            }
        } else if (eUserStatus.OFFLINE == status) {
            reqSynUserStatus(context, listener);
        } else {
            if (listener != null) {
                listener.onLoggedIn();
            }
        }
    }

    /**
     * Calls onSyncStart before the request, then onLoggedIn on success. On failure it rereads the
     * token: an empty token gives onNotLogin, otherwise onTokenValid.
     */
    public void reqSynUserStatus(final Context context, final LoginStatusListener listener) {
        AppLogger.log(LifeCommonUtils.loginTag, "LifeUserManager -> reqSynUserStatus ");
        if (listener != null) {
            listener.onSyncStart();
        }
        getInstance().reqUserInfo(context, new JsonCallback<UserInfo>() {

            @Override
            public void onSuccess(int statueCode, UserInfo data) {
                AppLogger.log(LifeCommonUtils.loginTag, "LifeUserManager -> reqSynUserStatus ->onSuccess : statusCode=" + statueCode
                        + " userInfo=" + data);
                if (listener != null) {
                    listener.onLoggedIn();
                }
            }

            @Override
            public void onFailure(int httpCode, int statueCode, UserInfo data, String message) {
                AppLogger.log(LifeCommonUtils.loginTag, "LifeUserManager -> reqSynUserStatus ->onSuccess : statusCode=" + statueCode
                        + " httpCode=" + httpCode);
                if (listener != null) {
                    if (TextUtils.isEmpty(LifeUserManager.getInstance().getUserInfo(context).getToken())) {
                        listener.onNotLogin();
                    } else {
                        listener.onTokenValid();
                    }
                }
            }

            // LoginStatusListener has no finish callback, so nothing is forwarded here.
            @Override
            public void onFinishOff() {

            }
        });
    }

    /**
     * Writes the same key to two DataCache instances, the one from getInstance(context, true) and
     * the default one; removeAuthCode mirrors this. Skipped when tel or authCode is empty.
     */
    public void saveAuthCode(Context context, String tel, String authCode) {
        AppLogger.log(LifeCommonUtils.loginTag, "LifeUserManager -> saveAuthCode : tel=" + tel);
        if (!TextUtils.isEmpty(tel) && !TextUtils.isEmpty(authCode)) {
            DataCache.getInstance(context, true).put(authCodePrefix + tel, authCode);
            DataCache.getInstance(context).put(authCodePrefix + tel, authCode);
        }
    }

    public void removeAuthCode(Context context, String tel) {
        AppLogger.log(LifeCommonUtils.loginTag, "LifeUserManager -> removeAuthCode : tel=" + tel);
        if (!TextUtils.isEmpty(tel)) {
            DataCache.getInstance(context, true).remove(authCodePrefix + tel);
            DataCache.getInstance(context).remove(authCodePrefix + tel);
        }
    }

    /**
     * Same two-instance write as saveAuthCode, under wxUserInfoKey; null input is ignored.
     */
    public void saveWxUserinfo(Context context, RspWxUserinfo userinfo) {
        AppLogger.log(LifeCommonUtils.loginTag, "LifeUserManager -> saveWxUserinfo");
        if (userinfo != null) {
            DataCache.getInstance(context, true).put(wxUserInfoKey, userinfo);
            DataCache.getInstance(context).put(wxUserInfoKey, userinfo);
        }
    }

    /**
     * Also called from clearUserInfo, so logging out drops the stored wx profile.
     */
    public void removeWxUserinfo(Context context) {
        AppLogger.log(LifeCommonUtils.loginTag, "LifeUserManager -> removeWxUserinfo");
        DataCache.getInstance(context, true).remove(wxUserInfoKey);
        DataCache.getInstance(context).remove(wxUserInfoKey);

    }

    /**
     * Same two-instance write as saveWxUserinfo, under qqUserInfoKey; null input is ignored.
     */
    public void saveQQUserinfo(Context context, RspQQUserInfo userinfo) {
        AppLogger.log(LifeCommonUtils.loginTag, "LifeUserManager -> saveQQUserinfo");
        if (userinfo != null) {
            DataCache.getInstance(context, true).put(qqUserInfoKey, userinfo);
            DataCache.getInstance(context).put(qqUserInfoKey, userinfo);
        }
    }

    /**
     * Also called from clearUserInfo, so logging out drops the stored QQ profile.
     */
    public void removeQQUserinfo(Context context) {
        AppLogger.log(LifeCommonUtils.loginTag, "LifeUserManager -> removeQQUserinfo");
        DataCache.getInstance(context, true).remove(qqUserInfoKey);
        DataCache.getInstance(context).remove(qqUserInfoKey);
    }

    /**
     * Same two-instance write under weiboUserInfoKey. clearUserInfo does not remove this entry.
     */
    public void saveWeiboUserinfo(Context context, RspWeiboUserInfo userinfo) {
        AppLogger.log(LifeCommonUtils.loginTag, "LifeUserManager -> saveWeiboUserinfo");
        if (userinfo != null) {
            DataCache.getInstance(context, true).put(weiboUserInfoKey, userinfo);
            DataCache.getInstance(context).put(weiboUserInfoKey, userinfo);
        }
    }

    /**
     * Only logs; it changes no state and posts no event.
     */
    public void notifyLoginSuccess() {
        AppLogger.log(LifeCommonUtils.loginTag, "LifeUserManager -> ntfLoginSuc");
    }

    public void notifyLoginError() {
        AppLogger.log(LifeCommonUtils.loginTag, "LifeUserManager -> ntfLoginErr");
    }

    /**
     * Also set to true by reqUserInfo on a returned profile and to false by clearUserInfo.
     */
    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * True for both ONLINE and OFFLINE, that is, whenever a token is stored, even before the
     * server has confirmed it.
     */
    public boolean isLogin(Context context) {
        eUserStatus status = LifeUserManager.getInstance().getUserState(context);
        return (eUserStatus.NOLOGIN == status) ? false : true;
    }

    /**
     * The login source selects the avatar field: 1 faceUrl, 2 wx, 3 QQ, 4 sina. Any other source,
     * or an empty field, falls back to the head path in UserPrefs. For example, loginFrom 3 with
     * an empty QQ URL returns the UserPrefs path.
     */
    public String getHeadUrl(Context context) {
        UserInfo userInfo = LifeUserManager.getInstance().getUserInfo(context);
        if (userInfo == null) {
            return null;
        }
        String headUrl = null;

        switch (userInfo.getLoginFrom()) {
            case 1:
                headUrl = userInfo.getFaceUrl();
                break;
            case 2:
                headUrl = userInfo.getWxFaceUrl();
                break;
            case 3:
                headUrl = userInfo.getQqFaceUrl();
                break;
            case 4:
                headUrl = userInfo.getSinaFaceUrl();
                break;
        }
        if (TextUtils.isEmpty(headUrl)) {
            headUrl = UserPrefs.getInstance().getUserHeadPath(context);
        }
        return headUrl;
    }

    /**
     * Same source mapping as getHeadUrl but with no fallback, so an unknown source returns null.
     * Source 1 without a nickname appends the last four telephone characters to a string resource:
     * telephone "12345678901" gives the resource text plus "8901". That branch needs a telephone
     * of at least four characters.
     */
    public String getNickname(Context context) {
        UserInfo userInfo = LifeUserManager.getInstance().getUserInfo(context);
        if (userInfo == null) {
            return null;
        }
        String nickName = null;

        switch (userInfo.getLoginFrom()) {
            case 1:
                if (!TextUtils.isEmpty(userInfo.getNickname())) {
                    nickName = userInfo.getNickname();
                } else {
                    int len = userInfo.getTelephone().length();
                    nickName = context.getString(R.string.life_tel_name_txt)
                            + userInfo.getTelephone().substring(len - 4, len);
                }
                break;
            case 2:
                nickName = userInfo.getWxNickname();
                break;
            case 3:
                nickName = userInfo.getQqNickname();
                break;
            case 4:
                nickName = userInfo.getSinaNickname();
                break;
        }
        return nickName;
    }

    /**
     * Returns the login source code that getHeadUrl and getNickname switch on.
     */
    public int getLoginFrom(Context context) {
        UserInfo userInfo = LifeUserManager.getInstance().getUserInfo(context);
        return userInfo == null ? -1 : userInfo.getLoginFrom();
    }

    /**
     * Changes only the in-memory object. Nothing reaches DataCache or the ROM file until
     * setUserInfo later writes this.userInfo.
     */
    public void setBirthday(Context context, String timestamp) {
        UserInfo userInfo = LifeUserManager.getInstance().getUserInfo(context);
        if (userInfo != null) {
            userInfo.setBirthday(timestamp);
        }
    }
}
