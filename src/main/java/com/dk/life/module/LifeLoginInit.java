/*
 * Lifecycle hooks for the login module. Each of the three hooks writes a trace line through
 * AppLogger under the LoginPrefs.prefName tag. Only the application-init hook does more: it
 * initialises the ThirAuthManager singleton with the given context.
 */
package com.dk.life.module;

import android.app.Activity;
import android.content.Context;

import com.dk.life.module.common.user.LoginPrefs;
import com.zenrorel.crypto.log.AppLogger;
import com.zenrorel.module.thirauth.ThirAuthManager;

public class LifeLoginInit {

    public void onApplicationInit(Context context) {
        AppLogger.log(LoginPrefs.prefName, "LifeLoginInit -> onApplicationInit");
        ThirAuthManager.getInstance().init(context);
    }

    public void onAppStartInit(Activity activity) {
        AppLogger.log(LoginPrefs.prefName, "LifeLoginInit -> onAppStartInit");
    }

    public void onAppExit(Activity activity) {
        AppLogger.log(LoginPrefs.prefName, "LifeLoginInit -> onAppExit");
    }

}
