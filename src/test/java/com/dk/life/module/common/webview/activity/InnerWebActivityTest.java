package com.dk.life.module.common.webview.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dk.communal.activity.BaseActivity;
import com.dk.life.module.common.R;
import com.dk.life.module.mine.MineTestCase;
import com.dk.life.module.mine.activity.LifeAboutActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InnerWebActivityTest extends MineTestCase {

    @Test
    public void agreementPageLoadsAndBackWalksItsHistory() throws Exception {
        Activity about = start(LifeAboutActivity.class, new Intent()).get();
        click(about.findViewById(com.dk.life.module.mine.R.id.life_about_xy));
        Activity web = follow(about, InnerWebActivity.class);
        WebView view = web.findViewById(R.id.webView);
        ShadowWebView page = shadowOf(view);
        // the page asked for is the agreement, served here by the stand-in
        String url = page.getLastLoadedUrl();
        assertEquals("http://127.0.0.1:" + port + "/agreement/toServiceContract.html", url);
        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(html, html.contains("<title>用户服务协议</title>"));

        // title and progress follow the page (as the engine reports them)
        page.getWebChromeClient().onProgressChanged(view, 40);
        View bar = ((InnerWebActivity) web).progressBar;
        assertEquals(View.VISIBLE, bar.getVisibility());
        page.getWebChromeClient().onReceivedTitle(view, "用户服务协议");
        page.getWebChromeClient().onProgressChanged(view, 100);
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals("用户服务协议", ((TextView) ((BaseActivity) web).getToolBar().findViewById(cn.com.dk.frame.R.id.tvToolBarTitle)).getText().toString());

        // a link followed inside the page; Back first returns in the page, then closes it
        page.pushEntryToHistory(url);
        page.pushEntryToHistory("http://127.0.0.1:" + port + "/agreement/toHelp.html");
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(web.isFinishing());
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(web.isFinishing());
    }
}
