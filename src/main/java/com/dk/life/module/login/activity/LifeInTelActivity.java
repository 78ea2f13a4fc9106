/*
 * First step of registration and password reset: the user types a phone number and the server is
 * asked whether it is already registered. ENTRY_TYPE, read in getLayoutId, sets hint and title and
 * decides which answer leads on. In register mode an unregistered number continues; in reset mode
 * a registered one does. Continuing opens LifeGetAuthcodeActivity with the entered number as
 * TEL_KEY, and this page stays on the stack until a LifeEbExitTelIn event finishes it.
 */
package com.dk.life.module.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dk.communal.activity.BaseActivity;
import com.dk.communal.dialog.LoadingDialog;
import com.dk.frame.dkhttp.JsonCallback;
import com.dk.frame.even.EventBus;
import com.dk.frame.utils.ToastUtils;
import com.dk.frame.widget.GeneralToolBar;
import com.dk.life.module.common.appevenbus.bean.LifeEbExitTelIn;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.login.R;

public class LifeInTelActivity extends BaseActivity implements View.OnClickListener {
    private Button nextButton;
    private EditText telEdit;
    private String entryType;
    private Context context;

    @Override
    public int getLayoutId() {
        // Read before the views are built; initViews, getToolBarTitle and the check callbacks
        // branch on it.
        this.entryType = getIntent().getStringExtra("ENTRY_TYPE");
        return R.layout.life_telreg_activity_ly;
    }

    @Override
    public void initViews(View containerView) {
        this.context = this;
        // Needed for onEventMainThread; onDestroy unregisters.
        EventBus.getDefault().register(this);
        GeneralToolBar toolbar = this.getToolBar();
        toolbar.setTitleTextColor(getResources().getColor(R.color.life_title_txt_color));
        toolbar.getTooBar().setBackgroundColor(getResources().getColor(R.color.life_theme_color));
        toolbar.setLeftBtn(R.mipmap.nav_icon_back_nor, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LifeInTelActivity.this.finish();
            }
        });

        this.nextButton = (Button)this.findViewById(R.id.tel_reg_btn);
        this.nextButton.setOnClickListener(this);
        // Stays disabled until the number has at least 11 characters.
        this.nextButton.setEnabled(false);
        this.telEdit = (EditText)this.findViewById(R.id.tel_reg_tel_edit);
        this.telEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextEnabled();
            }
        });
        if ("ENTRY_TYPE_REGISTER".equals(this.entryType)){
            this.telEdit.setHint(this.getString(R.string.tel_reg_tel_hit));
        }
        else if ("ENTRY_TYPE_SETPASSWD".equals(this.entryType)){
            this.telEdit.setHint(this.getString(R.string.set_pw_inputtel_hit_txt));
        }
    }

    private void updateNextEnabled(){
        // No length filter is set on telEdit, so 11 is only a minimum: ten digits keep the button
        // off, and an 11th character turns it on.
        if (this.telEdit.getText().length() >= 11){
            this.nextButton.setEnabled(true);
        }
        else{
            this.nextButton.setEnabled(false);
        }
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.life_theme_color);
    }

    @Override
    public String getToolBarTitle() {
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
        if (viewId == R.id.tel_reg_btn){
            this.checkTelephone();
        }
    }

    private void checkTelephone(){
        // The dialog is dismissed only in onFinishOff, not in onSuccess or onFailure.
        LoadingDialog.show(this,this.getString(R.string.checking_hasreg_tip));
        LifeApi.getInstance().checkTelephone(this, this.telEdit.getText().toString(), new JsonCallback<Object>() {
            // success means the number is not registered yet
            @Override
            public void onSuccess(int i, Object o) {
                // Register mode continues only for an unregistered number; reset mode instead
                // tells the user the number is not registered.
                if ("ENTRY_TYPE_REGISTER".equals(LifeInTelActivity.this.entryType)){
                    LifeInTelActivity.this.openGetAuthcode();
                }
                else if ("ENTRY_TYPE_SETPASSWD".equals(LifeInTelActivity.this.entryType)){
                    ToastUtils.show(LifeInTelActivity.this.context,LifeInTelActivity.this.context.getString(R.string.noregister_tip));
                }
            }

            @Override
            public void onFailure(int httpCode, int statusCode, Object o, String msg) {
                if (200 != httpCode) {
                    LifeInTelActivity.this.openGetAuthcode();
                } else {
                    // With HTTP 200 and a nonzero status the number counts as registered: register
                    // mode shows a toast, and reset mode continues. A zero status does nothing
                    // here.
                    if (statusCode != 0) {
                        if ("ENTRY_TYPE_REGISTER".equals(LifeInTelActivity.this.entryType)){
                            ToastUtils.show(LifeInTelActivity.this.context,LifeInTelActivity.this.context.getString(R.string.hasregister_tip));
                        }
                        else if ("ENTRY_TYPE_SETPASSWD".equals(LifeInTelActivity.this.entryType)){
                            LifeInTelActivity.this.openGetAuthcode();
                        }
                    }
                }
            }

            @Override
            public void onFinishOff() {
                LoadingDialog.dismiss();
            }
        });
    }

    private void openGetAuthcode(){
        // LifeGetAuthcodeActivity reads these two extras in its getLayoutId.
        Intent intent = new Intent(this,LifeGetAuthcodeActivity.class);
        Bundle extrs = new Bundle();
        extrs.putString("ENTRY_TYPE",this.entryType);
        extrs.putString("TEL_KEY",this.telEdit.getText().toString());
        intent.putExtras(extrs);
        this.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * LifeGetAuthcodeActivity posts this event after a successful submit, so this page closes
     * behind the home screen.
     */
    public void onEventMainThread(LifeEbExitTelIn eb){
        if (eb.isExit()){
            this.finish();
        }
    }
}
