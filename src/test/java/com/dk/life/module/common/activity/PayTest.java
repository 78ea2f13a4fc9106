/*
 * Tests the pay screen's ways of paying and what the server records. Each test logs in with a
 * trade password, places an order of n units through newOrder, and reads the order number from the
 * screen. It then checks the order's server status through status and the account's balance
 * through points. The assertions show 2 before payment, 4 after it, a starting balance of 20, and
 * 12.5 per unit. Alipay is stubbed through PayTask's queued result, and WeChat is not installed.
 */
package com.dk.life.module.common.activity;

import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dk.communal.dialog.LoadingDialog;
import com.dk.life.module.common.R;
import com.dk.life.module.common.bean.RspMineOrderBean;
import com.dk.life.module.common.network.LifeApi;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.*;

public class PayTest extends BuyTestCase {

    @Test
    public void paysAnOrderByPoints() {
        loginWithTradePassword();
        LifePayActivity pay = newOrder(1);
        String no = orderNo(pay);
        assertEquals(2, status(no));
        LifeInputTradePwActivity pw = payByPoints(pay, TRADE_PW);
        waitFor("paid", pay::isFinishing);
        assertTrue(pw.isFinishing());
        assertEquals(str(R.string.life_pay_y_payinfo_suc_tip), toast());
        assertEquals(4, status(no));
        // The balance drops by one unit's price: 20 - 12.5.
        assertEquals(20 - 12.5, points(), 0.001);
    }

    private static void alipayAnswersPaid() {
        // Queues the result map the stubbed Alipay task returns next. The test sets it again
        // before each press that should see it.
        PayTask.setNextResult(Collections.singletonMap("resultStatus", "9000"));
    }

    @Test
    public void alipayNotPaidLeavesTheOrderUnpaid() {
        loginWithTradePassword();
        LifePayActivity pay = newOrder(1);
        String no = orderNo(pay);
        click(pay.findViewById(R.id.life_pay_item_mode_cb_aliy));
        assertFalse(((android.widget.CheckBox) pay.findViewById(R.id.life_pay_item_mode_cb_wx)).isChecked());
        click(pay.findViewById(R.id.life_pay_price_btn));
        // With no queued result the screen shows the cancel tip, stays open, and the order stays
        // at 2.
        waitFor("alipay's answer", () -> str(R.string.ali_pay_cancel_tip).equals(toast()));
        assertFalse(pay.isFinishing());
        assertEquals(2, status(no));

        // Alipay saying paid is not enough: the screen asks the server, which had no notification
        alipayAnswersPaid();
        click(pay.findViewById(R.id.life_pay_price_btn));
        // waitTicking is used because the screen makes its status checks over time; with no
        // payment notification they all end in the query-error toast.
        waitTicking("the status checks", () -> str(R.string.life_pay_result_qurey_err_tip).equals(toast()));
        assertFalse(pay.isFinishing());
        assertEquals(2, status(no));

        // with the pay platform's notification the check finds the order paid
        alipayAnswersPaid();
        click(pay.findViewById(R.id.life_pay_price_btn));
        // This waits until the dialog shows the querying text, so the notification below arrives
        // while the checks are still running.
        waitFor("the status check", () -> LoadingDialog.dialog.isShowing() && str(R.string.life_pay_result_qureying).equals(
                ((TextView) LoadingDialog.dialog.findViewById(R.id.shadow_loading_progress_dialog_text)).getText().toString()));
        assertTrue(life.stub.LifeStubServer.notifyPaid(no));
        waitTicking("paid", pay::isFinishing);
        assertEquals(str(R.string.life_pay_y_payinfo_suc_tip), toast());
        assertEquals(4, status(no));
        // The balance is untouched, because Alipay paid the whole amount.
        assertEquals(20, points(), 0.001);
    }

    /** Points pay first with the trade password; a wrong one is refused; the rest goes to WeChat. */
    @Test
    public void pointsNeedTheTradePasswordAndCoverWhatTheyCan() {
        loginWithTradePassword();
        LifePayActivity pay = newOrder(2);
        String no = orderNo(pay);
        assertEquals("¥25.0", text(pay, R.id.pay_price_money_txt));
        click(pay.findViewById(R.id.life_pay_item_mode_jf_cb));
        // Points cover 20 of the 25, which is the whole balance, and leave 5; unticking restores
        // the full price.
        assertEquals("－¥20.0", text(pay, R.id.life_pay_item_jf_price));
        assertEquals("¥5.0", text(pay, R.id.pay_price_money_txt));
        click(pay.findViewById(R.id.life_pay_item_mode_jf_cb));
        assertEquals("¥25.0", text(pay, R.id.pay_price_money_txt));

        LifeInputTradePwActivity pw = payByPoints(pay, "111111");
        waitFor("refusal", () -> toast().contains("交易密码错误"));
        // A wrong password clears the input and leaves both screens open, so the user can type
        // again.
        assertEquals("", text(pw, R.id.pwinput_view));
        assertFalse(pw.isFinishing());
        assertFalse(pay.isFinishing());

        ((TextView) pw.findViewById(R.id.pwinput_view)).setText(TRADE_PW);
        waitTicking("the password check", pw::isFinishing);
        // The remaining 5 goes to WeChat, which is not installed, so the order stays unpaid and
        // the points are not taken.
        waitFor("WeChat's answer", () -> str(R.string.pay_err_wx_notinstalled).equals(toast()));
        assertFalse(pay.isFinishing());
        assertEquals(2, status(no));
        assertEquals(20, points(), 0.001);
    }

    /** An order cancelled meanwhile (1039) is cancelled and placed again, and the new one paid. */
    @Test
    public void aCancelledOrderIsPlacedAgainAndPaid() {
        loginWithTradePassword();
        LifePayActivity pay = newOrder(1);
        String old = orderNo(pay);
        // The order is cancelled behind the screen, so paying it gets the refusal named in the
        // comment above.
        call(cb -> LifeApi.getInstance().cancelOrder(ctx(), old, cb));
        payByPoints(pay, TRADE_PW);
        waitTicking("paid", pay::isFinishing);
        assertEquals(str(R.string.life_pay_y_payinfo_suc_tip), toast());
        assertEquals(11, status(old));
        // The server's list for these arguments holds exactly one order, and it is not the
        // cancelled one, so a new order was placed and paid.
        RspMineOrderBean toUse = call(cb -> LifeApi.getInstance().getOrderList(ctx(), 1, 2, cb));
        assertEquals(1, toUse.getList().size());
        assertNotEquals(old, toUse.getList().get(0).getOrderNo());
        // 7.5 is 20 - 12.5: the new order was paid with points.
        assertEquals(7.5, points(), 0.001);
    }
}
