/*
 * Drives the trade-password screen through numbered steps in one of three modes read from the
 * intent: set, modify or reset. Each finished six-digit entry in the password box reaches
 * onPasswordInputComplete. That method advances step, stores the entry in firstPassword or
 * secondPassword, and lets applyCurrentStep redraw the screen or, at the last step, call LifeApi.
 * Reset first shows an SMS code panel instead: requestAuthCode starts the SMS reader and the
 * button countdown, and the submit button stores the code and jumps to step 2. Success and failure
 * callbacks check alive, which onDestroy clears, before touching views, and a failed submit
 * returns to step 1.
 */
package com.dk.life.module.mine.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dk.communal.activity.BaseActivity;
import com.dk.communal.dialog.LoadingDialog;
import com.dk.frame.dkhttp.JsonCallback;
import com.dk.frame.even.EventBus;
import com.dk.frame.utils.CardNumberUtils;
import com.dk.frame.utils.ToastUtils;
import com.dk.frame.utils.VoidCallback;
import com.dk.frame.widget.GeneralToolBar;
import com.dk.life.module.common.appevenbus.bean.LifeEbTradePwSetSucBean;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.common.network.NetworkErrorHelper;
import com.dk.life.module.common.user.LifeUserManager;
import com.dk.life.module.common.user.bean.UserInfo;
import com.dk.life.module.common.view.LifePasswordInputView;
import com.dk.life.module.login.sms.CountdownButton;
import com.dk.life.module.login.sms.SmsCodeReader;
import com.dk.life.module.mine.R;

public class LifeTradeSettingActivity extends BaseActivity {

    // 交易密码设置界面

    private boolean alive;
    private Context context;
    private GeneralToolBar toolBar;

    private LinearLayout inputLayout;  // 密码输入框容器
    private TextView tipText;
    private LifePasswordInputView passwordInput;
    Button submitButton;

    private LinearLayout msgLayout;   // 短信验证码验证输入框容器
    private TextView authTipText;
    private Button authCodeButton;
    private EditText authCodeEdit;

    /**
     * Read from the intent extra "ACT_INT_EXTRAS_KEY" and defaults to set. A value other than 1, 2
     * or 3 matches no case in showFirstStep or applyCurrentStep, so no step screen is ever shown.
     */
    private int mode;    // 当前模式：1：设置支付密码  2：修改支付密码  3：重置支付密码
    /**
     * Starts at 1 in initViews and returns to 1 in resetPasswordInput. Set and modify climb to 3
     * through onPasswordInputComplete. Reset is moved to 2 by the submit button and never passes
     * 2.
     */
    private int step;    // 当前进行的第几步 1：第1步  2：第2步  3：第3步

    /**
     * These are final with constant initializers, which makes them constant variables; that is
     * what lets showFirstStep and applyCurrentStep use them as case labels, and making them
     * non-final or computed would stop the switches compiling.
     */
    private final int modeSet = 1;
    private final int modeModify = 2;
    private final int modeReset = 3;

    /**
     * Read once from the cached UserInfo in initViews. It is the number the auth code is sent to
     * and, masked by CardNumberUtils, part of the tip shown after sending.
     */
    private String telephone;
    /**
     * Copied from the code field when the submit button is pressed, then sent together with
     * firstPassword by submitResetTradePwd.
     */
    private String authCode;

    /**
     * firstPassword holds the first entry: the new password for set and reset, the current one for
     * modify. secondPassword holds the second entry: the confirmation for set, the new password
     * for modify. Reset never fills secondPassword.
     */
    private String firstPassword = null;
    private String secondPassword = null;

