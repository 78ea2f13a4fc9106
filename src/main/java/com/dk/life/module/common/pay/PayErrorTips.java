/*
 * Turns a raw payment result code into a toast by matching it against the codes of four
 * LifePayResultCode entries, and shows a generic payment error tip for anything else.
 */
package com.dk.life.module.common.pay;

import android.content.Context;

import com.dk.frame.utils.ToastUtils;
import com.dk.life.module.common.R;

public class PayErrorTips {

    public static void showPayError(Context context, int paycode) {
        // Checks run in order and the first match wins; codes such as eRET_CANCEL (-89996) or
        // eRET_ERR_NETWORK (-3) match none and reach the generic tip.
        if(LifePayResultCode.eSTATE_PAY_ERR_USER_EXIST.getIndex(LifePayResultCode.eSTATE_PAY_ERR_USER_EXIST) == paycode) {
            ToastUtils.show(context, context.getString(R.string.pay_err_user), 1);
        } else if(LifePayResultCode.eSTATE_PAY_ERR_PAY_INFO.getIndex(LifePayResultCode.eSTATE_PAY_ERR_PAY_INFO) == paycode) {
            ToastUtils.show(context, context.getString(R.string.pay_err_param), 1);
        } else if(LifePayResultCode.eSTATE_PAY_ERR_WX_NOTINSTALLED.getIndex(LifePayResultCode.eSTATE_PAY_ERR_WX_NOTINSTALLED) == paycode) {
            ToastUtils.show(context, context.getString(R.string.pay_err_wx_notinstalled), 1);
        } else if(LifePayResultCode.eSTATE_PAY_ERR_ALI_NOTINSTALLED.getIndex(LifePayResultCode.eSTATE_PAY_ERR_ALI_NOTINSTALLED) == paycode) {
            ToastUtils.show(context, context.getString(R.string.pay_err_ali_notinstalled), 1);
        } else {
            ToastUtils.show(context, context.getString(R.string.pay_err_tip), 1);
        }
    }
}
