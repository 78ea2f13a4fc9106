/*
 * Drives the category filter screen under Robolectric. One test starts the screen directly, with
 * only the food tab's category list cached. The other reaches it from the food tab's grid, then
 * switches category, sort and filter. Both tests read the pull list's rows as LifeListItemBean and
 * compare shop names. choose() is the shared step: it opens a bar's panel, taps an entry and waits
 * until the list, or a message in the progress view, shows again, so the assertions after it see
 * reloaded data. Each test sets the filter and list fields before names() or choose() runs.
 */
package com.dk.life.module.cate.activity;

import com.dk.life.module.cache.LifeCateHomeCache;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dk.activity.HomeActivity;
import com.dk.life.module.BrowseTestCase;
import com.dk.life.module.cate.R;
import com.alibaba.fastjson.JSON;
import com.dk.life.module.common.bean.LifeListItemBean;
import com.dk.life.module.common.bean.RspLifeCategory;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;

public class LifeCateFilterActivityTest extends BrowseTestCase {
    private LifeCateFilterActivity filter;
    private PullToRefreshListView list;

    /**
     * Casts every entry rows() returns to LifeListItemBean, so it needs list to hold only shop
     * rows and to have been set by the running test.
     */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (Object o : rows(list)) names.add(((LifeListItemBean) o).getName());
        return names;
    }

    /** Opens the bar's panel and picks the entry at position; waits for the reloaded list. */
    private void choose(int bar, int position) {
        click(filter.findViewById(bar));
        // The filter bar has its own grid panel and a confirm button. The class and sort bars
        // share the list panel and apply on tap. This flag picks both the panel and whether sure
        // must be pressed.
        boolean filters = bar == R.id.cate_filter_bar_filter_ly;
        AdapterView<?> panel = filter.findViewById(filters ? R.id.cate_filter_filter_gv : R.id.cate_filter_list);
        // Taps the entry without a row view; the position is passed as the id as well.
        panel.performItemClick(null, position, position);
        // Lets the click's posted work run before the sure button is pressed.
        idle();
        if (filters) click(filter.findViewById(R.id.cate_filter_filter_sure_btn));
        View progress = filter.findViewById(R.id.life_list_progress);
        // Either outcome counts as a reload: the list visible again, or the progress view showing
        // a message, as for the empty result at the end of the second test.
        waitFor("reloaded list", () -> list.getVisibility() == View.VISIBLE || shown(progress) != null);
    }

    /** Opened before the food tab has cached any sorts and filters: the list loads all the same. */
    @Test
    public void aCategoryOpensBeforeSortsAndFiltersAreCached() {
        locate(LNG, LAT, "深圳市");
        // the food tab's categories are cached (its grid shows them), its sorts and filters not yet
        LifeCateHomeCache.getInstance().saveCategory(getApplication(), 1, JSON.parseObject(
                "{\"list\":[{\"id\":0,\"remark\":\"全部\"},{\"id\":101,\"remark\":\"火锅\"}]}", RspLifeCategory.class));
        // Guards the premise: if sorts and filters were already cached, this test would not cover
        // the path where they are missing.
        assertNull(LifeCateHomeCache.getInstance().getMetadata(getApplication()));
        // Starts the screen straight from an Intent carrying category id 101, the one saved above,
        // without passing through the food tab.
        filter = start(LifeCateFilterActivity.class, new Intent(getApplication(), LifeCateFilterActivity.class)
                .putExtra("ACT_INT_EXTRAS_KEY", 101)).get();   // 火锅
        list = filter.findViewById(R.id.life_list_header_gv_plsit);
        waitFor("hot pot shops", () -> rows(list).size() == 2);
        assertEquals(Arrays.asList("蜀香老灶火锅", "潮汕牛肉火锅"), names());
        // Opening the empty sort panel, opening the filter panel and resetting must not throw;
        // reaching the end of the method is the check.
        click(filter.findViewById(R.id.cate_filter_bar_taxis_ly));   // an empty sort panel
        click(filter.findViewById(R.id.cate_filter_bar_filter_ly));
        click(filter.findViewById(R.id.cate_filter_filter_reset_btn));
    }

    @Test
    public void aCategoryOpensItsListAndSortAndFilterChangeIt() {
        locate(LNG, LAT, "深圳市");
        HomeActivity home = (HomeActivity) launchApp().get();
        openTab(home, 2);
        View root = home.getSupportFragmentManager().findFragmentByTag("2").getView();
        GridView grid = root.findViewById(R.id.cate_home_header_gridview);
        waitFor("categories", () -> grid.getAdapter() != null);
        // the filter screen takes its sorts and filters from what the food tab cached
        waitFor("sorts and filters", () -> LifeCateHomeCache.getInstance().getMetadata(home) != null);
        // Taps the first grid cell; the screen it opens is expected to show that category as 火锅.
        click(grid.getAdapter().getView(0, null, grid).findViewById(R.id.cate_home_gv_item_ly));
        filter = follow(home, LifeCateFilterActivity.class);
        list = filter.findViewById(R.id.life_list_header_gv_plsit);
        waitFor("hot pot shops", () -> rows(list).size() == 2);
        assertEquals(Arrays.asList("蜀香老灶火锅", "潮汕牛肉火锅"), names());
        assertEquals("火锅", text(filter, R.id.cate_filter_bar_class_txt));

        // Position 0 of the class panel is the all category; its first page holds 10 rows, and one
        // pull-up brings the list to 16.
        choose(R.id.cate_filter_bar_class_ly, 0);
        assertEquals("全部", text(filter, R.id.cate_filter_bar_class_txt));
        assertEquals(10, rows(list).size());
        pullUp(list);
        waitFor("page 2", () -> rows(list).size() == 16);

        // Sorts are the server's order for the chosen id
        choose(R.id.cate_filter_bar_taxis_ly, 4);
        assertEquals("人均最低", text(filter, R.id.cate_filter_bar_taxis_txt));
        // Ascending check starting from 0: each row's price must be at least the previous one, so
        // after sort entry 4 prices never fall.
        float price = 0;
        for (Object o : rows(list)) {
            assertTrue(((LifeListItemBean) o).getPrice() >= price);
            price = ((LifeListItemBean) o).getPrice();
        }
        choose(R.id.cate_filter_bar_taxis_ly, 2);
        // Descending check starting from 5: each row's star must not exceed the one before, so
        // sort entry 2 orders by rating downward.
        float star = 5;
        for (Object o : rows(list)) {
            assertTrue(((LifeListItemBean) o).getStar() <= star);
            star = ((LifeListItemBean) o).getStar();
        }

        // Parties of 3-4 keep only the shops with such a package; 5 and more finds none
        choose(R.id.cate_filter_bar_filter_ly, 3);
        assertEquals("3-4人餐", text(filter, R.id.cate_filter_bar_filter_txt));
        // Filter entry 3 narrows the all category's 16 rows to 8.
        assertEquals(8, rows(list).size());
        assertTrue(names().containsAll(Arrays.asList("蜀香老灶火锅", "湘里人家", "夜猫烧烤")));
        assertFalse(names().contains("潮汕牛肉火锅"));
        // Entry 4 yields no shops, so the list is hidden and the progress view carries the
        // empty-result string; this is the second outcome choose() waits for.
        choose(R.id.cate_filter_bar_filter_ly, 4);
        assertEquals(filter.getString(R.string.life_http_req_empty), shown(filter.findViewById(R.id.life_list_progress)));
        assertEquals(View.GONE, list.getVisibility());
    }
}
