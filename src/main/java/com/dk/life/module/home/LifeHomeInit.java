/*
 * Creates one shared instance on first request and logs each lifecycle hook. Only
 * onApplicationInit stores state, so getContext returns null until that hook has run.
 */
package com.dk.life.module.home;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class LifeHomeInit {

    private Context mContext;

    private static LifeHomeInit mInstance;

    /**
     * 初始化Application
     *
     * @param context
     */
    public void onApplicationInit(Context context) {
        Log.i("lf_home", "LifeHomeInit -> onApplicationInit");
        // This is kept for getContext, and the passed Context is held for as long as the instance
        // lives.
        mContext = context;
    }

    /**
     * 首个Activity初始化
     *
     * @param act
     */
    public void onAppStartInit(Activity act) {
        Log.i("lf_home", "LifeHomeInit -> onAppStartInit");
    }

    /**
     * 退出应用
     */
    public void onAppExit(Activity act) {
        Log.i("lf_home", "LifeHomeInit -> onAppExit");
    }

    public Context getContext() {
        return mContext;
    }


    /**
     * Synchronized so that concurrent first calls cannot each create and return a separate
     * instance.
     */
    public static synchronized LifeHomeInit getInstance() {
        if (mInstance == null) {
            mInstance = new LifeHomeInit();
        }
        return mInstance;
    }
}
