/*
 * Shows reviews in four tabs (all, with photos, good and bad), each a LifeCritiqueFragment given a
 * review type from 1 to 4. initViews registers the activity with EventBus, builds the fragments
 * into a pager adapter and links the TabLayout to the pager; onDestroy unregisters. When a
 * LifeEbCritigueBean event arrives, onEventMainThread updates the rating bar, the score text and
 * each tab title with its review count.
 */
package com.dk.life.module.common.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dk.communal.activity.BaseActivity;
import com.dk.frame.even.EventBus;
import com.dk.frame.widget.GeneralToolBar;
import com.dk.life.module.common.R;
import com.dk.life.module.common.appevenbus.bean.LifeEbCritigueBean;
import com.dk.life.module.common.fragment.LifeCritiqueFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户评论
 */
public class LifeCritiqueActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LifeCritiqueFragment fragmentAll;
    private LifeCritiqueFragment fragmentPhoto;
    private LifeCritiqueFragment fragmentGood;
    private LifeCritiqueFragment fragmentBad;
    private CritiqueTabAdapter adapter;
    private String[] tabTitles = null;
    /**
     * The review type of each tab, by tab index; updateCritique uses these values, not the index,
     * to look up counts.
     */
    private int[] tabTypes = new int[]{1, 2, 3, 4};
    /**
     * Read from the int extra with a default of 1. It does not select a page; its value is passed
     * to each fragment's setShopId.
     */
    private int initialTab;

    @Override
    public int getLayoutId() {
        return R.layout.life_user_critique_activity_ly;
    }

    @Override
    public void initViews(View containerView) {
        // Paired with unregister in onDestroy; the events it receives update views that are looked
        // up further down in this method.
        EventBus.getDefault().register(this);
        tabTitles = new String[]{
                getString(R.string.life_critique_all),
                getString(R.string.life_critique_shaitu),
                getString(R.string.life_critique_goodcriti),
                getString(R.string.life_critique_ncriti)
        };
        initialTab=getIntent().getIntExtra("ACT_INT_EXTRAS_KEY",1);
        GeneralToolBar toolbar = getToolBar();
        toolbar.setTitleTextColor(getResources().getColor(R.color.life_title_txt_color));
        toolbar.getTooBar().setBackgroundColor(getResources().getColor(R.color.life_theme_color));
        toolbar.setLeftBtn(R.mipmap.nav_icon_back_nor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ratingBar=(RatingBar)containerView.findViewById(R.id.life_user_critique_star);
        sourceText=(TextView)containerView.findViewById(R.id.life_user_critique_source);
        tabLayout = (TabLayout) containerView.findViewById(R.id.life_user_critique_tab_layout);
        viewPager = (ViewPager) containerView.findViewById(R.id.life_user_critique_viewpager);
        // With four pages, a limit of 3 keeps every other page in range on either side, so all
        // four fragments stay attached once created.
        viewPager.setOffscreenPageLimit(3);
        setupFragments(viewPager);
        // Must follow setupFragments: setupWithViewPager builds one tab per adapter page from
        // getPageTitle, and updateCritique later reaches these tabs through getTabAt.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupFragments(ViewPager viewPager) {
        adapter = new CritiqueTabAdapter(getSupportFragmentManager());
        fragmentAll = new LifeCritiqueFragment();
        // Each fragment gets the same initialTab value as shop id and its own review type, added
        // in the same order as tabTypes and tabTitles.
        fragmentAll.setShopId(initialTab);
        fragmentAll.setCritiqueType(1);
        adapter.addFragment(fragmentAll, getString(R.string.life_critique_all));
        fragmentPhoto = new LifeCritiqueFragment();
        fragmentPhoto.setShopId(initialTab);
        fragmentPhoto.setCritiqueType(2);
        adapter.addFragment(fragmentPhoto, getString(R.string.life_critique_shaitu));
        fragmentGood = new LifeCritiqueFragment();
        fragmentGood.setShopId(initialTab);
        fragmentGood.setCritiqueType(3);
        adapter.addFragment(fragmentGood, getString(R.string.life_critique_goodcriti));
        fragmentBad = new LifeCritiqueFragment();
        fragmentBad.setShopId(initialTab);
        fragmentBad.setCritiqueType(4);
        adapter.addFragment(fragmentBad, getString(R.string.life_critique_ncriti));
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean isToolBarShown() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        return getString(R.string.life_user_critique);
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
    static class CritiqueTabAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public CritiqueTabAdapter(FragmentManager fm) {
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

    /**
     * Receives LifeEbCritigueBean events through the registration made in initViews and hands each
     * straight to updateCritique.
     */
    public void onEventMainThread(LifeEbCritigueBean event) {
        updateCritique(event);
    }

    private RatingBar ratingBar;
    private TextView sourceText;

    private void updateCritique(LifeEbCritigueBean event) {
        // The point value feeds both the stars and the life_c_utils format string on the next
        // line.
        ratingBar.setRating(event.getPoint());
        sourceText.setText(getString(R.string.life_c_utils,event.getPoint()));
        // Titles are rebuilt from the base strings in tabTitles each time, so a repeated event
        // replaces the counts rather than adding another bracket. Tab i reads the count stored
        // under tabTypes[i]: tab 0 (all) uses 1, tab 3 (bad) uses 4.
        for (int i = 0; i < tabTitles.length && i < tabTypes.length; i++) {
            int id = tabTypes[i];
            String title=tabTitles[i]+"("+String.valueOf(event.getCnts().get(id))+")";
            TabLayout.Tab tab=tabLayout.getTabAt(i);
            tab.setText(title);
        }
    }
}
