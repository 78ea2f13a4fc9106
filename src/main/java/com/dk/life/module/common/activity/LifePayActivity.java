/*
 * Runs checkout for the order passed in as a serialized LifePayBean. It shows the service name and
 * price, lets the user offset part of the amount with integral points, and lets them pick WeChat
 * or Alipay for the remaining cash. The chosen mode is sent to LifeApi for pay parameters, which
 * go to ThirPayManager. Spending points first needs a trade password check, whose result returns
 * as an EventBus event and reenters startPay. A server state code of 1039 makes submitOrderAndPay
 * cancel and recreate the order, then retry the same channel. After an SDK success,
 * queryOrderStatus polls the server every two seconds for the real result, and the active flag
 * cleared in onDestroy turns every late callback into a no-op.
 */
package com.dk.life.module.common.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dk.communal.dialog.LoadingDialog;
import com.dk.communal.activity.BaseActivity;
import com.dk.frame.json.JsonHelper;
import com.dk.frame.dkhttp.JsonCallback;
import com.dk.frame.even.EventBus;
import com.dk.frame.utils.ToastUtils;
import com.dk.frame.widget.GeneralToolBar;
import com.dk.life.module.common.LifeCommonUtils;
import com.dk.life.module.common.LifeIntentFactory;
import com.dk.life.module.common.R;
import com.dk.life.module.common.appevenbus.bean.LifeEbCheckTreadPwBean;
import com.dk.life.module.common.bean.LifePayAliToolsBean;
import com.dk.life.module.common.bean.LifePayBean;
import com.dk.life.module.common.bean.LifePayWxToolsBean;
import com.dk.life.module.common.bean.RspGetAliPreOrderInfoBean;
import com.dk.life.module.common.bean.RspGetWxPreOrderInfoBean;
import com.dk.life.module.common.bean.RspOrderStatusBean;
import com.dk.life.module.common.bean.RspSubitOrderBean;
import com.dk.life.module.common.dialog.TipDialogHelper;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.common.network.NetworkErrorHelper;
import com.dk.life.module.common.pay.PayErrorTips;
import com.dk.life.module.common.user.LifeUserManager;
import com.zenrorel.module.thirauth.pay.ThirPayManager;
import com.zenrorel.module.thirauth.pay.bean.ReqWxPayInfo;
import com.zenrorel.module.thirauth.pay.bean.RspWxPayOrderInfo;
import com.zenrorel.module.thirauth.pay.callback.PayCallback;

public class LifePayActivity extends BaseActivity {
    private Context context;
    /**
     * Set true in initViews and false in onDestroy. Every network, SDK and delayed callback checks
     * it first, so nothing updates views, shows toasts or calls finish after the activity is
     * destroyed.
     */
    private boolean active;

    /**
     * The order being paid. submitOrderAndPay replaces its order number when the order is
     * recreated, and queryOrderStatus always reads the number from here, so polling follows the
     * newest order.
     */
    private LifePayBean payBean;

    private TextView nameView;
    private TextView priceView;
    private TextView integralLabel;
    private TextView integralPriceView;
    private TextView moneyView;
    private CheckBox integralCheckBox;
    private CheckBox wechatCheckBox;
    private CheckBox aliCheckBox;
    private LinearLayout bankLayout;
    private TextView payButton;
    private EditText nameEdit;
    private EditText idEdit;
    private EditText addressNumberEdit;

    /**
     * Points and cash split computed by refreshPayAmounts. points is only sent to the server when
     * integralCheckBox is checked; money is only used for display in this class.
     */
    private double points;//使用积分
    private double money;//使用现金

    /**
     * Counts status queries for the current payment. It is reset to 1 just before the first query
     * and raised once per successful response.
     */
    private int queryCount = 0;//查单次数
    /**
     * With the reset to 1 and the check queryCount > maxQueryCount made after incrementing,
     * successful responses allow three queries: after the third response the count is 4 and
     * polling stops.
     */
    private final int maxQueryCount = 3;//最多查单次数——最多查单3次，间隔2秒查

