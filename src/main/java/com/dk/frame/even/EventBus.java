package com.dk.frame.even;

/**
 * The app's one event bus (greenrobot EventBus 2.4: subscribers declare public
 * onEventMainThread(X)); getInstance() and getDefault() return the same bus.
 */
public class EventBus extends de.greenrobot.event.EventBus {
	private static final EventBus instance = new EventBus();

	public static EventBus getInstance() {
		return instance;
	}

	public static EventBus getDefault() {
		return instance;
	}
}
