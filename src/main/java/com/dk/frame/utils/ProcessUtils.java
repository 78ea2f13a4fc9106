/*
 * Helpers to find a process's name from its pid, tell the main process apart, and get the launcher
 * activity.
 */
package com.dk.frame.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class ProcessUtils {

	/** Name of the process with the given pid, or null when it is not found. */
	public static String getProcessName(Context context, int pid) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// No process list, or no entry with this pid, both end in null.
		List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.pid == pid) {
					return info.processName;
				}
			}
		}
		return null;
	}

	/** The main process carries the package name. */
	public static boolean isMainProcess(Context context, String processName) {
		// A null name is never the main process, since equals on the package name returns false.
		return context.getPackageName().equals(processName);
	}

	public static ComponentName getLauncherComponent(Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Null when the package has no launcher activity.
		return intent == null ? null : intent.getComponent();
	}
}
