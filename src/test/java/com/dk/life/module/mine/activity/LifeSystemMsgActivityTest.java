/*
 * Builds eleven system messages on the stub server, ten order payments and one refund, then opens
 * the message list from the home title bar and checks paging and order. The refund is the newest
 * message, so it heads the first page of ten. A pull-up load adds the eleventh row, and tapping a
 * row opens the trade record detail screen.
 */
package com.dk.life.module.mine.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dk.life.module.common.bean.RspSubitOrderBean;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.mine.MineTestCase;
import com.dk.life.module.mine.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import life.stub.LifeStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LifeSystemMsgActivityTest extends MineTestCase {

    @Test
    public void aRefundsMessageComesFirstAndAPullBringsTheNextPage() {
        login();
        for (int i = 0; i < 9; i++) paidTicket(5009);                // ten orders paid, the last refunded: eleven messages
        // The tenth order is submitted, paid and refunded by hand because its order number is
        // needed for refundApply and expireRefund.
        String no = this.<RspSubitOrderBean>call(cb -> LifeApi.getInstance().submitOrder(context(), 1, "",
                "[{\"goodsId\":5009,\"nums\":1}]", cb)).getOrderNo();
        LifeStubServer.notifyPaid(no);
        call(cb -> LifeApi.getInstance().refundApply(context(), no, 1, "", cb));
        LifeStubServer.expireRefund(no);
        Activity home = launchApp().get();
        // The home title view is used only once it exists.
        waitFor("home title", () -> home.findViewById(com.dk.life.module.home.R.id.home_title_msg_ly) != null);
        click(home.findViewById(com.dk.life.module.home.R.id.home_title_msg_ly));
        Activity msgs = follow(home, LifeSystemMsgActivity.class);
        PullToRefreshListView pull = msgs.findViewById(R.id.system_msg_list);
        ListView list = pull.getRefreshableView();
        waitFor("first page", () -> rows(list) == 10);
        // Header views come before the data in adapter positions, so the first message sits at
        // getHeaderViewsCount().
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);     // newest first
        assertEquals("订单退款成功", ((TextView) row.findViewById(R.id.system_msg_list_item_title)).getText().toString());
        String content = ((TextView) row.findViewById(R.id.system_msg_list_item_content)).getText().toString();
        assertTrue(content, content.contains("潮汕牛肉火锅"));
        pullUp(pull);
        waitFor("second page", () -> rows(list) == 11);
        // A tap on the first message row starts the trade record detail screen.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertEquals(LifeTradeRecodDetailActivity.class.getName(), shadowOf(msgs).getNextStartedActivity().getComponent().getClassName());
    }
}
