/*
 * Builds the settings screen. initViews connects each settings row to one onClick handler,
 * disables the exit row for a logged-out user, sets the wifi-picture switch from the stored
 * preference and shows the image cache size. onClick chooses its action from the clicked view id.
 * The personal info and security rows open their screens only for a logged-in user and otherwise
 * open login. The wifi switch flips the preference in UserPrefs. The clear-cache and exit rows ask
 * for confirmation in a tip dialog first. A confirmed logout posts a LifeEbLogout event and closes
 * the screen whether the server call succeeds or fails.
 */
package com.dk.life.module.mine.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dk.communal.activity.BaseActivity;
import com.dk.communal.dialog.LoadingDialog;
import com.dk.communal.utils.ImageHelper;
import com.dk.frame.dkhttp.JsonCallback;
import com.dk.frame.even.EventBus;
import com.dk.frame.utils.FileUtils;
import com.dk.frame.widget.GeneralToolBar;
import com.dk.life.module.common.LifeIntentFactory;
import com.dk.life.module.common.appevenbus.bean.LifeEbLogout;
import com.dk.life.module.common.dialog.TipDialogHelper;
import com.dk.life.module.common.prefs.UserPrefs;
import com.dk.life.module.common.user.LifeUserManager;
import com.dk.life.module.common.user.bean.eUserStatus;
import com.dk.life.module.mine.R;

import java.io.File;

