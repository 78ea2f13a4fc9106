/*
 * Runs one APK download on a background thread and relays its events to a single
 * DownloadProgressListener. start2 spawns a thread whose run reports onStart; startTask then
 * reports onPrepare and creates a task through ApkDownloadManager, whose callbacks are filtered to
 * that task and forwarded as onProgress, then onComplete and onFinish. Two atomic flags are shared
 * between the caller of start2 and the download callbacks: downloading blocks a second start, and
 * finished marks the object as spent.
 */
package com.dk.life.module.common.upgrade;

import android.util.Log;

import com.zenrorel.module.apkdownloader.ApkDownloadManager;
import com.zenrorel.module.apkdownloader.ApkDownloadTask;

import java.util.concurrent.atomic.AtomicBoolean;

class ApkDownloader implements Runnable {

    /**
     * Set once the task completes or fails; after that start2 throws, so a new instance is needed
     * for another download.
     */
    private AtomicBoolean finished = new AtomicBoolean(false);
    /**
     * True from start2 until the task completes or fails, so repeat start2 calls do not spawn a
     * second thread.
     */
    private AtomicBoolean downloading = new AtomicBoolean(false);

    protected DownloadProgressListener listener;

    protected String filePath;

    protected String url;

    public ApkDownloader(String filePath, DownloadProgressListener listener, String url) {
        super();
        this.filePath = filePath;
        this.listener = listener;
        this.url = url;
    }

    /**
     * 开始下载
     */
    public synchronized void start2() {
        // A finished downloader cannot be reused; the exception forces callers to create a new
        // one.
        if (finished.get()) {
            Log.d("life_update","download is finish!");
            throw new RuntimeException("download is finish!");
        }
        // A call while a download is running only logs, and the existing thread keeps going.
        if (downloading.get()) {
            Log.d("life_update","download is download!");
        } else {
            downloading.set(true);
            new Thread(this).start();
        }
    }

    public boolean isFinished() {
        return finished.get();
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onStart();
        }
        startTask();
    }

    ApkDownloadTask task = null;
    ApkDownloadTask currentTask = null;

    private void startTask() {
        if (listener != null) {
            listener.onPrepare();
        }

            // Auto open, delete and install are all off, so nothing acts on the file here; its
            // path only reaches the listener through onComplete.
            currentTask = ApkDownloadManager.getInstance().createTask(url, "cn.com.dk.life")
                    .setAutoOpenInstall(false)
                    .setAutoDeleteFile(false)
                    .setAutoInstall(false)
                    .setAddToTaskManager(true);
            // The listener is bound to currentTask and every override checks isCurrentTask, so
            // callbacks for any other task are ignored.
            currentTask.setListener(new TaskListener(currentTask) {

                @Override
                public void onTaskProgressUpdate(Object task, int soFarBytes, int totalBytes) {
                    // Both the Object-typed and the typed progress callbacks end at
                    // listener.onProgress, whichever path the library uses.
                    onProgressUpdate((ApkDownloadTask) task, soFarBytes, totalBytes);
                }

                @Override
                public void onTaskProgress(Object task, int soFarBytes, int totalBytes) {
                    onProgress((ApkDownloadTask) task, soFarBytes, totalBytes);
                }

                @Override
                public void onProgress(ApkDownloadTask task, int soFarBytes, int totalBytes) {
                    if (isCurrentTask(task) && listener != null) {
                        listener.onProgress(soFarBytes, totalBytes);
                    }
                }

                @Override
                public void onProgressUpdate(ApkDownloadTask task, int soFarBytes, int totalBytes) {
                    if (isCurrentTask(task) && listener != null) {
                        listener.onProgress(soFarBytes, totalBytes);
                    }
                }

                @Override
                public void onCompleted(ApkDownloadTask task) {
                    if (isCurrentTask(task) && listener != null) {
                        // onComplete comes before onFinish, and the flags change only after both,
                        // so while listeners react the downloader still counts as running and
                        // unfinished.
                        listener.onComplete(true , task.getFilePath());
                        listener.onFinish();
                        downloading.set(false);
                        finished.set(true);
                    }
                }

                @Override
                public void onError(ApkDownloadTask task, Throwable e) {
                    if (isCurrentTask(task) && listener != null) {
                        // Failure follows the same order as success, with success false and the
                        // task's path still passed.
                        listener.onComplete(false , task.getFilePath());
                        Log.d("life_update","downloadUrlAddress,error,e:"+e);
                        listener.onFinish();
                        downloading.set(false);
                        finished.set(true);
                    }
                }
            });
        // The listener is attached before prepare and start, so it is in place for the first
        // callback.
        currentTask.prepare();
        currentTask.start();

    }

    public interface DownloadProgressListener {

        void onStart();

        void onPrepare();

        void onProgress(int soFarBytes, int totalBytes);

        void onComplete(boolean success, String apkPath);

        void onFinish();
    }

    // Only reacts to callbacks of the task it was created for.
    public static class TaskListener extends com.zenrorel.module.apkdownloader.ApkDownloadListener {

        /**
         * The task this listener was made for; isCurrentTask compares against it by reference, not
         * by equality.
         */
        protected ApkDownloadTask task;

        /**
         * The Object-typed library callbacks are cast and routed to typed hooks that subclasses
         * override; the cast throws ClassCastException if anything other than an ApkDownloadTask
         * arrives.
         */
        @Override
        public void onTaskProgressUpdate(Object task, int soFarBytes, int totalBytes) {
            onProgressUpdate((ApkDownloadTask) task, soFarBytes, totalBytes);
        }

        @Override
        public void onTaskBegin(Object task) {
            onBegin((ApkDownloadTask) task);
        }

        @Override
        public void onTaskProgress(Object task, int soFarBytes, int totalBytes) {
            onProgress((ApkDownloadTask) task, soFarBytes, totalBytes);
        }

        public TaskListener(ApkDownloadTask task) {
            super();
            this.task = task;
        }

        @Override
        public void onInstallComplete(ApkDownloadTask baseDownloadTask, boolean isInstalSuccess) {

        }

        public void onProgressUpdate(ApkDownloadTask task, int soFarBytes, int totalBytes) {

        }

        protected boolean isCurrentTask(ApkDownloadTask task) {
            return this.task == task;
        }

        public void onBegin(ApkDownloadTask task) {
        }

        @Override
        public void onStarted(ApkDownloadTask task) {

        }

        @Override
        public void onCompleted(ApkDownloadTask task) {

        }

        @Override
        public void onPaused(ApkDownloadTask task, int soFarBytes, int totalBytes) {

        }

        public void onProgress(ApkDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        public void onError(ApkDownloadTask task, Throwable e) {

        }

    }
}
