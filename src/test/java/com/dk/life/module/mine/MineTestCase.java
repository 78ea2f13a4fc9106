package com.dk.life.module.mine;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import com.dk.communal.tab.TabWidget;
import com.dk.life.AppTestCase;
import com.dk.life.module.common.user.LifeUserManager;
import com.dk.life.module.common.user.ResultCallback;
import com.dk.life.module.common.user.bean.RspLoginInfo;
import com.dk.life.module.login.model.LoginModelImpl;

import android.content.Context;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** The mine tests' shared steps: login through the app's login model, and the Mine tab. */
public abstract class MineTestCase extends AppTestCase {
    protected static final String TEL = "13800000000";

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs the stand-in's sample user in the way the phone login screen does. */
    protected void login() {
        new LoginModelImpl().loginWithTel(context(), TEL, "123456", 0, null, null, new ResultCallback<RspLoginInfo>() {
            public void onFinish() {
            }

            public void onStatus(int statue) {
            }

            public void onFailure(int httpCode, int statue, RspLoginInfo body, String message) {
            }

            public void onError(int statue, String message) {
            }

            public void onSuccess(RspLoginInfo data) {
            }
        });
        waitFor("login", () -> LifeUserManager.getInstance().isLogin(context()));
    }

    /** Clicks the home screen's fourth tab (Mine). */
    protected void openMineTab(Activity home) {
        click(((ViewGroup) find(home.getWindow().getDecorView(), TabWidget.class)).getChildAt(3));
    }

    /** Drags a wheel by a number of items (positive: towards later items) slowly, then lets it settle. */
    protected void drag(View wheel, int items) {
        float step = 40 * wheel.getResources().getDisplayMetrics().density * items / 10f;
        float y = wheel.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 10; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 400, MotionEvent.ACTION_MOVE, 10, y - step * i, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 4400, MotionEvent.ACTION_UP, 10, y - step * 10, 0));
        settle();
    }

    /** Runs the main looper's clock on, so that animations and delayed steps end. */
    protected void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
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
