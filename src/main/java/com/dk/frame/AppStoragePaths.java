/*
 * Fixed paths for the app folder, its cache folder and its log file under external storage, built
 * once at class load.
 */
package com.dk.frame;

import android.os.Environment;

public class AppStoragePaths {
	public static final String storageRoot = Environment.getExternalStorageDirectory().getPath();

	public static final String appDir = storageRoot + "/LPartner/";
	public static final String cacheDir = appDir + "cache/";
	public static final String logFile = appDir + "log.txt";
}
