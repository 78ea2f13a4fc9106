/*
 * Runs a screen that either replaces the user's bound phone number or binds one for the first
 * time, in three steps that share one submit button. Step one shows the masked current number and
 * its button asks the server to text a code to it; after that request, success or failure, step
 * two takes the typed code. Confirming there opens step three for the new number and its code,
 * which are then sent as a rebind (actionType 1) or a first bind (any other value). Each showStep
 * call relabels the shared button and swaps its click listener, while one countdown and SMS-reader
 * pair is rebuilt per code request and released on failure and on destroy.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dk.communal.activity.BaseActivity;
import com.dk.communal.dialog.LoadingDialog;
import com.dk.frame.dkhttp.JsonCallback;
import com.dk.frame.even.EventBus;
import com.dk.frame.utils.CardNumberUtils;
import com.dk.frame.utils.ToastUtils;
import com.dk.frame.utils.VoidCallback;
import com.dk.frame.widget.GeneralToolBar;
import com.dk.life.module.common.appevenbus.bean.LifeEbChangeBindTelBean;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.common.network.NetworkErrorHelper;
import com.dk.life.module.common.user.LifeUserManager;
import com.dk.life.module.common.user.bean.UserInfo;
import com.dk.life.module.login.sms.CountdownButton;
import com.dk.life.module.login.sms.SmsCodeReader;
import com.dk.life.module.mine.R;

/**
 * 修改绑定电话号码界面
 */
public class LifeChangeBindTelActivity extends BaseActivity {

