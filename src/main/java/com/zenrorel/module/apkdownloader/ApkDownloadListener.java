/*
 * Callback contract for ApkDownloadTask, which posts every call through one main-thread handler,
 * so the calls arrive in the order the task queued them and a listener may touch views directly.
 */
package com.zenrorel.module.apkdownloader;

/**
 * What an ApkDownloadTask reports, always on the main thread: onTaskBegin when started,
 * onStarted once the server answered, onTaskProgress while bytes arrive (total is -1 when the
 * server sends no length), then onCompleted or onError, and onInstallComplete after an automatic
 * install was handed to the installer. onTaskProgressUpdate and onPaused are not sent by this
 * implementation: it neither throttles separately nor pauses.
 */
public abstract class ApkDownloadListener {

    public ApkDownloadListener() {
    }

    /**
     * onTaskBegin and onTaskProgress take Object, yet ApkDownloadTask always passes itself there,
     * as it does for the typed methods.
     */
    public abstract void onTaskBegin(Object task);

    public abstract void onTaskProgress(Object task, int soFarBytes, int totalBytes);

    public abstract void onTaskProgressUpdate(Object task, int soFarBytes, int totalBytes);

    public abstract void onStarted(ApkDownloadTask task);

    public abstract void onPaused(ApkDownloadTask task, int soFarBytes, int totalBytes);

    public abstract void onCompleted(ApkDownloadTask task);

    public abstract void onError(ApkDownloadTask task, Throwable e);

    public abstract void onInstallComplete(ApkDownloadTask task, boolean isInstallSuccess);
}
