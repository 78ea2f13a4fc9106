/*
 * Checks LifeUserManager's session handling against the server. Logging out from settings clears
 * the local token and ends it on the server. The startup token check logs the user out once
 * another login has dropped the token. restart clears the manager's static instance by reflection,
 * so the next getInstance reads the stored user as a new process would. check runs
 * doCheckUserStatus and returns the listener calls it received as one string.
 */
package com.dk.life.module.common.user;

import android.app.Activity;
import android.content.Intent;

import com.dk.life.module.common.LifeIntentFactory;
import com.dk.life.module.common.user.bean.eUserStatus;
import com.dk.life.module.login.LoginTestCase;
import com.dk.life.module.mine.R;
import com.dk.life.module.mine.activity.LifeSettingActivity;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LifeUserManagerTest extends LoginTestCase {

    @Test
    public void logoutFromSettingsDropsTheTokenOnBothSides() throws Exception {
        logIn(TEL, "123456");
        // The token is kept so its server-side status can still be checked after logout.
        String token = token();
        Activity home = launchApp().get();
        openMineTab(home);
        waitFor("mine tab", () -> home.findViewById(R.id.mine_setting_icon) != null);
        click(home.findViewById(R.id.mine_setting_icon));
        LifeSettingActivity settings = follow(home, LifeSettingActivity.class);
        click(settings.findViewById(R.id.mine_setting_exit_ly));
        // The exit item asks for confirmation in a dialog, and the right button confirms.
        click(dialogOf(settings).findViewById(R.id.life_dialog_right_btn)); // "sure"
        // Both must hold: the settings screen has closed and the stored token is gone.
        waitFor("logged out", () -> settings.isFinishing() && token() == null);

        // After logout the server reports status 0 for the old token; the second test sees 1 while
        // a token is live.
        assertEquals(0, tokenStatus(token));
        assertEquals(eUserStatus.NOLOGIN, LifeUserManager.getInstance().getUserState(context()));
        // the Mine tab hears the logout and asks for login
        assertEquals(LifeIntentFactory.loginAction, shadowOf(home).getNextStartedActivity().getAction());
        // and so does a screen that needs login
        LifeSettingActivity again = start(LifeSettingActivity.class, new Intent(context(), LifeSettingActivity.class)).get();
        // A fresh settings screen with no user sends a login intent instead of opening personal
        // info.
        click(again.findViewById(R.id.mine_individual_info_ly));
        assertEquals(LifeIntentFactory.loginAction, shadowOf(again).getNextStartedActivity().getAction());
    }

    @Test
    public void tokenCheckLogsOutATokenTheServerNoLongerKnows() throws Exception {
        logIn(TEL, "123456");
        String mine = token();
        // another device logs in as the app does (kick 0): both sessions stay
        api("account/login", "account", TEL, "password", "123456", "loginFrom", "1", "kick", "0");
        assertEquals(1, tokenStatus(mine));

        // next start: the stored token is checked with the server and holds
        restart();
        // After a restart the stored token is present but not yet verified, so the state is
        // OFFLINE until the check answers.
        assertEquals(eUserStatus.OFFLINE, LifeUserManager.getInstance().getUserState(context()));
        // onSyncStart comes first, then one outcome; check stops waiting at the second call.
        assertEquals("onSyncStart onLoggedIn", check());
        assertEquals(eUserStatus.ONLINE, LifeUserManager.getInstance().getUserState(context()));

        // another device logs in with kick 1, which drops this device's token
        api("account/login", "account", TEL, "password", "123456", "loginFrom", "1", "kick", "1");
        restart();
        // The check reports onNotLogin and clears the stored token.
        assertEquals("onSyncStart onNotLogin", check());
        assertNull(token());
        restart();
        // A further restart shows the logout persisted: with no stored token the state is NOLOGIN
        // without any check.
        assertEquals(eUserStatus.NOLOGIN, LifeUserManager.getInstance().getUserState(context()));
    }

    /** A new process: the user manager reads the stored user again. */
    private void restart() throws Exception {
        Field f = LifeUserManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        // For a static field the instance argument is null; the value null leaves the singleton to
        // be built anew.
        f.set(null, null);
    }

    /** Runs the user status check; answers the listener's calls. */
    private String check() {
        List<String> calls = new ArrayList<>();
        LifeUserManager.getInstance().doCheckUserStatus(context(), new LoginStatusListener() {
            public void onSyncStart() {
                calls.add("onSyncStart");
            }

            public void onNotLogin() {
                calls.add("onNotLogin");
            }

            public void onLoggedIn() {
                calls.add("onLoggedIn");
            }

            public void onTokenValid() {
                calls.add("onTokenValid");
            }
        });
        // Done at two calls, or at a single call that is not onSyncStart, which covers an outcome
        // reported without a sync start.
        waitFor("check", () -> calls.size() > 1 || (calls.size() == 1 && !calls.get(0).equals("onSyncStart")));
        return String.join(" ", calls);
    }
}
