/*
 * Builds implicit Intents that name target screens only by action string, plus dial helpers. Each
 * create method returns a new Intent holding just the action; the caller adds extras and starts
 * it, and the system matches the action against installed intent filters. startLoginActivity
 * starts its intent itself and logs instead of throwing on failure. createDialIntent normalises a
 * phone number, and callPhone starts the result only when one was built.
 */
package com.dk.life.module.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zenrorel.crypto.log.AppLogger;

public final class LifeIntentFactory {

	// 定义需启动的各个Activity对应的action
	public static String homeAction = "com.dk.lifep.action.HOME_ACTIVITY";
	/**
	 * These strings are public and not final, so any code may reassign them; every create method
	 * reads the current value at call time. Each must match the target activity's intent filter
	 * character for character, or startActivity finds no match.
	 */
	public static String loginAction = "com.dk.lifep.action.LOGIN_ACTIVITY";
	public static String cityPickerAction = "cn.com.dk.city.citypicker.action.CITYPICKER_ACTIVITY";
	public static String pcaPickerAction = "cn.com.dk.city.citypicker.action.PCA_PICKER_ACTIVITY";
	public static String ymdPickerAction = "com.dk.module.action.YMDOICKER_ACTIVITY";
	public static String cateAction = "com.dk.lifep.action.CATE_ACTIVITY";
	public static String cateDetailsAction = "com.dk.lifep.action.CATE_DETAILS_ACTIVITY";

	public static String usePreTicketAction = "com.dk.lifep.action.USEPRETICKET_ACTIVITY";
	public static String payAction = "com.dk.lifep.action.PAY_ACTIVITY";
	public static String photosAction = "com.dk.lifep.action.PHOTOS_ACTIVITY";
	public static String photosViewAction = "com.dk.lifep.action.PHOTOS_VIEW_ACTIVITY";
	public static String critiqueAction = "com.dk.lifep.action.CRITIQUE_ACTIVITY";
	public static String cateTicketDetailsAction = "com.dk.lifep.action.CATETICKET_DETAILS_ACTIVITY";
	public static String cateGlsDetailsAction = "com.dk.lifep.action.CATE_GLS_DETAILS_ACTIVITY";
	public static String cateSubmitOrderAction = "com.dk.lifep.action.CATE_SUBMITORDER_ACTIVITY";
	public static String uploadAction = "com.dk.lifep.action.UPLOAD_ACTIVITY";
	public static String addressListAction = "com.dk.lifep.action.ADDRESS_LIST_ACTIVITY";
	public static String mineOrderAction = "com.dk.lifep.action.MINE_ORDER_ACTIVITY";
	public static String orderDetailsAction = "com.dk.lifep.action.ORDER_DETAILS_ACTIVITY";
	public static String systemMsgAction = "com.dk.lifep.action.SYSTEM_MSG_ACTIVITY";
	public static String shareInAction = "com.dk.lifep.action.SHAREIN_ACTIVITY";
	public static String inputPwTreadAction = "com.dk.lifep.actio.INPUTPW_TREAD_ACTIVITY";
	public static String ginshopHomeAction = "com.dk.lifep.action.GINSHOP_HOME_ACTIVITY";
	public static String tradeSettingAction = "com.dk.lifep.action.TRADE_SETTING_ACTIVITY";
	public static String sfInfoReportAction = "com.dk.lifep.actio.SFINFO_REPORT_ACTIVITY";
	public static String sendCritiqueAction = "com.dk.lifep.actio.SEND_CRITIQUE_ACTIVITY";
	public static String genCodeAction = "com.dk.lifep.action.GENCODE_ACTIVITY";
	public static String searchAction = "com.dk.lifep.actio.SEARCHE_ACTIVITY";
	public static String refundmentAction = "com.dk.lifep.actio.REFUNDMENT_ACTIVITY";

	/**
	 * No package or component is set, so any app that declares a matching filter can receive this
	 * intent.
	 */
	public static Intent createHomeIntent() {
		return new Intent(homeAction);
	}

	public static Intent createLoginIntent() {
		return new Intent(loginAction);
	}

	/**
	 * Catches any launch failure, such as no activity matching loginAction, and only logs it, so
	 * callers get no signal that login did not open.
	 */
	public static void startLoginActivity(Context ctx) {
		try {
			ctx.startActivity(createLoginIntent());
		} catch (Exception e) {
			AppLogger.log("lf_login", "Exception!!! startActivity(LifeIntentFactory.obtainActionHome())");
		}
	}

