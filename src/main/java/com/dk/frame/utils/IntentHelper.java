/*
 * Starts an activity of the current application by class name, optionally with extras.
 */
package com.dk.frame.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class IntentHelper {

    /**
     * 启动指定activity
     * @param context
     * @param clsCls
     */
    public static void startActivity(Context context, String clsCls) {
        startActivity(context, clsCls, null);
    }

    /**
     * 启动指定activity
     * @param context
     * @param clsCls
     * @param bundle
     */
    public static void startActivity(Context context, String clsCls, Bundle bundle) {
        Intent intent = new Intent();
        // clsCls must be a fully qualified class name. The package is always the app's own, so
        // only this app's activities can be reached.
        intent.setComponent(new ComponentName(context.getApplicationContext().getPackageName(), clsCls));
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

}
