/*
 * Drives the launched app's Mine tab under Robolectric and checks what the tab shows and which
 * screens its clicks start. The first test goes from logged out to logged in and back out through
 * the setting screen. The second logs in before launch, so the tab opens logged in; it checks the
 * intent each row starts, then the title bar's visibility as the scroll view moves. The third
 * posts scan results on the EventBus and checks the toasts and the points list. Each click's
 * intent is taken from home's shadow with getNextStartedActivity, which removes it from the queue,
 * so each click is matched by exactly one read.
 */
package com.dk.life.module.mine.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dk.frame.even.EventBus;
import com.dk.life.module.common.LifeIntentFactory;
import com.dk.life.module.common.bean.RspPointsRecodeBean;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.mine.MineTestCase;
import com.dk.life.module.mine.R;
import com.dk.life.module.mine.activity.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.com.dk.mode.zxing.event.ScanResultEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineFragmentTest extends MineTestCase {

    @Test
    public void loginAndLogoutRefreshTheHeader() {
        Activity home = launchApp().get();
        openMineTab(home);
        // The hint is read from the string resources rather than written out, so this check
        // follows the app's own text.
        waitFor("logged out", () -> home.getString(R.string.hit_login_txt).equals(text(home, R.id.mine_login_txt)));
        assertEquals(View.GONE, home.findViewById(R.id.mine_login_sub_txt).getVisibility());
        for (int id : new int[]{R.id.mine_head_userinfo_ly, R.id.mine_order_title_ly, R.id.mine_pay_name_ly,
                R.id.mine_use_name_ly, R.id.mine_afterservices_ly, R.id.mine_source_ly, R.id.mine_setupshop_ly}) {
            click(home.findViewById(id));                            // these need an account
            // The intent is taken off the queue here, so each pass of the loop reads only the
            // intent its own click started.
            assertEquals(LifeIntentFactory.loginAction, shadowOf(home).getNextStartedActivity().getAction());
        }
        login();                                                     // posts LifeEbLogin
        // The id line is the tip resource, two spaces, then the account id that login() signs
        // into.
        assertEquals("体验用户", text(home, R.id.mine_login_txt));
        assertEquals(home.getString(R.string.login_id_tip_txt) + "  10001", text(home, R.id.mine_login_sub_txt));

        click(home.findViewById(R.id.mine_setting_icon));            // logout: login opens, the host ends
        // From here the clicks act on the returned setting activity, not on home.
        Activity setting = follow(home, LifeSettingActivity.class);
        click(setting.findViewById(R.id.mine_setting_exit_ly));
        // The exit row only opens a confirm dialog; clicking its right button is what logs out.
        click(dialogOf(setting).findViewById(com.dk.life.module.common.R.id.life_dialog_right_btn));
        waitFor("logged out", setting::isFinishing);
        // The login intent is read from home's queue, so it is home that starts login once the
        // logout is confirmed.
        assertEquals(LifeIntentFactory.loginAction, shadowOf(home).getNextStartedActivity().getAction());
        assertTrue(home.isFinishing());
    }

    @Test
    public void rowsOpenTheirScreensAndTheTitleFadesIn() {
        login();
        Activity home = launchApp().get();
        openMineTab(home);
        // The order matters: each started intent must carry its row's index as ACT_INT_EXTRAS_KEY,
        // 0 for the order title through 3 for after-sales; -1 is only the default when the extra
        // is missing, so a row that sets none fails.
        int[] orders = {R.id.mine_order_title_ly, R.id.mine_pay_name_ly, R.id.mine_use_name_ly, R.id.mine_afterservices_ly};
        for (int i = 0; i < orders.length; i++) {
            click(home.findViewById(orders[i]));
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(LifeIntentFactory.mineOrderAction, intent.getAction());
            assertEquals(i, intent.getIntExtra("ACT_INT_EXTRAS_KEY", -1));
        }
        // Each row is paired with the activity it must start, matched against the class name of
        // the intent's component.
        Object[][] rows = {{R.id.mine_head_userinfo_ly, LifePersonalnfoActivity.class},
                {R.id.mine_collection_ly, LifeMineStowActivity.class}, {R.id.mine_burse_ly, LifeBurseActivity.class},
                {R.id.mine_source_ly, LifeMineCritiqueActivity.class}, {R.id.mine_setupshop_ly, LifeSetupShopActivity.class},
                {R.id.mine_service_center_ly, LifeServiceCenterActivity.class}, {R.id.mine_about_ly, LifeAboutActivity.class},
                {R.id.mine_setting_icon, LifeSettingActivity.class}};
        for (Object[] row : rows) {
            click(home.findViewById((Integer) row[0]));
            assertEquals(((Class<?>) row[1]).getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        click(home.findViewById(R.id.mine_invite_fired_ly));
        // The invite row is checked by action only, against the action of a freshly built
        // createShareInIntent().
        assertEquals(LifeIntentFactory.createShareInIntent().getAction(), shadowOf(home).getNextStartedActivity().getAction());

        settle();                                                    // laid out: the header has its height
        View title = home.findViewById(R.id.mine_titlebar_name);
        // Integer arithmetic: a 300 px header gives 200, so scrollY 200 shows the title and 199
        // hides it again.
        int shown = home.findViewById(R.id.mine_head_userinfo_ly).getHeight() * 2 / 3;
        assertEquals(View.INVISIBLE, title.getVisibility());
        // The visibility is asserted straight after scrollTo, so the switch must happen inside
        // scrollTo's scroll callback and not on a later frame.
        home.findViewById(R.id.mine_scrollview).scrollTo(0, shown);
        assertEquals(View.VISIBLE, title.getVisibility());
        home.findViewById(R.id.mine_scrollview).scrollTo(0, shown - 1);
        assertEquals(View.INVISIBLE, title.getVisibility());
    }

    @Test
    public void aScannedTicketIsConfirmed() {
        login();
        // The paid ticket is made before launch, so it already exists when its code is scanned
        // below.
        String code = paidTicket(5001);
        Activity home = launchApp().get();
        openMineTab(home);
        EventBus.getInstance().post(new ScanResultEvent("no-order-here"));
        // This toast is asserted right after post, so a code with no order must be handled before
        // post returns.
        assertEquals("此二维码未识别到有订单信息！", ShadowToast.getTextOfLatestToast());
        EventBus.getInstance().post(new ScanResultEvent(code));
        // Unlike the miss above, confirmation is waited for, so it may finish after post returns.
        waitFor("confirmed", () -> "已成功确认套餐的使用".equals(ShadowToast.getTextOfLatestToast()));
        // The callback is handed to getPointsList and call() returns what it delivers: page 1, at
        // most 10 records.
        RspPointsRecodeBean points = this.<RspPointsRecodeBean>call(cb -> LifeApi.getInstance().getPointsList(context(), 1, 10, cb));
        assertEquals("消费奖励", points.getList().get(0).getName());   // the used ticket earned points
    }
}
