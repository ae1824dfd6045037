/*
 * Saves PNG images in a DEM_PRO_DATA_NEW/Images folder, either on external storage or in the app's
 * files directory, and finds them again later. saveImage picks the location from the mount state
 * and free megabytes, records the choice in AppSharedPreferences, then writes the bitmap.
 * getImageFromExternalStorage and getImagePath read that record to rebuild the same path. The
 * context field is shared state: each instance method that takes a Context stores it there.
 */
package com.obbenix.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.widget.Toast;

import com.obbenix.sharedpreferences.AppSharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SavingImageInSdCard {

    /**
     * Null until a method that receives a Context has run; getAvailableInternalMemorySize reads
     * it.
     */
    private Context context;

    public SavingImageInSdCard() {
    }

    /**
     * Free space in whole megabytes: free blocks times block size, divided by 1024*1024 and
     * truncated. For example, 1,000,000 free blocks of 4096 bytes give 4,096,000,000 bytes, which
     * is 3906 MB. The product is kept in long so it does not overflow before the division.
     */
    public static int getAvailableExternalMemorySize() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return (int) ((availableBlocks * blockSize) / (1024 * 1024));

    }

    /**
     * Uses the same megabyte arithmetic as the external version, but on the files directory. It
     * needs the context field to be set first, and saveImage sets it before calling.
     */
    public int getAvailableInternalMemorySize() {
        File path = context.getFilesDir();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return (int) ((availableBlocks * blockSize) / (1024 * 1024));
    }


    public Bitmap getImageFromExternalStorage(String name_of_image, Context c) {

        Boolean directoryexsist = false;
        this.context = c;
        File sdDirectory, sdDirectory2;
        // The key is the image name plus ".png". Any value other than "external" selects internal
        // storage, and that includes a missing key, which yields the default "ff".
        if (AppSharedPreferences.getInstance(c).getStringValue(name_of_image + ".png", "ff").equals("external")) {
            sdDirectory2 = Environment.getExternalStorageDirectory();
            sdDirectory = sdDirectory2;
            Log.e("pick external", "");
            directoryexsist = true;
        } else {
            sdDirectory2 = c.getFilesDir();
            sdDirectory = sdDirectory2;
            Log.e("pick internal", "");
            directoryexsist = false;
        }
        String dirs = "/DEM_PRO_DATA_NEW/Images/";
        File pictureDirectory = new File(sdDirectory2.getAbsolutePath() + dirs);
        if (!pictureDirectory.exists()) {
            if (directoryexsist == false) {
                sdDirectory = Environment.getExternalStorageDirectory();

            } else {
                sdDirectory = c.getFilesDir();
            }
        }

        File file = new File(pictureDirectory, name_of_image + ".png");
        System.out.println("image..." + name_of_image + ".png");
        FileInputStream streamIn = null;
        try {
            // If the file is missing, the exception is only printed and streamIn stays null, so
            // the close below is skipped.
            streamIn = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(streamIn);
        try {
            if (streamIn != null)
                streamIn.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Builds the same path that getImageFromExternalStorage opens, using the same preference
     * lookup. Nothing is opened, so a path comes back even when no file exists.
     */
    public String getImagePath(String name_of_image, Context ctx) {

        Boolean directoryexsist = false;
        this.context = ctx;
        File sdDirectory, sdDirectory2;
        if (AppSharedPreferences.getInstance(context).getStringValue(name_of_image + ".png", "ff").equals("external")) {
            sdDirectory2 = Environment.getExternalStorageDirectory();
            sdDirectory = sdDirectory2;
            Log.e("pick external", "");
            directoryexsist = true;
        } else {
            sdDirectory2 = context.getFilesDir();
            sdDirectory = sdDirectory2;
            Log.e("pick internal", "");
            directoryexsist = false;
        }
        String dirs = "/DEM_PRO_DATA_NEW/Images/";
        File pictureDirectory = new File(sdDirectory2.getAbsolutePath() + dirs);
        if (!pictureDirectory.exists()) {
            if (directoryexsist == false) {
                sdDirectory = Environment.getExternalStorageDirectory();

            } else {
                sdDirectory = context.getFilesDir();
            }
        }

        File file = new File(pictureDirectory, name_of_image + ".png");
        System.out.println("image..." + name_of_image + ".png");
        return file.getAbsolutePath();
    }

    /**
     * External storage is used only when it is mounted and has more than 4 MB free; otherwise
     * internal storage is used. j becomes 1 when internal space is at most 4 MB, or at most 5 MB
     * when external storage is not mounted. In that case a toast is shown and nothing is written.
     * Example: external has 3 MB free and internal has 50 MB, so "internal" is recorded, j is 50,
     * and the file goes to the files directory.
     */
    public void saveImage(final Bitmap bitmap, String imageName, Activity activity) {
        context = activity;
        File sdDirectory, sdDirectory2;
        boolean externalMemoryAvailable = isExternalStorageWritable();
        int j = 0;

        AppSharedPreferences appSharedPreferences = AppSharedPreferences.getInstance(context);
        if (externalMemoryAvailable == true) {
            //Save in External Momory if available
            if (getAvailableExternalMemorySize() > 4) {
                // The key is imageName as given. The readers look up their name plus ".png", so
                // the two match when imageName carries that extension.
                appSharedPreferences.commitStringValue(imageName, "external");
                Log.e("Saving Image in external memory", externalMemoryAvailable + "");
                sdDirectory2 = Environment.getExternalStorageDirectory();
                sdDirectory = sdDirectory2;
            } else {
                j = getAvailableInternalMemorySize();
                Log.e("j", j + "");
                if (j <= 4) {
                    j = 1;
                }
                appSharedPreferences.commitStringValue(imageName, "internal");
                sdDirectory2 = context.getFilesDir();
                sdDirectory = sdDirectory2;
            }

        } else {
            //else Save in Internal Memory
            j = getAvailableInternalMemorySize();
            Log.e("j", j + "");
            if (j <= 5) {
                j = 1;
            }
            sdDirectory2 = context.getFilesDir();
            sdDirectory = sdDirectory2;
            appSharedPreferences.commitStringValue(imageName, "internal");
        }
        // The location has already been committed to preferences, so a "Memory Full" result still
        // leaves an entry behind. The toast goes through runOnUiThread, so it reaches the main
        // thread whichever thread called saveImage.
        if (j == 1) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(context.getApplicationContext(), "Memory Full", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            String dirs = "/DEM_PRO_DATA_NEW/Images/";
            // The mkdirs result is only printed. If the folder cannot be made, the failure
            // surfaces as FileNotFoundException below.
            if (!(new File(sdDirectory, dirs).exists())) {
                System.out.println("dirs made.." + (new File(sdDirectory, dirs)).mkdirs());
            }
            File pictureDirectory = new File(sdDirectory, dirs);
            File file = new File(pictureDirectory, imageName); // the File to save to
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                    }
                });

                // Quality 100 has no effect on lossless PNG. Any failure is only printed, and the
                // preference entry stays.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
                System.out.println("done file write");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only for MEDIA_MOUNTED; read-only or absent media count as not writable.
     */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

}
