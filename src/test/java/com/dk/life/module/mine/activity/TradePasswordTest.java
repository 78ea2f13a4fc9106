/*
 * Tests the trade password through the three modes of LifeTradeSettingActivity. Setting it takes
 * the password typed twice, modifying it takes the old password and then the new one, and
 * resetting it needs an SMS code first. The first test follows the user's path from security
 * settings through setting and modifying. It ends on the pay screen, where paying with points asks
 * for the password. The second test opens each mode directly by its int extra and checks
 * mismatches and server refusals. Every entry goes through typePassword so the password box's
 * delayed step has run before the next check.
 */
package com.dk.life.module.mine.activity;

import android.app.Activity;
import android.content.Intent;

import com.dk.frame.cache.DataCache;
import com.dk.life.module.common.LifeIntentFactory;
import com.dk.life.module.common.activity.LifeInputTradePwActivity;
import com.dk.life.module.common.activity.LifePayActivity;
import com.dk.life.module.common.bean.LifePayBean;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.common.user.bean.UserInfo;
import com.dk.life.module.mine.R;

import org.junit.Test;

import life.stub.LifeStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TradePasswordTest extends WalletTestCase {
    /**
     * PW is the password box on this module's setting screen, and PAY_PW is the one on the common
     * module's password-check screen.
     */
    private static final int PW = R.id.life_pwinput_view;
    private static final int PAY_PW = com.dk.life.module.common.R.id.pwinput_view;

    @Test
    public void setThenModifyThenThePayScreenChecksIt() {
        login();
        LifeSecuritySettingActivity security = securityScreen();
        // Before a trade password exists the row shows the setting text. Once one is set it shows
        // the manage text, which the assertion after setting checks.
        assertEquals(security.getString(R.string.mine_pw_setting), text(security, R.id.mine_pw_manager_trade_txt));

        // set: typed twice
        click(security.findViewById(R.id.mine_pw_manager_trade_ly));
        LifeTradeSettingActivity set = follow(security, LifeTradeSettingActivity.class);
        typePassword(set, PW, "135790");
        // The first complete entry moves the screen to its second step, which the new tip text
        // shows.
        assertEquals(set.getString(R.string.trade_pw_setting_step2_tip), text(set, R.id.life_pwinput_view_txt_tip));
        typePassword(set, PW, "135790");
        waitFor("set", set::isFinishing);
        assertEquals(set.getString(R.string.trade_pw_setting_submit_suc_tip), toast());
        assertEquals(set.getString(R.string.mine_manager), text(security, R.id.mine_pw_manager_trade_txt));
        // the flag is kept in the stored user, not only in memory
        assertEquals(1, ((UserInfo) DataCache.getInstance(context()).get("KEY_USERINFO")).getHasTransPwd());

        // modify: old, then new
        click(security.findViewById(R.id.mine_pw_manager_trade_ly));
        Activity manage = follow(security, LifeTradeManageActivity.class);
        click(manage.findViewById(R.id.trade_manage_mdy_ly));
        // With a password set, the trade row opens LifeTradeManageActivity, and its modify row
        // opens the same setting screen again.
        LifeTradeSettingActivity modify = follow(manage, LifeTradeSettingActivity.class);
        typePassword(modify, PW, "135790");
        typePassword(modify, PW, "246810");
        waitFor("modified", modify::isFinishing);
        assertEquals(modify.getString(R.string.trade_pw_mdy_submit_suc_tip), toast());

        // paying with points asks for it: the old one is refused, the new one pays
        LifePayBean bean = new LifePayBean();
        // order(false) submits an order without paying it, so the pay screen has an open order to
        // pay.
        bean.setOrderNo(order(false));
        bean.setAmount(12.5);
        bean.setIntegral(50);
        Intent intent = LifeIntentFactory.createPayIntent().putExtra("ACT_BEAN_EXTRAS_KEY", bean);
        LifePayActivity pay = start(LifePayActivity.class, intent.setClass(context(), LifePayActivity.class)).get();
        // Ticking the points option before pressing pay is what leads to the password-check screen
        // that follow expects.
        click(pay.findViewById(com.dk.life.module.common.R.id.life_pay_item_mode_jf_cb));
        click(pay.findViewById(com.dk.life.module.common.R.id.life_pay_price_btn));
        LifeInputTradePwActivity check = follow(pay, LifeInputTradePwActivity.class);
        typePassword(check, PAY_PW, "135790");
        // The old password is now refused with code 1025, and the check screen stays open for
        // another try.
        waitFor("refused", () -> "抱歉,交易密码错误 (1025)".equals(toast()));
        assertFalse(check.isFinishing());
        typePassword(check, PAY_PW, "246810");
        // The right password finishes the pay screen, and the check screen has finished as well.
        waitFor("paid", pay::isFinishing);
        assertTrue(check.isFinishing());
    }

    /** Set: six digits, both entries the same; modify: a new one and the right old one; reset: the right SMS code. */
    @Test
    public void passwordsMustMatchAndCodesBeRight() {
        login();
        // screen(1) opens the setting mode directly; 2 and 3 are used below for modify and reset.
        LifeTradeSettingActivity set = screen(1);
        typePassword(set, PW, "12345");
        // Five digits are not taken as a full entry, so the tip still shows step one.
        assertEquals(set.getString(R.string.trade_pw_setting_step1_tip), text(set, R.id.life_pwinput_view_txt_tip));
        typePassword(set, PW, "135790");
        // A second entry that differs shows the mismatch toast and sends the screen back to step
        // one, so the next two entries start a fresh pair.
        typePassword(set, PW, "135791");
        assertEquals(set.getString(R.string.trade_pw_input_check_err_tip), toast());
        assertEquals(set.getString(R.string.trade_pw_setting_step1_tip), text(set, R.id.life_pwinput_view_txt_tip));
        // Calling checkTransPassword directly shows that the mismatch stored nothing: the server
        // still answers with code 1025.
        assertTrue(request(cb -> LifeApi.getInstance().checkTransPassword(context(), "135790", cb)).startsWith("failed 1025"));
        typePassword(set, PW, "135790");
        typePassword(set, PW, "135790");
        waitFor("set", set::isFinishing);

        LifeTradeSettingActivity modify = screen(2);
        typePassword(modify, PW, "135790");
        typePassword(modify, PW, "135790");
        // In modify mode a new password equal to the old one is refused on the device with the
        // accord tip.
        assertEquals(modify.getString(R.string.trade_pw_input_check_accord_tip), toast());
        // A wrong old password with a valid new one is refused by the server with 1025. The screen
        // goes back to step one and stays open.
        typePassword(modify, PW, "999999");
        typePassword(modify, PW, "246810");
        waitFor("refused", () -> "抱歉,交易密码错误 (1025)".equals(toast()));
        assertEquals(modify.getString(R.string.trade_pw_mdy_step1_tip), text(modify, R.id.life_pwinput_view_txt_tip));
        assertFalse(modify.isFinishing());

        // reset: the code sent to the bound phone; four characters enable the button
        LifeTradeSettingActivity reset = screen(3);
        assertFalse(reset.findViewById(R.id.change_bindtel_submit_btn).isEnabled());
        click(reset.findViewById(R.id.msg_auth_code_btn));
        // The tip shows the bound number with its middle four digits masked.
        waitFor("code sent", () -> text(reset, R.id.msg_auth_tip).contains("138****0000"));
        String code = LifeStubServer.lastAuthCode(TEL);
        // Three characters keep submit disabled, because the code needs four.
        type(reset, R.id.msg_auth_code_edit, "123");
        assertFalse(reset.findViewById(R.id.change_bindtel_submit_btn).isEnabled());
        // The code typed is four characters and always differs from the one sent: 1111 when the
        // server sent 0000, otherwise 0000.
        type(reset, R.id.msg_auth_code_edit, code.equals("0000") ? "1111" : "0000");
        click(reset.findViewById(R.id.change_bindtel_submit_btn));
        // The code is judged by the server only when the new password is submitted. So the 1021
        // refusal comes after the password is typed, and the screen stays open.
        typePassword(reset, PW, "112233");
        waitFor("refused", () -> "抱歉,手机号或验证码错误(1021)".equals(toast()));
        assertFalse(reset.isFinishing());
        // With the right code retyped, submitting again moves to the reset step tip without a
        // second code request.
        type(reset, R.id.msg_auth_code_edit, code);
        click(reset.findViewById(R.id.change_bindtel_submit_btn));
        assertEquals(reset.getString(R.string.trade_pw_reset_step_tip), text(reset, R.id.life_pwinput_view_txt_tip));
        typePassword(reset, PW, "112233");
        waitFor("reset", reset::isFinishing);
        assertEquals(reset.getString(R.string.trade_pw_reset_submit_suc_tip), toast());
        // A direct check of the new password that answers "ok" shows the reset reached the server.
        assertEquals("ok", request(cb -> LifeApi.getInstance().checkTransPassword(context(), "112233", cb)));
    }

    /**
     * Opens the setting screen directly with its mode in "ACT_INT_EXTRAS_KEY", skipping the
     * navigation the first test uses.
     */
    private LifeTradeSettingActivity screen(int mode) {
        return start(LifeTradeSettingActivity.class,
                new Intent(context(), LifeTradeSettingActivity.class).putExtra("ACT_INT_EXTRAS_KEY", mode)).get();
    }
}
