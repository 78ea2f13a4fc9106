/*
 * Shows a web page inside the app's BaseActivity frame. getLayoutId reads a WebData from the
 * intent's data URI or from the serialized "webData" extra, then applies the requested
 * orientation. The toolbar callbacks and initViews read webData afterwards, so they depend on that
 * call having run first. initViews sets up the toolbar, an optional progress bar and the WebView
 * with its two clients, then loads the URL. The toolbar title comes from WebData or from the page,
 * load errors become toasts, and the back key steps back through the page history before closing.
 */
package com.dk.life.module.common.webview.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.dk.communal.activity.BaseActivity;
import com.dk.frame.http.HostSetting;
import com.dk.frame.http.RequestParams;
import com.dk.frame.utils.ToastUtils;
import com.dk.frame.widget.GeneralToolBar;
import com.dk.life.module.common.R;
import com.dk.life.module.common.network.RequestHelper;
import com.dk.life.module.common.user.LifeUserManager;
import com.dk.life.module.common.webview.UrlRouter;
import com.dk.life.module.common.webview.WebViewConfigurer;
import com.dk.life.module.common.webview.view.CommonWebView;

import java.io.Serializable;
import java.util.Locale;

/**
 * 网页
 */
public class InnerWebActivity extends BaseActivity {

    /**
     * Set in getLayoutId and null before it. Every override that reads it relies on that order.
     */
    protected WebData webData;
    protected ProgressBar progressBar;
    protected CommonWebView webView;
    protected ProgressChromeClient chromeClient;
    /**
     * Points at this activity and is set in initViews. The error client uses it to show toasts.
     */
    private Context context;
    private String logTag = "dk_webview";

    @Override
    public boolean isToolBarShown() {
        // direction 为 1 表示横屏
        return 1 != webData.direction;
    }

    /**
     * When webTitle is true the title starts empty, and onReceivedTitle later fills it with the
     * page's own title.
     */
    @Override
    public String getToolBarTitle() {
        return webData.webTitle ? "" : webData.oriTitle;
    }


