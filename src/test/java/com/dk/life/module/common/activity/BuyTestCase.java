/*
 * Base for the buy tests. It creates a user through the app's own login model and LifeApi, and
 * puts orders into given states with the same requests the screens send. It also opens My orders
 * from the Mine tab. call() turns any callback-style LifeApi request into a blocking result, and
 * most helpers are built on it. A test usually runs loginWithTradePassword first. It then runs
 * newOrder, or unpaidOrder, paidByPoints or paidByAlipay, optionally followed by used, and finally
 * openMyOrders, which sets home for later steps. The list helpers reach the pager's fragments and
 * unwrap the header adapter to get LifeOrderListAdapter.
 */
package com.dk.life.module.common.activity;

import android.app.Dialog;
import android.content.*;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.dk.activity.HomeActivity;
import com.dk.communal.tab.TabWidget;
import com.dk.frame.dkhttp.JsonCallback;
import com.dk.life.AppTestCase;
import com.dk.life.module.cate.activity.LifeSubmitOrderActivity;
import com.dk.life.module.common.R;
import com.dk.life.module.common.adapter.LifeOrderListAdapter;
import com.dk.life.module.common.appevenbus.bean.LifeEbToSubmitOrder;
import com.dk.life.module.common.bean.*;
import com.dk.life.module.common.dialog.TipDialog;
import com.dk.life.module.common.manager.WaitPayManager;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.common.user.LifeUserManager;
import com.dk.life.module.common.user.bean.UserInfo;
import com.dk.life.module.login.model.LoginModelImpl;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.*;

import life.stub.LifeStubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The buy tests' steps: a new user with a trade password, orders in given states, My orders. */
public abstract class BuyTestCase extends AppTestCase {
    /**
     * loginWithTradePassword sets TRADE_PW as the user's trade password, and paidByPoints sends
     * the same value.
     */
    protected static final String TEL = "13900000001", TRADE_PW = "135790";
    /** Shop 1002; its goods 5009 (招牌菜) cost 12.5. */
    protected static final int SHOP = 1002;
    protected static final String SHOP_NAME = "潮汕牛肉火锅";
    /**
     * Set only by openMyOrders; it stays null until that method runs.
     */
    protected HomeActivity home;

    protected Context ctx() { return RuntimeEnvironment.getApplication(); }

    /** Runs one LifeApi request and returns its answer; fails when the server refuses it. */
    protected <T> T call(Consumer<JsonCallback<T>> request) {
        // out[0] holds the result and out[1] the outcome: ok on success, otherwise the code and
        // message. out[1] stays null until an answer arrives, and that is what the wait tests.
        Object[] out = new Object[2];
        request.accept(new JsonCallback<T>() {
            public void onSuccess(int code, T result) { out[0] = result; out[1] = "ok"; }
            public void onFailure(int http, int code, T result, String msg) { out[1] = code + " " + msg; }
            public void onFinishOff() { }
        });
        waitFor("server answer", () -> out[1] != null);
        // On failure, the assertion message shows the failure code and text against the expected
        // ok.
        assertEquals("ok", out[1]);
        @SuppressWarnings("unchecked") T t = (T) out[0];
        return t;
    }

    /** Signs a new user up as the sign-up screen does (20 points), sets a trade password. */
    protected void loginWithTradePassword() {
        call(cb -> LifeApi.getInstance().sendAuthCode(ctx(), TEL, cb));
        // Uses the code the stub server recorded for TEL from the request above, so sendAuthCode
        // must run first.
        new LoginModelImpl().registerWithAuthCode(ctx(), TEL, "pass1234", LifeStubServer.lastAuthCode(TEL), null);
        waitFor("login", () -> LifeUserManager.getInstance().isLogin(ctx()));
        call(cb -> LifeApi.getInstance().setTradePassword(ctx(), TRADE_PW, cb));
        UserInfo info = call(cb -> LifeUserManager.getInstance().reqUserInfo(ctx(), cb));
        // A value of 1 confirms that the server now records a trade password for this user.
        assertEquals(1, info.getHasTransPwd());
    }

