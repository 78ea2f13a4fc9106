package com.dk.life.module.common.activity;

import android.widget.CheckBox;
import android.widget.TextView;

import com.dk.life.module.common.R;

import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class RefundTest extends BuyTestCase {

    @Test
    public void aRefundMovesTheOrderToTheRefundList() {
        loginWithTradePassword();
        String no = paidByAlipay();
        LifeMineOrderActivity mine = openMyOrders(R.id.mine_use_name_ly);
        waitRows(mine, 2, 1);
        assertEquals(0, orders(mine, 3).getCount());
        click(row(mine, 2, 0).findViewById(R.id.order_list_item_left_btn));
        LifeRefundmentActivity refund = follow(mine, LifeRefundmentActivity.class);

        // the reasons are one choice: "other" with its text
        CheckBox other = refund.findViewById(R.id.refundment_item_orther_cb_wx);
        click(other);
        assertTrue(other.isChecked());
        assertFalse(((CheckBox) refund.findViewById(R.id.refundment_item_err_cb_wx)).isChecked());
        ((TextView) refund.findViewById(R.id.refundment_edit)).setText("计划有变");
        click(refund.findViewById(R.id.refundment_sumbit_btn));
        waitFor("refund sent", refund::isFinishing);
        assertEquals(str(R.string.life_refundment_subimt_suc), toast());
        assertEquals(6, status(no));

        // the lists reload: the order left "to use" for "refund"
        waitRows(mine, 3, 1);
        waitRows(mine, 2, 0);
        assertEquals(no, orderAt(mine, 3, 0));
    }
}
