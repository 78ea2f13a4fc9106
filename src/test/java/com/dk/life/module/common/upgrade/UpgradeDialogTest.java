/*
 * Launches the app so HomeActivity runs the version check, then drives the resulting UpgradeDialog
 * against LifeStubServer through download, retry, forced and no-update cases. awaitDialog waits
 * for the latest dialog to be an UpgradeDialog and returns it while it is showing. The tests read
 * the dialog's fields directly (buttons, progress views, versionInfo). sameVersionShowsNoDialog
 * reads UpgradeManager's private requesting flag by reflection to learn when the check has
 * answered.
 */
package com.dk.life.module.common.upgrade;

import android.content.Intent;
import android.view.View;

import com.dk.activity.HomeActivity;
import com.dk.frame.even.EventBus;
import com.dk.life.AppTestCase;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;

import life.stub.LifeStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The upgrade check HomeActivity starts: LifeApi.checkVersion, UpgradeManager, UpgradeDialog. */
public class UpgradeDialogTest extends AppTestCase {

    private UpgradeDialog awaitDialog() {
        // The check is asynchronous, so the dialog appears only after the server answers; until
        // then the latest dialog may be another one or none.
        waitFor("the upgrade dialog", () -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        UpgradeDialog dialog = (UpgradeDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void newerVersionDownloadsTheApkWithProgressAndHandsItToTheInstaller() throws Exception {
        HomeActivity home = (HomeActivity) launchApp().get();
        UpgradeDialog dialog = awaitDialog();
        assertTrue(dialog.contentView.getText().toString().contains("1.1.0 新版本"));
        // By default the offer is not forced, so cancel is shown and the progress area stays
        // hidden until a download starts.
        assertEquals(View.VISIBLE, dialog.cancelButton.getVisibility());
        assertEquals(View.GONE, dialog.progressLayout.getVisibility());

        // performClick runs synchronously, so the switch to the progress view at 0% is checked
        // before any bytes arrive.
        dialog.confirmButton.performClick();
        assertEquals(View.VISIBLE, dialog.progressLayout.getVisibility());
        assertEquals("0%", dialog.progressText.getText().toString());
        assertEquals(View.GONE, dialog.confirmButton.getVisibility());

        // The download ends by starting the install intent, so its arrival marks the file as
        // complete.
        waitFor("the installer", () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("cn.com.dk.life.fileprovider", install.getData().getAuthority());
        // the file is the one the server offered, whole; progress went to 100 %
        try (ZipFile zip = new ZipFile(new File(dialog.versionInfo.getBean().getApkFile()))) {
            String manifest = new String(zip.getInputStream(zip.getEntry("META-INF/MANIFEST.MF")).readAllBytes(),
                    StandardCharsets.UTF_8);
            assertTrue(manifest.contains("life-1.1.0.apk"));
        }
        assertEquals(100, dialog.progressBar.getProgress());
        assertEquals("100%", dialog.progressText.getText().toString());

        // not forced: "cancel" closes it
        click(dialog.cancelButton);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void failedDownloadOffersARetry() {
        launchApp();
        UpgradeDialog dialog = awaitDialog();
        // Stopping the server before confirming makes the download fail.
        LifeStubServer.stop();
        click(dialog.confirmButton);
        String retry = dialog.getContext().getString(com.dk.life.module.common.R.string.upgrade_dialog_btn_download_failure);
        // On failure the confirm button is relabeled as a retry and shown again. The failure is
        // reported asynchronously, so the test waits on the label.
        waitFor("the retry button", () -> retry.equals(dialog.confirmButton.getText().toString()));
        assertEquals(View.VISIBLE, dialog.confirmButton.getVisibility());
        assertEquals(dialog.getContext().getString(com.dk.life.module.common.R.string.upgrade_dialog_download_failure_retry),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forcedUpdateCannotBeDismissed() {
        // The second argument marks the update as forced, so the dialog hides cancel and ignores
        // Back.
        LifeStubServer.setLatestVersion("2.0", 1);
        ActivityController<?> home = launchApp();
        UpgradeDialog dialog = awaitDialog();
        assertEquals(View.GONE, dialog.cancelButton.getVisibility());
        dialog.onBackPressed();
        // idle lets any dismissal posted by onBackPressed run before the check.
        idle();
        assertTrue(dialog.isShowing());

        // the offer posted through getDefault() reaches HomeActivity (registered through
        // getInstance()) only between onResume and onPause
        home.pause();
        EventBus.getDefault().post(dialog.versionInfo);
        idle();
        // While paused the event is not delivered, so no new dialog appears and the latest dialog
        // is still the same one.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        home.resume();
        EventBus.getDefault().post(dialog.versionInfo);
        idle();
        // After resume the same post reaches HomeActivity, which shows a new dialog instance.
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void sameVersionShowsNoDialog() throws Exception {
        // The server reports the version the app already has, so the check should end without an
        // offer.
        LifeStubServer.setLatestVersion("1.0.0", 0);
        launchApp();
        Field requesting = UpgradeManager.class.getDeclaredField("requesting");
        requesting.setAccessible(true);
        // requesting is true while the check is in flight; once it is false again the answer has
        // been handled. Any access error is rethrown as an assertion failure.
        waitFor("the version check's answer", () -> {
            try {
                return !requesting.getBoolean(UpgradeManager.getInstance());
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // Lets any dialog posted from the answer show before asserting that none did.
        idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        // No version info is kept when there is nothing newer.
        assertNull(UpgradeManager.getInstance().getVersionInfo());
    }
}
