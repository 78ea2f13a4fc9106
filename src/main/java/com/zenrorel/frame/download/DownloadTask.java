/*
 * Single-method contract: an implementation returns the DownloadInfo describing what it fetches.
 */
package com.zenrorel.frame.download;

/**
 * A download that can tell what it fetches.
 */
public interface DownloadTask {
    DownloadInfo getInfo();
}
