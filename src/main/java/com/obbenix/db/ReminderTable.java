/*
 * Stores reminders in one SQLite table, each with an amount, category, payment mode, alarm
 * settings and an optional image, and keeps them in step with a server. Every read and write is
 * scoped to the main token id, stored in token_id, while user_token_id holds the account each
 * reminder belongs to. Sync state lives in two millisecond columns: server_updation_date 0 marks a
 * row never sent, and updation_date above a positive server_updation_date marks a row edited since
 * it was sent; updateTransactionOnServer_Val clears both cases. Rows go in through addReminder,
 * addReminderFromServer or addReminderonImport and are read back into ReminderBean objects through
 * getCursorData. Several deletes first report the rows they remove through
 * SendTransactionToServer.
 */
package com.obbenix.db;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obbenix.RefrenceWrapper;
import com.obbenix.ds.ReminderBean;
import com.obbenix.ds.SendTransactionToServer;
import com.obbenix.helper.DefaultValues;
import com.obbenix.sharedpreferences.AppSharedPreferences;

import java.io.ByteArrayOutputStream;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Vector;

public class ReminderTable {


    /**
     * Guards most public methods. It is an instance field, so calls are serialized only among
     * callers that share the same ReminderTable object. deleteAllDataCompletely and
     * getReminderForTransactionId run without it.
     */
    Object lock = new Object();
    /**
     * Column holding the main token id that scopes every query, as opposed to
     * REMINDER_USER_TOKEN_ID, which holds the account id of the individual reminder.
     */
    public static final String TOKEN_ID="token_id";
	public static final String TABLE_NAME = "Reminder";
	public static final String REMINDER_ROWID = "_id";
	public static final String REMINDER_USER_TOKEN_ID = "user_token_id";
	public static final String REMINDER_TRANSACTION_TYPE = "transaction_type";// income or expense


	public static final String REMINDER_DATE="date";
	public static final String REMINDER_HEADING = "reminder_heading";
	public static final String REMINDER_PRICE = "amount";
	public static final String REMINDER_DESCRIPTION = "description";
	public static final String REMINDER_IMAGE = "pic";
	public static final String REMINDER_CATEGORY = "category";
    public static final String REMINDER_SUB_CATEGORY="sub_category";
	public static final String REMINDER_PAYMENT_MODE = "paymentMode";//cash , credit card
	public static final String REMINDER_RECURRING_TYPE = "reminder_recurring_type";//daily ,weekly etc
	public static final String REMINDER_ALARM_INVOKED = "reminder_alarm";
	public static final String REMINDER_ALERT = "reminder_alert";
	public static final String REMINDER_HAS_SUB_ALARM = "reminder_sub_alarm";
	public static final String REMINDER_WHEN_TO_ALERT="reminder_when_to_alert";
	public static final String REMINDER_TIME_PERIOD="reminder_time_period";
	private AppDb appDb = null;
	private Context context=null;
    /**
     * Projection used by the server-reporting helpers. It must name every column that
     * getCursorData reads, because getColumnIndex gives -1 for a missing column and the getter
     * then fails. Order does not matter, since every lookup goes by name.
     */
    private String[] columns={REMINDER_ROWID,"transaction_id","updation_date","server_updation_date",REMINDER_DATE,REMINDER_USER_TOKEN_ID, REMINDER_RECURRING_TYPE, REMINDER_HEADING,
                                REMINDER_PRICE,REMINDER_DESCRIPTION,REMINDER_IMAGE, REMINDER_TRANSACTION_TYPE, REMINDER_CATEGORY,
                                REMINDER_SUB_CATEGORY,REMINDER_PAYMENT_MODE,REMINDER_ALARM_INVOKED,REMINDER_ALERT,REMINDER_HAS_SUB_ALARM,REMINDER_WHEN_TO_ALERT,REMINDER_TIME_PERIOD};



	/**
	 * Keeps the AppDb that hands out and closes the database for each call. Nothing is opened
	 * until a method runs.
	 */
	public ReminderTable(AppDb appDb,Context context) {
		this.appDb = appDb;
		this.context=context;
	}

    public  void createTable(SQLiteDatabase db)
    {
        // Millisecond dates and "true"/"false" flags go into text columns. SQLite text affinity
        // stores them as text, and getCursorData turns them back with getLong, getInt and
        // Boolean.parseBoolean. The two sync dates are bigint, so they compare as numbers. The
        // autoincrement _id is the row id that getReminder, updateReminder and deleteReminder
        // take.
        String CREATE_REMINDER_TABLE="create table " + TABLE_NAME + " (" + REMINDER_ROWID + " integer primary key autoincrement," +
                REMINDER_DATE + " text,"   + TOKEN_ID  + " text,"  + "updation_date" + " bigint(20),"+"server_updation_date" + " bigint(20),"  +
                "transaction_id" + " text," + REMINDER_HEADING + " text," + REMINDER_CATEGORY +
                " text," + REMINDER_SUB_CATEGORY + " text," +REMINDER_PAYMENT_MODE+" text,"+REMINDER_WHEN_TO_ALERT+" text,"+REMINDER_TIME_PERIOD+" text,"+REMINDER_HAS_SUB_ALARM+" text," +
                REMINDER_PRICE + " text," +
                REMINDER_USER_TOKEN_ID + " text," + REMINDER_DESCRIPTION + " text," +
                REMINDER_IMAGE + " blob," +REMINDER_TRANSACTION_TYPE+" text,"+ REMINDER_RECURRING_TYPE + " text," +
                REMINDER_ALARM_INVOKED + " text," +REMINDER_ALERT+" text,  INTEGER DEFAULT 0" + ")";

        // The statement has no IF NOT EXISTS, so it throws if the table is already there. Call it
        // only on a database that lacks the table, for example after onUpgrade has dropped it.
        db.execSQL(CREATE_REMINDER_TABLE);

    }

    // Upgrading database
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    /**
     * Removes every main-token row that has been sent to the server at least once. Rows still at
     * server_updation_date 0 stay, so unsent local reminders survive. Errors are printed and
     * swallowed.
     */
    public void deleteAllData(Context ctx) {
        synchronized (lock) {

            try {
                SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
                RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
                String mainTokenId = refrenceWrapper.getMainTokenId(ctx);
                String whereClause = "server_updation_date" + ">? and "+TOKEN_ID+"=?";
                // The bound "0" is compared with a bigint column. SQLite applies the column's
                // numeric affinity to the bound operand, so the test acts as greater than the
                // number zero.
                String whereArgs[] = {"0",mainTokenId};
                db.delete(TABLE_NAME, whereClause, whereArgs);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // closeDB runs on success and on failure alike. Every method here ends this way,
                // so db is only ever a local variable and no handle is held between calls from
                // this class.
                appDb.closeDB();
            }
        }
    }

