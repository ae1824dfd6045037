/*
 * Stand-in for GooglePlayServicesUtil of Google Play services, which no registry serves. Its
 * error dialog tells the user that Google sign-in is not available.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public class GooglePlayServicesUtil {

	/** A plain message dialog with an OK button; never null, as the callers show it at once. */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		// Every error code gets this same message, and the request code is ignored.
		return new AlertDialog.Builder(activity)
				.setMessage("Google Play services are not available, so Google sign-in cannot be used.")
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
