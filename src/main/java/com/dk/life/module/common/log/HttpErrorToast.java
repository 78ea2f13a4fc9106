/*
 * Shows network and server errors as toasts built from a string resource.
 */
package com.dk.life.module.common.log;

import android.content.Context;
import android.text.TextUtils;

import com.dk.frame.utils.ToastUtils;
import com.dk.life.module.common.R;

public class HttpErrorToast {

	/**
	 * 根据stateCode打印Toast提示信息，有msg时优先显示msg
	 */
	public static void showServerError(Context context, int stateCode, String msg) {
		StringBuilder stb = new StringBuilder();
		stb.append(context.getString(R.string.life_http_req_err_server));
		// For example, msg "timeout" gives "<text>(timeout)", while an empty msg with code 500
		// gives "<text>(ErrCode: 500)".
		if (!TextUtils.isEmpty(msg)) {
			stb.append("(").append(msg).append(")");
		} else {
			stb.append("(ErrCode: ").append(stateCode).append(")");
		}
		ToastUtils.show(context, stb.toString());
	}

	/**
	 * 根据httpCode打印Toast提示信息
	 */
	public static void showNetworkError(Context context, int httpCode) {
		StringBuilder stb = new StringBuilder();
		stb.append(context.getString(R.string.life_http_req_err_network));
		// The HTTP code is always shown, since no message parameter exists here.
		stb.append("(ErrCode: ").append(httpCode).append(")");
		ToastUtils.show(context, stb.toString());
	}
}
