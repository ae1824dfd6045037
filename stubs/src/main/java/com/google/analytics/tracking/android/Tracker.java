/*
 * Stand-in for Tracker of the Google Analytics v2 SDK, which no registry serves. Events and views
 * are written to the log only; nothing is sent over the network.
 */
package com.google.analytics.tracking.android;

public class Tracker {

	private String appName;
	private String appVersion;

	Tracker() {
	}

	public void setAppName(String name) {
		appName = name;
	}

	public void setAppVersion(String version) {
		appVersion = version;
	}

	public void sendEvent(String category, String action, String label, Long value) {
		android.util.Log.v("GAV2", appName + " " + appVersion + " event " + category + "/" + action + "/" + label
				+ (value != null ? "/" + value : ""));
	}

	public void sendView(String screenName) {
		android.util.Log.v("GAV2", appName + " " + appVersion + " view " + screenName);
	}
}
