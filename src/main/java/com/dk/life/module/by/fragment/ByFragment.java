/*
 * Top screen of the module: a title bar with a city label and a search area, above a tab strip
 * over a pager holding two LifeGvListFragment pages. initViews wires the views and builds the
 * tabs, with type 1 first and type 0 second. It then fills the city label from UserPrefs, falling
 * back to a string resource when the stored city is empty. The fragment stays registered with
 * EventBus from onCreate to onDestroy and rewrites the label whenever a DKLocationEbBean event
 * arrives. Taps on the label or the search area start activities built by LifeIntentFactory.
 */
package com.dk.life.module.by.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dk.bean.DKLocationEbBean;

import com.dk.communal.fragment.BaseFragment;
import com.dk.frame.even.EventBus;
import com.dk.life.module.by.R;
import com.dk.life.module.common.LifeIntentFactory;
import com.dk.life.module.common.prefs.UserPrefs;

import java.util.ArrayList;
import java.util.List;

public class ByFragment extends BaseFragment implements View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView addressView;

    @Override
    public int getLayoutId() {
        return R.layout.by_fragment_ly;
    }

    @Override
    public void initViews(View view) {
        // Must run before updateCityTitle at the end of this method, because addressView stays
        // null until initAddressView looks it up.
        initAddressView(view);
        initSearchView(view);
        tabLayout = (TabLayout) view.findViewById(R.id.by_tab_layout);
        viewPager = (ViewPager) view.findViewById(R.id.by_view_pager);
        // There are only two tabs, so a limit of 2 keeps both page fragments attached while the
        // user switches between them.
        viewPager.setOffscreenPageLimit(2);
        initPager(viewPager);
        // setupWithViewPager reads the tab labels from the adapter's getPageTitle, so initPager
        // must install the adapter before this call.
        tabLayout.setupWithViewPager(viewPager);
        updateCityTitle();
    }

    private void updateCityTitle() {
        String city = UserPrefs.getInstance().getLocationCity(getActivity());
        addressView.setText(TextUtils.isEmpty(city) ? getString(R.string.life_nokonw_city) : city);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    @Override
    public boolean isTitleBarEnabled() {
        return false;
    }

    private void initAddressView(View view) {
        addressView = (TextView) view.findViewById(R.id.by_title_address);
        addressView.setOnClickListener(this);
    }

    private void initSearchView(View rootView) {
        RelativeLayout searchLayout = (RelativeLayout) rootView.findViewById(R.id.by_title_search_ly);
        searchLayout.setOnClickListener(this);
    }

    /**
     * EventBus calls this on the main thread. It sets the label straight from the event's city
     * name, without the empty-name fallback that updateCityTitle applies.
     */
    public void onEventMainThread(DKLocationEbBean location) {
        updateAddress(location);
    }

    private void updateAddress(DKLocationEbBean location) {
        addressView.setText(location.getCityName());
    }

    private TabPagerAdapter pagerAdapter;

    private void initPager(ViewPager viewPager) {
        // The child fragment manager nests the tab fragments in this fragment's lifecycle rather
        // than the activity's.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());

        /*美食NearbyTab*/
        LifeGvListFragment foodNearbyTab = new LifeGvListFragment();
        // LifeGvListFragment reads type in initViews, so it has to be set before the pager creates
        // the fragment's views. A nonzero type loads the category grid first; type 0 hides the
        // grid.
        foodNearbyTab.setType(1);

        /*全部NearbyTab*/
        LifeGvListFragment allNearbyTab = new LifeGvListFragment();
        allNearbyTab.setType(0);

        // The order of addTab calls is the tab order: position 0 is the type 1 tab, position 1 the
        // type 0 tab.
        pagerAdapter.addTab(foodNearbyTab, "美食");
        pagerAdapter.addTab(allNearbyTab, "全部");

        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Keeps two parallel lists that addTab always appends to together, so index i in fragments and
     * in titles describes the same tab. getCount follows the fragment list.
     */
    static class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addTab(Fragment fragment, String title) {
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

    @Override
    public void onClick(View v) {
        // Clicks from any view other than the two wired in initAddressView and initSearchView are
        // ignored.
        int id = v.getId();
        if (id == R.id.by_title_address) {
            startActivity(LifeIntentFactory.createCityPickerIntent());
        } else if (id == R.id.by_title_search_ly) {
            startActivity(LifeIntentFactory.createSearchIntent());
        }
    }
}