    /**
     * Both are created together in startAuthCodeTimer and released together in stopAuthCodeTimer;
     * null means none is running.
     */
    private SmsCodeReader smsCodeReader;
    private CountdownButton countdownTimer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_trade_setting_ly;
    }


    @Override
    public void initViews(View layout) {
        alive = true;
        context = this;
        step = 1;
        // Step 1 must be shown before any input arrives, so initViews calls showFirstStep last,
        // once every view field is bound.
        mode = getIntent().getIntExtra("ACT_INT_EXTRAS_KEY", modeSet);

        // The returned info is dereferenced without a null check, so cached user info must exist
        // when this screen opens.
        UserInfo info = LifeUserManager.getInstance().getUserInfo(this);
        telephone = info.getTelephone();

        toolBar = getToolBar();
        toolBar.setTitleTextColor(getResources().getColor(R.color.life_title_txt_color));
        toolBar.getTooBar().setBackgroundColor(getResources().getColor(R.color.life_theme_color));
        toolBar.setLeftBtn(R.mipmap.nav_icon_back_nor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        inputLayout = (LinearLayout)layout.findViewById(R.id.reset_trade_input_ly);
        tipText = (TextView) layout.findViewById(R.id.life_pwinput_view_txt_tip);
        passwordInput = (LifePasswordInputView) layout.findViewById(R.id.life_pwinput_view);
        // Only afterTextChanged reacts, and it ignores text shorter than six characters. So when
        // onPasswordInputComplete or resetPasswordInput clears the box with setText(""), this
        // watcher fires again and returns at once.
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = passwordInput.getText().toString();
                if (TextUtils.isEmpty(content) || content.length() < 6) {
                    return;
                }
                // The 200 ms delay lets the last digit render before the box is cleared or
                // submitted. Edits inside that window may post more runnables; each one rechecks
                // the length, so only a complete entry advances the step.
                passwordInput.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (alive && passwordInput.getText().length() >= 6) {
                            onPasswordInputComplete();
                        }
                    }
                }, 200);
            }
        });
        bindViews(layout);
        showFirstStep();
    }

    private void bindViews(View layout) {
        msgLayout = (LinearLayout) layout.findViewById(R.id.reset_trade_msg_ly);
        authTipText = (TextView) layout.findViewById(R.id.msg_auth_tip);
        authCodeButton = (Button) layout.findViewById(R.id.msg_auth_code_btn);
        // Always sends to the number captured in initViews, never to anything typed on this
        // screen.
        authCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAuthCode(telephone);
            }
        });
        authCodeEdit = (EditText) layout.findViewById(R.id.msg_auth_code_edit);
        authCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitEnabled();
            }
        });
        submitButton = (Button) layout.findViewById(R.id.change_bindtel_submit_btn);
        // Moves reset from its SMS step straight to its password step: step becomes 2 and the
        // typed code is kept, with no server check of the code here. The next full password entry
        // then reaches onPasswordInputComplete, which does not raise step past 2 in reset mode. It
        // therefore stores firstPassword, and applyCurrentStep submits.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                step = 2;
                authCode = authCodeEdit.getText().toString();
                showResetStep2();
            }
        });
    }

    /**
     * Enables submit once the code has at least four characters; e.g. "123" keeps it disabled and
     * "1234" enables it. The local authCode shadows the field, which changes only when submit is
     * pressed.
     */
    private void updateSubmitEnabled() {
        String authCode = authCodeEdit.getText().toString();
        int lenth = TextUtils.isEmpty(authCode) ? 0 : authCode.length();
        if(lenth >= 4){
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    /**
     * Shows a loading dialog, asks LifeApi to send a code to telNumber, and dismisses the dialog
     * in onFinishOff. On success the SMS reader and the 60-second button countdown start, and the
     * tip names the masked number. On failure any running reader and countdown are stopped before
     * the error toast appears.
     */
    public void requestAuthCode(String telNumber) {
        LoadingDialog.show(this, getString(R.string.geting_auth_code_tip));
        LifeApi.getInstance().sendAuthCode(this, telNumber, new JsonCallback<Object>() {
            @Override
            public void onSuccess(int code, Object object) {
                if (alive) {
                    // Must run before startButtonCountdown, because it creates the countdownTimer
                    // that the countdown uses; in the reverse order countdownTimer would be null.
                    startAuthCodeTimer(authCodeEdit, authCodeButton);
                    startButtonCountdown(authCodeButton);
                    authTipText.setText(context.getString(R.string.input_auth_code_tip, CardNumberUtils.mask(telephone)));
                    ToastUtils.show(context, context.getString(R.string.get_auth_code_suc));
                }
            }

            @Override
            public void onFailure(int httpCode, int code, Object object, String msg) {
                if (alive) {
                    stopAuthCodeTimer();
                    NetworkErrorHelper.showErrorToast(context, httpCode, code, msg);
                }
            }

            @Override
            public void onFinishOff() {
                LoadingDialog.dismiss();
            }
        });
    }

    /**
     * Stops any earlier reader and countdown first, so a repeated request does not leave the
     * previous pair running. It then creates a new CountdownButton, plus an SmsCodeReader tied to
     * the code field whose callback disables the countdown button.
     */
    private void startAuthCodeTimer(final EditText smsCodeEdit, final Button countdownBtn) {
        stopAuthCodeTimer();
        countdownTimer = new CountdownButton();
        smsCodeReader = new SmsCodeReader(this, smsCodeEdit, new VoidCallback() {
            @Override
            public void call() {
            countdownBtn.setEnabled(false);
            }
        });

        smsCodeReader.startListening();
    }

    /**
     * The null checks let this run when nothing is active. It is called on a failed request,
     * before each new start, and from onDestroy.
     */
    private void stopAuthCodeTimer() {
        if (countdownTimer != null){
            countdownTimer.reset();
            countdownTimer = null;
        }
        if (smsCodeReader != null){
            smsCodeReader.stopListening();
            smsCodeReader = null;
        }
    }

    /**
     * Runs a 60000 ms countdown on the button, passing "s", the normal button label and two colour
     * strings to CountdownButton. It works only after startAuthCodeTimer has set countdownTimer.
     */
    private void startButtonCountdown(final Button countdownBtn) {
        countdownTimer.startCountdown(countdownBtn, 60000L,
                "s",getString(R.string.get_auth_code_btn_str),
                "#f29c11","#f29c11");
    }

    // 进来显示第一步
    private void showFirstStep()
    {
        switch (mode){
            case modeSet:
                showSetStep1();
                break;
            case modeModify:
                showModifyStep1();
                break;
            case modeReset:
                showResetStep1();
                break;
        }
    }

    // 按当前模式和步骤刷新界面，最后一步时提交
    private void applyCurrentStep() {
        // Example: in set mode, a matching second entry leaves step at 3, so submitSetTradePwd
        // runs. After a mismatch step is 1, so showSetStep1 runs instead.
        switch (mode){
            case modeSet:
                if (1 == step){
                    showSetStep1();
                } else if (2 == step){
                    showSetStep2();
                } else if (3 == step){
                    submitSetTradePwd();
                }
                break;
            case modeModify:
                if (1 == step){
                    showModifyStep1();
                } else if (2 == step){
                    showModifyStep2();
                } else if (3 == step){
                    submitModifyTradePwd();
                }
                break;
            case modeReset:
                if (1 == step){
                    showResetStep1();
                } else if (2 == step){
                    submitResetTradePwd();
                }
                break;
        }
    }

    // 提交设置交易密码
    private void submitSetTradePwd() {
        LoadingDialog.show(context, getString(R.string.trade_pw_setting_submit_tip));
        // Sends only secondPassword; reaching this point means it equalled firstPassword. On
        // success an event is posted and the cached UserInfo is saved with hasTransPwd set to 1
        // before the screen finishes.
        LifeApi.getInstance().setTradePassword(this, secondPassword, new JsonCallback<Object>() {

            @Override
            public void onSuccess(int code, Object object) {
                if (alive) {
                    EventBus.getInstance().post(new LifeEbTradePwSetSucBean());
                    UserInfo userInfo = LifeUserManager.getInstance().getUserInfo(context);
                    userInfo.setHasTransPwd(1);
                    LifeUserManager.getInstance().setUserInfo(context, userInfo);
                    ToastUtils.show(context, getString(R.string.trade_pw_setting_submit_suc_tip));
                    finish();
                }
            }

            @Override
            public void onFailure(int httpCode, int code, Object object, String msg) {
                if (alive) {
                    NetworkErrorHelper.showErrorToast(context, httpCode, code, msg);
                    // Failure returns to step 1 with cleared passwords, and applyCurrentStep then
                    // redraws the first screen of the mode.
                    resetPasswordInput();
                    applyCurrentStep();
                }
            }

            @Override
            public void onFinishOff() {
                LoadingDialog.dismiss();
            }
        });
    }

    // 提交修改交易密码
    private void submitModifyTradePwd() {
        LoadingDialog.show(context, getString(R.string.trade_pw_mdy_submit_tip));
        // firstPassword is the current password and secondPassword the new one;
        // onPasswordInputComplete has already refused the case where they are equal.
        LifeApi.getInstance().modifyTradePassword(this, firstPassword, secondPassword, new JsonCallback<Object>() {
            @Override
            public void onSuccess(int code, Object object) {
                if (alive) {
                    ToastUtils.show(context, getString(R.string.trade_pw_mdy_submit_suc_tip));
                    finish();
                }
            }

            @Override
            public void onFailure(int httpCode, int code, Object object, String msg) {
                if (alive) {
                    NetworkErrorHelper.showErrorToast(context, httpCode, code, msg);
                    // Both entries are cleared, so the user starts over from the current password.
                    resetPasswordInput();
                    applyCurrentStep();
                }
            }

            @Override
            public void onFinishOff() {
                LoadingDialog.dismiss();
            }
        });
    }

    // 提交重置交易密码
    private void submitResetTradePwd() {
        LoadingDialog.show(context, getString(R.string.trade_pw_reset_submit_tip));
        // Sends the code typed at the SMS step and the single password entry; reset never asks for
        // a confirmation entry.
        LifeApi.getInstance().resetTradePassword(this, authCode, firstPassword, new JsonCallback<Object>() {
            @Override
            public void onSuccess(int code, Object object) {
                if (alive) {
                    ToastUtils.show(context, getString(R.string.trade_pw_reset_submit_suc_tip));
                    finish();
                }
            }

            @Override
            public void onFailure(int httpCode, int code, Object object, String msg) {
                if (alive) {
                    NetworkErrorHelper.showErrorToast(context, httpCode, code, msg);
                    // Back at step 1, applyCurrentStep shows the SMS panel again with the default
                    // button label. The code field and authCode keep their previous values.
                    resetPasswordInput();
                    applyCurrentStep();
                }
            }

            @Override
            public void onFinishOff() {
                LoadingDialog.dismiss();
            }
        });
    }

    // 设置第一步
    private void showSetStep1() {
        // Step 1 of set and modify shows the password box and hides the SMS panel, which matters
        // when a failure returns here. Step 2 only changes the texts, because the layout is
        // already correct.
        inputLayout.setVisibility(View.VISIBLE);
        msgLayout.setVisibility(View.GONE);
        tipText.setText(getString(R.string.trade_pw_setting_step1_tip));
        toolBar.setTitle(getString(R.string.trade_pw_setting_step1_title));
    }

    // 设置第二步
    private void showSetStep2() {
        tipText.setText(getString(R.string.trade_pw_setting_step2_tip));
        toolBar.setTitle(getString(R.string.trade_pw_setting_step2_title));
    }

    // 修改第一步
    private void showModifyStep1() {
        inputLayout.setVisibility(View.VISIBLE);
        msgLayout.setVisibility(View.GONE);
        tipText.setText(getString(R.string.trade_pw_mdy_step1_tip));
        toolBar.setTitle(getString(R.string.trade_pw_mdy_step1_title));
    }

    // 修改第二步
    private void showModifyStep2() {
        tipText.setText(getString(R.string.trade_pw_mdy_step2_tip));
        toolBar.setTitle(getString(R.string.trade_pw_mdy_step2_title));
    }

    // 重置第一步
    private void showResetStep1() {
        // Shows the SMS panel and hides the password box, so a password can be typed only after
        // submit moves reset to step 2.
        authCodeButton.setText(getString(R.string.get_auth_code_btn_str));
        inputLayout.setVisibility(View.GONE);
        msgLayout.setVisibility(View.VISIBLE);
        authTipText.setText(context.getString(R.string.get_auth_code_btn_input_tip));
        toolBar.setTitle(getString(R.string.trade_pw_reset_step1_title));
    }

    // 重置第二步
    private void showResetStep2() {
        inputLayout.setVisibility(View.VISIBLE);
        msgLayout.setVisibility(View.GONE);
        tipText.setText(getString(R.string.trade_pw_reset_step_tip));
        toolBar.setTitle(getString(R.string.trade_pw_reset_step_title));
    }

    // 密码输入框数据输入完全
    private void onPasswordInputComplete() {
        // Advances step but caps it at 3 for set and modify and at 2 for reset. Example: reset at
        // step 1 goes to 2, and applyCurrentStep submits.
        if (((3 != mode)&&(step < 3)) || ((3 == mode) && (step < 2))){
            step++;
        }
        // Step 2 means the first entry has just finished: it is saved and the box is cleared for
        // the next one. In reset no next entry follows, and applyCurrentStep submits. Step 3 means
        // the second entry has finished.
        if (2 == step){
            firstPassword = passwordInput.getText().toString();
            passwordInput.setText("");
        } else if (3 == step){
            secondPassword = passwordInput.getText().toString();
            // Set requires both entries to match. On a mismatch step drops to 1, so applyCurrentStep
            // re-shows step 1 instead of submitting.
            if ((modeModify != mode) && (!firstPassword.equals(secondPassword))) {
                ToastUtils.show(context, context.getString(R.string.trade_pw_input_check_err_tip));
                resetPasswordInput();
            }
            // Modify rejects a new password equal to the current one. Example: current 123456 and
            // new 123456 shows the toast and restarts at step 1.
            if ((modeModify == mode) && (firstPassword.equals(secondPassword))) {
                ToastUtils.show(context, context.getString(R.string.trade_pw_input_check_accord_tip));
                resetPasswordInput();
            }
        }
        // Runs on every path: it redraws step 1 or 2, or submits when the final step is reached.
        applyCurrentStep();
    }

    /**
     * Returns the flow to step 1. The caller must run applyCurrentStep afterwards to redraw.
     */
    private void resetPasswordInput() {
        step = 1;
        passwordInput.setText("");
        firstPassword = null;
        secondPassword = null;
    }

    @Override
    public boolean hasToolBar() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        // The same starting title for every mode; the step methods then replace it with the title
        // of the mode and step.
        return getString(R.string.trade_pw_setting_step1_title);
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.life_theme_color);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared after super, so pending network callbacks and the 200 ms runnable see false. The
        // SMS reader then stops listening and the countdown is reset.
        alive = false;
        stopAuthCodeTimer();
    }
}