    /** Taps submit on the order screen and returns the pay screen it opens. */
    protected LifePayActivity submit(LifeSubmitOrderActivity order) {
        click(order.findViewById(R.id.cate_submit_order_btn));
        // The order screen finishing is the sign that the pay screen was started.
        waitFor("pay screen", order::isFinishing);
        return follow(order, LifePayActivity.class);
    }

    /** A cart of count x 5009, as the shop's cart bar keeps it, ordered: the pay screen. */
    protected LifePayActivity newOrder(int count) {
        LifeCateWaitPayBean cart = new LifeCateWaitPayBean();
        cart.getList().add(new LifetCateWaitPayItemBean(5009, "招牌菜", 12.5f));
        cart.getList().get(0).setCnt(count);
        // Stores the cart under the same type 1 and SHOP that the extras below carry.
        WaitPayManager.getInstance().saveWaitPay(ctx(), 1, SHOP, cart);
        Intent intent = new Intent(ctx(), LifeSubmitOrderActivity.class).putExtra("ACT_INT_EXTRAS_KEY", 1)
                .putExtra("ACT_BEAN_EXTRAS_KEY", new LifeEbToSubmitOrder(1, SHOP_NAME, SHOP));
        return submit(start(LifeSubmitOrderActivity.class, intent).get());
    }

    /** Ticks points, pays, types the password in the screen that opens; returns that screen. */
    protected LifeInputTradePwActivity payByPoints(LifePayActivity pay, String password) {
        click(pay.findViewById(R.id.life_pay_item_mode_jf_cb));
        click(pay.findViewById(R.id.life_pay_price_btn));
        LifeInputTradePwActivity pw = follow(pay, LifeInputTradePwActivity.class);
        ((TextView) pw.findViewById(R.id.pwinput_view)).setText(password);
        // Advances the main looper's clock by 300 ms so that work the password screen posts with a
        // delay after input can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return pw;
    }

    protected String orderNo(LifePayActivity pay) {
        // Reads the number from the LifePayBean the pay screen was started with; no server call is
        // needed.
        return ((LifePayBean) pay.getIntent().getSerializableExtra("ACT_BEAN_EXTRAS_KEY")).getOrderNo();
    }

    protected int status(String orderNo) {
        // The explicit type argument is required: an implicitly typed lambda gives call() nothing
        // to infer T from, so the chained getter would not compile.
        return this.<RspOrderStatusBean>call(cb -> LifeApi.getInstance().getOrderStatus(ctx(), orderNo, cb)).getOrder().getStatus();
    }

    protected double points() {
        return this.<RspBalanceBean>call(cb -> LifeApi.getPointsBalance(ctx(), cb)).getBalance();
    }