    @Override
    public boolean isProgressShown() {
        return false;
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.life_theme_color);
    }

    /**
     * Besides giving the layout, this is where the intent is parsed. Example: a WebData with
     * direction 1 is stored as -1, so applyDirection(1) sees a change, stores 1 and requests
     * landscape. With direction -1 nothing changes, and the system keeps control of orientation.
     */
    @Override
    public int getLayoutId() {
        Intent intent = getIntent();
        webData = parseWebData(intent);
        // applyDirection only acts on a change, so start from "unchanged" (-1).
        int direction = webData.direction;
        webData.direction = -1;
        applyDirection(direction);
        return R.layout.activity_webview_ly;
    }

    @Override
    public void initViews(View view) {
        context = this;
        initToolBar();
        // showProgress defaults to true, so the bar is inflated unless the caller turns it off.
        // When it is off, progressBar stays null and updateProgress does nothing.
        if (webData.showProgress) {
            initProgressBar();
        }
        initWebView();
        loadUrl(webData.oriUrl);

    }


    /**
     * 解析数据
     *
     * @param intent intent
     * @return WebData
     */
    protected WebData parseWebData(Intent intent) {
        // A data URI takes precedence. It yields a fresh WebData with only oriUrl set, so every
        // other option keeps its default. With neither a URI nor the extra, a default WebData is
        // used and oriUrl is null.
        WebData data;
        Uri uri = intent.getData();
        if (uri != null) {
            data = new WebData();
            data.oriUrl = uri.toString();
        } else {
            data = (WebData) getIntent().getSerializableExtra("webData");
            if (data == null) {
                data = new WebData();
            }
        }
        return data;
    }


    /**
     * The toolbar's back button closes the activity at once. The hardware back key, by contrast,
     * first steps back through the page history.
     */
    protected void initToolBar() {
        GeneralToolBar toolBar = getToolBar();
        toolBar.setTitleTextColor(getResources().getColor(R.color.life_title_txt_color));
        toolBar.getTooBar().setBackgroundColor(getResources().getColor(R.color.life_theme_color));
        toolBar.setLeftBtn(R.mipmap.nav_icon_back_nor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InnerWebActivity.this.finish();
            }
        });
    }


    /**
     * 加载进度条
     */
    protected void initProgressBar() {
        // A ViewStub can be inflated only once, because it leaves the view hierarchy when
        // inflated. The null check stops a second call from inflating again.
        if (progressBar == null) {
            ViewStub vs_pb = (ViewStub) findViewById(R.id.vs_pb);
            progressBar = (ProgressBar) vs_pb.inflate();
        }
    }


    /**
     * 初始化网页控件
     */
    protected void initWebView() {
        // chromeClient is kept in a field so onActivityResult can pass results to it.
        webView = (CommonWebView) findViewById(R.id.webView);
        WebViewConfigurer.configure(webView);
        webView.setWebViewClient(new ErrorWebViewClient());
        chromeClient = new ProgressChromeClient(this);
        webView.setWebChromeClient(chromeClient);
    }

    /**
     * 应用方向
     *
     * @param orientation orientation
     */
    protected void applyDirection(int orientation) {
        // Only 1 (landscape) and 0 (portrait) request an orientation. Any other value is stored
        // without changing the screen.
        if (webData.direction != orientation) {
            webData.direction = orientation;
            if (1 == webData.direction) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (webData.direction == 0) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            }
        }
    }

    /**
     * 加载网页
     *
     * @param reqUrl reqUrl
     */
    protected void loadUrl(String reqUrl) {
        String url;
        // With identify set, the common request parameters with the user's token are appended
        // to reqUrl.
        if (webData.identify) {
            RequestParams requestParams = new RequestParams();
            String accessToken = LifeUserManager.getInstance().getUserInfo(this).getToken();
            RequestHelper.buildCommonParams(this, requestParams, -1, accessToken);
            // The joining character depends on whether the URL already has a query: a reqUrl of
            // page?a=1 gets & before the parameters, while page alone gets ?. The parameters are
            // the text of RequestParams.toString().
            url = reqUrl + (reqUrl.contains("?") ? "&" : "?") + requestParams.toString();
        } else {
            url = reqUrl;
        }
        // The app's own hosts go to the server the life.server setting names, as requests do.
        webView.loadUrl(HostSetting.map(url));
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the lifecycle to the WebView, so the page's pausable work, such as animations,
        // stops while the activity is hidden. The null check covers calls made before initWebView
        // has run.
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to chromeClient, which is null until initWebView has
        // run.
        if (chromeClient != null) {
            chromeClient.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If the page went back, the key is consumed. Otherwise goBackOrFinish has already called
        // finish and returns false, so the key also reaches super.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return goBackOrFinish() || super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 网页能后退则后退，否则关闭页面
     *
     * @return 是否在网页内后退
     */
    protected boolean goBackOrFinish() {
        // Returns true when it went back within the page history, and false when it called finish
        // instead.
        boolean result = true;
        if (null != webView && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
            result = false;
        }
        return result;
    }


    /**
     * 更新进度
     *
     * @param newProgress newProgress
     */
    protected void updateProgress(WebView view, int newProgress) {
        // A value of 100 hides the bar. Any lower value shows the bar with that progress, so a new
        // page load brings it back.
        Log.d(logTag, "setWebProgress,newProgress=" + newProgress);
        if (progressBar != null) {
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }
    }


    private class ProgressChromeClient extends CommonWebView.CommonChromeClient {
        ProgressChromeClient(Activity activity) {
            super(activity);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            updateProgress(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The page title replaces the toolbar title only when webTitle is set. Otherwise
            // oriTitle stays.
            if (webData.webTitle) {
                GeneralToolBar actionBar = getToolBar();
                actionBar.setTitle(title);
            }
        }
    }

    private class ErrorWebViewClient extends CommonWebView.CommonWebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // UrlRouter.route is asked first. If it returns true, the WebView does not load the
            // URL itself; otherwise the base client decides.
            return UrlRouter.route(view, url) || super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.d(logTag, "onReceivedError,errorCode=" + errorCode + ",description=" + description + ",failingUrl=" + failingUrl);
            // -2 and -14 are WebViewClient.ERROR_HOST_LOOKUP and ERROR_FILE_NOT_FOUND. Any other
            // code shows the general error text followed by the code in parentheses, for example
            // the text then (-6) for code -6.
            if (errorCode == -2) {
                ToastUtils.show(context, getString(R.string.comm_web_error_network));
            } else if (errorCode == -14) {
                ToastUtils.show(context, getString(R.string.comm_web_error_no_find));
            } else {
                String msg = String.format(Locale.getDefault(), "%1$s(%2$d)", getString(R.string.comm_web_error), errorCode);
                ToastUtils.show(context, msg);
            }
        }
    }


    /**
     * Serializable so it can travel as an intent extra. WebLauncher fills it, and parseWebData
     * reads it back.
     */
    public static class WebData implements Serializable {

        /**
         * 原始的标题
         */
        public String oriTitle;

        /**
         * 原始的地址
         */
        public String oriUrl;

        /**
         * 是否使用网页标题
         */
        public boolean webTitle;

        /**
         * -1 leaves the orientation unchanged, 0 requests portrait, and 1 requests landscape and
         * also hides the toolbar.
         */
        public int direction = -1;

        public boolean fullscreen = false;

        /**
         * When true, loadUrl appends the common request parameters together with the user's token.
         */
        public boolean identify = false;

        public int flag = -1;

        public boolean showProgress = true;
    }
}
