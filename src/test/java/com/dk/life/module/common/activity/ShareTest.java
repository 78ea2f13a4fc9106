/*
 * Runs a shop's share screen against QQ, Qzone, WeChat and Weibo, with their apps absent or
 * present. For each SDK answer it checks whether the screen stays open, shows a toast, reaches a
 * caller's callback, or sends a WeChat request for the shop's page. Install flags are switched on
 * inside the test and reset after it.
 */
package com.dk.life.module.common.activity;

import com.dk.life.module.cate.activity.LifeCateDetailsActivity;
import com.dk.life.module.cate.activity.ShopScreens;
import com.dk.life.module.common.R;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenrorel.module.thirauth.login.callback.IThirAuthCallBack;
import com.zenrorel.module.thirauth.sharein.LifeShareManager;
import com.zenrorel.module.thirauth.sharein.bean.LifeShareBean;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class ShareTest extends ShopScreens {

    @After
    public void uninstall() {
        // Resets both install flags so the next test starts with neither app present, whatever
        // this one switched on.
        WXAPIFactory.setWXAppInstalled(false);
        WeiboShareSDK.setWeiboAppInstalled(false);
    }

    @Test
    public void shareAShopEndsInTheSdksAnswer() {
        LifeCateDetailsActivity shop = openShop("蜀香老灶火锅");
        // Waiting on the address makes sure the shop's details have loaded before sharing, since
        // the WeChat request later carries the shop's name.
        waitFor("shop info", () -> !text(shop, com.dk.life.module.cate.R.id.life_detail_address).isEmpty());
        LifeShareinActivity share = openShare(shop);

        // QQ gives no answer without its app: the screen stays
        click(share.findViewById(R.id.sharein_icon_qq));
        click(share.findViewById(R.id.sharein_icon_qq_quan));
        // no Weibo: said so, the screen stays
        click(share.findViewById(R.id.sharein_icon_sinal));
        String notInstalled = share.getString(com.zenrorel.thirdauth.R.string.weibo_err_weibo_notinstalled);
        waitFor("weibo answer", () -> notInstalled.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(share.isFinishing());
        // a caller's own callback gets QQ's and Qzone's answers (here: cancelled)
        int[] cancels = {0};
        IThirAuthCallBack<Object> callBack = new IThirAuthCallBack<Object>() {
            public void onSuccess(Object result) { }
            public void onStatus(int status) { }
            public void onError(int errCode, String info) { }
            public void onCancel() { cancels[0]++; }
        };
        LifeShareBean bean = new LifeShareBean("蜀香老灶火锅", "", "", 80, 80, "");
        LifeShareManager.getInstance().shareToQQ(share, bean, callBack);
        LifeShareManager.getInstance().shareToQQZone(share, bean, callBack);
        // Each of the two calls cancels once, so the count reaches 2.
        waitFor("both answers", () -> cancels[0] == 2);

        // WeChat there: moments get the shop's page with its name and a thumbnail
        WXAPIFactory.setWXAppInstalled(true);
        // The previous request is kept so the wait below detects a new one by reference rather
        // than by content.
        Object before = WXAPIFactory.getLastReq();
        click(share.findViewById(R.id.sharein_icon_wx_quan));
        waitFor("wechat request", () -> WXAPIFactory.getLastReq() != before);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.getLastReq();
        assertEquals(1, req.scene);
        assertEquals("蜀香老灶火锅", req.message.title);
        assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith("toStorefrontShare.html?storefrontId=1001"));
        assertNotNull(req.message.thumbData);
        // Finishing this screen lets openShare start a fresh one for the Weibo case.
        share.finish();

        // Weibo there, its sign-in cancelled: said so, the screen closes
        WeiboShareSDK.setWeiboAppInstalled(true);
        LifeShareinActivity again = openShare(shop);
        click(again.findViewById(R.id.sharein_icon_sinal));
        // Unlike the not-installed case, a cancelled Weibo sign-in closes the screen.
        waitFor("closed", again::isFinishing);
        assertEquals(again.getString(R.string.sharein_cancel_tip), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Taps the shop's title-bar share icon and returns the share screen that the tap started.
     */
    private LifeShareinActivity openShare(LifeCateDetailsActivity shop) {
        click(shop.findViewById(com.dk.life.module.cate.R.id.life_detail_titlebar_share_icon));
        return follow(shop, LifeShareinActivity.class);
    }
}
