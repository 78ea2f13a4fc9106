/*
 * Shows two fixed customer-service phone numbers and opens a dial intent for whichever row is
 * tapped. initViews sets up the themed toolbar and writes each number into its text view. It then
 * wires each row to build a dial intent through LifeIntentFactory from the same constant, so the
 * number shown and the number dialed always match.
 */
package com.dk.life.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dk.communal.activity.BaseActivity;
import com.dk.frame.widget.GeneralToolBar;
import com.dk.life.module.common.LifeIntentFactory;
import com.dk.life.module.mine.R;

public class LifeServiceCenterActivity extends BaseActivity {

    /**
     * Each constant is both displayed and dialed, so editing one changes both the text and the
     * call.
     */
    private final String hotlineNumber="0755-12345678" ;
    private final String mobileNumber ="100 1234 5678";
    /**
     * Assigned in initViews and used by the row listeners to start the dial intent.
     */
    private Context context;
    @Override
    public int getLayoutId() {
        return R.layout.activity_service_center_ly;
    }

    @Override
    public void initViews(View containerView) {
        context=this;
        GeneralToolBar generalToolBar = getToolBar();
        generalToolBar.setTitleTextColor(getResources().getColor(R.color.life_title_txt_color));
        generalToolBar.getTooBar().setBackgroundColor(getResources().getColor(R.color.life_theme_color));
        generalToolBar.setLeftBtn(R.mipmap.nav_icon_back_nor, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.service_center_tel_400)).setText(hotlineNumber);
        ((TextView) findViewById(R.id.service_center_tel)).setText(mobileNumber);
        containerView.findViewById(R.id.service_center_tel_400_ly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The string is passed exactly as displayed, spaces and dashes included.
                Intent intent = LifeIntentFactory.createDialIntent(hotlineNumber);
                context.startActivity(intent);
            }
        });
        containerView.findViewById(R.id.service_center_tel_ly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = LifeIntentFactory.createDialIntent(mobileNumber);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public boolean isToolBarShown() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        return getString(R.string.life_service_center_activity_title);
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
}
