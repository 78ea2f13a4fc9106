/*
 * Forwards to AppLogger.logMessage, whose third argument decides whether the message may also go
 * to the log file.
 */
package com.dk.frame.crypto;

import com.zenrorel.crypto.log.AppLogger;

/**
 * Thin logging helpers over AppLogger.
 */
public class LogUtil {
	/**
	 * Tag used only by writeLog, which takes no tag of its own.
	 */
	private static final String TAG = "LogUtil";

	/** Logcat only. */
	public static void logObject(String tag, Object object) {
		// String.valueOf turns a null object into the text "null".
		AppLogger.logMessage(tag, String.valueOf(object), false);
	}

	/** Logcat only. */
	public static void logString(String tag, String text) {
		AppLogger.logMessage(tag, text, false);
	}

	/** Logcat, and the log file when file logging is on and toFile is true. */
	public static void writeLog(String text, boolean toFile) {
		AppLogger.logMessage(TAG, text, toFile);
	}
}
