package com.dk.life.module.mine.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dk.frame.even.EventBus;
import com.dk.life.module.common.LifeIntentFactory;
import com.dk.life.module.common.bean.RspPointsRecodeBean;
import com.dk.life.module.common.dialog.TipDialog;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.mine.MineTestCase;
import com.dk.life.module.mine.R;
import com.dk.life.module.mine.activity.LifeAboutActivity;
import com.dk.life.module.mine.activity.LifeBurseActivity;
import com.dk.life.module.mine.activity.LifeMineCritiqueActivity;
import com.dk.life.module.mine.activity.LifeMineStowActivity;
import com.dk.life.module.mine.activity.LifePersonalnfoActivity;
import com.dk.life.module.mine.activity.LifeServiceCenterActivity;
import com.dk.life.module.mine.activity.LifeSettingActivity;
import com.dk.life.module.mine.activity.LifeSetupShopActivity;
import com.hankkin.gradationscroll.GradationScrollView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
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
        waitFor("logged-out header", () -> home.getString(R.string.hit_login_txt).equals(text(home, R.id.mine_login_txt)));
        assertEquals(View.GONE, home.findViewById(R.id.mine_login_sub_txt).getVisibility());
        // the header and the rows that need an account ask for login
        for (int id : new int[]{R.id.mine_head_userinfo_ly, R.id.mine_order_title_ly, R.id.mine_pay_name_ly,
                R.id.mine_use_name_ly, R.id.mine_afterservices_ly, R.id.mine_source_ly, R.id.mine_setupshop_ly}) {
            click(home.findViewById(id));
            assertEquals(LifeIntentFactory.loginAction, shadowOf(home).getNextStartedActivity().getAction());
        }

        login();   // the login model posts LifeEbLogin
        assertEquals("体验用户", text(home, R.id.mine_login_txt));
        assertEquals(home.getString(R.string.login_id_tip_txt) + "  10001", text(home, R.id.mine_login_sub_txt));

        // logout from the settings: the tab opens login and ends its host
        click(home.findViewById(R.id.mine_setting_icon));
        Activity setting = follow(home, LifeSettingActivity.class);
        click(setting.findViewById(R.id.mine_setting_exit_ly));
        click(ShadowDialog.getLatestDialog().findViewById(com.dk.life.module.common.R.id.life_dialog_right_btn));
        waitFor("logged out", setting::isFinishing);
        assertEquals(LifeIntentFactory.loginAction, shadowOf(home).getNextStartedActivity().getAction());
        assertTrue(home.isFinishing());
    }

    @Test
    public void rowsOpenTheirScreensAndTheTitleFadesIn() {
        login();
        Activity home = launchApp().get();
        openMineTab(home);
        int[] orderRows = {R.id.mine_order_title_ly, R.id.mine_pay_name_ly, R.id.mine_use_name_ly, R.id.mine_afterservices_ly};
        for (int i = 0; i < orderRows.length; i++) {
            click(home.findViewById(orderRows[i]));
            Intent orders = shadowOf(home).getNextStartedActivity();
            assertEquals(LifeIntentFactory.mineOrderAction, orders.getAction());
            assertEquals(i, orders.getIntExtra("ACT_INT_EXTRAS_KEY", -1));
        }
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
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(LifeIntentFactory.createShareInIntent().getAction(), share.getAction());

        // the title shows once two thirds of the header have scrolled away
        settle();
        GradationScrollView scroll = home.findViewById(R.id.mine_scrollview);
        View title = home.findViewById(R.id.mine_titlebar_name);
        int header = home.findViewById(R.id.mine_head_userinfo_ly).getHeight();
        assertEquals(View.INVISIBLE, title.getVisibility());
        scroll.scrollTo(0, header * 2 / 3);
        assertEquals(View.VISIBLE, title.getVisibility());
        scroll.scrollTo(0, header * 2 / 3 - 1);
        assertEquals(View.INVISIBLE, title.getVisibility());
    }

    @Test
    public void aScannedTicketIsConfirmed() {
        login();
        String code = paidTicket(5001);
        Activity home = launchApp().get();
        openMineTab(home);

        EventBus.getInstance().post(new ScanResultEvent("no-order-here"));
        assertEquals("此二维码未识别到有订单信息！", ShadowToast.getTextOfLatestToast());
        EventBus.getInstance().post(new ScanResultEvent(code));
        waitFor("confirmed", () -> "已成功确认套餐的使用".equals(ShadowToast.getTextOfLatestToast()));
        // the used ticket earned points on the server
        RspPointsRecodeBean points = this.<RspPointsRecodeBean>call(cb -> LifeApi.getInstance().getPointsList(context(), 1, 10, cb));
        assertEquals("消费奖励", points.getList().get(0).getName());
        // a second scan of the same code is refused by the server
        EventBus.getInstance().post(new ScanResultEvent(code));
        waitFor("refused", () -> !"已成功确认套餐的使用".equals(ShadowToast.getTextOfLatestToast()));
    }
}
