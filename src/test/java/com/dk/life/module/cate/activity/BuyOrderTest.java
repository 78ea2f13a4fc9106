/*
 * Walks the food shop's buying flow from LifeCateDetailsActivity through LifeSubmitOrderActivity
 * to LifePayActivity, with login, follow and submit from BuyTestCase. One test fills the cart with
 * two kinds of goods and checks the order's lines, totals and masked phone. It then applies a
 * coupon code, pays, and checks that the shop's cart is gone. The other opens a package's details,
 * buys it with a cleared count, and checks the paid price.
 */
package com.dk.life.module.cate.activity;

import android.view.*;
import android.widget.*;

import com.dk.life.module.common.LifeIntentFactory;
import com.dk.life.module.common.R;
import com.dk.life.module.common.activity.*;
import com.dk.life.module.common.bean.*;

import org.junit.Test;

import static org.junit.Assert.*;

public class BuyOrderTest extends BuyTestCase {

    /** The "join" button of the shop's goods row with this name, or null. */
    private static View joinButton(View v, String name) {
        // A goods row is recognised by its layout id and its name text; the search is depth-first
        // and returns the first match's join button.
        if (v.getId() == R.id.life_cate_pag_item_ly
                && name.equals(((TextView) v.findViewById(R.id.life_cate_pag_item_name)).getText().toString())) {
            return v.findViewById(R.id.life_cate_pag_item_btn);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View b = joinButton(((ViewGroup) v).getChildAt(i), name);
                if (b != null) return b;
            }
        }
        return null;
    }

    private static String row(ListView list, int i, int id) {
        // getView is asked for position i directly, so this only holds for a list with no header
        // views.
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
    }

    private LifeCateDetailsActivity openShop() {
        // Only the id and name are set on the bean passed to the shop screen under
        // ACT_BEAN_EXTRAS_KEY.
        LifeSfDetailsBean sf = new LifeSfDetailsBean();
        sf.setId(SHOP);
        sf.setName(SHOP_NAME);
        return start(LifeCateDetailsActivity.class,
                LifeIntentFactory.createCateDetailsIntent().putExtra("ACT_BEAN_EXTRAS_KEY", sf)).get();
    }

    @Test
    public void submitsTheShopCartWithACoupon() {
        loginWithTradePassword();
        LifeCateDetailsActivity shop = openShop();
        View root = shop.getWindow().getDecorView();
        // Goods rows arrive asynchronously; the drinks row is waited for and the signature dish
        // row is then used without a wait.
        waitFor("goods rows", () -> joinButton(root, "饮品") != null);
        click(joinButton(root, "招牌菜"));
        click(joinButton(root, "招牌菜"));
        click(joinButton(root, "饮品"));
        // Two signature dishes and one drink make a cart count of 3.
        assertEquals("3", text(shop, R.id.life_shopping_cart_cnt_txt));
        click(shop.findViewById(R.id.life_shopping_cart_btn));
        LifeSubmitOrderActivity order = follow(shop, LifeSubmitOrderActivity.class);

        // the cart's goods with counts and prices, the total, the masked phone
        ListView goods = order.findViewById(R.id.cate_submit_order_single_list);
        // The two kinds of goods give two order lines, the repeated one shown as x2.
        assertEquals(2, goods.getAdapter().getCount());
        assertEquals("招牌菜", row(goods, 0, R.id.cate_submit_order_single_item_name));
        assertEquals("x2", row(goods, 0, R.id.cate_submit_order_single_item_cnt));
        assertEquals("¥12.5", row(goods, 0, R.id.cate_submit_order_single_item_price));
        assertEquals("x1", row(goods, 1, R.id.cate_submit_order_single_item_cnt));
        assertEquals(SHOP_NAME, text(order, R.id.cate_submit_order_single_name));
        assertEquals("¥50.0", text(order, R.id.cate_submit_order_single_total_price));
        // Before any coupon the price to pay equals the total.
        assertEquals("¥50.0", text(order, R.id.cate_submit_order_fact_price));
        // The account phone keeps its first three and last four digits.
        assertEquals("139****0001", text(order, R.id.cate_submit_order_account_txt));

        // a coupon (its row is hidden, its screen still works) comes off the price
        click(order.findViewById(R.id.cate_submit_order_dis_ly));
        LifeUsePreTicketActivity coupon = follow(order, LifeUsePreTicketActivity.class);
        ((TextView) coupon.findViewById(R.id.life_use_preticket_edit)).setText("LIFE2026");
        click(coupon.findViewById(R.id.life_use_preticket_use_btn));
        // The coupon screen finishes once the code is accepted. Only then does the price to pay
        // drop by ¥10 to ¥40.0 while the total stays ¥50.0.
        waitFor("coupon", coupon::isFinishing);
        assertEquals("¥40.0", text(order, R.id.cate_submit_order_fact_price));
        assertEquals("¥50.0", text(order, R.id.cate_submit_order_single_total_price));

        // the server's order, with its total, goes to the pay screen
        LifePayActivity pay = submit(order);
        assertEquals(SHOP_NAME, text(pay, R.id.life_pay_name));
        // The pay screen shows the discounted price, not the ¥50.0 total.
        assertEquals("¥40.0", text(pay, R.id.life_pay_price));
        // the shop's cart is emptied after the order
        assertEquals(View.GONE, shop.findViewById(R.id.life_shoppingcart_act_ly).getVisibility());
    }

    @Test
    public void buysAPackageFromItsDetails() {
        loginWithTradePassword();
        LifeCateDetailsActivity shop = openShop();
        View root = shop.getWindow().getDecorView();
        waitFor("package rows", () -> joinButton(root, "潮汕牛肉火锅单人套餐") != null);
        // Clicking the package row itself, not its join button, opens the package's details
        // screen.
        click(ShopScreens.rowOf(root, R.id.life_cate_pag_item_ly, "潮汕牛肉火锅单人套餐"));
        LifeCateTicketDetailsActivity goods = follow(shop, LifeCateTicketDetailsActivity.class);
        click(goods.findViewById(R.id.life_details_pay_btn));
        LifeSubmitOrderActivity order = follow(goods, LifeSubmitOrderActivity.class);
        // a cleared count reads as one, for the buttons and for the order
        ((TextView) order.findViewById(R.id.cate_submit_order_cnt)).setText("");
        // The decrement is pressed on the emptied count field.
        click(order.findViewById(R.id.cate_submit_order_dec_btn));
        LifePayActivity pay = submit(order);
        assertEquals(SHOP_NAME, text(pay, R.id.life_pay_name));
        assertEquals("¥21.4", text(pay, R.id.life_pay_price));
    }
}
