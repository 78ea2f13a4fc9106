/*
 * Drives the screen that moves the account's bound phone number from the logged-in number to
 * NEW_TEL through three steps: confirm the old number, type the code sent to it, then type the new
 * number and a code sent to that number. Codes are read back from LifeStubServer, so the test
 * types whatever the stub issued rather than a fixed value. The second test checks the length
 * gates on codes and numbers. It also checks that a wrong old-number code is refused only at the
 * final submit, which sends the screen back to step 2.
 */
package com.dk.life.module.mine.activity;

import android.content.Intent;
import android.view.View;

import com.dk.life.module.mine.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import life.stub.LifeStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BindPhoneTest extends WalletTestCase {
    private static final String NEW_TEL = "13900000009";

    @Test
    public void rebindWithTheCodesOfBothNumbers() {
        login();
        LifeSecuritySettingActivity security = securityScreen();
        // The masked form keeps the first three and last four digits; for example 13900000009
        // becomes 139****0009, as checked at the end.
        assertEquals("138****0000", text(security, R.id.mine_security_tel_bind_txt));
        click(security.findViewById(R.id.mine_security_tel_bind_ly));
        LifeChangeBindTelActivity bind = follow(security, LifeChangeBindTelActivity.class);
        assertEquals("138****0000", text(bind, R.id.change_bindtel_step1_tel));

        // step 1 sends the code to the old number, step 2 takes it
        click(submit(bind));
        waitFor("step 2", () -> shown(bind, R.id.change_bindtel_step2_ly));
        // The code typed here is the one the stub last issued to the logged-in number.
        type(bind, R.id.msg_auth_code_edit, LifeStubServer.lastAuthCode(TEL));
        click(submit(bind));
        assertTrue(shown(bind, R.id.change_bindtel_step3_ly));

        // step 3: the new number and its own code
        type(bind, R.id.change_bindtel_newtel_edit, NEW_TEL);
        // Cleared so the wait below matches the toast from this request and not an earlier one.
        ShadowToast.reset();
        click(bind.findViewById(R.id.change_bindtel_auth_code_btn));
        waitFor("new code", () -> bind.getString(R.string.get_auth_code_suc).equals(toast()));
        type(bind, R.id.change_bindtel_auth_code_edit, LifeStubServer.lastAuthCode(NEW_TEL));
        click(submit(bind));
        // The screen finishes itself on success, and the security screen it returns to already
        // shows the new masked number.
        waitFor("rebound", bind::isFinishing);
        assertEquals(bind.getString(R.string.change_bindtel_number_suc), toast());
        assertEquals("139****0009", text(security, R.id.mine_security_tel_bind_txt));

        // the server holds the new number
        assertEquals(NEW_TEL, serverUser().getTelephone());
    }

    /** Codes need four characters and the number eleven; a wrong code of the old number goes back to step 2. */
    @Test
    public void codeAndNumberChecks() {
        login();
        // Opened directly with the extra instead of through the security screen.
        LifeChangeBindTelActivity bind = start(LifeChangeBindTelActivity.class,
                new Intent(context(), LifeChangeBindTelActivity.class).putExtra("ACT_INT_EXTRAS_KEY", 1)).get();
        click(submit(bind));
        waitFor("step 2", () -> shown(bind, R.id.change_bindtel_step2_ly));
        type(bind, R.id.msg_auth_code_edit, "123");
        // Three characters keep submit disabled; four are needed.
        assertFalse(submit(bind).isEnabled());
        String code = LifeStubServer.lastAuthCode(TEL);
        // A wrong old-number code still moves on to step 3; it is refused only when the whole
        // change is submitted below.
        type(bind, R.id.msg_auth_code_edit, wrong(code));
        click(submit(bind));

        // Ten digits keep the code button disabled; eleven are needed.
        type(bind, R.id.change_bindtel_newtel_edit, "1390000000");
        assertFalse(bind.findViewById(R.id.change_bindtel_auth_code_btn).isEnabled());
        type(bind, R.id.change_bindtel_newtel_edit, NEW_TEL);
        ShadowToast.reset();
        click(bind.findViewById(R.id.change_bindtel_auth_code_btn));
        waitFor("new code", () -> bind.getString(R.string.get_auth_code_suc).equals(toast()));
        type(bind, R.id.change_bindtel_auth_code_edit, "12");
        assertFalse(submit(bind).isEnabled());
        type(bind, R.id.change_bindtel_auth_code_edit, LifeStubServer.lastAuthCode(NEW_TEL));
        click(submit(bind));
        // The refusal leaves the activity open and back on step 2, ready for another code.
        waitFor("refused", () -> "抱歉,手机号或验证码错误(1021)".equals(toast()));
        assertTrue(shown(bind, R.id.change_bindtel_step2_ly));
        assertFalse(bind.isFinishing());

    }

    /**
     * The same button submits every step.
     */
    private static View submit(LifeChangeBindTelActivity a) {
        return a.findViewById(R.id.change_bindtel_submit_btn);
    }

    private static boolean shown(LifeChangeBindTelActivity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
