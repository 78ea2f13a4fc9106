/*
 * Wraps a download task in an event with a fixed name and a state flag. takeTask hands the task
 * out once and clears it, so getInfo and later takeTask calls then return null. markFinished sets
 * state from 0 to 1 and returns the event for chaining.
 */
package com.zenrorel.frame.download;

import com.zenrorel.frame.download.event.BaseEvent;

/**
 * 下载任务事件
 *
 */
public class DownloadTaskEvent extends BaseEvent {

	public DownloadTaskEvent(DownloadTask task) {
		super("event.download.task");
		this.task = task;
	}

	public DownloadTask takeTask() {
		final DownloadTask t = task;
		task = null;
		return t;
	}

	public DownloadInfo getInfo() {
		DownloadInfo info = null;
		if (task != null) {
			info = task.getInfo();
		}
		return info;
	}

	public DownloadTaskEvent markFinished() {
		state = 1;
		return this;
	}

	public int getState() {
		return state;
	}

	private DownloadTask task;
	private int state;
}