    /** Like waitFor, but lets the main looper's clock run on (for the screens' delayed steps). */
    protected void waitTicking(String what, BooleanSupplier condition) {
        // At most 60 rounds, each of 500 ms looper time, giving 30 s of clock. Each round also
        // pauses 20 ms of real time so background answers can arrive.
        for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            LockSupport.parkNanos(20_000_000);
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /**
     * If there is no latest toast text, String.valueOf returns the string null instead of a null
     * reference.
     */
    protected static String toast() { return String.valueOf(ShadowToast.getTextOfLatestToast()); }

    protected static String str(int id) { return RuntimeEnvironment.getApplication().getString(id); }

    // ------------------------------------------------------------ orders in a given state

    /** An unpaid order of nums x 5009, through the app's order request. */
    protected String unpaidOrder(int nums) {
        // Builds the goods JSON by hand; for example, nums 2 gives [{"goodsId":5009,"nums":2}].
        return this.<RspSubitOrderBean>call(cb -> LifeApi.getInstance().submitOrder(ctx(), 1, "",
                "[{\"goodsId\":5009,\"nums\":" + nums + "}]", cb)).getOrderNo();
    }

    /** An order paid wholly by points (the pay screen's points-only request). */
    protected String paidByPoints() {
        String no = unpaidOrder(1);
        // Pays the single item's 12.5 through the app's pay request together with TRADE_PW.
        this.<RspGetAliPreOrderInfoBean>call(cb -> LifeApi.getInstance().payWithAlipay(ctx(), 0, 12.5, no, TRADE_PW, cb));
        return no;
    }

    /** An order paid through Alipay: the pre-order, then the pay platform's notification. */
    protected String paidByAlipay() {
        String no = unpaidOrder(1);
        this.<RspGetAliPreOrderInfoBean>call(cb -> LifeApi.getInstance().payWithAlipay(ctx(), 98, 0, no, "", cb));
        // notifyPaid must return true, otherwise the order is not treated as paid.
        assertTrue(LifeStubServer.notifyPaid(no));
        return no;
    }

    /** The merchant scans the order's code (the request MineFragment sends for a scan). */
    protected void used(String no) {
        // Fetches the order's code first, because the scan request sends the code's number and
        // token.
        RspGetQrcodeBean qr = call(cb -> LifeApi.getInstance().getQrCode(ctx(), no, cb));
        call(cb -> LifeApi.scanQrCode(ctx(), qr.getQrCodeNo(), qr.getQrToken(), cb));
    }

    // ------------------------------------------------------------ My orders

    /** Opens the app's Mine tab and taps the row with this id; returns My orders. */
    protected LifeMineOrderActivity openMyOrders(int rowId) {
        home = (HomeActivity) launchApp().get();
        // Taps child 3 of the first TabWidget found under the decor view.
        click(tabWidget(home.getWindow().getDecorView()).getChildAt(3));
        click(home.findViewById(rowId));
        return follow(home, LifeMineOrderActivity.class);
    }

    private static ViewGroup tabWidget(View v) {
        // The same depth-first search as ShopScreens.find, by type only. It returns null when no
        // TabWidget exists, and the click above then fails on the null.
        if (v instanceof TabWidget) return (ViewGroup) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ViewGroup t = tabWidget(((ViewGroup) v).getChildAt(i));
            if (t != null) return t;
        }
        return null;
    }

    protected PullToRefreshListView pullList(LifeMineOrderActivity a, int tab) {
        ViewPager pager = a.findViewById(R.id.life_user_critique_viewpager);
        // Takes the tab's fragment from the pager's FragmentPagerAdapter and looks up the pull
        // list in that fragment's view.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.life_order_pulllist);
    }

    protected LifeOrderListAdapter orders(LifeMineOrderActivity a, int tab) {
        return (LifeOrderListAdapter) ((HeaderViewListAdapter) pullList(a, tab).getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    protected void waitRows(LifeMineOrderActivity a, int tab, int n) {
        // Counts the wrapped adapter's items, so header and footer rows are not included.
        waitFor(n + " rows on tab " + tab, () -> orders(a, tab).getCount() == n);
    }

    /** Row i of the tab as the list draws it. */
    protected View row(LifeMineOrderActivity a, int tab, int i) {
        // Builds a fresh view with no convert view each time, so it reflects current data but is
        // not the view on screen.
        return orders(a, tab).getView(i, null, pullList(a, tab).getRefreshableView());
    }

    protected String orderAt(LifeMineOrderActivity a, int tab, int i) {
        return ((LifeOrderItemsBean) orders(a, tab).getItem(i)).getOrderNo();
    }

    /** Taps "sure" on the confirm dialog on screen. */
    protected void confirm() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the newest shown dialog backwards, so the most recent TipDialog still showing
        // is the one tapped.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof TipDialog && shown.get(i).isShowing()) {
                click(shown.get(i).findViewById(R.id.life_dialog_right_btn));
                return;
            }
        }
        fail("no confirm dialog");
    }
}
