/*
 * Static helpers shared across the module: an order-status label table, dispatch of configured
 * click actions, starting the share screen, opening a map at a coordinate, and MD5 hex hashing.
 * startShare builds its intent through LifeIntentFactory.createShareInIntent, and dispatchAction
 * hands web actions to WebLauncher. The map is filled once in a static block and read by callers;
 * the methods keep no state.
 */
package com.dk.life.module.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dk.frame.utils.ToastUtils;
import com.dk.life.module.common.webview.WebLauncher;
import com.zenrorel.module.thirauth.sharein.bean.LifeShareBean;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class LifeCommonUtils {

	/**
	 * 订单状态
	 */
	public static Map<Integer, String> orderStatusMap = new HashMap<Integer, String>();
	static {
		// Codes 6 and 10 share one label, as do 8 and 12; a code not put here, such as 3, makes
		// get return null, so callers must handle a missing label.
		orderStatusMap.put(2, "待支付");
		orderStatusMap.put(4, "待使用");
		orderStatusMap.put(5, "已完成");
		orderStatusMap.put(6, "退款中");
		orderStatusMap.put(7, "退款成功");
		orderStatusMap.put(8, "退款失败");
		orderStatusMap.put(9, "支付失败");
		orderStatusMap.put(10, "退款中");
		orderStatusMap.put(11, "已取消");
		orderStatusMap.put(12, "退款失败");
	}

	public static String loginTag = "dk_login";

	/**
	 * 根据actionType分发后续点击动作：1为原生界面，2为网页
	 */
	public static void dispatchAction(Context ctx, int actionType, String action, String title) {
		// Only type 2 leads anywhere: type 1 only shows a reminder toast, and any other value is
		// ignored without feedback.
		switch (actionType) {
		case 1:
			ToastUtils.show(ctx, "请在后台配置对应原生界面的action!!");
			break;
		case 2:
			// A null or empty URL shows the error string instead of launching, so WebLauncher
			// never gets an empty address.
			if (TextUtils.isEmpty(action)) {
				ToastUtils.show(ctx, ctx.getString(R.string.life_webview_action_err));
			} else {
				WebLauncher.open(ctx, true, title, action);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 触发分享动作
	 */
	public static void startShare(Context ctx, String shareTitle, String shareContent, String picUrl, String shareUrl) {
		Intent shareInIntent = LifeIntentFactory.createShareInIntent();
		// The bean travels as an extra under the key ACT_BEAN_EXTRAS_KEY, which the receiving
		// share screen must read with the same key.
		LifeShareBean shareBean = new LifeShareBean(shareTitle, shareContent, picUrl, 50, 50, shareUrl);
		shareInIntent.putExtra("ACT_BEAN_EXTRAS_KEY", shareBean);
		ctx.startActivity(shareInIntent);
	}
	
	/**
	 * 打开地图导航
	 */
	public static void openMapNavigation(Context context, double lat, double lng, String sfName) {
		try {
			// 通过geo URI打开地图应用
			Uri mUri = Uri.parse("geo:" + String.valueOf(lat) + "," + String.valueOf(lng) + "?q=" + sfName);
			Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
			context.startActivity(mIntent);
		} catch (Exception e1) {
			// Reached when startActivity throws, for example when no installed app handles the geo
			// URI.
			ToastUtils.show(context, "请先安装百度或高德地图客户端!");
		}
	}

	/**
	 * 计算字符串的md5摘要
	 * 
	 * @param pwd
	 *            源字符串
	 * @return md5摘要的16进制字符串
	 */
	public static String md5(String pwd) {
		// A null pwd throws NullPointerException here, before the try, so it reaches the caller
		// instead of returning null.
		byte[] source = pwd.getBytes();
		String s = null;
		char hexDigits[] = { // 用来将字节转换成 16 进制表示的字符
				'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e',
				'f' };
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(source);
			byte tmp[] = md.digest(); // MD5 的计算结果是一个 128 位的长整数，
			// 用字节表示就是 16 个字节
			char str[] = new char[16 * 2]; // 每个字节用 16 进制表示的话，使用两个字符，
			// 所以表示成 16 进制需要 32 个字符
			int k = 0; // 表示转换结果中对应的字符位置
			for (int i = 0; i < 16; i++) { // 从第一个字节开始，对 MD5 的每一个字节
				// 转换成 16 进制字符的转换
				byte byte0 = tmp[i]; // 取第 i 个字节
				// The byte is promoted to int before the shift, so the mask is needed: byte 0xA3
				// (-93) gives high nibble 0xa and low nibble 0x3, written as "a3".
				str[k++] = hexDigits[byte0 >>> 4 & 0xf]; // 取字节中高 4 位的数字转换,
				// >>>
				// 为逻辑右移，将符号位一起右移
				str[k++] = hexDigits[byte0 & 0xf]; // 取字节中低 4 位的数字转换
			}
			s = new String(str); // 换后的结果转换为字符串
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null only if the digest fails inside the try; otherwise always 32 lowercase hex
		// characters.
		return s;
	}
}
