/*
 * Lets the user withdraw an amount to a bound bank card. initViews binds the views and calls
 * loadCard, which fetches the card list and keeps the first card in card, both for display and for
 * the request. Each edit of the amount field toggles the fee row through readAmount. The button
 * runs submitWithdraw, which validates the amount by the same rule and sends the card number and
 * the amount text to LifeApi.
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
import com.dk.communal.utils.view.CircleImageView;
import com.dk.frame.dkhttp.JsonCallback;
import com.dk.frame.utils.CardNumberUtils;
import com.dk.frame.utils.ToastUtils;
import com.dk.frame.widget.GeneralToolBar;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.common.network.NetworkErrorHelper;
import com.dk.life.module.mine.R;
import com.dk.life.module.mine.bean.LifeBankCardBean;
import com.dk.life.module.mine.bean.RspBankCardListBean;

/**
 * Withdrawal screen: shows the user's first bound card, toggles the fee row from the entered
 * amount, and its button withdraws the amount to that card; the info clicks perform no action.
 */
public class LifeWdcashActivity extends BaseActivity {

    private Context context;

    private CircleImageView bankIcon;
    private TextView bankNameText;
    private TextView bankDescText;
    private TextView bankCntTipText;
    private EditText bankCntEdit;
    private Button bindButton;

    private LinearLayout comchangeLayout;
    private TextView comchangeText;
    private TextView transrealText;

    /**
     * Set only by loadCard, from the first listed card. It stays null if the list is empty, the
     * request fails or no answer has arrived yet; submitWithdraw then sends an empty card number.
     */
    private LifeBankCardBean card;

    @Override
    public int getLayoutId() {
        return R.layout.activity_wdcash_ly;
    }

    @Override
    public void initViews(View layout) {
        context = this;
        GeneralToolBar tooBar = getToolBar();
        tooBar.setTitleTextColor(getResources().getColor(R.color.life_title_txt_color));
        tooBar.getTooBar().setBackgroundColor(getResources().getColor(R.color.life_theme_color));
        tooBar.setLeftBtn(R.mipmap.nav_icon_back_nor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 初始化
        findViewById(R.id.wdcash_bankinfo_ly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        bankIcon = (CircleImageView) findViewById(R.id.wdcash_bankinfo_icon);
        bankNameText = (TextView) findViewById(R.id.wdcash_bankinfo_name);
        bankDescText = (TextView) findViewById(R.id.wdcash_bankinfo_des);
        bankCntTipText = (TextView) findViewById(R.id.wdcash_bankinfo_cnt_tip);
        bankCntTipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        bankCntEdit = (EditText) findViewById(R.id.wdcash_bankinfo_cnt_edit);
        bankCntEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateFeeRowVisibility();
            }
        });
        bindButton = (Button) findViewById(R.id.life_bankcard_bind_btn);
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitWithdraw();
            }
        });

        comchangeLayout = (LinearLayout) findViewById(R.id.wdcash_bankinfo_comchage_ly);
        // Hidden until updateFeeRowVisibility sees a positive amount.
        comchangeLayout.setVisibility(View.GONE);
        comchangeText = (TextView) findViewById(R.id.wdcash_bankinfo_comchage_txt);
        transrealText = (TextView) findViewById(R.id.wdcash_bankinfo_transreal_txt);
        // Called after the name and description views are bound, because its callback writes to
        // them.
        loadCard();
    }

    /**
     * Shows the card the withdrawal pays to: the first of the user's bound cards. With none the
     * texts stay as they are and the server refuses the withdrawal.
     */
    private void loadCard() {
        LifeApi.getInstance().getBankCards(this, new JsonCallback<RspBankCardListBean>() {
            @Override
            public void onSuccess(int code, RspBankCardListBean response) {
                // Guards against a null body, a null list and an empty list. Example: with three
                // cards only the first is shown and later used for the withdrawal. The card type
                // and the formatted number are joined by one space.
                if (response != null && response.getList() != null && response.getList().size() > 0) {
                    card = response.getList().get(0);
                    bankNameText.setText(card.getName());
                    bankDescText.setText(card.getType() + " " + CardNumberUtils.formatCardNumber(card.getCardNo()));
                }
            }

            @Override
            public void onFailure(int httpCode, int code, RspBankCardListBean response, String err) {
                NetworkErrorHelper.showErrorToast(context, httpCode, code, err);
            }

            // No dialog was shown for this request, so there is nothing to dismiss here.
            @Override
            public void onFinishOff() {

            }
        });
    }

    /**
     * Shows the fee row only for an amount above 0, e.g. "0" hides it and "5" shows it.
     */
    private void updateFeeRowVisibility() {
        // Empty text, and any text readAmount maps to 0 or less, hide the row; e.g. "12.5" reads 0
        // and "-3" reads -3.
        String content = bankCntEdit.getText().toString();
        if (TextUtils.isEmpty(content)){
            comchangeLayout.setVisibility(View.GONE);
        } else {
            int cnt = readAmount(content);
            if (cnt <= 0){
                comchangeLayout.setVisibility(View.GONE);
            } else {
                comchangeLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The typed amount; text that is not an int, such as "3000000000", reads as 0.
     */
    private int readAmount(String content) {
        try {
            // Integer.valueOf accepts only an optional sign followed by decimal digits, so "12.5"
            // and " 5" also throw and give 0.
            return Integer.valueOf(content);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Refuses an empty or zero amount, otherwise withdraws it to the card shown; on success the
     * screen closes with RESULT_OK, so that the wallet reloads its balance and records.
     */
    private void submitWithdraw() {
        String content = bankCntEdit.getText().toString();
        // Uses the same rule as the fee row, so the button refuses exactly the amounts that keep
        // the row hidden; e.g. "12.5" is refused.
        if (TextUtils.isEmpty(content) || readAmount(content) <= 0) {
            ToastUtils.show(context, getString(R.string.life_wdcash_cnt_empty_tip));
            return;
        }
        LoadingDialog.show(context, getString(R.string.life_bankcard_info_submit_ing));
        // The amount is sent as typed, not as the parsed number; e.g. "007" goes out as "007".
        LifeApi.getInstance().withdraw(this, card == null ? "" : card.getCardNo(), content, new JsonCallback<Object>() {
            @Override
            public void onSuccess(int code, Object response) {
                ToastUtils.show(context, getString(R.string.life_wdcash_suc));
                // The caller receives RESULT_OK only from this path. Leaving by back or after a
                // failure gives the default cancelled result.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int httpCode, int code, Object response, String err) {
                // The screen stays open with the amount still in the field, so the user can press
                // the button again.
                NetworkErrorHelper.showErrorToast(context, httpCode, code, err);
            }

            @Override
            public void onFinishOff() {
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
        return getString(R.string.life_wdcash_activity_title);
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.life_theme_color);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return true;
    }

}
