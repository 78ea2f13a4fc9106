/*
 * Builds share requests for WeChat and QQ from a LifeShareBean and hands them to the SDK clients
 * held by ThirAuthManager. shareToWx and shareToWxLine switch on the bean's type code (1 to 6) to
 * one of six WeChat builders, and the two differ only in the scene they pass. Each builder checks
 * its required fields and shows a toast and stops when they are missing; otherwise it fills a
 * WXMediaMessage and calls sendReq. A dispatched WeChat request sets ThirAuthManager's share-in
 * flag. The QQ and Qzone paths put the bean's fields into a Bundle and route the SDK's answer to
 * the caller's IThirAuthCallBack through toUiListener, while shareAuto hands the bean to
 * WeiboShareManager.
 */
package com.zenrorel.module.thirauth.sharein;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.dk.frame.utils.ToastUtils;
import com.zenrorel.crypto.log.AppLogger;
import com.zenrorel.module.http.ImageUtils;
import com.zenrorel.module.thirauth.ThirAuthConfig;
import com.zenrorel.module.thirauth.ThirAuthManager;
import com.zenrorel.module.thirauth.login.callback.IThirAuthCallBack;
import com.zenrorel.module.thirauth.sharein.bean.LifeShareBean;
import com.zenrorel.module.thirauth.weibo.WeiboShareManager;
import com.zenrorel.thirdauth.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;

public class LifeShareManager {

	/**
	 * Created on the first getInstance call and reused afterwards; the class keeps no other state,
	 * so every share reads all its input from the bean.
	 */
	private static LifeShareManager instance;

	public static LifeShareManager getInstance() {
		if (instance == null) {
			instance = new LifeShareManager();
		}
		return instance;
	}

