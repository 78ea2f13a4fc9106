/*
 * Drives a shop's photo screens end to end. It opens a shop through the inherited ShopScreens
 * helpers, follows into the photos activity and checks how the photos are grouped per tab. It then
 * follows a dish photo into the viewer and saves it. The second test starts the viewer directly
 * with one URL the server has no file for and checks the failure path. pageView reaches each tab's
 * fragment view through the pager adapter, so the assertions do not depend on which pages the
 * pager has already created.
 */
package com.dk.life.module.common.activity;

import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dk.life.module.cate.activity.LifeCateDetailsActivity;
import com.dk.life.module.cate.activity.ShopScreens;
import com.dk.life.module.common.LifeIntentFactory;
import com.dk.life.module.common.R;
import com.dk.life.module.common.fragment.LifePhotosFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ShopPhotosTest extends ShopScreens {

    @Test
    public void photosPerTabAndOneSaved() {
        LifeCateDetailsActivity shop = openShop("蜀香老灶火锅");
        click(shop.findViewById(com.dk.life.module.cate.R.id.life_detail_cover_pic_cnt));
        LifePhotosActivity photos = follow(shop, LifePhotosActivity.class);

        // a food shop: all / dishes / surroundings / other
        TabLayout tabs = photos.findViewById(R.id.life_photos_tab_layout);
        // Four tabs: "all" plus one per group. Index 1 is the dishes tab, the same index the loop
        // and the viewer step below use.
        assertEquals(4, tabs.getTabCount());
        assertEquals("Dishes", tabs.getTabAt(1).getText().toString());

        // "all": one row per group with its count, each row a grid of that group
        ListView groups = pageView(photos, 0).findViewById(R.id.life_photos_fragment_listview);
        // The adapter is set only once the fragment's data arrives, so waiting for it keeps the
        // test from counting an empty list.
        waitFor("groups", () -> groups.getAdapter() != null);
        assertTrue(groups.isShown());
        // Three groups, matching the three group counts checked below (4, 1 and 2).
        assertEquals(3, groups.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row, so the row can be inspected
        // without being laid out on screen.
        View row = groups.getAdapter().getView(0, null, groups);
        assertEquals("Dishes(4)", ((TextView) row.findViewById(R.id.life_photos_list_item_title)).getText().toString());
        assertEquals(4, ((GridView) row.findViewById(R.id.life_photos_list_item_gridview)).getAdapter().getCount());
        assertEquals("Other(2)", ((TextView) groups.getAdapter().getView(2, null, groups)
                .findViewById(R.id.life_photos_list_item_title)).getText().toString());

        // each other tab: that group's grid only
        int[] counts = {4, 1, 2};
        // counts[tab - 1] maps tabs 1..3 to indices 0..2. For example, tab 3 expects 2 photos,
        // matching "Other(2)" on the "all" page.
        for (int tab = 1; tab <= 3; tab++) {
            click(tabs.getTabAt(tab).view);
            GridView grid = pageView(photos, tab).findViewById(R.id.life_photos_fragment_listview_gridview);
            waitFor("grid " + tab, () -> grid.getAdapter() != null);
            assertTrue(grid.isShown());
            assertEquals(counts[tab - 1], grid.getAdapter().getCount());
        }

        // the second dish opens the viewer on it, paging through the four dishes
        click(tabs.getTabAt(1).view);
        GridView dishes = pageView(photos, 1).findViewById(R.id.life_photos_fragment_listview_gridview);
        ListAdapter a = dishes.getAdapter();
        // Position 1 is the second photo, so the viewer's index reads "2/4": the 1-based position
        // over the group's size.
        click(a.getView(1, null, dishes).findViewById(R.id.life_photos_gv_item_icon));
        LifePhotoViewActivity viewer = follow(photos, LifePhotoViewActivity.class);
        assertEquals("2/4", text(viewer, R.id.life_photo_view_index));
        ViewPager pager = viewer.findViewById(R.id.life_photo_view_viewpager);
        pager.setCurrentItem(2);
        // Runs pending main-looper tasks so the page-change handling has updated the index text
        // before it is read.
        idle();
        assertEquals("3/4", text(viewer, R.id.life_photo_view_index));

        // a long press shows the save panel; save stores the shown photo
        pager.getChildAt(0).performLongClick();
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.life_photo_view_save_ly).getVisibility());
        click(viewer.findViewById(R.id.life_photo_view_save_btn));
        waitFor("saved", () -> viewer.getString(R.string.life_save_suc_tip).equals(ShadowToast.getTextOfLatestToast()));
        // The saved file is looked for first in the public pictures folder and, if that is missing
        // or empty, in the app's own pictures folder, so either location passes.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "LifePartner");
        File[] saved = dir.listFiles();
        if (saved == null || saved.length == 0) {
            dir = new File(viewer.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "LifePartner");
            saved = dir.listFiles();
        }
        // Exactly one file is allowed, so a second save or a leftover file fails here.
        assertEquals(1, saved.length);
        // The name must be 14 digits plus ".jpg" and the file must be non-empty, so a zero-byte
        // file does not pass.
        assertTrue(saved[0].getName().matches("\\d{14}\\.jpg") && saved[0].length() > 0);
    }

    @Test
    public void photoThatCannotBeFetchedIsNotSaved() {
        // A single URL the server has no file for, on the inherited server port.
        ArrayList<String> urls = new ArrayList<>(Arrays.asList("http://127.0.0.1:" + port + "/files/upload/gone.jpg"));
        // setClassName points the factory's intent at the viewer class inside the app package so
        // it can be resolved and started.
        LifePhotoViewActivity viewer = start(LifePhotoViewActivity.class, LifeIntentFactory.createPhotosViewIntent()
                .setClassName("cn.com.dk.life", LifePhotoViewActivity.class.getName())
                .putStringArrayListExtra("ACT_BEAN_EXTRAS_KEY", urls)).get();
        assertEquals("1/1", text(viewer, R.id.life_photo_view_index));
        ViewPager pager = viewer.findViewById(R.id.life_photo_view_viewpager);
        pager.getChildAt(0).performLongClick();
        click(viewer.findViewById(R.id.life_photo_view_save_btn));
        waitFor("failure", () -> viewer.getString(R.string.life_save_err_tip).equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the save panel is hidden (GONE) rather than left open.
        assertEquals(View.GONE, viewer.findViewById(R.id.life_photo_view_save_ly).getVisibility());
    }

    /** The view of the photos fragment behind tab i. */
    private static View pageView(LifePhotosActivity a, int i) {
        ViewPager pager = a.findViewById(R.id.life_photos_viewpager);
        // instantiateItem returns the fragment for tab i, creating it if needed. finishUpdate
        // commits the pending fragment transaction, so getView is not null.
        LifePhotosFragment f = (LifePhotosFragment) pager.getAdapter().instantiateItem(pager, i);
        pager.getAdapter().finishUpdate(pager);
        return f.getView();
    }
}
