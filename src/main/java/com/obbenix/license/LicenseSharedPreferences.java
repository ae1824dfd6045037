/*
 * Stores and reads one license-valid flag in a private preferences file. Writes go through commit,
 * so a read that follows sees the new value.
 */
package com.obbenix.license;

import android.content.Context;
import android.content.SharedPreferences;

public class LicenseSharedPreferences {

	private static final String MYPREFS = "licensePreferences";
	
	public static void  licenseValid(Context context,boolean value) {
		SharedPreferences mySharedPreferences =context.getSharedPreferences
				(MYPREFS,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putBoolean("valid", value);
		editor.commit();
	}
	public static boolean isLicenseValid(Context context) {
		SharedPreferences mySharedPreferences =context.getSharedPreferences
				(MYPREFS,Context.MODE_PRIVATE);
		
		// A flag that was never stored reads as false, so the license counts as invalid until
		// licenseValid stores true.
		boolean value = mySharedPreferences.getBoolean("valid", false);
		return value;
	}
	
}