	/**
	 * Sends to scene 0, which the WeChat SDK defines as the chat session. Type codes map as 1
	 * text, 2 image, 3 text and image, 4 text and link, 5 image and link, and 6 image, text and
	 * link; any other code is only logged, with no toast and no request.
	 */
	public void shareToWx(Context context, LifeShareBean bean) {
		AppLogger.log(ThirAuthConfig.TAG, "shareinToWx : type=" + bean.getType());
		switch (bean.getType()) {
		case 1:
			shareTextToWx(context, bean, 0);
			break;
		case 2:
			shareImageToWx(context, bean, 0);
			break;
		case 3:
			shareTextAndImageToWx(context, bean, 0);
			break;
		case 4:
			shareTextAndUrlToWx(context, bean, 0);
			break;
		case 5:
			shareImageAndUrlToWx(context, bean, 0);
			break;
		case 6:
			shareImageTextAndUrlToWx(context, bean, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * Same type mapping as shareToWx, but every builder gets scene 1, the WeChat SDK's timeline
	 * scene.
	 */
	public void shareToWxLine(Context context, LifeShareBean bean) {
		AppLogger.log(ThirAuthConfig.TAG, "shareinWxLine : type=" + bean.getType());
		switch (bean.getType()) {
		case 1:
			shareTextToWx(context, bean, 1);
			break;
		case 2:
			shareImageToWx(context, bean, 1);
			break;
		case 3:
			shareTextAndImageToWx(context, bean, 1);
			break;
		case 4:
			shareTextAndUrlToWx(context, bean, 1);
			break;
		case 5:
			shareImageAndUrlToWx(context, bean, 1);
			break;
		case 6:
			shareImageTextAndUrlToWx(context, bean, 1);
			break;
		default:
			break;
		}
	}

	/**
	 * Needs a title or a description; either one alone passes, and an empty one is still copied
	 * into the message. No media object is attached, so only the text fields are carried.
	 */
	private void shareTextToWx(Context context, LifeShareBean bean, int scene) {
		if (TextUtils.isEmpty(bean.getTitle()) && TextUtils.isEmpty(bean.getDescription())) {
			ToastUtils.show(context, context.getString(R.string.sharein_err_param));
		} else {
			WXMediaMessage msg = new WXMediaMessage();
			msg.title = bean.getTitle();
			msg.description = bean.getDescription();
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
			req.message = msg;
			req.scene = scene;

			// sendReq reports only whether the request was handed to WeChat, not whether the user
			// finished sharing; the share-in flag is set on that return value alone.
			if (ThirAuthManager.getInstance().getWxApi().sendReq(req)) {
				AppLogger.log(ThirAuthConfig.TAG, "shareinTextToWx : true");
				ThirAuthManager.getInstance().setWxShareinFlag();
			} else {
				AppLogger.log(ThirAuthConfig.TAG, "shareinTextToWx : fasle");
			}
		}
	}

	/**
	 * No text is required here. The image comes from the first source set on the bean, checked in
	 * the order resource id, local file path, in-memory bitmap. A missing file shows the path
	 * toast, while an undecodable file or no source at all shows the parameter toast.
	 */
	private void shareImageToWx(Context context, LifeShareBean bean, int scene) {
		Bitmap bmp = null;
		// A nonzero id wins even when a path or bitmap is also set, e.g. imgId plus imgLocatPath
		// decodes the resource and ignores the file.
		if (bean.getImgId() != 0) {
			bmp = BitmapFactory.decodeResource(context.getResources(), bean.getImgId());
		} else if (!TextUtils.isEmpty(bean.getImgLocatPath())) {
			File file = new File(bean.getImgLocatPath());
			if (!file.exists()) {
				ToastUtils.show(context, context.getString(R.string.sharein_path_exist));
				return;
			}
			bmp = BitmapFactory.decodeFile(bean.getImgLocatPath());
			if (bmp == null) {
				ToastUtils.show(context, context.getString(R.string.sharein_err_param));
				return;
			}
		} else if (bean.getBitmap() != null) {
			bmp = bean.getBitmap();
		} else {
			ToastUtils.show(context, context.getString(R.string.sharein_err_param));
			return;
		}

		// The full bitmap becomes the image, while a scaled copy compressed by ImageUtils.compress
		// becomes thumbData; the scaling must happen before the recycle below, which leaves bmp
		// unusable.
		WXImageObject imgObj = new WXImageObject(bmp);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, bean.getDstWidth(), bean.getDstWidth(), true);
		// Only a bitmap decoded here is recycled; a bitmap passed in by the caller through the
		// bean stays usable by the caller.
		if (bmp != bean.getBitmap()) {
			bmp.recycle();
		}
		msg.thumbData = ImageUtils.compress(thumbBmp, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		req.scene = scene;

		if (ThirAuthManager.getInstance().getWxApi().sendReq(req)) {
			AppLogger.log(ThirAuthConfig.TAG, "shareinImageToWx : true");
			ThirAuthManager.getInstance().setWxShareinFlag();
		} else {
			AppLogger.log(ThirAuthConfig.TAG, "shareinImageToWx : fasle");
		}
	}

	/**
	 * The bitmap resolved below is attached to msg as the image when it decodes;
	 * its source checks still show a toast and stop the share.
	 */
	private void shareTextAndImageToWx(Context context, LifeShareBean bean, int scene) {
		// Text is checked first, so a bean without title and description is rejected before any
		// image is decoded.
		if (TextUtils.isEmpty(bean.getTitle()) && TextUtils.isEmpty(bean.getDescription())) {
			ToastUtils.show(context, context.getString(R.string.sharein_err_param));
		} else {
			Bitmap bmp = null;
			WXMediaMessage msg = new WXMediaMessage();
			msg.title = bean.getTitle();
			msg.description = bean.getDescription();

			if (bean.getImgId() != 0) {
				bmp = BitmapFactory.decodeResource(context.getResources(), bean.getImgId());
			} else if (!TextUtils.isEmpty(bean.getImgLocatPath())) {
				File file = new File(bean.getImgLocatPath());
				if (!file.exists()) {
					ToastUtils.show(context, context.getString(R.string.sharein_path_exist));
					return;
				}
				bmp = BitmapFactory.decodeFile(bean.getImgLocatPath());
			} else if (bean.getBitmap() != null) {
				bmp = bean.getBitmap();
			} else {
				ToastUtils.show(context, context.getString(R.string.sharein_err_param));
				return;
			}

			// No thumbnail is built on this path, and the decoded bitmap is not recycled.
			if (bmp != null) {
				msg.mediaObject = new WXImageObject(bmp);
			}
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("img");
			req.message = msg;
			req.scene = scene;

			if (ThirAuthManager.getInstance().getWxApi().sendReq(req)) {
				AppLogger.log(ThirAuthConfig.TAG, "shareinTextAndImageToWx : true");
				ThirAuthManager.getInstance().setWxShareinFlag();
			} else {
				AppLogger.log(ThirAuthConfig.TAG, "shareinTextAndImageToWx : fasle");
			}
		}
	}

	/**
	 * Requires a link URL and at least one of title and description, and each failure shows the
	 * same parameter toast.
	 */
	private void shareTextAndUrlToWx(Context context, LifeShareBean bean, int scene) {
		if (TextUtils.isEmpty(bean.getTitle()) && TextUtils.isEmpty(bean.getDescription())) {
			ToastUtils.show(context, context.getString(R.string.sharein_err_param));
		} else if (TextUtils.isEmpty(bean.getLinkUrl())) {
			ToastUtils.show(context, context.getString(R.string.sharein_err_param));
		} else {
			WXMediaMessage msg = new WXMediaMessage();
			msg.title = bean.getTitle();
			msg.description = bean.getDescription();

			// msg only collects the title and description; they are copied onto msg1, which wraps
			// the WXWebpageObject and is the message actually sent.
			WXMediaMessage msg1;
			if (!TextUtils.isEmpty(bean.getLinkUrl())) {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = bean.getLinkUrl();
				msg1 = new WXMediaMessage(webpage);
			} else {
				msg1 = new WXMediaMessage();
			}
			msg1.title = msg.title;
			msg1.description = msg.description;
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg1;
			req.scene = scene;

			if (ThirAuthManager.getInstance().getWxApi().sendReq(req)) {
				AppLogger.log(ThirAuthConfig.TAG, "shareinTextAndUrlToWx : true");
				ThirAuthManager.getInstance().setWxShareinFlag();
			} else {
				AppLogger.log(ThirAuthConfig.TAG, "shareinTextAndUrlToWx : fasle");
			}
		}
	}

	/**
	 * This precheck does not accept a bean that has only an in-memory bitmap; the loaded bitmap
	 * is sent as a dstWidth by dstHeight thumbnail.
	 */
	private void shareImageAndUrlToWx(Context context, LifeShareBean bean, int scene) {
		if (TextUtils.isEmpty(bean.getLinkUrl())
				|| (bean.getImgId() == 0 && TextUtils.isEmpty(bean.getImgLocatPath()))) {
			ToastUtils.show(context, context.getString(R.string.sharein_err_param));
		} else {

			// Title and description are never set on this message, so WeChat gets only the link
			// and, when an image loads, its thumbnail.
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = bean.getLinkUrl();
			WXMediaMessage msg = new WXMediaMessage(webpage);

			Bitmap bmp = null;
			if (bean.getImgId() != 0) {
				bmp = BitmapFactory.decodeResource(context.getResources(), bean.getImgId());
			} else if (!TextUtils.isEmpty(bean.getImgLocatPath())) {
				File file = new File(bean.getImgLocatPath());
				if (!file.exists()) {
					ToastUtils.show(context, context.getString(R.string.sharein_path_exist));
					return;
				}
				// A null decode leaves thumbData unset, and the link is still sent.
				bmp = BitmapFactory.decodeFile(bean.getImgLocatPath());
			} else if (bean.getBitmap() != null) {
				bmp = bean.getBitmap();
			}
			if (bmp != null) {
				msg.thumbData = ImageUtils.compress(Bitmap.createScaledBitmap(bmp, bean.getDstWidth(), bean.getDstHeight(), true), true);
			}

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = scene;

			if (ThirAuthManager.getInstance().getWxApi().sendReq(req)) {
				AppLogger.log(ThirAuthConfig.TAG, "shareinImageAndUrlToWx : true");
				ThirAuthManager.getInstance().setWxShareinFlag();
			} else {
				AppLogger.log(ThirAuthConfig.TAG, "shareinImageAndUrlToWx : fasle");
			}
		}
	}

	/**
	 * Requires a link, at least one of title and description, and an image source, where an
	 * in-memory bitmap counts as one.
	 */
	private void shareImageTextAndUrlToWx(Context context, LifeShareBean bean, int scene) {
		if (TextUtils.isEmpty(bean.getTitle()) && TextUtils.isEmpty(bean.getDescription())) {
			ToastUtils.show(context, context.getString(R.string.sharein_err_param));
		} else if (TextUtils.isEmpty(bean.getLinkUrl())
				|| (bean.getImgId() == 0 && TextUtils.isEmpty(bean.getImgLocatPath()) && bean.getBitmap() == null)) {
			ToastUtils.show(context, context.getString(R.string.sharein_err_param));
		} else {

			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = bean.getLinkUrl();
			WXMediaMessage msg = new WXMediaMessage(webpage);

			Bitmap bmp = null;
			// Source order is resource id, then file path, then bitmap, as in shareImageToWx; a
			// failed file decode leaves bmp null and the link goes out without thumbData.
			if (bean.getImgId() != 0) {
				bmp = BitmapFactory.decodeResource(context.getResources(), bean.getImgId());
			} else if (!TextUtils.isEmpty(bean.getImgLocatPath())) {
				File file = new File(bean.getImgLocatPath());
				if (!file.exists()) {
					ToastUtils.show(context, context.getString(R.string.sharein_path_exist));
					return;
				}
				bmp = BitmapFactory.decodeFile(bean.getImgLocatPath());
			} else if (bean.getBitmap() != null) {
				bmp = bean.getBitmap();
			}
			if (bmp != null) {
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, bean.getDstWidth(), bean.getDstHeight(), true);
				// Only a bitmap decoded here is recycled once the scaled copy exists; a bitmap
				// supplied by the caller stays usable by the caller.
				if (bmp != bean.getBitmap()) {
					bmp.recycle();
				}
				msg.thumbData = ImageUtils.compress(thumbBmp, true);
			}
			// Only non-empty text is set and the other field stays unset; the precheck guarantees
			// at least one of the two is set.
			if (!TextUtils.isEmpty(bean.getTitle())) {
				msg.title = bean.getTitle();
			}
			if (!TextUtils.isEmpty(bean.getDescription())) {
				msg.description = bean.getDescription();
			}

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = scene;

			if (ThirAuthManager.getInstance().getWxApi().sendReq(req)) {
				AppLogger.log(ThirAuthConfig.TAG, "shareinImageTextAndUrlToWx : true");
				ThirAuthManager.getInstance().setWxShareinFlag();
			} else {
				AppLogger.log(ThirAuthConfig.TAG, "shareinImageTextAndUrlToWx : fasle");
			}
		}
	}

	/**
	 * Only remote image URLs are used; local images and bitmaps are ignored. The SDK's answer
	 * reaches the passed callback.
	 */
	public void shareToQQ(Activity context, LifeShareBean bean, IThirAuthCallBack mIThirAuthCallBack) {
		AppLogger.log(ThirAuthConfig.TAG, "LifeShareinManager -> shareinQQ");
		// The rule here is looser than for WeChat: any one of title, description or remote image
		// URL passes, and the link is optional. Each value goes in under its bundle key only when
		// non-empty.
		if (TextUtils.isEmpty(bean.getTitle()) && TextUtils.isEmpty(bean.getDescription())
				&& TextUtils.isEmpty(bean.getImgUrl())) {
			ToastUtils.show(context, context.getString(R.string.sharein_path_exist));
		} else {
			Bundle bundle = new Bundle();
			if (!TextUtils.isEmpty(bean.getLinkUrl())) {
				bundle.putString("targetUrl", bean.getLinkUrl());
			}
			if (!TextUtils.isEmpty(bean.getTitle())) {
				bundle.putString("title", bean.getTitle());
			}
			if (!TextUtils.isEmpty(bean.getImgUrl())) {
				bundle.putString("imageUrl", bean.getImgUrl());
			}
			if (!TextUtils.isEmpty(bean.getDescription())) {
				bundle.putString("summary", bean.getDescription());
			}
			ThirAuthManager.getInstance().getTencentApi().shareToQQ(context, bundle, toUiListener(mIThirAuthCallBack));
		}
	}

	/**
	 * Same acceptance rule and fields as shareToQQ, but sent to Qzone with req_type 1 and the
	 * image given as a list under imageUrl.
	 */
	public void shareToQQZone(final Activity context, LifeShareBean bean, IThirAuthCallBack mIThirAuthCallBack) {
		AppLogger.log(ThirAuthConfig.TAG, "LifeShareinManager -> shareinQQQzone");
		if (TextUtils.isEmpty(bean.getTitle()) && TextUtils.isEmpty(bean.getDescription())
				&& TextUtils.isEmpty(bean.getImgUrl())) {
			ToastUtils.show(context, context.getString(R.string.sharein_path_exist));
		} else {
			Bundle bundle = new Bundle();
			bundle.putInt("req_type", 1);
			if (!TextUtils.isEmpty(bean.getLinkUrl())) {
				bundle.putString("targetUrl", bean.getLinkUrl());
			}
			if (!TextUtils.isEmpty(bean.getTitle())) {
				bundle.putString("title", bean.getTitle());
			}
			// The imageUrl list is put in both branches, holding the one URL or nothing, e.g. a
			// bean with only a title sends an empty list.
			if (!TextUtils.isEmpty(bean.getImgUrl())) {
				ArrayList<String> imgs = new ArrayList<String>() {
				};
				imgs.add(bean.getImgUrl());
				bundle.putStringArrayList("imageUrl", imgs);
			} else {
				ArrayList<String> imgs = new ArrayList<String>() {
				};
				bundle.putStringArrayList("imageUrl", imgs);
			}
			if (!TextUtils.isEmpty(bean.getDescription())) {
				bundle.putString("summary", bean.getDescription());
			}
			ThirAuthManager.getInstance().getTencentApi().shareToQzone(context, bundle, toUiListener(mIThirAuthCallBack));
		}
	}

	/**
	 * Passes the bean unchanged to WeiboShareManager, with no checks of its own.
	 */
	public void shareAuto(Activity context, LifeShareBean bean) {
		WeiboShareManager.getInstance().share(context, bean);
	}

	/**
	 * Hands the QQ SDK's answer on to the share caller's callback.
	 */
	@SuppressWarnings("unchecked")
	private IUiListener toUiListener(final IThirAuthCallBack callBack) {
		// Each listener call is forwarded to callBack, with UiError split into its code and
		// message; callBack must not be null, as it is dereferenced on every event.
		return new IUiListener() {
			@Override
			public void onComplete(Object response) {
				callBack.onSuccess(response);
			}

			@Override
			public void onError(UiError e) {
				callBack.onError(e.errorCode, e.errorMessage);
			}

			@Override
			public void onCancel() {
				callBack.onCancel();
			}
		};
	}

	/**
	 * The type prefix followed by the current time in milliseconds forms the transaction id, e.g.
	 * "img" plus the millisecond count; a null type gives the digits alone.
	 */
	private String buildTransaction(final String type) {
		return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
}
