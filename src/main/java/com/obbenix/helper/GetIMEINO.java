/*
 * Produces an identifier string for the device. getIMEINO tries the telephony device id first,
 * then Settings.Secure.ANDROID_ID, then the id kept through AppSharedPreferences. When that
 * returns "NotFound", it generates a new id with getRandomCustomIMEINO, which saves it.
 * getIMEINOForRetrieve tries only the first two sources and returns the literal "NotFound" without
 * reading or writing preferences.
 */
package com.obbenix.helper;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.obbenix.sharedpreferences.AppSharedPreferences;

import java.util.Random;

public class GetIMEINO {

    /* Device id, falling back to ANDROID_ID and then to a stored random id */
    public static String getIMEINO(Context context) {

        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        String phoneId = telephonyManager.getDeviceId();

        if (phoneId == null || phoneId.equals("")) {

            phoneId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }

        if (phoneId == null || phoneId.equals("")) {

            phoneId = AppSharedPreferences.getCustomIMEINO(context);

            // Only the "NotFound" sentinel leads to generating and saving a new random id.
            if (phoneId.equals("NotFound")) {
                phoneId = getRandomCustomIMEINO(context);
            }

        }

        Log.e("phone id is ", phoneId + "==");

        return phoneId;
    }

    // for retrieving
    public static String getIMEINOForRetrieve(Context context) {

        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        String phoneId = telephonyManager.getDeviceId();

        if (phoneId == null || phoneId.equals("")) {

            phoneId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }

        if (phoneId == null || phoneId.equals("")) {
            // No random id is made or stored here, so callers can detect "NotFound" when neither
            // system id is available.
            phoneId = "NotFound";
        }

        Log.e("phone id is ", phoneId + "==");

        return phoneId;
    }

    /**
     * Appends 14 random decimal digits to a string, so leading zeros stay; draws 0, 4, 9, … give
     * "049…", 14 characters long. The result is saved through setCustomIMEINO before it is
     * returned.
     */
    public static String getRandomCustomIMEINO(Context context) {
        String totalIMEINO = "";
        Random rand = new Random();
        for (int i = 0; i < 14; i++) {

            totalIMEINO += rand.nextInt(10);
            Log.e("totalIMEINO", totalIMEINO + "===");

        }

        AppSharedPreferences.setCustomIMEINO(totalIMEINO, context);

        return totalIMEINO;
    }

}
