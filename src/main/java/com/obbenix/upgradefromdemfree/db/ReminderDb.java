/*
 * Keeps one shared SQLite helper for the reminder table. On first use it decides whether the
 * database file lives on external storage or in the app's private store, and it builds the schema
 * at version 3. A SQLiteOpenHelperManager is created alongside the instance and hands out the open
 * database. getAllReminders holds the static lock, reads every row, turns the stored text into
 * Reminder fields and closes through that manager. Upgrades from versions 1 and 2 add the columns
 * that later versions introduced.
 */
package com.obbenix.upgradefromdemfree.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Environment;

import com.obbenix.upgradefromdemfree.databaseconverter.CheckForDb;
import com.obbenix.upgradefromdemfree.databaseconverter.SQLiteOpenHelperManager;
import com.obbenix.upgradefromdemfree.model.Reminder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Vector;

public class ReminderDb extends SQLiteOpenHelper {

	// Database Version

	private static final int DATABASE_VERSION = 3;

	// Database Name

	public static final String DATABASE_NAME = "reminderDatabase";

	// Reminder table name

	private final String TABLE_NAME = "reminderTable";

	// Reminder table column names

	public static final String REMINDER_ROWID = "_id";

	public static final String REMINDER_DATE = "reminder_date";

	public static final String REMINDER_TIME = "reminder_time";

	public static final String REMINDER_HEADING = "reminder_heading";

	public static final String REMINDER_CATEGORY = "reminder_category";

	public static final String REMINDER_PAYMENT_MODE = "reminder_payment_mode";

	public static final String REMINDER_WHEN_TO_ALERT = "reminder_when_to_alert";

	public static final String REMINDER_TIME_PERIOD = "reminder_time_period";

	public static final String REMINDER_HAS_SUB_ALARM = "reminder_sub_alarm";

	public static final String REMINDER_PRICE = "reminder_price";

	public static final String REMINDER_DESCRIPTION = "reminder_description";

	public static final String REMINDER_IMAGE = "reminder_image";

	public static final String REMINDER_TRANSACTION_TYPE = "reminder_transaction_type";

	public static final String REMINDER_RECURRING_TYPE = "reminder_recurring_type";

	public static final String REMINDER_ALARM_INVOKED = "reminder_alarm";

	public static final String REMINDER_ALERT = "reminder_alert";

	public static final String HIDE_STATUS_CATEGORY = "hide_status_category";
	public static final String HIDE_STATUS_PAYMENT = "hide_status_payment";

	public static final String TRANSACTION_ID = "transaction_id";
	public static final String TIMESTAMP = "timestamp";
	public static final String CURRENT_TIMESTAMP = "current_timestamp";
	public static final String SERVER_UPDATE_TIMESTAMP = "server_update_timestamp";
	/**
	 * Assigned together with instance in getInstance. getAllReminders opens and closes the
	 * database only through this manager, so each read pairs one openDatabase with one
	 * closeDatabase.
	 */
	public static SQLiteOpenHelperManager dbManager;
	/**
	 * Static monitor shared by all callers of getAllReminders, so only one read runs through
	 * dbManager at a time.
	 */
	public static Object lock = new Object();

	// Table creation statement

	private final String CREATE_TABLE = "create table "
			+ TABLE_NAME
			+ " ("
			+ REMINDER_ROWID
			+ " integer primary key autoincrement,"
			+ REMINDER_DATE
			+ " text,"
			+ REMINDER_TIME
			+ " text,"
			+ REMINDER_HEADING
			+ " text,"
			+ REMINDER_CATEGORY
			+ " text,"
			+ REMINDER_PAYMENT_MODE
			+ " text,"
			+ REMINDER_WHEN_TO_ALERT
			+ " text,"
			+ REMINDER_TIME_PERIOD
			+ " text,"
			+ REMINDER_HAS_SUB_ALARM
			+ " text,"
			+ REMINDER_PRICE
			+ " text,"
			+ REMINDER_DESCRIPTION
			+ " text,"
			+ REMINDER_IMAGE
			+ " blob,"
			+ REMINDER_TRANSACTION_TYPE
			+ " text,"
			+ REMINDER_RECURRING_TYPE
			+ " text,"
			+ REMINDER_ALARM_INVOKED
			+ " text,"
			+ REMINDER_ALERT
			+ " text, "
			+ HIDE_STATUS_CATEGORY
			+ " INTEGER DEFAULT 0 ,"
			+ HIDE_STATUS_PAYMENT
			+ " INTEGER DEFAULT 0,"
			+ TRANSACTION_ID
			+ " Long DEFAULT 0,"
			+ TIMESTAMP
			+" text unique,"
			+ CURRENT_TIMESTAMP
			+ " Long DEFAULT 0,"
			+ SERVER_UPDATE_TIMESTAMP
			+ " INTEGER DEFAULT 0)";


