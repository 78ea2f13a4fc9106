/*
 * Writes one tagged line through AppLogger.log, the same call LogUtils makes.
 */
package com.dk.frame.log;

import com.zenrorel.crypto.log.AppLogger;

public class DumpWriter {

	public static void dump(String tag, String text) {
		AppLogger.log(tag, text);
	}
}
