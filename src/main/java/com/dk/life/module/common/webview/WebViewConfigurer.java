/*
 * Applies one fixed set of page settings to a CommonWebView; call it before loading so scripts and
 * wide-viewport scaling apply from the first page.
 */
package com.dk.life.module.common.webview;

import android.webkit.WebSettings;

import com.dk.life.module.common.webview.view.CommonWebView;

/**
 * 网页控件设置
 */
public class WebViewConfigurer {

    public static void configure(CommonWebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }
}
