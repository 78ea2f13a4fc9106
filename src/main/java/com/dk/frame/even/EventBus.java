/*
 * Subclasses the greenrobot bus only to give the app its own lazily made instance.
 */
package com.dk.frame.even;

/**
 * The app's one event bus (greenrobot EventBus 2.4: subscribers declare public
 * onEventMainThread(X)); getInstance() and getDefault() return the same bus.
 */
public class EventBus extends de.greenrobot.event.EventBus {
	/**
	 * Separate from the superclass's own default instance; events posted there don't reach
	 * subscribers registered here.
	 */
	private static EventBus instance;

	public static synchronized EventBus getInstance() {
		if (instance == null) {
			instance = new EventBus();
		}
		return instance;
	}

	public static EventBus getDefault() {
		return getInstance();
	}
}
