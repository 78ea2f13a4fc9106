/*
 * Tests the package details screen reached from a shop page. The screen shows the chosen package's
 * prices, contents, notices, the review the shop page featured and a pageable likes list. A link
 * opens a pictures screen that starts order submission, and the favourite icon toggles a
 * server-side favourite. openPackage is the shared route: it opens the shop, waits for its review,
 * taps the package row whose text matches, and waits until the notices are filled in. The second
 * test logs in first, because a favourite is tied to a signed-in account.
 */
package com.dk.life.module.common.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.life.module.cate.activity.LifeCateDetailsActivity;
import com.dk.life.module.cate.activity.ShopScreens;
import com.dk.life.module.common.LifeIntentFactory;
import com.dk.life.module.common.R;
import com.dk.life.module.common.bean.LifeWarepagItemBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import life.stub.LifeStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LifeCateTicketDetailsActivityTest extends ShopScreens {

    /** The shop page of 蜀香老灶火锅 with its review loaded, then the package's row tapped. */
    private LifeCateTicketDetailsActivity openPackage(String name) {
        LifeCateDetailsActivity shop = openShop("蜀香老灶火锅");
        // The package screen shows the review the shop page featured, so the tap waits until that
        // review has loaded.
        waitFor("review", () -> shop.findViewById(R.id.life_details_appraise_ly).getVisibility() == View.VISIBLE);
        click(rowOf(shop.getWindow().getDecorView(), com.dk.life.module.cate.R.id.life_cate_pag_item_ly, name));
        LifeCateTicketDetailsActivity goods = follow(shop, LifeCateTicketDetailsActivity.class);
        // The notices block fills only when the details response arrives, so a non-empty block
        // marks the screen as loaded.
        waitFor("details", () -> ((ViewGroup) goods.findViewById(R.id.life_details_pag_notice_ly)).getChildCount() > 0);
        return goods;
    }

    @Test
    public void showsThePackageChosenOnTheShopPage() {
        LifeCateTicketDetailsActivity goods = openPackage("蜀香老灶火锅双人套餐");
        assertEquals("蜀香老灶火锅双人套餐", text(goods, R.id.life_detail_cover_name));
        // Both prices are formatted with the yuan sign and one decimal place.
        assertEquals("¥151.0", text(goods, R.id.life_details_price_txt));
        assertEquals("¥193.6", text(goods, R.id.life_details_old_price_txt));
        // contains is used because these labels wrap the number in surrounding text.
        assertTrue(text(goods, R.id.life_detail_cover_hass).contains("601"));
        assertTrue(text(goods, R.id.life_details_star_cnt).contains("4"));
        assertEquals("深圳市南山区福华一路17号", text(goods, R.id.life_detail_address));
        // package items and notices
        ViewGroup items = goods.findViewById(R.id.life_details_pag_content_ly);
        assertEquals(1, items.getChildCount());
        // There is one item group holding three dishes, and its name is the first group title
        // found in the view tree.
        assertEquals(3, ((ViewGroup) items.getChildAt(0).findViewById(R.id.cate_ticket_details_item_list_content_ly)).getChildCount());
        assertEquals("招牌主菜", ((TextView) items.findViewById(R.id.cate_submit_order_single_item_name)).getText().toString());
        assertEquals(3, ((ViewGroup) goods.findViewById(R.id.life_details_pag_notice_ly)).getChildCount());
        assertEquals("有效期", ((TextView) goods.findViewById(R.id.cate_notices_item_name)).getText().toString());
        // the review the shop page featured, and the likes
        assertEquals("深圳老李", text(goods, R.id.life_critique_list_item_name));
        assertTrue(text(goods, R.id.life_details_appraise_reviewall_txt).contains("4"));
        // Likes load separately from the details; 10 rows is the first page.
        waitFor("likes", () -> items(listOf(goods, R.id.life_cate_ticket_details_pulllist)) == 10);

        // the pictures and details screen, and buying from it
        click(goods.findViewById(R.id.life_details_pic_details));
        LifeCateGlsDetailsActivity gls = follow(goods, LifeCateGlsDetailsActivity.class);
        assertEquals(3, ((ViewGroup) gls.findViewById(R.id.life_details_pic_content_ly)).getChildCount());
        assertEquals(1, ((ViewGroup) gls.findViewById(R.id.life_details_pag_content_ly)).getChildCount());
        assertEquals(3, ((ViewGroup) gls.findViewById(R.id.life_details_pag_notice_ly)).getChildCount());
        assertEquals("¥151.0", text(gls, R.id.cate_gls_bottom_price_txt));
        click(gls.findViewById(R.id.cate_gls_bottom_btn));
        // nextStarted returns the intent the pictures screen fired, so the order screen itself is
        // never started.
        Intent order = nextStarted(gls);
        assertEquals(LifeIntentFactory.createCateSubmitOrderIntent().getAction(), order.getAction());
        // The intent carries the int extra 2 and the package bean, whose id and shop name must
        // match the row that was tapped.
        assertEquals(2, order.getIntExtra("ACT_INT_EXTRAS_KEY", 0));
        LifeWarepagItemBean bean = (LifeWarepagItemBean) order.getSerializableExtra("ACT_BEAN_EXTRAS_KEY");
        assertEquals(5002, bean.getId());
        assertEquals("蜀香老灶火锅", bean.getSerName());

        // a likes page that fails ends the pull instead of spinning on
        LifeStubServer.stop();
        PullToRefreshListView pull = goods.findViewById(R.id.life_cate_ticket_details_pulllist);
        pullUp(pull);
        waitFor("pull ended", () -> pull.getState() == PullToRefreshBase.State.RESET);
    }

    @Test
    public void favouriteThePackageThenUndoIt() {
        login();
        LifeCateTicketDetailsActivity goods = openPackage("蜀香老灶火锅单人套餐");
        ImageView icon = goods.findViewById(R.id.life_detail_titlebar_collect_icon);
        click(icon);
        waitFor("favourite", () -> iconOf(icon) == R.mipmap.nav_icon_collect_sle);
        // The server's favourites are printed as a list of package names, so exactly one favourite
        // exists.
        assertEquals("[蜀香老灶火锅单人套餐]", serverFavourites().toString());

        // A second screen opened with the same intent takes its icon state from the server, not
        // from the first screen.
        LifeCateTicketDetailsActivity again = start(LifeCateTicketDetailsActivity.class, goods.getIntent()).get();
        ImageView againIcon = again.findViewById(R.id.life_detail_titlebar_collect_icon);
        waitFor("details", () -> iconOf(againIcon) == R.mipmap.nav_icon_collect_sle);
        click(againIcon);
        // The unselected icon is a drawable resource and the selected one a mipmap, and iconOf is
        // compared against each.
        waitFor("undone", () -> iconOf(againIcon) == R.drawable.nav_icon_collect_nor);
        assertEquals("[]", serverFavourites().toString());
    }
}
