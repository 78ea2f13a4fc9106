package com.dk.life.module.mine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dk.communal.utils.ImageHelper;
import com.dk.frame.utils.FileUtils;
import com.dk.life.module.common.bean.LifeFavoriteListItemBean;
import com.dk.life.module.common.prefs.UserPrefs;
import com.dk.life.module.mine.MineTestCase;
import com.dk.life.module.mine.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LifeSettingActivityTest extends MineTestCase {

    @Test
    public void cacheClearedAndSwitchesKept() throws Exception {
        // the home tab's pictures fill the image cache
        Activity home = launchApp().get();
        File cache = new File(ImageHelper.getInstance().getCachePath());
        waitFor("pictures cached", () -> FileUtils.getFolderSize(cache) > 0);
        openMineTab(home);
        click(home.findViewById(R.id.mine_setting_icon));
        Activity setting = follow(home, LifeSettingActivity.class);
        assertNotEquals("0KB", text(setting, R.id.mine_clear_buffer_txt_size));
        File[] pictures = cache.listFiles();
        click(setting.findViewById(R.id.mine_clear_buffer_ly));
        click(ShadowDialog.getLatestDialog().findViewById(com.dk.life.module.common.R.id.life_dialog_right_btn));
        assertEquals("0KB", text(setting, R.id.mine_clear_buffer_txt_size));
        for (File f : pictures) assertFalse(f.exists());

        // pictures on Wi-Fi only: kept, and the list beans then give no picture off Wi-Fi
        click(setting.findViewById(R.id.mine_wifi_show_pic_switch));
        assertTrue(setting.findViewById(R.id.mine_wifi_show_pic_switch).isSelected());
        LifeFavoriteListItemBean bean = new LifeFavoriteListItemBean();
        bean.setCoverImgUrl("small.png");
        bean.setCoverBigImgUrl("big.png");
        assertNull(bean.getIconUrl(setting));
        ConnectivityManager cm = (ConnectivityManager) setting.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("big.png", bean.getIconUrl(setting));

        // the remind switches
        click(setting.findViewById(R.id.mine_remid_setting_ly));
        Activity remind = follow(setting, LifeRemindSettingActivity.class);
        click(remind.findViewById(R.id.mine_remind_push_switch));
        click(remind.findViewById(R.id.mine_remind_audio_switch));
        click(remind.findViewById(R.id.mine_remind_audio_switch));

        // all kept when the screens open again
        Activity setting2 = start(LifeSettingActivity.class, new Intent()).get();
        assertTrue(setting2.findViewById(R.id.mine_wifi_show_pic_switch).isSelected());
        Activity remind2 = start(LifeRemindSettingActivity.class, new Intent()).get();
        assertTrue(remind2.findViewById(R.id.mine_remind_push_switch).isSelected());
        assertFalse(remind2.findViewById(R.id.mine_remind_audio_switch).isSelected());
        assertTrue(UserPrefs.getInstance().isPushSwitchOn(remind2));
    }
}
