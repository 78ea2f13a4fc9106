/*
 * Adds two favourite shops through LifeApi, then opens the favourites list from the mine tab. It
 * checks the list's order, the shop intent that a row starts, and the deletion of a selected row
 * in manage mode. Reopening the list confirms that the server kept the deletion, not just the
 * adapter.
 */
package com.dk.life.module.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dk.life.module.common.LifeIntentFactory;
import com.dk.life.module.common.bean.LifeSfDetailsBean;
import com.dk.life.module.common.bean.RspSubmitFavoriteBean;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.mine.MineTestCase;
import com.dk.life.module.mine.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LifeMineStowActivityTest extends MineTestCase {

    @Test
    public void listOpenAndDeleteSelected() {
        login();
        for (int shop : new int[]{1001, 1002}) {                     // kept as the shop screen keeps them
            this.<RspSubmitFavoriteBean>call(cb -> LifeApi.getInstance().addFavorites(context(), shop, 1, cb));
        }
        Activity home = launchApp().get();
        openMineTab(home);
        click(home.findViewById(R.id.mine_collection_ly));
        Activity stow = follow(home, LifeMineStowActivity.class);
        ListView list = stow.findViewById(R.id.mine_stow_ly);
        // Both favourites must arrive before the order is checked; shop 1002 was added last, so it
        // is row 0.
        waitFor("list", () -> list.getAdapter().getCount() == 2);
        assertEquals("潮汕牛肉火锅", name(list, 0));                 // newest first

        list.performItemClick(null, 0, 0);                           // a row opens its shop
        Intent shop = shadowOf(stow).getNextStartedActivity();
        assertEquals(LifeIntentFactory.createCateDetailsIntent().getAction(), shop.getAction());
        // The row's shop id travels in the intent inside a serialized bean.
        assertEquals(1002, ((LifeSfDetailsBean) shop.getSerializableExtra("ACT_BEAN_EXTRAS_KEY")).getId());

        clickRight(stow);                                            // manage: select the first, delete
        // The checkbox is clicked on a freshly built row view, so the selection has to live in the
        // adapter's data for the delete to see it.
        click(list.getAdapter().getView(0, null, list).findViewById(R.id.mine_stow_list_item_cb));
        click(stow.findViewById(R.id.stow_list_item_right_btn));
        waitFor("deleted", () -> list.getAdapter().getCount() == 1);

        ListView again = start(LifeMineStowActivity.class, new Intent()).get().findViewById(R.id.mine_stow_ly);
        waitFor("reloaded", () -> again.getAdapter().getCount() == 1);
        assertEquals("蜀香老灶火锅", name(again, 0));
    }

    private static String name(ListView list, int i) {
        // Builds a new row from the adapter instead of reading an on-screen child, so it also
        // works for rows that are not laid out.
        View row = list.getAdapter().getView(i, null, list);
        return ((TextView) row.findViewById(R.id.mine_stow_list_item_name)).getText().toString();
    }
}
