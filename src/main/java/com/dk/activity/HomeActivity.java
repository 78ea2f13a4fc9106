/*
 * Hosts the home screen: it starts app-wide modules and locating, jumps to a requested tab, checks
 * for upgrades, and turns a double back press into leaving the app. While in the foreground it
 * listens on the event bus for version-check results. Back presses go first to the fragment
 * TabManager last showed. Only when that fragment does not handle the key does the exit logic run.
 */
package com.dk.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.com.dk.life.R;

import com.dk.communal.TabManager;
import com.dk.communal.activity.BaseActivity;
import com.dk.communal.fragment.BaseFragment;
import com.dk.frame.even.EventBus;
import com.dk.frame.module.ModuleManager;
import com.dk.life.module.common.LifeLocationManager;
import com.dk.life.module.common.upgrade.UpgradeManager;
import com.dk.life.module.common.upgrade.bean.RspVersionCheckBean;
import com.zenrorel.crypto.log.AppLogger;

import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends BaseActivity {
    /**
     * Counts unhandled back presses. It is 1 after the first press, and is reset to 0 by a
     * 3-second timer or by the exit press.
     */
    private int exitPressCount;
    private Toast exitToast;
    private FrameLayout frameContainer;

    @Override
    public boolean isToolBarShown() {
        return false;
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


    @Override
    public int getLayoutId() {
        return R.layout.home_activity;
    }

    @Override
    public void initViews(View containerView) {

        // Module start-up failures are printed and swallowed, so the home screen still builds.
        try {
            ModuleManager.getInstance().onAppStartInit(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The extra names a tab id; -1, the default when it is absent, keeps the current tab.
        // switchTab ignores ids it has no tab for, and calls made before initTab has bound an
        // activity.
        int toTab = getIntent().getIntExtra("HOME_EXTRAS_TYPE", -1);
        if (toTab != -1) {
            TabManager.getInstance().switchTab(toTab);
        }

        // setFitsSystemWindows exists only from API 14, hence the guard.
        if (Build.VERSION.SDK_INT >= 14) {
            containerView.setFitsSystemWindows(false);
        }
        frameContainer = (FrameLayout) containerView.findViewById(R.id.frame_container);
    }

    /**
     * Arrives only while registered, between onResume and onPause. The result is logged and handed
     * to UpgradeManager, which builds the dialog on this activity.
     */
    public void onEventMainThread(RspVersionCheckBean event) {
        AppLogger.logEvent("life_up", "RspVersionCheckBean");
        UpgradeManager.getInstance().showUpdateDialog(this, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getInstance().register(this);
        // Locating is paused on every resume unless the location manager reports status 3.
        if (3 != LifeLocationManager.getInstance().getStatus()) {
            LifeLocationManager.getInstance().pauseLocation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UpgradeManager.getInstance().clearVersionInfo();
        LifeLocationManager.getInstance().resumeLocation();
        LifeLocationManager.getInstance().stopLocation();
        ModuleManager.getInstance().onAppExit(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getInstance().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locating starts with the home screen, which pauses, resumes and stops it.
        LifeLocationManager.getInstance().startLocation();
        // Defers the version check to a later pass of the UI message queue. frameContainer is
        // assigned only in initViews, so that must have run by now or post throws
        // NullPointerException.
        frameContainer.post(new Runnable() {
            @Override
            public void run() {
                UpgradeManager.getInstance().checkVersion(HomeActivity.this);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always reported as handled, whether the fragment, the toast or the exit
        // took it; other keys go to the superclass.
        boolean ret = true;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            boolean isProcessed = false;
            BaseFragment lastFragment = TabManager.getInstance().getLastFragment();
            if (null != lastFragment) {
                isProcessed = lastFragment.onKeyDown(keyCode, event);
            }
            // Example: a press at 0 s shows the toast (count 1), and a press at 1 s exits (count
            // 2). If the second press comes after 3 s, the timer has already reset the count, so
            // the toast is only shown again.
            if (!isProcessed) {
                exitPressCount++;
                if (1 == exitPressCount) {
                    exitToast = Toast.makeText(this, getString(R.string.repress_exit)
                            + getString(R.string.life_app_name), Toast.LENGTH_LONG);
                    exitToast.setGravity(Gravity.CENTER, 0, 0);
                    exitToast.show();
                    Timer timer = new Timer();
                    // Each first press creates a new Timer, whose background thread sets
                    // exitPressCount back to 0 after 3000 ms.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            exitPressCount = 0;
                        }
                    }, 3000);
                } else if (2 == exitPressCount) {
                    if (null != exitToast) {
                        exitToast.cancel();
                        exitToast = null;
                    }
                    exitPressCount = 0;
                    // The toast is cancelled first so it does not outlive the exit. The task is
                    // then sent to the background, and this activity is finished.
                    moveTaskToBack(true);
                    finish();
                }
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 系统变化通知
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


}