    /**
     * Keeps the lowest _id in each group sharing user_token_id, transaction_id and token_id, and
     * deletes the rest. For example, rows 3, 8 and 12 with account a, transaction 500 and token 7
     * lose 8 and 12 while 3 stays. Nothing is reported to the server, and the rows of every token
     * are considered, not only the main one.
     */
    public void deleteDuplicateData(Context ctx) {
        synchronized (lock) {
            try {
                SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
                String sql="_id NOT IN (SELECT MIN("+REMINDER_ROWID+") "+REMINDER_ROWID+
                        " FROM "+TABLE_NAME+" GROUP BY "+REMINDER_USER_TOKEN_ID+","+"transaction_id"+","+TOKEN_ID+")";
                String query="DELETE FROM "+TABLE_NAME+" WHERE "+sql;
                // rawQuery compiles the DELETE but runs it lazily. moveToFirst is what executes
                // it, so without that call the rows would remain.
                Cursor c=db.rawQuery(query,null);
                c.moveToFirst();

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                appDb.closeDB();
            }
        }
    }
    /**
     * Here duplicates are rows equal on every content column plus token_id. transaction_id and the
     * sync dates are ignored, so an imported copy with another transaction id still counts. The
     * lowest _id in each group is kept.
     */
    public void deleteDuplicateDataAfterImport(Context ctx) {
        synchronized (lock) {
            Cursor cursor = null;
            boolean convertCursor=false;
            try {
                SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
                // SQLite's GROUP BY treats NULLs as equal, so two rows that both lack an image or
                // description can still fall into one group.
                String sql="_id NOT IN (SELECT MIN("+REMINDER_ROWID+") "+REMINDER_ROWID+
                        " FROM "+TABLE_NAME+" GROUP BY "+REMINDER_USER_TOKEN_ID+","+REMINDER_PRICE+","+REMINDER_SUB_CATEGORY+","+REMINDER_HEADING+","+REMINDER_DESCRIPTION+","+REMINDER_CATEGORY+","+REMINDER_PAYMENT_MODE+","+REMINDER_DATE+","+REMINDER_ALARM_INVOKED+","+REMINDER_ALERT+","+REMINDER_HAS_SUB_ALARM+","
                        +REMINDER_IMAGE+","+REMINDER_RECURRING_TYPE+","+REMINDER_TIME_PERIOD+","+REMINDER_TRANSACTION_TYPE+","+REMINDER_WHEN_TO_ALERT+","+TOKEN_ID+")";
                String query="DELETE FROM "+TABLE_NAME+" WHERE "+sql;
                // The rows about to go are reported to the server before the DELETE runs; in the
                // other order there would be nothing left to read. Both steps use the same NOT IN
                // clause, so what is reported matches what is removed.
                insertDataToDeletionTableForDuplicacy(cursor,db,sql,ctx);
                Cursor c=db.rawQuery(query,null);
                c.moveToFirst();

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if(convertCursor) {
                    cursor.close();
                }

                appDb.closeDB();
            }
        }
    }
	/**
	 * Reading the distinct categories used in reminders
	 * */
    public Vector<String> getAllDistinctCategories(Context ctx) {
        Cursor cursor = null;
        Vector<String> list = new Vector<String>();
        RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
        String mainTokenId = refrenceWrapper.getMainTokenId(ctx);
        String whereClause = TOKEN_ID + "='" + mainTokenId + "'";


        // DISTINCT gives one row per category value. A NULL category comes back as a null entry in
        // the Vector.
        String selectQuery = "select distinct " + REMINDER_CATEGORY + " FROM "
                + TABLE_NAME + " WHERE " + whereClause;

        synchronized (lock) {
            try {


                SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
                cursor = db.rawQuery(selectQuery, null);

                // An empty result skips the loop and returns an empty Vector. An exception partway
                // through returns whatever was collected before it.
                if (cursor.moveToFirst()) {
                    do {
                        String reminderCategory = cursor.getString(cursor.getColumnIndex(REMINDER_CATEGORY));
                        list.add(reminderCategory);

                    } while (cursor.moveToNext());
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                appDb.closeDB();
            }

            return list;
        }
    }
	/**
	 * Reading the distinct payment modes used in reminders
	 * */
	public Vector<String> getAllDistinctPaymentMode(Context ctx) {
		Cursor cursor = null;
		Vector<String> list = new Vector<String>();
		RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
        String mainTokenId = refrenceWrapper.getMainTokenId(ctx);
        String whereClause = TOKEN_ID + "='" + mainTokenId + "'";

		// Same pattern as getAllDistinctCategories, over payment modes within the main token.
		String selectQuery = "select distinct " + REMINDER_PAYMENT_MODE
				+ " FROM " + TABLE_NAME + " WHERE " + whereClause;

        synchronized (lock) {
            try {


                SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
                cursor = db.rawQuery(selectQuery, null);

                if (cursor.moveToFirst()) {
                    do {
                        String reminderPaymentMode = cursor.getString(cursor.getColumnIndex(REMINDER_PAYMENT_MODE));
                        list.add(reminderPaymentMode);

                    } while (cursor.moveToNext());
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                appDb.closeDB();
            }

            return list;
        }
	}
	/**
	 * Reading the transaction ids of all reminders of the main token
	 * */
	public Vector<String> getTransactionIdList(Context ctx) {
		Cursor cursor = null;
		Vector<String> transactionIdList = new Vector<String>();

        synchronized (lock) {
            try {

                SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
                RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
                String mainTokenId = refrenceWrapper.getMainTokenId(ctx);
                String whereClause = TOKEN_ID + "='" + mainTokenId + "'";
                // There is no DISTINCT, so a transaction id appearing on several rows is listed
                // once per row.
                String query = "SELECT " + "transaction_id" + " FROM " + TABLE_NAME + " WHERE " + whereClause;


                cursor = db.rawQuery(query, null);
                if (cursor.moveToFirst()) {
                    do {
                        String transactionId = cursor.getString(cursor.getColumnIndex("transaction_id"));
                        transactionIdList.add(transactionId);
                    } while (cursor.moveToNext());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                appDb.closeDB();
            }

            return transactionIdList;
        }
	}

	/**
	 * Walks the distinct transaction ids of the main token and passes each to
	 * AccessDatabaseTables.deleteReminderFromTransactionId instead of deleting here, and it takes
	 * no lock. ctx is cast to Activity for each call, so a non-Activity context throws
	 * ClassCastException on the first id; the catch prints it and the walk stops.
	 */
	public void deleteAllDataCompletely(Context ctx) {
		try {
			SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);

			RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
            String mainTokenId = refrenceWrapper.getMainTokenId(ctx);
            String whereClause = TOKEN_ID + "=?";
			String whereArgs[] = { mainTokenId };
			// The first argument true makes the query DISTINCT, so rows sharing a transaction id
			// lead to a single delete call.
			Cursor ob = db.query(true, TABLE_NAME,new String[] { "transaction_id" }, whereClause, whereArgs, null, null, null, null);

			if (ob.moveToFirst()) {
				do {
					String transactionId = ob
							.getString(ob.getColumnIndex("transaction_id"));
					new AccessDatabaseTables().deleteReminderFromTransactionId(
							(Activity) ctx, transactionId, true,false);
				} while (ob.moveToNext());
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			appDb.closeDB();
		}
	}
    /**
     * Deleting all reminders of an account.
     * */
    public int deleteTransactionForAccountId(String accountId,Context ctx) {
		// Holds the number of rows removed for this account under the main token. It stays 0 when
		// nothing matches or the delete throws. No server report is made for these rows.
		int i = 0;
        synchronized (lock) {
            try {
                SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);

                RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);

                String mainTokenId = refrenceWrapper.getMainTokenId(ctx);
                String whereClause = REMINDER_USER_TOKEN_ID + "=? and " + TOKEN_ID + "=?";
                String whereArgs[] = {
                        accountId, mainTokenId};


                i = db.delete(TABLE_NAME, whereClause, whereArgs);

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                appDb.closeDB();
            }

            return i;
        }
	}

	/**
	 * Writes nothing locally. For each row matching the given clause it builds a ReminderBean and
	 * calls SendTransactionToServer.deleteReminderonServer, and only when
	 * checkUserDefaultOrRegistered accepts the current token from preferences (default "0_GUEST").
	 * Callers pass the same clause and arguments they then delete with, and must call this first,
	 * while db is still open.
	 */
	private void insertDataToDeletionTable(Cursor cursor, SQLiteDatabase db, String whereClause,
                                           String[] whereArgs, Context ctx,RefrenceWrapper refrenceWrapper) {

        // One Calendar serves all rows; getCursorData clears it and resets its time zone before
        // each use.
        Calendar cal=refrenceWrapper.getCalenderInstance();
        AppSharedPreferences pref= AppSharedPreferences.getInstance(ctx);
        String currentTokenId=pref.getStringValue(AppSharedPreferences.CURRENT_TOKEN_ID, "0_GUEST");
        boolean exportRequired = refrenceWrapper.checkUserDefaultOrRegistered(currentTokenId);
        if (exportRequired) {

            // DISTINCT over a projection that includes _id drops no rows, so each matching row is
            // reported once.
            cursor = db.query(true, TABLE_NAME, columns, whereClause, whereArgs, null, null, null,
                    null);

            if (cursor.moveToFirst()) {
                do {


                    ReminderBean reminderObj = new ReminderBean();
                    reminderObj=getCursorData(cursor,refrenceWrapper,cal);
                    new SendTransactionToServer().deleteReminderonServer(reminderObj, ctx);


                } while (cursor.moveToNext());
            }
        }
        }

    /**
     * Same reporting loop as insertDataToDeletionTable, but the clause is the raw NOT IN text from
     * deleteDuplicateDataAfterImport with no bound arguments. Reporting happens only when
     * checkUserDefaultOrRegistered returns true for the current token from preferences.
     */
    private void insertDataToDeletionTableForDuplicacy(Cursor cursor, SQLiteDatabase db, String whereClause, Context ctx) {

        RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
        AppSharedPreferences pref=AppSharedPreferences.getInstance(ctx);
        String currentToken=pref.getStringValue(AppSharedPreferences.CURRENT_TOKEN_ID,"0_GUEST");
        boolean guestAccount=refrenceWrapper.checkUserDefaultOrRegistered(currentToken);
        if(guestAccount) {
            Calendar cal = refrenceWrapper.getCalenderInstance();
            cursor = db.query(true, TABLE_NAME, columns, whereClause, null, null, null, null, null);

            if (cursor.moveToFirst()) {
                do {
                    ReminderBean reminderObj = getCursorData(cursor, refrenceWrapper, cal);
                    new SendTransactionToServer().deleteReminderonServer(reminderObj, ctx);
                } while (cursor.moveToNext());
            }
        }
    }
    /**
     * updating transaction image
     */
    public boolean updateTransactionBitmap(String transactionId,Context ctx,Bitmap b)
    {

        // Replaces the image of the row with this transaction id under the main token, and returns
        // true when any row changed. updation_date is not touched, so this change alone does not
        // bring the row into getTransactionToBeEditedOnServer.
        synchronized (lock) {
            try {
                SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
                RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
                String mainTokenId = refrenceWrapper.getMainTokenId(ctx);
                String whereClause = "transaction_id"
                        + "= ? and " + TOKEN_ID + "=?";
                String whereArgs[] = {transactionId, mainTokenId};

                ContentValues values = new ContentValues();
                // getByteArrayFromImage returns null for a null bitmap, which stores NULL and
                // clears the image.
                values.put(REMINDER_IMAGE, getByteArrayFromImage(b));

                int rowsAffected = db.update(TABLE_NAME, values,
                        whereClause, whereArgs);

                if (rowsAffected > 0) {

                    return true;

                } else {

                    return false;
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            } finally {
                appDb.closeDB();
            }
        }
    }
    /**
     * Updating a account name in all its income and expense entry
     */
    public boolean updatingTokenId(String oldTokenId, String newTokenId, Context ctx) {

        // Moves reminders from one account id to another. Rows are matched on the old account id,
        // and on the part of it before the first underscore as token_id. For example, oldTokenId
        // "7_home" matches user_token_id "7_home" with token_id "7"; an id without an underscore
        // uses the whole id for both.
        synchronized (lock) {
            try {
                SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
                String whereClause = REMINDER_USER_TOKEN_ID
                        + "= ? and " + TOKEN_ID + "=?";
                AppSharedPreferences prefs = AppSharedPreferences.getInstance(ctx);
                String oldTokenSplit[] = oldTokenId.split("_");
                String whereArgs[] = {oldTokenId, oldTokenSplit[0]};

                ContentValues values = new ContentValues();
                values.put(REMINDER_USER_TOKEN_ID, newTokenId);

                // The new token_id comes from the MAIN_TOKEN_ID preference (default "0"), not from
                // newTokenId. updation_date is left unchanged.
                values.put(TOKEN_ID, prefs.getStringValue(AppSharedPreferences.MAIN_TOKEN_ID, "0"));
                int rowsAffected = db.update(TABLE_NAME, values,
                        whereClause, whereArgs);

                if (rowsAffected > 0) {


                    return true;

                } else {

                    return false;
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            } finally {
                appDb.closeDB();
            }
        }
    }
    /**
     * Stores the flag as the string "true" or "false", the form getCursorData parses back, on the
     * row with this _id under the main token. updation_date is set to the current GMT millis, so a
     * row already sent (server_updation_date > 0) is picked up by
     * getTransactionToBeEditedOnServer.
     */
    public boolean updatingReminderSubAlarm(String reminderRowId, boolean val,Context ctx) {

        synchronized (lock) {
            try {
                SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
                RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
                String mainTokenId = refrenceWrapper.getMainTokenId(ctx);
                String whereClause = REMINDER_ROWID
                        + "= ? and "+TOKEN_ID+"=?";
                String whereArgs[] = {reminderRowId, mainTokenId};

                ContentValues values = new ContentValues();
                values.put(REMINDER_HAS_SUB_ALARM, String.valueOf(val));
                DefaultValues def=new DefaultValues(ctx);
                values.put("updation_date", refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(def.getcompleteDefaultDateTime()));

                int rowsAffected = db.update(TABLE_NAME, values,
                        whereClause, whereArgs);

                if (rowsAffected > 0) {

                    return true;

                } else {

                    return false;
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            } finally {
                appDb.closeDB();
            }
        }
    }


    /**
     * Inserts a locally created reminder as unsent, with server_updation_date 0, and passes the
     * new row id to RefrenceWrapper.initReminder when the insert succeeds. Returns the new _id, -1
     * when insert fails without throwing, or 0 when anything throws.
     */
    public long addReminder(ReminderBean obj, Context ctx,int addMillis) {
        synchronized (lock) {
            long reminderId = 0;
            try {

                SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);

                ContentValues values = new ContentValues();
                // getReminderDate must not be null. A null date throws here; the catch prints it,
                // nothing is inserted and 0 is returned.
                values.put(REMINDER_DATE, obj.getReminderDate().getTime());
                values.put(REMINDER_HEADING, obj.getReminderHeading());
                values.put(REMINDER_PRICE, obj.getReminderPrice());
                values.put(REMINDER_DESCRIPTION, obj.getReminderDescription());
                values.put(REMINDER_IMAGE, getByteArrayFromImage(obj
                        .getReminderImage()));
                values.put(REMINDER_TRANSACTION_TYPE, obj
                        .getReminderTransactionType());
                values.put(REMINDER_CATEGORY, obj.getReminderCategory());
                values.put(REMINDER_SUB_CATEGORY, obj.getRemindersubCategory());
                values.put(REMINDER_PAYMENT_MODE, obj.getReminderPaymentMode());
                values.put(REMINDER_RECURRING_TYPE, obj
                        .getReminderRecurringType());
                values.put(REMINDER_USER_TOKEN_ID, obj.getTokenId());

                values.put(REMINDER_WHEN_TO_ALERT, obj.getReminderWhenToAlert());
                values.put(REMINDER_TIME_PERIOD, obj.getReminderTimePeriod());
                values.put(REMINDER_HAS_SUB_ALARM, String.valueOf(obj.isReminderHasSubAlarm()));

                values.put(REMINDER_ALARM_INVOKED, String.valueOf(obj
                        .isReminderAlarmInvoked()));

                values.put(REMINDER_ALERT, String.valueOf(obj.isReminderAlertOn()));
                AppSharedPreferences pref = AppSharedPreferences.getInstance(ctx);
                // token_id is taken straight from the MAIN_TOKEN_ID preference, while the reads
                // filter on RefrenceWrapper.getMainTokenId. The row is found again only when the
                // two values are equal.
                String tokenId = pref.getStringValue(AppSharedPreferences.MAIN_TOKEN_ID, "0");
                values.put(TOKEN_ID, tokenId);
                RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
                DefaultValues def=new DefaultValues(ctx);
                long currentTimestamp=refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(def.getcompleteDefaultDateTime());
                // The same value becomes updation_date and transaction_id. With the clock at 5000
                // and addMillis 2 both are 5002, stored as "5002" in transaction_id. addMillis
                // lets a caller inserting several rows in one millisecond give each a distinct
                // transaction id.
                currentTimestamp+=addMillis;
                values.put("updation_date", currentTimestamp);
                values.put("server_updation_date", 0);
                values.put("transaction_id", currentTimestamp+"");
                // Inserting Row
                reminderId = db.insert(TABLE_NAME, null, values);


                // Only a real row id (> 0) triggers initReminder; an insert that returns -1 skips
                // it.
                if (reminderId > 0) {

                    RefrenceWrapper.getRefrenceWrapper(ctx).initReminder(obj,
                            String.valueOf(reminderId), false, ctx);


                }


            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                appDb.closeDB();
            }
            return reminderId;
        }
    }
    /**
     * Inserts a batch in one pass over objList, calling initReminder for each row inserted, and
     * returns only the _id of the last insert. There is no transaction: an exception on one bean
     * stops the loop, earlier rows stay, and the return is the id of the last row inserted before
     * it. An empty list returns 0.
     */
    public long addReminderFromServer(Vector<ReminderBean> objList, Context ctx) {
        synchronized (lock) {
            long reminderId = 0;
            try {



                SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
                for(int i=0;i<objList.size();i++)
                {
                ReminderBean obj=objList.get(i);
                ContentValues values = new ContentValues();
                values.put(REMINDER_DATE, obj.getReminderDate().getTime());
                values.put(REMINDER_HEADING, obj.getReminderHeading());
                values.put(REMINDER_PRICE, obj.getReminderPrice());
                values.put(REMINDER_DESCRIPTION, obj.getReminderDescription());
                values.put(REMINDER_IMAGE, getByteArrayFromImage(obj
                        .getReminderImage()));
                values.put(REMINDER_TRANSACTION_TYPE, obj
                        .getReminderTransactionType());
                values.put(REMINDER_CATEGORY, obj.getReminderCategory());
                values.put(REMINDER_SUB_CATEGORY, obj.getRemindersubCategory());
                values.put(REMINDER_PAYMENT_MODE, obj.getReminderPaymentMode());
                values.put(REMINDER_RECURRING_TYPE, obj
                        .getReminderRecurringType());
                values.put(REMINDER_USER_TOKEN_ID, obj.getTokenId());

                values.put(REMINDER_WHEN_TO_ALERT, obj.getReminderWhenToAlert());
                values.put(REMINDER_TIME_PERIOD, obj.getReminderTimePeriod());
                values.put(REMINDER_HAS_SUB_ALARM, String.valueOf(obj.isReminderHasSubAlarm()));

                values.put(REMINDER_ALARM_INVOKED, String.valueOf(obj
                        .isReminderAlarmInvoked()));

                values.put(REMINDER_ALERT, String.valueOf(obj.isReminderAlertOn()));
                AppSharedPreferences pref = AppSharedPreferences.getInstance(ctx);
                String tokenId = pref.getStringValue(AppSharedPreferences.MAIN_TOKEN_ID, "0");
                values.put(TOKEN_ID, tokenId);
                // A bean with a non-empty transaction id keeps that id and its server-supplied
                // updation and server dates as given, and either date being null throws. A bean
                // without an id is stored like a local creation, with the current GMT millis as
                // its id and server_updation_date 0.
                if(obj.getTransactionId()!=null&&!obj.getTransactionId().equals("")) {
                    values.put("updation_date", obj.getUpdation_date().getTime());
                    values.put("server_updation_date", obj.getServer_updation_date().getTime());
                    values.put("transaction_id", obj.getTransactionId());
                }
                else {
                    RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
                    DefaultValues def = new DefaultValues(ctx);
                    long currentTimestamp = refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(def.getcompleteDefaultDateTime());
                    values.put("updation_date", currentTimestamp);
                    values.put("server_updation_date", 0);
                    values.put("transaction_id", currentTimestamp + "");
                }
                // Inserting Row
                reminderId = db.insert(TABLE_NAME, null, values);


                if (reminderId > 0) {

                    RefrenceWrapper.getRefrenceWrapper(ctx).initReminder(obj,
                            String.valueOf(reminderId), false, ctx);


                }
                }


            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                appDb.closeDB();
            }
            return reminderId;
        }
    }
    /**
     * Inserts an imported reminder, keeping its transaction_id and marking it unsent with
     * server_updation_date 0. Unlike addReminder it does not call initReminder. A null reminder
     * date or updation date throws; the catch prints it and 0 is returned.
     */
    public long addReminderonImport(ReminderBean obj, Context ctx) {
        synchronized (lock) {
            long reminderId = 0;
            try {

                SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);

                ContentValues values = new ContentValues();
                values.put(REMINDER_DATE, obj.getReminderDate().getTime());
                values.put(REMINDER_HEADING, obj.getReminderHeading());
                values.put(REMINDER_PRICE, obj.getReminderPrice());
                values.put(REMINDER_DESCRIPTION, obj.getReminderDescription());
                values.put(REMINDER_IMAGE, getByteArrayFromImage(obj
                        .getReminderImage()));
                values.put(REMINDER_TRANSACTION_TYPE, obj
                        .getReminderTransactionType());
                values.put(REMINDER_CATEGORY, obj.getReminderCategory());
                values.put(REMINDER_SUB_CATEGORY, obj.getRemindersubCategory());
                values.put(REMINDER_PAYMENT_MODE, obj.getReminderPaymentMode());
                values.put(REMINDER_RECURRING_TYPE, obj
                        .getReminderRecurringType());
                values.put(REMINDER_USER_TOKEN_ID, obj.getTokenId());

                values.put(REMINDER_WHEN_TO_ALERT, obj.getReminderWhenToAlert());
                values.put(REMINDER_TIME_PERIOD, obj.getReminderTimePeriod());
                values.put(REMINDER_HAS_SUB_ALARM, String.valueOf(obj.isReminderHasSubAlarm()));

                values.put(REMINDER_ALARM_INVOKED, String.valueOf(obj
                        .isReminderAlarmInvoked()));

                values.put(REMINDER_ALERT, String.valueOf(obj.isReminderAlertOn()));
                AppSharedPreferences pref = AppSharedPreferences.getInstance(ctx);
                String tokenId = pref.getStringValue(AppSharedPreferences.MAIN_TOKEN_ID, "0");
                values.put(TOKEN_ID, tokenId);

                // updation_date is the imported value plus 10 ms, so 4000 is stored as 4010.
                values.put("updation_date", obj.getUpdation_date().getTime() + 10);
                values.put("server_updation_date", 0);
                values.put("transaction_id", obj.getTransactionId());


                // Inserting Row
                reminderId = db.insert(TABLE_NAME, null, values);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                appDb.closeDB();
            }
            return reminderId;
        }
    }
    /**
     * Collects up to 50 never-sent rows of the main token (server_updation_date = 0) and keeps
     * only those whose account id passes checkUserDefaultOrRegistered. The LIMIT is applied before
     * that filter, so a call can return fewer than 50 while more unsent rows exist. There is no
     * ORDER BY, so SQLite decides which rows come back.
     */
    public Vector<ReminderBean> getTransactionToBeAddedOnServer(Context ctx) {
        Cursor cursor = null;
        Vector<ReminderBean> beanList = new Vector<ReminderBean>();
        synchronized (lock) {
            try {
                SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
                // select 0 to 50 transaction
                RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
                String mainTokenId = refrenceWrapper.getMainTokenId(ctx);
                String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " +
                        "server_updation_date" + " = 0 and " + TOKEN_ID + "='" + mainTokenId + "' LIMIT 0,50";
                Calendar cal = refrenceWrapper.getCalenderInstance();
                cursor = db.rawQuery(selectQuery, null);
                if (cursor.moveToFirst()) {
                    do {
                        ReminderBean obj = getCursorData(cursor,refrenceWrapper,cal);
                        if (refrenceWrapper.checkUserDefaultOrRegistered(obj.getTokenId())) {
                            beanList.add(obj);


                        }
                    }
                    while (cursor.moveToNext());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                appDb.closeDB();
            }
            return beanList;
        }
    }

    /**
     * Picks up to 50 rows that were sent once (server_updation_date > 0) and changed since
     * (updation_date greater than server_updation_date), filtered by the same account check. For
     * example, a server date of 9000 with an updation date of 9500 qualifies. After
     * updateTransactionOnServer_Val sets them to 10000 and 9990, the row no longer does.
     */
    public Vector<ReminderBean> getTransactionToBeEditedOnServer(Context ctx) {
        Cursor cursor = null;
        Vector<ReminderBean> beanList = new Vector<ReminderBean>();
        synchronized (lock) {
            try {
                SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
                // select 0 to 50 transaction
                RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
                String mainTokenId = refrenceWrapper.getMainTokenId(ctx);
                String selectQuery = "SELECT  * FROM " + TABLE_NAME + " where " + TOKEN_ID + "='" + mainTokenId + "' and " +
                        "updation_date" + ">" + "server_updation_date" + " and " +
                        "server_updation_date" + ">0 LIMIT 0,50";
                Calendar cal = refrenceWrapper.getCalenderInstance();
                cursor = db.rawQuery(selectQuery, null);
                if (cursor.moveToFirst()) {
                    do {
                        ReminderBean obj = getCursorData(cursor,refrenceWrapper,cal);
                        if (refrenceWrapper.checkUserDefaultOrRegistered(obj.getTokenId())) {
                            beanList.add(obj);


                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();

                }
                appDb.closeDB();
            }
            return beanList;
        }
    }

    /**
     * Reading the reminders of an account, or of all accounts when the id is empty
     * */
    public Vector<ReminderBean> getAllRemindersForId(String accountId, Context ctx,boolean check) {
        Cursor cursor = null;
        Vector<ReminderBean> list = new Vector<ReminderBean>();
        String column[]={REMINDER_ROWID,"transaction_id","updation_date","server_updation_date",REMINDER_DATE,REMINDER_USER_TOKEN_ID, REMINDER_RECURRING_TYPE, REMINDER_HEADING,REMINDER_PRICE,REMINDER_DESCRIPTION,REMINDER_IMAGE, REMINDER_TRANSACTION_TYPE, REMINDER_CATEGORY,
                REMINDER_SUB_CATEGORY,REMINDER_PAYMENT_MODE,REMINDER_ALARM_INVOKED,REMINDER_ALERT,REMINDER_HAS_SUB_ALARM,REMINDER_WHEN_TO_ALERT,REMINDER_TIME_PERIOD};
        RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
        String mainTokenId = refrenceWrapper.getMainTokenId(ctx);
        String whereClause = REMINDER_USER_TOKEN_ID + "=? and "+TOKEN_ID+"=?" ;
        String whereArgs[] = { accountId, mainTokenId};
        synchronized (lock) {
            try {
                SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
                // A null accountId throws here inside the try, so the method prints the error and
                // returns an empty list. An empty id drops the account filter and reads every
                // reminder of the main token.
                if(accountId.equals(""))
                {
                    whereClause =TOKEN_ID+"=?";
                    whereArgs=new String[1];
                    whereArgs[0]=mainTokenId;
                }
                cursor = db.query(true, TABLE_NAME, column,
                        whereClause, whereArgs, null, null, null, null);

                Calendar cal = refrenceWrapper.getCalenderInstance();
                if (cursor.moveToFirst()) {
                    do {
                        ReminderBean obj = getCursorData(cursor,refrenceWrapper,cal);
                        // With check set, a row is kept only if
                        // checkCategory_PaymentModeHiddenStatus returns false for its category and
                        // payment mode and checkAccountIdExistence confirms its account. That call
                        // casts ctx to Activity, so a non-Activity context ends the loop with only
                        // the rows gathered before the exception. Without check, every row is
                        // returned.
                        if(check) {
                            if (!(refrenceWrapper.checkCategory_PaymentModeHiddenStatus(ctx, obj.getReminderCategory(), obj.getReminderPaymentMode()))) {
                                if (refrenceWrapper.checkAccountIdExistence(obj.getTokenId(), (Activity) ctx))
                                    list.add(obj);
                            }
                        }
                        else
                        {
                            list.add(obj);
                        }
                    }

                    while (cursor.moveToNext());
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                appDb.closeDB();
            }

            return list;
        }
    }

    /**
     * Maps the cursor's current row to a new ReminderBean by column name, so the cursor must carry
     * every column read here. The shared Calendar is cleared and given RefrenceWrapper's time zone
     * before the stored millis are set. setTimeInMillis fixes the instant, so the resulting
     * Timestamp equals the stored value.
     */
    private ReminderBean getCursorData(Cursor cursor,RefrenceWrapper refrenceWrapper,Calendar cal)
    {
        ReminderBean obj = new ReminderBean();
        // _id comes back as its decimal string, the form that getReminder, updateReminder and
        // deleteReminder take.
        obj.setReminderRowId("" + cursor.getInt(cursor.getColumnIndex(REMINDER_ROWID)));
        cal.clear();
        refrenceWrapper.setTimeZoneOnCalender(cal);

        long timestamp = cursor.getLong(cursor.getColumnIndex(REMINDER_DATE));
        cal.setTimeInMillis(timestamp);
        Timestamp transactionDate = new Timestamp(cal.getTimeInMillis());
        obj.setReminderDate(transactionDate);
        obj.setTokenId(cursor.getString(cursor.getColumnIndex(REMINDER_USER_TOKEN_ID)));
        obj.setReminderHeading(cursor.getString(cursor
                .getColumnIndex(REMINDER_HEADING)));
        obj.setReminderPrice(cursor.getString(cursor
                .getColumnIndex(REMINDER_PRICE)));
        obj.setReminderDescription(cursor.getString(cursor
                .getColumnIndex(REMINDER_DESCRIPTION)));
        // A NULL blob gives a null bitmap and leaves the bean without an image.
        obj.setReminderImage(getImageBitmap_From_ByteArray(cursor
                .getBlob(cursor.getColumnIndex(REMINDER_IMAGE))));
        obj.setReminderTransactionType(cursor.getString(cursor
                .getColumnIndex(REMINDER_TRANSACTION_TYPE)));
        obj.setReminderCategory(cursor.getString(cursor
                .getColumnIndex(REMINDER_CATEGORY)));
        obj.setRemindersubCategory(cursor.getString(cursor
                .getColumnIndex(REMINDER_SUB_CATEGORY)));
        obj.setReminderPaymentMode(cursor.getString(cursor
                .getColumnIndex(REMINDER_PAYMENT_MODE)));
        obj.setReminderRecurringType(cursor.getString(cursor
                .getColumnIndex(REMINDER_RECURRING_TYPE)));

        // These text columns are read with getInt. SQLite converts numeric text, and NULL gives 0.
        obj.setReminderTimePeriod(cursor.getInt(cursor
                .getColumnIndex(REMINDER_TIME_PERIOD)));

        obj.setReminderWhenToAlert(cursor.getInt(cursor
                .getColumnIndex(REMINDER_WHEN_TO_ALERT)));
        // Boolean.parseBoolean returns true only for "true", ignoring case. NULL or any other text
        // reads as false.
        obj.setReminderHasSubAlarm(Boolean.parseBoolean(cursor
                .getString(cursor.getColumnIndex(REMINDER_HAS_SUB_ALARM))));

        obj.setReminderAlarmInvoked(Boolean.parseBoolean(cursor
                .getString(cursor.getColumnIndex(REMINDER_ALARM_INVOKED))));

        obj.setReminderAlertOn(Boolean.parseBoolean(cursor
                .getString(cursor.getColumnIndex(REMINDER_ALERT))));
        obj.setTransactionId(cursor.getString(cursor.getColumnIndex("transaction_id")));
        // A NULL sync date reads as 0 through getLong and becomes Timestamp(0).
        obj.setServer_updation_date(new java.sql.Timestamp(cursor.getLong(cursor.getColumnIndex("server_updation_date"))));
        obj.setUpdation_date(new java.sql.Timestamp(cursor.getLong(cursor.getColumnIndex("updation_date"))));






    return obj;

}


    /**
     * Updating the reminder main category
     */
    public boolean mergeSubCategoryToOtherMainCategory(String oldMain,
                                                               String oldSub, String newMain, Context ctx) {

        // Moves only rows whose category and sub category both match to newMain, and keeps the sub
        // category. Like the other category updates, it sets updation_date to now so sent rows
        // become due for re-sending. Returns true only when at least one row changed; no match and
        // an exception both give false.
        synchronized (lock) {
            try {
                SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
                RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
                String mainTokenId = refrenceWrapper.getMainTokenId(ctx);
                String whereClause = REMINDER_CATEGORY
                        + "= ? and " + REMINDER_SUB_CATEGORY + "= ? and " + TOKEN_ID + "=?";
                String whereArgs[] = { oldMain, oldSub, mainTokenId };

                ContentValues values = new ContentValues();
                values.put(REMINDER_CATEGORY, newMain);
                DefaultValues def=new DefaultValues(ctx);
                values.put("updation_date", refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(def.getcompleteDefaultDateTime()));
                int rowsAffected = db.update(TABLE_NAME, values,
                        whereClause, whereArgs);

                if (rowsAffected > 0) {

                    return true;

                } else {

                    return false;
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            } finally {
                appDb.closeDB();
            }
        }

    }
    /**
     * Updating the reminder sub category
     */
    public boolean mergeSubCategoryToSameMainCategory_SubCategory(String oldSub,
                                                          String newSub,  Context ctx) {

        // Renames the sub category wherever it occurs under the main token, whatever its main
        // category. A sub name used under two main categories changes in both.
        synchronized (lock) {
            try {
                SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
                RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
                String mainTokenId = refrenceWrapper.getMainTokenId(ctx);
                String whereClause = REMINDER_SUB_CATEGORY + "= ? and " + TOKEN_ID + "=?";
                String whereArgs[] = { oldSub,  mainTokenId };

                ContentValues values = new ContentValues();
                values.put(REMINDER_SUB_CATEGORY, newSub);
                DefaultValues def=new DefaultValues(ctx);
                values.put("updation_date", refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(def.getcompleteDefaultDateTime()));
                int rowsAffected = db.update(TABLE_NAME, values,
                        whereClause, whereArgs);

                if (rowsAffected > 0) {

                    return true;

                } else {

                    return false;
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            } finally {
                appDb.closeDB();
            }
        }

    }
    /**
     * Updating a reminder
     */
    public int updateReminder(ReminderBean obj, Context ctx) {
        // Overwrites every content column of the row whose _id is obj's row id under the main
        // token, and sets updation_date to now. transaction_id, token_id and server_updation_date
        // keep their values, so a sent row then qualifies for getTransactionToBeEditedOnServer.
        // Returns the rows changed, 0 when no row matches, or -1 when building the values or the
        // update throws.
        synchronized (lock) {
            int rowsAffected = -1;
            try {
                SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
                ContentValues values = new ContentValues();
                values.put(REMINDER_DATE, obj.getReminderDate().getTime());
                values.put(REMINDER_HEADING, obj.getReminderHeading());
                values.put(REMINDER_PRICE, obj.getReminderPrice());
                values.put(REMINDER_DESCRIPTION, obj.getReminderDescription());

                values.put(REMINDER_IMAGE, getByteArrayFromImage(obj
                        .getReminderImage()));

                values.put(REMINDER_TRANSACTION_TYPE, obj
                        .getReminderTransactionType());

                values.put(REMINDER_CATEGORY, obj.getReminderCategory());
                values.put(REMINDER_PAYMENT_MODE, obj.getReminderPaymentMode());
                values.put(REMINDER_SUB_CATEGORY, obj.getRemindersubCategory());
                values.put(REMINDER_RECURRING_TYPE, obj
                        .getReminderRecurringType());
                values.put(REMINDER_WHEN_TO_ALERT, obj.getReminderWhenToAlert());
                values.put(REMINDER_TIME_PERIOD, obj.getReminderTimePeriod());

                values.put(REMINDER_USER_TOKEN_ID, obj.getTokenId());

                values.put(REMINDER_HAS_SUB_ALARM, String.valueOf(obj.isReminderHasSubAlarm()));


                values.put(REMINDER_ALARM_INVOKED, String.valueOf(obj
                        .isReminderAlarmInvoked()));

                values.put(REMINDER_ALERT, String.valueOf(obj.isReminderAlertOn()));
                RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
                String mainTokenId = refrenceWrapper.getMainTokenId(ctx);
                DefaultValues def=new DefaultValues(ctx);
                long millis=refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(def.getcompleteDefaultDateTime());
                String whereClause = REMINDER_ROWID
                        + "= ? and "+TOKEN_ID+"=?";
                String whereArgs[] = { obj.getReminderRowId(), mainTokenId };
                values.put("updation_date", millis);

                // A failing update is caught here and leaves rowsAffected at -1. closeDB still
                // runs through the outer finally.
                try {
                    rowsAffected = db.update(TABLE_NAME, values,
                            whereClause, whereArgs);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                appDb.closeDB();
            }
            return rowsAffected;
        }
    }

    /**
     * API to get reminder based on row id.
     * */
    public ReminderBean getReminder(String reminderId, Context ctx) {

        // Returns null when no row matches or on error. _id is the primary key, so at most one row
        // is read.
        Cursor cursor = null;
        ReminderBean obj = null;
        RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
        String mainTokenId = refrenceWrapper.getMainTokenId(ctx);
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE "
                + REMINDER_ROWID + " = ? and " + TOKEN_ID + "=?";

        synchronized (lock) {
            try {


                SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
                cursor = db.rawQuery(selectQuery, new String[]{reminderId, mainTokenId});
                Calendar cal = refrenceWrapper.getCalenderInstance();

                if (cursor.moveToFirst()) {
                    do {
                        obj = new ReminderBean();
                        obj=getCursorData(cursor,refrenceWrapper,cal);
                    } while (cursor.moveToNext());
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                appDb.closeDB();
            }

            return obj;
        }
    }
    /**
     * Runs without the lock. Several rows can share a transaction_id, and the loop keeps the last
     * row the cursor returns. Null means no match or an error.
     */
    public ReminderBean getReminderForTransactionId(String transactionId, Context ctx) {

        Cursor cursor = null;
        ReminderBean obj = null;
        RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
        String mainTokenId = refrenceWrapper.getMainTokenId(ctx);
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE "
                + "transaction_id" + " = ? and " + TOKEN_ID + "=?";

        try {


            SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
            cursor = db.rawQuery(selectQuery, new String[]{transactionId, mainTokenId});
            Calendar cal = refrenceWrapper.getCalenderInstance();

            if (cursor.moveToFirst()) {
                do {
                    obj = new ReminderBean();
                    obj=getCursorData(cursor,refrenceWrapper,cal);
                } while (cursor.moveToNext());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
         if (cursor != null) {
                cursor.close();
            }
            appDb.closeDB();
        }

        return obj;
    }

    /** Takes Bitmap from user and returns Byte Array from it. */
    private byte[] getByteArrayFromImage(Bitmap mImageBitmap) {
        // Returns null for a null bitmap, which callers store as a NULL image.
        byte byteArray[] = null;
        if (mImageBitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so Android ignores the quality argument 0 and the pixels round-trip
            // unchanged through getImageBitmap_From_ByteArray.
            mImageBitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
            byteArray = stream.toByteArray();
        }
        return byteArray;
    }

    /**
     * API to get count of total transaction
     * */
    public int getCount(Context ctx) {
        Cursor cursor = null;
        int count = 0;
        synchronized (lock) {

            try {


                SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
                RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
                String mainTokenId = refrenceWrapper.getMainTokenId(ctx);
                // Counts by loading every main-token row into a cursor and reading getCount.
                // Returns 0 on error.
                String selectQuery = "SELECT  * FROM " + TABLE_NAME + " where "+TOKEN_ID+"='"+mainTokenId+"'";

                cursor = db.rawQuery(selectQuery, null);

                count = cursor.getCount();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                appDb.closeDB();
            }

            return count;
        }
    }
    /** Takes Byte Array from the database and returns Bitmap from it. */
    private Bitmap getImageBitmap_From_ByteArray(byte[] img) {

        // A NULL blob gives null. decodeByteArray itself returns null for bytes it cannot decode.
        if (img == null) {
            return null;
        } else {
            Bitmap bitmap = BitmapFactory.decodeByteArray(img, 0, img.length);
            return bitmap;
        }
    }
    /**
     * Updating the reminder main category
     * */
    public boolean updateMainCategoryTransactions(String oldMain,String newMain,Context ctx)
    {

        // Renames a main category on all of its rows under the main token, leaving sub categories
        // alone. Unlike mergeSubCategoryToOtherMainCategory, it does not match on sub category.
        // updation_date is bumped and the result reports whether any row changed.
        synchronized (lock) {
            try {
                SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
                RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
                String mainTokenId = refrenceWrapper.getMainTokenId(ctx);
                String whereClause = REMINDER_CATEGORY
                        + "= ? and " + TOKEN_ID + "=?";
                String whereArgs[] = { oldMain, mainTokenId };

                ContentValues values = new ContentValues();
                values.put(REMINDER_CATEGORY, newMain);
                DefaultValues def=new DefaultValues(ctx);
                values.put("updation_date", refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(def.getcompleteDefaultDateTime()));
                int rowsAffected = db.update(TABLE_NAME, values,
                        whereClause, whereArgs);

                if (rowsAffected > 0) {

                    return true;

                } else {

                    return false;
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            } finally {
                appDb.closeDB();
            }
        }


    }
    /**
     * Updating the reminder payment mode
     * */
    public boolean updatePaymentModeInTransactions(String oldPaymentMode,String newPaymentMode,Context ctx)
    {

        // Same pattern for payment modes: matched rows get the new mode and a fresh updation_date.
        // false covers both no matching row and an exception.
        synchronized (lock) {
            try {
                SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
                RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
                String mainTokenId = refrenceWrapper.getMainTokenId(ctx);
                String whereClause = REMINDER_PAYMENT_MODE
                        + "= ? and " + TOKEN_ID + "=?";
                String whereArgs[] = { oldPaymentMode, mainTokenId };

                ContentValues values = new ContentValues();
                values.put(REMINDER_PAYMENT_MODE, newPaymentMode);
                DefaultValues def=new DefaultValues(ctx);
                values.put("updation_date", refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(def.getcompleteDefaultDateTime()));
                int rowsAffected = db.update(TABLE_NAME, values,
                        whereClause, whereArgs);

                if (rowsAffected > 0) {

                    return true;

                } else {

                    return false;
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            } finally {
                appDb.closeDB();
            }
        }


    }
    /**
     * Updating the sub category entry in both main and sub category
     * */
    public boolean updateSubCategoryTransactions(String oldMain,String oldSub,String newMain,String newSub,Context ctx)
    {

        // Rewrites category and sub category together for rows matching the old pair. For example,
        // renaming (Food, Lunch) to (Meals, Noon) leaves (Food, Dinner) rows untouched.
        synchronized (lock) {
            try {
                SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
                RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
                String mainTokenId = refrenceWrapper.getMainTokenId(ctx);
                String whereClause = REMINDER_CATEGORY
                        + "= ? and " + REMINDER_SUB_CATEGORY + "= ? and " + TOKEN_ID + "=?";
                String whereArgs[] = { oldMain, oldSub, mainTokenId };

                ContentValues values = new ContentValues();
                values.put(REMINDER_CATEGORY, newMain);
                values.put(REMINDER_SUB_CATEGORY, newSub);
                DefaultValues def=new DefaultValues(ctx);
                values.put("updation_date", refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(def.getcompleteDefaultDateTime()));
                int rowsAffected = db.update(TABLE_NAME, values,
                        whereClause, whereArgs);

                if (rowsAffected > 0) {

                    return true;

                } else {

                    return false;
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            } finally {
                appDb.closeDB();
            }
        }


    }
    /**
     * Deleting a reminder when user deletes a main category.
     * */
    public void deleteMainCategoryTransaction(String mainCategory,Context ctx)
    {

        // Reports each row of the category through insertDataToDeletionTable, then deletes the
        // rows with the same clause and arguments. The report must come first because it reads the
        // rows being deleted. An exception while reporting skips the delete, and nothing is
        // returned to tell the caller how many rows went.
        Cursor cursor=null;
        boolean result=false;
        synchronized (lock) {
            try {
                RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
                String mainTokenId = refrenceWrapper.getMainTokenId(ctx);
                SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
                String whereClause = REMINDER_CATEGORY
                        + "=? and " + TOKEN_ID + "=?";
                String whereArgs[] = {mainCategory, mainTokenId};
                insertDataToDeletionTable(cursor, db, whereClause, whereArgs, ctx, refrenceWrapper);
                db.delete(TABLE_NAME, whereClause, whereArgs);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (result) {
                    cursor.close();
                }
                appDb.closeDB();
            }
        }


    }
    /**
     * Deleting a reminder when user deletes a sub category.
     * */
    public  void deleteSubCategoryTransaction(String mainCategory,String subCategory,Context ctx) {
        // Same report-then-delete order, narrowed to one main and sub category pair under the main
        // token.
        Cursor cursor = null;
        boolean result = false;
        synchronized (lock) {

            try {
                RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
                String mainTokenId = refrenceWrapper.getMainTokenId(ctx);
                SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
                String whereClause = REMINDER_CATEGORY
                        + "= ? and " + REMINDER_SUB_CATEGORY + "= ? and " + TOKEN_ID + "=?";
                String whereArgs[] = {mainCategory, subCategory, mainTokenId};

                insertDataToDeletionTable(cursor, db, whereClause, whereArgs, ctx, refrenceWrapper);

                db.delete(TABLE_NAME, whereClause, whereArgs);


            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (result) {
                    cursor.close();
                }
                appDb.closeDB();
            }
        }
    }
    /**
     * Deleting a reminder when user deletes a payment mode.
     * */
    public int deletePaymentModeTransactions(String paymentMode,Context ctx) {
        // Report-then-delete for one payment mode. Returns the deleted row count, or 0 if the
        // reporting or the delete threw.
        Cursor cursor = null;
        boolean result = false;
        int i = 0;
        synchronized (lock) {
            try {
                SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
                RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
                String mainTokenId = refrenceWrapper.getMainTokenId(ctx);
                String whereClause = REMINDER_PAYMENT_MODE
                        + "=? and " + TOKEN_ID + "=?";
                String whereArgs[] = {paymentMode, mainTokenId};
                insertDataToDeletionTable(cursor, db, whereClause, whereArgs, ctx, refrenceWrapper);
                i = db.delete(TABLE_NAME, whereClause, whereArgs);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (result) {
                    cursor.close();
                }
                appDb.closeDB();
            }


            return i;
        }


    }
	/**
	 * Deleting a reminder
	 * */
	public int deleteReminder(String reminderId, Context ctx) {
		// Deletes one row by _id within the main token without telling the server. Returns 1 on a
		// match, 0 when nothing matches, or -1 on error.
		int rowAffected = -1;
		synchronized (lock) {
            try {
                SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);

                RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);

                String mainTokenId = refrenceWrapper.getMainTokenId(ctx);
                String whereClause = REMINDER_ROWID + "=? and " + TOKEN_ID + "=?";
                String whereArgs[] = { reminderId, mainTokenId };

                rowAffected = db.delete(TABLE_NAME, whereClause, whereArgs);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                appDb.closeDB();
            }

            return rowAffected;
        }
	}
    /**
     * Marks the row with this transaction id as sent: server_updation_date becomes now and
     * updation_date becomes now minus 10 ms. Returns true when a row was updated.
     */
    public boolean updateTransactionOnServer_Val(String transactionId,Context ctx) {

        synchronized (lock) {
            try {
                SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
                RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
                String mainTokenId = refrenceWrapper.getMainTokenId(ctx);
                String whereClause = "transaction_id"
                        + "=? and " + TOKEN_ID + "=?";

                String whereArgs[] = { transactionId,mainTokenId };
                ContentValues values = new ContentValues();

                DefaultValues def=new DefaultValues(ctx);
                long dateTime=refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(def.getcompleteDefaultDateTime());
                values.put("server_updation_date", dateTime);
                // For example, 9000 gives 8990. Keeping updation_date below server_updation_date
                // takes the row out of getTransactionToBeEditedOnServer, and the positive server
                // date keeps it out of getTransactionToBeAddedOnServer, until a later update bumps
                // updation_date past it.
                values.put("updation_date", dateTime-10);
                int rowsAffected = db.update(TABLE_NAME, values,
                        whereClause, whereArgs);

                if (rowsAffected > 0) {

                    return true;

                } else {

                    return false;
                }

            } catch (Exception ex) {

                ex.printStackTrace();
                return false;
            } finally {
                appDb.closeDB();
            }
        }
    }



}
