/*
 * Stand-in for the Crittercism crash-reporting SDK, which no registry serves. Only the one call the
 * app makes is here; it sends nothing anywhere.
 */
package com.crittercism.app;

import android.content.Context;

public class Crittercism {

	/**
	 * Would start crash reporting for the given app id. Here it only notes the call in the log.
	 */
	public static void initialize(Context context, String appId) {
		android.util.Log.d("Crittercism", "crash reporting is not available in this build");
	}
}
