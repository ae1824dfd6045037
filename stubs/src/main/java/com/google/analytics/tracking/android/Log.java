/*
 * Stand-in for the logging helper of the Google Analytics v2 SDK, which no registry serves. It
 * writes to the platform log under the SDK's tag.
 */
package com.google.analytics.tracking.android;

public class Log {

	public static void e(String message) {
		android.util.Log.e("GAV2", message);
	}
}
