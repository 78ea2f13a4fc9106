/*
 * Provides a WebView subclass and nested clients, where the chrome client connects HTML file
 * inputs to a system picker activity. Its pending callback is shared between onShowFileChooser and
 * handleActivityResult, so the host activity must forward its onActivityResult calls or the page
 * never gets an answer.
 */
package com.dk.life.module.common.webview.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 通用网页控件
 */
public class CommonWebView extends WebView {

    public CommonWebView(Context context) {
        super(context);
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Opens the system file picker for a page's file input; the host activity hands its result
     * back through handleActivityResult.
     */
    public static class CommonChromeClient extends WebChromeClient {
        private static final int REQUEST_FILE_CHOOSER = 0x5701;
        private final Activity activity;
        private ValueCallback<Uri[]> filePathCallback;

        public CommonChromeClient(Activity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
            // A chooser opened while one is pending first answers the old callback with null, so
            // no earlier request is left unanswered.
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
            }
            filePathCallback = callback;
            try {
                activity.startActivityForResult(params.createIntent(), REQUEST_FILE_CHOOSER);
            } catch (ActivityNotFoundException e) {
                // Clearing first and returning false tells WebView no picker opened, so it won't
                // wait on this callback.
                filePathCallback = null;
                return false;
            }
            return true;
        }

        public void handleActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == REQUEST_FILE_CHOOSER && filePathCallback != null) {
                // parseResult yields null on cancel, which still answers the page, and clearing
                // afterwards lets later inputs start fresh.
                filePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
                filePathCallback = null;
            }
        }
    }

    public static class CommonWebViewClient extends WebViewClient {
    }
}
