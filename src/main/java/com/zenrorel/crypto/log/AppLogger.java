/*
 * Sends tagged messages to Logcat and, when asked, appends them to a file named by init. Before a
 * line is written, everything from the configured domain onward is replaced by its AES hex form
 * between start and end markers. log, info and logEvent all route through logMessage with file
 * writing requested. logMessage builds the text with formatMessage, and writeToFile adds a
 * timestamp and the framing markers. init must run before the file flag is first read, because
 * readLogToFileFlag needs the stored context; all state, including the sequence counter and the
 * cached flag, is static and shared.
 */
package com.zenrorel.crypto.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AppLogger {

    private static final String tag = AppLogger.class.getSimpleName();

    private static Context appContext;

    private static int sequence = 0;
    /**
     * 日志文件路径
     */
    private static String logFilePath = null;
    public static boolean enabled = true;
    //是否强制写入文件
    public static boolean forceWrite = false;
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("");

    private static String serverDomain;//加密内容的域名

    public static void init(Context context, String saveFilePath, String serverDoman) {
        // Holds the application context rather than the caller's, so this static field does not
        // keep an activity alive.
        appContext = context.getApplicationContext();
        // The path is joined directly, so saveFilePath needs a trailing separator; for example
        // "logs/" gives "logs/log.txt".
        logFilePath = saveFilePath + "log.txt";
        serverDomain = serverDoman;
    }

    public static void log(String tag, String message) {
        logMessage(tag, message, true);
    }

    public static void info(String tag, String message) {
        log(tag, message);
    }

    public static void logEvent(String tag, String event) {
        log(tag, event);
    }

    //默认值,用于内存中存储
    private static Boolean logToFileCache = null;

    //对外提供操作方法
    public static boolean isLogToFileEnabled() {
        // The preference is read once and cached in memory; nothing here resets the cache, so
        // later changes to the stored value are not picked up.
        if (logToFileCache == null) {
            logToFileCache = readLogToFileFlag();
        }
        return logToFileCache;
    }

    //操作sp
    private static boolean readLogToFileFlag() {
        if (appContext == null) {
            // Reached when called before init has stored a context.
            throw new RuntimeException("Need to be used before initialization!");
        }

        SharedPreferences sp = appContext.getSharedPreferences(tag, Context.MODE_PRIVATE);
        return sp.getBoolean("isLogPutFile", false);
    }

    public static void logMessage(String tag, String message,
                                  boolean writeToFileIndeed) {
        String finalMessage = null;

        if (enabled){
            finalMessage = formatMessage(writeToFileIndeed, message);
            Log.i(tag, withTimestamp(message));
            Log.i(tag, "---");
        }

        // && binds tighter than ||, so forceWrite writes regardless of the flag; otherwise both
        // writeToFileIndeed and the stored preference must be true.
        if (forceWrite || writeToFileIndeed && isLogToFileEnabled()) {
            // When Logcat output is disabled the text was not built above, so it is built here.
            if (finalMessage == null) {
                finalMessage = formatMessage(writeToFileIndeed, message);
            }

            writeToFile(tag + " " + finalMessage, writeToFileIndeed);
        }
    }

    public static String formatMessage(boolean format, Object message) {
        StringBuilder sb = new StringBuilder();

        // Only calls with format false get the prefix, and log always passes true; sequence 7 on
        // thread 12 gives "[seq=00000007] [ThreadID=0012] ".
        if (!format) {
            sb.append(String.format("[seq=%08d] [ThreadID=%04d]", sequence++, Thread.currentThread().getId()));
            sb.append(" ");
        }

        // String.valueOf turns null into "null"; a trailing space is always added.
        sb.append(String.valueOf(message)).append(" ");

        return sb.toString();
    }

    private static String withTimestamp(String message) {
        return dateFormat.format(Calendar.getInstance().getTimeInMillis()) + " " + message;
    }

    //写入文件
    private static void writeToFile(String message, boolean afterWindowReady) {
        if (!TextUtils.isEmpty(message)) {
            message = dateFormat.format(Calendar.getInstance()
                    .getTimeInMillis()) + " " + message;

            OutputStreamWriter writer = null;

            //截取域名后所有内容进行加密 在<--内容里
            message += "-->";
            // Encryption is skipped when forceWrite is on or no domain was set.
            if (!forceWrite && serverDomain != null && message.contains(serverDomain)) {
                message += "==>";

                String encrypeHeader = null, encrypeStrings = null;
                // contains already passed, so the index is found. The header keeps the text before
                // the domain, and the rest is encrypted, including "-->==>" appended above; "T get
                // api.x/a-->==>" splits at "api.x".
                int encrypeStart = message.indexOf(serverDomain);
                if (-1 != encrypeStart) {
                    encrypeHeader = message.substring(0, encrypeStart);
                    encrypeStrings = message.substring(encrypeStart);
                }

                message = encrypeHeader;
                message += "===StartFlag===";
                // If encryption fails, AesHelper returns its input, so the tail is written
                // unencrypted between the markers.
                message += AesHelper.encrypt(encrypeStrings, "");
                message += "===EndFlag===";

                message += "<==";
            }

            message += "<--";

            File file = new File(logFilePath);
            // Creates missing parent directories and the file; an IOException is only printed.
            if (!file.exists()) {
                try {
                    File p = file.getParentFile();
                    if (!p.exists()) {
                        p.mkdirs();
                    }
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                // 文件不超过2MB时追加，否则覆盖
                writer = new OutputStreamWriter(new FileOutputStream(file, file.length() <= 1024 * 1024 * 2), "utf-8");
                // Each entry is followed by a blank line.
                writer.write(message + "\n\n");
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
