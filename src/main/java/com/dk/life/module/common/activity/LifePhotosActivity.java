/*
 * Opens a shop's photo gallery as tabs, one LifePhotosFragment per photo category, based on a
 * LifePhotosActBean received as an intent extra. setupFragments builds a fresh bean for each tab.
 * Each bean copies the incoming tag id and shop id and adds a category code, and the fragment and
 * its title then go to PhotosPagerAdapter. Tag id 1 gives four tabs (categories 0, 2, 3, 4) and
 * tag id 2 gives five (6 through 10); any other tag id leaves the adapter empty. The TabLayout is
 * linked to the pager only after the adapter is set, so it builds its tabs from getPageTitle.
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
import com.dk.life.module.common.bean.LifePhotosActBean;
import com.dk.life.module.common.fragment.LifePhotosFragment;

import java.util.ArrayList;
import java.util.List;

public class LifePhotosActivity extends BaseActivity {
    /**
     * Launch parameters; only the tag id and shop id are read, to choose and seed the tabs.
     */
    private LifePhotosActBean photosBean;
    private PhotosPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    public int getLayoutId() {
        return R.layout.life_photos_activity_ly;
    }

    @Override
    public void initViews(View containerView) {
        // Must be present, since setupFragments reads its tag id directly.
        photosBean = (LifePhotosActBean) getIntent().getSerializableExtra("ACT_BEAN_EXTRAS_KEY");

        GeneralToolBar toolbar = getToolBar();
        toolbar.setTitleTextColor(getResources().getColor(R.color.life_title_txt_color));
        toolbar.getTooBar().setBackgroundColor(getResources().getColor(R.color.life_theme_color));
        toolbar.setLeftBtn(R.mipmap.nav_icon_back_nor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tabLayout = (TabLayout) containerView.findViewById(R.id.life_photos_tab_layout);

        viewPager = (ViewPager) containerView.findViewById(R.id.life_photos_viewpager);
        // ViewPager raises limits below one to one, so neighbouring tabs are still kept alive.
        viewPager.setOffscreenPageLimit(0);
        setupFragments(viewPager);
        // Runs after setupFragments so the tabs are created from the adapter's titles, in the
        // order the fragments were added.
        tabLayout.setupWithViewPager(viewPager);
    }

    // One tab per photo category; the category set depends on the tag id
    private void setupFragments(ViewPager viewPager) {
        // All fragments are added before the adapter is attached to the pager at the end of this
        // method, so no change notification is needed.
        pagerAdapter = new PhotosPagerAdapter(getSupportFragmentManager());

        // Each branch gives every tab its own bean instead of sharing one, because the beans
        // differ in photo category while sharing the tag and shop ids.
        if (photosBean.getTagId() == 1){
            //全部
            LifePhotosActBean activityBean = new LifePhotosActBean();
            activityBean.setTagId(photosBean.getTagId());
            activityBean.setShopId(photosBean.getShopId());
            // Category 0 backs the first tab of this group, the one titled as "all".
            activityBean.setPhotoCategory(0);
            LifePhotosFragment balanceFragment = new LifePhotosFragment();
            balanceFragment.setActBean(activityBean);
            pagerAdapter.addFragment(balanceFragment, getString(R.string.life_photocategory_cate_all));

            LifePhotosFragment cardcouponFragment = new LifePhotosFragment();
            LifePhotosActBean activityBean2 = new LifePhotosActBean();
            activityBean2.setTagId(photosBean.getTagId());
            activityBean2.setShopId(photosBean.getShopId());
            activityBean2.setPhotoCategory(2);
            cardcouponFragment.setActBean(activityBean2);
            pagerAdapter.addFragment(cardcouponFragment, getString(R.string.life_photocategory_cate_class));

            LifePhotosFragment balancerecharge = new LifePhotosFragment();
            LifePhotosActBean activityBean3 = new LifePhotosActBean();
            activityBean3.setTagId(photosBean.getTagId());
            activityBean3.setShopId(photosBean.getShopId());
            activityBean3.setPhotoCategory(3);
            balancerecharge.setActBean(activityBean3);
            pagerAdapter.addFragment(balancerecharge, getString(R.string.life_photocategory_cate_enti));

            LifePhotosFragment usercoupon = new LifePhotosFragment();
            LifePhotosActBean activityBean4 = new LifePhotosActBean();
            activityBean4.setTagId(photosBean.getTagId());
            activityBean4.setShopId(photosBean.getShopId());
            activityBean4.setPhotoCategory(4);
            usercoupon.setActBean(activityBean4);
            pagerAdapter.addFragment(usercoupon, getString(R.string.life_photocategory_cate_other));
        }else  if (photosBean.getTagId() == 2 ){
            //全部
            LifePhotosFragment shopBalance = new LifePhotosFragment();
            LifePhotosActBean activityBean = new LifePhotosActBean();
            activityBean.setTagId(photosBean.getTagId());
            activityBean.setShopId(photosBean.getShopId());
            // Tag 2 uses its own category range, 6 to 10, with 6 as the tab titled as "all".
            activityBean.setPhotoCategory(6);
            shopBalance.setActBean(activityBean);
            pagerAdapter.addFragment(shopBalance, getString(R.string.life_photocategory_ginshop_all));
            LifePhotosFragment shoprechargefragment = new LifePhotosFragment();
            LifePhotosActBean activityBean2 = new LifePhotosActBean();
            activityBean2.setTagId(photosBean.getTagId());
            activityBean2.setShopId(photosBean.getShopId());
            activityBean2.setPhotoCategory(7);
            shoprechargefragment.setActBean(activityBean2);
            pagerAdapter.addFragment(shoprechargefragment, getString(R.string.life_photocategory_ginshop_enti));

            LifePhotosFragment shoprecharge = new LifePhotosFragment();
            LifePhotosActBean activityBean3 = new LifePhotosActBean();
            activityBean3.setTagId(photosBean.getTagId());
            activityBean3.setShopId(photosBean.getShopId());
            activityBean3.setPhotoCategory(8);
            shoprecharge.setActBean(activityBean3);
           pagerAdapter.addFragment(shoprecharge, getString(R.string.life_photocategory_ginshop_guestroom));

            LifePhotosFragment shoprechargerec = new LifePhotosFragment();
            LifePhotosActBean activityBean4 = new LifePhotosActBean();
            activityBean4.setTagId(photosBean.getTagId());
            activityBean4.setShopId(photosBean.getShopId());
            activityBean4.setPhotoCategory(9);
            shoprechargerec.setActBean(activityBean4);
           pagerAdapter.addFragment(shoprechargerec, getString(R.string.life_photocategory_ginshop_publicesta));

            LifePhotosFragment shopgetcoupon = new LifePhotosFragment();
            LifePhotosActBean activityBean5 = new LifePhotosActBean();
            activityBean5.setTagId(photosBean.getTagId());
            activityBean5.setShopId(photosBean.getShopId());
            activityBean5.setPhotoCategory(10);
            shopgetcoupon.setActBean(activityBean5);
           pagerAdapter.addFragment(shopgetcoupon, getString(R.string.life_photocategory_ginshop_other));


        }
        // Attached once the tab list is final; with an unmatched tag id the pager and tabs stay
        // empty.
        viewPager.setAdapter(pagerAdapter);
    }


    @Override
    public boolean isToolBarShown() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        return getString(R.string.life_shop_photos);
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
        // Matches the toolbar background colour set in initViews.
        return getResources().getColor(R.color.life_theme_color);
    }


    /**
     * Holds fragments and titles in two parallel lists that addFragment keeps at the same length,
     * so position n maps to the nth fragment and the nth title.
     */
    static class PhotosPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<String>();

        public PhotosPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The order of calls sets each tab's position.
         */
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the pre-built instance instead of constructing one; FragmentPagerAdapter
            // calls this only when the fragment manager does not already hold a fragment for that
            // position.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The count comes from the fragment list, so titles must grow in step with it.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Read by TabLayout through setupWithViewPager to label each tab.
            return titles.get(position);
        }


    }


}
