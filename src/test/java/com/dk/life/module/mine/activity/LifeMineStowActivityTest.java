package com.dk.life.module.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dk.communal.activity.BaseActivity;
import com.dk.frame.dkhttp.JsonCallback;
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
        // two shops kept as favourites the way the shop screen keeps them, one after the other
        favourite(1001);
        favourite(1002);

        Activity home = launchApp().get();
        openMineTab(home);
        click(home.findViewById(R.id.mine_collection_ly));
        Activity stow = follow(home, LifeMineStowActivity.class);
        ListView list = stow.findViewById(R.id.mine_stow_ly);
        waitFor("list", () -> list.getAdapter().getCount() == 2);
        assertEquals("潮汕牛肉火锅", name(list, 0)); // newest first

        // a row opens its shop
        list.performItemClick(null, 0, 0);
        Intent shop = shadowOf(stow).getNextStartedActivity();
        assertEquals(LifeIntentFactory.createCateDetailsIntent().getAction(), shop.getAction());
        assertEquals(1002, ((LifeSfDetailsBean) shop.getSerializableExtra("ACT_BEAN_EXTRAS_KEY")).getId());

        // manage: select the first row and delete it
        click((View) ((BaseActivity) stow).getToolBar().getRightBtn().getParent());
        View row = list.getAdapter().getView(0, null, list);
        CheckBox cb = row.findViewById(R.id.mine_stow_list_item_cb);
        assertEquals(View.VISIBLE, cb.getVisibility());
        click(cb);
        click(stow.findViewById(R.id.stow_list_item_right_btn));
        waitFor("deleted", () -> list.getAdapter().getCount() == 1);
        assertEquals("蜀香老灶火锅", name(list, 0));

        Activity again = start(LifeMineStowActivity.class, new Intent()).get();
        ListView list2 = again.findViewById(R.id.mine_stow_ly);
        waitFor("reloaded", () -> list2.getAdapter().getCount() == 1);
        assertEquals("蜀香老灶火锅", name(list2, 0));
    }

    private void favourite(int shop) {
        this.<RspSubmitFavoriteBean>call(cb -> LifeApi.getInstance().addFavorites(context(), shop, 1, cb));
    }

    private static String name(ListView list, int i) {
        View row = list.getAdapter().getView(i, null, list);
        return ((TextView) row.findViewById(R.id.mine_stow_list_item_name)).getText().toString();
    }
}
