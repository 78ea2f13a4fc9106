/*
 * Advances pages automatically: startCycle schedules a TimerTask on a shared Timer, and each tick
 * posts scrollToNext to the view's thread, which moves one page forward and wraps to the first.
 * Setting the adapter or interval, attaching, and lifting a finger restart the cycle. A touch down
 * stops it, and detaching also cancels the timer.
 */
package com.dk.communal.utils.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.Timer;
import java.util.TimerTask;

public class CycleViewPager extends ViewPager {
	private final int defaultInterval = 3000;
	/** 页数 */
	private int pageCount = 0;

	/** 最小循环页数 */
	private int minPages = 2;

	/** 是否允许循环 */
	private boolean cycleEnabled = true;

	/** 循环间隔时间 */
	private int cycleInterval = defaultInterval;

	/**
	 * One timer is shared by all cycles; it is created by the first cycle, each restart cancels
	 * only the task, and the timer thread is released when the view is detached.
	 */
	private Timer timer;
	private TimerTask cycleTask;

	public CycleViewPager(Context context) {
		super(context);
	}

	public CycleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getCycle() {
		return cycleInterval;
	}

	public void setCycle(int cycle) {
		// Zero or negative intervals fall back to the 3000 ms default.
		cycleInterval = cycle <= 0 ? defaultInterval : cycle;
		startCycle();
	}

	public void setCycleAble(boolean able) {
		cycleEnabled = able;
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		// The page count is read only here, when the adapter is set.
		pageCount = (adapter != null) ? adapter.getCount() : 0;
		startCycle();
	}

	/**
	 * 开启循环
	 */
	protected void startCycle() {
		// Cancelling first keeps at most one task scheduled, so repeated calls don't stack ticks.
		stopCycle();

		if (cycleEnabled && cycleInterval > 0 && pageCount >= minPages) {
			cycleTask = new TimerTask() {
				@Override
				public void run() {
					// The task runs on the timer thread, so the page change is posted to the
					// view's thread.
					post(new Runnable() {
						@Override
						public void run() {
							scrollToNext();
						}
					});
				}
			};
			if (timer == null) {
				timer = new Timer();
			}
			timer.schedule(cycleTask, cycleInterval, cycleInterval);
		}
	}

	private void scrollToNext() {
		if (pageCount > 0) {
			int next = getCurrentItem() + 1;
			// With 3 pages, item 2 gives 3 % 3 = 0, back to the first page.
			next %= pageCount;
			setCurrentItem(next);
		}
	}

	/** 停止循环 */
	protected void stopCycle() {
		if (cycleTask != null) {
			cycleTask.cancel();
			cycleTask = null;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startCycle();
	}

	@Override
	protected void onDetachedFromWindow() {
		stopCycle();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDetachedFromWindow();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			stopCycle();
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startCycle();
			break;
		}

		return super.dispatchTouchEvent(ev);
	}

}
