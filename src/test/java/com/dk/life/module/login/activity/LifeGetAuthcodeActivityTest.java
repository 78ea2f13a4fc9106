/*
 * Tests the verification-code screen for registration and password reset, reached through the
 * login screen and the number step or started straight from an intent. SmsInbox, registered under
 * the sms authority, lets a test place one message for the app to read. LifeStubServer supplies
 * the code it sent and can expire it. The tests check the 60-second resend countdown, the field
 * rules that enable submit, the server's refusals shown as toasts, and the login state left
 * behind.
 */
package com.dk.life.module.login.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.Button;

import com.dk.life.module.common.LifeIntentFactory;
import com.dk.life.module.common.user.LifeUserManager;
import com.dk.life.module.login.LoginTestCase;
import com.dk.life.module.login.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import life.stub.LifeStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LifeGetAuthcodeActivityTest extends LoginTestCase {

    /** The phone's SMS inbox: one unread message with the given body. */
    public static class SmsInbox extends ContentProvider {
        /**
         * Set by the test after the provider is registered. While it is null, query answers an
         * empty cursor; once set, one unread row. Insert, update and delete change nothing.
         */
        String body;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // read = 0 marks the one row as unread.
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "address", "read", "body"});
            if (body != null) c.addRow(new Object[]{1, "10690000", 0, body});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** From the login screen's register or forgot-password link through the number step to the code screen. */
    private LifeGetAuthcodeActivity codeScreen(LifeTelLoginActivity login, int link, String tel) {
        // The link id picks register or reset. The method returns once the code button is
        // disabled, which marks the code as requested and the countdown as running.
        click(login.findViewById(link));
        LifeInTelActivity in = follow(login, LifeInTelActivity.class);
        type(in, R.id.tel_reg_tel_edit, tel);
        click(in.findViewById(R.id.tel_reg_btn));
        // peek leaves the next started intent in place for follow() below.
        waitFor("number checked", () -> shadowOf(in).peekNextStartedActivity() != null);
        LifeGetAuthcodeActivity code = follow(in, LifeGetAuthcodeActivity.class);
        waitFor("code sent", () -> !code.findViewById(R.id.setpasswd_tel_getauthcode_btn).isEnabled());
        return code;
    }

    @Test
    public void registersWithTheSmsCodeThenIsLoggedIn() {
        // Registered before the screen opens, so the app's queries for sms content reach this
        // provider.
        SmsInbox inbox = Robolectric.setupContentProvider(SmsInbox.class, "sms");
        String tel = "13912345678";
        LifeTelLoginActivity login = loginScreen();
        LifeGetAuthcodeActivity code = codeScreen(login, R.id.tel_login_reg, tel);
        Button codeButton = code.findViewById(R.id.setpasswd_tel_getauthcode_btn);
        String tick = codeButton.getText().toString();
        // Either 60 or 59 may show, depending on whether one tick ran before the text was read.
        assertTrue(tick, tick.matches("(60|59)" + code.getString(R.string.tel_reg_getauth_sec)));

        // the SMS arrives and the reader fills the code in
        String sent = LifeStubServer.lastAuthCode(tel);
        // The code is placed after a sender tag and some text. notifyChange on the inbox URI
        // prompts the app to read the inbox again.
        inbox.body = "【Life Partner】您的验证码是" + sent;
        code.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
        waitFor("code read", () -> sent.equals(text(code, R.id.setpasswd_authcode_edit)));
        // the countdown ends after 60 s
        shadowOf(code.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(codeButton.isEnabled());
        assertEquals(code.getString(R.string.tel_reg_getauth_code), codeButton.getText().toString());

        type(code, R.id.setpasswd_pw_edit, "abc12345");
        click(code.findViewById(R.id.setpasswd_btn));
        waitFor("registered and logged in", code::isFinishing);
        // Success sends the home action and also finishes the login screen that started the flow.
        assertEquals(LifeIntentFactory.homeAction, shadowOf(code).getNextStartedActivity().getAction());
        assertTrue(login.isFinishing());
        assertEquals(tel, LifeUserManager.getInstance().getUserInfo(code).getTelephone());
        assertTrue(LifeUserManager.getInstance().isLoggedIn());
    }

    @Test
    public void resetsAForgottenPasswordThenLogsInWithTheNewOne() {
        LifeTelLoginActivity login = loginScreen();
        // TEL is already registered, which the reset path requires (see LifeInTelActivityTest).
        LifeGetAuthcodeActivity code = codeScreen(login, R.id.tel_login_forget_pw, TEL);
        type(code, R.id.setpasswd_authcode_edit, LifeStubServer.lastAuthCode(TEL));
        type(code, R.id.setpasswd_pw_edit, "newpass1");
        click(code.findViewById(R.id.setpasswd_btn));
        waitFor("password reset", code::isFinishing);
        assertEquals(LifeIntentFactory.homeAction, shadowOf(code).getNextStartedActivity().getAction());
        assertTrue(login.isFinishing());
        // A reset alone does not log in: no token is saved.
        assertNull(token());

        // The old password is refused and the screen stays open; the new one is accepted.
        assertFalse(logIn(TEL, "123456").isFinishing());
        assertTrue(logIn(TEL, "newpass1").isFinishing());
        assertEquals(TEL, LifeUserManager.getInstance().getUserInfo(context()).getTelephone());
    }

    @Test
    public void codesAreCheckedByTheServerAndRefusalsShown() {
        String tel = "13912345678";
        // Started straight from an intent with the extras the number step passes, skipping the
        // link and the number check.
        Intent intent = new Intent(context(), LifeGetAuthcodeActivity.class)
                .putExtra("ENTRY_TYPE", "ENTRY_TYPE_REGISTER").putExtra("TEL_KEY", tel);
        LifeGetAuthcodeActivity code = start(LifeGetAuthcodeActivity.class, intent).get();
        waitFor("code sent", () -> !code.findViewById(R.id.setpasswd_tel_getauthcode_btn).isEnabled());
        String sent = LifeStubServer.lastAuthCode(tel);
        String server = code.getString(R.string.life_http_req_err_server);

        // another code within 60 s is refused, and the button stays free
        ShadowToast.reset();
        // A second screen for the same number asks for a code again within the 60 s window. The
        // server refuses, the button stays enabled, and the last code is still the first one.
        LifeGetAuthcodeActivity again = start(LifeGetAuthcodeActivity.class, intent).get();
        waitFor("second code refused", () -> toast() != null);
        assertEquals(server + "(获取验证码次数过于频繁,请稍后再试)", toast());
        assertTrue(again.findViewById(R.id.setpasswd_tel_getauthcode_btn).isEnabled());
        assertEquals(sent, LifeStubServer.lastAuthCode(tel));

        // the code takes 4 characters and the password 6 to 16 before submit is on
        type(code, R.id.setpasswd_authcode_edit, "123456");
        // Only 4 of the 6 typed characters are kept.
        assertEquals(4, text(code, R.id.setpasswd_authcode_edit).length());
        // Five password characters keep submit off; eight turn it on.
        type(code, R.id.setpasswd_pw_edit, "abc12");
        assertFalse(code.findViewById(R.id.setpasswd_btn).isEnabled());
        type(code, R.id.setpasswd_pw_edit, "abc12345");
        assertTrue(code.findViewById(R.id.setpasswd_btn).isEnabled());

        // A wrong code of the same length: the sent code plus one, wrapped and zero-padded. For
        // example, 9999 becomes 0000 and 0042 becomes 0043.
        type(code, R.id.setpasswd_authcode_edit, String.format("%04d", (Integer.parseInt(sent) + 1) % 10000));
        submit(code);
        assertEquals(server + "(验证码错误)", toast());

        // After the code expires even the right one is refused, with a different message. The
        // screen stays open and no token is saved.
        LifeStubServer.expireAuthCode(tel);
        type(code, R.id.setpasswd_authcode_edit, sent);
        submit(code);
        assertEquals(server + "(验证码无效或已过期)", toast());
        assertFalse(code.isFinishing());
        assertNull(token());
    }

    private void submit(LifeGetAuthcodeActivity code) {
        // Reset first so that the wait only matches the toast caused by this click.
        ShadowToast.reset();
        click(code.findViewById(R.id.setpasswd_btn));
        waitFor("server's answer", () -> toast() != null);
    }
}
