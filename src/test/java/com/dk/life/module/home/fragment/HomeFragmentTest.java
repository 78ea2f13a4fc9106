package com.dk.life.module.home.fragment;

import android.view.ViewGroup;

import com.dk.activity.HomeActivity;
import com.dk.life.module.BrowseTestCase;
import com.dk.life.module.common.bean.LifeLikesItemBean;
import com.dk.life.module.home.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

public class HomeFragmentTest extends BrowseTestCase {
    @Test
    public void explore() {
        long t00=System.currentTimeMillis();
        locate(LNG, LAT, "深圳市");
        HomeActivity home = (HomeActivity) launchApp().get();
        System.out.println("launched " + (System.currentTimeMillis()-t00));
        PullToRefreshListView ptr = home.findViewById(R.id.home_pulllist);
        waitFor("likes", () -> rows(ptr).size() > 0);
        System.out.println("rows " + (System.currentTimeMillis()-t00));
        waitFor("title", () -> text(home, R.id.home_title_address).equals("深圳市"));
        System.out.println("t=" + (System.currentTimeMillis()-t00) + " rows=" + rows(ptr).size() + " title=" + text(home, R.id.home_title_address));
        System.out.println("func=" + ((ViewGroup) home.findViewById(R.id.home_func_content)).getChildCount());
        long t0=System.currentTimeMillis();
        android.widget.ListView l = ptr.getRefreshableView();
         System.out.println("req=" + l.isLayoutRequested() + " root=" + l.getRootView() + " att=" + l.isAttachedToWindow()+ " shown=" + l.isShown() + " clock=" + android.os.SystemClock.uptimeMillis()); layout(); System.out.println("req=" + l.isLayoutRequested()+ " clock=" + android.os.SystemClock.uptimeMillis() + " root=" + l.getRootView().isLayoutRequested());
        System.out.println("h=" + ptr.getHeight() + " lh=" + l.getHeight() + " last=" + l.getLastVisiblePosition() + " count=" + l.getCount() + " child=" + l.getChildCount() + " mode=" + ptr.getCurrentMode());
        pullUp(ptr);
        System.out.println("state=" + ptr.getState() + " mode=" + ptr.getCurrentMode() + " t=" + (System.currentTimeMillis()-t0));
        waitFor("page 2", () -> rows(ptr).size() > 10);
        System.out.println("rows=" + rows(ptr).size());
        for (Object o : rows(ptr)) System.out.println(((LifeLikesItemBean) o).getTitle() + " " + ((LifeLikesItemBean) o).getDistance());
        pullDown(ptr);
        waitFor("page 1", () -> rows(ptr).size() == 10);
    }
}
