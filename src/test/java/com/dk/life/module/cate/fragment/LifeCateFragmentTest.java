/*
 * Checks the food tab end to end. It opens tab 2 of the home screen and waits for a first page of
 * ten shops, all with tag id 1. It then expects the banner area visible with three banners on a
 * CycleViewPager that moves to item 1 by itself, and eight grid categories, none with id 0. One
 * pull-up brings the list to 16 rows. A second pull-up only toasts the load-end text and leaves 16
 * rows.
 */
package com.dk.life.module.cate.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.dk.activity.HomeActivity;
import com.dk.communal.utils.view.CycleViewPager;
import com.dk.life.module.BrowseTestCase;
import com.dk.life.module.cate.R;
import com.dk.life.module.common.bean.LifeCategoryBean;
import com.dk.life.module.common.bean.LifeListItemBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import static org.junit.Assert.*;

public class LifeCateFragmentTest extends BrowseTestCase {
    @Test
    public void foodTabShowsCyclingBannersCategoriesAndShopsPageByPage() {
        locate(LNG, LAT, "深圳市");
        HomeActivity home = (HomeActivity) launchApp().get();
        openTab(home, 2);
        View root = home.getSupportFragmentManager().findFragmentByTag("2").getView();
        PullToRefreshListView list = root.findViewById(R.id.life_list_header_gv_plsit);
        waitFor("food shops", () -> rows(list).size() == 10);
        for (Object shop : rows(list)) assertEquals(1, ((LifeListItemBean) shop).getTagId());

        ViewPager banners = root.findViewById(R.id.life_banner_viewpager);
        GridView grid = root.findViewById(R.id.cate_home_header_gridview);
        waitFor("banners and categories", () -> banners.getAdapter() != null && grid.getAdapter() != null);
        assertEquals(View.VISIBLE, root.findViewById(R.id.life_banner_ly).getVisibility());
        assertTrue(banners instanceof CycleViewPager);
        assertEquals(3, banners.getAdapter().getCount());
        // Polled, since the banner advances on its own only after some time; layout() runs on each
        // poll before the current item is read.
        waitFor("the next banner", () -> {
            layout();
            return banners.getCurrentItem() == 1;
        });
        // The grid leaves "all" out
        assertEquals(8, grid.getAdapter().getCount());
        // Id 0 is the all entry in the category data, so none of the eight cells may carry it.
        for (int i = 0; i < 8; i++) assertNotEquals(0, ((LifeCategoryBean) grid.getAdapter().getItem(i)).getId());

        pullUp(list);
        waitFor("page 2", () -> rows(list).size() == 16);
        pullUp(list);
        // The second pull-up adds no rows: the toast carries the load-end string and the count
        // stays at 16.
        assertEquals(home.getString(R.string.life_load_end), toast());
        assertEquals(16, rows(list).size());
    }
}
