/*
 * Runs a change-login-password screen. Both password fields accept up to 16 characters, and submit
 * is enabled once each has at least 6. A tap area toggles whether the new password is shown as
 * plain text. Submitting calls LifeApi.changePassword, shows a toast and finishes on success, and
 * shows NetworkErrorHelper's toast on failure. The active flag turns false in onDestroy, so a
 * reply arriving after that neither toasts nor finishes, though the loading dialog is still
 * dismissed.
 */
package com.dk.life.module.mine.activity;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dk.communal.activity.BaseActivity;
import com.dk.communal.dialog.LoadingDialog;
import com.dk.frame.dkhttp.JsonCallback;
import com.dk.frame.utils.ToastUtils;
import com.dk.frame.widget.GeneralToolBar;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.common.network.NetworkErrorHelper;
import com.dk.life.module.mine.R;

public class LifeMdyLoginPwActivity extends BaseActivity {
    private Button submitBtn;
    private ImageView showPwIcon;
    private boolean showPassword;

    private EditText oldPwEdit;
    private EditText newPwEdit;

    private GeneralToolBar toolbar;
    private Context context;
    // for return cancel
    private boolean active;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mdy_login_pw_ly;
    }

    @Override
    public void initViews(View containerView) {
        // reset boolean
        active = true;
        context = this;

        // for save toggle
        showPassword = false;

        toolbar = getToolBar();
        toolbar.setTitleTextColor(getResources().getColor(R.color.life_title_txt_color));
        toolbar.getTooBar().setBackgroundColor(getResources().getColor(R.color.life_theme_color));
        toolbar.setLeftBtn(R.mipmap.nav_icon_back_nor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        oldPwEdit = (EditText) containerView.findViewById(R.id.mdy_loginpw_old_edit);
        // Caps input at 16 characters. With the 6-character minimum in updateSubmitEnabled, accepted
        // lengths are 6 to 16.
        oldPwEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        oldPwEdit.addTextChangedListener(new TextWatcher() {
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

        newPwEdit = (EditText) containerView.findViewById(R.id.mdy_loginpw_new_edit);
        // Uses the same 16-character cap as the old password.
        newPwEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        newPwEdit.addTextChangedListener(new TextWatcher() {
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

        // Only the new-password field changes between hidden and visible text. Changing the input
        // type can move the cursor, so each branch puts it back at the end of the text.
        containerView.findViewById(R.id.mdy_loginpw_new_ly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // switch show password
                showPassword = !showPassword;
                if(!showPassword){
                    showPwIcon.setBackgroundResource(R.mipmap.register_icon_show_nor);
                    newPwEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    newPwEdit.setSelection(newPwEdit.getText().length());
                } else {
                    showPwIcon.setBackgroundResource(R.mipmap.register_icon_show_pre);
                    newPwEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    newPwEdit.setSelection(newPwEdit.getText().length());
                }
            }
        });

        // Assigned after the toggle listener is attached. This works because the icon is read only
        // on a tap, after initViews has finished.
        showPwIcon = (ImageView) containerView.findViewById(R.id.mdy_loginpw_hide_pw_icon);

        submitBtn = (Button) containerView.findViewById(R.id.mdy_loginpw_submit_btn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do real request
                submitPassword();
            }
        });
    }

    // if could submit
    private void updateSubmitEnabled() {
        String oldPw = oldPwEdit.getText().toString();
        String newPw = newPwEdit.getText().toString();
        // Example: an old password of 6 characters and a new one of 5 keeps the button disabled; 6
        // and 6 enables it.
        int oldPwLen = TextUtils.isEmpty(oldPw) ? 0 : oldPw.length();
        int newPwLen = TextUtils.isEmpty(newPw) ? 0 : newPw.length();
        if (oldPwLen >= 6 && newPwLen >= 6) {
            submitBtn.setEnabled(true);
        }
        else {
            submitBtn.setEnabled(false);
        }
    }

    // do submit real
    private void submitPassword() {
        String oldPw = oldPwEdit.getText().toString();
        String newPw = newPwEdit.getText().toString();
        LoadingDialog.show(context, getString(R.string.mdy_submiting));
        // Both values are sent as typed. Length is the only check, done by updateSubmitEnabled.
        LifeApi.getInstance().changePassword(context, oldPw, newPw, new JsonCallback<Object>() {
            @Override
            public void onSuccess(int rspCode, Object o) {
                // Skips the toast and finish if the screen was destroyed while the request was in
                // flight.
                if (active) {
                    ToastUtils.show(context, context.getString(R.string.mdy_login_suc_tip));
                    finish();
                }
            }

            @Override
            public void onFailure(int netCode, int appCode, Object o, String appDesc) {
                if (active) {
                    NetworkErrorHelper.showErrorToast(context, netCode, appCode, appDesc);
                }
            }

            @Override
            public void onFinishOff() {
                // Runs regardless of active, so the dialog is closed even after the screen is
                // gone.
                LoadingDialog.dismiss();
            }
        });
    }

    @Override
    public boolean hasToolBar() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        return getString(R.string.mdy_login_pw_title);
    }

    @Override
    public boolean hasDefaultBackButton() {
        return false;
    }

    @Override
    public boolean hasStateLayout() {
        return false;
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.life_theme_color);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared after super.onDestroy, which blocks any later callback from acting on this
        // screen.
        active = false;
    }
}
