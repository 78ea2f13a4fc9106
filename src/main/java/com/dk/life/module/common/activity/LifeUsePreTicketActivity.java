/*
 * Collects a coupon number and submits it with LifeApi.useCoupon. When the server returns a body,
 * a LifeEbUsePreTicket carrying the number and the returned amount is posted on the EventBus and
 * the screen closes. A TextWatcher keeps the use button disabled until the text reaches the
 * minimum length. The loading dialog covers each request from submitCoupon until onFinishOff.
 */
package com.dk.life.module.common.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dk.communal.dialog.LoadingDialog;
import com.dk.communal.activity.BaseActivity;
import com.dk.frame.dkhttp.JsonCallback;
import com.dk.frame.even.EventBus;
import com.dk.frame.widget.GeneralToolBar;
import com.dk.life.module.common.R;
import com.dk.life.module.common.appevenbus.bean.LifeEbUsePreTicket;
import com.dk.life.module.common.bean.RspUsePreTicketBean;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.common.network.NetworkErrorHelper;

/**
 *使用提货券
 */

public class LifeUsePreTicketActivity extends BaseActivity {

    private Context context;
    private EditText couponEdit;
    private Button useButton;
    @Override
    public int getLayoutId() {
        return R.layout.life_use_preticket_activity_ly;
    }

    @Override
    public void initViews(View containerView) {
        context = this;
        // The toolbar is available because isToolBarShown returns true; its left button only
        // finishes the screen.
        GeneralToolBar toolBar = getToolBar();
        toolBar.setTitleTextColor(getResources().getColor(R.color.life_title_txt_color));
        toolBar.getTooBar().setBackgroundColor(getResources().getColor(R.color.life_theme_color));
        toolBar.setLeftBtn(R.mipmap.nav_icon_back_nor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LifeUsePreTicketActivity.this.finish();
            }
        });

        couponEdit = (EditText) containerView.findViewById(R.id.life_use_preticket_edit);
        couponEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluated after every edit, so deleting characters below the threshold
                // disables the button again.
                updateUseButtonState();
            }
        });
        useButton = (Button) containerView.findViewById(R.id.life_use_preticket_use_btn);
        useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCoupon();
            }
        });
        // Starts disabled because the watcher only runs on edits, so an untouched, empty field
        // would otherwise leave the button in its default state.
        useButton.setEnabled(false);
    }

    // The use button is only enabled once at least 4 characters are entered
    private void updateUseButtonState() {
        if(couponEdit.getText().length() >= 4) {
            useButton.setEnabled(true);
        } else {
            useButton.setEnabled(false);
        }
    }

    private void submitCoupon() {
        // Read once when the button is pressed and held as a final local, so the event carries
        // exactly the number that was submitted even if the field changes during the request.
        final String couponNo = couponEdit.getText().toString();
        LoadingDialog.show(this, getString(R.string.life_submiting_use_preticket));
        LifeApi.getInstance().useCoupon(this, couponNo, new JsonCallback<RspUsePreTicketBean>() {
            @Override
            public void onSuccess(int statusCode, RspUsePreTicketBean rspSubitOrderBean) {
                // A success with no body is treated as an error: the helper receives SUCCESS_CODE
                // as the type and the status code as the code, together with a fixed message.
                if(rspSubitOrderBean == null){
                    NetworkErrorHelper.showErrorToast(context, NetworkErrorHelper.SUCCESS_CODE, statusCode,
                            getString(R.string.life_submit_use_preticket_err));
                }else{
                    // The amount comes from the server response, not from local input; listeners
                    // on the bus learn of the applied coupon only through this event.
                    EventBus.getInstance().post(new LifeEbUsePreTicket(couponNo, rspSubitOrderBean.getAmount()));
                    finish();
                }
            }

            @Override
            public void onFailure(int errType, int errCode, RspUsePreTicketBean rspSubitOrderBean, String str) {
                // Failure keeps the screen open with the entered text, so the user can correct it
                // and submit again.
                NetworkErrorHelper.showErrorToast(context, errType, errCode, str);
            }

            @Override
            public void onFinishOff() {
                // The only place the dialog shown in submitCoupon is dismissed, so both outcomes
                // depend on this callback being invoked.
                LoadingDialog.dismiss();
            }
        });
    }

    @Override
    public boolean isToolBarShown() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        return getString(R.string.life_use_preticket);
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
        // Uses life_theme_color, the same color initViews gives the toolbar background, so the
        // status bar and toolbar match.
        return getResources().getColor(R.color.life_theme_color);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
