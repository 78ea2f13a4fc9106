/*
 * Exercises the settings screen in three parts. Cache clearing goes through its confirm dialog.
 * The Wi-Fi-only pictures switch is observed through LifeFavoriteListItemBean.getIconUrl. The push
 * and sound switches sit on the reminder screen. Reopening both screens at the end checks that the
 * switch states were stored rather than held only by the first activity instances.
 */
package com.dk.life.module.mine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dk.communal.utils.ImageHelper;
import com.dk.frame.utils.FileUtils;
import com.dk.life.module.common.bean.LifeFavoriteListItemBean;
import com.dk.life.module.mine.MineTestCase;
import com.dk.life.module.mine.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LifeSettingActivityTest extends MineTestCase {

    @Test
    public void cacheClearedAndSwitchesKept() {
        Activity home = launchApp().get();                           // its pictures fill the image cache
        File cache = new File(ImageHelper.getInstance().getCachePath());
        // Waits for the cache folder to fill; otherwise the size label could already read 0KB
        // before anything is cleared.
        waitFor("pictures cached", () -> FileUtils.getFolderSize(cache) > 0);
        openMineTab(home);
        click(home.findViewById(R.id.mine_setting_icon));
        Activity setting = follow(home, LifeSettingActivity.class);
        assertNotEquals("0KB", text(setting, R.id.mine_clear_buffer_txt_size));
        // The file list is taken before clearing so that each file can be checked as deleted.
        File[] pictures = cache.listFiles();
        click(setting.findViewById(R.id.mine_clear_buffer_ly));
        // The dialog's right button confirms, and the size label is updated by the time the click
        // returns.
        click(dialogOf(setting).findViewById(com.dk.life.module.common.R.id.life_dialog_right_btn));
        assertEquals("0KB", text(setting, R.id.mine_clear_buffer_txt_size));
        for (File f : pictures) assertFalse(f.exists());

        // pictures on Wi-Fi only: off Wi-Fi the beans then give none
        click(setting.findViewById(R.id.mine_wifi_show_pic_switch));
        LifeFavoriteListItemBean bean = new LifeFavoriteListItemBean();
        bean.setCoverImgUrl("small.png");
        bean.setCoverBigImgUrl("big.png");
        // Off Wi-Fi the bean gives no URL at all.
        assertNull(bean.getIconUrl(setting));
        // A connected Wi-Fi network makes the same bean return the big cover URL.
        shadowOf((ConnectivityManager) setting.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("big.png", bean.getIconUrl(setting));

        click(setting.findViewById(R.id.mine_remid_setting_ly));
        Activity remind = follow(setting, LifeRemindSettingActivity.class);
        click(remind.findViewById(R.id.mine_remind_push_switch));
        click(remind.findViewById(R.id.mine_remind_audio_switch));
        // Push is clicked once and ends on; sound is clicked twice and ends off.
        click(remind.findViewById(R.id.mine_remind_audio_switch));

        // kept when the screens open again
        assertTrue(start(LifeSettingActivity.class, new Intent()).get().findViewById(R.id.mine_wifi_show_pic_switch).isSelected());
        Activity remind2 = start(LifeRemindSettingActivity.class, new Intent()).get();
        assertTrue(remind2.findViewById(R.id.mine_remind_push_switch).isSelected());
        assertFalse(remind2.findViewById(R.id.mine_remind_audio_switch).isSelected());
    }
}
