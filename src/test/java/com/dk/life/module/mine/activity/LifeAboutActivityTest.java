/*
 * Checks the about screen's version label and its update check against the latest version that the
 * stub server reports. When the current version is reported, there is no new-version tip and the
 * update button only shows a toast. After the stub reports a higher version, a fresh screen shows
 * the tip and the button opens the upgrade dialog.
 */
package com.dk.life.module.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dk.life.module.common.network.RequestHelper;
import com.dk.life.module.common.upgrade.UpgradeManager;
import com.dk.life.module.mine.MineTestCase;
import com.dk.life.module.mine.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import life.stub.LifeStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LifeAboutActivityTest extends MineTestCase {

    @Test
    public void versionAndUpdateCheck() {
        // Reporting the app's own version means the check finds nothing newer.
        LifeStubServer.setLatestVersion(RequestHelper.getAppVersion(context()), 0);   // nothing newer
        Activity home = launchApp().get();
        openMineTab(home);
        click(home.findViewById(R.id.mine_about_ly));
        Activity about = follow(home, LifeAboutActivity.class);
        assertEquals("V" + RequestHelper.getAppVersion(about), text(about, R.id.life_about_ver));
        assertEquals(View.GONE, about.findViewById(R.id.life_about_new_tip).getVisibility());
        click(about.findViewById(R.id.life_about_update));
        assertEquals(about.getString(R.string.life_verinfo_hasnsew_tip), ShadowToast.getTextOfLatestToast());

        // The second screen's check would be dropped if the first were still pending, so this
        // waits for UpgradeManager to go idle.
        waitFor("the first checks answered", () -> !checking());
        LifeStubServer.setLatestVersion("99.0", 0);                  // newer: tip, then the upgrade dialog
        Activity about2 = start(LifeAboutActivity.class, new Intent()).get();
        waitFor("newer version", () -> about2.findViewById(R.id.life_about_new_tip).getVisibility() == View.VISIBLE);
        click(about2.findViewById(R.id.life_about_update));
        // Compared by simple class name, not by type.
        assertEquals("UpgradeDialog", dialogOf(about2).getClass().getSimpleName());
        assertTrue(dialogOf(about2).isShowing());
    }

    /** UpgradeManager asks once at a time: a check still under way swallows the next one. */
    private static boolean checking() {
        try {
            // Reads the private requesting flag by reflection; if the field is renamed, the test
            // fails with an AssertionError.
            java.lang.reflect.Field f = UpgradeManager.class.getDeclaredField("requesting");
            f.setAccessible(true);
            return f.getBoolean(UpgradeManager.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
