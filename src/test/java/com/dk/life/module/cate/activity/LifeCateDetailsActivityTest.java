/*
 * Tests the food shop details screen with steps from ShopScreens such as openShop, rowOf, items,
 * nextStarted, iconOf, serverFavourites, listOf and shopController. The tests cover the shown shop
 * info and goods, paging of "you may also like", and the intents each entry starts. They also
 * cover favouring with its server state, the login it needs, and the cart. The cart's count and
 * price are read from the screen and compared with what CommonCache holds for the shop through
 * savedCart. Prices trace as 招牌菜 ¥44, 特色小吃 ¥66 and 饮品 ¥88 in shop 1001.
 */
package com.dk.life.module.cate.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dk.life.module.cate.R;
import com.dk.life.module.common.LifeIntentFactory;
import com.dk.life.module.common.appevenbus.bean.LifeEbToSubmitOrder;
import com.dk.life.module.common.bean.LifeCateWaitPayBean;
import com.dk.life.module.common.bean.LifeLikesItemBean;
import com.dk.life.module.common.bean.LifePhotosActBean;
import com.dk.life.module.common.bean.LifetCateWaitPayItemBean;
import com.dk.life.module.common.cache.CommonCache;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenrorel.module.thirauth.sharein.bean.LifeShareBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LifeCateDetailsActivityTest extends ShopScreens {

    @Test
    public void showsTheShopChosenInTheFoodList() {
        LifeCateDetailsActivity shop = openShop("蜀香老灶火锅");
        // The review block is waited for before any of the shop info is read.
        waitFor("review", () -> shop.findViewById(R.id.life_details_appraise_ly).getVisibility() == View.VISIBLE);

        // info from getStorefrontInfo
        assertEquals("蜀香老灶火锅", text(shop, R.id.life_detail_cover_name));
        assertEquals("正宗牛油锅底，毛肚鲜嫩", text(shop, R.id.life_detail_cover_des));
        assertEquals("深圳市南山区福华一路17号", text(shop, R.id.life_detail_address));
        assertEquals("全天", text(shop, R.id.life_details_seller_time));
        assertTrue(text(shop, R.id.life_details_seller_des).startsWith("蜀香老灶火锅：正宗牛油锅底"));
        assertTrue(text(shop, R.id.life_detail_cover_pic_cnt).startsWith("7"));
        assertTrue(((RatingBar) shop.findViewById(R.id.life_detail_cover_star)).getRating() > 0);
        // packages and single goods
        View root = shop.getWindow().getDecorView();
        // The count covers the whole window, packages and single goods together.
        assertEquals(6, countOf(root, R.id.life_cate_pag_item_ly));
        assertEquals("¥75.5", text(row(shop, "蜀香老灶火锅单人套餐"), R.id.life_cate_pag_item_price));
        assertEquals("¥44.0", text(row(shop, "招牌菜"), R.id.life_cate_pag_item_price));
        // review summary: the first review with pictures and the count of all
        assertEquals("深圳老李", text(shop, R.id.life_critique_list_item_name));
        assertTrue(text(shop, R.id.life_details_appraise_reviewall_txt).contains("4"));

        // "you may also like": 16 food shops, 10 a page, pulled up for more
        PullToRefreshListView pull = shop.findViewById(R.id.life_cate_details_pulllist);
        ListView likes = pull.getRefreshableView();
        waitFor("likes", () -> items(likes) == 10);
        pullUp(pull);
        waitFor("second page", () -> items(likes) == 16);
        pullUp(pull);
        // A pull after the last page keeps 16 items and only shows the load-end toast.
        assertEquals(16, items(likes));
        assertEquals(shop.getString(R.string.life_load_end), ShadowToast.getTextOfLatestToast());

        // the entries
        click(shop.findViewById(R.id.life_detail_tel_ly));
        Intent dial = nextStarted(shop);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL opens the dialer with the shop's number as a tel: URI, without placing a
        // call.
        assertEquals("tel:075581235678", dial.getDataString());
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
        // A geo: URI puts latitude before longitude, so the shop's position reads
        // 22.547234,114.052886.
        assertTrue(map.getDataString(), map.getDataString().startsWith("geo:22.547234,114.052886"));
        click(shop.findViewById(R.id.life_detail_titlebar_share_icon));
        Intent share = nextStarted(shop);
        assertEquals(LifeIntentFactory.createShareInIntent().getAction(), share.getAction());
        LifeShareBean shareBean = (LifeShareBean) share.getSerializableExtra("ACT_BEAN_EXTRAS_KEY");
        assertEquals("蜀香老灶火锅", shareBean.getTitle());
        assertTrue(shareBean.getLinkUrl().endsWith("storefrontId=1001"));
    }

    @Test
    public void favouriteTheShopThenUndoIt() {
        login();
        LifeCateDetailsActivity shop = openShop("蜀香老灶火锅");
        ImageView icon = shop.findViewById(R.id.life_detail_titlebar_collect_icon);
        click(icon);
        waitFor("favourite", () -> iconOf(icon) == R.mipmap.nav_icon_collect_sle);
        // serverFavourites lists the favoured shops by name, here just this one.
        assertEquals("[蜀香老灶火锅]", serverFavourites().toString());

        // opened again, the page shows what the server holds; the tap now undoes it
        LifeCateDetailsActivity again = start(LifeCateDetailsActivity.class, shop.getIntent()).get();
        ImageView againIcon = again.findViewById(R.id.life_detail_titlebar_collect_icon);
        waitFor("shop info", () -> iconOf(againIcon) == R.mipmap.nav_icon_collect_sle);
        click(againIcon);
        waitFor("undone", () -> iconOf(againIcon) == R.drawable.nav_icon_collect_nor);
        assertEquals("[]", serverFavourites().toString());
    }

    @Test
    public void favouriteNeedsALogin() {
        LifeCateDetailsActivity shop = openShop("蜀香老灶火锅");
        ImageView icon = shop.findViewById(R.id.life_detail_titlebar_collect_icon);
        int before = iconOf(icon);
        click(icon);
        waitFor("refusal", () -> ShadowToast.getLatestToast() != null);
        // Without a login the tap only shows a toast and the icon stays as it was.
        assertEquals(before, iconOf(icon));
    }

    @Test
    public void cartCountsTheGoodsAndKeepsThemWhileAwayOnTheOrderScreen() {
        LifeCateDetailsActivity shop = openShop("蜀香老灶火锅");
        addToCart(shop, "招牌菜");
        addToCart(shop, "招牌菜");
        addToCart(shop, "特色小吃");
        assertEquals(View.VISIBLE, shop.findViewById(R.id.life_cate_details_waitpay_view).findViewById(
                com.dk.life.module.common.R.id.life_shoppingcart_act_ly).getVisibility());
        // Two at ¥44 and one at ¥66 give ¥154.0 over 3 goods.
        assertCart(shop, "3", "¥154.0");

        click(shop.findViewById(com.dk.life.module.common.R.id.life_shopping_cart_btn));
        Intent order = nextStarted(shop);
        assertEquals(LifeSubmitOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(1, order.getIntExtra("ACT_INT_EXTRAS_KEY", 0));
        LifeEbToSubmitOrder bean = (LifeEbToSubmitOrder) order.getSerializableExtra("ACT_BEAN_EXTRAS_KEY");
        assertEquals(1001, bean.getSerId());
        assertEquals("蜀香老灶火锅", bean.getSerName());
        // The cart is already in the store when the order screen is started, and the order screen
        // reads it from there.
        assertEquals("[招牌菜x2, 特色小吃x1]", savedCart(1001));

        // the order screen shows the saved cart; back from it, the shop page still has it
        LifeSubmitOrderActivity submit = start(LifeSubmitOrderActivity.class, order).get();
        assertEquals("¥154.0", text(submit, R.id.cate_submit_order_single_total_price));
        submit.finish();
        // The shop screen is taken through leaving and returning, so the cart it shows afterwards
        // must have survived that.
        shopController.pause().stop().restart().start().resume();
        idle();
        assertCart(shop, "3", "¥154.0");
        addToCart(shop, "饮品");
        // Adding a ¥88 drink gives 4 goods and ¥154 + ¥88 = ¥242.0.
        assertCart(shop, "4", "¥242.0");
        assertEquals("[招牌菜x2, 特色小吃x1, 饮品x1]", savedCart(1001));
    }

    @Test
    public void cartLinesChangeInTheListAndAnEmptiedCartIsGone() {
        LifeCateDetailsActivity shop = openShop("蜀香老灶火锅");
        addToCart(shop, "招牌菜");
        addToCart(shop, "特色小吃");
        // Tapping the count opens the list of cart lines.
        click(shop.findViewById(com.dk.life.module.common.R.id.life_shopping_cart_cnt_ly));
        ListView lines = shop.findViewById(com.dk.life.module.common.R.id.life_shopping_cart_list);
        assertEquals(2, lines.getAdapter().getCount());
        click(lineButton(lines, 1, com.dk.life.module.common.R.id.cate_submit_order_inc_btn));
        assertCart(shop, "3", "¥176.0");
        // Taking 招牌菜 from 1 to 0 removes its line, leaving 2 × ¥66 = ¥132.0.
        click(lineButton(lines, 0, com.dk.life.module.common.R.id.cate_submit_order_dec_btn));
        assertEquals(1, lines.getAdapter().getCount());
        assertCart(shop, "2", "¥132.0");
        assertEquals("[特色小吃x2]", savedCart(1001));
        // the last line taken to 0 empties the cart, on screen and in the store
        click(lineButton(lines, 0, com.dk.life.module.common.R.id.cate_submit_order_dec_btn));
        // The second decrement takes the last line from 1 to 0, which hides the cart bar and
        // empties the store.
        click(lineButton(lines, 0, com.dk.life.module.common.R.id.cate_submit_order_dec_btn));
        assertEquals(View.GONE, shop.findViewById(com.dk.life.module.common.R.id.life_shoppingcart_act_ly).getVisibility());
        assertEquals("[]", savedCart(1001));
        addToCart(shop, "饮品");
        assertCart(shop, "1", "¥88.0");

        // a shop reached from "you may also like" has a cart of its own
        ListView likes = listOf(shop, R.id.life_cate_details_pulllist);
        waitFor("likes", () -> items(likes) == 10);
        // Every item is checked and each match is clicked; with no match nothing starts and follow
        // fails.
        for (int i = 0; i < likes.getAdapter().getCount(); i++) {
            Object item = likes.getAdapter().getItem(i);
            if (item instanceof LifeLikesItemBean && "潮汕牛肉火锅".equals(((LifeLikesItemBean) item).getTitle())) {
                click(likes.getAdapter().getView(i, null, likes));
            }
        }
        LifeCateDetailsActivity other = follow(shop, LifeCateDetailsActivity.class);
        // The other shop is waited on until its two goods have loaded.
        waitFor("goods", () -> ((ViewGroup) other.findViewById(R.id.life_details_pag_content_ly)).getChildCount() == 2);
        addToCart(other, "饮品");
        addToCart(other, "招牌菜");
        // The same goods cost other amounts here, ¥37.5 in all, and they are stored under shop
        // 1002.
        assertCart(other, "2", "¥37.5");
        // its delete entry clears its cart only
        click(other.findViewById(com.dk.life.module.common.R.id.life_shopping_cart_cnt_ly));
        click(other.findViewById(com.dk.life.module.common.R.id.life_shopping_cart_del));
        assertEquals("[]", savedCart(1002));
        // Deleting shop 1002's cart leaves shop 1001's drink in the store.
        assertEquals("[饮品x1]", savedCart(1001));
    }

    private View row(LifeCateDetailsActivity shop, String goods) {
        return rowOf(shop.getWindow().getDecorView(), R.id.life_cate_pag_item_ly, goods);
    }

    private void addToCart(LifeCateDetailsActivity shop, String goods) {
        click(row(shop, goods).findViewById(R.id.life_cate_pag_item_btn));
    }

    private static void assertCart(LifeCateDetailsActivity shop, String count, String price) {
        assertEquals(count, text(shop.getWindow().getDecorView(), com.dk.life.module.common.R.id.life_shopping_cart_cnt_txt));
        assertEquals(price, text(shop.getWindow().getDecorView(), com.dk.life.module.common.R.id.life_shopping_cart_price_txt));
    }

    private static View lineButton(ListView lines, int line, int id) {
        // The line's view is built new by getView at the line's index, as the cart list has no
        // headers.
        return lines.getAdapter().getView(line, null, lines).findViewById(id);
    }

    /** The cart the store holds for the shop, as "name x count" lines. */
    private static String savedCart(int shopId) {
        LifeCateWaitPayBean cart = CommonCache.getInstance().getWaitPay(RuntimeEnvironment.getApplication(), 1, shopId);
        List<String> lines = new ArrayList<>();
        // A missing cart and a cart with no lines both read as "[]".
        if (cart != null && cart.getList() != null) {
            for (LifetCateWaitPayItemBean item : cart.getList()) {
                lines.add(item.getName() + "x" + item.getCnt());
            }
        }
        // List.toString joins the lines as "[a, b]", for example "[招牌菜x2, 特色小吃x1]".
        return lines.toString();
    }

    private static int countOf(View v, int id) {
        // The root itself counts too, then every view under it with the id.
        int n = v.getId() == id ? 1 : 0;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                n += countOf(((ViewGroup) v).getChildAt(i), id);
            }
        }
        return n;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
