/*
 * Shared steps for the Mine tests. Login goes through LoginModelImpl, the app's callback-based
 * requests become blocking calls, and a paid order made on the server yields a ticket code. It
 * also simulates touch input for wheels and pull-to-refresh lists, feeds a picked and cropped
 * photo back to an upload screen, and runs the main looper's clock forward with settle().
 */
package com.dk.life.module.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dk.communal.activity.BaseActivity;
import com.dk.communal.tab.TabWidget;
import com.dk.frame.dkhttp.JsonCallback;
import com.dk.life.AppTestCase;
import com.dk.life.module.common.bean.RspGetQrcodeBean;
import com.dk.life.module.common.bean.RspSubitOrderBean;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.common.user.LifeUserManager;
import com.dk.life.module.common.user.ResultCallback;
import com.dk.life.module.common.user.bean.RspLoginInfo;
import com.dk.life.module.login.model.LoginModelImpl;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.function.Consumer;

import life.stub.LifeStubServer;

import static org.robolectric.Shadows.shadowOf;

/** The mine tests' shared steps: login as the phone login does, requests, the Mine tab, wheels, photos. */
public abstract class MineTestCase extends AppTestCase {
    /**
     * Same account as LoginTestCase.TEL; login() uses its password 123456.
     */
    protected static final String TEL = "13800000000";
    /**
     * Written as the crop result in pickPhoto.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(   // 1x1
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The stand-in's sample user, logged in through the app's login model. */
    protected void login() {
        // All callback methods are empty and success is read from LifeUserManager instead, so a
        // failed login only shows up as the wait not ending.
        new LoginModelImpl().loginWithTel(context(), TEL, "123456", 0, null, null, new ResultCallback<RspLoginInfo>() {
            public void onFinish() {}
            public void onStatus(int s) {}
            public void onFailure(int h, int s, RspLoginInfo b, String m) {}
            public void onError(int s, String m) {}
            public void onSuccess(RspLoginInfo d) {}
        });
        waitFor("login", () -> LifeUserManager.getInstance().isLogin(context()));
    }

    /** Runs one of the app's requests and waits for its answer (null on failure). */
    @SuppressWarnings("unchecked")
    protected <T> T call(Consumer<JsonCallback<T>> request) {
        // Slot 0 holds the body and slot 1 the outcome: null while pending, true or false after.
        // The array lets the anonymous callback write to it. On failure slot 0 stays null, so the
        // caller gets null, as it also does on a success with a null body.
        Object[] answer = {null, null};
        request.accept(new JsonCallback<T>() {
            public void onSuccess(int code, T t) { answer[0] = t; answer[1] = true; }
            public void onFailure(int httpCode, int code, T t, String msg) { answer[1] = false; }
            public void onFinishOff() {}
        });
        // The wait is on slot 1, not slot 0, so that a failure also ends it.
        waitFor("answer", () -> answer[1] != null);
        return (T) answer[0];
    }

    /** A package bought and paid; answers its ticket's code "qrCodeNo_qrToken". */
    protected String paidTicket(int goodsId) {
        // Orders one unit of the goods, given as a JSON array string. A failed submit makes call
        // return null, and getOrderNo then throws.
        String orderNo = this.<RspSubitOrderBean>call(cb -> LifeApi.getInstance().submitOrder(context(), 1, "",
                "[{\"goodsId\":" + goodsId + ",\"nums\":1}]", cb)).getOrderNo();
        // The order must be marked paid before its code is asked for.
        LifeStubServer.notifyPaid(orderNo);
        RspGetQrcodeBean qr = this.<RspGetQrcodeBean>call(cb -> LifeApi.getInstance().getQrCode(context(), orderNo, cb));
        // For example, code number N and token K give "N_K".
        return qr.getQrCodeNo() + "_" + qr.getQrToken();
    }

    /** On the upload screen: a gallery picture, cropped (the crop app writes a PNG). */
    protected void pickPhoto(Activity upload) throws Exception {
        click(upload.findViewById(com.dk.life.module.common.R.id.mine_uphead_to_pic_ly));
        ShadowActivity up = shadowOf(upload);
        // The pick result must come first, because the crop request is only started after it.
        up.receiveResult(up.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = up.getNextStartedActivityForResult().intent;
        // The output file named in EXTRA_OUTPUT is written before the crop result is delivered, so
        // the screen finds an image there.
        Files.write(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), PNG);
        up.receiveResult(crop, Activity.RESULT_OK, new Intent());
    }

    /** Clicks the home screen's fourth tab (Mine). */
    protected void openMineTab(Activity home) {
        // Same tab lookup as LoginTestCase.openMineTab, with a local search for the TabWidget.
        click(tabs(home.getWindow().getDecorView()).getChildAt(3));
    }

    /**
     * Depth-first search. It returns null when the tree has no TabWidget, and openMineTab would
     * then throw on getChildAt.
     */
    private static ViewGroup tabs(View v) {
        if (v instanceof TabWidget) return (ViewGroup) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ViewGroup t = tabs(((ViewGroup) v).getChildAt(i));
            if (t != null) return t;
        }
        return null;
    }

    /** A tap on the toolbar's right slot (save, manage, ...). */
    protected void clickRight(Activity a) {
        // The click goes to the right button's parent view rather than to the button itself.
        click((View) ((BaseActivity) a).getToolBar().getRightBtn().getParent());
    }

    /** The list's own rows, headers and footers left out. */
    protected static int rows(ListView list) {
        // For example, 12 items with one header and one footer give 10.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Drags a wheel slowly by a number of items (positive: towards later items), then lets it settle. */
    protected void drag(View wheel, int items) {
        // Each move goes a further 4 dp times items upwards, and the finger moving up scrolls
        // towards later items. Example: density 2 and 3 items give 24 px per step and 240 px in
        // all.
        float step = 4 * wheel.getResources().getDisplayMetrics().density * items, y = wheel.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // 400 ms between events keeps the drag slow, so the release comes with little speed.
        for (int i = 1; i <= 10; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 400, MotionEvent.ACTION_MOVE, 10, y - step * i, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 4400, MotionEvent.ACTION_UP, 10, y - step * 10, 0));
        settle();
    }

    /** A code of the same length that differs from the one sent. */
    protected static String wrong(String code) {
        // Only the first character changes: 9 becomes 0 and anything else becomes 9. For example,
        // 1234 gives 9234 and 9876 gives 0876. An empty code throws.
        return (code.charAt(0) == '9' ? "0" : "9") + code.substring(1);
    }

    /** Runs the main looper's clock on, so that layout, animations and delayed steps end. */
    protected void settle() {
        // Three seconds of simulated time; anything delayed longer is still pending afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Scrolls the list to its end and pulls it up as a finger does. */
    protected void pullUp(PullToRefreshListView ptr) {
        // Thirty scrolls by half the view's height bring the list's end into view before the pull.
        settle();
        for (int i = 0; i < 30; i++) ptr.getRefreshableView().scrollListBy(ptr.getHeight() / 2);
        settle();
        // The finger starts at 90% of the height, moves 60 px up every 10 ms, 600 px in all, then
        // lifts.
        float x = ptr.getWidth() / 2f, y = ptr.getHeight() * 0.9f;
        long t = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 600, 0));
        idle();
    }
}
