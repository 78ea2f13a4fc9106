/*
 * Second step of phone registration and password reset: the user enters the SMS code and a
 * password. The page then submits either a phone login through LoginPresenter (register mode) or a
 * password reset through LifeApi (reset mode). The ENTRY_TYPE and TEL_KEY extras captured in
 * getLayoutId pick the mode, title and button text, and supply the number used by every request. A
 * code is requested as soon as the views are set up; on success a 60-second countdown runs on the
 * get-code button and SmsCodeReader starts listening. After either submission succeeds, the page
 * opens the home screen, posts exit events so the phone login and number entry pages finish too,
 * and closes itself.
 */
package com.dk.life.module.login.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.communal.activity.BaseActivity;
import com.dk.communal.dialog.LoadingDialog;
import com.dk.frame.dkhttp.JsonCallback;
import com.dk.frame.even.EventBus;
import com.dk.frame.utils.ToastUtils;
import com.dk.frame.utils.VoidCallback;
import com.dk.frame.widget.GeneralToolBar;
import com.dk.life.module.common.LifeIntentFactory;
import com.dk.life.module.common.appevenbus.bean.LifeEbExitGetAuthCode;
import com.dk.life.module.common.appevenbus.bean.LifeEbExitTelIn;
import com.dk.life.module.common.appevenbus.bean.LifeEbExitTelLogin;
import com.dk.life.module.common.log.HttpErrorToast;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.common.user.bean.RspResetPasswd;
import com.dk.life.module.common.webview.WebLauncher;
import com.dk.life.module.login.R;
import com.dk.life.module.login.presenter.LoginPresenter;
import com.dk.life.module.login.sms.CountdownButton;
import com.dk.life.module.login.sms.SmsCodeReader;

/**
 * 设置密码页面
 */
public class LifeGetAuthcodeActivity extends BaseActivity implements View.OnClickListener,LoginCallback {
    private Context context;
    private String entryType;
    private String telephone;

    private Button submitButton;
    private EditText pwEdit;
    private EditText authCodeEdit;
    private ImageView pwToggleIcon;
    private Button authCodeButton;
    private CountdownButton authCodeCountdown;
    private SmsCodeReader authCodeHelper;
    /**
     * True while the password field masks its input; it starts masked and flips on each tap of
     * pwToggleIcon.
     */
    private boolean pwHidden = true;

    /**
     * Presenter for the register-mode submit; it reports back through the LoginCallback methods at
     * the end of this class.
     */
    private LoginPresenter registerPresenter;

    @Override
    public int getLayoutId() {
        // Both extras are stored before the layout id is returned, and initViews, getToolBarTitle
        // and onClick all branch on them. An entry type matching neither constant gives a null
        // title and a submit button that does nothing.
        this.entryType = getIntent().getStringExtra("ENTRY_TYPE");
        this.telephone = getIntent().getStringExtra("TEL_KEY");
        return R.layout.life_setpasswd_activity_ly;
    }

