/*
 * Picks a log tag from the caller and writes through AppLogger.log.
 */
package com.dk.frame.utils;

import com.zenrorel.crypto.log.AppLogger;

public class LogUtils {

	/** The tag is the string itself, or the simple class name of the owner object. */
	public static void log(Object tagOrOwner, String msg) {
		// A null owner gets the fixed tag "LogUtils".
		String tag = tagOrOwner instanceof String ? (String) tagOrOwner
				: tagOrOwner == null ? "LogUtils" : tagOrOwner.getClass().getSimpleName();
		AppLogger.log(tag, msg);
	}
}
