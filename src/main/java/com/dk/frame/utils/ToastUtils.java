/*
 * Shows a toast built on the application context; every overload ends in show(context, msg,
 * duration).
 */
package com.dk.frame.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast helper; show and showToast are the same call under two names.
 */
public class ToastUtils {

	public static void show(Context context, String msg) {
		show(context, msg, Toast.LENGTH_SHORT);
	}

	public static void show(Context context, String msg, int duration) {
		// A null context is ignored instead of throwing.
		if (context == null) {
			return;
		}
		// The application context keeps the toast from holding on to an activity.
		Toast.makeText(context.getApplicationContext(), msg, duration).show();
	}

	public static void showToast(Context context, String msg) {
		show(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, String msg, int duration) {
		show(context, msg, duration);
	}
}
