/*
 * Stand-in for EasyTracker of the Google Analytics v2 SDK, which no registry serves. It keeps one
 * Tracker; nothing is sent over the network.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {

	private static EasyTracker instance;
	private static Tracker tracker;

	private EasyTracker() {
	}

	public static synchronized EasyTracker getInstance() {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	/** The one shared tracker; it is never null. */
	public static synchronized Tracker getTracker() {
		if (tracker == null) {
			tracker = new Tracker();
		}
		return tracker;
	}

	/** Nothing here needs the context, as nothing is sent. */
	public void setContext(Context ctx) {
	}

	/** Start of an activity's visible life; only noted in the log. */
	public void activityStart(Activity activity) {
		android.util.Log.v("GAV2", "activityStart " + activity.getClass().getSimpleName());
	}

	/** End of an activity's visible life; only noted in the log. */
	public void activityStop(Activity activity) {
		android.util.Log.v("GAV2", "activityStop " + activity.getClass().getSimpleName());
	}
}
