/*
 * Collects a trade password and checks it with the server. Once the input holds at least six
 * characters, a check is scheduled 200 ms later, and checkTradePassword shows a loading dialog and
 * sends the text through LifeApi. On success the password is posted on EventBus in a
 * LifeEbCheckTreadPwBean and the screen closes; on failure the input is cleared and an error toast
 * shown. The active flag, true from initViews until onDestroy, keeps late callbacks from touching
 * the closed screen.
 */
package com.dk.life.module.common.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.dk.communal.dialog.LoadingDialog;
import com.dk.communal.activity.BaseActivity;
import com.dk.frame.dkhttp.JsonCallback;
import com.dk.frame.even.EventBus;
import com.dk.life.module.common.R;
import com.dk.life.module.common.appevenbus.bean.LifeEbCheckTreadPwBean;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.common.network.NetworkErrorHelper;
import com.dk.life.module.common.view.LifePasswordInputView;

/**
 * 输入支付密码界面
 */

public class LifeInputTradePwActivity extends BaseActivity {

    private LifePasswordInputView passwordInput;
    private Context context;
    private boolean active;

    @Override
    public boolean isToolBarShown() {
        return false;
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public boolean isCustomBackground() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_input_trade_pw_ly;
    }

    @Override
    public void initViews(View containerView) {
        context = this;
        active = true;
        passwordInput = (LifePasswordInputView) containerView.findViewById(R.id.pwinput_view);
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String contetn = passwordInput.getText().toString();
                // Every edit that leaves six or more characters schedules its own check, so typing
                // a seventh character schedules a second one.
                if (!TextUtils.isEmpty(contetn) && contetn.length() >= 6) {
                    passwordInput.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Re-checked after the delay, since the activity may have been
                            // destroyed or the text shortened in between.
                            if (active && passwordInput.getText().length() >= 6) {
                                checkTradePassword();
                            }
                        }
                    }, 200);

                }
            }
        });
        containerView.findViewById(R.id.trade_input_close_btn_ly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void checkTradePassword() {
        LoadingDialog.show(context, getString(R.string.input_trade_passwd_check_submit_ing));
        LifeApi.getInstance().checkTransPassword(this, passwordInput.getText().toString(), new JsonCallback<Object>() {
            @Override
            public void onSuccess(int statusCode, Object result) {
                if (active) {
                    // The text is read again from the field when the reply arrives and posted for
                    // listeners of LifeEbCheckTreadPwBean before the screen finishes.
                    EventBus.getDefault().post(new LifeEbCheckTreadPwBean(passwordInput.getText().toString()));
                    finish();
                }
            }

            @Override
            public void onFailure(int httpCode, int statusCode, Object result, String msg) {
                if (active) {
                    // Clearing fires afterTextChanged with empty text, which schedules no new
                    // check, so the user starts over.
                    passwordInput.getText().clear();
                    NetworkErrorHelper.showErrorToast(context, httpCode, statusCode, msg);
                }
            }

            @Override
            public void onFinishOff() {
                // Dismisses the dialog without checking active; onDestroy dismisses it as well.
                LoadingDialog.dismiss();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        active = false;
        LoadingDialog.dismiss();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.life_transparence_act_bg_col);
    }
}
