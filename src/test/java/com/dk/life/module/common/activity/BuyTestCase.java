package com.dk.life.module.common.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dk.activity.HomeActivity;
import com.dk.communal.tab.TabWidget;
import com.dk.frame.dkhttp.JsonCallback;
import com.dk.life.AppTestCase;
import com.dk.life.module.cate.activity.LifeSubmitOrderActivity;
import com.dk.life.module.common.R;
import com.dk.life.module.common.adapter.LifeOrderListAdapter;
import com.dk.life.module.common.appevenbus.bean.LifeEbToSubmitOrder;
import com.dk.life.module.common.bean.LifeCateWaitPayBean;
import com.dk.life.module.common.bean.LifeOrderItemsBean;
import com.dk.life.module.common.bean.LifePayBean;
import com.dk.life.module.common.bean.LifetCateWaitPayItemBean;
import com.dk.life.module.common.bean.RspBalanceBean;
import com.dk.life.module.common.bean.RspGetAliPreOrderInfoBean;
import com.dk.life.module.common.bean.RspGetQrcodeBean;
import com.dk.life.module.common.bean.RspOrderStatusBean;
import com.dk.life.module.common.bean.RspSubitOrderBean;
import com.dk.life.module.common.dialog.TipDialog;
import com.dk.life.module.common.manager.WaitPayManager;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.common.user.LifeUserManager;
import com.dk.life.module.common.user.ResultCallback;
import com.dk.life.module.common.user.bean.RspLoginInfo;
import com.dk.life.module.common.user.bean.RspRegisterInfo;
import com.dk.life.module.common.user.bean.UserInfo;
import com.dk.life.module.login.model.LoginModelImpl;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import life.stub.LifeStubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The buy tests' shared steps: a new user logged in with a trade password, a cart, an order. */
public abstract class BuyTestCase extends AppTestCase {
    protected static final String TEL = "13900000001";
    protected static final String TRADE_PW = "135790";
    /** Shop 1002 and its single goods (招牌菜 5009 at 12.5, 饮品 5011 at 25). */
    protected static final int SHOP = 1002;
    protected static final String SHOP_NAME = "潮汕牛肉火锅";

    protected Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs one LifeApi request and returns its answer; fails when the server refuses it. */
    protected <T> T call(Consumer<JsonCallback<T>> request) {
        final Object[] out = new Object[2];
        request.accept(new JsonCallback<T>() {
            public void onSuccess(int code, T result) {
                out[0] = result;
                out[1] = "ok";
            }

            public void onFailure(int httpCode, int code, T result, String msg) {
                out[1] = "failed " + httpCode + "/" + code + " " + msg;
            }

            public void onFinishOff() {
            }
        });
        waitFor("server answer", () -> out[1] != null);
        assertEquals("ok", out[1]);
        @SuppressWarnings("unchecked") T t = (T) out[0];
        return t;
    }

    /**
     * Registers a new user with the SMS code the server sent, logs in as the phone login screen
     * does, and sets a trade password as the trade settings screen does (20 points on sign-up).
     */
    protected void loginWithTradePassword() {
        LifeApi api = LifeApi.getInstance();
        call(cb -> api.sendAuthCode(ctx(), TEL, cb));
        this.<RspRegisterInfo>call(cb -> api.register(ctx(), TEL, "pass1234", LifeStubServer.lastAuthCode(TEL), cb));
        new LoginModelImpl().loginWithTel(ctx(), TEL, "pass1234", 0, null, null, new ResultCallback<RspLoginInfo>() {
            public void onFinish() {
            }

            public void onStatus(int s) {
            }

            public void onFailure(int httpCode, int s, RspLoginInfo body, String message) {
            }

            public void onError(int s, String message) {
            }

            public void onSuccess(RspLoginInfo data) {
            }
        });
        waitFor("login", () -> LifeUserManager.getInstance().isLogin(ctx()));
        call(cb -> api.setTradePassword(ctx(), TRADE_PW, cb));
        UserInfo info = call(cb -> LifeUserManager.getInstance().reqUserInfo(ctx(), cb));
        assertEquals(1, info.getHasTransPwd());
    }

    /** Puts goods {goodsId, count} of shop 1002 in the cart as the shop's cart bar does. */
    protected void fillCart(int[]... goods) {
        LifeCateWaitPayBean cart = new LifeCateWaitPayBean();
        for (int[] g : goods) {
            LifetCateWaitPayItemBean item = new LifetCateWaitPayItemBean(g[0], "goods " + g[0], g[0] == 5009 ? 12.5f : 25f);
            item.setCnt(g[1]);
            cart.getList().add(item);
        }
        WaitPayManager.getInstance().saveWaitPay(ctx(), 1, SHOP, cart);
    }

    /** The order screen as the shop opens it for its cart. */
    protected LifeSubmitOrderActivity openSubmitOrder() {
        Intent intent = new Intent(ctx(), LifeSubmitOrderActivity.class);
        intent.putExtra("ACT_INT_EXTRAS_KEY", 1);
        intent.putExtra("ACT_BEAN_EXTRAS_KEY", new LifeEbToSubmitOrder(1, SHOP_NAME, SHOP));
        return start(LifeSubmitOrderActivity.class, intent).get();
    }

