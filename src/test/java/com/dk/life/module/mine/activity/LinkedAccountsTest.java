/*
 * Drives the security screen as a logged-in user and taps each third-party link row in turn. After
 * each tap it checks the toast that ends the sign-in attempt. It then confirms that neither the
 * screen nor the server reports a linked account. Login, navigation, toast reading and the
 * server-side user lookup come from WalletTestCase.
 */
package com.dk.life.module.mine.activity;

import com.dk.communal.dialog.LoadingDialog;
import com.dk.life.module.common.user.bean.UserInfo;
import com.dk.life.module.mine.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
        // A null LoadingDialog.dialog shows that the failed sign-in left no progress dialog open,
        // and each attempt is followed by the same check.
        assertNull(LoadingDialog.dialog);

        click(security.findViewById(R.id.mine_bind_third_wx_ly));
        waitFor("wechat answer", () -> security.getString(R.string.mine_auth_err_tip).equals(toast()));
        assertNull(LoadingDialog.dialog);

        click(security.findViewById(R.id.mine_bind_third_sina_ly));
        waitFor("weibo answer", () -> security.getString(R.string.mine_auth_cancel_tip).equals(toast()));
        assertNull(LoadingDialog.dialog);

        // The row texts are checked again after all three attempts, because a late answer could
        // still relabel a row once its toast has shown.
        assertEquals(notLinked, text(security, R.id.mine_bind_third_qq_txt));
        assertEquals(notLinked, text(security, R.id.mine_bind_third_wx_txt));
        assertEquals(notLinked, text(security, R.id.mine_bind_third_sina_txt));
        UserInfo user = serverUser();
        // The flags come from serverUser, a fresh request, so this checks what the server holds
        // rather than the user cached on the device.
        assertEquals(0, user.getIsBindQq() + user.getIsBindWx() + user.getIsBindSina());
    }
}
