/*
 * Shows a transaction password menu with two rows, each starting LifeTradeSettingActivity. The
 * rows differ only in the int extra they put under "ACT_INT_EXTRAS_KEY": 2 for the modify row and
 * 3 for the reset row. The toolbar takes the theme colours, and its back button closes the screen.
 */
package com.dk.life.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.dk.communal.activity.BaseActivity;
import com.dk.frame.widget.GeneralToolBar;
import com.dk.life.module.mine.R;

/**
 * @描述: 交易密码管理.
 */

public class LifeTradeManageActivity extends BaseActivity {

    private Context context;       //上下文对象
    private boolean isActive;     //activity是否处于活动状态
    private GeneralToolBar toolbar;//绘制的toolbar
    private RelativeLayout resetPasswordLayout;   //重置密码
    private RelativeLayout modifyPasswordLayout;  //修改密码

    @Override
    public int getLayoutId() {
        return R.layout.activity_trade_manage_ly;
    }

    @Override
    public void initViews(View containerView) {
        isActive = true;
        context = this;
        toolbar = getToolBar();
        toolbar.setTitleTextColor(getResources().getColor(R.color.life_title_txt_color));
        toolbar.getTooBar().setBackgroundColor(getResources().getColor(R.color.life_theme_color));
        toolbar.setLeftBtn(R.mipmap.nav_icon_back_nor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //界面初始化
        modifyPasswordLayout = (RelativeLayout) containerView.findViewById(R.id.trade_manage_mdy_ly);
        // The modify row passes 2 under the key, the only data sent to the settings screen.
        modifyPasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LifeTradeManageActivity.this, LifeTradeSettingActivity.class);
                intent.putExtra("ACT_INT_EXTRAS_KEY", 2);
                startActivity(intent);
            }
        });
        resetPasswordLayout = (RelativeLayout) containerView.findViewById(R.id.trade_manage_reset_ly);
        // Same target as the modify row, but with the value 3 under the same key.
        resetPasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LifeTradeManageActivity.this, LifeTradeSettingActivity.class);
                intent.putExtra("ACT_INT_EXTRAS_KEY", 3);
                startActivity(intent);
            }
        });
    }



    @Override
    public boolean isToolBarShown() {
        return true;
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.trade_pw_mamage_title);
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
    protected void onDestroy() {
        super.onDestroy();
        isActive = false;
    }
}
