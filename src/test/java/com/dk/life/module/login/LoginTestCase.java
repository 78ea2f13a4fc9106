/*
 * Shared steps for the login tests, built on AppTestCase: typing into fields, reading the latest
 * Robolectric toast and the saved token, opening the login screen, and running a full telephone
 * login. api() posts form data straight to the server on the test port. That lets tests check
 * server state, such as whether a token is known, apart from the app.
 */
package com.dk.life.module.login;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dk.communal.tab.TabWidget;
import com.dk.life.AppTestCase;
import com.dk.life.module.common.LifeIntentFactory;
import com.dk.life.module.common.user.LifeUserManager;
import com.dk.life.module.login.activity.LifeTelLoginActivity;

import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The account tests' shared steps: typing, the last toast, the Mine tab, and another device's calls. */
public abstract class LoginTestCase extends AppTestCase {
    protected static final String TEL = "13800000000"; // the stand-in's sample user, password 123456

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * idle() runs after setText so that work posted by the change, such as enabling a button, has
     * run before the caller asserts.
     */
    protected void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
        idle();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The tests treat a null token as the sign that no login was saved.
     */
    protected String token() {
        return LifeUserManager.getInstance().getUserInfo(context()).getToken();
    }

    /** The login screen as the login action opens it. */
    protected LifeTelLoginActivity loginScreen() {
        return start(LifeTelLoginActivity.class, LifeIntentFactory.createLoginIntent()).get();
    }

    /** Logs in on the login screen with telephone and password; answers the screen. */
    protected LifeTelLoginActivity logIn(String tel, String password) {
        LifeTelLoginActivity login = loginScreen();
        type(login, R.id.tel_login_tel_edit, tel);
        type(login, R.id.tel_login_pw_edit, password);
        // The toast is reset before the click so that the wait below only sees a toast from this
        // attempt; a leftover toast would end the wait at once.
        ShadowToast.reset();
        click(login.findViewById(R.id.tel_login_btn));
        // Either outcome ends the wait: a finishing screen means success and a toast means
        // refusal. Callers check isFinishing() to tell them apart.
        waitFor("login answer", () -> login.isFinishing() || toast() != null);
        return login;
    }

    /** Clicks the home screen's fourth tab (Mine). */
    protected void openMineTab(Activity home) {
        // Index 3 is the fourth child of the first TabWidget found in the window, so a change in
        // tab order changes which tab is clicked.
        click(((ViewGroup) find(home.getWindow().getDecorView(), TabWidget.class)).getChildAt(3));
    }

    /** A call to the stand-in as another client makes it; answers the whole envelope. */
    protected JSONObject api(String route, String... keyValues) throws Exception {
        // keyValues alternate key and value, and an odd count throws on keyValues[i + 1]. Only
        // values are URL-encoded; keys go in as written. Example: ("token", "a b") gives the body
        // token=a+b.
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        // The route is appended to /ws/client/ on the test port. setDoOutput(true) turns the
        // request into a POST.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/ws/client/" + route).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The whole body is read as UTF-8 and parsed as one object. An HTTP error status makes
        // getInputStream throw, and the caller sees that as an exception.
        return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** 1 when the server knows the token, 0 when it doesn't. */
    protected int tokenStatus(String token) throws Exception {
        // Reads response.tokenStatus from the envelope; fastjson's getIntValue gives 0 when the
        // field is absent.
        return api("account/info", "token", token).getJSONObject("response").getIntValue("tokenStatus");
    }

    @SuppressWarnings("unchecked")
    protected static <V extends View> V find(View root, Class<V> type) {
        // Depth-first, parent before children. The first match in child order wins, and null means
        // the tree has none.
        if (type.isInstance(root)) return (V) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) return v;
            }
        }
        return null;
    }
}
