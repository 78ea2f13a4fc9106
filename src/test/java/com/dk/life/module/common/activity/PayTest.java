package com.dk.life.module.common.activity;

import com.dk.life.module.common.R;

import org.junit.Test;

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
        assertEquals(20 - 12.5, points(), 0.001);
    }
}
