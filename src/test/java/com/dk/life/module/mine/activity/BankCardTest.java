/*
 * Tests binding a bank card from the wallet through the card list, the number screen that groups
 * digits, the holder check and the SMS code screen, ending with the new card listed. The other two
 * tests start the holder-check and withdrawal screens directly to check which inputs enable the
 * button and when the fee row shows. Shared steps come from WalletTestCase and MineTestCase.
 */
package com.dk.life.module.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dk.communal.activity.BaseActivity;
import com.dk.frame.widget.ProgressLayout;
import com.dk.life.module.mine.R;

import org.junit.Test;

import life.stub.LifeStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BankCardTest extends WalletTestCase {
    /**
     * The phone typed on the holder screen; the SMS code is read back for this number.
     */
    private static final String CARD_TEL = "13900000009";

    @Test
    public void aCardIsBoundFromTheWalletWithItsSmsCodeAndListed() {
        login();
        Activity burse = wallet();
        click(burse.findViewById(R.id.life_burse_bankcard));
        Activity cards = follow(burse, LifeBankCardActivity.class);
        // With no card bound, the list's progress layout is in its error state.
        waitFor("no cards yet", () -> ((BaseActivity) cards).getProgressLayout().getState() == ProgressLayout.State.ERROR);

        // the number is grouped in fours while it is typed; 16 digits enable the button
        clickRight(cards);
        Activity bind = follow(cards, LifeBankCardBindActivity.class);
        EditText no = bind.findViewById(R.id.life_bankcard_bind_edit);
        assertFalse(bind.findViewById(R.id.life_bankcard_bind_btn).isEnabled());
        // Appending one character at a time runs the formatting after each key, as typing does.
        for (char c : "622202123456789".toCharArray()) {
            no.append(String.valueOf(c));
        }
        // Fifteen digits are grouped in fours with spaces between, and the cursor stays at the end
        // after each inserted space.
        assertEquals("6222 0212 3456 789", no.getText().toString());
        assertEquals(no.length(), no.getSelectionEnd());
        // At 15 digits the button is still off; after two more digits it is on.
        assertFalse(bind.findViewById(R.id.life_bankcard_bind_btn).isEnabled());
        no.append("0");
        no.append("1");
        assertEquals("6222 0212 3456 7890 1", no.getText().toString());
        assertTrue(bind.findViewById(R.id.life_bankcard_bind_btn).isEnabled());
        click(bind.findViewById(R.id.life_bankcard_bind_btn));
        waitFor("card checked", () -> shadowOf(bind).peekNextStartedActivity() != null);
        Activity info = follow(bind, LifeBankcardInfoValidateActivity.class);
        // The checked card's bank and type carry over to the holder screen, along with the number
        // in the same grouping.
        assertEquals("工商银行 储蓄卡", text(info, R.id.validate_bank_name_txt));
        assertEquals("6222 0212 3456 7890 1", text(info, R.id.validate_bank_no_txt));

        type(info, R.id.validate_per_name_txt, "张三");
        type(info, R.id.validate_per_carid_txt, "11010519491231002X");
        type(info, R.id.validate_per_tel_txt, CARD_TEL);
        // This single click turns the agreement on.
        click(info.findViewById(R.id.validate_cb));
        click(info.findViewById(R.id.validate_btn));
        Activity submit = follow(info, LifeBankCardBindSubmitActivity.class);
        // The tip masks the phone: the first 3 and last 4 digits are kept and the middle 4 become
        // asterisks.
        assertTrue(text(submit, R.id.msg_auth_tip).contains("139****0009"));

        // the SMS code to that phone: a wrong one is refused, the right one binds the card
        click(submit.findViewById(R.id.msg_auth_code_btn));
        waitFor("code sent", () -> submit.getString(R.string.get_auth_code_suc).equals(toast()));
        // Submit stays off until a code is typed.
        assertFalse(submit.findViewById(R.id.bankcard_bindtel_submit_btn).isEnabled());
        String code = LifeStubServer.lastAuthCode(CARD_TEL);
        // wrong() changes only the first digit, so the length still fits and only the server can
        // reject it. The refusal toast must contain 1021.
        type(submit, R.id.msg_auth_code_edit, wrong(code));
        click(submit.findViewById(R.id.bankcard_bindtel_submit_btn));
        waitFor("wrong code refused", () -> toast().contains("1021"));
        type(submit, R.id.msg_auth_code_edit, code);
        click(submit.findViewById(R.id.bankcard_bindtel_submit_btn));
        waitFor("bound", () -> shadowOf(submit).peekNextStartedActivity() != null);
        Activity listed = follow(submit, LifeBankCardActivity.class);
        ListView list = listed.findViewById(R.id.life_bankcard_listview);
        // The row is built with the adapter's getView rather than taken from the screen.
        waitFor("the new card", () -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("工商银行", ((TextView) row.findViewById(R.id.life_bankcard_list_item_name)).getText().toString());
        assertEquals("6222 0212 3456 7890 1", ((TextView) row.findViewById(R.id.life_bankcard_list_item_no)).getText().toString());
    }

    /** Holder (2 characters), identity number (15), phone (11) and the agreement each keep the button off. */
    @Test
    public void holderAndPhoneChecks() {
        // Started without extras; these checks need no card data.
        Activity info = start(LifeBankcardInfoValidateActivity.class, new Intent(context(), LifeBankcardInfoValidateActivity.class)).get();
        View btn = info.findViewById(R.id.validate_btn);
        assertFalse(btn.isEnabled());
        // The agreement is turned on first, so only the field lengths decide inside the loop.
        click(info.findViewById(R.id.validate_cb));
        // Each of the first three rows has one field one character short: the name, the identity
        // number, or the phone. Only the last row has every field at full length.
        String[][] cases = {{"张", "110105194912310", CARD_TEL}, {"张三", "11010519491231", CARD_TEL},
                {"张三", "110105194912310", "1390000000"}, {"张三", "110105194912310", CARD_TEL}};
        for (String[] c : cases) {
            type(info, R.id.validate_per_name_txt, c[0]);
            type(info, R.id.validate_per_carid_txt, c[1]);
            type(info, R.id.validate_per_tel_txt, c[2]);
            // c == cases[3] compares references, so it is true only for the last row.
            assertEquals(c == cases[3], btn.isEnabled());
        }
        // Clicking the agreement again turns it off, which disables the button even though every
        // field is valid.
        click(info.findViewById(R.id.validate_cb));
        assertFalse(btn.isEnabled());
    }

    /** Withdrawal: the fee row shows for a positive amount only. */
    @Test
    public void withdrawalShowsTheFeeRowForAnAmount() {
        Activity wd = start(LifeWdcashActivity.class, new Intent(context(), LifeWdcashActivity.class)).get();
        View fee = wd.findViewById(R.id.wdcash_bankinfo_comchage_ly);
        assertEquals(View.GONE, fee.getVisibility());
        // The row shows for 50 and is hidden for 0 and for an empty field.
        type(wd, R.id.wdcash_bankinfo_cnt_edit, "50");
        assertEquals(View.VISIBLE, fee.getVisibility());
        type(wd, R.id.wdcash_bankinfo_cnt_edit, "0");
        assertEquals(View.GONE, fee.getVisibility());
        type(wd, R.id.wdcash_bankinfo_cnt_edit, "");
        assertEquals(View.GONE, fee.getVisibility());
    }
}
