package com.obbenix.helper;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class SdCardHelper {

    public static boolean isExternalStorageAvailable() {
        boolean mExternalStorageAvailable = false;
        boolean mExternalStorageWriteable = false;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = mExternalStorageWriteable = true;

        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else {
            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }
        // Returns true only when storage is both mounted and writable. The read-only case sets
        // available but still returns false.
        return mExternalStorageAvailable && mExternalStorageWriteable;
    }

    public static String getDatabasePath(Context context) {
        // Create a path where we will place our List of objects on external storage
        File root = Environment.getExternalStorageDirectory();
        // The path is under the external storage root and includes the package name; it is
        // created here when missing, since the database files are opened inside it.
        File pathOfile = new File(root, "/Android/data/" + context.getPackageName());
        pathOfile.mkdirs();
        return pathOfile.getAbsolutePath();
    }
}
