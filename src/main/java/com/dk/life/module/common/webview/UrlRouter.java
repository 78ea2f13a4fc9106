/*
 * Decides for each link whether the WebView loads it itself or hands it to another app through an
 * ACTION_VIEW intent.
 */
package com.dk.life.module.common.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

/**
 * 网页链接分发
 * http(s) links load in the WebView; other schemes (tel:, mailto:, market: ...) go to the app
 * that handles them.
 */
public class UrlRouter {

    /**
     * @return true when the link was handled here and must not load in the WebView
     */
    public static boolean route(WebView view, String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // nothing can open it; the WebView does not load it either
        }
        return true;
    }
}
