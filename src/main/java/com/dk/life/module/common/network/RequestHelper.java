/*
 * Builds the request parameters shared by calls and reads the device details that go into them.
 * buildCommonParams adds fixed client fields, device model, OS, IMEI, app version and token, then
 * a random sequence id and a signature over command, sequence id, version and the current hour.
 */
package com.dk.life.module.common.network;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dk.frame.http.RequestParams;
import com.dk.frame.utils.DateUtils;
import com.dk.frame.utils.SignUtils;

import java.util.Random;

/**
 * 接口请求助手类
 *
 */
public class RequestHelper {

    /**
     * 创建公共参数
     *
     * @param context context
     * @param params  请求参数
     * @param command 对应命令字
     * @param token   登录令牌
     */
    public static String buildCommonParams(Context context, RequestParams params, int command, String token) {
        // Stays null, and nothing is added, when params is null.
        String sequenceId = null;
        if (null != params) {
            String version = "1.0";
            String app = "LP";

            params.put("v", version);
            params.put("oem", 2002);
            params.put("app", app);
            params.put("pt", 100);
            params.put("model", Build.MODEL);
            params.put("os", "android" + Build.VERSION.RELEASE);
            params.put("imei", getImei(context));
            params.put("ver", getAppVersion(context));
            // A null or empty token is sent as an empty string, so the field is always present.
            params.put("token", TextUtils.isEmpty(token) ? "" : token);
            // Command is only sent when positive, but it is concatenated into the signature input
            // as given.
            if (command > 0) {
                params.put("command", command);
            }
            // Random value from 0 to 9999998, both sent and returned to the caller.
            sequenceId = String.valueOf(new Random().nextInt(9999999));
            params.put("sequenceId", sequenceId);
            // Hour precision means the signature input is identical for requests with the same
            // command, sequence id and version within one clock hour.
            String time = DateUtils.formatTime(System.currentTimeMillis(), "yyyyMMddHH");
            String signature = "YOUR_SIGN_SECRET" + command + sequenceId + version + time;
            String sign = SignUtils.sign(signature);
            params.put("sv", sign);
        }
        return sequenceId;
    }

    /**
     * 取得客户端版本
     *
     * @param context context
     */
    public static String getAppVersion(Context context) {
        String ver = null;
        try {
            ver = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Falls back to a fixed version string when the package lookup fails.
            ver = "1.0.0.0";
        }
        return ver;
    }

    /**
     * 获取IMEI号
     */
    public static String getImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Null when the telephony service is unavailable; buildCommonParams puts that value into
        // params directly.
        if (null == tm) {
            return null;
        }
        return tm.getDeviceId();
    }
}
