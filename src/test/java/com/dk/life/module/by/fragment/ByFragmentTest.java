package com.dk.life.module.by.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.dk.activity.HomeActivity;
import com.dk.life.module.BrowseTestCase;
import com.dk.life.module.by.R;
import com.dk.life.module.common.bean.LifeListItemBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.List;

public class ByFragmentTest extends BrowseTestCase {
    @Test
    public void explore() {
        locate(LNG, LAT, "深圳市");
        HomeActivity home = (HomeActivity) launchApp().get();
        openTab(home, 1);
        ByFragment by = (ByFragment) home.getSupportFragmentManager().findFragmentByTag("1");
        waitFor("pages", () -> by.getChildFragmentManager().getFragments().size() == 2);
        List<Fragment> pages = by.getChildFragmentManager().getFragments();
        for (Fragment f : pages) {
            View v = f.getView();
            PullToRefreshListView ptr = v.findViewById(R.id.life_list_header_gv_plsit);
            waitFor("rows", () -> rows(ptr).size() > 0);
            System.out.println("page " + f + " rows=" + rows(ptr).size() + " header=" + v.findViewById(R.id.life_list_header_gv_ly).getVisibility());
            for (Object o : rows(ptr)) System.out.println(((LifeListItemBean) o).getName() + " " + ((LifeListItemBean) o).getDistance() + " " + ((LifeListItemBean) o).getTagId());
        }
        System.out.println("title=" + text(home, R.id.by_title_address));
    }
}
