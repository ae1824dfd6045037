/*
 * Finds and moves the older databases. It checks the app's folder on external storage for earlier
 * databases, checks whether six named databases already exist in internal storage, copies those
 * six from external to internal storage, and reports free internal space in megabytes. It also
 * reads two flags from the "auto12" preferences.
 */
package com.obbenix.upgradefromdemfree.databaseconverter;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class CheckForDb {


    long checkForSufficientInternalMemory() {

        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());

        // Free blocks times block size gives bytes, which are divided by 1,048,576 and truncated
        // to whole megabytes; for example 2,000 free blocks of 4,096 bytes are 8,192,000 bytes,
        // which gives 7. Casting to long before multiplying keeps the product from overflowing int
        // on large volumes.
        long megAvailable = ((long) stat.getFreeBlocks() * stat.getBlockSize()) / (1024 * 1024);

        return megAvailable;
    }

    public boolean checkForAlreadyCreatedDBInExternalMemory(Context ctx) {


        File root = Environment.getExternalStorageDirectory();
        // An old database is there when the folder has the databases folder or the category
        // database at its root, the two places the old-version readers open; the folder alone
        // may be made by the system for any app.
        File path = new File(root, "/Android/data/" + ctx.getPackageName());
        return new File(path, "databases").isDirectory() || new File(path, "category_database").exists();
    }

    public static String getExternal_db_path(Context ctx) {
        File root = Environment.getExternalStorageDirectory();

        // Same folder that checkForAlreadyCreatedDBInExternalMemory inspects, returned as a path
        // string with no trailing slash.
        String path = root.getPath() + "/Android/data/" + ctx.getPackageName();
        return path;
    }

    public boolean checkForDBInInternalMemeory(Context ctx) {
        File db_path = null;
        db_path = new File(ctx.getDatabasePath("expense_database"), "");
        File db_path2 = new File(ctx.getDatabasePath("category_database"), "");
        File db_path3 = new File(ctx.getDatabasePath("incomeDatabase"), "");
        File db_path4 = new File(ctx.getDatabasePath("paymentMode_database"), "");
        File db_path5 = new File(ctx.getDatabasePath("pendingDatabase"), "");
        File db_path6 = new File(ctx.getDatabasePath("reminderDatabase"), "");
        db_path.exists();
        db_path2.exists();
        db_path4.exists();
        db_path5.exists();
        db_path3.exists();
        db_path6.exists();

        // True only when all six databases exist under the app's database directory; any one
        // missing gives false.
        return db_path.exists() && db_path2.exists() && db_path3.exists() && db_path4.exists() && db_path5.exists() && db_path6.exists();
    }

    /**
     * Each of six databases is copied from the external app folder into databases under the app's
     * data directory; the two arrays pair a source with its target by index.
     */
    void copyDbFromExternalToInternalMemory(Context ctx) {

        File root = Environment.getExternalStorageDirectory();
        File dirPath[] = new File[6];
        File dirPathToCopy[] = new File[6];


        dirPath[0] = new File(root, "/Android/data/" + ctx.getPackageName() + "/expense_database");
        dirPathToCopy[0] = new File(Environment.getDataDirectory() + "/data/" + ctx.getPackageName() + "/databases/expense_database");

        dirPath[1] = new File(root, "/Android/data/" + ctx.getPackageName() + "/incomeDatabase");
        dirPathToCopy[1] = new File(Environment.getDataDirectory() + "/data/" + ctx.getPackageName() + "/databases/incomeDatabase");

        dirPath[2] = new File(root, "/Android/data/" + ctx.getPackageName() + "/category_database");
        dirPathToCopy[2] = new File(Environment.getDataDirectory() + "/data/" + ctx.getPackageName() + "/databases/category_database");

        dirPath[3] = new File(root, "/Android/data/" + ctx.getPackageName() + "/paymentMode_database");
        dirPathToCopy[3] = new File(Environment.getDataDirectory() + "/data/" + ctx.getPackageName() + "/databases/paymentMode_database");

        dirPath[4] = new File(root, "/Android/data/" + ctx.getPackageName() + "/pendingDatabase");
        dirPathToCopy[4] = new File(Environment.getDataDirectory() + "/data/" + ctx.getPackageName() + "/databases/pendingDatabase");

        dirPath[5] = new File(root, "/Android/data/" + ctx.getPackageName() + "/reminderDatabase");
        dirPathToCopy[5] = new File(Environment.getDataDirectory() + "/data/" + ctx.getPackageName() + "/databases/reminderDatabase");


        // Each copy has its own try, so a missing or unreadable source is printed and the loop
        // goes on with the next database; the method never reports a failure to its caller.
        for (int i = 0; i < dirPathToCopy.length; i++) {
            try {
                copyDB(dirPath[i], dirPathToCopy[i]);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void copyDB(File src, File dst) throws IOException {

        // FileOutputStream creates the target or truncates an existing one, and transferTo copies
        // the whole source from position zero.
        FileChannel inChannel = new FileInputStream(src).getChannel();
        FileChannel outChannel = new FileOutputStream(dst).getChannel();
        try {
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } finally {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }

    public static boolean getDatabaseVariableFromDb(Context context) {
        // Mode 0 is the private mode; a missing key reads as false, as it also does in Shifted.
        return context.getSharedPreferences("auto12", 0).getBoolean("internal", false);
    }

    public boolean Shifted(Context context) {
        return context.getSharedPreferences("auto12", 0).getBoolean("shifted", false);
    }


}
