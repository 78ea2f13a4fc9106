package com.dk.life.module.cate.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import cn.com.dk.module.circlevp.CircleIndicator;

import com.dk.activity.HomeActivity;
import com.dk.life.module.BrowseTestCase;
import com.dk.life.module.cate.R;
import com.dk.life.module.cate.activity.LifeCateFilterActivity;
import com.dk.life.module.common.bean.LifeListItemBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

public class LifeCateFragmentTest extends BrowseTestCase {
    @Test
    public void explore() {
        locate(LNG, LAT, "深圳市");
        HomeActivity home = (HomeActivity) launchApp().get();
        openTab(home, 2);
        View root = home.getSupportFragmentManager().findFragmentByTag("2").getView();
        PullToRefreshListView ptr = root.findViewById(R.id.life_list_header_gv_plsit);
        waitFor("rows", () -> rows(ptr).size() > 0);
        ViewPager pager = root.findViewById(R.id.life_banner_viewpager);
        GridView grid = root.findViewById(R.id.cate_home_header_gridview);
        waitFor("banners", () -> pager.getAdapter() != null && grid.getAdapter() != null);
        System.out.println("pager=" + pager.getClass() + " pages=" + pager.getAdapter().getCount() + " banner vis=" + root.findViewById(R.id.life_banner_ly).getVisibility() + " grid=" + grid.getAdapter().getCount());
        for (Object o : rows(ptr)) System.out.println(((LifeListItemBean) o).getName() + " " + ((LifeListItemBean) o).getDistance());
        long t0 = System.currentTimeMillis();
        layout();
        View decor = home.getWindow().getDecorView();
        System.out.println("decor req=" + decor.isLayoutRequested() + " ptr req=" + ptr.isLayoutRequested() + " root req=" + root.isLayoutRequested() + " root h=" + root.getHeight() + " root vis=" + root.getVisibility() + " parent=" + root.getParent() + " clock=" + android.os.SystemClock.uptimeMillis());
        for (android.view.ViewParent pp = ptr; pp instanceof View; pp = pp.getParent()) { View vv = (View) pp; System.out.println("  " + vv.getClass().getSimpleName() + " req=" + vv.isLayoutRequested() + " h=" + vv.getHeight() + " vis=" + vv.getVisibility()); }
        System.out.println("att=" + pager.isAttachedToWindow() + " w=" + pager.getWidth() + " list children=" + ptr.getRefreshableView().getChildCount() + " first=" + ptr.getRefreshableView().getFirstVisiblePosition() + " ptrvis=" + ptr.getVisibility() + " ptrh=" + ptr.getHeight());
        waitFor("auto-scroll", () -> { layout(); return pager.getCurrentItem() == 1; });
        System.out.println("scrolled after " + (System.currentTimeMillis() - t0));
        View cell = grid.getAdapter().getView(0, null, grid);
        cell.findViewById(R.id.cate_home_gv_item_ly).performClick();
        idle();
        LifeCateFilterActivity filter = follow(home, LifeCateFilterActivity.class);
        PullToRefreshListView fl = filter.findViewById(R.id.life_list_header_gv_plsit);
        waitFor("filter rows", () -> rows(fl).size() > 0);
        for (Object o : rows(fl)) System.out.println("F " + ((LifeListItemBean) o).getName() + " " + ((LifeListItemBean) o).getDistance());
        System.out.println(text(filter, R.id.cate_filter_bar_class_txt) + "|" + text(filter, R.id.cate_filter_bar_taxis_txt) + "|" + text(filter, R.id.cate_filter_bar_filter_txt));
        click(filter.findViewById(R.id.cate_filter_bar_class_ly));
        ListView panel = filter.findViewById(R.id.cate_filter_list);
        System.out.println("class panel " + panel.getAdapter().getCount());
        System.out.println("class0=" + panel.getAdapter().getItem(0));
        panel.performItemClick(null, 0, 0);
        idle();
        waitFor("all rows", () -> rows(fl).size() == 10);
        System.out.println(text(filter, R.id.cate_filter_bar_class_txt));
        click(filter.findViewById(R.id.cate_filter_bar_taxis_ly));
        ListView sorts = filter.findViewById(R.id.cate_filter_list);
        sorts.performItemClick(null, 4, 4);
        idle();
        waitFor("sorted rows", () -> rows(fl).size() == 10);
        for (Object o : rows(fl)) System.out.println("S " + ((LifeListItemBean) o).getName() + " " + ((LifeListItemBean) o).getPrice());
        click(filter.findViewById(R.id.cate_filter_bar_filter_ly));
        GridView fg = filter.findViewById(R.id.cate_filter_filter_gv);
        fg.performItemClick(null, 1, 1);
        click(filter.findViewById(R.id.cate_filter_filter_sure_btn));
        waitFor("filtered rows", () -> rows(fl).size() > 0);
        for (Object o : rows(fl)) System.out.println("P " + ((LifeListItemBean) o).getName() + " " + ((LifeListItemBean) o).getPrice());
        System.out.println(text(filter, R.id.cate_filter_bar_class_txt) + "|" + text(filter, R.id.cate_filter_bar_taxis_txt) + "|" + text(filter, R.id.cate_filter_bar_filter_txt));
    }
}
