package com.dk.life.module.common.network;

/**
 * 账户相关路径
 *
 */
public class AccountUrls {
    /**
     * 找回密码路径
     */
    public static String FOUND_PASSWORD_PATH = "/ws/client/account/foundPassword";
    /**
     * 修改密码路径
     */
    public static String MODIFY_PATH = "/ws/client/account/modify";
}
