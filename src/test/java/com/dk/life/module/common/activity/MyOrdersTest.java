package com.dk.life.module.common.activity;

import android.view.View;
import android.widget.TextView;

import com.dk.life.module.common.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.*;

public class MyOrdersTest extends BuyTestCase {

    private static String label(View row, int id) {
        View v = row.findViewById(id);
        return v.getVisibility() == View.VISIBLE && row.findViewById(R.id.life_order_btn_ly).getVisibility() == View.VISIBLE
                ? ((TextView) v).getText().toString() : "-";
    }

    /** The row's buttons as the user sees them: "left|right", "-" for a hidden one. */
    private static String buttons(View row) {
        return label(row, R.id.order_list_item_left_btn) + "|" + label(row, R.id.order_list_item_right_btn);
    }

    @Test
    public void cancelsAndPaysAgainOnRows() {
        loginWithTradePassword();
        String first = unpaidOrder(1);
        String second = unpaidOrder(1);
        LifeMineOrderActivity mine = openMyOrders(R.id.mine_pay_name_ly);
        waitRows(mine, 1, 2);
        assertEquals(second, orderAt(mine, 1, 0));

        // cancel the first order on its row: confirm, the server cancels it, the lists reload
        click(row(mine, 1, 1).findViewById(R.id.order_list_item_left_btn));
        confirm();
        waitRows(mine, 1, 1);
        assertEquals(11, status(first));
        assertEquals(second, orderAt(mine, 1, 0));

        // pay again on the second: cancel, place it again, the pay screen gets the new order
        View row = row(mine, 1, 0);
        assertEquals("¥12.5", ((TextView) row.findViewById(R.id.order_list_item_total)).getText().toString());
        click(row.findViewById(R.id.order_list_item_right_btn));
        waitFor("pay screen", () -> org.robolectric.Shadows.shadowOf(mine).peekNextStartedActivity() != null);
        LifePayActivity pay = follow(mine, LifePayActivity.class);
        String again = orderNo(pay);
        assertNotEquals(second, again);
        assertEquals(11, status(second));
        assertEquals(2, status(again));
        assertEquals("¥12.5", text(pay, R.id.life_pay_price));
        payByPoints(pay, TRADE_PW);
        waitFor("paid", pay::isFinishing);
        assertEquals(4, status(again));
    }

    /** Each row offers what its order's state allows; a reused row drops the last one's buttons. */
    @Test
    public void rowsOfferWhatTheStateAllowsAndPage() throws Exception {
        loginWithTradePassword();
        used(paidByAlipay());
        paidByAlipay();
        paidByPoints();
        for (int i = 0; i < 9; i++) unpaidOrder(1);
        call(cb -> com.dk.life.module.common.network.LifeApi.getInstance().cancelOrder(ctx(), unpaidOrder(1), cb));
        LifeMineOrderActivity mine = openMyOrders(R.id.mine_order_title_ly);

        // 13 orders, the cancelled one left out: 10 on the first page, the rest on a pull
        waitRows(mine, 0, 9);
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
        f.setAccessible(true);
        @SuppressWarnings("unchecked") PullToRefreshBase.OnRefreshListener<android.widget.ListView> pull =
                (PullToRefreshBase.OnRefreshListener<android.widget.ListView>) f.get(pullList(mine, 0));
        pull.onRefresh(pullList(mine, 0));
        waitRows(mine, 0, 12);
        pull.onRefresh(pullList(mine, 0));
        waitFor("end of list", () -> str(R.string.life_load_end).equals(toast()));

        String cancel = str(R.string.mine_order_list_btn_cancel), pay = str(R.string.mine_order_list_btn_pay);
        String use = str(R.string.mine_order_list_waituse), refund = str(R.string.life_refundment_title);
        assertEquals(cancel + "|" + pay, buttons(row(mine, 0, 0)));
        assertEquals("-|" + use, buttons(row(mine, 0, 9)));
        assertEquals(refund + "|" + use, buttons(row(mine, 0, 10)));
        assertEquals("-|" + str(R.string.mine_order_list_btn_comment), buttons(row(mine, 0, 11)));
        assertEquals(5, ((com.dk.life.module.common.bean.LifeOrderItemsBean) orders(mine, 0).getItem(11)).getOrderStatus());

        // a row view reused for another order shows that order's buttons only
        android.widget.ListView lv = pullList(mine, 0).getRefreshableView();
        View reused = orders(mine, 0).getView(9, null, lv);
        assertEquals(cancel + "|" + pay, buttons(orders(mine, 0).getView(0, reused, lv)));

        // the tabs hold their own states
        waitRows(mine, 1, 9);
        waitRows(mine, 2, 2);
    }

    @Test
    public void detailsShowTheOrderWithTheSameActions() {
        loginWithTradePassword();
        String no = unpaidOrder(2);
        LifeMineOrderActivity mine = openMyOrders(R.id.mine_order_title_ly);
        waitRows(mine, 0, 1);
        click(row(mine, 0, 0).findViewById(R.id.order_list_item_ly));
        LifeOrderDetailsActivity details = follow(mine, LifeOrderDetailsActivity.class);
        waitFor("details", () -> shown(details, R.id.order_detail_btn_ly)
                && str(R.string.mine_order_list_btn_cancel).equals(text(details, R.id.order_detail_left_btn)));
        assertEquals(str(R.string.mine_order_list_btn_pay), text(details, R.id.order_detail_right_btn));

        click(details.findViewById(R.id.order_detail_left_btn));
        confirm();
        waitFor("cancelled", details::isFinishing);
        assertEquals(11, status(no));
        waitFor("list reloaded", () -> orders(mine, 0).getCount() == 0);
    }
}
