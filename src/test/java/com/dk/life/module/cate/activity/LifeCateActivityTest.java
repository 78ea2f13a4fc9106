/*
 * Walks from the home screen's category entry into the food screen and checks its first and second
 * shop pages. It then opens a category from the food screen's grid and checks the filtered list
 * that follows.
 */
package com.dk.life.module.cate.activity;

import android.view.View;
import android.widget.GridView;

import com.dk.activity.HomeActivity;
import com.dk.life.module.BrowseTestCase;
import com.dk.life.module.cate.R;
import com.dk.life.module.common.bean.LifeCategoryBean;
import com.dk.life.module.common.bean.LifeListItemBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import static org.junit.Assert.*;

public class LifeCateActivityTest extends BrowseTestCase {
    @Test
    public void theFoodEntryOpensFoodHomeAndACategoryItsList() {
        // The location is set before launching, so the app starts with it.
        locate(LNG, LAT, "深圳市");
        HomeActivity home = (HomeActivity) launchApp().get();
        click(home.findViewById(com.dk.life.module.home.R.id.home_vp_cate));
        LifeCateActivity food = follow(home, LifeCateActivity.class);
        PullToRefreshListView list = food.findViewById(R.id.life_list_header_gv_plsit);
        GridView grid = food.findViewById(R.id.cate_home_header_gridview);
        // Both the ten-row first page and the grid's adapter must be in place, because the grid is
        // read further down.
        waitFor("food shops and categories", () -> rows(list).size() == 10 && grid.getAdapter() != null);
        assertEquals(View.VISIBLE, food.findViewById(R.id.life_banner_ly).getVisibility());
        pullUp(list);
        // Pulling up appends a second page: the first 10 rows plus 6 more gives 16.
        waitFor("page 2", () -> rows(list).size() == 16);

        LifeCategoryBean bbq = (LifeCategoryBean) grid.getAdapter().getItem(7);
        assertEquals("烧烤", bbq.getRemark());
        // a cell the grid recycles from another category opens the one it shows now
        View cell = grid.getAdapter().getView(7, grid.getAdapter().getView(0, null, grid), grid);
        // The click goes to the item layout inside the rebuilt cell, so the cell must have been
        // rebound to position 7 for the right category to open.
        click(cell.findViewById(R.id.cate_home_gv_item_ly));
        LifeCateFilterActivity filter = follow(food, LifeCateFilterActivity.class);
        PullToRefreshListView shops = filter.findViewById(R.id.life_list_header_gv_plsit);
        waitFor("barbecue shops", () -> rows(shops).size() == 2);
        // Every row must be one of the two barbecue shops, so a row left over from any other
        // category fails the match.
        for (Object o : rows(shops)) assertTrue(((LifeListItemBean) o).getName().matches("夜猫烧烤|海边大排档"));
        assertEquals("烧烤", text(filter, R.id.cate_filter_bar_class_txt));
    }
}
