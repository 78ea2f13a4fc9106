package com.dk.life.module.common.user;

/**
 * Listener for the outcome of LifeUserManager.doCheckUserStatus and reqSynUserStatus.
 */
public interface LoginStatusListener {
    /** 没有登陆 直接回调 */
    void onNotLogin();
    /** 登陆成功回调 */
    void onLoggedIn();
    /** token失效 */
    void onTokenValid();
    /** 开始刷新用户信息 */
    void onSyncStart();
}
