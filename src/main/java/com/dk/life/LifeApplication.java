/*
 * Runs once per process before any activity, setting up the shared singletons in onCreate.
 */
package com.dk.life;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.dk.communal.ContextHolder;
import com.dk.frame.AppStoragePaths;
import com.dk.frame.module.ModuleManager;
import com.dk.frame.theme.ThemeConfig;
import com.dk.frame.utils.CrashHandler;
import com.zenrorel.crypto.log.AppLogger;

/**
 * The app's start-up, in the order the code expects: the context holder first (images, location and
 * login read it), the logger before anything logs, the crash handler, the theme from the
 * application theme, then each configured module's onApplicationInit (assets/DKModInitCfg.dk).
 */
public class LifeApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context, so the holder never keeps an activity alive.
        ContextHolder.getInstance().setContext(getApplicationContext());
        // The logger takes AppStoragePaths.appDir as its storage root.
        AppLogger.init(this, AppStoragePaths.appDir, "api.lifeapp.example");
        // The crash handler is told whether the build is debuggable, read from the application's
        // flags.
        CrashHandler.init(this, (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        ThemeConfig.getInstance().applyTheme(getApplicationContext());
        // Modules start last, so they find the context, logger, crash handler and theme ready.
        ModuleManager.getInstance().onApplicationInit(this);
    }
}
