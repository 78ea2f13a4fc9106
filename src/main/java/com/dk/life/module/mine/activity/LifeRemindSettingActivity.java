/*
 * Shows two on/off switches, for push and for audio, as ImageViews whose selected state mirrors
 * flags stored in UserPrefs. initViews reads both flags to set the starting state. Each tap reads
 * the stored flag, flips it, and writes both the view state and the preference, so the stored
 * value decides the new state, not the view.
 */
package com.dk.life.module.mine.activity;

import android.view.View;
import android.widget.ImageView;

import com.dk.communal.activity.BaseActivity;
import com.dk.frame.widget.GeneralToolBar;
import com.dk.life.module.common.prefs.UserPrefs;
import com.dk.life.module.mine.R;

public class LifeRemindSettingActivity extends BaseActivity implements View.OnClickListener{

    private ImageView pushSwitch;
    private ImageView audioSwitch;

    @Override
    public int getLayoutId() {
        return R.layout.mine_remind_setting_ly;
    }

    @Override
    public void initViews(View containerView) {

        /** toolBar */
        GeneralToolBar toolBar = getToolBar();
        toolBar.setTitleTextColor(getResources().getColor(R.color.life_title_txt_color));
        toolBar.getTooBar().setBackgroundColor(getResources().getColor(R.color.life_theme_color));
        toolBar.setLeftBtn(R.mipmap.nav_icon_back_nor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        pushSwitch = (ImageView) containerView.findViewById(R.id.mine_remind_push_switch);
        pushSwitch.setOnClickListener(this);
        audioSwitch = (ImageView) containerView.findViewById(R.id.mine_remind_audio_switch);
        audioSwitch.setOnClickListener(this);

        // 初始化推送和声音开关
        pushSwitch.setSelected(UserPrefs.getInstance().isPushSwitchOn(this));
        // Read again each time initViews runs, so the switches match whatever is stored when the
        // screen opens.
        audioSwitch.setSelected(UserPrefs.getInstance().isAudioSwitchOn(this));
    }

    @Override
    public boolean isToolBarShown() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        return getString(R.string.mine_setting_remind);
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public boolean isProgressShown() {
        return false;
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.life_theme_color);
    }

    /**
     * 点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        if (R.id.mine_remind_push_switch==v.getId()) {
            // The stored flag is read instead of isSelected, so if the view and the preference
            // ever differ, the tap realigns them.
            boolean isPushOn = UserPrefs.getInstance().isPushSwitchOn(this);
            if (isPushOn) {
                pushSwitch.setSelected(false);
                UserPrefs.getInstance().setPushSwitch(this, false);
            } else {
                pushSwitch.setSelected(true);
                UserPrefs.getInstance().setPushSwitch(this, true);
            }
        } else if (R.id.mine_remind_audio_switch==v.getId()) {
            // Handled the same way as the push switch: read the stored flag, then set the view and
            // the preference to the opposite value.
            boolean isAudioOn = UserPrefs.getInstance().isAudioSwitchOn(this);
            if (isAudioOn) {
                audioSwitch.setSelected(false);
                UserPrefs.getInstance().setAudioSwitch(this, false);
            } else {
                audioSwitch.setSelected(true);
                UserPrefs.getInstance().setAudioSwitch(this, true);
            }
        }
    }
}