	/**
	 * Created lazily and never replaced, so the storage location chosen on the first call holds
	 * for the life of the process.
	 */
	private static ReminderDb instance=null; 

	/**
	 * Returns the single shared helper, creating it on first call. A new instance is built with
	 * the external databases directory when it exists, else with a database file directly under
	 * the external app data folder if that exists, else internally. If neither external path is
	 * present on SDK 9+ with no internal flag, the internal database is used.
	 */
	public static ReminderDb getInstance(Context context)
	{
		
		// The internal-storage flag is read on every call, even when the instance already exists,
		// but it only affects the first call.
		CheckForDb check=new CheckForDb();
		boolean internaldb=check.getDatabaseVariableFromDb(context);
		
		if(instance==null)
		{

		if(Build.VERSION.SDK_INT>=9 && !internaldb)
		{

			// First choice is a databases folder under the external app data directory,
			// <external>/Android/data/<package>/databases. Only its being a directory is checked;
			// the helper opens or creates the file inside it.
			File checksd=new File(Environment.getExternalStorageDirectory()+"/Android/data/"+context.getPackageName()+"/databases");
			if(checksd.isDirectory())
				instance=new ReminderDb(context,true);
			else
			{

				// Second choice is a database file directly in the external app data directory,
				// used only if that file already exists.
				File checksd2=new File(Environment.getExternalStorageDirectory()+"/Android/data/"+context.getPackageName()+File.separator+DATABASE_NAME);
				if(checksd2.exists())
					instance=new ReminderDb(context,"");
				else
					instance=new ReminderDb(context);
			}

		}
		else
			instance=new ReminderDb(context);
		// Built only when the instance is first created, wrapping whichever helper was chosen
		// above.
		dbManager = new SQLiteOpenHelperManager(instance);
		}
		return instance;
		
	}

	/**
	 * A plain name with no path, so the platform places the file in the app's internal databases
	 * directory.
	 */
	private ReminderDb(Context context) {

		

		super(context, DATABASE_NAME, null, DATABASE_VERSION);

		

	}

	/**
	 * The overload is picked by argument type; this one passes an absolute path to the file
	 * directly under the external app data folder.
	 */
	@SuppressLint("NewApi")
	private ReminderDb(Context context,String temp) {

		super(context,Environment.getExternalStorageDirectory()+"/Android/data/"+context.getPackageName()+File.separator+DATABASE_NAME,null,DATABASE_VERSION);

	}

