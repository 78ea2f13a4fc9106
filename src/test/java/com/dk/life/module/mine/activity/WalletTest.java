/*
 * Covers the wallet screen reached from the Mine tab. The first test checks the balance, the short
 * list of latest records, the paged list of all records, and a record's detail with a remark saved
 * and shown again. The second checks a bank-card withdrawal with its amount checks and the reload
 * that follows. Records are created by orders submitted and paid through WalletTestCase.order. The
 * bank card is bound through LifeApi directly before the wallet is opened.
 */
package com.dk.life.module.mine.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.dk.life.module.common.bean.LifeTreaRecodeBean;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.mine.R;
import com.dk.life.module.mine.bean.LifeBankCardInfoSubmitBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import life.stub.LifeStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WalletTest extends WalletTestCase {

    @Test
    public void recordsAreShownPagedAndARemarkIsKept() {
        login();
        // Eleven paid orders fill one page of ten and leave one record for a second page.
        for (int i = 0; i < 11; i++) {
            order(true);
        }

        Activity burse = wallet();
        ListView latest = burse.findViewById(R.id.life_burse_jf_record_listview);
        assertEquals("¥100.0", text(burse, R.id.life_burse_jf));
        // The wallet lists only the five latest records and shows the link to the full list.
        assertEquals(5, latest.getAdapter().getCount());
        assertEquals(View.VISIBLE, burse.findViewById(R.id.life_burse_jf_record_all).getVisibility());

        // all records, ten a page
        click(burse.findViewById(R.id.life_burse_jf_record_all));
        Activity all = follow(burse, LifeTradeRecodActivity.class);
        PullToRefreshListView pull = all.findViewById(R.id.trade_record_list);
        ListView list = pull.getRefreshableView();
        // The adapter count includes the list's header and footer views, so they are subtracted to
        // count records only; the first page holds exactly ten.
        waitFor("first page", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 10);
        // pullUp drags past the footer to start loading the next page, which adds the eleventh
        // record.
        pullUp(pull);
        waitFor("second page", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 11);

        // a record's detail, and a remark saved and shown again
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        list.performItemClick(row, list.getHeaderViewsCount(), list.getAdapter().getItemId(list.getHeaderViewsCount()));
        Activity detail = follow(all, LifeTradeRecodDetailActivity.class);
        waitFor("detail", () -> "潮汕牛肉火锅".equals(text(detail, R.id.trade_record_detail_name)));
        assertEquals("¥12.5", text(detail, R.id.trade_record_detail_money));
        type(detail, R.id.trade_record_detail_edit, "同事聚餐");
        // The toolbar's right button saves the remark. Pressing it again with no change shows the
        // modify tip instead of saving.
        clickRight(detail);
        waitFor("saved", () -> detail.getString(R.string.life_trade_record_detail_submit_suc).equals(toast()));
        clickRight(detail);
        assertEquals(detail.getString(R.string.life_trade_record_detail_mdy_tip), toast());

        // Restarting the detail with the same intent loads the record again, so the remark shown
        // must come from what was saved.
        Activity again = start(LifeTradeRecodDetailActivity.class, detail.getIntent()).get();
        waitFor("detail again", () -> "同事聚餐".equals(text(again, R.id.trade_record_detail_edit)));
        assertTrue(text(again, R.id.trade_detail_payinfo_tradeno).startsWith("T"));
    }

    @Test
    public void aWithdrawalOverTheBalanceIsRefusedAndAValidOneLowersIt() {
        login();
        // A code is sent first so lastAuthCode has a current code for TEL when the card is bound.
        request(cb -> LifeApi.getInstance().sendAuthCode(context(), TEL, cb));
        LifeBankCardInfoSubmitBean card = new LifeBankCardInfoSubmitBean();
        card.setBankCardNo("6227001234567890");
        card.setMobTel(TEL);
        card.setUserName("张三");
        card.setUserCardId("11010519491231002X");
        assertEquals("ok", request(cb -> LifeApi.getInstance().bindBankCard(context(), card, LifeStubServer.lastAuthCode(TEL), cb)));

        Activity burse = wallet();
        assertEquals("¥100.0", text(burse, R.id.life_burse_jf));
        click(burse.findViewById(R.id.life_burse_wdcash));
        Activity wd = follow(burse, LifeWdcashActivity.class);
        waitFor("the card", () -> "建设银行".equals(text(wd, R.id.wdcash_bankinfo_name)));
        // With the amount box empty, pressing the button shows the empty-amount toast and sends
        // nothing.
        click(wd.findViewById(R.id.life_bankcard_bind_btn));
        assertEquals(wd.getString(R.string.life_wdcash_cnt_empty_tip), toast());
        ShadowToast.reset();
        type(wd, R.id.wdcash_bankinfo_cnt_edit, "3000000000");   // past an int: refused as no amount
        click(wd.findViewById(R.id.life_bankcard_bind_btn));
        assertEquals(wd.getString(R.string.life_wdcash_cnt_empty_tip), toast());
        type(wd, R.id.wdcash_bankinfo_cnt_edit, "500");
        click(wd.findViewById(R.id.life_bankcard_bind_btn));
        // 500 is more than the 100.0 balance, and the server refuses with code 1041.
        waitFor("refused", () -> "余额不足 (1041)".equals(toast()));
        type(wd, R.id.wdcash_bankinfo_cnt_edit, "30");
        click(wd.findViewById(R.id.life_bankcard_bind_btn));
        waitFor("done", wd::isFinishing);
        assertEquals(wd.getString(R.string.life_wdcash_suc), toast());

        // back on the wallet: balance and records reload
        shadowOf(burse).receiveResult(wd.getIntent(), shadowOf(wd).getResultCode(), null);
        waitFor("new balance", () -> "¥70.0".equals(text(burse, R.id.life_burse_jf)));
        ListView latest = burse.findViewById(R.id.life_burse_jf_record_listview);
        waitFor("the record", () -> latest.getAdapter() != null);
        // The first item in the latest list is the new withdrawal record.
        assertEquals("提现", ((LifeTreaRecodeBean) latest.getAdapter().getItem(0)).getTradeCategory());
    }
}
