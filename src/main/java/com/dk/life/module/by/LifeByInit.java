/*
 * Lifecycle hooks for this module that only write an info line under the "lf_by" tag at
 * application init, app start and app exit, keeping no state.
 */
package com.dk.life.module.by;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class LifeByInit {
    public void onApplicationInit(Context context) {
        Log.i("lf_by", "LifeByInit -> onApplicationInit");
    }

    public void onAppStartInit(Activity activity) {
        Log.i("lf_by", "LifeByInit -> onAppStartInit");
    }

    public void onAppExit(Activity activity) {
        Log.i("lf_by", "LifeByInit -> onAppExit");
    }
}
