/*
 * Stores user profiles in the SQLite UserInfo table and keeps the in-memory UserRegisterHandler in
 * step with it. Each row belongs to a main account through token_id and is identified within it by
 * user_token_id. Most methods take the instance lock, open a writable database from AppDb and
 * close it in finally; they print and swallow exceptions, so callers get a default result such as
 * -1, 0, false, or an empty or partial list. Two millisecond columns drive server sync: a server
 * time of 0 marks a row still to be added, and a client time later than the server time marks a
 * row with unsent edits. Each write chooses these values so that the sync getters pick the row up
 * or skip it. Pictures are stored as PNG blobs and decoded back to bitmaps, and methods that cast
 * the Context to Activity need an Activity.
 */
package com.obbenix.db;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.obbenix.RefrenceWrapper;
import com.obbenix.ds.UserRegisterBean;
import com.obbenix.ds.UserRegisterHandler;
import com.obbenix.helper.DefaultValues;
import com.obbenix.sharedpreferences.AppSharedPreferences;

import java.io.ByteArrayOutputStream;
import java.sql.Timestamp;
import java.util.Vector;

/**
 * Main class associated with USERINFO Table in the database
 *
 */
public class UserProfileRegisterTable {
    /**
     * Source of the writable database. Each method obtains the database per call and releases it
     * through closeDB, so no database handle is kept between calls.
     */
    private AppDb appDb;
    // Table Name
    public static final String TABLE_NAME = "UserInfo";

    // Table columns
    public static final String COL_USER_PIC = "user_img";
    /**
     * Per-user id within a main account. Reads, updates and deletes address a single user by it,
     * usually together with token_id.
     */
    public static final String COL_USER_TOKEN_ID = "user_token_id";
    /**
     * Id of the main account a row belongs to. Most queries filter on the currently used main
     * token, and rows written by addDefaultUserOnRegistration carry "0" until
     * updateUserOnRegistration moves them.
     */
    public static final String COL_TOKEN_ID = "token_id";
    public static final String COL_EMAIL_ID = "email_id";
    public static final String COL_PASSWORD = "password";
    public static final String COL_ADDRESS = "address";
    public static final String COL_ID = "id";
    public static final String COL_USER_NAME = "user_name";
    public static final String COL_DOB = "user_dob";
    /**
     * A value of 0 means shown and 1 means hidden, as read by getAllTokenIDNotHidden and
     * getAllHiddenUsers. Both status columns default to 0 when an insert leaves them out.
     */
    public static final String COL_HIDESTATUS = "hide_status";
    public static final String COL_LOCATIONSTATUS = "location_status";

    /**
     * Millisecond times of the last local change and of the last server sync. A server value of 0
     * means the row is not yet added on the server, and a client value greater than the server
     * value means it has edits not yet sent.
     */
    public static final String COL_ACCOUNT_UPDATED_ON_CLIENT = "account_updated_on_client";
    public static final String COL_ACCOUNT_UPDATED_ON_SERVER = "account_updated_on_server";

    /**
     * Constructor
     *
     * @param appDb
     */
    public UserProfileRegisterTable(AppDb appDb) {
        this.appDb = appDb;
    }

    /**
     * Per-instance monitor that serialises database access made through this object; it does not
     * coordinate with other instances. Java monitors are reentrant, so a method holding it can
     * call another method that takes it again.
     */
    Object lock = new Object();

    /**
     * Creates the table
     *
     * @param db
     */
    public void createTable(SQLiteDatabase db) {
        // id is INTEGER PRIMARY KEY, so it aliases the rowid and is the value insert returns. The
        // bigint(20) columns get INTEGER affinity in SQLite, which makes the sync queries compare
        // their values as numbers.
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" + COL_ID
                + " INTEGER PRIMARY KEY," + COL_EMAIL_ID + " text,"
                + COL_TOKEN_ID + " text," + COL_ADDRESS + " text," +
                COL_PASSWORD + " text," + COL_USER_TOKEN_ID + " text," + COL_USER_PIC + " blob,"

                + COL_LOCATIONSTATUS + " INTEGER DEFAULT 0," + COL_HIDESTATUS + " INTEGER DEFAULT 0," + COL_DOB
                + " text," + COL_USER_NAME + " text," + COL_ACCOUNT_UPDATED_ON_CLIENT
                + " bigint(20)," + COL_ACCOUNT_UPDATED_ON_SERVER + " bigint(20))";
        db.execSQL(CREATE_TABLE);
    }

    /**
     * Upgrades this particular table
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    /**
     * Deletes the rows of the current main account that are already on the server.
     */
    public void deleteAllData(Context ctx) {
        RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);

