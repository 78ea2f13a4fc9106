/*
 * Runs the home screen's guessed-likes list against LifeStubServer under Robolectric. Each test
 * first calls start(), which fixes the location, launches the app and keeps the HomeActivity and
 * its pull-to-refresh list in fields. The test body then pulls the list up or down and checks the
 * row count, the toasts, and the activities that row clicks start.
 */
package com.dk.life.module.home.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dk.activity.HomeActivity;
import com.dk.life.module.BrowseTestCase;
import com.dk.life.module.cate.activity.LifeCateDetailsActivity;
import com.dk.life.module.common.bean.LifeLikesItemBean;
import com.dk.life.module.common.bean.LifeSfDetailsBean;
import com.dk.life.module.home.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import life.stub.LifeStubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class HomeFragmentTest extends BrowseTestCase {
    private HomeActivity home;
    private PullToRefreshListView likes;

    /**
     * Every test must call this first, because home and likes are only set here. The ten-row wait
     * means the first page has arrived before any pull.
     */
    private void start() {
        locate(LNG, LAT, "深圳市");
        home = (HomeActivity) launchApp().get();
        likes = home.findViewById(R.id.home_pulllist);
        waitFor("guessed likes", () -> rows(likes).size() == 10);
    }

    @Test
    public void homeShowsTheCityItsBlocksAndLikesPageByPage() {
        start();
        waitFor("located city", () -> "深圳市".equals(text(home, R.id.home_title_address)));
        waitFor("home blocks", () -> ((ViewGroup) home.findViewById(R.id.home_func_content)).getChildCount() == 5);
        assertEquals(View.VISIBLE, home.findViewById(R.id.life_likes_tip_ly).getVisibility());

        // The counts below imply pages of 10: the list grows to 20, then to 24 when the third page
        // brings only 4 rows. The next pull up adds nothing and shows the load-end toast.
        pullUp(likes);
        waitFor("page 2", () -> rows(likes).size() == 20);
        pullUp(likes);
        waitFor("page 3", () -> rows(likes).size() == 24);
        pullUp(likes);
        assertEquals(home.getString(R.string.life_load_end), toast());
        assertEquals(24, rows(likes).size());

        // A pull down starts over from the first page, so the count drops back to 10 rather than
        // staying at 24.
        pullDown(likes);
        waitFor("page 1 again", () -> rows(likes).size() == 10);
    }

    @Test
    public void aFoodRowOpensItsShopAndOtherRowsAreNotReady() {
        start();
        List<LifeLikesItemBean> r = rows(likes);
        // -1 means not found yet, and the "< 0" guards keep the first row of each tag. Both
        // indexes must be found in the first ten rows for the clicks below to test anything.
        int food = -1, shop = -1;
        for (int i = 0; i < r.size(); i++) {
            if (r.get(i).toCateDetailsBean().getTagId() == 1 && food < 0) food = i;
            if (r.get(i).toCateDetailsBean().getTagId() == 2 && shop < 0) shop = i;
        }
        click(rowView(likes, food));
        // The food row's click must start an activity that resolves to LifeCateDetailsActivity. It
        // must carry a LifeSfDetailsBean whose id and name match that row.
        Intent sent = shadowOf(home).getNextStartedActivity();
        assertEquals(LifeCateDetailsActivity.class.getName(),
                home.getPackageManager().resolveActivity(sent, 0).activityInfo.name);
        LifeSfDetailsBean bean = (LifeSfDetailsBean) sent.getSerializableExtra("ACT_BEAN_EXTRAS_KEY");
        assertEquals(r.get(food).toCateDetailsBean().getId(), bean.getId());
        assertEquals(r.get(food).getTitle(), bean.getName());

        click(rowView(likes, shop));
        // A tag-2 row starts nothing and only shows the func_doing toast.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(home.getString(R.string.func_doing), toast());
    }

    /** A page that fails is not counted: the next pull asks for the same page again. */
    @Test
    public void aFailedPageIsAskedForAgain() throws Exception {
        start();
        // With the server stopped the pull fails, and the list must keep its ten rows once
        // refreshing ends.
        LifeStubServer.stop();
        pullUp(likes);
        waitFor("failed pull to end", () -> !likes.isRefreshing());
        assertEquals(10, rows(likes).size());

        LifeStubServer.start(port);
        pullUp(likes);
        waitFor("page 2", () -> rows(likes).size() == 20);
        // Twenty distinct ids rule out a repeat of page 1. A skipped page 2 would have left 14
        // rows, since page 3 holds 4, not 20.
        Set<Integer> ids = new HashSet<>();
        for (Object o : rows(likes)) ids.add(((LifeLikesItemBean) o).toCateDetailsBean().getId());
        assertEquals(20, ids.size());
    }
}
