/*
 * Shows the details of one payment transaction and lets the user edit and save its remark.
 * initViews reads the trade number passed by the record list, wires the toolbar's back and save
 * buttons, looks up the views and starts loadDetail. A successful response fills the header
 * fields, the remark box and an inflated payment-info block, and keeps the server's remark and
 * payment trade number. saveRemark compares the edited text with that stored remark and submits
 * only when it differs. On success it updates the stored copy, so the next comparison is against
 * what was saved. The active flag stops load responses from touching views after onDestroy.
 */
package com.dk.life.module.mine.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dk.communal.activity.BaseActivity;
import com.dk.communal.dialog.LoadingDialog;
import com.dk.communal.utils.ImageHelper;
import com.dk.communal.utils.view.CircleImageView;
import com.dk.frame.dkhttp.JsonCallback;
import com.dk.frame.utils.DateUtils;
import com.dk.frame.utils.ToastUtils;
import com.dk.frame.widget.GeneralToolBar;
import com.dk.life.module.common.bean.LifeTransDetailPayInfoBean;
import com.dk.life.module.common.bean.LifeTransOrderItemBean;
import com.dk.life.module.common.bean.LifeTransStorefrontBean;
import com.dk.life.module.common.bean.RspTransDetailBean;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.common.network.NetworkErrorHelper;
import com.dk.life.module.mine.R;

import java.util.List;

/**
 * 交易详情Activity
 */
public class LifeTradeRecodDetailActivity extends BaseActivity {

    private LinearLayout subContentLayout;
    private CircleImageView iconView;
    private TextView nameView, descView, typeView, statusView, moneyView;

    private String tradeNo;//交易号
    private String payTradeNo;//支付信息中的交易号
    /**
     * remark is the baseline (server value or last successful save) used for change detection;
     * editedRemark is the text read from the box on the latest save tap.
     */
    private String remark, editedRemark;//备注
    private EditText remarkEdit;
    private Context context;
    /**
     * Set in initViews and cleared in onDestroy; loadDetail's callbacks return early when it is
     * false.
     */
    private boolean active;

    @Override
    public int getLayoutId() {
        return R.layout.acivity_trade_record_detail_ly;
    }

