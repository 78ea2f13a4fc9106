/*
 * Installs a process-wide handler for uncaught exceptions that hands each crash to a callback and
 * then ends or forwards it. By default the callback is CrashLogWriter, which writes a report file.
 * init creates the single instance, whose constructor records the previous default handler and
 * replaces it. In release mode the main process shows a toast, schedules its launcher activity to
 * start again through AlarmManager and kills itself. In debug mode the stack trace is logged and
 * the crash is passed on to the previous handler.
 */
package com.dk.frame.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * UncaughtException处理类的实现类: 用与捕捉异常日志信息
 *
 * 使用说明: 在程序入口, 进行初始化  <strong>CrashHandler.init(this, debug);</strong>
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler
{
	private static CrashHandler instance;

	private android.content.Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private boolean debugMode = false;
	/**
	 * Not changed anywhere in this class, so the restart branch depends only on debug mode and the
	 * main-process check.
	 */
	private boolean restartOnCrash = true;
	private int processId;//进程ID
	/**
	 * Resolved once at construction; used for the main-process check, the logs and the report file
	 * names.
	 */
	private String processName;
	private CrashHandlerCallback callback;

	/**
	 * 保证只有一个CrashHandler实例
	 */
	public static synchronized void init(Context context, final boolean debugMode)
	{
		// Once the first call has installed the handler, later calls are ignored, even with a
		// different debugMode.
		if (instance == null) {
			instance = new CrashHandler(context, debugMode);
		}
	}

	/**
	 * 配置CrashHandler，保证该类全局只有一个实例
	 * @param context
	 * @param callback 如@link{CrashLogWriter},或者另外实现CrashHandlerCallback，自行扩展
	 */
	private CrashHandler(Context context,final boolean debugMode,CrashHandlerCallback callback)
	{
		// Only the application context is kept, so the handler does not hold on to a caller's
		// Activity.
		this.context = context.getApplicationContext();
		// The existing handler is captured before being replaced, because debug mode forwards
		// crashes to it.
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);

		this.debugMode=debugMode;
		this.callback=callback;

		processId=android.os.Process.myPid();
		processName=ProcessUtils.getProcessName(this.context, processId);
		Log.d("lifeCrash","CrashHandler is init!ProcessName:"+processName+",ProcessId:"+processId);
	}

	/**
	 * 使用默认的日志写入回调 {@link CrashLogWriter}
	 *
	 * @param context 不可空，将为{@link #uncaughtException(Thread, Throwable)}恢复应用的上下文
	 */
	private CrashHandler(Context context, final boolean debugMode)
	{
		this(context,debugMode,new CrashLogWriter());
	}

	@Override
	public void uncaughtException(Thread thread, final Throwable throwable)
	{
		Log.d("lifeCrash", "---------------uncaughtException start---------------");
		Log.d("lifeCrash", "processId:" + processName + "[" + processId + "] is abnormal! Debug:"+debugMode);

		// A failing callback is only logged and does not stop the restart and kill steps below.
		if(callback!=null){
			try {
				callback.handleException(context,debugMode,processName,processId,thread,throwable);
			}catch (Exception ex){
				Log.d("lifeCrash", "uncaughtException,ex:",ex);
			}
		}
		if (debugMode)
		{
			Log.e("lifeCrash", "mHandler=" + callback);
			Log.e("lifeCrash", "throwable=" + getStackTraceString(throwable));
		}

		if (!debugMode && restartOnCrash && ProcessUtils.isMainProcess(context, processName))
		{
			// A Toast needs a Looper, and the crashing thread may be the one whose loop is ending.
			// A fresh thread therefore prepares its own Looper and keeps looping until the process
			// is killed.
			new Thread()
			{
				@Override
				public void run() {
					Looper.prepare();
					Toast.makeText(CrashHandler.this.context, "~~你弄坏了我~~", Toast.LENGTH_SHORT).show();
					Looper.loop();
				}
			}.start();
			try
			{
				// Gives the toast about two seconds on screen before the restart is scheduled and
				// the process is killed.
				Thread.sleep(2000);
			} catch (InterruptedException e)
			{
			}

			// The launcher activity is the one started again, whichever activity was in front at
			// the crash.
			ComponentName lastActivity=ProcessUtils.getLauncherComponent(context);
			if(lastActivity!=null) {
				final Intent intent = new Intent();
				intent.setComponent(lastActivity);

				AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				// FLAG_UPDATE_CURRENT replaces any earlier restart intent with request code 0.
				// FLAG_IMMUTABLE keeps receivers from altering it, which newer platform levels
				// require.
				PendingIntent restartIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				// The RTC alarm fires half a second from now, after killProcess below has ended
				// this process.
				mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500, restartIntent);
			}

		}

		Log.d("lifeCrash", "---------------uncaughtException end---------------");

		// In release mode the previous handler is never reached, so the system crash dialog is not
		// shown; in debug mode that handler runs as usual.
		if(!debugMode) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}else if(defaultHandler!=null){//在调试模式抛出异常
			defaultHandler.uncaughtException(thread, throwable);
		}
	}

	/**
	 * @param throwable
	 * @return 异常及其所有cause的堆栈字符串
	 */
	public static String getStackTraceString(Throwable throwable)
	{
		// Each cause in the chain is printed after the top-level trace, and the loop stops at the
		// first null cause.
		Writer info = new StringWriter();
		PrintWriter pw = new PrintWriter(info);
		throwable.printStackTrace(pw);
		Throwable cause = throwable.getCause();
		while (cause != null)
		{
			cause.printStackTrace(pw);
			cause = cause.getCause();
		}
		pw.close();
		return info.toString();
	}




	/**
	 * 自定义handler回调接口,如果想自己来捕捉异常日志信息,可以实现它
	 *
	 */
	public static interface CrashHandlerCallback
	{
		/**
		 * 当捕获异常时触发
		 *
		 * @param context
		 * @param debugMode 调试模式
		 * @param processName 异常的进程名称
		 * @param processId 异常的进程ID
		 * @param thread	当前异常的thread
		 * @param throwable	异常堆栈log
		 * @return 如果要处理返回true
		 */
		public boolean handleException(Context context, final boolean debugMode, String processName, int processId, Thread thread, final Throwable throwable);
	}

	/**
	 * 自定义处理类的实现类：处理错误日志，保存到SDCard
	 *
	 */
	public static class CrashLogWriter implements CrashHandlerCallback
	{
		private final String		tag			= "lifeCrash";
		/**
		 * Once the directory holds more than 10 entries, all but the 10 sorting last by name (the
		 * newest) are deleted.
		 */
		private final int		maxLogFiles	= 10;
		/**
		 * The name prefix runs from year down to second, so sorting names also sorts reports by
		 * time.
		 */
		private DateFormat		dateFormat	= new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault());
		private final String	lineSeparator	= "\r\n";

		/**
		 * Chooses the report folder, prunes old reports outside debug mode, then writes the new
		 * report. Always returns true and logs errors instead of throwing.
		 */
		@Override
		public boolean handleException(Context context,final boolean debugMode, String processName, int processId, Thread thread, final Throwable throwable) {
			String errPath;
			// The app cache folder is used only when the external storage directory is null.
			if (Environment.getExternalStorageDirectory() != null)
			{
				errPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + tag
						+ File.separator;
			} else
			{
				errPath = context.getCacheDir().getAbsolutePath() + File.separator + tag + File.separator;
			}
			File dir = new File(errPath);
			if (dir != null && dir.exists())
			{
				// A plain file standing where the folder should be is replaced by a directory, and
				// pruning is skipped for that call.
				if (!dir.isDirectory())
				{
					dir.delete();
					dir.mkdirs();
				}else if(!debugMode){
					try
					{
						clearOldLogs(dir,maxLogFiles);
					} catch (Exception ex)
					{
						Log.e(tag, "handleException,ex:" + ex);
					}
				}
			}else{
				dir.mkdirs();
			}

			try
			{
				writeLog(dir, context, debugMode, processName, processId, thread, throwable);
			} catch (Exception ex)
			{
				Log.d(tag, "handleException,ex:", ex);
			}
			return true;
		}

		private void writeLog(File dir,Context context,final boolean debugMode,String processName,int processId,Thread thread, final Throwable throwable) throws IOException {

			Date date = new Date();
			// Joins timestamp, process name and thread name with underscores. A second crash in
			// the same second on the same thread appends to the same file, because the writer
			// opens in append mode.
			String fileName = dateFormat.format(date) + "_" + processName 	+ "_" + thread.getName();
			File err = new File(dir, fileName);

			FileWriter fw = new FileWriter(err, true);

			// The version lines are left out when package info cannot be read.
			PackageInfo pi=null;
			try{
				pi=context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			}catch (PackageManager.NameNotFoundException ex){
			}

			if(pi!=null) {
				fw.write("VersionCode:" + pi.versionCode);
				fw.write(lineSeparator);
				fw.write("VersionName:" + pi.versionName);
				fw.write(lineSeparator);
			}
			fw.write("TimeStamp:" + date);
			fw.write(lineSeparator);
			fw.write("ProductModel:"+ android.os.Build.MODEL);
			fw.write(lineSeparator);
			fw.write("AndroidVersion:"+ android.os.Build.VERSION.RELEASE);
			fw.write(lineSeparator);
			fw.write("Process:" + processName + "[" + processId + "],debug:" + debugMode);
			fw.write(lineSeparator);
			fw.write("Thread:" + thread + "[" + thread.getId() + "]");
			fw.write(lineSeparator);
			fw.write(lineSeparator);
			// The header is flushed before the PrintWriter starts writing, so the stack traces
			// follow it in the file.
			fw.flush();

			PrintWriter printWriter=new PrintWriter(fw);
			throwable.printStackTrace(printWriter);
			Throwable cause=throwable.getCause();
			while (cause!=null){
				cause.printStackTrace(printWriter);
				cause=cause.getCause();
			}
			fw.write(lineSeparator);
			fw.flush();
			printWriter.close();

			fw.close();

			Log.d(tag, "save,success,logEx:" + err);
		}

		private void clearOldLogs(File dir,int max)
		{
			File[] logsExes = dir.listFiles();
			int count = logsExes.length;
			Log.d(tag, "clearExLogMax,count:" + count + ",max:" + max);
			// Nothing is deleted until the folder holds more than max entries, and subfolders
			// count as entries.
			if (count > max)
			{
				// 按文件名倒序排序，删除第 max 个之后的日志
				Comparator<File> cmp = new Comparator<File>()
				{
					@Override
					public int compare(File o, File o1) {
						return compareFiles(o,o1);
					}

					public int compareFiles(File lhs,File rhs)
					{
						// The arguments are swapped, giving descending case-insensitive name order
						// with the newest timestamp first.
						return rhs.getName().compareToIgnoreCase(lhs.getName());
					}
				};
				Arrays.sort(logsExes, cmp);

				// With max 10 and 13 files, indices 10 through 12 are deleted, so the three oldest
				// names go.
				for (int i = max; i < count; i++)
				{
					try
					{
						File logF = logsExes[i];
						boolean b1 = logF.delete();
						Log.d(tag, "clearExLogMax,delete exLog:" + logF.getName() + ",result:" + b1);
					} catch (Exception ex)
					{
						Log.e(tag, "clearExLogMax,ex:" + ex);
					}
				}
			}
		}
	}
}