    /*获取验证码的倒计时按钮*/
    private CountdownButton countdownTimer;
    /*短信监听器*/
    private SmsCodeReader smsCodeObserver;
    /**
     * The three step containers; showStep makes one of them visible and hides the other two.
     */
    private RelativeLayout step1Layout;
    private LinearLayout step2Layout;
    private LinearLayout step3Layout;
    /**
     * Shared by all steps: showStep sets its text and enabled state, and the matching setupStep
     * method replaces its click listener.
     */
    private Button submitButton;
    private TextView step1Tel;
    private TextView authTipText;
    private Button authCodeButton;
    private EditText authCodeEdit;
    private EditText newTelEdit;
    private EditText newAuthCodeEdit;
    private Button newAuthCodeButton;
    /**
     * 1 means change an existing number; any other value means first bind. Read from the intent
     * with default 1 and forced to 2 when the stored user has no phone number.
     */
    private int actionType;
    /**
     * Current number, filled by setupStep1; it and authCode (the step-two code) are sent together
     * with the new pair by changeTelephone.
     */
    private String telephone;
    private String authCode;
    private String newTelephone;
    private String newAuthCode;
    private Context context;
    private GeneralToolBar toolBar;
    /**
     * Set true in initViews and false in onDestroy; network callbacks test it so they do not touch
     * views of a destroyed screen.
     */
    private boolean alive;
    /**
     * Final ints with constant initializers are constant variables, which is what lets showStep
     * use them as switch case labels.
     */
    private final int stepOne = 1;
    private final int stepTwo = 2;
    private final int stepThree = 3;
    /**
     * Kept in step with the shown layout by showStep.
     */
    private int currentStep = stepOne;

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_bindtel_ly;
    }

    @Override
    public void initViews(View view) {
        alive = true;
        context = this;
        // A missing extra falls back to 1, the change-number path.
        actionType = getIntent().getIntExtra("ACT_INT_EXTRAS_KEY", 1);
        UserInfo user = LifeUserManager.getInstance().getUserInfo(this);
        // An empty stored number overrides whatever the intent asked for and selects the
        // first-bind path.
        if (TextUtils.isEmpty(user.getTelephone())) {
            actionType = 2;
        }
        // 未绑定手机号时直接进入第三步
        currentStep = (2 == actionType) ? stepThree : stepOne;
        toolBar = getToolBar();
        toolBar.setTitleTextColor(this.getResources().getColor(R.color.life_title_txt_color));
        toolBar.getTooBar().setBackgroundColor(this.getResources().getColor(R.color.life_theme_color));
        toolBar.setLeftBtn(R.mipmap.nav_icon_back_nor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LifeChangeBindTelActivity.this.finish();
            }
        });
        // All step views must be looked up before showStep runs, since it touches all three
        // layouts and fields from step three.
        initStep1Views(view);
        initStep2Views(view);
        initStep3Views(view);
        // Found before showStep, which sets this button's text, enabled state and listener for the
        // first step shown.
        submitButton = (Button) view.findViewById(R.id.change_bindtel_submit_btn);
        showStep(currentStep);
    }

    private void initStep1Views(View view) {
        step1Layout = (RelativeLayout) view.findViewById(R.id.change_bindtel_step1_ly);
        step1Tel = (TextView) view.findViewById(R.id.change_bindtel_step1_tel);
    }

    private void initStep2Views(View view) {
        step2Layout = (LinearLayout) view.findViewById(R.id.change_bindtel_step2_ly);
        authTipText = (TextView) view.findViewById(R.id.msg_auth_tip);
        authCodeButton = (Button) view.findViewById(R.id.msg_auth_code_btn);
        // Resend button on step two; it reuses telephone, which setupStep1 filled before step two
        // could be reached.
        authCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAuthCode(telephone);
            }
        });
        authCodeEdit = (EditText) view.findViewById(R.id.msg_auth_code_edit);
        // Every edit re-evaluates the shared submit button.
        authCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateStep2SubmitState();
            }
        });
    }

    /**
     * Enables submit once the code has at least 4 characters: "123" leaves it disabled, "1234"
     * enables it. An empty or null text counts as length 0.
     */
    private void updateStep2SubmitState() {
        String authCode = authCodeEdit.getText().toString();
        int lenth = 0;
        if (!TextUtils.isEmpty(authCode)) {
            lenth = authCode.length();
        }
        if (lenth >= 4) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    private void initStep3Views(View view) {
        step3Layout = (LinearLayout) view.findViewById(R.id.change_bindtel_step3_ly);
        newTelEdit = (EditText) view.findViewById(R.id.change_bindtel_newtel_edit);
        // A change to the new number updates both the get-code button and the submit button, since
        // both depend on the 11-character threshold.
        newTelEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateGetCodeButtonState();
                updateStep3SubmitState();
            }
        });
        newAuthCodeEdit = (EditText) view.findViewById(R.id.change_bindtel_auth_code_edit);
        newAuthCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateStep3SubmitState();
                updateGetCodeButtonState();
            }
        });
        // Disabled until the new-number field reaches 11 characters (see
        // updateGetCodeButtonState).
        newAuthCodeButton = (Button) view.findViewById(R.id.change_bindtel_auth_code_btn);
        newAuthCodeButton.setEnabled(false);
        newAuthCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The length is checked again on click; a 10-character entry shows the length
                // error toast and sends nothing.
                newTelephone = newTelEdit.getText().toString();
                int telLength = 0;
                if (!TextUtils.isEmpty(newTelephone)) {
                    telLength = newTelephone.length();
                }
                if (telLength < 11) {
                    ToastUtils.show(context, context.getString(R.string.step3_telnumer_length_err_tip));
                    return;
                }
                requestNewAuthCode(newTelephone);
            }
        });
    }

    /**
     * Releases any earlier pair first, so at most one countdown and one SMS reader exist. The
     * countdown is only created here; startCountdown must follow this call, because it uses
     * countdownTimer.
     */
    private void startSmsListening(final EditText editText, final Button btn) {
        releaseAuthCodeHelpers();
        countdownTimer = new CountdownButton();
        // The reader is handed the field for the code and a callback that disables btn.
        smsCodeObserver = new SmsCodeReader(this, editText, new VoidCallback() {
            @Override
            public void call() {
                btn.setEnabled(false);
            }
        });
        smsCodeObserver.startListening();
    }

    /**
     * Resets and stops the helpers and nulls both fields, so a second call does nothing. It runs
     * before each new pair, on failed code requests and in onDestroy.
     */
    private void releaseAuthCodeHelpers() {
        if (null != countdownTimer) {
            countdownTimer.reset();
            countdownTimer = null;
        }
        if (null != smsCodeObserver) {
            smsCodeObserver.stopListening();
            smsCodeObserver = null;
        }
    }

    /**
     * Counts down 60000 ms (60 seconds) with an "s" suffix, then restores the get-code label; the
     * two colour arguments are the same hex string.
     */
    private void startCountdown(Button btn) {
        countdownTimer.startCountdown(btn, 60000L, "s",
                getString(R.string.get_auth_code_btn_str),
                "#f29c11",
                "#f29c11");
    }

    /**
     * Records the step, shows only its layout, sets the toolbar title and submit text, then calls
     * the step's setup method to install its listener. Steps two and three start with submit
     * disabled until their text watchers enable it.
     */
    private void showStep(int step) {
        currentStep = step;
        switch (step) {
            case stepOne:
                step1Layout.setVisibility(View.VISIBLE);
                step2Layout.setVisibility(View.GONE);
                step3Layout.setVisibility(View.GONE);
                toolBar.setTitle(getString(R.string.title_msg_auth));
                submitButton.setText(getString(R.string.title_change_bindtel));
                setupStep1();
                break;
            case stepTwo:
                step1Layout.setVisibility(View.GONE);
                step2Layout.setVisibility(View.VISIBLE);
                step3Layout.setVisibility(View.GONE);
                toolBar.setTitle(getString(R.string.title_msg_auth));
                submitButton.setText(getString(R.string.life_sure));
                submitButton.setEnabled(false);
                setupStep2();
                break;
            case stepThree:
                step1Layout.setVisibility(View.GONE);
                step2Layout.setVisibility(View.GONE);
                step3Layout.setVisibility(View.VISIBLE);
                // Titles and button text follow actionType; only the first-bind path also replaces
                // the hint on the new code field.
                if (1 == actionType) {
                    toolBar.setTitle(getString(R.string.title_change_bindtel));
                    submitButton.setText(getString(R.string.title_change_bindtel_sure_btn));
                } else {
                    toolBar.setTitle(getString(R.string.title_bindtel_title));
                    submitButton.setText(getString(R.string.title_bindtel_sure_btn));
                    newAuthCodeEdit.setHint(getString(R.string.change_bindtel_step3_hit_tip));
                }
                submitButton.setEnabled(false);
                setupStep3();
                break;
            default:
                break;
        }
    }

    /**
     * Reads the stored user again and keeps its number in telephone, which step two's tip, the
     * resend button and the rebind request all reuse.
     */
    private void setupStep1() {
        UserInfo user = LifeUserManager.getInstance().getUserInfo(this);
        telephone = user.getTelephone();
        if (null != user && !TextUtils.isEmpty(telephone)) {
            step1Tel.setText(CardNumberUtils.mask(user.getTelephone()));
        }
        // Step one needs no input, so the button is usable at once and requests a code for the
        // current number.
        submitButton.setEnabled(true);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(telephone)) {
                    requestAuthCode(telephone);
                }
            }
        });
    }

    private void setupStep2() {
        // The step-two tip embeds the masked current number.
        authTipText.setText(getString(R.string.input_auth_code_tip, CardNumberUtils.mask(telephone)));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is only saved here, not checked with the server; it is sent later with
                // the rebind request. Before moving on, the SMS reader is pointed at the new-code
                // field and button.
                authCode = authCodeEdit.getText().toString();
                if (!TextUtils.isEmpty(authCode)) {
                    startSmsListening(newAuthCodeEdit, newAuthCodeButton);
                    showStep(stepThree);
                }
            }
        });
    }

    /**
     * The checks run in order: number under 11 characters, then code under 4 characters, then
     * submit. A 10-character number with a valid code still only gets the number-length toast,
     * worded by actionType.
     */
    private void setupStep3() {
        // 重新绑定手机号
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newTelephone = newTelEdit.getText().toString();
                newAuthCode = newAuthCodeEdit.getText().toString();
                int telLength = 0, authLength = 0;
                if (!TextUtils.isEmpty(newTelephone)) {
                    telLength = newTelephone.length();
                }
                if (!TextUtils.isEmpty(newAuthCode)) {
                    authLength = newAuthCode.length();
                }
                if (telLength < 11) {
                    if (1 == actionType) {
                        ToastUtils.show(context, context.getString(R.string.step3_telnumer_length_err_tip));
                    } else {
                        ToastUtils.show(context, context.getString(R.string.step3_bind_telnumer_length_err_tip));
                    }
                } else if (authLength < 4) {
                    ToastUtils.show(context, context.getString(R.string.step3_authcode_length_err_tip));
                } else {
                    if (1 == actionType) {
                        changeTelephone();
                    } else {
                        bindNewTelephone();
                    }
                }
            }
        });
    }

    /**
     * First bind sends only the new number and its code. A nonzero server code is shown as an
     * error with SUCCESS_CODE passed as the HTTP status; the dialog is closed in onFinishOff in
     * every case.
     */
    private void bindNewTelephone() {
        LoadingDialog.show(context, getString(R.string.new_bindtel_submiting_tip));
        LifeApi.getInstance().firstBindTelephone(context, newTelephone, newAuthCode, new JsonCallback<Object>() {
            @Override
            public void onSuccess(int code, Object response) {
                if (code != 0) {
                    NetworkErrorHelper.showErrorToast(context, NetworkErrorHelper.SUCCESS_CODE, code, null);
                } else {
                    ToastUtils.show(context, context.getString(R.string.change_bindtel_number_suc));
                    UserInfo user = LifeUserManager.getInstance().getUserInfo(context);
                    if (null != user) {
                        // The stored profile and saved code are updated only when a user record
                        // exists; the toast, event and finish happen in any case.
                        user.setTelephone(newTelephone);
                        LifeUserManager.getInstance().setUserInfo(context, user);
                        LifeUserManager.getInstance().saveAuthCode(context, newTelephone, newAuthCode);
                    }
                    // Posts the new number on the EventBus so that other screens subscribed to
                    // this bean can refresh, then closes this screen.
                    LifeEbChangeBindTelBean bean = new LifeEbChangeBindTelBean(newTelephone);
                    EventBus.getInstance().post(bean);
                    finish();
                }
            }

            @Override
            public void onFailure(int httpCode, int code, Object response, String msg) {
                NetworkErrorHelper.showErrorToast(context, httpCode, code, msg);
            }

            @Override
            public void onFinishOff() {
                LoadingDialog.dismiss();
            }
        });
    }

    /**
     * Rebind sends the old number with the step-two code plus the new number with its code. On
     * success it does the same local update as bindNewTelephone.
     */
    private void changeTelephone() {
        LoadingDialog.show(context, getString(R.string.change_bindtel_submiting_tip));
        LifeApi.getInstance().rebindTelephone(context, telephone, authCode, newTelephone, newAuthCode, new JsonCallback<Object>() {
            @Override
            public void onSuccess(int code, Object response) {
                if (code != 0) {
                    // When the error helper returns 1021, the screen goes back to step two, which
                    // reinstalls that step's listener and disables submit until a code is typed.
                    if (1021 == NetworkErrorHelper.showErrorToast(context, NetworkErrorHelper.SUCCESS_CODE, code, null)) {
                        showStep(stepTwo);
                    }
                } else {
                    ToastUtils.show(context, context.getString(R.string.change_bindtel_number_suc));
                    UserInfo user = LifeUserManager.getInstance().getUserInfo(context);
                    if (null != user) {
                        user.setTelephone(newTelephone);
                        LifeUserManager.getInstance().setUserInfo(context, user);
                        LifeUserManager.getInstance().saveAuthCode(context, newTelephone, newAuthCode);
                    }
                    LifeEbChangeBindTelBean bean = new LifeEbChangeBindTelBean(newTelephone);
                    EventBus.getInstance().post(bean);
                    finish();
                }
            }

            @Override
            public void onFailure(int httpCode, int code, Object response, String msg) {
                // HTTP-level failures follow the same 1021 rule as nonzero server codes above.
                if (1021 == NetworkErrorHelper.showErrorToast(context, httpCode, code, msg)) {
                    showStep(stepTwo);
                }
            }

            @Override
            public void onFinishOff() {
                LoadingDialog.dismiss();
            }
        });
    }

    /**
     * Both thresholds must hold: an 11-character number with a 3-character code keeps submit
     * disabled.
     */
    private void updateStep3SubmitState() {
        int telLength = 0, authLength = 0;
        if (!TextUtils.isEmpty(newTelEdit.getText().toString())) {
            telLength = newTelEdit.getText().toString().length();
        }
        if (!TextUtils.isEmpty(newAuthCodeEdit.getText().toString())) {
            authLength = newAuthCodeEdit.getText().toString().length();
        }
        if (telLength >= 11 && authLength >= 4) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    /**
     * The get-code button tracks only the new-number length: enabled at 11 or more characters,
     * disabled below.
     */
    private void updateGetCodeButtonState() {
        int telLength = 0;
        if (!TextUtils.isEmpty(newTelEdit.getText().toString())) {
            telLength = newTelEdit.getText().toString().length();
        }
        if (telLength < 11) {
            newAuthCodeButton.setEnabled(false);
        } else {
            newAuthCodeButton.setEnabled(true);
        }
    }

    /**
     * Requests a code for the current number. On success it shows step two, starts the reader,
     * then the countdown; that order matters because startCountdown needs the countdownTimer that
     * startSmsListening creates.
     */
    public void requestAuthCode(String telNumber) {
        LoadingDialog.show(this, getString(R.string.geting_auth_code_tip));
        LifeApi.getInstance().sendAuthCode(this, telNumber, new JsonCallback<Object>() {
            @Override
            public void onSuccess(int code, Object response) {
                if (!alive) {
                    return;
                }
                LifeChangeBindTelActivity.this.showStep(stepTwo);
                startSmsListening(authCodeEdit, authCodeButton);
                startCountdown(authCodeButton);
                ToastUtils.show(context, context.getString(R.string.get_auth_code_suc));
            }

            @Override
            public void onFailure(int httpCode, int code, Object response, String msg) {
                if (!alive) {
                    return;
                }
                // On failure the helpers are released, but step two is still shown, so its resend
                // button can retry.
                releaseAuthCodeHelpers();
                LifeChangeBindTelActivity.this.showStep(stepTwo);
                NetworkErrorHelper.showErrorToast(context, httpCode, code, msg);
            }

            @Override
            public void onFinishOff() {
                LoadingDialog.dismiss();
            }
        });
    }

    /**
     * Same request for the new number, but the screen stays on step three and the reader and
     * countdown target the new-code field and its button.
     */
    public void requestNewAuthCode(String telNumber) {
        LoadingDialog.show(this, getString(R.string.geting_auth_code_tip));
        LifeApi.getInstance().sendAuthCode(this, telNumber, new JsonCallback<Object>() {
            @Override
            public void onSuccess(int code, Object response) {
                if (!alive) {
                    return;
                }
                startSmsListening(newAuthCodeEdit, newAuthCodeButton);
                startCountdown(newAuthCodeButton);
                ToastUtils.show(context, context.getString(R.string.get_auth_code_suc));
            }

            @Override
            public void onFailure(int httpCode, int errorCode, Object response, String msg) {
                if (!alive) {
                    return;
                }
                // Failure clears the helpers, so no countdown runs and the get-code button is not
                // put into countdown.
                releaseAuthCodeHelpers();
                NetworkErrorHelper.showErrorToast(context, httpCode, errorCode, msg);
            }

            @Override
            public void onFinishOff() {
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
        // Initial title only; showStep replaces it as soon as initViews runs.
        return getString(R.string.title_msg_auth);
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
     * alive is cleared before the helpers are released, so late network callbacks return early;
     * their onFinishOff still dismisses the loading dialog.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        alive = false;
        releaseAuthCodeHelpers();
    }
}
