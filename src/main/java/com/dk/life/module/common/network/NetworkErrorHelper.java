/*
 * Turns a request outcome into feedback for the user, either a toast or a ProgressLayout error
 * state. Both methods check the HTTP code first, then a fixed table of known server status codes,
 * then the server's own message, and finally a generic server-error string. The table is a static
 * map filled once when the class loads and only read afterwards.
 */
package com.dk.life.module.common.network;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dk.frame.utils.ToastUtils;
import com.dk.frame.widget.ProgressLayout;
import com.dk.life.module.common.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络访问相关错误处理类
 *
 */
public class NetworkErrorHelper {
    /**
     * 成功的http状态码
     */
    public static int SUCCESS_CODE = 200;
    /**
     * 错误码，对应提示
     */
    private static Map<Integer, String> errorMessages = new HashMap<>();
    static {
        // Each table message already carries its code in parentheses, so hits are shown as-is,
        // while untabled server messages get the code appended by the methods below.
        errorMessages.put(602, "抱歉,该接口已被停用 (602)");
        errorMessages.put(603, "正在拼命加载,请耐心等待 (603)");
        errorMessages.put(604, "抱歉,请求失败 (604)");
        errorMessages.put(1001, "抱歉,存在无效输入参数 (1001)");
        errorMessages.put(1002, "抱歉,您已被禁言 (1002)");
        errorMessages.put(1003, "抱歉,请先登录 (1003)");
        errorMessages.put(1004, "抱歉,获取验证码次数过于频繁,请稍后再试 (1004)");
        errorMessages.put(1005, "抱歉,手机图片验证码功能已关闭 (1005)");
        errorMessages.put(1006, "抱歉,短信发送验证码失败 (1006)");
        errorMessages.put(1007, "抱歉,无效Token (1007)");
        errorMessages.put(1018, "抱歉,验证码错误次数过多，禁止30分钟 (1018)");
        errorMessages.put(1019, "抱歉,包含敏感词汇 (1019)");
        errorMessages.put(1020, "抱歉,找回密码失败 (1020)");
        errorMessages.put(1021, "抱歉,手机号或验证码错误(1021)");
        errorMessages.put(1022, "抱歉,绑定帐号失败(1022)");
        errorMessages.put(1023, "抱歉,此帐号已被绑定过，请使用其他账号 (1023)");
        errorMessages.put(1024, "抱歉,交易密码已设置 (1024)");
        errorMessages.put(1025, "抱歉,交易密码错误 (1025)");
        errorMessages.put(1026, "抱歉,密码长度不合法 (1026)");
        errorMessages.put(1027, "抱歉,订单数据不合法 (1027)");
        errorMessages.put(9001, "抱歉,无对应文件 (9001)");
        errorMessages.put(9003, "抱歉,不合法文件 (9003)");
    }

    /**
     * 根据错误码显示Toast；
     * 1. 服务器错误情况，显示错误码；
     * 2. 服务器无错误情况下，如果有消息内容，显示消息内容；
     * 3. 否则显示默认文字；
     *
     * @param context    context
     * @param statusCode 错误码
     * @param message    错误信息
     */
    public static int showErrorToast(Context context, int httpCode, int statusCode, String message) {
        // Any HTTP code other than 200 shows only the network-error text and ignores statusCode
        // and message; with 200, statusCode 1003 shows its table entry, statusCode 1500 with
        // message "x" shows "x (1500)", and an empty message shows the generic server text.
        if (SUCCESS_CODE != httpCode) {
            ToastUtils.show(context, context.getString(R.string.life_http_req_err_network));
        } else {
            if (errorMessages.containsKey(statusCode)) {
                ToastUtils.show(context, errorMessages.get(statusCode));
            } else if (!TextUtils.isEmpty(message)) {
                ToastUtils.show(context, message + " (" + statusCode + ")");
            } else {
                ToastUtils.show(context, context.getString(R.string.life_http_req_err_server));
            }
        }
        // Returns statusCode unchanged whatever was shown.
        return statusCode;
    }

    /**
     * 根据不同状态码显示不同错误布局；
     *
     * @param context    context
     * @param errType    错误类型：1 没有网络，2 服务器错误，3 返回空
     * @param httpCode   http请求状态码,NetworkErrorHelper#SUCCESS_CODE表示成功
     * @param statusCode 错误码
     * @param message    错误信息
     * @param btnStr     重试按钮显示
     * @param listener   重试按钮监听
     */
    public static void showErrorLayout(Context context, ProgressLayout pLayout, String btnStr, int errType, View.OnClickListener listener, int httpCode, int statusCode, String message) {
        // The default also covers any errType other than 1, 2 or 3.
        int resId = R.mipmap.global_icon_no_network;
        switch (errType) {
            case 1:
                resId = R.mipmap.global_icon_no_network;
                break;

            case 2:
                resId = R.mipmap.global_icon_service_error;
                break;

            case 3:
                resId = R.mipmap.global_icon_no_data;
                break;
        }
        // A non-200 HTTP code forces the network-error text for every errType, but the icon still
        // follows errType; e.g. type 2 with httpCode 500 shows the service-error icon with the
        // network text.
        if (SUCCESS_CODE != httpCode) {
            pLayout.setErrorIcon(resId);
            pLayout.showError(context.getString(R.string.life_http_req_err_network));
            pLayout.setRetryButtonClickListener(btnStr, listener);
        } else {
            // Empty data at HTTP 200 shows the empty-data text without setting a retry button, so
            // the listener is not attached here; every other branch attaches it.
            if (3 == errType) {
                pLayout.setErrorIcon(resId);
                pLayout.showError(context.getString(R.string.life_http_req_empty));
            } else if (errorMessages.containsKey(statusCode)) {
                pLayout.setErrorIcon(resId);
                pLayout.showError(errorMessages.get(statusCode));
                pLayout.setRetryButtonClickListener(btnStr, listener);
            } else if (!TextUtils.isEmpty(message)) {
                pLayout.setErrorIcon(resId);
                pLayout.showError(message + " (" + statusCode + ")");
                pLayout.setRetryButtonClickListener(btnStr, listener);
            } else {
                pLayout.setErrorIcon(resId);
                pLayout.showError(context.getString(R.string.life_http_req_err_server));
                pLayout.setRetryButtonClickListener(btnStr, listener);
            }
        }
    }
}
