/*
 * Tests the telephone login screen: a login reached from the Mine tab, confirmed by the saved
 * token and the tab's text. It also covers the field rules that keep the login button off, the
 * server's refusals shown as toasts, and the third-party sign-in icons. A failed attempt must
 * leave the screen open and no token saved.
 */
package com.dk.life.module.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dk.life.module.common.LifeIntentFactory;
import com.dk.life.module.common.user.LifeUserManager;
import com.dk.life.module.login.LoginTestCase;
import com.dk.life.module.login.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LifeTelLoginActivityTest extends LoginTestCase {

    @Test
    public void logsInFromTheMineTab() throws Exception {
        Activity home = launchApp().get();
        openMineTab(home);
        // The Mine tab's text view only exists once the tab shows its content, so the wait comes
        // before the click.
        waitFor("mine tab", () -> home.findViewById(R.id.mine_login_txt) != null);
        click(home.findViewById(R.id.mine_login_txt));
        LifeTelLoginActivity login = follow(home, LifeTelLoginActivity.class);

        type(login, R.id.tel_login_tel_edit, TEL);
        type(login, R.id.tel_login_pw_edit, "123456");
        click(login.findViewById(R.id.tel_login_btn));
        // Unlike logIn(), this waits only for finishing, because no refusal is expected.
        waitFor("login", login::isFinishing);

        // getNextStartedActivity takes the intent off the queue; the home action marks the return
        // to home.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(LifeIntentFactory.homeAction, next.getAction());
        assertTrue(LifeUserManager.getInstance().isLoggedIn());
        // The assertion after this one asks the server directly with tokenStatus, so it shows that
        // the server knows the token the app saved.
        assertEquals(TEL, LifeUserManager.getInstance().getUserInfo(context()).getTelephone());
        // the server knows the saved token
        assertEquals(1, tokenStatus(token()));
        // LifeEbLogin reached the Mine tab, which now shows the user
        assertEquals("体验用户", text(home, R.id.mine_login_txt));
    }

    @Test
    public void wrongPasswordShowsTheServersError() {
        // The server's message is appended in brackets to the general server-error text.
        LifeTelLoginActivity login = logIn(TEL, "654321");
        assertEquals(login.getString(R.string.life_http_req_err_server) + "(帐号或密码错误)", toast());
        assertFalse(login.isFinishing());
        assertNull(token());
    }

    @Test
    public void fieldsAreCheckedBeforeTheServerIs() {
        LifeTelLoginActivity login = loginScreen();
        // empty, a short number or a short password: login stays off
        assertFalse(login.findViewById(R.id.tel_login_btn).isEnabled());
        // Ten digits with a valid password, then eleven digits with a five-character password:
        // both keep login off.
        type(login, R.id.tel_login_tel_edit, "1380000000");
        type(login, R.id.tel_login_pw_edit, "123456");
        assertFalse(login.findViewById(R.id.tel_login_btn).isEnabled());
        type(login, R.id.tel_login_tel_edit, TEL);
        type(login, R.id.tel_login_pw_edit, "12345");
        assertFalse(login.findViewById(R.id.tel_login_btn).isEnabled());
        // the password takes at most 16 characters
        type(login, R.id.tel_login_pw_edit, "12345678901234567890");
        // Typing 20 characters leaves 16.
        assertEquals(16, ((EditText) login.findViewById(R.id.tel_login_pw_edit)).length());
        // a number of the right length but not a mobile number: the server refuses it
        login = logIn("23800000000", "123456");
        // The number has the right length, so the request reaches the server, which rejects the
        // format.
        assertEquals(login.getString(R.string.life_http_req_err_server) + "(手机号格式不正确)", toast());
        // an unregistered number
        login = logIn("13911112222", "123456");
        assertEquals(login.getString(R.string.life_http_req_err_server) + "(该手机号未注册)", toast());
        assertNull(token());
    }

    @Test
    public void thirdPartySignInShowsTheSdksAnswer() {
        LifeTelLoginActivity login = loginScreen();
        // the QQ and Weibo stand-ins answer cancel, WeChat counts as not installed
        int[][] cases = {
                {R.id.tel_login_thir_qq_icon, R.string.login_err_getauth_cancel},
                {R.id.tel_login_thir_wx_icon, R.string.login_thir_err_noinstall},
                {R.id.tel_login_thir_wb_icon, R.string.login_err_getauth_cancel}};
        // Each row pairs an icon id with the expected toast's string id. The toast is reset per
        // row so that each wait sees only its own answer.
        for (int[] c : cases) {
            ShadowToast.reset();
            click(login.findViewById(c[0]));
            waitFor("sign-in answer", () -> toast() != null);
            assertEquals(login.getString(c[1]), toast());
        }
        // None of the three icons leads to a login.
        assertFalse(login.isFinishing());
        assertNull(token());
    }
}
