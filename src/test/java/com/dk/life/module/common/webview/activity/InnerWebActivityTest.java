/*
 * Opens the about screen, taps the agreement link and checks the InnerWebActivity that follows. It
 * checks the URL loaded and that the URL serves the agreement page. It checks that the title and
 * progress bar follow the WebChromeClient callbacks. Finally, Back must first go back in the page
 * history and only then close the screen. ShadowWebView renders nothing, so the test calls the
 * chrome client itself and pushes history entries by hand.
 */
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

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class InnerWebActivityTest extends MineTestCase {

    @Test
    public void agreementPageLoadsAndBackWalksItsHistory() throws Exception {
        Activity about = start(LifeAboutActivity.class, new Intent()).get();
        click(about.findViewById(com.dk.life.module.mine.R.id.life_about_xy));
        InnerWebActivity web = follow(about, InnerWebActivity.class);
        WebView view = web.findViewById(R.id.webView);
        ShadowWebView page = shadowOf(view);
        String url = page.getLastLoadedUrl();                        // the agreement, from the stand-in
        assertEquals("http://127.0.0.1:" + port + "/agreement/toServiceContract.html", url);
        // The shadow view fetches nothing, so the URL is opened directly to prove it serves the
        // agreement page.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("<title>用户服务协议</title>"));
        }
        // title and progress follow what the engine reports
        page.getWebChromeClient().onProgressChanged(view, 40);
        // Progress below 100 shows the bar.
        assertEquals(View.VISIBLE, web.progressBar.getVisibility());
        page.getWebChromeClient().onReceivedTitle(view, "用户服务协议");
        page.getWebChromeClient().onProgressChanged(view, 100);
        // Reaching 100 hides the bar. The title passed to onReceivedTitle appears in the toolbar.
        assertEquals(View.GONE, web.progressBar.getVisibility());
        TextView title = ((BaseActivity) web).getToolBar().findViewById(cn.com.dk.frame.R.id.tvToolBarTitle);
        assertEquals("用户服务协议", title.getText().toString());

        // Two history entries make canGoBack true for the first Back.
        page.pushEntryToHistory(url);                                // a link followed in the page
        page.pushEntryToHistory("http://127.0.0.1:" + port + "/agreement/toHelp.html");
        // Only ACTION_DOWN is dispatched, which is enough for the activity to handle Back.
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, page.getGoBackInvocations());                // Back: first in the page
        assertFalse(web.isFinishing());
        // After one goBack only one entry is left, so canGoBack is false and Back closes the
        // activity.
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(web.isFinishing());                               // then it closes
    }
}
