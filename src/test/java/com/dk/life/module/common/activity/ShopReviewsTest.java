/*
 * Opens a shop's reviews screen from the detail summary and checks the tab counts, the mean rating
 * and each tab's list. The four review tabs are fragments in a ViewPager. tabList reaches a
 * fragment's pull-to-refresh list, and adapterOf unwraps the header adapter so counts and rows
 * leave out header views.
 */
package com.dk.life.module.common.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dk.life.module.cate.activity.LifeCateDetailsActivity;
import com.dk.life.module.cate.activity.ShopScreens;
import com.dk.life.module.common.R;
import com.dk.life.module.common.fragment.LifeCritiqueFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ShopReviewsTest extends ShopScreens {

    @Test
    public void reviewsPerTabWithTheirCounts() {
        LifeCateDetailsActivity shop = openShop("蜀香老灶火锅");
        // The "review all" entry sits in the summary block, which becomes visible only once the
        // shop's reviews have loaded.
        waitFor("review summary", () -> shop.findViewById(com.dk.life.module.cate.R.id.life_details_appraise_ly).getVisibility() == View.VISIBLE);
        click(shop.findViewById(com.dk.life.module.cate.R.id.life_details_appraise_reviewall_ly));
        LifeCritiqueActivity reviews = follow(shop, LifeCritiqueActivity.class);

        // the "all" tab's first page brings the mean star and every tab's count
        TabLayout tabs = reviews.findViewById(R.id.life_user_critique_tab_layout);
        // All counts arrive with the "all" tab's first page, so waiting on tab 0 is enough before
        // reading the other three labels.
        waitFor("counts", () -> "All(4)".contentEquals(tabs.getTabAt(0).getText()));
        assertEquals("With photos(1)", tabs.getTabAt(1).getText().toString());
        assertEquals("Positive(2)", tabs.getTabAt(2).getText().toString());
        assertEquals("Negative(1)", tabs.getTabAt(3).getText().toString());
        // The mean is a float, so it is compared with a 0.01 tolerance; the label shows it with
        // one decimal.
        assertEquals(3.5f, ((RatingBar) reviews.findViewById(R.id.life_user_critique_star)).getRating(), 0.01);
        assertEquals("3.5 points", text(reviews, R.id.life_user_critique_source));

        // each tab its own list, newest first
        String[][] names = {{"Tony", "深圳老李", "路过的猫", "阿May"}, {"深圳老李"}, {"深圳老李", "阿May"}, {"Tony"}};
        for (int tab = 0; tab < 4; tab++) {
            click(tabs.getTabAt(tab).view);
            ListView list = tabList(reviews, tab);
            String[] expected = names[tab];
            // Waits on the count, not just a non-null adapter, because the wrapped adapter can
            // exist empty before its page loads.
            waitFor("tab " + tab, () -> adapterOf(list).getCount() == expected.length);
            assertTrue(list.isShown());
            for (int i = 0; i < expected.length; i++) {
                View row = adapterOf(list).getView(i, null, list);
                assertEquals(expected[i], ((TextView) row.findViewById(R.id.life_critique_list_item_name)).getText().toString());
            }
        }
    }

    private static LifeCritiqueFragment fragment(LifeCritiqueActivity a, int i) {
        ViewPager pager = a.findViewById(R.id.life_user_critique_viewpager);
        // instantiateItem then finishUpdate, as in the photos test, so the fragment's view exists
        // before it is read.
        LifeCritiqueFragment f = (LifeCritiqueFragment) pager.getAdapter().instantiateItem(pager, i);
        pager.getAdapter().finishUpdate(pager);
        return f;
    }

    private static ListView tabList(LifeCritiqueActivity a, int tab) {
        return ((PullToRefreshListView) fragment(a, tab).getView().findViewById(R.id.life_user_critique_pulllist)).getRefreshableView();
    }

    private static ListAdapter adapterOf(ListView list) {
        // A ListView with header or footer views wraps its adapter in HeaderViewListAdapter; the
        // cast expects the pull-to-refresh list to have added one.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }
}
