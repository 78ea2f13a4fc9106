/*
 * Tests the my-orders screen: cancelling, paying again, refunding, paging, the buttons each row
 * offers, and the details screen's matching actions. Orders are placed on the server first and the
 * screen is opened from the mine page by a view id. Tabs are then read by index through waitRows,
 * row and orders. Rows list newest first, as the second order at row 0 shows. After any change on
 * the server, the tests wait until each affected tab reloads.
 */
package com.dk.life.module.common.activity;

import android.view.View;
import android.widget.*;

import com.dk.life.module.common.R;
import com.dk.life.module.common.network.LifeApi;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MyOrdersTest extends BuyTestCase {

    /** The row's buttons as the user sees them: "left|right", "-" for a hidden one. */
    private static String buttons(View row) {
        // A button counts as shown only when both it and the bar are visible. A hidden bar
        // therefore gives "-|-" whatever the buttons' own visibility.
        boolean bar = row.findViewById(R.id.life_order_btn_ly).getVisibility() == View.VISIBLE;
        String s = "";
        for (int id : new int[]{R.id.order_list_item_left_btn, R.id.order_list_item_right_btn}) {
            TextView b = row.findViewById(id);
            s += (s.isEmpty() ? "" : "|") + (bar && b.getVisibility() == View.VISIBLE ? b.getText() : "-");
        }
        return s;
    }

    @Test
    public void cancelsAndPaysAgainOnRows() {
        loginWithTradePassword();
        String first = unpaidOrder(1), second = unpaidOrder(1);
        LifeMineOrderActivity mine = openMyOrders(R.id.mine_pay_name_ly);
        waitRows(mine, 1, 2);
        // The second order placed sits at row 0, so tab 1 lists the newest first.
        assertEquals(second, orderAt(mine, 1, 0));

        // cancel on the first order's row: confirmed, cancelled on the server, the lists reload
        click(row(mine, 1, 1).findViewById(R.id.order_list_item_left_btn));
        // Cancelling asks for confirmation first; the tab drops to one row only after that.
        confirm();
        waitRows(mine, 1, 1);
        // 11 is the status this order gets once cancelled; the pay-again and details tests expect
        // the same value.
        assertEquals(11, status(first));

        // pay again on the second: cancelled, placed again, the pay screen gets the new order
        View row = row(mine, 1, 0);
        assertEquals("¥12.5", ((TextView) row.findViewById(R.id.order_list_item_total)).getText().toString());
        click(row.findViewById(R.id.order_list_item_right_btn));
        // Paying again runs server calls before it starts the pay screen, so the test polls for
        // the started activity.
        waitFor("pay screen", () -> shadowOf(mine).peekNextStartedActivity() != null);
        LifePayActivity pay = follow(mine, LifePayActivity.class);
        // The pay screen holds a newly placed order: the old one reads 11, and the new one has the
        // status 2 that a fresh unpaid order has.
        String again = orderNo(pay);
        assertEquals(11, status(second));
        assertEquals(2, status(again));
        assertEquals("¥12.5", text(pay, R.id.life_pay_price));
    }

    @Test
    public void aRefundMovesTheOrderToTheRefundList() {
        loginWithTradePassword();
        String no = paidByAlipay();
        LifeMineOrderActivity mine = openMyOrders(R.id.mine_use_name_ly);
        waitRows(mine, 2, 1);
        // The refund tab starts empty, so the single row checked at the end is the refunded order.
        assertEquals(0, orders(mine, 3).getCount());
        click(row(mine, 2, 0).findViewById(R.id.order_list_item_left_btn));
        LifeRefundmentActivity refund = follow(mine, LifeRefundmentActivity.class);
        // Ticking one reason leaves the other unticked, so the reasons act as a single choice.
        CheckBox other = refund.findViewById(R.id.refundment_item_orther_cb_wx);
        click(other);
        assertTrue(other.isChecked());
        assertFalse(((CheckBox) refund.findViewById(R.id.refundment_item_err_cb_wx)).isChecked());
        ((TextView) refund.findViewById(R.id.refundment_edit)).setText("计划有变");
        click(refund.findViewById(R.id.refundment_sumbit_btn));
        waitFor("refund sent", refund::isFinishing);
        assertEquals(str(R.string.life_refundment_subimt_suc), toast());
        assertEquals(6, status(no));
        // Both the refund tab and the paid tab reload after the refund.
        waitRows(mine, 3, 1);
        waitRows(mine, 2, 0);
        assertEquals(no, orderAt(mine, 3, 0));
    }

    /** Pages of ten; each row offers what its state allows, also in a reused row view. */
    @Test
    public void rowsPageAndOfferWhatTheStateAllows() throws Exception {
        loginWithTradePassword();
        used(paidByAlipay());
        paidByAlipay();
        paidByPoints();
        // Nine unpaid orders here, plus one cancelled below, make 13 orders with the three paid
        // ones.
        for (int i = 0; i < 9; i++) unpaidOrder(1);
        call(cb -> LifeApi.getInstance().cancelOrder(ctx(), unpaidOrder(1), cb));
        LifeMineOrderActivity mine = openMyOrders(R.id.mine_order_title_ly);

        // 13 orders, the cancelled one not shown: 9 rows, then a pull brings the last 3
        waitRows(mine, 0, 9);
        // The pull listener is read by reflection and called directly, which starts a page load
        // without a touch gesture.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
        f.setAccessible(true);
        @SuppressWarnings("unchecked") PullToRefreshBase.OnRefreshListener<ListView> pull =
                (PullToRefreshBase.OnRefreshListener<ListView>) f.get(pullList(mine, 0));
        pull.onRefresh(pullList(mine, 0));
        waitRows(mine, 0, 12);
        pull.onRefresh(pullList(mine, 0));
        // A third load finds nothing more and ends in the end-of-list toast.
        waitFor("end of list", () -> str(R.string.life_load_end).equals(toast()));

        String unpaid = str(R.string.mine_order_list_btn_cancel) + "|" + str(R.string.mine_order_list_btn_pay);
        String use = str(R.string.mine_order_list_waituse);
        assertEquals(unpaid, buttons(row(mine, 0, 0)));
        // Rows 9 to 11 are the three oldest orders, newest first: the points-paid one, the unused
        // Alipay one, and the used one. Only the Alipay order offers a refund, and the used order
        // offers a comment instead.
        assertEquals("-|" + use, buttons(row(mine, 0, 9)));
        assertEquals(str(R.string.life_refundment_title) + "|" + use, buttons(row(mine, 0, 10)));
        assertEquals("-|" + str(R.string.mine_order_list_btn_comment), buttons(row(mine, 0, 11)));
        ListView lv = pullList(mine, 0).getRefreshableView();
        // Passing row 9's view as the reused view checks that the adapter resets both buttons when
        // it rebinds a row.
        assertEquals(unpaid, buttons(orders(mine, 0).getView(0, row(mine, 0, 9), lv)));
        waitRows(mine, 1, 9);
        // Tab 1 counts the nine unpaid orders and tab 2 the two paid orders not yet used.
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
        waitFor("details", () -> no.equals(text(details, R.id.life_order_detail_order_no_txt)));
        // Two units at 12.5 each give 25.0.
        assertEquals("¥25.0", text(details, R.id.life_order_detail_price_real_txt));
        assertEquals(str(R.string.mine_order_list_btn_cancel), text(details, R.id.order_detail_left_btn));
        assertEquals(str(R.string.mine_order_list_btn_pay), text(details, R.id.order_detail_right_btn));

        click(details.findViewById(R.id.order_detail_left_btn));
        confirm();
        waitFor("cancelled", details::isFinishing);
        assertEquals(11, status(no));
        // The all-orders tab reloads to empty after the details screen cancels its only order.
        waitFor("list reloaded", () -> orders(mine, 0).getCount() == 0);
    }
}
