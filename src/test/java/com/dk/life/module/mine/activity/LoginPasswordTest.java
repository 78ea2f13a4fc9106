/*
 * Checks the login-password change from end to end. The change screen is reached from security
 * settings, and a wrong old password is refused while the screen stays open. The right one
 * finishes the screen, and after that the phone-login screen accepts only the new password. The
 * second test checks the submit button's length rules, the cap on the new-password box and its
 * show/hide toggle. logIn starts a fresh login screen for each attempt and waits until that screen
 * either finishes or shows a toast.
 */
package com.dk.life.module.mine.activity;

import android.app.Activity;
import android.text.InputType;
import android.widget.EditText;

import com.dk.life.module.common.LifeIntentFactory;
import com.dk.life.module.common.user.LifeUserManager;
import com.dk.life.module.login.activity.LifeTelLoginActivity;
import com.dk.life.module.mine.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginPasswordTest extends WalletTestCase {

    @Test
    public void changedThenUsedToLogIn() {
        login();
        LifeSecuritySettingActivity security = securityScreen();
        click(security.findViewById(R.id.mine_pw_manager_login_ly));
        Activity mdy = follow(security, LifeMdyLoginPwActivity.class);

        // a wrong old password is refused by the server
        type(mdy, R.id.mdy_loginpw_old_edit, "000000");
        type(mdy, R.id.mdy_loginpw_new_edit, "654321");
        click(mdy.findViewById(R.id.mdy_loginpw_submit_btn));
        // The exact server message, including its code in parentheses, is matched instead of a
        // resource string, so this shows the refusal came from the server.
        waitFor("refused", () -> "原密码错误 (1008)".equals(toast()));
        assertFalse(mdy.isFinishing());

        // Only the old box is retyped, because the new box still holds 654321 from the refused
        // attempt.
        type(mdy, R.id.mdy_loginpw_old_edit, "123456");
        click(mdy.findViewById(R.id.mdy_loginpw_submit_btn));
        waitFor("changed", mdy::isFinishing);
        assertEquals(mdy.getString(R.string.mdy_login_suc_tip), toast());

        // the login screen takes the new password and no longer the old one
        String token = LifeUserManager.getInstance().getUserInfo(context()).getToken();
        // The old password is tried first: a refused login leaves the screen open, so isFinishing
        // stays false, while the new one finishes it.
        assertFalse(logIn("123456").isFinishing());
        assertTrue(logIn("654321").isFinishing());
        // A different token shows that the second login really went to the server and stored a new
        // session.
        assertFalse(token.equals(LifeUserManager.getInstance().getUserInfo(context()).getToken()));
    }

    private LifeTelLoginActivity logIn(String password) {
        LifeTelLoginActivity screen = start(LifeTelLoginActivity.class, LifeIntentFactory.createLoginIntent()
                .setClass(context(), LifeTelLoginActivity.class)).get();
        type(screen, com.dk.life.module.login.R.id.tel_login_tel_edit, TEL);
        type(screen, com.dk.life.module.login.R.id.tel_login_pw_edit, password);
        // Clearing the toast history keeps the wait below from being met by an older toast, such
        // as the change-success toast.
        ShadowToast.reset();
        click(screen.findViewById(com.dk.life.module.login.R.id.tel_login_btn));
        // Either outcome ends the wait: success finishes the screen and refusal leaves a toast.
        waitFor("login answer", () -> screen.isFinishing() || toast() != null);
        return screen;
    }

    /** Submit needs six characters in both boxes, at most sixteen are taken; the eye shows and hides the new one. */
    @Test
    public void lengthsAndTheShowHideToggle() {
        login();
        Activity mdy = start(LifeMdyLoginPwActivity.class, new android.content.Intent(context(), LifeMdyLoginPwActivity.class)).get();
        assertFalse(mdy.findViewById(R.id.mdy_loginpw_submit_btn).isEnabled());
        type(mdy, R.id.mdy_loginpw_old_edit, "12345");
        type(mdy, R.id.mdy_loginpw_new_edit, "654321");
        assertFalse(mdy.findViewById(R.id.mdy_loginpw_submit_btn).isEnabled());
        type(mdy, R.id.mdy_loginpw_old_edit, "123456");
        assertTrue(mdy.findViewById(R.id.mdy_loginpw_submit_btn).isEnabled());
        // Seventeen characters are typed, and the assertion shows the box keeps only the first
        // sixteen.
        type(mdy, R.id.mdy_loginpw_new_edit, "12345678901234567");
        assertEquals("1234567890123456", text(mdy, R.id.mdy_loginpw_new_edit));

        EditText pw = mdy.findViewById(R.id.mdy_loginpw_new_edit);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pw.getInputType());
        // Tapping the row around the new-password box switches its input variation between hidden
        // and visible password, and a second tap switches it back.
        click(mdy.findViewById(R.id.mdy_loginpw_new_ly));
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pw.getInputType());
        click(mdy.findViewById(R.id.mdy_loginpw_new_ly));
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pw.getInputType());
    }
}
