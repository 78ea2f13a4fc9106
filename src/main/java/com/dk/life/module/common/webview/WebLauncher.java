/*
 * Starts InnerWebActivity. open and openWithOptions fill an InnerWebActivity.WebData from their
 * arguments and pass it to startWeb. startWeb puts it in the intent under the "webData" key, which
 * the activity's parseWebData reads back.
 */
package com.dk.life.module.common.webview;

import android.content.Context;
import android.content.Intent;

import com.dk.life.module.common.webview.activity.InnerWebActivity;

public class WebLauncher {


    /**
     * 打开网页
     *
     * @param context   context
     * @param webTitle 是否是网页标题
     * @param oriTitle oriTitle
     * @param oriUrl   oriUrl
     */
    public static void open(Context context, boolean webTitle, String oriTitle, String oriUrl) {
        // Uses the defaults: no token parameters, direction -1 so the screen orientation is left
        // alone, and the current task.
        openWithOptions(context, webTitle, oriTitle, oriUrl, false, -1, false);
    }


    public static void openWithOptions(Context context, boolean webTitle, String oriTitle, String oriUrl, boolean identify, int direction, boolean newTask) {
        InnerWebActivity.WebData webData = new InnerWebActivity.WebData();
        webData.webTitle = webTitle;
        webData.oriUrl = oriUrl;
        webData.oriTitle = oriTitle;
        webData.identify = identify;
        webData.direction = direction;
        startWeb(context,webData, newTask);
    }

    public static void startWeb(Context context,InnerWebActivity.WebData webData, boolean newTask){
        Intent intent = new Intent(context, InnerWebActivity.class);
        intent.putExtra("webData", webData);
        // FLAG_ACTIVITY_NEW_TASK lets a caller whose context is not an Activity, such as the
        // application context, start the page. Android requires that flag for startActivity from
        // such a context.
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
