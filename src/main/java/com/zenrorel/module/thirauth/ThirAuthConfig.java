/*
 * Holds static final constants only; since they are compile-time constants, other classes get the
 * values inlined, so changing one means rebuilding those classes.
 */
package com.zenrorel.module.thirauth;

/**
 * Switches and log tags of the third-party login, share and pay code.
 */
public class ThirAuthConfig {
    public static final String TAG = "ThirAuth";
    public static final String LOG_TAG = TAG;

    public static final boolean TENCENT_ENABLED = true;
    public static final boolean WX_ENABLED = true;
    public static final boolean WX_SECONDARY_ENABLED = true;
    public static final boolean PLACEHOLDER_ENABLED = false;
    public static final boolean WEIBO_ENABLED = true;

    // the same switches under the names the login manager reads
    public static final boolean qqEnabled = TENCENT_ENABLED;
    /**
     * Follows WEIBO_ENABLED, so flipping that constant changes both names.
     */
    public static final boolean weiboEnabled = WEIBO_ENABLED;
}
