/*
 * Holds the app-wide upgrade state: the latest version check result, the open upgrade dialog and
 * the one running download. checkVersion asks LifeApi for version info and, when it names an APK
 * URL, caches it and posts it on the EventBus; showUpdateDialog opens an UpgradeDialog, whose
 * downloads come back through downloadApk. ListenerBroadcaster fans one ApkDownloader's events out
 * to every registered listener, so several dialogs can watch one download.
 */
package com.dk.life.module.common.upgrade;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dk.frame.dkhttp.JsonCallback;
import com.dk.frame.even.EventBus;
import com.dk.frame.utils.WeakListenerList;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.common.upgrade.bean.RspVersionCheckBean;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public class UpgradeManager {

    protected UpgradeDialog updateDialog = null;

    private RspVersionCheckBean versionInfo;

    /**
     * Cleared in both the success and failure callbacks, not in onFinishOff; a call made while it
     * is set is dropped, not queued.
     */
    private boolean requesting;

    private ListenerBroadcaster listenerProxy;

    private static UpgradeManager instance;

    /**
     * Created on first call and held in a static field, so the cached version info and downloader
     * outlive any single activity.
     */
    public static UpgradeManager getInstance() {
        if (instance == null) {
            instance = new UpgradeManager();
        }
        return instance;
    }

    public void checkVersion(Context context) {
        if (!requesting) {
            requesting = true;
            LifeApi.getInstance().checkVersion(context , new JsonCallback<RspVersionCheckBean>() {

                @Override
                public void onSuccess(int code , RspVersionCheckBean rspBean) {
                    requesting = false;
                    // Only a response with a bean and a non-empty APK URL is cached and posted;
                    // otherwise the previous versionInfo stays as it was.
                    if (rspBean != null) {
                        if (rspBean.getBean() != null) {
                            if (!TextUtils.isEmpty(rspBean.getBean().getApkUrl())) {
                                versionInfo = rspBean;
                                EventBus.getInstance().post(rspBean);
                            }
                        }
                    }
                }

                @Override
                public void onFinishOff() {

                }

                @Override
                public void onFailure(int code , int errorCode , RspVersionCheckBean bodyBean, String message) {
                    requesting = false;
                    // A failed check clears the cache, so getVersionInfo returns null until a
                    // later check succeeds.
                    versionInfo = null;
                }
            });
        }
    }



    public RspVersionCheckBean getVersionInfo() {
        return versionInfo;
    }


    public void clearVersionInfo() {
        this.versionInfo = null;
    }

    public void showUpdateDialog(Activity context, RspVersionCheckBean verNode) {
        // Only one dialog is kept: an earlier one is cancelled first, which dismisses it and stops
        // it reacting to download events.
        if (updateDialog != null) {
            updateDialog.cancel();
            updateDialog = null;
        }
        // Any exception while creating or showing is swallowed, leaving updateDialog null or
        // holding the instance whose show failed.
        try {
            updateDialog = new UpgradeDialog(context, verNode);
            updateDialog.show();
        }catch (Exception e){}
    }

    /**
     * A finished downloader is replaced on the next downloadApk call rather than restarted, since
     * start2 throws once finished.
     */
    private ApkDownloader downloader = null;

    public void downloadApk(Context context, RspVersionCheckBean verNode, ApkDownloader.DownloadProgressListener listener) {
        // While a download runs, verNode is ignored and the listener joins the current
        // broadcaster, so it receives only the events still to come.
        if (downloader != null && !downloader.isFinished()) {

            listenerProxy.add(listener);

        } else {
            listenerProxy = new ListenerBroadcaster(listener);
            // The bean's apk file goes in as the file path and its URL as the source; the
            // broadcaster is the single listener ApkDownloader knows.
            downloader = new ApkDownloader(verNode.getBean().getApkFile(), listenerProxy, verNode.getBean().getApkUrl());
            downloader.start2();
        }
    }

    // Forwards every download event to all listeners that are still alive.
    private class ListenerBroadcaster extends WeakListenerList<ApkDownloader.DownloadProgressListener> implements ApkDownloader.DownloadProgressListener {

        public ListenerBroadcaster(ApkDownloader.DownloadProgressListener listener) {
            super();
            add(listener);
        }

        @Override
        public synchronized void onStart() {
            // Listeners are held through weak references and collected ones are skipped here, so
            // callers must keep their own strong reference.
            Iterator<WeakReference<ApkDownloader.DownloadProgressListener>> iterator = getListeners().iterator();
            while (iterator.hasNext()) {
                ApkDownloader.DownloadProgressListener next = iterator.next().get();
                if (next != null) {
                    next.onStart();
                }
            }
        }

        @Override
        public synchronized void onPrepare() {
            Iterator<WeakReference<ApkDownloader.DownloadProgressListener>> iterator = getListeners().iterator();
            while (iterator.hasNext()) {
                ApkDownloader.DownloadProgressListener next = iterator.next().get();
                if (next != null) {
                    next.onPrepare();
                }
            }
        }

        @Override
        public synchronized void onProgress(int soFarBytes, int totalBytes) {
            Iterator<WeakReference<ApkDownloader.DownloadProgressListener>> iterator = getListeners().iterator();
            while (iterator.hasNext()) {
                ApkDownloader.DownloadProgressListener next = iterator.next().get();
                if (next != null) {
                    next.onProgress(soFarBytes, totalBytes);
                }
            }
        }

        @Override
        public synchronized void onComplete(boolean success, String apkPath) {
            Iterator<WeakReference<ApkDownloader.DownloadProgressListener>> iterator = getListeners().iterator();
            while (iterator.hasNext()) {
                ApkDownloader.DownloadProgressListener next = iterator.next().get();
                if (next != null) {
                    next.onComplete(success, apkPath);
                }
            }
        }

        @Override
        public synchronized void onFinish() {
            Iterator<WeakReference<ApkDownloader.DownloadProgressListener>> iterator = getListeners().iterator();
            while (iterator.hasNext()) {
                ApkDownloader.DownloadProgressListener next = iterator.next().get();
                if (next != null) {
                    next.onFinish();
                }
            }
        }
    }

}
