package com.dk.life.module.common.activity;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dk.life.AppTestCase;
import com.dk.life.module.common.LifeIntentFactory;
import com.dk.life.module.common.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

public class ExtrasScratchTest extends AppTestCase {
    @Test
    public void scratch() {
        LifeCritiqueActivity a = start(LifeCritiqueActivity.class, LifeIntentFactory.createCritiqueIntent().putExtra("ACT_INT_EXTRAS_KEY", 1001)
            .setClassName("cn.com.dk.life", LifeCritiqueActivity.class.getName())).get();
        ViewPager pager = a.findViewById(R.id.life_user_critique_viewpager);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        try { Thread.sleep(2000); } catch (Exception e) {}
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("pager " + pager.getWidth() + "x" + pager.getHeight() + " children " + pager.getChildCount());
        for (int i = 0; i < pager.getChildCount(); i++) {
            View v = pager.getChildAt(i);
            PullToRefreshListView p = v.findViewById(R.id.life_user_critique_pulllist);
            System.out.println(" page " + i + " " + v.getWidth() + "x" + v.getHeight() + " ptr " + p.getWidth() + "x" + p.getHeight() + " vis " + p.getVisibility()
                + " mode " + p.getMode() + " cur " + p.getCurrentMode() + " count " + p.getRefreshableView().getAdapter().getCount());
        }
        PullToRefreshListView p = pager.getChildAt(0).findViewById(R.id.life_user_critique_pulllist);
        android.widget.ListView list = p.getRefreshableView();
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        float x = p.getWidth() / 2f, y = p.getHeight() * 0.9f;
        long t = android.os.SystemClock.uptimeMillis();
        p.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) p.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
        try { java.lang.reflect.Method m = com.handmark.pulltorefresh.library.PullToRefreshBase.class.getDeclaredMethod("isReadyForPull"); m.setAccessible(true);
        System.out.println("ready " + m.invoke(p) + " state " + p.getState() + " last " + list.getLastVisiblePosition() + " count " + list.getCount() + " childs " + list.getChildCount() + " lh " + list.getHeight() + " enabled " + p.isPullToRefreshEnabled()); } catch (Exception e) { throw new RuntimeException(e); }
        p.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, x, y - 600, 0));
        System.out.println("refreshing " + p.isRefreshing() + " scrollY " + p.getScrollY());
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); try { Thread.sleep(20); } catch (Exception e) {} }
        System.out.println("toast " + ShadowToast.getTextOfLatestToast() + " refreshing " + p.isRefreshing());
    }
}
