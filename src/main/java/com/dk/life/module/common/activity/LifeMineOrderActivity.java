/*
 * Shows the user's orders in four tabs (all, waiting for payment, waiting for use and refund),
 * each a LifeOrderFragment given an order type equal to its tab position, 0 to 3. initViews styles
 * the toolbar, builds the fragments into a pager adapter, links the TabLayout to the pager and
 * then opens the tab named by the int extra.
 */
package com.dk.life.module.common.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dk.communal.activity.BaseActivity;
import com.dk.frame.widget.GeneralToolBar;
import com.dk.life.module.common.R;
import com.dk.life.module.common.fragment.LifeOrderFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 */
public class LifeMineOrderActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LifeOrderFragment fragmentAll;
    private LifeOrderFragment fragmentWaitPay;
    private LifeOrderFragment fragmentWaitUse;
    private LifeOrderFragment fragmentRefund;
    private MineOrderTabAdapter adapter;
    private String[] tabTitles = null;
    private int[] tabTypes = new int[]{0, 1, 2, 3};
    /**
     * Read from the int extra with a default of 0 and used as a page position; because order types
     * equal positions, it also picks the order type shown first.
     */
    private int initialTab;

    @Override
    public int getLayoutId() {
        return R.layout.life_mine_order_activity;
    }

    @Override
    public void initViews(View containerView) {
        tabTitles = new String[]{
                getString(R.string.mine_order_all),
                getString(R.string.mine_order_waitpay),
                getString(R.string.mine_order_waituse),
                getString(R.string.mine_order_refdment)
        };
        initialTab = getIntent().getIntExtra("ACT_INT_EXTRAS_KEY", 0);
        GeneralToolBar toolbar = getToolBar();
        toolbar.setTitleTextColor(getResources().getColor(R.color.life_title_txt_color));
        toolbar.getTooBar().setBackgroundColor(getResources().getColor(R.color.life_theme_color));
        toolbar.setLeftBtn(R.mipmap.nav_icon_back_nor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tabLayout = (TabLayout) containerView.findViewById(R.id.life_user_critique_tab_layout);
        viewPager = (ViewPager) containerView.findViewById(R.id.life_user_critique_viewpager);
        // A limit of 3 with four pages keeps every page alive once created.
        viewPager.setOffscreenPageLimit(3);
        setupFragments(viewPager);
        // Must follow setupFragments: setupWithViewPager builds one tab per adapter page from
        // getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        // Must come after setAdapter. ViewPager clamps the position to the page range, so an extra
        // of 7 opens the last tab and a negative one the first.
        viewPager.setCurrentItem(initialTab);
    }

    private void setupFragments(ViewPager viewPager) {
        adapter = new MineOrderTabAdapter(getSupportFragmentManager());
        fragmentAll = new LifeOrderFragment();
        // Types 0 to 3 are given in the same order the fragments are added, so each page position
        // equals its order type.
        fragmentAll.setOrderType(0);
        adapter.addFragment(fragmentAll, getString(R.string.mine_order_all));
        fragmentWaitPay = new LifeOrderFragment();
        fragmentWaitPay.setOrderType(1);
        adapter.addFragment(fragmentWaitPay, getString(R.string.mine_order_waitpay));
        fragmentWaitUse = new LifeOrderFragment();
        fragmentWaitUse.setOrderType(2);
        adapter.addFragment(fragmentWaitUse, getString(R.string.mine_order_waituse));
        fragmentRefund = new LifeOrderFragment();
        fragmentRefund.setOrderType(3);
        adapter.addFragment(fragmentRefund, getString(R.string.mine_order_refdment));

        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean isToolBarShown() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        return getString(R.string.mine_order_title);
    }


    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public boolean isProgressShown() {
        return false;
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.life_theme_color);
    }


    /**
     * Holds fragments and titles in two parallel lists; addFragment appends to both, so position i
     * in getItem and getPageTitle refer to the same tab, and getItem returns the instances built
     * in setupFragments.
     */
    static class MineOrderTabAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public MineOrderTabAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }


}
