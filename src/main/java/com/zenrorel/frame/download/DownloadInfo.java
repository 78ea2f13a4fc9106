package com.zenrorel.frame.download;

/**
 * What a download task fetches. Nothing in the app reads its details yet, so it has none.
 */
public class DownloadInfo {
}