    @Override
    public void initViews(View view) {
        context = this;
        active = true;
        // The key matches the one used by LifeTradeRecodActivity; the value is passed as-is to
        // getTransDetail.
        tradeNo = getIntent().getStringExtra("ACT_BEAN_EXTRAS_KEY");

        GeneralToolBar toolbar = getToolBar();
        toolbar.setTitleTextColor(getResources().getColor(R.color.life_title_txt_color));
        toolbar.getTooBar().setBackgroundColor(getResources().getColor(R.color.life_theme_color));
        toolbar.setLeftBtn(R.mipmap.nav_icon_back_nor, new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // Save is always enabled; saveRemark itself decides whether anything needs submitting.
        toolbar.setRightBtn(-1, getString(R.string.life_save), new View.OnClickListener() {
            public void onClick(View v) {
                saveRemark();
            }
        });

        findViews();
        loadDetail(); //获取网络数据 初始化数据
    }

    private void findViews() {

        iconView = (CircleImageView) findViewById(R.id.trade_record_detail_icon);
        nameView = (TextView) findViewById(R.id.trade_record_detail_name);
        descView = (TextView) findViewById(R.id.trade_record_detail_des);
        typeView = (TextView) findViewById(R.id.trade_record_detail_type);
        statusView = (TextView) findViewById(R.id.trade_record_detail_status);
        moneyView = (TextView) findViewById(R.id.trade_record_detail_money);

        subContentLayout = (LinearLayout) findViewById(R.id.trade_record_detail_sub_content_ly);

        remarkEdit = (EditText) findViewById(R.id.trade_record_detail_edit);
    }

    // 从网络获取数据 数据填充
    private void loadDetail() {
        getStatusLayout().showLoading(getString(R.string.life_loading));

        LifeApi.getInstance().getTransDetail(this, tradeNo, new JsonCallback<RspTransDetailBean>() {
            @Override
            public void onSuccess(int statusCode, RspTransDetailBean rspBean) {
                if (!active)
                    return;

                // A response without pay info is not shown, since fillDetail reads payInfo without
                // a check; the empty layout (type 3) appears with no retry button.
                if (rspBean == null || rspBean.getPayInfo() == null) {
                    NetworkErrorHelper.showErrorLayout(context, getStatusLayout(), null, 3, null, NetworkErrorHelper.SUCCESS_CODE, statusCode, null);
                } else {
                    fillDetail(rspBean);
                    getStatusLayout().showContent();
                }
            }

            @Override
            public void onFailure(int httpCode, int statusCode, RspTransDetailBean rspObject, String errorMsg) {
                if (!active)
                    return;

                // Failures show the error layout with a retry that reruns the whole load,
                // including the loading indicator.
                NetworkErrorHelper.showErrorLayout(context, getStatusLayout(), getString(com.dk.life.module.common.R.string.life_retry_load), 2, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadDetail();
                    }
                }, httpCode, statusCode, errorMsg);
            }

            @Override
            public void onFinishOff() {

            }
        });


    }

    private void hideSoftInput() {
        //关闭软件盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // isActive() with no argument reports whether the input method is active for any view; if
        // it is, the keyboard is hidden using the remark box's window token.
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(remarkEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void fillDetail(RspTransDetailBean info) {
        LifeTransDetailPayInfoBean payInfo = info.getPayInfo();
        LifeTransStorefrontBean sfInfo = info.getSfInfo();

        // The icon is set only when some order item supplies a URL; otherwise the view keeps its
        // layout default.
        String iconUrl = findIconUrl(info);
        if (!TextUtils.isEmpty(iconUrl)) {
            ImageHelper.getInstance().display(iconUrl, iconView);
        }
        if (sfInfo != null && !TextUtils.isEmpty(sfInfo.getName())) {
            nameView.setText(sfInfo.getName());
        } else {
            nameView.setText("");
        }

        // The amount is formatted into the life_burse_balance_sl string resource; the description
        // row is hidden on every fill.
        moneyView.setText(context.getString(R.string.life_burse_balance_sl, payInfo.getAmount()));
        descView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(payInfo.getTradeCategory()))
            typeView.setText(payInfo.getTradeCategory());
        else
            typeView.setText("");
        if (!TextUtils.isEmpty(payInfo.getStatusRemark()))
            statusView.setText(payInfo.getStatusRemark());
        else
            statusView.setText("");

        if (!TextUtils.isEmpty(payInfo.getRemark()))
            remarkEdit.setText(payInfo.getRemark());
        else
            remarkEdit.setText("");


        // Kept as the baseline for saveRemark's change check; may be null or empty.
        remark = payInfo.getRemark();

        // The remark is later submitted against this pay-info trade number, not the tradeNo used
        // to load the screen.
        payTradeNo = payInfo.getTradeNo();

        // Appends a new block to subContentLayout each time, so one successful load adds exactly
        // one block.
        addPayInfoView(payInfo);
    }

    /**
     * Returns the icon URL of the first order item that has a non-empty one, or null when none
     * does.
     */
    private String findIconUrl(RspTransDetailBean RspTransDetailBean) {
        List<LifeTransOrderItemBean> lifeTransOrderItemBeen = RspTransDetailBean.getOrderItems();
        for (LifeTransOrderItemBean subBean : lifeTransOrderItemBeen) {
            if (!TextUtils.isEmpty(subBean.getIconUrl(context))) {
                return subBean.getIconUrl(context);
            }
        }
        return null;
    }

    private void saveRemark() {
        editedRemark = remarkEdit.getText().toString();

        // Three cases: both empty shows the empty tip; both non-empty and equal shows the
        // unchanged tip; anything else submits. Example: remark "A" with edit "" submits an empty
        // remark, and remark null with edit "B" submits "B".
        if (TextUtils.isEmpty(remark) && TextUtils.isEmpty(editedRemark)) {
            ToastUtils.show(this, getString(R.string.life_trade_record_detail_empty_tip));
        } else if (!TextUtils.isEmpty(remark) && !TextUtils.isEmpty(editedRemark) && remark.equals(editedRemark)) {
            ToastUtils.show(this, getString(R.string.life_trade_record_detail_mdy_tip));
        } else {
            // The blocking dialog stays up until one of the callbacks dismisses it.
            LoadingDialog.show(this, getString(R.string.life_trade_record_detail_submiting));
            LifeApi.getInstance().submitTransRemark(this, payTradeNo, editedRemark, new JsonCallback<Object>() {
                @Override
                public void onSuccess(int statusCode, Object rspData) {
                    LoadingDialog.dismiss();
                    // Only a successful save moves the baseline, so saving the same text again
                    // shows the unchanged tip; after a failure the old baseline remains and the
                    // next tap submits again.
                    remark = editedRemark;
                    hideSoftInput();
                    ToastUtils.show(context, context.getString(R.string.life_trade_record_detail_submit_suc));
                }

                @Override
                public void onFailure(int httpCode, int statusCode, Object rspObject, String errorMsg) {
                    LoadingDialog.dismiss();
                    NetworkErrorHelper.showErrorToast(context, httpCode, statusCode, errorMsg);
                }

                @Override
                public void onFinishOff() {

                }
            });

        }

    }

    private void addPayInfoView(LifeTransDetailPayInfoBean payInfoBean) {
        if (payInfoBean != null) {
            // Inflated with a null parent, so the layout root's layout_* attributes are ignored
            // and addView gives it default LinearLayout parameters.
            View payinfoView = LayoutInflater.from(this).inflate(R.layout.trade_recorddetail_payinfo_ly, null);

            TextView typeView = (TextView) payinfoView.findViewById(R.id.trade_detail_payinfo_type);
            TextView tradeNoView = (TextView) payinfoView.findViewById(R.id.trade_detail_payinfo_tradeno);
            TextView orderNoView = (TextView) payinfoView.findViewById(R.id.trade_detail_payinfo_orderno);
            TextView crateDateView = (TextView) payinfoView.findViewById(R.id.trade_detail_payinfo_creatdate);
            // Each row falls back to empty text when its field is missing.
            if (!TextUtils.isEmpty(payInfoBean.getPaymentMethod()))
                typeView.setText(payInfoBean.getPaymentMethod());
            else
                typeView.setText("");
            if (!TextUtils.isEmpty(payInfoBean.getTradeNo()))
                tradeNoView.setText(payInfoBean.getTradeNo());
            else
                tradeNoView.setText("");
            if (!TextUtils.isEmpty(payInfoBean.getOrderNo()))
                orderNoView.setText(payInfoBean.getOrderNo());
            else
                orderNoView.setText("");
            // paymentAt is parsed with the yyyyMMddHHmmss pattern and shown as yyyy-MM-dd
            // HH:mm:ss; a missing value leaves the row empty.
            if (!TextUtils.isEmpty(payInfoBean.getPaymentAt()))
                crateDateView.setText(DateUtils.formatTime(DateUtils.parseTime(payInfoBean.getPaymentAt(), "yyyyMMddHHmmss"), "yyyy-MM-dd HH:mm:ss"));
            else
                crateDateView.setText("");
            // Added after any children already in subContentLayout.
            subContentLayout.addView(payinfoView);
        }

    }

    @Override
    public boolean hasToolBar() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        return getString(R.string.life_trade_record_detail_activity_title);
    }

    @Override
    public boolean useDefaultBack() {
        return false;
    }

    @Override
    public boolean useTintStatusBar() {
        return true;
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.life_theme_color);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending loadDetail callbacks from updating the destroyed screen.
        active = false;
    }

}
