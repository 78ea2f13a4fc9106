/*
 * Drives the home screen's nearby tab end to end. Each test fakes a position with locate, launches
 * the app and opens tab 1, then finds the pager's page fragments by the FragmentPagerAdapter tag
 * scheme. The food page must list tag-1 shops nearest first, filter by a grid category and measure
 * distances from the fix, and a later fix must reload it. The all page hides the grid and pages
 * 10, 10 and 4 shops before the end toast. A network failure shows a retry, and a far position
 * shows the empty view. openNearby sets the home field, so page() must only run after it.
 */
package com.dk.life.module.by.fragment;

import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dk.activity.HomeActivity;
import com.dk.life.module.BrowseTestCase;
import com.dk.life.module.by.R;
import com.dk.life.module.common.bean.LifeCategoryBean;
import com.dk.life.module.common.bean.LifeListItemBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import life.stub.LifeStubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ByFragmentTest extends BrowseTestCase {
    private HomeActivity home;

    /** Opens the nearby tab; returns the root view of its page (0 food, 1 all). */
    private View page(int index) {
        // The ByFragment is looked up by the tag "1" it is added under.
        ByFragment by = (ByFragment) home.getSupportFragmentManager().findFragmentByTag("1");
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>" and creates
        // them only as the pager needs them, so the page is polled for before use.
        waitFor("page " + index, () -> by.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.by_view_pager + ":" + index) != null);
        return by.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.by_view_pager + ":" + index).getView();
    }

    private View openNearby(int index) {
        home = (HomeActivity) launchApp().get();
        openTab(home, 1);
        return page(index);
    }

    private static List<LifeListItemBean> shops(View page) {
        // The unchecked cast in rows() types the items as LifeListItemBean here.
        return rows((PullToRefreshListView) page.findViewById(R.id.life_list_header_gv_plsit));
    }

    @Test
    public void nearbyTabsListShopsByCategoryAndPage() {
        locate(LNG, LAT, "深圳市");
        View food = openNearby(0);
        // Ten items is a full first page.
        waitFor("food shops", () -> shops(food).size() == 10);
        GridView grid = food.findViewById(R.id.life_list_header_gridview);
        assertEquals(9, grid.getAdapter().getCount());
        float last = 0;
        for (LifeListItemBean shop : shops(food)) {
            assertEquals(1, shop.getTagId());
            // Distances must not decrease down the list; last starts at 0, so a negative first
            // distance also fails.
            assertTrue(shop.getDistance() >= last);
            last = shop.getDistance();
        }
        // A category keeps only its shops
        layout();
        // The layout() just before lets the grid make its cells, so getChildAt(1) below is the
        // second cell and not null.
        assertEquals("火锅", ((LifeCategoryBean) grid.getAdapter().getItem(1)).getRemark());
        // performItemClick calls the grid's item click listener as a tap on position 1 (id 1)
        // would.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        waitFor("hot pot shops", () -> shops(food).size() == 2);
        for (LifeListItemBean shop : shops(food)) assertTrue(shop.getName().contains("火锅"));

        ((TabLayout) home.findViewById(R.id.by_tab_layout)).getTabAt(1).select();
        View all = page(1);
        assertEquals(View.GONE, all.findViewById(R.id.life_list_header_gv_ly).getVisibility());
        PullToRefreshListView list = all.findViewById(R.id.life_list_header_gv_plsit);
        waitFor("all shops", () -> shops(all).size() == 10);
        boolean otherTag = false;
        // One tag-2 shop is enough to show that the all page is not filtered to food.
        for (LifeListItemBean shop : shops(all)) otherTag |= shop.getTagId() == 2;
        assertTrue(otherTag);
        // The list is laid out before the pulls, because scroll() needs a height.
        layout();
        pullUp(list);
        waitFor("page 2", () -> shops(all).size() == 20);
        pullUp(list);
        // A third page of only 4 shops brings the total to 24.
        waitFor("page 3", () -> shops(all).size() == 24);
        pullUp(list);
        // A pull past the last page adds nothing and shows the load-end toast.
        assertEquals(home.getString(R.string.life_load_end), toast());
        assertEquals(24, shops(all).size());
    }

    /** Distances are metres from the located position, nearest first. */
    @Test
    public void distanceIsFromTheLocatedPosition() {
        // The fix is the barbecue shop's own coordinates, so that shop comes first at distance 0.
        locate(114.055226, 22.524535, "深圳市"); // where the barbecue shop stands
        View food = openNearby(0);
        waitFor("food shops", () -> shops(food).size() == 10);
        LifeListItemBean first = shops(food).get(0), second = shops(food).get(1);
        assertEquals("夜猫烧烤", first.getName());
        assertEquals(0, first.getDistance(), 0.5);
        assertEquals("海湾牛排馆", second.getName());
        // metres() gives about 843 m here: the longitude gap 0.008204° × 111,195 m × cos 22.52° ≈
        // 842.7 m, and the latitude gap 0.000284° ≈ 31.6 m, combine to about 843.3 m. The
        // tolerance is 1 m.
        assertEquals(metres(114.055226, 22.524535, 114.047022, 22.524251), second.getDistance(), 1);
        PullToRefreshListView list = food.findViewById(R.id.life_list_header_gv_plsit);
        // The row must show the bean's distance put through the life_distance_m string.
        assertEquals(home.getString(R.string.life_distance_m, second.getDistance()),
                ((TextView) rowView(list, 1).findViewById(R.id.list_categin_item_distance)).getText().toString());
    }

    /** A fix that arrives after the list has loaded reloads it around the new position, without a pull. */
    @Test
    public void aLaterFixReloadsTheListAroundIt() {
        locate(114.055226, 22.524535, "深圳市"); // where the barbecue shop stands
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // The fix is read back and the last known location cleared, so the app starts with no
        // position and its first list is not around the barbecue shop.
        Location fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        View food = openNearby(0);
        waitFor("food shops", () -> shops(food).size() == 10);
        assertNotEquals("夜猫烧烤", shops(food).get(0).getName());

        // simulateLocation hands the saved fix to the registered location listeners; no pull is
        // made.
        shadowOf(lm).simulateLocation(fix);
        waitFor("shops around the fix", () -> !shops(food).isEmpty() && "夜猫烧烤".equals(shops(food).get(0).getName()));
        assertEquals(0, shops(food).get(0).getDistance(), 0.5);
    }

    /** A failed load offers a retry; far from every shop the list is empty. */
    @Test
    public void errorViewRetriesAndEmptyViewShowsWhenNothingIsNear() throws Exception {
        locate(116.397, 39.909, "北京市"); // about 1,900 km from the stand-in's shops
        // With the server stopped, the first load fails and the error view must show.
        LifeStubServer.stop();
        View food = openNearby(0);
        View progress = food.findViewById(R.id.life_list_progress);
        waitFor("error view", () -> home.getString(R.string.life_http_req_err_network).equals(shown(progress)));
        View retry = progress.findViewById(cn.com.dk.frame.R.id.btnError);
        assertEquals(View.VISIBLE, retry.getVisibility());

        // The server comes back on the same port, so the app's requests reach it again.
        LifeStubServer.start(port);
        click(retry);
        waitFor("empty view", () -> home.getString(R.string.life_http_req_empty).equals(shown(progress)));
        // The category grid still holds 9 categories while the list is empty and hidden.
        assertEquals(9, ((GridView) food.findViewById(R.id.life_list_header_gridview)).getAdapter().getCount());
        assertEquals(View.GONE, food.findViewById(R.id.life_list_header_gv_plsit).getVisibility());
    }

    /**
     * Great-circle distance by the haversine formula with an Earth radius of 6,371,000 m, in
     * metres. Arguments are in degrees, longitude first.
     */
    private static double metres(double lng1, double lat1, double lng2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }
}