	/**
	 * Callers that want a picked city back would start this for a result; the intent itself
	 * carries no request data.
	 */
	public static Intent createCityPickerIntent() {
		return new Intent(cityPickerAction);
	}

	public static Intent createPcaPickerIntent() {
		return new Intent(pcaPickerAction);
	}

	public static Intent createYmdPickerIntent() {
		return new Intent(ymdPickerAction);
	}

	public static Intent createCateIntent() {
		return new Intent(cateAction);
	}

	public static Intent createCateDetailsIntent() {
		return new Intent(cateDetailsAction);
	}

	public static Intent createUsePreTicketIntent() {
		return new Intent(usePreTicketAction);
	}

	public static Intent createPayIntent() {
		return new Intent(payAction);
	}

	public static Intent createPhotosIntent() {
		return new Intent(photosAction);
	}

	public static Intent createCritiqueIntent() {
		return new Intent(critiqueAction);
	}

	public static Intent createCateTicketDetailsIntent() {
		return new Intent(cateTicketDetailsAction);
	}

	public static Intent createCateSubmitOrderIntent() {
		return new Intent(cateSubmitOrderAction);
	}

	/**
	 * Extras such as which photos to show are not added here; the caller must put them before
	 * starting.
	 */
	public static Intent createPhotosViewIntent() {
		return new Intent(photosViewAction);
	}

	public static Intent createCateGlsDetailsIntent() {
		return new Intent(cateGlsDetailsAction);
	}

	public static Intent createUploadIntent() {
		return new Intent(uploadAction);
	}

	public static Intent createAddressListIntent() {
		return new Intent(addressListAction);
	}

	public static Intent createMineOrderIntent() {
		return new Intent(mineOrderAction);
	}

	public static Intent createOrderDetailsIntent() {
		return new Intent(orderDetailsAction);
	}

	public static Intent createSystemMsgIntent() {
		return new Intent(systemMsgAction);
	}

	/**
	 * LifeCommonUtils.startShare uses this and attaches the share bean before starting it.
	 */
	public static Intent createShareInIntent() {
		return new Intent(shareInAction);
	}

	public static Intent createInputPwTreadIntent() {
		return new Intent(inputPwTreadAction);
	}

	public static Intent createGinshopHomeIntent() {
		return new Intent(ginshopHomeAction);
	}

	public static Intent createTradeSettingIntent() {
		return new Intent(tradeSettingAction);
	}

	public static Intent createSfInfoReportIntent() {
		return new Intent(sfInfoReportAction);
	}

	public static Intent createSendCritiqueIntent() {
		return new Intent(sendCritiqueAction);
	}

	public static Intent createGenCodeIntent() {
		return new Intent(genCodeAction);
	}

	public static Intent createSearchIntent() {
		return new Intent(searchAction);
	}

	/**
	 * Last of the plain factories; any new screen needs both an action string above and a method
	 * like this one.
	 */
	public static Intent createRefundmentIntent() {
		return new Intent(refundmentAction);
	}

	/**
	 * 创建一个打电话的Intent
	 * 
	 * @param number
	 *            -- 电话号码，其中的"-"和空格会被去掉；为空时返回null
	 */
	public static Intent createDialIntent(String number) {
		Intent intent = null;
		// Null or "" skips all work, so callers must handle a null return.
		if (!TextUtils.isEmpty(number)) {
			// For example, "021-5555 1234" becomes "tel:0215555 1234" minus the remaining space,
			// giving "tel:02155551234".
			String numberStr = number.replace("-", "").replace(" ", "");
			// ACTION_DIAL opens the dialer with the number filled in; the user still has to press
			// call.
			intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + numberStr));
			// NEW_TASK lets this start from a non-activity Context such as the application
			// context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	/**
	 * 直接调用拨号 程序
	 * 
	 * @param number
	 *            电话号码，其中的"-"和空格会被去掉
	 */
	public static void callPhone(Context context, String number) {
		Intent intent = createDialIntent(number);
		if (null != intent) {
			// Not inside a try, so a device with no dialer throws ActivityNotFoundException to the
			// caller.
			context.startActivity(intent);
		}
	}
}