    @Override
    public void initViews(View containerView) {
        this.context = this;
        // The presenter gets this activity as its view, so onSuccess and onHttpFailure below
        // receive its results.
        this.registerPresenter = new LoginPresenter();
        this.registerPresenter.setView(this);
        // Registration lets onEventMainThread receive exit events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        GeneralToolBar toolbar = this.getToolBar();
        toolbar.setTitleTextColor(getResources().getColor(R.color.life_title_txt_color));
        toolbar.getTooBar().setBackgroundColor(getResources().getColor(R.color.life_theme_color));
        toolbar.setLeftBtn(R.mipmap.nav_icon_back_nor, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LifeGetAuthcodeActivity.this.finish();
            }
        });

        this.authCodeButton = (Button)this.findViewById(R.id.setpasswd_tel_getauthcode_btn);
        this.authCodeButton.setOnClickListener(this);

        TextView regTipText = (TextView)this.findViewById(R.id.setpasswd_reg_tip_txt);
        regTipText.setText(Html.fromHtml(this.getString(R.string.set_pw_reg_tip_txt)));
        regTipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the tip text opens a fixed web page through WebLauncher.
                WebLauncher.open(LifeGetAuthcodeActivity.this.context,true,null,"http://203.0.113.10:8089/agreement/toServiceContract.html");
            }
        });
        this.pwToggleIcon = (ImageView)this.findViewById(R.id.setpasswd_pw_hide_icon);
        this.pwToggleIcon.setOnClickListener(this);

        this.submitButton = (Button)this.findViewById(R.id.setpasswd_btn);
        this.submitButton.setOnClickListener(this);
        // Disabled until updateSubmitEnabled sees a full code and a long enough password.
        this.submitButton.setEnabled(false);
        this.pwEdit = (EditText)this.findViewById(R.id.setpasswd_pw_edit);
        // Passwords are capped at 16 characters; with the 6-character minimum in
        // updateSubmitEnabled, accepted lengths are 6 to 16.
        this.pwEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        this.pwEdit.addTextChangedListener(new TextWatcher() {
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

        this.authCodeEdit = (EditText)this.findViewById(R.id.setpasswd_authcode_edit);
        // Capped at 4 characters, so the >= 4 check in updateSubmitEnabled means exactly 4.
        this.authCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        this.authCodeEdit.addTextChangedListener(new TextWatcher() {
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


        // Only register mode shows the tip text and the register label on the submit button.
        if ("ENTRY_TYPE_REGISTER".equals(this.entryType)){
            regTipText.setVisibility(View.VISIBLE);
            this.submitButton.setText(this.getString(R.string.set_pw_submit_reg_txt));
        }
        else if ("ENTRY_TYPE_SETPASSWD".equals(this.entryType)){
            regTipText.setVisibility(View.GONE);
            this.submitButton.setText(this.getString(R.string.set_pw_submit_txt));
        }

        this.authCodeCountdown = new CountdownButton();
        // The reader is bound to authCodeEdit and only starts once requestAuthCode calls
        // startListening; its callback disables the get-code button.
        this.authCodeHelper = new SmsCodeReader(this,this.authCodeEdit, new VoidCallback() {
            @Override
            public void call() {
                LifeGetAuthcodeActivity.this.authCodeButton.setEnabled(false);
            }
        });


        // Posting defers the first code request until initViews has returned and the queued
        // runnable runs, so a code is sent without the user tapping the button.
        this.submitButton.post(new Runnable() {
            @Override
            public void run() {
                LifeGetAuthcodeActivity.this.requestAuthCode();
            }
        });
    }

    /**
     * Example: code "1234" with a 5-character password stays disabled; typing a sixth password
     * character enables submit.
     */
    private void updateSubmitEnabled(){
        if (this.authCodeEdit.getText().length() >= 4
                && this.pwEdit.getText().length() >= 6){
            this.submitButton.setEnabled(true);
        }
        else{
            this.submitButton.setEnabled(false);
        }
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.life_theme_color);
    }

    @Override
    public String getToolBarTitle() {
        // The title follows the entry type; any other value returns null.
        if ("ENTRY_TYPE_REGISTER".equals(this.entryType)){
            return this.getString(R.string.tel_reg_title);
        }
        if ("ENTRY_TYPE_SETPASSWD".equals(this.entryType)){
            return this.getString(R.string.set_pw_title_txt);
        }
        return null;
    }

    @Override
    public boolean isToolBarShown() {
        return true;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.setpasswd_btn){
            // Register mode hands number, password and code to the presenter; the result arrives
            // in onSuccess or onHttpFailure.
            if ("ENTRY_TYPE_REGISTER".equals(this.entryType)){
                LoadingDialog.show(this,this.getString(R.string.life_http_req_submit));
                this.registerPresenter.loginByTelephone(this,this.telephone,
                        this.pwEdit.getText().toString(),
                        this.authCodeEdit.getText().toString());
            }
            else if ("ENTRY_TYPE_SETPASSWD".equals(this.entryType)){
                LoadingDialog.show(this,this.getString(R.string.life_http_req_submit));
                // Reset mode calls the API directly, passing the code before the password, the
                // reverse of the loginByTelephone order.
                LifeApi.getInstance().resetPassword(this, this.telephone,
                        this.authCodeEdit.getText().toString(),
                        this.pwEdit.getText().toString(),
                        new JsonCallback<RspResetPasswd>() {
                            @Override
                            public void onSuccess(int i, RspResetPasswd rspResetPasswd) {
                                LoadingDialog.dismiss();
                                // Same exit sequence as onSuccess: open home, tell the login and
                                // number pages to finish, then finish this page.
                                Intent intent = LifeIntentFactory.createHomeIntent();
                                LifeGetAuthcodeActivity.this.startActivity(intent);
                                EventBus.getDefault().post(new LifeEbExitTelLogin(true));
                                EventBus.getDefault().post(new LifeEbExitTelIn(true));
                                LifeGetAuthcodeActivity.this.finish();
                            }

                            @Override
                            public void onFailure(int httpCode, int statusCode, RspResetPasswd rspResetPasswd, String msg) {
                                LoadingDialog.dismiss();
                                // A non-200 HTTP code is shown as a network error; HTTP 200 with a
                                // failing status is shown as a server error with its message.
                                if (200 != httpCode) {
                                    HttpErrorToast.showNetworkError(LifeGetAuthcodeActivity.this, httpCode);
                                } else {
                                    HttpErrorToast.showServerError(LifeGetAuthcodeActivity.this, statusCode, msg);
                                }
                            }

                            @Override
                            public void onFinishOff() {

                            }
                        });
            }
        }
        else if (viewId == R.id.setpasswd_pw_hide_icon){
            // pwHidden starts true, so the first tap reveals the password.
            this.pwHidden = !this.pwHidden;
            if (this.pwHidden){
                this.pwEdit.setInputType( InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                // The caret is put back at the end of the text after the input type changes.
                this.pwEdit.setSelection(this.pwEdit.getText().length());
                view.setBackgroundResource(R.mipmap.register_icon_show_nor);
            }
            else{
                // The class flag is set together with the visible-password variation.
                this.pwEdit.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                this.pwEdit.setSelection(this.pwEdit.getText().length());
                view.setBackgroundResource(R.mipmap.register_icon_show_pre);
            }
        }
        else if (viewId == R.id.setpasswd_tel_getauthcode_btn){
            this.requestAuthCode();
        }
    }

    /**
     * Runs once automatically from initViews and again on each tap of the get-code button; both
     * callbacks dismiss the loading dialog.
     */
    private void requestAuthCode(){
        LoadingDialog.show(this,this.getString(R.string.geting_authcode_req));
        LifeApi.getInstance().sendAuthCode(this, this.telephone, new JsonCallback<Object>() {
            @Override
            public void onSuccess(int i, Object o) {
                LoadingDialog.dismiss();
                // A nonzero result code in the success callback is treated as a server error, and
                // the countdown is reset.
                if (i != 0) {
                    authCodeCountdown.reset();
                    HttpErrorToast.showServerError(LifeGetAuthcodeActivity.this, i, null);
                } else {
                    // 60 * 1000L gives a 60000 ms countdown on the get-code button, with the two
                    // strings and two color values passed through to CountdownButton.
                    authCodeCountdown.startCountdown(authCodeButton, 60 * 1000L,
                            getString(R.string.tel_reg_getauth_sec),
                            getString(R.string.tel_reg_getauth_code),
                            "#99938A",
                            "#ffffff");
                    // SMS listening starts only after the server accepted the send request.
                    authCodeHelper.startListening();
                    ToastUtils.show(LifeGetAuthcodeActivity.this,
                            LifeGetAuthcodeActivity.this.getString(R.string.get_auth_code_suc));
                }
            }

            @Override
            public void onFailure(int httpCode, int statusCode, Object o, String msg) {
                LoadingDialog.dismiss();
                // The countdown is reset on every failure before the error toast is shown.
                authCodeCountdown.reset();
                if (200 != httpCode) {
                    HttpErrorToast.showNetworkError(LifeGetAuthcodeActivity.this, httpCode);
                } else {
                    HttpErrorToast.showServerError(LifeGetAuthcodeActivity.this, statusCode, msg);
                }
            }

            @Override
            public void onFinishOff() {

            }
        });
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Pairs with the register in initViews, and stops the SMS reader and countdown so neither
        // outlives the page.
        EventBus.getDefault().unregister(this);
        this.authCodeHelper.stopListening();
        this.authCodeCountdown.reset();
    }

    /**
     * Finishes the page when a LifeEbExitGetAuthCode event with isExit true is posted.
     */
    public void onEventMainThread(LifeEbExitGetAuthCode eb){
        if (eb.isExit()){
            this.finish();
        }
    }

    @Override
    public void onSuccess(Object t) {
        // Called by the presenter after a successful register-mode submit. It posts the two exit
        // events that LifeTelLoginActivity and LifeInTelActivity finish on, so both close behind
        // the home screen.
        LoadingDialog.dismiss();
        Intent intent = LifeIntentFactory.createHomeIntent();
        this.startActivity(intent);
        EventBus.getDefault().post(new LifeEbExitTelLogin(true));
        EventBus.getDefault().post(new LifeEbExitTelIn(true));
        this.finish();
    }

    @Override
    public void onHttpFailure(int httpCode, int statusCode, Object obj, String msg) {
        // Same split into network and server errors as the reset callback.
        LoadingDialog.dismiss();
        if (200 != httpCode) {
            HttpErrorToast.showNetworkError(this, httpCode);
        } else {
            HttpErrorToast.showServerError(this, statusCode, msg);
        }
    }

    @Override
    public void onServerError(int errCode, String errMsg) {

    }

    @Override
    public void onStatusChanged(int status) {

    }

    @Override
    public void onNetworkError() {

    }
}
