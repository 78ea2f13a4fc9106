/*
 * Shows the bank card passed in by the previous screen and collects the holder's name, ID number
 * and mobile number before binding. initViews reads the card bean from the intent, sets up the
 * toolbar, then calls bindViews, which looks up the views, attaches listeners and fills the card
 * labels. Each of the three text fields and the agreement checkbox re-run updateButtonState, which
 * enables the submit button only when every minimum-length rule holds and the box is checked.
 * Pressing the button packs the card name and number with the typed values into a
 * LifeBankCardInfoSubmitBean and opens LifeBankCardBindSubmitActivity with it.
 */
package com.dk.life.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.dk.communal.activity.BaseActivity;
import com.dk.frame.utils.CardNumberUtils;
import com.dk.frame.widget.GeneralToolBar;
import com.dk.life.module.mine.R;
import com.dk.life.module.mine.bean.LifeBankCardInfoSubmitBean;
import com.dk.life.module.mine.bean.RspBankcardBindBean;

/**
 * For:需要去银行卡鉴权的操作,验证姓名、身份证号码、手机号码
 */
public class LifeBankcardInfoValidateActivity extends BaseActivity {

    /**
     * Holds this activity, set in initViews, and used as the source of the Intent in
     * submitBankInfo.
     */
    private Context context;

    /**
     * Card data from the launching screen; it is null when the extra is absent, which fillBankInfo
     * checks before reading it.
     */
    private RspBankcardBindBean bankcardBean;

    private TextView bankNameText;
    private TextView bankNoText;
    private EditText personNameEdit;
    private EditText personCardIdEdit;
    private EditText personTelEdit;
    private CheckBox agreeCheckBox;
    private TextView protocolText;
    private Button validateButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bankcard_info_validate_ly;
    }

    @Override
    public void initViews(View containerView) {
        context = this;
        // The outgoing submit bean is sent under this same key, so each screen in the flow reads
        // its bean by one name.
        bankcardBean = (RspBankcardBindBean) getIntent().getSerializableExtra("ACT_BEAN_EXTRAS_KEY");
        GeneralToolBar toolbar = getToolBar();
        toolbar.setTitleTextColor(getResources().getColor(R.color.life_title_txt_color));
        toolbar.getTooBar().setBackgroundColor(getResources().getColor(R.color.life_theme_color));
        toolbar.setLeftBtn(R.mipmap.nav_icon_back_nor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs after bankcardBean is read, because bindViews ends with fillBankInfo, which
        // displays that bean.
        bindViews();
    }

    private void bindViews() {
        bankNameText = (TextView) findViewById(R.id.validate_bank_name_txt);
        bankNoText = (TextView) findViewById(R.id.validate_bank_no_txt);
        personNameEdit = (EditText) findViewById(R.id.validate_per_name_txt);
        // Each field and the checkbox recompute the button state after every change, so deleting
        // one character can disable the button again.
        personNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateButtonState();
            }
        });
        personCardIdEdit = (EditText) findViewById(R.id.validate_per_carid_txt);
        personCardIdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateButtonState();
            }
        });
        personTelEdit = (EditText) findViewById(R.id.validate_per_tel_txt);
        personTelEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateButtonState();
            }
        });
        // Unticking the agreement disables the button even when all three fields are long enough.
        agreeCheckBox = (CheckBox) findViewById(R.id.validate_cb);
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateButtonState();
            }
        });
        protocolText = (TextView) findViewById(R.id.validate_pro_txt);
        protocolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // No starting enabled state is set here; the button only changes once a watcher or the
        // checkbox calls updateButtonState.
        validateButton = (Button) findViewById(R.id.validate_btn);
        validateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 提交校验信息，并进行银行卡绑定操作
                submitBankInfo();
            }
        });
        // 填充银行卡数据
        fillBankInfo();
    }

    /**
     * Each label is set only when the bean exists and the field is non-empty; otherwise the
     * layout's own text stays.
     */
    private void fillBankInfo() {
        // 银行名称、卡类型
        if (bankcardBean != null && !TextUtils.isEmpty(bankcardBean.getBankName())){
            // Bank name and card type are joined by one space into a single label.
            bankNameText.setText(bankcardBean.getBankName() + " " + bankcardBean.getCardType());
        }
        // 银行号码
        if (bankcardBean != null && !TextUtils.isEmpty(bankcardBean.getBankCardNo())) {
            // Only the displayed number is formatted; submitBankInfo passes the raw number from
            // the bean.
            bankNoText.setText(CardNumberUtils.formatCardNumber(bankcardBean.getBankCardNo()));
        }
    }

    /**
     * Field text is taken as typed, with no trimming; from the card bean only the bank name and
     * number are copied, not the card type.
     */
    private void submitBankInfo() {
        String preName = personNameEdit.getText().toString();
        String preCarid = personCardIdEdit.getText().toString();
        String preTel = personTelEdit.getText().toString();
        LifeBankCardInfoSubmitBean bean = new LifeBankCardInfoSubmitBean();
        bean.setBankName(bankcardBean.getBankName());
        bean.setBankCardNo(bankcardBean.getBankCardNo());
        bean.setMobTel(preTel);
        bean.setUserName(preName);
        bean.setUserCardId(preCarid);
        // This screen is not finished, so it stays on the back stack behind the submit screen.
        Intent intent = new Intent(context, LifeBankCardBindSubmitActivity.class);
        intent.putExtra("ACT_BEAN_EXTRAS_KEY", bean);
        context.startActivity(intent);
    }

    /**
     * Checks run in order: name at least 2 characters, ID at least 15, phone at least 11, then the
     * agreement; the first failure disables the button and returns. Example: name "AB", an
     * 18-character ID and a 10-digit phone stop at the phone check, even with the box ticked. Only
     * minimum lengths are tested, so longer values pass.
     */
    private void updateButtonState() {
        String preName = personNameEdit.getText().toString();
        String preCarid = personCardIdEdit.getText().toString();
        String preTel = personTelEdit.getText().toString();
        boolean checked = agreeCheckBox.isChecked();
        if (TextUtils.isEmpty(preName) || preName.length() < 2){
            validateButton.setEnabled(false);
            return ;
        }
        if (TextUtils.isEmpty(preCarid) || preCarid.length() < 15){
            validateButton.setEnabled(false);
            return ;
        }
        if (TextUtils.isEmpty(preTel) || preTel.length() < 11){
            validateButton.setEnabled(false);
            return ;
        }
        if (!checked) {
            validateButton.setEnabled(false);
            return;
        }
        validateButton.setEnabled(true);
    }

    @Override
    public boolean isToolBarShown() {
        return true;
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.life_bankcard_info_validate_activity_title);
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public boolean isProgressShown() {
        return true;
    }

    @Override
    protected int getStatusBarColor() {
        return this.getResources().getColor(R.color.life_theme_color);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
