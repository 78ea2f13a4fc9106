package com.dk.life.module.cate.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import com.dk.life.module.cate.R;
import com.dk.life.module.common.LifeIntentFactory;
import com.dk.life.module.common.bean.LifePhotosActBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenrorel.module.thirauth.sharein.bean.LifeShareBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LifeCateDetailsActivityTest extends ShopScreens {

    @Test
    public void showsTheShopChosenInTheFoodList() {
        LifeCateDetailsActivity shop = openShop("蜀香老灶火锅");
        waitFor("review", () -> shop.findViewById(R.id.life_details_appraise_ly).getVisibility() == View.VISIBLE);

        // info from getStorefrontInfo
        assertEquals("蜀香老灶火锅", text(shop, R.id.life_detail_cover_name));
        assertEquals("正宗牛油锅底，毛肚鲜嫩", text(shop, R.id.life_detail_cover_des));
        assertEquals("深圳市南山区福华一路17号", text(shop, R.id.life_detail_address));
        assertEquals("全天", text(shop, R.id.life_details_seller_time));
        assertTrue(text(shop, R.id.life_details_seller_des).startsWith("蜀香老灶火锅：正宗牛油锅底"));
        assertTrue(text(shop, R.id.life_detail_cover_pic_cnt).startsWith("7"));
        assertTrue(((RatingBar) shop.findViewById(R.id.life_detail_cover_star)).getRating() > 0);
        // packages and single goods, each with its own button
        View root = shop.getWindow().getDecorView();
        assertEquals(6, countOf(root, R.id.life_cate_pag_item_ly));
        assertEquals("¥75.5", text(rowOf(root, R.id.life_cate_pag_item_ly, "蜀香老灶火锅单人套餐"), R.id.life_cate_pag_item_price));
        assertEquals("¥44.0", text(rowOf(root, R.id.life_cate_pag_item_ly, "招牌菜"), R.id.life_cate_pag_item_price));
        // review summary: the first review with pictures and the count of all
        assertEquals("深圳老李", text(shop, R.id.life_critique_list_item_name));
        assertTrue(text(shop, R.id.life_details_appraise_reviewall_txt).contains("4"));

        // "you may also like": 16 food shops, 10 a page
        ListView likes = listOf(shop, R.id.life_cate_details_pulllist);
        waitFor("likes", () -> items(likes) == 10);
        ((PullToRefreshListView) shop.findViewById(R.id.life_cate_details_pulllist)).setRefreshing();
        waitFor("second page", () -> items(likes) == 16);
        ((PullToRefreshListView) shop.findViewById(R.id.life_cate_details_pulllist)).setRefreshing();
        idle();
        assertEquals(16, items(likes));
        assertEquals(shop.getString(R.string.life_load_end), ShadowToast.getTextOfLatestToast());

        // the entries
        click(shop.findViewById(R.id.life_detail_tel_ly));
        Intent dial = nextStarted(shop);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertTrue(dial.getData().toString().startsWith("tel:0755"));
        click(shop.findViewById(R.id.life_detail_cover_pic_cnt));
        Intent photos = nextStarted(shop);
        assertEquals(LifeIntentFactory.createPhotosIntent().getAction(), photos.getAction());
        LifePhotosActBean photosBean = (LifePhotosActBean) photos.getSerializableExtra("ACT_BEAN_EXTRAS_KEY");
        assertEquals(1001, photosBean.getShopId());
        assertEquals(1, photosBean.getTagId());
        click(shop.findViewById(R.id.life_details_appraise_reviewall_ly));
        Intent reviews = nextStarted(shop);
        assertEquals(LifeIntentFactory.createCritiqueIntent().getAction(), reviews.getAction());
        assertEquals(1001, reviews.getIntExtra("ACT_INT_EXTRAS_KEY", 0));
        click(shop.findViewById(R.id.life_detail_address_ly));
        Intent map = nextStarted(shop);
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertTrue(map.getData().toString().startsWith("geo:22.54"));
        click(shop.findViewById(R.id.life_detail_titlebar_share_icon));
        Intent share = nextStarted(shop);
        assertEquals(LifeIntentFactory.createShareInIntent().getAction(), share.getAction());
        LifeShareBean shareBean = (LifeShareBean) share.getSerializableExtra("ACT_BEAN_EXTRAS_KEY");
        assertEquals("蜀香老灶火锅", shareBean.getTitle());
        assertTrue(shareBean.getLinkUrl().endsWith("storefrontId=1001"));
    }

    private static int countOf(View v, int id) {
        int n = v.getId() == id ? 1 : 0;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                n += countOf(((android.view.ViewGroup) v).getChildAt(i), id);
            }
        }
        return n;
    }

    private static String text(View v, int id) {
        return ((android.widget.TextView) v.findViewById(id)).getText().toString();
    }
}