public class LifeSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shows the image cache size. refreshCacheSize writes it, and a confirmed cache clear sets it
     * back to "0KB".
     */
    private TextView cacheSizeText;
    private ImageView wifiPicSwitch;
    /**
     * Holds this activity so the anonymous dialog and network callbacks inside onClick can use it
     * as a Context.
     */
    private Context   context;

    @Override
    public int getLayoutId() {
        return R.layout.mine_setting_ly;
    }

    @Override
    public void initViews(View view){
        this.context = this;
        GeneralToolBar toolbar = getToolBar();
        toolbar.setTitleTextColor(getResources().getColor(R.color.life_title_txt_color));
        toolbar.getTooBar().setBackgroundColor(getResources().getColor(R.color.life_theme_color));
        toolbar.setLeftBtn(R.mipmap.nav_icon_back_nor, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        RelativeLayout indivInfoLy = (RelativeLayout) view.findViewById(R.id.mine_individual_info_ly);
        indivInfoLy.setOnClickListener(this);
        RelativeLayout remidSettingLy =  (RelativeLayout)view.findViewById(R.id.mine_remid_setting_ly);
        remidSettingLy.setOnClickListener(this);
        RelativeLayout safeLy =  (RelativeLayout)view.findViewById(R.id.mine_safety_setting_ly);
        safeLy.setOnClickListener(this);
        this.wifiPicSwitch =  (ImageView) view.findViewById(R.id.mine_wifi_show_pic_switch);
        this.wifiPicSwitch.setOnClickListener(this);
        RelativeLayout clearBufferLy =  (RelativeLayout)view.findViewById(R.id.mine_clear_buffer_ly);
        clearBufferLy.setOnClickListener(this);
        this.cacheSizeText  =  (TextView)view.findViewById(R.id.mine_clear_buffer_txt_size);
        RelativeLayout exitLy =  (RelativeLayout)view.findViewById(R.id.mine_setting_exit_ly);
        exitLy.setOnClickListener(this);

        // The exit row is disabled only here, from the login state at creation. The state is not
        // checked again while the screen stays open.
        if(eUserStatus.NOLOGIN == LifeUserManager.getInstance().getUserState(this)){
            exitLy.setEnabled(false);
        }

        // The switch starts from the stored preference. onClick also reads that preference, not
        // the view, when it toggles.
        wifiPicSwitch.setSelected(UserPrefs.getInstance().isWifiPicSwitchOn(this));
        refreshCacheSize();
    }

    @Override
    public boolean isToolBarShown() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        return getString(R.string.mine_setting);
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

    private void refreshCacheSize() {
        // Posting through the view runs the size calculation later on the main thread's message
        // queue, and the text is written on that same thread.
        cacheSizeText.post(new Runnable() {
            @Override
            public void run() {
                String dir = ImageHelper.getInstance().getCachePath();
                // An empty cache path means there is no folder to measure, so the screen shows the
                // same "0KB" as for an empty folder.
                if (TextUtils.isEmpty(dir)) {
                    cacheSizeText.setText("0KB");
                } else {
                    File dirFile = new File(dir);
                    long size = FileUtils.getFolderSize(dirFile);
                    // A size of zero is shown as the fixed "0KB" text and is not passed to
                    // formatFileSize.
                    if (0 == size) {
                        cacheSizeText.setText("0KB");
                    } else {
                        String desc = FileUtils.formatFileSize(size);
                        cacheSizeText.setText(desc);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the rows and the switch set in initViews use this activity as their listener, so
        // the view id alone picks the branch.
        int id = view.getId();
        if (R.id.mine_individual_info_ly == id) {
            // Personal info needs a logged-in user. Otherwise the login screen opens on top and
            // this screen stays underneath.
            if(!LifeUserManager.getInstance().isLogin(this)) {
                LifeIntentFactory.startLoginActivity(this);
            }else{
                Intent intent = new Intent(this,LifePersonalnfoActivity.class);
                startActivity(intent);
            }
        } else if (R.id.mine_remid_setting_ly == id) {
            Intent intent = new Intent(this,LifeRemindSettingActivity.class);
            startActivity(intent);
        } else if (R.id.mine_wifi_show_pic_switch == id) {
            // The new state comes from the stored preference, not from the view. A stored true
            // becomes false and a stored false becomes true, and the view is set to match each
            // time.
            boolean sw = UserPrefs.getInstance().isWifiPicSwitchOn(this);
            if(sw){
                wifiPicSwitch.setSelected(false);
                UserPrefs.getInstance().setWifiPicSwitch(this, false);
            }else{
                wifiPicSwitch.setSelected(true);
                UserPrefs.getInstance().setWifiPicSwitch(this, true);
            }
        } else if (R.id.mine_safety_setting_ly == id) {
            if(!LifeUserManager.getInstance().isLogin(this)) {
                LifeIntentFactory.startLoginActivity(this);
            }else {
                Intent intent = new Intent(this, LifeSecuritySettingActivity.class);
                startActivity(intent);
            }
        } else if (R.id.mine_clear_buffer_ly == id) {
            // Clearing happens only in the dialog's positive listener. The negative listener does
            // nothing, so dismissing leaves both the cache and the shown size unchanged.
            TipDialogHelper.createTipDialog(LifeSettingActivity.this,
                    getString(R.string.mine_clear_buffer_txt_tip), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            cacheSizeText.post(new Runnable() {
                                @Override
                                public void run() {
                                    String dir = ImageHelper.getInstance().getCachePath();
                                    // With an empty cache path nothing is deleted, and the shown
                                    // size stays as it was.
                                    if (!TextUtils.isEmpty(dir)) {
                                        FileUtils.deleteFolderFile(dir, false);
                                        cacheSizeText.setText("0KB");
                                    }
                                }
                            });
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    }).show();
        } else if (R.id.mine_setting_exit_ly == id) {
            TipDialogHelper.createTipDialog(LifeSettingActivity.this,
                    getString(R.string.mine_setting_exit_tip), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The loading dialog is shown before the logout request and hidden in
                            // onFinishOff, the callback's final step.
                            LoadingDialog.showLoading(context, context.getString(R.string.mine_setting_exit_ing));
                            LifeUserManager.getInstance().doLogout(context,new JsonCallback<Object>(){
                                @Override
                                public void onSuccess(int i, Object o) {
                                    // Success and failure follow the same path: post the logout
                                    // event, then close the screen. Listeners of LifeEbLogout
                                    // therefore get the event even when the server call fails.
                                    EventBus.getInstance().post(new LifeEbLogout(true));
                                    LifeSettingActivity.this.finish();
                                }

                                @Override
                                public void onFailure(int i, int i2, Object o, String s) {
                                    EventBus.getInstance().post(new LifeEbLogout(true));
                                    LifeSettingActivity.this.finish();
                                }

                                @Override
                                public void onFinishOff() {
                                    LoadingDialog.hideLoading();
                                }
                            });
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    }).show();
        }
    }
}
