package com.dk.life.module.mine.activity;

import com.dk.communal.dialog.LoadingDialog;
import com.dk.frame.dkhttp.JsonCallback;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.common.user.bean.RspUserInfo;
import com.dk.life.module.mine.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class LinkedAccountsTest extends WalletTestCase {

    /** The sign-in stand-ins answer: QQ and Weibo cancelled, WeChat not installed; nothing is linked. */
    @Test
    public void signInAnswersAreShownAndNothingIsLinked() {
        login();
        LifeSecuritySettingActivity security = securityScreen();
        String notLinked = security.getString(R.string.mine_not_bind);
        assertEquals(notLinked, text(security, R.id.mine_bind_third_qq_txt));

        click(security.findViewById(R.id.mine_bind_third_qq_ly));
        waitFor("qq answer", () -> security.getString(R.string.mine_auth_cancel_tip).equals(toast()));
        assertFalse(LoadingDialog.dialog.isShowing());

        click(security.findViewById(R.id.mine_bind_third_wx_ly));
        waitFor("wechat answer", () -> security.getString(R.string.mine_auth_err_tip).equals(toast()));
        assertFalse(LoadingDialog.dialog.isShowing());

        click(security.findViewById(R.id.mine_bind_third_sina_ly));
        waitFor("weibo answer", () -> security.getString(R.string.mine_auth_cancel_tip).equals(toast()));
        assertFalse(LoadingDialog.dialog.isShowing());

        assertEquals(notLinked, text(security, R.id.mine_bind_third_qq_txt));
        assertEquals(notLinked, text(security, R.id.mine_bind_third_wx_txt));
        assertEquals(notLinked, text(security, R.id.mine_bind_third_sina_txt));
        RspUserInfo[] info = {null};
        LifeApi.getInstance().getUserInfo(context(), new JsonCallback<RspUserInfo>() {
            public void onSuccess(int code, RspUserInfo r) {
                info[0] = r;
            }

            public void onFailure(int httpCode, int code, RspUserInfo r, String msg) {
            }

            public void onFinishOff() {
            }
        });
        waitFor("user info", () -> info[0] != null);
        assertEquals(0, info[0].getInfo().getIsBindQq() + info[0].getInfo().getIsBindWx() + info[0].getInfo().getIsBindSina());
    }
}