	/**
	 * The overload is picked by argument type; this one passes an absolute path to the file inside
	 * the external databases folder.
	 */
	@SuppressLint("NewApi")
	private ReminderDb(Context context, boolean flag) {
		super(context,Environment.getExternalStorageDirectory()+"/Android/data/"+context.getPackageName()+"/databases"+File.separator+DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Creating Tables

	@Override
	public void onCreate(SQLiteDatabase db) {

		// Runs only when the file has no schema yet and produces the version 3 layout directly, so
		// no upgrade step runs on a fresh database.
		db.execSQL(CREATE_TABLE);

	}

	// Upgrading database

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// The cases have no break. A version 1 database runs the version 1 steps and then the
		// version 2 steps; a version 2 database runs only the second group, adding the same column
		// names that CREATE_TABLE declares.
		switch (oldVersion) {
		case 1:
			String ALTER_TABLE_CAT = "ALTER TABLE " + TABLE_NAME + " ADD "
					+ HIDE_STATUS_CATEGORY + " INTEGER DEFAULT 0";
			String ALTER_TABLE_PAY = "ALTER TABLE " + TABLE_NAME + " ADD "
					+ HIDE_STATUS_PAYMENT + " INTEGER DEFAULT 0";
			db.execSQL(ALTER_TABLE_CAT);
			db.execSQL(ALTER_TABLE_PAY);
			// Rewrites the stored payment mode 'Check' to 'Cheque', so rows saved before version 2
			// carry 'Cheque' instead.
			String UPDATE_TABLE = "UPDATE " + TABLE_NAME + " SET "
					+ REMINDER_PAYMENT_MODE + "='Cheque' WHERE "
					+ REMINDER_PAYMENT_MODE + "='Check'";
			db.execSQL(UPDATE_TABLE);
		case 2:
			String transactionIdAlter="ALTER TABLE "+ TABLE_NAME + " ADD "+ TRANSACTION_ID+" Long DEFAULT 0";
			String currentTimeAlter="ALTER TABLE "+ TABLE_NAME + " ADD "+ CURRENT_TIMESTAMP+" Long DEFAULT 0";
			String serverUpdateAlter="ALTER TABLE "+ TABLE_NAME + " ADD "+ SERVER_UPDATE_TIMESTAMP+" Long DEFAULT 0";
			db.execSQL(transactionIdAlter);
			db.execSQL(currentTimeAlter);
			db.execSQL(serverUpdateAlter);
		default:
			break;
		}
	}

	// Getting all reminders
	@SuppressLint({ "SimpleDateFormat", "NewApi" })
	public Vector<Reminder> getAllReminders() {
		Vector<Reminder> list = new Vector<Reminder>();
		// All reads share the static lock, so one read's open and close through dbManager never
		// interleaves with another read's.
		synchronized (lock) {
		String selectQuery = "SELECT  * FROM " + TABLE_NAME;
		Cursor cursor = null;
		try {
			// An exception inside the loop ends the read, for example a date that does not parse
			// as MM-dd-yyyy or a null price. Rows already added stay in the returned list.
			cursor = dbManager.openDatabase().rawQuery(selectQuery, null);
			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					Reminder obj = new Reminder();

					cursor.getString(cursor.getColumnIndex(REMINDER_DATE));
					// Dates are stored as text in month-day-year form; a new formatter is made for
					// each row.
					obj.setReminderDate(new SimpleDateFormat("MM-dd-yyyy")
								.parse(cursor.getString(cursor.getColumnIndex(REMINDER_DATE))));
					
					obj.getReminderDate();
					obj.setReminderTime(cursor.getString(cursor
							.getColumnIndex(REMINDER_TIME)));
					obj.setReminderHeading(cursor.getString(cursor
							.getColumnIndex(REMINDER_HEADING)));

					String temp = cursor.getString(cursor
							.getColumnIndex(REMINDER_PRICE));
					// strip trailing zeros from the fractional part of the price
					String[] myArray = temp.split("\\.");
					// Trailing zeros come off the fractional part one at a time. '12.50' becomes
					// ['12','5'], and '7.00' becomes ['7',''].
					while(myArray.length>1){
						if(myArray[1].length()>0
								&& myArray[1].charAt(myArray[1].length()-1)=='0') 					
							myArray[1] = myArray[1].substring(0, myArray[1].length()-1);
						else 
							break;
					}
					String newPrice="";
					// Rebuilds the price from the integer part plus the trimmed fraction, leaving
					// out the dot when the fraction is empty. So '12.50' gives '12.5' and '7.00'
					// gives '7', while a price with no dot is kept as stored.
					if (myArray.length > 1) {
						for (int ii = 0; ii < 2; ii++) {
							if (ii > 0) {
								if (!myArray[ii].equals("")) {
									newPrice = newPrice + "." + myArray[ii];
								}
							} else {
								newPrice = newPrice + myArray[ii];
							}
						}
					} else {
						newPrice = temp;
					}
					obj.setReminderPrice(newPrice);
					obj.setReminderDescription(cursor.getString(cursor
							.getColumnIndex(REMINDER_DESCRIPTION)));
		
					obj.setReminderImage(cursor.getBlob(cursor
							.getColumnIndex(REMINDER_IMAGE)));
					obj.setReminderTransactionType(cursor.getString(cursor		
							.getColumnIndex(REMINDER_TRANSACTION_TYPE)));
				
				
					obj.setReminderCategory(cursor.getString(cursor
							.getColumnIndex(REMINDER_CATEGORY)));
					obj.setReminderPaymentMode(cursor.getString(cursor
							.getColumnIndex(REMINDER_PAYMENT_MODE)));
					String rem = cursor.getString(cursor
							.getColumnIndex(REMINDER_RECURRING_TYPE));
					// A stored 'Half Monthly', in any letter case, is reported as 'BiWeekly';
					// other values pass through unchanged.
					if (rem.equalsIgnoreCase("Half Monthly"))
						rem = "BiWeekly";
					obj.setReminderRecurringType(rem);
					obj.setReminderTimePeriod(cursor.getInt(cursor
							.getColumnIndex(REMINDER_TIME_PERIOD)));
					obj.setReminderWhenToAlert(cursor.getInt(cursor
							.getColumnIndex(REMINDER_WHEN_TO_ALERT)));
					// Boolean.parseBoolean yields true only for 'true', ignoring case, so null or
					// any other stored text reads as false.
					obj.setReminderHasSubAlarm(Boolean.parseBoolean(cursor
							.getString(cursor
									.getColumnIndex(REMINDER_HAS_SUB_ALARM))));
					obj.setReminderAlarmInvoked(Boolean.parseBoolean(cursor
							.getString(cursor
									.getColumnIndex(REMINDER_ALARM_INVOKED))));
					obj.setReminderAlertOn(Boolean.parseBoolean(cursor
							.getString(cursor.getColumnIndex(REMINDER_ALERT))));
					list.add(obj);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor and the database are closed even after a failed read. A failure while
			// closing is only printed, so the collected list is still returned.
			try {
				if (cursor != null)
					cursor.close();
			  dbManager.closeDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}
			cursor = null;
		}

		return list;
		}
	}
}
