package com.dk.life.module.mine.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.dk.life.module.mine.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WalletTest extends WalletTestCase {

    @Test
    public void recordsAreShownPagedAndARemarkIsKept() {
        login();
        for (int i = 0; i < 11; i++) {
            order(true);
        }

        Activity home = launchApp().get();
        openMineTab(home);
        click(home.findViewById(R.id.mine_burse_ly));
        Activity burse = follow(home, LifeBurseActivity.class);
        ListView latest = burse.findViewById(R.id.life_burse_jf_record_listview);
        waitFor("balance and records", () -> latest.getAdapter() != null);
        assertEquals("¥100.0", text(burse, R.id.life_burse_jf));
        assertEquals(5, latest.getAdapter().getCount());
        assertEquals(View.VISIBLE, burse.findViewById(R.id.life_burse_jf_record_all).getVisibility());

        // all records, ten a page
        click(burse.findViewById(R.id.life_burse_jf_record_all));
        Activity all = follow(burse, LifeTradeRecodActivity.class);
        PullToRefreshListView pull = all.findViewById(R.id.trade_record_list);
        ListView list = pull.getRefreshableView();
        waitFor("first page", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 10);
        pullUp(pull);
        waitFor("second page", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 11);

        // a record's detail, and a remark saved and shown again
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        list.performItemClick(row, list.getHeaderViewsCount(), list.getAdapter().getItemId(list.getHeaderViewsCount()));
        Activity detail = follow(all, LifeTradeRecodDetailActivity.class);
        waitFor("detail", () -> "潮汕牛肉火锅".equals(text(detail, R.id.trade_record_detail_name)));
        assertEquals("¥12.5", text(detail, R.id.trade_record_detail_money));
        type(detail, R.id.trade_record_detail_edit, "同事聚餐");
        clickRight(detail);
        waitFor("saved", () -> detail.getString(R.string.life_trade_record_detail_submit_suc).equals(toast()));
        clickRight(detail);
        assertEquals(detail.getString(R.string.life_trade_record_detail_mdy_tip), toast());

        Activity again = start(LifeTradeRecodDetailActivity.class, detail.getIntent()).get();
        waitFor("detail again", () -> "同事聚餐".equals(text(again, R.id.trade_record_detail_edit)));
        assertTrue(text(again, R.id.trade_detail_payinfo_tradeno).startsWith("T"));
    }
}
