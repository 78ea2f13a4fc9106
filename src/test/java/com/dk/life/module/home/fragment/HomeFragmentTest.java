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
        locate(LNG, LAT, "深圳市");
        HomeActivity home = (HomeActivity) launchApp().get();
        PullToRefreshListView ptr = home.findViewById(R.id.home_pulllist);
        waitFor("likes", () -> rows(ptr).size() > 0);
        waitFor("title", () -> text(home, R.id.home_title_address).equals("深圳市"));
        System.out.println("rows=" + rows(ptr).size() + " title=" + text(home, R.id.home_title_address));
        System.out.println("func=" + ((ViewGroup) home.findViewById(R.id.home_func_content)).getChildCount());
        pullUp(ptr);
        waitFor("page 2", () -> rows(ptr).size() > 10);
        System.out.println("rows=" + rows(ptr).size());
        for (Object o : rows(ptr)) System.out.println(((LifeLikesItemBean) o).getTitle() + " " + ((LifeLikesItemBean) o).getDistance());
        pullDown(ptr);
        waitFor("page 1", () -> rows(ptr).size() == 10);
    }
}