    /** Taps submit on the order screen and returns the pay screen it opens. */
    protected LifePayActivity submit(LifeSubmitOrderActivity order) {
        click(order.findViewById(R.id.cate_submit_order_btn));
        waitFor("pay screen", order::isFinishing);
        return follow(order, LifePayActivity.class);
    }

    /** Cart {5009 x count} → order → pay screen. */
    protected LifePayActivity newOrder(int count) {
        fillCart(new int[]{5009, count});
        return submit(openSubmitOrder());
    }

    /** Ticks points on the pay screen, pays, types the trade password; returns the password screen. */
    protected LifeInputTradePwActivity payByPoints(LifePayActivity pay, String password) {
        click(pay.findViewById(R.id.life_pay_item_mode_jf_cb));
        click(pay.findViewById(R.id.life_pay_price_btn));
        LifeInputTradePwActivity pw = follow(pay, LifeInputTradePwActivity.class);
        ((TextView) pw.findViewById(R.id.pwinput_view)).setText(password);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return pw;
    }

    protected String orderNo(LifePayActivity pay) {
        return ((LifePayBean) pay.getIntent().getSerializableExtra("ACT_BEAN_EXTRAS_KEY")).getOrderNo();
    }

    protected int status(String orderNo) {
        RspOrderStatusBean s = call(cb -> LifeApi.getInstance().getOrderStatus(ctx(), orderNo, cb));
        return s.getOrder().getStatus();
    }

    protected double points() {
        return this.<RspBalanceBean>call(cb -> LifeApi.getPointsBalance(ctx(), cb)).getBalance();
    }

    /** Like waitFor, but lets the main looper's clock run on (for the screens' delayed steps). */
    protected void waitTicking(String what, BooleanSupplier condition) {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    protected static boolean shown(Activity a, int id) {
        View v = a.findViewById(id);
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    // ------------------------------------------------------------ orders in a given state

    /** An unpaid order of nums x 招牌菜 (12.5), placed through the app's order request. */
    protected String unpaidOrder(int nums) {
        RspSubitOrderBean r = call(cb -> LifeApi.getInstance().submitOrder(ctx(), 1, "",
                "[{\"goodsId\":5009,\"nums\":" + nums + "}]", cb));
        return r.getOrderNo();
    }

    /** An order paid wholly by points (the pay screen's points-only request). */
    protected String paidByPoints() {
        String no = unpaidOrder(1);
        this.<RspGetAliPreOrderInfoBean>call(cb -> LifeApi.getInstance().payWithAlipay(ctx(), 0, 12.5, no, TRADE_PW, cb));
        return no;
    }

    /** An order paid through Alipay: the pre-order, then the pay platform's notification. */
    protected String paidByAlipay() {
        String no = unpaidOrder(1);
        this.<RspGetAliPreOrderInfoBean>call(cb -> LifeApi.getInstance().payWithAlipay(ctx(), 98, 0, no, "", cb));
        assertTrue(LifeStubServer.notifyPaid(no));
        return no;
    }

    /** The merchant scans the order's code (the request MineFragment sends for a scan). */
    protected void used(String no) {
        RspGetQrcodeBean qr = call(cb -> LifeApi.getInstance().getQrCode(ctx(), no, cb));
        call(cb -> LifeApi.scanQrCode(ctx(), qr.getQrCodeNo(), qr.getQrToken(), cb));
    }

    // ------------------------------------------------------------ My orders

    protected HomeActivity home;

    /** Opens the Mine tab of the app and taps the row with this id; returns My orders. */
    protected LifeMineOrderActivity openMyOrders(int rowId) {
        home = (HomeActivity) launchApp().get();
        click(((ViewGroup) find(home.getWindow().getDecorView(), TabWidget.class)).getChildAt(3));
        click(home.findViewById(rowId));
        return follow(home, LifeMineOrderActivity.class);
    }

    protected PullToRefreshListView pullList(LifeMineOrderActivity a, int tab) {
        ViewPager pager = a.findViewById(R.id.life_user_critique_viewpager);
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
        return page.findViewById(R.id.life_order_pulllist);
    }

    protected LifeOrderListAdapter orders(LifeMineOrderActivity a, int tab) {
        ListView lv = pullList(a, tab).getRefreshableView();
        return (LifeOrderListAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    protected void waitRows(LifeMineOrderActivity a, int tab, int n) {
        waitFor(n + " rows on tab " + tab, () -> orders(a, tab).getCount() == n);
    }

    /** Row i of the tab as the list draws it. */
    protected View row(LifeMineOrderActivity a, int tab, int i) {
        return orders(a, tab).getView(i, null, pullList(a, tab).getRefreshableView());
    }

    protected String orderAt(LifeMineOrderActivity a, int tab, int i) {
        return ((LifeOrderItemsBean) orders(a, tab).getItem(i)).getOrderNo();
    }

    /** Taps "sure" on the confirm dialog on screen. */
    protected void confirm() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof TipDialog && shown.get(i).isShowing()) {
                click(shown.get(i).findViewById(R.id.life_dialog_right_btn));
                return;
            }
        }
        fail("no confirm dialog");
    }

    @SuppressWarnings("unchecked")
    protected static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) return (V) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) return v;
            }
        }
        return null;
    }
}
