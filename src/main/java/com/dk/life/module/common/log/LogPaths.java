/*
 * Fixes the log file path under external storage, computed once at class load.
 */
package com.dk.life.module.common.log;

import android.os.Environment;

/**
 * 定义log文件路径
 */
public class LogPaths {
	public final static String logDir = Environment.getExternalStorageDirectory().getPath() + "/LifeP";
	public final static String logFile = logDir + "/log.txt";
}
