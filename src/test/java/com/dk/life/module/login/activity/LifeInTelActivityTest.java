/*
 * Tests the telephone-number step, whose next button checks the number with the server: register
 * accepts only an unregistered number, and reset only a registered one. numberStep starts the
 * screen for an entry type, submits a number, and returns once a toast or a next activity appears.
 */
package com.dk.life.module.login.activity;

import android.content.Intent;

import com.dk.life.module.login.LoginTestCase;
import com.dk.life.module.login.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LifeInTelActivityTest extends LoginTestCase {

    private LifeInTelActivity numberStep(String entryType, String tel) {
        Intent intent = new Intent(context(), LifeInTelActivity.class).putExtra("ENTRY_TYPE", entryType);
        LifeInTelActivity in = start(LifeInTelActivity.class, intent).get();
        type(in, R.id.tel_reg_tel_edit, tel);
        ShadowToast.reset();
        click(in.findViewById(R.id.tel_reg_btn));
        // Either outcome ends the wait: a toast means the number was refused, and a started
        // activity means it passed.
        waitFor("number checked", () -> toast() != null || shadowOf(in).peekNextStartedActivity() != null);
        return in;
    }

    @Test
    public void registerTakesOnlyAFreeNumberAndResetOnlyATakenOne() {
        // fewer than 11 characters: next stays off
        Intent intent = new Intent(context(), LifeInTelActivity.class).putExtra("ENTRY_TYPE", "ENTRY_TYPE_REGISTER");
        LifeInTelActivity in = start(LifeInTelActivity.class, intent).get();
        // Ten digits keep next off; eleven turn it on.
        type(in, R.id.tel_reg_tel_edit, "1391234567");
        assertFalse(in.findViewById(R.id.tel_reg_btn).isEnabled());
        type(in, R.id.tel_reg_tel_edit, "13912345678");
        assertTrue(in.findViewById(R.id.tel_reg_btn).isEnabled());

        in = numberStep("ENTRY_TYPE_REGISTER", TEL);
        // TEL is registered, so registering it is refused and nothing is started.
        assertEquals(in.getString(R.string.hasregister_tip), toast());
        assertNull(shadowOf(in).peekNextStartedActivity());

        in = numberStep("ENTRY_TYPE_SETPASSWD", "13912345678");
        assertEquals(in.getString(R.string.noregister_tip), toast());
        assertNull(shadowOf(in).peekNextStartedActivity());

        in = numberStep("ENTRY_TYPE_SETPASSWD", TEL);
        // For reset, the next screen gets the entry type and the number as extras. These are the
        // same keys LifeGetAuthcodeActivityTest uses to start the code screen directly.
        Intent next = shadowOf(in).peekNextStartedActivity();
        assertEquals("ENTRY_TYPE_SETPASSWD", next.getStringExtra("ENTRY_TYPE"));
        assertEquals(TEL, next.getStringExtra("TEL_KEY"));
    }
}