        // The main token is read before the lock is taken, so the delete targets whichever account
        // is current at call time.
        String mainTokenIdCurrentlyUsed = refrenceWrapper.getMainTokenId(ctx);
        synchronized (lock) {
            try {
                SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
                // The bound "0" is compared against an INTEGER-affinity column, so it acts as the
                // number 0. Rows already synced (server time above 0) are removed, while pending
                // rows and rows of other main accounts remain. Example: server times 0 and 1700
                // keep the first row and delete the second.
                db.delete(TABLE_NAME, COL_ACCOUNT_UPDATED_ON_SERVER + ">? and " + COL_TOKEN_ID + "=?", new String[]{"0", mainTokenIdCurrentlyUsed});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // closeDB sits in finally so the database is released even when the delete throws.
                appDb.closeDB();
            }
        }
    }

    /**
     * Works across all main accounts and then destroys the cached handler. Example: if ids 3, 7
     * and 9 share a token pair, 7 and 9 are deleted and 3 stays.
     */
    public void deleteDuplicateData(Context ctx) {

        // keeps only the first row of each token_id/user_token_id pair
        synchronized (lock) {
            try {
                SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);

                // GROUP BY places NULLs in one group, so rows with NULL in a key column are also
                // reduced to one survivor.
                String delete_query_substr = COL_ID
                        + " NOT IN (SELECT MIN(id) id FROM " + TABLE_NAME
                        + " GROUP BY " + COL_TOKEN_ID + "," + COL_USER_TOKEN_ID + ")";
                String DELETE_QUERY = "DELETE FROM " + TABLE_NAME + " WHERE "
                        + delete_query_substr;
                // rawQuery only prepares the statement; stepping it with moveToFirst is what
                // executes the DELETE.
                Cursor c_delete_duplicate = db.rawQuery(DELETE_QUERY, null);
                c_delete_duplicate.moveToFirst();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                appDb.closeDB();
            }
        }
        // ctx must be an Activity. This cast runs outside the try, so another Context type throws
        // ClassCastException to the caller after the delete has already committed.
        UserRegisterHandler userRegisterHandler = UserRegisterHandler.getUserRegisterHandler((Activity) ctx);
        userRegisterHandler.destroyInstance();
    }

    /**
     * Passing a null where clause deletes every row, including those under main token "0" and
     * those of every account.
     */
    public void deleteAllDataCompletely() {
        try {
            SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
            db.delete(TABLE_NAME, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            appDb.closeDB();
        }
    }


    /**
     * Insert a new User.Returns row number if successful else returns -1
     *
     * @param bean
     * @return rowNumber (>0) if successful else returns (-1) if failed
     */

    public long insertUser(Context context, UserRegisterBean bean) {
        // Stays -1 if opening the database or building the values throws, which matches the -1
        // that insert itself returns on failure.
        long rowNumber = -1;
        synchronized (lock) {
            try {
                SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
                ContentValues values = new ContentValues();
                values.clear();
                values.put(COL_USER_TOKEN_ID, bean.getTokenId());
                values.put(COL_USER_NAME, bean.getUserName());
                // A null or empty password, date of birth or email is left out, so the column
                // stays NULL. Address is stored even when empty; only null is skipped. A NULL
                // email is what the two sub-account getters select on.
                if (bean.getPassword() != null && !bean.getPassword().equals("")) {
                    values.put(COL_PASSWORD, bean.getPassword());
                }
                if (bean.getDob() != null && !bean.getDob().equals(""))
                    values.put(COL_DOB, bean.getDob());
                if (bean.getEmailAddress() != null && !bean.getEmailAddress().equals(""))
                    values.put(COL_EMAIL_ID, bean.getEmailAddress());
                // The bitmap is stored as PNG bytes produced by getByteArrayFromImage.
                if (bean.getB() != null)
                    values.put(COL_USER_PIC,
                            getByteArrayFromImage(bean.getB()));
                if (bean.getAddress() != null)
                    values.put(COL_ADDRESS, bean.getAddress());

                // The owning main account comes from shared preferences with "0" as the fallback.
                // With no stored main token, the row therefore lands among the rows that
                // addDefaultUserOnRegistration creates.
                String main_token_id = AppSharedPreferences.getInstance(context).getStringValue(AppSharedPreferences.MAIN_TOKEN_ID, "0");
                values.put(COL_TOKEN_ID, main_token_id);

                RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(context);
                DefaultValues defaultValues = new DefaultValues(context);

                // The client time is now in GMT millis while the server time is 0. This marks the
                // new row as pending add for getSubAccountToBeAddedOnServer.
                values.put(COL_ACCOUNT_UPDATED_ON_CLIENT, refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(defaultValues.getcompleteDefaultDateTime()));
                values.put(COL_ACCOUNT_UPDATED_ON_SERVER, 0);

                values.put(COL_LOCATIONSTATUS,
                        bean.getSavelocationStatus());

                values.put(COL_HIDESTATUS, bean.getHidestatus());
                // insert returns the new rowid, which is the id column, or -1 on an SQL error.
                rowNumber = db.insert(TABLE_NAME, null, values);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                appDb.closeDB();
            }
        }
        // After the lock is released, the cached handler is destroyed. getAllUsers then obtains a
        // handler and refills it from the non-hidden rows. The cast needs an Activity and is not
        // caught here.
        UserRegisterHandler userRegisterHandler = UserRegisterHandler.getUserRegisterHandler((Activity) context);
        userRegisterHandler.destroyInstance();
        getAllUsers(context);
        return rowNumber;
    }


    /**
     * Builds the same row as insertUser, but for a user already known to the server, so neither
     * upload path picks it up.
     */
    public long insertUserFromServer(Context context, UserRegisterBean bean) {
        long rowNumber = -1;
        synchronized (lock) {
            try {
                SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
                ContentValues values = new ContentValues();
                values.clear();
                values.put(COL_USER_TOKEN_ID, bean.getTokenId());
                values.put(COL_USER_NAME, bean.getUserName());
                if (bean.getPassword() != null && !bean.getPassword().equals("")) {
                    values.put(COL_PASSWORD, bean.getPassword());
                }
                if (bean.getDob() != null && !bean.getDob().equals(""))
                    values.put(COL_DOB, bean.getDob());
                if (bean.getEmailAddress() != null && !bean.getEmailAddress().equals(""))
                    values.put(COL_EMAIL_ID, bean.getEmailAddress());
                if (bean.getB() != null)
                    values.put(COL_USER_PIC,
                            getByteArrayFromImage(bean.getB()));
                if (bean.getAddress() != null)
                    values.put(COL_ADDRESS, bean.getAddress());

                // As in insertUser, the main token is read from shared preferences with "0" as the
                // fallback.
                String main_token_id = AppSharedPreferences.getInstance(context).getStringValue(AppSharedPreferences.MAIN_TOKEN_ID, "0");
                values.put(COL_TOKEN_ID, main_token_id);

                RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(context);
                DefaultValues defaultValues = new DefaultValues(context);
                // One timestamp is read and reused, so the client and server values come from the
                // same instant.
                long mills = refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(defaultValues.getcompleteDefaultDateTime());

                values.put(COL_ACCOUNT_UPDATED_ON_CLIENT, mills);
                // The server time is set 100 ms after the client time. Example: mills 5000 gives
                // client 5000 and server 5100. The server value is nonzero, so the row is not
                // pending add, and 5000 > 5100 is false, so both edit getters skip it.
                values.put(COL_ACCOUNT_UPDATED_ON_SERVER, mills + 100);

                values.put(COL_LOCATIONSTATUS,
                        bean.getSavelocationStatus());

                values.put(COL_HIDESTATUS, bean.getHidestatus());
                rowNumber = db.insert(TABLE_NAME, null, values);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                appDb.closeDB();
            }
        }
        // Refreshes the handler as insertUser does; the Context must be an Activity.
        UserRegisterHandler userRegisterHandler = UserRegisterHandler.getUserRegisterHandler((Activity) context);
        userRegisterHandler.destroyInstance();
        getAllUsers(context);
        return rowNumber;
    }


    /**
     * Inserts a row under main token "0" and returns its rowid or -1, without touching the
     * handler. getAllTokenID_0_NotHidden lists such rows, and updateUserOnRegistration later moves
     * them to the current main account.
     */
    public long addDefaultUserOnRegistration(Context context, UserRegisterBean bean) {
        long rowNumber = -1;
        synchronized (lock) {
            try {
                SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
                ContentValues values = new ContentValues();
                values.clear();
                values.put(COL_USER_TOKEN_ID, bean.getTokenId());
                values.put(COL_USER_NAME, bean.getUserName());
                if (bean.getPassword() != null && !bean.getPassword().equals("")) {
                    values.put(COL_PASSWORD, bean.getPassword());
                }
                if (bean.getDob() != null && !bean.getDob().equals(""))
                    values.put(COL_DOB, bean.getDob());
                if (bean.getEmailAddress() != null && !bean.getEmailAddress().equals(""))
                    values.put(COL_EMAIL_ID, bean.getEmailAddress());
                if (bean.getB() != null)
                    values.put(COL_USER_PIC,
                            getByteArrayFromImage(bean.getB()));
                if (bean.getAddress() != null)
                    values.put(COL_ADDRESS, bean.getAddress());

                // Uses the literal "0" whatever shared preferences hold, unlike insertUser.
                values.put(COL_TOKEN_ID, "0");

                RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(context);
                DefaultValues defaultValues = new DefaultValues(context);
                long mills = refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(defaultValues.getcompleteDefaultDateTime());

                values.put(COL_ACCOUNT_UPDATED_ON_CLIENT, mills);
                // Uses the same +100 offset as insertUserFromServer, so the row is neither pending
                // add nor pending edit until a later update raises its client time.
                values.put(COL_ACCOUNT_UPDATED_ON_SERVER, mills + 100);

                values.put(COL_LOCATIONSTATUS,
                        bean.getSavelocationStatus());

                values.put(COL_HIDESTATUS, bean.getHidestatus());
                rowNumber = db.insert(TABLE_NAME, null, values);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                appDb.closeDB();
            }
        }
        return rowNumber;
    }


    /**
     * Inserts an imported User, keeping its updation dates.
     *
     * @param bean
     */
    public void insertUseronImport(Context context, UserRegisterBean bean) {
        // Returns nothing, so a failed insert is visible only in the printed stack trace.
        synchronized (lock) {
            try {
                SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
                ContentValues values = new ContentValues();
                values.clear();
                values.put(COL_USER_TOKEN_ID, bean.getTokenId());
                values.put(COL_USER_NAME, bean.getUserName());
                if (bean.getPassword() != null && !bean.getPassword().equals("")) {
                    values.put(COL_PASSWORD, bean.getPassword());
                }
                if (bean.getDob() != null && !bean.getDob().equals(""))
                    values.put(COL_DOB, bean.getDob());
                if (bean.getEmailAddress() != null && !bean.getEmailAddress().equals(""))
                    values.put(COL_EMAIL_ID, bean.getEmailAddress());
                if (bean.getB() != null)
                    values.put(COL_USER_PIC,
                            getByteArrayFromImage(bean.getB()));
                if (bean.getAddress() != null)
                    values.put(COL_ADDRESS, bean.getAddress());

                String main_token_id = AppSharedPreferences.getInstance(context).getStringValue(AppSharedPreferences.MAIN_TOKEN_ID, "0");
                values.put(COL_TOKEN_ID, main_token_id);

                // Both times come from the bean, so a null date throws and the catch skips the
                // insert. Adding 10 ms makes a row whose two dates were equal count as edited.
                // Example: dates 8000 and 8000 become client 8010 and server 8000, and 8010 > 8000
                // selects the row in the edit getters.
                values.put(COL_ACCOUNT_UPDATED_ON_CLIENT, bean.getUpdation_date().getTime() + 10);
                // A server date of 0 keeps an imported row pending add, as
                // getAllUsers_Hidden_NonHidden writes it for such rows.
                values.put(COL_ACCOUNT_UPDATED_ON_SERVER, bean.getServer_updation_date().getTime());
                values.put(COL_LOCATIONSTATUS,
                        bean.getSavelocationStatus());

                values.put(COL_HIDESTATUS, bean.getHidestatus());
                db.insert(TABLE_NAME, null, values);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                appDb.closeDB();
            }
        }
        // The handler is dropped and refilled through getAllUsers, as after insertUser; the
        // Context must be an Activity.
        UserRegisterHandler userRegisterHandler = UserRegisterHandler.getUserRegisterHandler((Activity) context);
        userRegisterHandler.destroyInstance();
        getAllUsers(context);
    }

    // getting all user details to send to the server as list.
    public Vector<UserRegisterBean> getSubAccountToBeAddedOnServer(Context ctx) {
        // Collects the current main account's rows that are still pending add. The list is empty
        // when nothing matches, and partial when an exception stops the scan midway.
        Vector<UserRegisterBean> userBean = new Vector<UserRegisterBean>();
        Cursor cursor = null;
        synchronized (lock) {
            try {
                SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);

                RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);

                String mainTokenIdCurrentlyUsed = refrenceWrapper.getMainTokenId(ctx);
                // Only rows with server time 0 under the current main token are read. The 0 is
                // compared numerically because of the column's INTEGER affinity.
                String query = "SELECT  * FROM " + TABLE_NAME + " WHERE " + COL_ACCOUNT_UPDATED_ON_SERVER + " = 0 and" + " " + COL_TOKEN_ID + "=?";


                cursor = db.rawQuery(query, new String[]{mainTokenIdCurrentlyUsed});

                if (cursor.moveToFirst()) {
                    do {
                        UserRegisterBean bean = new UserRegisterBean();

                        // A NULL picture column gives a null array and therefore a null bitmap on
                        // the bean.
                        byte[] imageofByteArray = cursor.getBlob(cursor.getColumnIndex(COL_USER_PIC));

                        Bitmap bitmap = getImageBitmap_From_ByteArray(imageofByteArray);

                        String email_address = cursor.getString(cursor
                                .getColumnIndex(COL_EMAIL_ID));
                        String username = cursor.getString(cursor
                                .getColumnIndex(COL_USER_NAME));

                        String dob = cursor.getString(cursor
                                .getColumnIndex(COL_DOB));
                        String address = cursor.getString(cursor
                                .getColumnIndex(COL_ADDRESS));
                        String password = cursor.getString(cursor
                                .getColumnIndex(COL_PASSWORD));
                        bean.setPassword(password);

                        String tokenID = cursor.getString(cursor
                                .getColumnIndex(COL_USER_TOKEN_ID));

                        int hidestatus = cursor.getInt(cursor
                                .getColumnIndex(COL_HIDESTATUS));
                        int saveloacationstatus = cursor.getInt(cursor
                                .getColumnIndex(COL_LOCATIONSTATUS));

                        long account_updated_on_server = cursor.getLong(cursor.getColumnIndex(COL_ACCOUNT_UPDATED_ON_SERVER));

                        bean.setB(bitmap);
                        bean.setDob(dob);
                        bean.setEmailAddress(email_address);
                        bean.setTokenId(tokenID);
                        bean.setUserName(username);
                        bean.setAddress(address);
                        bean.setHidestatus(hidestatus);

                        bean.setSavelocationStatus(saveloacationstatus);

                        // A row is kept only when checkUserDefaultOrRegistered accepts its user
                        // token, its email is NULL, and its server time is 0. The email test
                        // separates these rows from the ones getMainAccountToBeEditedOnServer
                        // returns, which need a non-empty email.
                        if (RefrenceWrapper.getRefrenceWrapper(ctx).checkUserDefaultOrRegistered(bean.getTokenId()) && email_address == null && account_updated_on_server == 0)
                            userBean.add(bean);

                    } while (cursor.moveToNext());

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                appDb.closeDB();
            }
        }
        return userBean;
    }

    // getting all user details to send to the server as list.
    public Vector<UserRegisterBean> getSubAccountToBeEditedOnServer(Context ctx) {
        // Scans the current main account's rows and keeps sub-account rows that have unsent local
        // edits.
        Vector<UserRegisterBean> userBean = new Vector<UserRegisterBean>();
        Cursor cursor = null;
        synchronized (lock) {
            try {
                SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);

                RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);

                String mainTokenIdCurrentlyUsed = refrenceWrapper.getMainTokenId(ctx);
                // LIMIT 0,50 means offset 0 and at most 50 rows in SQLite's unspecified order, so
                // rows past the fiftieth are not examined in this call.
                String query = "SELECT  * FROM " + TABLE_NAME + " WHERE " + COL_TOKEN_ID + "=?" + " LIMIT 0,50";
                cursor = db.rawQuery(query, new String[]{mainTokenIdCurrentlyUsed});

                if (cursor.moveToFirst()) {
                    do {
                        UserRegisterBean bean = new UserRegisterBean();

                        byte[] imageofByteArray = cursor.getBlob(cursor.getColumnIndex(COL_USER_PIC));

                        Bitmap bitmap = getImageBitmap_From_ByteArray(imageofByteArray);

                        String email_address = cursor.getString(cursor
                                .getColumnIndex(COL_EMAIL_ID));
                        String username = cursor.getString(cursor
                                .getColumnIndex(COL_USER_NAME));

                        String dob = cursor.getString(cursor
                                .getColumnIndex(COL_DOB));
                        String address = cursor.getString(cursor
                                .getColumnIndex(COL_ADDRESS));

                        String tokenID = cursor.getString(cursor
                                .getColumnIndex(COL_USER_TOKEN_ID));

                        int hidestatus = cursor.getInt(cursor
                                .getColumnIndex(COL_HIDESTATUS));
                        int saveloacationstatus = cursor.getInt(cursor
                                .getColumnIndex(COL_LOCATIONSTATUS));

                        long account_updated_on_client = cursor.getLong(cursor.getColumnIndex(COL_ACCOUNT_UPDATED_ON_CLIENT));
                        long account_updated_on_server = cursor.getLong(cursor.getColumnIndex(COL_ACCOUNT_UPDATED_ON_SERVER));

                        String password = cursor.getString(cursor
                                .getColumnIndex(COL_PASSWORD));
                        bean.setPassword(password);

                        bean.setB(bitmap);
                        bean.setDob(dob);
                        bean.setEmailAddress(email_address);
                        bean.setTokenId(tokenID);
                        bean.setUserName(username);
                        bean.setAddress(address);
                        bean.setHidestatus(hidestatus);

                        bean.setSavelocationStatus(saveloacationstatus);

                        // Edited means a client time strictly greater than the server time.
                        // Example: client 9000 with server 9000 fails, while client 9000 with
                        // server 0 passes, so a row still pending add is returned here as well.
                        // The row must also pass checkUserDefaultOrRegistered.
                        if (account_updated_on_client > account_updated_on_server && RefrenceWrapper.getRefrenceWrapper(ctx).checkUserDefaultOrRegistered(bean.getTokenId())) {
                            // Only a NULL email qualifies; an empty-string email is not null and
                            // the row is left out.
                            if (email_address == null)
                                userBean.add(bean);
                        }
                    } while (cursor.moveToNext());

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                appDb.closeDB();
            }
        }
        return userBean;
    }

    // getting all main account details to send to the server as list.
    public Vector<UserRegisterBean> getMainAccountToBeEditedOnServer(Context ctx) {
        // Counterpart of getSubAccountToBeEditedOnServer for rows that carry an email, reading the
        // same first 50 rows of the current main account.
        Vector<UserRegisterBean> userBean = new Vector<UserRegisterBean>();
        Cursor cursor = null;
        synchronized (lock) {
            try {
                SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);

                RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
                String mainTokenIdCurrentlyUsed = refrenceWrapper.getMainTokenId(ctx);
                String query = "SELECT  * FROM " + TABLE_NAME + " WHERE " + COL_TOKEN_ID + "=?" + " LIMIT 0,50";

                cursor = db.rawQuery(query, new String[]{mainTokenIdCurrentlyUsed});

                if (cursor.moveToFirst()) {
                    do {
                        UserRegisterBean bean = new UserRegisterBean();

                        byte[] imageofByteArray = cursor.getBlob(cursor.getColumnIndex(COL_USER_PIC));

                        Bitmap bitmap = getImageBitmap_From_ByteArray(imageofByteArray);

                        String email_address = cursor.getString(cursor
                                .getColumnIndex(COL_EMAIL_ID));
                        String username = cursor.getString(cursor
                                .getColumnIndex(COL_USER_NAME));

                        String dob = cursor.getString(cursor
                                .getColumnIndex(COL_DOB));
                        String address = cursor.getString(cursor
                                .getColumnIndex(COL_ADDRESS));

                        String tokenID = cursor.getString(cursor
                                .getColumnIndex(COL_USER_TOKEN_ID));

                        int hidestatus = cursor.getInt(cursor
                                .getColumnIndex(COL_HIDESTATUS));
                        int saveloacationstatus = cursor.getInt(cursor
                                .getColumnIndex(COL_LOCATIONSTATUS));

                        long account_updated_on_client = cursor.getLong(cursor.getColumnIndex(COL_ACCOUNT_UPDATED_ON_CLIENT));
                        long account_updated_on_server = cursor.getLong(cursor.getColumnIndex(COL_ACCOUNT_UPDATED_ON_SERVER));

                        String password = cursor.getString(cursor
                                .getColumnIndex(COL_PASSWORD));
                        bean.setPassword(password);

                        bean.setB(bitmap);
                        bean.setDob(dob);
                        bean.setEmailAddress(email_address);
                        bean.setTokenId(tokenID);
                        bean.setUserName(username);
                        bean.setAddress(address);
                        bean.setHidestatus(hidestatus);

                        bean.setSavelocationStatus(saveloacationstatus);

                        // Besides the edited test, the user token must differ from "0_GUEST" and
                        // the email must be non-null and non-empty. tokenID.equals runs first, so
                        // a NULL user_token_id throws, the catch ends the scan, and the beans
                        // collected so far are returned.
                        if (account_updated_on_client > account_updated_on_server && (!tokenID.equals("0_GUEST"))) {
                            if (email_address != null && !email_address.equals(""))
                                userBean.add(bean);
                        }
                    } while (cursor.moveToNext());

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                appDb.closeDB();
            }
        }
        return userBean;
    }

    /**
     * Marks one user of the current main account as synced. Returns true only when at least one
     * row matched, and false when none matched or an exception was caught.
     */
    public boolean updateAccountOnServer_Val(String tokenId, Context ctx) {
        boolean returnValue = false;
        synchronized (lock) {
            try {
                SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
                RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);

                String mainTokenIdCurrentlyUsed = refrenceWrapper.getMainTokenId(ctx);

                String isUpdated = COL_USER_TOKEN_ID + "=? and " + COL_TOKEN_ID + "=?";
                String[] whereArgs = {tokenId, mainTokenIdCurrentlyUsed};
                ContentValues values = new ContentValues();
                DefaultValues defaultValues = new DefaultValues(ctx);

                long mills = refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(defaultValues.getcompleteDefaultDateTime());

                // The current time goes into the server column, so a client time written earlier
                // no longer exceeds it and the edit getters drop the row. Example: client 9000
                // marked at 9500 gives 9000 > 9500, which is false. The nonzero value also takes
                // the row out of the pending-add set.
                values.put(COL_ACCOUNT_UPDATED_ON_SERVER, mills);
                if (db.update(TABLE_NAME, values, isUpdated, whereArgs) > 0) {
                    returnValue = true;
                } else {
                    returnValue = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                appDb.closeDB();
            }
        }
        return returnValue;
    }

    /**
     * Looks up a user by user_token_id alone, across all main accounts. A new bean is always
     * returned; if no row matches, its fields keep their defaults and the token id is not set.
     */
    public UserRegisterBean getUserBean(String tokenID, Context ctx) {
        UserRegisterBean registerBean = new UserRegisterBean();
        Cursor cursor = null;
        synchronized (lock) {
            try {
                SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
                // Only these columns are read, so the returned bean carries no update dates and no
                // main token.
                String[] data = {COL_PASSWORD, COL_USER_PIC, COL_DOB, COL_EMAIL_ID, COL_USER_NAME, COL_HIDESTATUS, COL_LOCATIONSTATUS, COL_ADDRESS};
                String where_substring = COL_USER_TOKEN_ID + "=?";
                String[] where_array = {tokenID};

                // With distinct set to true, rows whose selected columns are all equal collapse
                // into one. If different rows remain, each one overwrites the bean in turn and the
                // last row read wins.
                cursor = db
                        .query(true, TABLE_NAME, data,
                                where_substring, where_array, null, null,
                                null, null);

                if (cursor.moveToFirst()) {
                    do {

                        byte[] imageofByteArray = cursor.getBlob(cursor.getColumnIndex(COL_USER_PIC));

                        Bitmap bitmap = getImageBitmap_From_ByteArray(imageofByteArray);

                        String email_address = cursor.getString(cursor
                                .getColumnIndex(COL_EMAIL_ID));
                        String username = cursor.getString(cursor
                                .getColumnIndex(COL_USER_NAME));

                        String dob = cursor.getString(cursor
                                .getColumnIndex(COL_DOB));
                        String address = cursor.getString(cursor
                                .getColumnIndex(COL_ADDRESS));

                        int hidestatus = cursor.getInt(cursor
                                .getColumnIndex(COL_HIDESTATUS));
                        int saveloacationstatus = cursor.getInt(cursor
                                .getColumnIndex(COL_LOCATIONSTATUS));

                        String password = cursor.getString(cursor
                                .getColumnIndex(COL_PASSWORD));
                        registerBean.setPassword(password);

                        registerBean.setB(bitmap);
                        registerBean.setDob(dob);
                        registerBean.setEmailAddress(email_address);
                        // The token id comes from the argument, not from the row.
                        registerBean.setTokenId(tokenID);
                        registerBean.setUserName(username);
                        registerBean.setAddress(address);
                        registerBean.setHidestatus(hidestatus);

                        registerBean.setSavelocationStatus(saveloacationstatus);

                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                appDb.closeDB();
            }
        }
        return registerBean;
    }

    // update the user profile
    public void updateUserOnRegistration(UserRegisterBean bean, Context ctx) {
        // Moves the rows stored under main token "0" into the current main account. Rows are
        // matched on the old user token and user name, because both columns may be rewritten.
        String isUpdated = COL_USER_TOKEN_ID + "= ? and " + COL_USER_NAME + "= ?";


        // Reads every row with main token "0"; hide status is not used to filter here.
        Vector<String> mTokenId_0_Vector = getAllTokenID_0_NotHidden(ctx);

        RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
        String mainTokenIdCurrentlyUsed = refrenceWrapper.getMainTokenId(ctx);

        DefaultValues defaultValues = new DefaultValues(ctx);
        // One timestamp is shared by every row updated in this call.
        long mills = refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(defaultValues.getcompleteDefaultDateTime());
        for (int i = 0; i < mTokenId_0_Vector.size(); i++) {
            String tokenId = mTokenId_0_Vector.get(i);

            // Tokens that checkUserDefaultOrRegistered accepts are skipped and stay under main
            // token "0".
            if (!RefrenceWrapper.getRefrenceWrapper(ctx).checkUserDefaultOrRegistered(tokenId)) {
                // The old values are read before the lock is taken; getUserBean takes the same
                // lock itself.
                UserRegisterBean beanOld = getUserBean(mTokenId_0_Vector.get(i), ctx);

                synchronized (lock) {
                    try {
                        SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
                        String[] whereArgs = {beanOld.getTokenId(), beanOld.getUserName()};
                        ContentValues values = new ContentValues();
                        values.clear();

                        // i is the position in the full token list, not among the tokens that
                        // passed the check. The first row is overwritten with the caller's bean
                        // only when the first listed token is not itself skipped.
                        if (i == 0) {
                            values.put(COL_USER_TOKEN_ID, bean.getTokenId());
                            values.put(COL_USER_NAME, bean.getUserName());
                            if (bean.getPassword() != null && !bean.getPassword().equals("")) {
                                values.put(COL_PASSWORD, bean.getPassword());
                            }

                            if (bean.getDob() != null)
                                values.put(COL_DOB, bean.getDob());
                            if (bean.getEmailAddress() != null)
                                values.put(COL_EMAIL_ID, bean.getEmailAddress());
                            if (bean.getB() != null)
                                values.put(COL_USER_PIC,
                                        getByteArrayFromImage(bean.getB()));
                            if (bean.getAddress() != null)
                                values.put(COL_ADDRESS, bean.getAddress());

                            values.put(COL_LOCATIONSTATUS,
                                    bean.getSavelocationStatus());

                            values.put(COL_HIDESTATUS, bean.getHidestatus());

                            // Client and server get the same time, so this row is neither pending
                            // add nor pending edit.
                            values.put(COL_ACCOUNT_UPDATED_ON_CLIENT, mills);
                            values.put(COL_ACCOUNT_UPDATED_ON_SERVER, mills);

                        } else {

                            // Other rows keep their data but get a new user token: the part of the
                            // caller's token before the first "_", then "_", then the old user
                            // name with spaces removed. Example: bean token "abc_John" and old
                            // name "Mary Ann" give "abc_MaryAnn". A token with no "_" is used
                            // whole as the prefix.
                            String[] temp = bean.getTokenId().split("_");
                            String userName_without_space = beanOld.getUserName().replace(" ", "");
                            String tokenId_of_otherAccounts = temp[0] + "_" + userName_without_space;
                            values.put(COL_USER_TOKEN_ID, tokenId_of_otherAccounts);
                            // The caller's bean is changed here, so after the call its token id is
                            // the last one built. Later splits still give the same prefix, because
                            // the new token begins with that prefix followed by "_".
                            bean.setTokenId(tokenId_of_otherAccounts);

                            values.put(COL_ACCOUNT_UPDATED_ON_CLIENT, mills);
                            // A server time of 0 makes the renamed row pending add.
                            values.put(COL_ACCOUNT_UPDATED_ON_SERVER, 0);

                        }

                        // Every updated row moves to the currently used main token, in both
                        // branches.
                        values.put(COL_TOKEN_ID, mainTokenIdCurrentlyUsed);
                        // The where arguments hold the old token and name, so the update still
                        // finds the row even though it changes those columns.
                        int val = db.update(TABLE_NAME, values, isUpdated,
                                whereArgs);
                        // Only when a row actually changed is the handler dropped and
                        // updateAllTablesTokenIds called with the old and new user tokens. For i
                        // == 0 the new token is the caller's; otherwise it is the one built above.
                        if (val > 0) {
                            UserRegisterHandler userRegisterHandler = UserRegisterHandler.getUserRegisterHandler((Activity) ctx);
                            userRegisterHandler.destroyInstance();

                            AccessDatabaseTables accessDatabaseTables = new AccessDatabaseTables();
                            accessDatabaseTables.updateAllTablesTokenIds(ctx, beanOld.getTokenId(), bean.getTokenId());


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        appDb.closeDB();
                    }
                }
            }
        }
    }

    // update the user account
    public int updateAccount(UserRegisterBean bean, Context ctx) {
        // Rewrites the rows whose user_token_id equals the bean's token, under any main account,
        // and returns how many changed, or 0 on failure.
        String isUpdated = COL_USER_TOKEN_ID + "= ?";
        int rowsAffedted = 0;
        synchronized (lock) {
            try {
                SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);

                String[] whereArgs = {bean.getTokenId()};
                ContentValues values = new ContentValues();
                values.clear();

                // The token written equals the one in the where clause, so the key itself does not
                // change.
                values.put(COL_USER_TOKEN_ID, bean.getTokenId());
                if (bean.getPassword() != null && !bean.getPassword().equals("")) {
                    values.put(COL_PASSWORD, bean.getPassword());
                }

                values.put(COL_USER_NAME, bean.getUserName());
                // Unlike insertUser, an empty date of birth or email is written as given; only a
                // null keeps the stored value.
                if (bean.getDob() != null)
                    values.put(COL_DOB, bean.getDob());
                if (bean.getEmailAddress() != null)
                    values.put(COL_EMAIL_ID, bean.getEmailAddress());
                if (bean.getB() != null)
                    values.put(COL_USER_PIC,
                            getByteArrayFromImage(bean.getB()));
                if (bean.getAddress() != null)
                    values.put(COL_ADDRESS, bean.getAddress());

                values.put(COL_LOCATIONSTATUS,
                        bean.getSavelocationStatus());

                values.put(COL_HIDESTATUS, bean.getHidestatus());

                RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
                DefaultValues defaultValues = new DefaultValues(ctx);

                long mills = refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(defaultValues.getcompleteDefaultDateTime());

                // Only the client time is refreshed, so the row becomes pending edit once the new
                // value exceeds the stored server time. Example: server 5100 and new client 7000
                // give 7000 > 5100.
                values.put(COL_ACCOUNT_UPDATED_ON_CLIENT, mills);

                rowsAffedted = db.update(TABLE_NAME, values, isUpdated,
                        whereArgs);

                // The handler is dropped inside the try, so a failed cast is caught and the count
                // already set is still returned.
                UserRegisterHandler userRegisterHandler = UserRegisterHandler.getUserRegisterHandler((Activity) ctx);
                userRegisterHandler.destroyInstance();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                appDb.closeDB();
            }
        }
        return rowsAffedted;
    }

    // update the user's picture
    public int updateBitmap(Bitmap bitmap1, Context ctx, String tokenId) {
        // The main token is read outside the lock; the update then changes only the picture and
        // client time of that account's user.
        RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
        String mainTokenIdCurrentlyUsed = refrenceWrapper.getMainTokenId(ctx);

        String isUpdated = COL_USER_TOKEN_ID + "= ? and " + COL_TOKEN_ID + "=?";
        int rowsAffedted = 0;
        synchronized (lock) {
            try {
                SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);

                String[] whereArgs = {tokenId, mainTokenIdCurrentlyUsed};
                ContentValues values = new ContentValues();
                values.clear();
                // A null bitmap gives a null array, which sets the picture column to NULL.
                values.put(COL_USER_PIC,
                        getByteArrayFromImage(bitmap1));

                DefaultValues defaultValues = new DefaultValues(ctx);
                long mills = refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(defaultValues.getcompleteDefaultDateTime());

                // Refreshing only the client time marks the row as pending edit, as updateAccount
                // does.
                values.put(COL_ACCOUNT_UPDATED_ON_CLIENT, mills);

                rowsAffedted = db.update(TABLE_NAME, values, isUpdated,
                        whereArgs);

                UserRegisterHandler userRegisterHandler = UserRegisterHandler.getUserRegisterHandler((Activity) ctx);
                userRegisterHandler.destroyInstance();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                appDb.closeDB();
            }
        }
        return rowsAffedted;
    }

    /**
     * Gets the token ids of the non hidden users of the current main account
     *
     * @param ctx
     * @return token ids
     */
    public Vector<String> getAllTokenIDNotHidden(Context ctx) {
        // Filtering happens in Java: only a hide_status of exactly 0 is kept, in query order, and
        // any other value excludes the row.
        RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
        String mainTokenIdCurrentlyUsed = refrenceWrapper.getMainTokenId(ctx);

        Vector<String> tokenIDs = new Vector<String>();
        Cursor cursor = null;
        synchronized (lock) {
            try {
                SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
                String selectQuery = "select " + COL_USER_TOKEN_ID + "," + COL_HIDESTATUS + " " + "from " + TABLE_NAME + " where " + COL_TOKEN_ID + "=?";
                cursor = db.rawQuery(selectQuery, new String[]{mainTokenIdCurrentlyUsed});
                if (cursor.moveToFirst()) {
                    do {
                        String tokenID = cursor.getString(cursor
                                .getColumnIndex(COL_USER_TOKEN_ID));
                        int hidestatus = cursor.getInt(cursor
                                .getColumnIndex(COL_HIDESTATUS));
                        if (hidestatus == 0)
                            tokenIDs.add(tokenID);

                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                appDb.closeDB();
            }

        }
        Log.e("Token id", "=!!!!!" + tokenIDs.size());
        return tokenIDs;
    }

    /**
     * Returns the user token of every row under main token "0", hidden or not. The unquoted 0
     * matches the text "0" that addDefaultUserOnRegistration stores, because SQLite applies the
     * text column's affinity to the literal before comparing.
     */
    public Vector<String> getAllTokenID_0_NotHidden(Context ctx) {


        Vector<String> tokenIDs = new Vector<String>();
        Cursor cursor = null;
        synchronized (lock) {
            try {
                SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
                String selectQuery = "select " + COL_USER_TOKEN_ID + "," + COL_HIDESTATUS + " " + "from " + TABLE_NAME + " where " + COL_TOKEN_ID + "=0";
                cursor = db.rawQuery(selectQuery, null);
                if (cursor.moveToFirst()) {
                    do {
                        String tokenID = cursor.getString(cursor
                                .getColumnIndex(COL_USER_TOKEN_ID));
                        tokenIDs.add(tokenID);

                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                appDb.closeDB();
            }

        }
        Log.e("Token id", "=!!!!!" + tokenIDs.size());
        return tokenIDs;
    }


    /**
     * Reads every row of the current main account, hidden or not, and sets both time columns as
     * Timestamps in the form insertUseronImport reads back with getTime().
     */
    public Vector<UserRegisterBean> getAllUsers_Hidden_NonHidden(Context ctx) {
        Vector<UserRegisterBean> list = new Vector<UserRegisterBean>();
        RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
        String mainTokenIdCurrentlyUsed = refrenceWrapper.getMainTokenId(ctx);


        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + COL_TOKEN_ID + "=?";

        Cursor cursor = null;

        synchronized (lock) {
            try {
                SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
                cursor = db.rawQuery(selectQuery, new String[]{mainTokenIdCurrentlyUsed});
                if (cursor.moveToFirst()) {
                    do {
                        UserRegisterBean registerBean = new UserRegisterBean();

                        byte[] imageofByteArray = cursor.getBlob(cursor.getColumnIndex(COL_USER_PIC));

                        Bitmap bitmap = getImageBitmap_From_ByteArray(imageofByteArray);

                        String email_address = cursor.getString(cursor
                                .getColumnIndex(COL_EMAIL_ID));
                        String username = cursor.getString(cursor
                                .getColumnIndex(COL_USER_NAME));

                        String tokenID = cursor.getString(cursor
                                .getColumnIndex(COL_USER_TOKEN_ID));
                        String dob = cursor
                                .getString(cursor.getColumnIndex(COL_DOB));
                        String address = cursor.getString(cursor
                                .getColumnIndex(COL_ADDRESS));
                        int hidestatus = cursor.getInt(cursor
                                .getColumnIndex(COL_HIDESTATUS));
                        int saveloacationstatus = cursor.getInt(cursor
                                .getColumnIndex(COL_LOCATIONSTATUS));

                        String password = cursor.getString(cursor
                                .getColumnIndex(COL_PASSWORD));
                        registerBean.setPassword(password);

                        registerBean.setB(bitmap);
                        registerBean.setDob(dob);
                        registerBean.setEmailAddress(email_address);
                        registerBean.setTokenId(tokenID);
                        registerBean.setUserName(username);
                        registerBean.setAddress(address);
                        registerBean.setHidestatus(hidestatus);

                        registerBean.setSavelocationStatus(saveloacationstatus);

                        // A server time of 0 becomes a Timestamp at the epoch, not null, so a
                        // pending-add row stays pending when re-inserted through
                        // insertUseronImport.
                        long serverUpdationDate = cursor.getLong(cursor.getColumnIndex(COL_ACCOUNT_UPDATED_ON_SERVER));

                        registerBean.setServer_updation_date(new Timestamp(serverUpdationDate));

                        // The client time is carried over unchanged; insertUseronImport adds 10 ms
                        // to it on the way back in.
                        long updationDate = cursor.getLong(cursor.getColumnIndex(COL_ACCOUNT_UPDATED_ON_CLIENT));

                        registerBean.setUpdation_date(new Timestamp(updationDate));

                        list.add(registerBean);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                appDb.closeDB();
            }

        }

        return list;
    }

    /**
     * Gets the names of the hidden users (hide_status 1) of the current main account
     *
     * @param ctx
     * @return
     */
    public Vector<String> getAllHiddenUsersName(Context ctx) {
        // Collects only names, in query order, and keeps duplicates.
        Vector<String> list = new Vector<String>();
        RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
        String mainTokenIdCurrentlyUsed = refrenceWrapper.getMainTokenId(ctx);

        // hide_status =1 matches only the value 1, so a row with any other nonzero value appears
        // neither here nor in getAllTokenIDNotHidden.
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + COL_TOKEN_ID + "=?" + " and " + COL_HIDESTATUS + " =1";

        Cursor cursor = null;

        synchronized (lock) {
            try {
                SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
                cursor = db.rawQuery(selectQuery, new String[]{mainTokenIdCurrentlyUsed});
                if (cursor.moveToFirst()) {
                    do {
                        String username = cursor.getString(cursor
                                .getColumnIndex(COL_USER_NAME));
                        list.add(username);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                appDb.closeDB();
            }
        }

        return list;
    }

    /**
     * Gets the hidden users (hide_status 1) of the current main account
     *
     * @param ctx
     * @return
     */
    public Vector<UserRegisterBean> getAllHiddenUsers(Context ctx) {
        // Builds a full bean for each hidden row of the current main account, without the two time
        // fields.
        Vector<UserRegisterBean> list = new Vector<UserRegisterBean>();
        RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);

        String mainTokenIdCurrentlyUsed = refrenceWrapper.getMainTokenId(ctx);

        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + COL_TOKEN_ID + "=?" + " and " + COL_HIDESTATUS + " =1";
        Cursor cursor = null;
        synchronized (lock) {
            try {
                SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
                cursor = db.rawQuery(selectQuery, new String[]{mainTokenIdCurrentlyUsed});
                if (cursor.moveToFirst()) {
                    do {
                        UserRegisterBean registerBean = new UserRegisterBean();

                        byte[] imageofByteArray = cursor.getBlob(cursor.getColumnIndex(COL_USER_PIC));

                        Bitmap bitmap = getImageBitmap_From_ByteArray(imageofByteArray);

                        String email_address = cursor.getString(cursor
                                .getColumnIndex(COL_EMAIL_ID));
                        String username = cursor.getString(cursor
                                .getColumnIndex(COL_USER_NAME));

                        String tokenID = cursor.getString(cursor
                                .getColumnIndex(COL_USER_TOKEN_ID));
                        String dob = cursor
                                .getString(cursor.getColumnIndex(COL_DOB));
                        String address = cursor.getString(cursor
                                .getColumnIndex(COL_ADDRESS));
                        int hidestatus = cursor.getInt(cursor
                                .getColumnIndex(COL_HIDESTATUS));
                        int saveloacationstatus = cursor.getInt(cursor
                                .getColumnIndex(COL_LOCATIONSTATUS));

                        String password = cursor.getString(cursor
                                .getColumnIndex(COL_PASSWORD));
                        registerBean.setPassword(password);
                        registerBean.setB(bitmap);
                        registerBean.setDob(dob);
                        registerBean.setEmailAddress(email_address);
                        registerBean.setTokenId(tokenID);
                        registerBean.setUserName(username);
                        registerBean.setAddress(address);
                        registerBean.setHidestatus(hidestatus);

                        registerBean.setSavelocationStatus(saveloacationstatus);

                        list.add(registerBean);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                appDb.closeDB();
            }
        }
        return list;
    }

    /**
     * Reloads the non hidden users into the UserRegisterHandler
     *
     * @param ctx
     */
    public void getAllUsers(Context ctx) {
        // Rebuilds the handler's list instead of returning users: it clears the list and adds one
        // bean per non-hidden user of the current main account. The token list is read before the
        // list is cleared. If no handler is returned, nothing is cleared or added.
        UserRegisterHandler instance = UserRegisterHandler
                .getUserRegisterHandler(ctx);
        Vector<String> tokenIDList = getAllTokenIDNotHidden(ctx);
        if (instance != null) {
            instance.clearLists();
            if (tokenIDList != null && tokenIDList.size() > 0)
                for (int i = 0; i < tokenIDList.size(); i++) {
                    // Each user costs a separate getUserBean query, which searches by user token
                    // only, so the bean added is the last matching row read from any main account.
                    instance.addUser(getUserBean(tokenIDList.get(i), ctx));
                }
        }
    }

    /**
     * Converts an Image to byte Array
     *
     * @param mImageBitmap
     * @return Byte Array
     */
    private byte[] getByteArrayFromImage(Bitmap mImageBitmap) {
        // Returns null for a null bitmap. PNG is lossless, so the quality argument of 0 does not
        // reduce the image.
        byte[] imageofByteArray = null;
        if (null != mImageBitmap) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            mImageBitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
            imageofByteArray = bos.toByteArray();
        }
        return imageofByteArray;
    }

    // Counts the users of the current main account
    public int getCount(Context ctx) {

        // Counts the rows of the current main account, hidden ones included, by running SELECT *
        // and reading the cursor's row count. Returns 0 if anything throws.
        Cursor cursor = null;
        int count = 0;
        synchronized (lock) {
            try {
                RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);

                String mainTokenIdCurrentlyUsed = refrenceWrapper.getMainTokenId(ctx);


                String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + COL_TOKEN_ID + "=?";
                SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
                cursor = db.rawQuery(selectQuery, new String[]{mainTokenIdCurrentlyUsed});
                count = cursor.getCount();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                appDb.closeDB();
            }
        }
        return count;
    }

    // method which retrieves bitmap from byte array
    private Bitmap getImageBitmap_From_ByteArray(byte[] imageofByteArray) {
        // Returns null for a null array, and BitmapFactory also returns null for bytes it cannot
        // decode, so callers get a null bitmap in both cases.
        Bitmap bitmapFromByteArray = null;
        if (null != imageofByteArray)
            bitmapFromByteArray = BitmapFactory.decodeByteArray(
                    imageofByteArray, 0, imageofByteArray.length);
        return bitmapFromByteArray;
    }

    /**
     * Deletes the non hidden users of the current main account from the database
     *
     * @param context
     */
    public void deleteUsers(Context context) {

        // The non-hidden tokens are read first; each is then deleted under the current main
        // account and removed from the handler in turn, while hidden rows remain. An exception
        // partway through keeps the earlier deletions and skips the rest.
        Vector<String> users = getAllTokenIDNotHidden(context);
        UserRegisterHandler userRegisterHandler = UserRegisterHandler.getUserRegisterHandler(context);
        RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(context);

        String mainTokenIdCurrentlyUsed = refrenceWrapper.getMainTokenId(context);
        synchronized (lock) {
            try {
                SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
                String whereClause = COL_USER_TOKEN_ID + "=? and " + COL_TOKEN_ID + "=?";
                for (int i = 0; i < users.size(); i++) {
                    String[] whereArgs = {String.valueOf(users.get(i)), mainTokenIdCurrentlyUsed};
                    db.delete(TABLE_NAME, whereClause, whereArgs);

                    // The handler is updated one user at a time here rather than destroyed, as
                    // deleteUser does.
                    userRegisterHandler.removeUser(users.get(i));
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                appDb.closeDB();
            }
        }

    }

    /**
     * Delete a user
     *
     * @param context
     * @param mTokenId
     */
    public void deleteUser(Context context, String mTokenId) {
        // Deletes the given user only under the current main account and logs the number of rows
        // removed, which is 0 when nothing matched. The handler is destroyed afterwards whether or
        // not a row was deleted.
        synchronized (lock) {
            try {
                RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(context);

                String mainTokenIdCurrentlyUsed = refrenceWrapper.getMainTokenId(context);

                SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
                String whereClause = COL_USER_TOKEN_ID + "=? and " + COL_TOKEN_ID + "=?";
                String[] whereArgs = {mTokenId, mainTokenIdCurrentlyUsed};
                int result = db.delete(TABLE_NAME, whereClause, whereArgs);
                Log.d("deleted rows ", result + "");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                appDb.closeDB();
            }
        }
        UserRegisterHandler userRegisterHandler = UserRegisterHandler
                .getUserRegisterHandler(context);
        userRegisterHandler.destroyInstance();
    }

}
