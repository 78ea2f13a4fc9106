/*
 * Runs an AsyncTask on a bounded private thread pool on API 11 and later, or with
 * AsyncTask.execute before that, and returns null instead of throwing when the task cannot start.
 */
package com.dk.frame.utils;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p>
 * AsyncTask 执行工具：API 11 及以上使用自定义线程池执行，任务被拒绝或执行失败时返回 null
 * <p>
 */
public class AsyncTaskUtils
{

	/**
	 * Thread ThreadPoolExecutor
	 */
	private static final int				CORE_POOL_SIZE				= 6;
	/**
	 * The pool grows past the six core threads only once the queue is full, reaching ten threads
	 * in all.
	 */
	private static final int				MAXIMUM_POOL_SIZE			= CORE_POOL_SIZE + 4;
	/**
	 * Only threads above the core six time out after this idle time.
	 */
	private static final int				KEEP_ALIVE_SECONDS			= 1;															// 存活一秒
	private static final TimeUnit			KEEP_ALIVE_UNIT				= TimeUnit.SECONDS;
	/**
	 * With ten tasks running and ten queued, the twenty-first concurrent submission is rejected.
	 */
	private static final BlockingQueue<Runnable>	POOL_WORK_QUEUE				= new LinkedBlockingQueue<Runnable>(10);
	private static final ThreadFactory		THREAD_FACTORY				= new AsyncTaskThreadFactory();
	private static final ThreadPoolExecutor	THREAD_POOL_EXECUTOR		= new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_SECONDS, KEEP_ALIVE_UNIT, POOL_WORK_QUEUE, THREAD_FACTORY);

	/**
	 * Returns the same task on success. Any exception while starting, such as a rejection by the
	 * full pool or the IllegalStateException AsyncTask raises when a task runs twice, yields null,
	 * so callers must check for null.
	 */
	@SuppressLint("NewApi")
	public  static <Params, Progress, Result> AsyncTask<Params, Progress, Result> executeTask(AsyncTask<Params, Progress, Result> task, Params... params){
		try{
			if (Build.VERSION.SDK_INT >= 11)
			{
				// 使用自定义线程池
				task.executeOnExecutor(THREAD_POOL_EXECUTOR, params);

			} else
			{
				task.execute(params);
			}

		}catch (RejectedExecutionException e)
		{
			return null;
		}catch (Exception e) {
			return null;
		}
		return task;
	}

	private static class AsyncTaskThreadFactory implements ThreadFactory
	{
		private final AtomicInteger	count	= new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r)
		{
			// Threads are numbered from 1 in creation order, e.g. AsyncTask #1, then AsyncTask #2.
			return new Thread(r, "AsyncTask #" + count.getAndIncrement());
		}
	}

}