    @Override
    public int getLayoutId() {
        return R.layout.life_pay_activity_ly;
    }

    @Override
    public void initViews(View view) {
        // Kept so the anonymous callbacks below can reach this activity for toasts, dialogs and
        // string lookups.
        context = this;
        active = true;

        // Lets onEventMainThread receive the LifeEbCheckTreadPwBean from the trade password step
        // and turn it into startPay with that password. It is undone in onDestroy.
        EventBus.getInstance().register(this);
        // The caller must supply a LifePayBean under this key, because showPayInfo reads its
        // fields without a null check.
        payBean = (LifePayBean) getIntent().getSerializableExtra("ACT_BEAN_EXTRAS_KEY");

        //设置title
        GeneralToolBar toolBar = getToolBar();
        toolBar.setTitleTextColor(getResources().getColor(R.color.life_title_txt_color));
        toolBar.getTooBar().setBackgroundColor(getResources().getColor(R.color.life_theme_color));
        //返回
        toolBar.setLeftBtn(R.mipmap.nav_icon_back_nor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        nameView = (TextView) view.findViewById(R.id.life_pay_name);
        priceView = (TextView) view.findViewById(R.id.life_pay_price);

        integralLabel = (TextView) view.findViewById(R.id.life_pay_item_jf_txt);
        integralPriceView = (TextView) view.findViewById(R.id.life_pay_item_jf_price);
        moneyView = (TextView) view.findViewById(R.id.pay_price_money_txt);

        //积分支付
        integralCheckBox = (CheckBox) view.findViewById(R.id.life_pay_item_mode_jf_cb);
        integralCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Checking points recomputes the split and shows the bank and identity inputs. Unchecking
        // moves the whole amount back to cash, reselects WeChat and hides the inputs.
        integralCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onIntegralCheckChanged(isChecked);
                setBankLayoutVisible(isChecked);
            }
        });
        bankLayout = (LinearLayout) view.findViewById(R.id.life_pay_item_icon_jf_bank_ly);
        nameEdit = (EditText) view.findViewById(R.id.life_pay__name_edit);
        idEdit = (EditText) view.findViewById(R.id.life_pay_id_edit);
        addressNumberEdit = (EditText) view.findViewById(R.id.add_address_number_edit);

        //微信支付
        wechatCheckBox = (CheckBox) view.findViewById(R.id.life_pay_item_mode_cb_wx);
        // WeChat is the default cash channel. refreshPayAmounts(false), called from showPayInfo,
        // sets the same state again.
        wechatCheckBox.setChecked(true);
        wechatCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onWechatCheckChanged(isChecked);
            }
        });
        //支付宝支付
        aliCheckBox = (CheckBox) view.findViewById(R.id.life_pay_item_mode_cb_aliy);
        aliCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onAliCheckChanged(isChecked);
            }
        });

        //*********************支付
        payButton = (TextView) view.findViewById(R.id.life_pay_price_btn);
        // The pay press has three outcomes: points in use with no trade password leads to the
        // settings prompt, points in use with a password opens the password screen, and no points
        // pays at once with an empty password.
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果有积分，则需要检查是否设置交易密码
                double curPoints = integralCheckBox.isChecked() ? points : 0;
                // curPoints is zero both when the box is unchecked and when the computed points
                // are zero. In either case the password step is skipped.
                if (0 != curPoints) {
                    // Any value other than 1 from getHasTransPwd is treated as no trade password
                    // set. The user is only offered the settings screen, and payment does not
                    // continue from this branch.
                    if (1 != LifeUserManager.getInstance().getUserInfo(context).getHasTransPwd()) {
                        //提示
                        TipDialogHelper.createTipDialog(context,
                                context.getString(R.string.life_pay_nosetting_trade_pw_tip),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //跳转到交易密码设置页面
                                        Intent intent = LifeIntentFactory.createTradeSettingIntent();
                                        intent.putExtra("ACT_INT_EXTRAS_KEY", 1);
                                        context.startActivity(intent);
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //点击取消
                                    }
                                }).show();
                    } else {//验证交易密码页面
                        // This branch never calls startPay itself. Payment continues only when a
                        // LifeEbCheckTreadPwBean arrives through onEventMainThread.
                        Intent intent = LifeIntentFactory.createInputPwTreadIntent();
                        startActivity(intent);
                    }
                } else {
                    //作其他类型的支付
                    startPay(null);
                }

            }
        });

        // Runs refreshPayAmounts(false), so the screen always opens with points unused and WeChat
        // selected.
        showPayInfo();
    }

    //*****************************验证交易密码后的回调
    public void onEventMainThread(LifeEbCheckTreadPwBean bean) {
        //去调用支付相关接口方法
        startPay(bean);
    }

    /**
     * Only recalculates the split. The same checkbox listener toggles the bank layout separately.
     */
    private void onIntegralCheckChanged(boolean isChecked) {
        refreshPayAmounts(isChecked);
    }

    /**
     * 设置银行卡信息输入框是否显示
     */
    private void setBankLayoutVisible(boolean isChecked) {
        if (isChecked) {
            bankLayout.setVisibility(View.VISIBLE);
        } else {
            bankLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Together with onAliCheckChanged, this keeps at most one cash channel checked. Checking one
     * unchecks the other, while unchecking leaves both clear, which startPay reads as mode 0.
     */
    private void onWechatCheckChanged(boolean isChecked) {
        if (isChecked) {
            aliCheckBox.setChecked(false);
        }
    }

    private void onAliCheckChanged(boolean isChecked) {
        if (isChecked) {
            wechatCheckBox.setChecked(false);
        }
    }

    /**
     * An integral of 0 or less disables the points box, so the points path and the password check
     * can't be reached.
     */
    private void showPayInfo() {
        //设置积分是否可以选择
        if (payBean.getIntegral() <= 0) {
            integralCheckBox.setEnabled(false);
        }

        //若服务名为空，则不显示
        if (TextUtils.isEmpty(payBean.getSerName())) {
            nameView.setText("");
        } else {
            nameView.setText(payBean.getSerName());
        }

        priceView.setText(getString(R.string.life_pay_money_price_tip, payBean.getAmount()));

        refreshPayAmounts(false);
    }

    /**
     * 刷新款项
     *
     * @param isCheckIntegral 是否使用积分
     */
    private void refreshPayAmounts(boolean isCheckIntegral) {
        // Points cover the smaller of integral and amount, and cash covers the rest. Integral 30
        // with amount 100 gives points 30, money 70 and WeChat checked. Integral 150 with amount
        // 100 gives points 100 and money 0, with both channels unchecked and unclickable, so
        // startPay sees mode 0 and pays by points alone.
        if (isCheckIntegral) {
            points = payBean.getIntegral() >= payBean.getAmount() ? payBean.getAmount() : payBean.getIntegral();
            money = payBean.getIntegral() >= payBean.getAmount() ? 0 : payBean.getAmount() - payBean.getIntegral();
            //积分足够抵用，则不使用现金；否则需要现金支付，默认选中微信通道
            if (payBean.getIntegral() >= payBean.getAmount()) {
                // With no cash left to pay, the channel boxes are locked so the user can't pick
                // one.
                wechatCheckBox.setClickable(false);
                aliCheckBox.setClickable(false);

                wechatCheckBox.setChecked(false);
                aliCheckBox.setChecked(false);
            } else {
                wechatCheckBox.setClickable(true);
                aliCheckBox.setClickable(true);

                wechatCheckBox.setChecked(true);
                aliCheckBox.setChecked(false);
            }
            moneyView.setText(getString(R.string.life_pay_money_price_tip, (float) money));
        } else {
            //积分未选中，则选中微信通道作默认支付
            wechatCheckBox.setClickable(true);
            aliCheckBox.setClickable(true);

            wechatCheckBox.setChecked(true);
            aliCheckBox.setChecked(false);

            // Without points the whole amount is cash. For example, amount 100 gives money 100 and
            // a deduction line of minus 0.
            points = 0;
            money = payBean.getAmount();
        }

        // All three labels are rewritten on every call, so they always match the latest points and
        // money values.
        integralLabel.setText(getString(R.string.life_pay_mode_integral_tip, payBean.getIntegral()));
        integralPriceView.setText("－" + getString(R.string.life_pay_money_price_tip, points));
        moneyView.setText(getString(R.string.life_pay_money_price_tip, money));
    }

    /**
     * Mode 99 (WeChat) and 98 (Alipay) are passed on to LifeApi and switched on again in
     * submitOrderAndPay after a 1039 retry. With neither box checked, mode stays 0 and the
     * points-only request is used.
     */
    private void startPay(LifeEbCheckTreadPwBean bean) {
        int mode = 0;
        if (wechatCheckBox.isChecked()) {
            mode = 99;
        } else if (aliCheckBox.isChecked()) {
            mode = 98;
        }

        //积分
        double curPoints = integralCheckBox.isChecked() ? points : 0;

        // Read at call time, so a press after submitOrderAndPay has replaced the order uses the
        // new number.
        String orderNo = payBean.getOrderNo();
        // Stays empty when no password step ran, which is the no-points path; otherwise it holds
        // the password carried by the event.
        String transPassword = "";
        if (null != bean) {
            transPassword = bean.getPassWd();
        }

        //进度条
        LoadingDialog.show(this, getString(R.string.life_pay_y_payinfo_geting));
        // The loading dialog is not dismissed here. The later callbacks that end the flow, or
        // onDestroy, take it down.
        switch (mode) {
            case 98:
                //支付宝
                payByAli(curPoints, orderNo, transPassword);
                break;
            case 99:
                //微信
                payByWechat(curPoints, orderNo, transPassword);
                break;
            case 0:
                //积分或其他方式
                payByIntegral(curPoints, orderNo, transPassword);
                break;
        }
    }

    //支付宝支付
    private void payByAli(final double curPoints, final String orderNo, final String transPassword) {
        // Asks the server for Alipay parameters with mode 98. A response is usable only when it
        // carries a tools bean with a non-empty pay code, which is handed straight to
        // ThirPayManager.
        LifeApi.getInstance().payWithAlipay(this, 98, curPoints, orderNo, transPassword, new JsonCallback<RspGetAliPreOrderInfoBean>() {
            @Override
            public void onSuccess(int httpCode, RspGetAliPreOrderInfoBean rspGetAliPreOrderInfoBean) {
                if (!active) {
                    return;
                }

                if (null == rspGetAliPreOrderInfoBean
                        || null == rspGetAliPreOrderInfoBean.getToolsBean()
                        || TextUtils.isEmpty(rspGetAliPreOrderInfoBean.getToolsBean().getPayCode())) {
                    ToastUtils.showToast(context, getString(R.string.life_pay_y_payinfo_get_err_tip));
                } else {
                    //调起支付宝
                    LifePayAliToolsBean toolsBean = rspGetAliPreOrderInfoBean.getToolsBean();
                    // SDK success only means the Alipay client reported success. The order is
                    // confirmed by polling the server, which starts after a 2 second delay.
                    ThirPayManager.getInstance().payWithAlipay(LifePayActivity.this, toolsBean.getPayCode(), new PayCallback<Object>() {
                        @Override
                        public void onFailure(int errCode, String errString) {
                            if (active) {
                                LoadingDialog.dismiss();
                                PayErrorTips.showPayError(context, errCode);
                            }
                        }

                        @Override
                        public void onCancel() {
                            if (active) {
                                LoadingDialog.dismiss();
                                ToastUtils.showToast(context, context.getString(R.string.ali_pay_cancel_tip), Toast.LENGTH_LONG);
                            }
                        }

                        @Override
                        public void onSuccess() {
                            if (active) {
                                LoadingDialog.dismiss();
                                //显示进度条——查询支付结果
                                LoadingDialog.show(context, getString(R.string.life_pay_result_qureying));
                                //延时2秒查询订单信息，看是否真正支付成功
                                wechatCheckBox.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (active) {
                                            // Reset to 1 before the first query, so every new
                                            // payment gets the full number of successful queries.
                                            queryCount = 1;

                                            queryOrderStatus();
                                        }
                                    }
                                }, 2 * 1000);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(int httpCode, int stateCode, RspGetAliPreOrderInfoBean rspGetAliPreOrderInfoBean, String errMsg) {
                if (!active) {
                    return;
                }

                // State code 1039 sends the same points, password and channel through
                // submitOrderAndPay instead of showing an error, and the dialog stays up for the
                // retry.
                if (1039 == stateCode) {//订单已取消-需要重新提交
                    //提交订单——再调起支付宝
                    submitOrderAndPay(98, curPoints, orderNo, transPassword);
                } else {
                    LoadingDialog.dismiss();
                    NetworkErrorHelper.showErrorToast(context, httpCode, stateCode, errMsg);
                }
            }

            @Override
            public void onFinishOff() {

            }
        });
    }

    //积分支付或其他
    private void payByIntegral(final double curPoints, final String orderNo, final String transPassword) {
        // Uses the same Alipay pre-order request but with mode 0. Any non-null success body is
        // taken as paid, so the screen shows the success toast and closes without polling.
        LifeApi.getInstance().payWithAlipay(this, 0, curPoints, orderNo, transPassword, new JsonCallback<RspGetAliPreOrderInfoBean>() {
            @Override
            public void onSuccess(int httpCode, RspGetAliPreOrderInfoBean rspGetAliPreOrderInfoBean) {
                if (!active) {
                    return;
                }

                if (null == rspGetAliPreOrderInfoBean) {
                    ToastUtils.showToast(context, getString(R.string.life_pay_y_payinfo_get_err_tip));
                } else {
                    ToastUtils.showToast(context, getString(R.string.life_pay_y_payinfo_suc_tip));
                    finish();
                }
            }

            @Override
            public void onFailure(int httpCode, int stateCode, RspGetAliPreOrderInfoBean rspGetAliPreOrderInfoBean, String errMsg) {
                if (!active) {
                    return;
                }

                if (1039 == stateCode) {//订单已取消-需要重新提交
                    //提交订单——再支付
                    submitOrderAndPay(0, curPoints, orderNo, transPassword);
                } else {
                    LoadingDialog.dismiss();
                    NetworkErrorHelper.showErrorToast(context, httpCode, stateCode, errMsg);
                }
            }

            @Override
            public void onFinishOff() {

            }
        });
    }

    //微信支付
    private void payByWechat(final double curPoints, final String orderNo, final String transPassword) {
        // Asks the server for WeChat parameters with mode 99. The client request is then assembled
        // and signed here before it is sent through ThirPayManager.
        LifeApi.getInstance().payWithWechat(this, 99, curPoints, orderNo, transPassword, new JsonCallback<RspGetWxPreOrderInfoBean>() {
            @Override
            public void onSuccess(int httpCode, RspGetWxPreOrderInfoBean rspGetWxPreOrderInfoBean) {
                if (!active) {
                    return;
                }

                if (null == rspGetWxPreOrderInfoBean || null == rspGetWxPreOrderInfoBean.getToolsBean()) {
                    ToastUtils.showToast(context, getString(R.string.life_pay_y_payinfo_get_err_tip));
                } else {
                    //调起微信
                    LifePayWxToolsBean toolsBean = rspGetWxPreOrderInfoBean.getToolsBean();
                    // The tools bean carries the WeChat order as a JSON string. It is parsed into
                    // RspWxPayOrderInfo, and a null parse result is reported as a fetch error.
                    String wxPayBean = toolsBean.getWxPayBean();
                    RspWxPayOrderInfo rspWxPayOrderInfo = JsonHelper.getInstance().fromJson(wxPayBean, RspWxPayOrderInfo.class);
                    if (null == rspWxPayOrderInfo) {
                        ToastUtils.showToast(context, getString(R.string.life_pay_y_payinfo_get_err_tip));
                    } else {
                        ReqWxPayInfo reqWxPayInfo = new ReqWxPayInfo();
                        //应用ID
                        reqWxPayInfo.setAppid(rspWxPayOrderInfo.getAppid());
                        //随机字符串
                        reqWxPayInfo.setNonceStr(rspWxPayOrderInfo.getNonce_str());
                        //商户ID
                        reqWxPayInfo.setPartnerid(rspWxPayOrderInfo.getMch_id());
                        //预付款id
                        reqWxPayInfo.setPrepayId(rspWxPayOrderInfo.getPrepay_id());
                        //时间戳（注意是秒数）
                        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
                        // The timestamp is whole seconds from integer division; for example, 5500
                        // ms becomes "5".
                        reqWxPayInfo.setTimestamp(timeStamp);
                        //包名
                        reqWxPayInfo.setPackageValue("Sign=WXPay");
                        // The sign is computed on the device: ThirPayManager builds the string to
                        // sign from reqWxPayInfo, which is hashed with LifeCommonUtils.md5 and
                        // upper-cased. Every field must be set before this line, or the sign won't
                        // cover it.
                        String signTemp = ThirPayManager.getInstance().buildSignString(reqWxPayInfo);
                        String sign = LifeCommonUtils.md5(signTemp);
                        reqWxPayInfo.setSign(sign.toUpperCase());

                        ThirPayManager.getInstance().sendWxPay(reqWxPayInfo, new PayCallback() {
                            @Override
                            public void onFailure(int errCode, String errString) {
                                if (active) {
                                    LoadingDialog.dismiss();
                                    PayErrorTips.showPayError(context, errCode);
                                }
                            }

                            @Override
                            public void onCancel() {
                                if (active) {
                                    LoadingDialog.dismiss();
                                    ToastUtils.showToast(context, context.getString(R.string.wx_pay_cancel_tip),Toast.LENGTH_LONG);
                                }
                            }

                            @Override
                            public void onSuccess() {
                                if (active) {
                                    LoadingDialog.dismiss();
                                    //显示进度条——查询支付结果
                                    LoadingDialog.show(context, getString(R.string.life_pay_result_qureying));
                                    //延时2秒查询订单信息，看是否真正支付成功
                                    wechatCheckBox.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (active) {
                                                // Same reset as in the Alipay path; both channels
                                                // share one counter and one polling loop.
                                                queryCount = 1;

                                                queryOrderStatus();
                                            }
                                        }
                                    }, 2 * 1000);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(int httpCode, int stateCode, RspGetWxPreOrderInfoBean rspGetWxPreOrderInfoBean, String errMsg) {
                if (!active) {
                    return;
                }

                if (1039 == stateCode) {//订单已取消-需要重新提交
                    //提交订单——再调起微信
                    submitOrderAndPay(99, curPoints, orderNo, transPassword);
                } else {
                    LoadingDialog.dismiss();
                    NetworkErrorHelper.showErrorToast(context, httpCode, stateCode, errMsg);
                }
            }

            @Override
            public void onFinishOff() {

            }
        });
    }

    //付款——取消原订单；然后建立新订单
    private void submitOrderAndPay(final int type, final double points, final String orderNo, final String transPassword) {
        // Cancels the old order, then calls replayOrder with the old number to get a new one. The
        // new number is stored in payBean, and the payment method named by type runs again. Inside
        // this method, points is the parameter and not the field of the same name.
        LifeApi.getInstance().cancelOrder(context, orderNo, new JsonCallback<Object>() {
            @Override
            public void onSuccess(int httpCode, Object o) {
                //重新建立订单
                LifeApi.getInstance().replayOrder(context, orderNo, new JsonCallback<RspSubitOrderBean>() {
                    @Override
                    public void onSuccess(int httpCode, RspSubitOrderBean rspSubitOrderBean) {
                        // Must run before the retry, because queryOrderStatus reads the order
                        // number from payBean and would otherwise poll the cancelled order.
                        payBean.setOrderNo(rspSubitOrderBean.getOrderNo());

                        //再按原支付方式支付
                        switch (type) {
                            case 98:
                                //支付宝
                                payByAli(points, rspSubitOrderBean.getOrderNo(), transPassword);
                                break;
                            case 99:
                                //微信
                                payByWechat(points, rspSubitOrderBean.getOrderNo(), transPassword);
                                break;
                            case 0:
                                //积分或其他方式
                                payByIntegral(points, rspSubitOrderBean.getOrderNo(), transPassword);
                                break;

                        }
                    }

                    @Override
                    public void onFailure(int httpCode, int stateCode, RspSubitOrderBean o, String errMsg) {
                        NetworkErrorHelper.showErrorToast(context, httpCode, stateCode, errMsg);
                        return;
                    }

                    @Override
                    public void onFinishOff() {
                        LoadingDialog.dismiss();
                    }
                });
            }

            @Override
            public void onFailure(int httpCode, int stateCode, Object o, String errMsg) {
                LoadingDialog.dismiss();
                NetworkErrorHelper.showErrorToast(context, httpCode, stateCode, errMsg);
                return;
            }

            @Override
            public void onFinishOff() {
                LoadingDialog.dismiss();
            }
        });
    }

    //查询订单支付状态
    private void queryOrderStatus() {
        // Polls with payBean's current order number. Status 4 means paid and closes the screen;
        // any other status, or a missing order, schedules another query 2 seconds later until
        // queryCount passes maxQueryCount.
        LifeApi.getInstance().getOrderStatus(this, payBean.getOrderNo(), new JsonCallback<RspOrderStatusBean>() {
            @Override
            public void onSuccess(int httpCode, RspOrderStatusBean rspOrderStatusBean) {
                if (!active) {
                    return;
                }

                // Incremented before the checks, so the limit counts successful responses on top
                // of the initial 1.
                queryCount++;

                if (null != rspOrderStatusBean && null != rspOrderStatusBean.getOrder()) {
                    if (4 == rspOrderStatusBean.getOrder().getStatus()) {//支付成功
                        ToastUtils.showToast(context, context.getString(R.string.life_pay_y_payinfo_suc_tip));
                        finish();
                    } else if (queryCount > maxQueryCount) {
                        LoadingDialog.dismiss();
                        ToastUtils.showToast(context, context.getString(R.string.life_pay_result_qurey_err_tip));
                    } else {
                        //间隔2秒再查
                        queryOrderStatusLater();
                    }
                } else if (queryCount > maxQueryCount) {//未查到
                    LoadingDialog.dismiss();
                    ToastUtils.showToast(context, context.getString(R.string.life_pay_result_qurey_err_tip));
                } else {
                    //间隔2秒再查
                    queryOrderStatusLater();
                }
            }

            @Override
            public void onFailure(int httpCode, int stateCode, RspOrderStatusBean rspOrderStatusBean, String errMsg) {
                if (!active) {
                    return;
                }

                // queryCount is not raised on this path. Here it only decides between stopping
                // with the server's error and scheduling another delayed query.
                if (queryCount > maxQueryCount) {
                    LoadingDialog.dismiss();
                    NetworkErrorHelper.showErrorToast(context, httpCode, stateCode, errMsg);
                } else {
                    //间隔2秒再查
                    queryOrderStatusLater();
                }
            }

            @Override
            public void onFinishOff() {

            }
        });
    }

    //间隔2秒再查
    private void queryOrderStatusLater() {
        // Posting through a view runs the retry on the main thread after 2000 ms. active is
        // checked again because the activity may be destroyed during the wait.
        wechatCheckBox.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (active) {
                    queryOrderStatus();
                }
            }
        }, 2 * 1000);
    }

    //设置标题的方法
    @Override
    public boolean isToolBarShown() {
        return true;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.life_pay_title);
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared first so that pending posts and callbacks stop. LoadingDialog.dismiss is called
        // statically, so a dialog left up by any branch is removed.
        active = false;

        LoadingDialog.dismiss();
        // Pairs with the register call in initViews, so events are no longer delivered to a
        // destroyed activity.
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStop() {
        super.onStop();

    }
}
