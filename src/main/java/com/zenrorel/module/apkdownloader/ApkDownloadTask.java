/*
 * Setters configure the task, prepare picks the file path, and start posts onTaskBegin and then
 * runs download on a new thread. download streams the response into the .tmp file, replaces the
 * final file by rename, and posts every event to the main-thread handler, which drops any event
 * that runs while no listener is set. On completion with autoInstall set, the same main-thread
 * runnable hands the file to ApkInstallUtil and reports the result.
 */
package com.zenrorel.module.apkdownloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dk.communal.ContextHolder;
import com.dk.communal.utils.ApkInstallUtil;
import com.dk.frame.http.HostSetting;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one APK over HTTP on a background thread into
 * &lt;external files dir, else files dir&gt;/apk/&lt;package&gt;.apk, writing to a .tmp file first
 * so that a finished file is always whole. The listener hears of it on the main thread.
 */
public class ApkDownloadTask {
    /**
     * Applied to both the connect and the read timeout, so a read that gets no new bytes for 20
     * seconds fails through the error path.
     */
    private static final int TIMEOUT_MS = 20000;
    /**
     * Minimum gap between progress events during the copy loop; one final event follows the rename
     * regardless.
     */
    private static final long PROGRESS_INTERVAL_MS = 200;

    private final String url;
    private final String packageName;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ApkDownloadListener listener;
    private String filePath;
    private boolean autoInstall;
    // Accepted for the callers' sake; this implementation does not act on them
    private boolean autoOpenInstall;
    private boolean autoDeleteFile;
    private boolean addToTaskManager;

    ApkDownloadTask(String url, String packageName) {
        this.url = url;
        this.packageName = packageName;
    }

    public ApkDownloadTask setAutoOpenInstall(boolean autoOpenInstall) {
        this.autoOpenInstall = autoOpenInstall;
        return this;
    }

    public ApkDownloadTask setAutoDeleteFile(boolean autoDeleteFile) {
        this.autoDeleteFile = autoDeleteFile;
        return this;
    }

    /** When set, the finished file goes to ApkInstallUtil. */
    public ApkDownloadTask setAutoInstall(boolean autoInstall) {
        this.autoInstall = autoInstall;
        return this;
    }

    public ApkDownloadTask setAddToTaskManager(boolean addToTaskManager) {
        this.addToTaskManager = addToTaskManager;
        return this;
    }

    public void setListener(ApkDownloadListener listener) {
        this.listener = listener;
    }

    /** Chooses the target file; getFilePath() answers from here on. */
    public void prepare() {
        Context context = ContextHolder.getInstance().getContext();
        // getExternalFilesDir returns null when shared storage is unavailable, so the app's
        // internal files dir is used instead; for packageName com.a.b the file becomes
        // <dir>/apk/com.a.b.apk.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        filePath = new File(new File(dir, "apk"), packageName + ".apk").getAbsolutePath();
    }

    public void start() {
        if (filePath == null) {
            prepare();
        }
        // Queued before the thread starts, and every later event goes through the same handler, so
        // onTaskBegin always arrives first.
        post(new Runnable() {
            @Override
            public void run() {
                listener.onTaskBegin(ApkDownloadTask.this);
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "apk-download").start();
    }

    public String getFilePath() {
        return filePath;
    }

    private void download() {
        File file = new File(filePath);
        File tmp = new File(filePath + ".tmp");
        HttpURLConnection conn = null;
        try {
            file.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(HostSetting.map(url)).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            int code = conn.getResponseCode();
            // Only 200 counts as success; any other code, including a 206 or another 2xx, becomes
            // an IOException and is reported through onError.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            final int total = conn.getContentLength();
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onStarted(ApkDownloadTask.this);
                }
            });
            int soFar = 0;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buf = new byte[8192];
                // Starting at 0 makes the first chunk always report. After that, chunks arriving
                // 50 ms and 150 ms after a report are skipped, and one at 210 ms reports.
                long lastReport = 0;
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    soFar += n;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                        lastReport = now;
                        postProgress(soFar, total);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // Deletes any older APK, then renames .tmp over it; if an existing file cannot be
            // deleted, the rename is skipped and the error path runs.
            if (file.exists() && !file.delete() || !tmp.renameTo(file)) {
                throw new IOException("cannot write " + filePath);
            }
            // Sent after the rename so the last progress event carries the full byte count even
            // when the throttle skipped the final chunks.
            postProgress(soFar, total);
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onCompleted(ApkDownloadTask.this);
                    if (autoInstall) {
                        install();
                    }
                }
            });
        } catch (final IOException e) {
            // Removes the partial .tmp so a failed run leaves no half-written file; an existing
            // final file is kept unless the replace step already deleted it.
            tmp.delete();
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(ApkDownloadTask.this, e);
                }
            });
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void install() {
        // true means ApkInstallUtil.install returned without throwing, not that the package was
        // installed.
        boolean handedOver = true;
        try {
            ApkInstallUtil.install(ContextHolder.getInstance().getContext(), filePath);
        } catch (RuntimeException e) {
            // No installer or no FileProvider for the file
            handedOver = false;
        }
        listener.onInstallComplete(this, handedOver);
    }

    private void postProgress(final int soFar, final int total) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onTaskProgress(ApkDownloadTask.this, soFar, total);
            }
        });
    }

    /** Runs r on the main thread when a listener is set. */
    private void post(final Runnable r) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs, not when it was queued: clearing the listener
                // drops pending events, and a listener set after start still receives later ones.
                if (listener != null) {
                    r.run();
                }
            }
        });
    }
}
