/*
 * Lazily made singleton with no state; every call fetches the same named preferences file, so the
 * context passed in only serves to reach it.
 */
package com.dk.frame.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value settings in one private SharedPreferences file.
 */
public class PreferencesUtil {
	private static final String PREFS_NAME = "dk_prefs";
	private static PreferencesUtil instance;

	public static synchronized PreferencesUtil getInstance() {
		if (instance == null) {
			instance = new PreferencesUtil();
		}
		return instance;
	}

	private SharedPreferences prefs(Context context) {
		// Going through the application context gives the same file whatever context is passed.
		return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public String getString(Context context, String key) {
		// Absent keys read as null here and as false in getBoolean.
		return prefs(context).getString(key, null);
	}

	public void putString(Context context, String key, String value) {
		// apply updates the in-memory values at once and writes to disk in the background.
		prefs(context).edit().putString(key, value).apply();
	}

	public boolean getBoolean(Context context, String key) {
		return prefs(context).getBoolean(key, false);
	}

	public void putBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).apply();
	}

	public void remove(Context context, String key) {
		prefs(context).edit().remove(key).apply();
	}
}
