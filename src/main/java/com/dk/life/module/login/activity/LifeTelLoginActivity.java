/*
 * Phone and password login screen, which is also the entry point to registration, password reset
 * and third-party login. Results of password and third-party logins come back from LoginPresenter
 * through the LoginCallback methods here, and success opens the home screen and finishes this
 * page. Register and forgot-password taps open LifeInTelActivity with the matching ENTRY_TYPE. A
 * LifeEbExitTelLogin event finishes this page when that flow completes. Activity results are
 * forwarded to ThirdAuthLoginManager for the third-party sign-in flows.
 */
package com.dk.life.module.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.communal.activity.BaseActivity;
import com.dk.communal.dialog.LoadingDialog;
import com.dk.frame.even.EventBus;
import com.dk.life.module.common.LifeIntentFactory;
import com.dk.life.module.common.appevenbus.bean.LifeEbExitTelLogin;
import com.dk.life.module.common.log.HttpErrorToast;
import com.dk.life.module.login.R;
import com.dk.life.module.login.presenter.LoginPresenter;
import com.zenrorel.module.thirauth.login.ThirdAuthLoginManager;

/**
 * 手机登录界面
 */
public class LifeTelLoginActivity extends BaseActivity implements View.OnClickListener, LoginCallback {
    private EditText telEdit;
    private EditText pwEdit;
    private Button loginButton;
    private TextView regText;
    private TextView forgetPwText;

    private ImageView wbIcon;
    private ImageView wxIcon;
    private ImageView qqIcon;

    private LoginPresenter loginPresenter;

    @Override
    public int getLayoutId() {
        return R.layout.life_tellogin_activity_ly;
    }

    @Override
    public void initViews(View containerView) {
        // Registered for the exit event posted by LifeGetAuthcodeActivity; onDestroy unregisters.
        EventBus.getDefault().register(this);
        this.loginPresenter = new LoginPresenter();
        this.loginPresenter.setView(this);

        // Views are looked up through containerView, the view passed in by the base class.
        this.telEdit = (EditText)containerView.findViewById(R.id.tel_login_tel_edit);
        this.telEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginEnabled();
            }
        });
        this.pwEdit = (EditText)containerView.findViewById(R.id.tel_login_pw_edit);
        // 16-character cap; updateLoginEnabled requires at least 6.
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
                updateLoginEnabled();
            }
        });
        this.loginButton = (Button)containerView.findViewById(R.id.tel_login_btn);
        this.loginButton.setOnClickListener(this);
        this.regText = (TextView)containerView.findViewById(R.id.tel_login_reg);
        this.regText.setOnClickListener(this);
        this.forgetPwText = (TextView)containerView.findViewById(R.id.tel_login_forget_pw);
        this.forgetPwText.setOnClickListener(this);

        this.wbIcon = (ImageView)containerView.findViewById(R.id.tel_login_thir_wb_icon);
        this.wbIcon.setOnClickListener(this);
        this.wxIcon = (ImageView)containerView.findViewById(R.id.tel_login_thir_wx_icon);
        this.wxIcon.setOnClickListener(this);
        this.qqIcon = (ImageView)containerView.findViewById(R.id.tel_login_thir_qq_icon);
        this.qqIcon.setOnClickListener(this);
    }

    @Override
    public boolean isToolBarShown() {
        // This screen has no toolbar, so no title is supplied.
        return false;
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.life_theme_color);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are also passed to the third-party manager, which handles the
        // loginByType flows started from the icons.
        ThirdAuthLoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(LifeEbExitTelLogin eb){
        if (eb.isExit()){
            this.finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.onPaused();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-evaluates the login button each time the page returns to the foreground.
        this.refreshState();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (R.id.tel_login_btn == viewId) {
            LoadingDialog.show(this, this.getString(R.string.tip_logining));
            // Username login with the entered number as username; the 0 and the two nulls are
            // passed unchanged to the presenter.
            this.loginPresenter.loginByUsername(this,this.telEdit.getText().toString(),
                    this.pwEdit.getText().toString(), 0,null,null);
        } else if (R.id.tel_login_reg == viewId) {
            Intent intent = new Intent(this, LifeInTelActivity.class);
            Bundle extrs = new Bundle();
            // ENTRY_TYPE decides LifeInTelActivity's hint and title and which server answer leads
            // on.
            extrs.putString("ENTRY_TYPE", "ENTRY_TYPE_REGISTER");
            intent.putExtras(extrs);
            this.startActivity(intent);
        } else if (R.id.tel_login_forget_pw == viewId) {
            Intent intent = new Intent(this, LifeInTelActivity.class);
            Bundle extrs = new Bundle();
            extrs.putString("ENTRY_TYPE", "ENTRY_TYPE_SETPASSWD");
            intent.putExtras(extrs);
            this.startActivity(intent);
        } else if (R.id.tel_login_thir_wb_icon == viewId) {
            LoadingDialog.show(this, this.getString(R.string.tip_logining));
            // Each third-party icon passes its own type code to the presenter: 4, 2 and 3 for the
            // three icons.
            this.loginPresenter.loginByType(this, 4);
        } else if (R.id.tel_login_thir_wx_icon == viewId) {
            LoadingDialog.show(this, this.getString(R.string.tip_logining));
            this.loginPresenter.loginByType(this, 2);
        } else if (R.id.tel_login_thir_qq_icon == viewId) {
            LoadingDialog.show(this, this.getString(R.string.tip_logining));
            this.loginPresenter.loginByType(this, 3);
        }
    }

    private void updateLoginEnabled(){
        // Example: an 11-character number with a 5-character password keeps login disabled; a
        // sixth password character enables it.
        if (this.telEdit.getText().length() >= 11 &&
                this.pwEdit.getText().length() >= 6){
            this.loginButton.setEnabled(true);
        }
        else{
            this.loginButton.setEnabled(false);
        }
    }

    private void refreshState(){
        this.updateLoginEnabled();
    }

    private void onPaused(){
    }

    @Override
    public void onSuccess(Object t) {
        // Unlike LifeGetAuthcodeActivity, no exit events are posted here; this page only starts
        // home and finishes.
        LoadingDialog.dismiss();
        Intent intent = LifeIntentFactory.createHomeIntent();
        this.startActivity(intent);
        this.finish();
    }

    @Override
    public void onHttpFailure(int httpCode, int statusCode, Object obj, String msg) {
        LoadingDialog.dismiss();
        if (200 != httpCode) {
            HttpErrorToast.showNetworkError(this, httpCode);
        } else {
            HttpErrorToast.showServerError(this, statusCode, msg);
        }
    }

    @Override
    public void onServerError(int errCode, String errMsg) {
        LoadingDialog.dismiss();
        // Server errors go to the third-party manager's error display with the error code as
        // received.
        ThirdAuthLoginManager.getInstance().showLoginError(this,errCode);
    }

    @Override
    public void onStatusChanged(int status) {

    }

    @Override
    public void onNetworkError() {
        LoadingDialog.dismiss();
        // Network errors use the same display with a fixed code.
        ThirdAuthLoginManager.getInstance().showLoginError(this, -89996);
    }
}
