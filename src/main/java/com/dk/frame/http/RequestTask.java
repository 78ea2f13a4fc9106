/*
 * Wraps loopj's RequestHandle and exposes only cancel.
 */
package com.dk.frame.http;

import com.loopj.android.http.RequestHandle;

/**
 * Handle of one request sent by AsyncClient.
 */
public class RequestTask {
	private final RequestHandle handle;

	public RequestTask(RequestHandle handle) {
		this.handle = handle;
	}

	/**
	 * Passes straight to loopj; the flag allows interrupting a request already running.
	 */
	public boolean cancel(boolean mayInterruptIfRunning) {
		return handle.cancel(mayInterruptIfRunning);
	}
}
