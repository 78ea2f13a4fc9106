/*
 * Helpers shared by the wallet and security tests. send wraps one LifeApi request in a callback
 * that records success or failure into a two-slot array, then waits until one slot is filled;
 * request, serverUser and order build on it. The navigation helpers reach screens through the same
 * taps a user makes and wait for their content. type, typePassword, pullUp and clickRight drive
 * views and let the main looper run.
 */
package com.dk.life.module.mine.activity;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.dk.communal.activity.BaseActivity;
import com.dk.frame.dkhttp.JsonCallback;
import com.dk.frame.widget.ProgressLayout;
import com.dk.life.module.common.bean.RspSubitOrderBean;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.common.user.bean.RspUserInfo;
import com.dk.life.module.common.user.bean.UserInfo;
import com.dk.life.module.mine.MineTestCase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.Consumer;

import life.stub.LifeStubServer;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the wallet and security tests: requests, paid orders, typing, toasts, toolbar. */
public abstract class WalletTestCase extends MineTestCase {

    /** Runs one of the app's requests; answers {result, null} or {null, "failed <code> <message>"}. */
    protected <T> Object[] send(Consumer<JsonCallback<T>> request) {
        // Slot 0 holds the result and slot 1 the failure text, and both null means no answer has
        // come yet.
        Object[] answer = {null, null};
        request.accept(new JsonCallback<T>() {
            public void onSuccess(int code, T t) {
                // A null success body is stored as "" so the wait still sees an answer.
                answer[0] = t == null ? "" : t;
            }

            public void onFailure(int httpCode, int code, T t, String msg) {
                // The code and message are kept as one string, so tests can match a prefix such as
                // "failed 1025".
                answer[1] = "failed " + code + " " + msg;
            }

            public void onFinishOff() {
            }
        });
        // waitFor keeps polling until either slot is filled.
        waitFor("answer", () -> answer[0] != null || answer[1] != null);
        return answer;
    }

    protected String request(Consumer<JsonCallback<Object>> request) {
        Object[] a = send(request);
        // Any success maps to "ok" whatever its body; a failure returns its "failed <code>
        // <message>" text.
        return a[1] == null ? "ok" : (String) a[1];
    }

    protected UserInfo serverUser() {
        return ((RspUserInfo) this.<RspUserInfo>send(cb -> LifeApi.getInstance().getUserInfo(context(), cb))[0]).getInfo();
    }

    /** An order of one 12.5 dish (shop 1002) submitted by the app, paid on the pay platform when paid is set. */
    protected String order(boolean paid) {
        // Submits goods 5009 with quantity 1 as a JSON array and takes the order number from the
        // reply.
        String no = ((RspSubitOrderBean) this.<RspSubitOrderBean>send(cb -> LifeApi.getInstance().submitOrder(context(), 1, "",
                "[{\"goodsId\":5009,\"nums\":1}]", cb))[0]).getOrderNo();
        if (paid) {
            // The payment is marked on LifeStubServer, so no pay screen is involved.
            LifeStubServer.notifyPaid(no);
        }
        return no;
    }

    protected void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
        idle();
    }

    /** Types a six-digit password into a password box and lets its 200 ms step run. */
    protected void typePassword(Activity a, int id, String value) {
        type(a, id, value);
        // Idling for 300 ms, past the box's 200 ms step, lets that delayed step fire before the
        // caller checks the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The wallet as the user reaches it: Mine tab, wallet row; its balance and records loaded. */
    protected LifeBurseActivity wallet() {
        Activity home = launchApp().get();
        openMineTab(home);
        click(home.findViewById(com.dk.life.module.mine.R.id.mine_burse_ly));
        LifeBurseActivity burse = follow(home, LifeBurseActivity.class);
        // The wait ends only when the progress layout has switched to content, meaning the loads
        // have finished.
        waitFor("balance and records", () -> burse.getProgressLayout().getState() == ProgressLayout.State.CONTENT);
        return burse;
    }

    /** The security settings as the user reaches them: Mine tab, settings icon, security row. */
    protected LifeSecuritySettingActivity securityScreen() {
        Activity home = launchApp().get();
        openMineTab(home);
        click(home.findViewById(com.dk.life.module.mine.R.id.mine_setting_icon));
        Activity settings = follow(home, LifeSettingActivity.class);
        click(settings.findViewById(com.dk.life.module.mine.R.id.mine_safety_setting_ly));
        return follow(settings, LifeSecuritySettingActivity.class);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The toolbar's right button as the user taps it. */
    protected void clickRight(Activity a) {
        // The click goes to the right button's parent view and not to the button itself.
        click((View) ((BaseActivity) a).getToolBar().getRightBtn().getParent());
    }

    /** Drags the list up, as a finger does, until it is at its end and pulled past the footer. */
    protected void pullUp(PullToRefreshListView pull) {
        // The drag starts in the middle at 80% of the height. Each move goes up by y/12, so ten
        // moves end at y - 10y/12, about 13% of the height.
        float x = pull.getWidth() / 2f, y = pull.getHeight() * 0.8f;
        // At most twenty drags are made, and the loop stops as soon as the list reports
        // refreshing: one drag may only reach the end, and the next pulls past the footer.
        for (int n = 0; n < 20 && !pull.isRefreshing(); n++) {
            long t = SystemClock.uptimeMillis();
            // All events share down time t, the moves are 50 ms apart, and the up comes at t +
            // 550.
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= 10; i++) {
                pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y - i * y / 12, 0));
            }
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 550, MotionEvent.ACTION_UP, x, y - 10 * y / 12, 0));
            // settle lets the list react to the gesture before isRefreshing is checked again.
            settle();
        }
    }
}
