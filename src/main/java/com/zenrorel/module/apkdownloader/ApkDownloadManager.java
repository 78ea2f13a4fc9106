/*
 * Lazily creates one shared manager under a lock and hands out new tasks without keeping track of
 * them; two tasks for the same packageName end up with the same target file.
 */
package com.zenrorel.module.apkdownloader;

/**
 * Makes APK download tasks.
 */
public class ApkDownloadManager {
    private static ApkDownloadManager instance;

    public static synchronized ApkDownloadManager getInstance() {
        if (instance == null)
            instance = new ApkDownloadManager();
        return instance;
    }

    /** A task that downloads url to the APK file of packageName; call prepare() and start(). */
    public ApkDownloadTask createTask(String url, String packageName) {
        return new ApkDownloadTask(url, packageName);
    }
}
