/*
 * Process-wide singleton holding strong references to activities until they are removed.
 */
package com.dk.frame.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * Stack of the app's live activities; BaseActivity pushes in onCreate and removes in onDestroy.
 */
public class ActivityStackManager {
	private static ActivityStackManager instance;
	/**
	 * Stack is a synchronized Vector; the methods here also lock the manager itself.
	 */
	private final Stack<Activity> activities = new Stack<Activity>();

	public static synchronized ActivityStackManager getInstance() {
		if (instance == null) {
			instance = new ActivityStackManager();
		}
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		activities.add(activity);
	}

	public synchronized void removeActivity(Activity activity) {
		// Removes the first entry equal to the activity; an activity not present is ignored.
		activities.remove(activity);
	}
}
