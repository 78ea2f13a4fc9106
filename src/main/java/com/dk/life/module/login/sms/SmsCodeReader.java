/*
 * Fills an EditText with a four-digit code taken from an incoming SMS. startListening registers a
 * ContentObserver on the SMS provider. On any change, the observer reads the newest unread inbox
 * message and posts its body to the handler. The handler extracts the code, writes it into the
 * input, unregisters the observer and calls the listener. Messages without the required signature
 * text or without a code are ignored, and listening continues.
 */
package com.dk.life.module.login.sms;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;

import com.dk.frame.utils.VoidCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsCodeReader {

	private Context context;
	private EditText codeInput;
	private SmsObserver observer;
	
	private final int msgSmsFound = 0;
	private final int msgSmsNotFound = 1;

	VoidCallback listener;

	public SmsCodeReader(Context con, EditText edit, VoidCallback onExtractWithSuccess) {
		context = con;
		codeInput = edit;
		listener = onExtractWithSuccess;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msgSmsFound: {
				String msgBody = (String) msg.obj;
				String code = extractAuthCode(msgBody);
				if (!TextUtils.isEmpty(code)) {
					if (codeInput != null) {
						codeInput.setText(code);
					}

					stopListening();

					if (listener != null) {
						listener.call();
					}
				}
				break;
			}
			case msgSmsNotFound:
				break;
			}
		}
	};

	public void startListening() {
		if (null != observer) {
			observer = null;
		}

		// A new observer is made on each call; stopListening unregisters only the one currently
		// held.
		observer = new SmsObserver(handler, context);

		context.getContentResolver().registerContentObserver(
				Uri.parse("content://sms/"), true, observer);
	}

	public void stopListening() {
		if (null != context) {
			if (null != observer) {
				context.getContentResolver().unregisterContentObserver(observer);
			}
		}
	}

	private String extractAuthCode(String msgBody) {
		String smsCode = null;
		if (!TextUtils.isEmpty(msgBody)) {
			if(!msgBody.contains("Life Partner")) { //短信的签名必须是：Life Partner
				return null;
			}

			// Matches exactly four digits that are not bordered by other digits, and the loop
			// keeps the last match. In "1234 then 5678" the result is 5678, while a run like
			// 123456 never matches.
			Pattern p = Pattern.compile("(?<![0-9])([0-9]{4})(?![0-9])");
			Matcher m = p.matcher(msgBody);
			while (m.find()) { // 如果有验证码的话，验证码固定是4位数字
				smsCode = m.group();
			}
		}

		return smsCode;
	}

	private class SmsObserver extends ContentObserver {
		private Cursor cursor = null;
		private Handler handler;
		private Context context;

		public SmsObserver(Handler handler, Context con) {
			super(handler);
			this.handler = handler;
			context = con;
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			
			Message msg = Message.obtain();

			try {
				// Only unread inbox rows are read, newest _id first, and just the first row's body
				// is used, so an older unread message is never examined.
				cursor = context
						.getContentResolver()
						.query(Uri.parse("content://sms/inbox"),
								new String[] { "_id", "address", "read", "body" },
								"read=?", new String[] { "0" }, "_id desc");
				if (null != cursor && cursor.getCount() > 0) {
					cursor.moveToNext();
					int index_Body = cursor.getColumnIndex("body");

					String smsBody = cursor.getString(index_Body);
					// The cursor is closed here only below API 14; the finally block closes it on
					// every version.
					if (Build.VERSION.SDK_INT < 14) {
						cursor.close();
					}

					msg.what = msgSmsFound;
					msg.obj = smsBody;
					handler.sendMessage(msg);
				} else {
					if (Build.VERSION.SDK_INT < 14) {
						cursor.close();
					}
					msg.what = msgSmsNotFound;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != cursor && !cursor.isClosed()) {
					cursor.close();
				}
			}
		}
	}
}
