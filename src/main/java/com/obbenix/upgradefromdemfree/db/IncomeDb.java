/*
 * Opens the income database, a single table of income records whose columns mirror the expense
 * table, at a location chosen once by getInstance. getInstance stores one helper and a
 * SQLiteOpenHelperManager in static fields. open() takes a handle from the manager into mIncomeDb,
 * fetchForAll queries through it, and close() returns it to the manager. fetchForAll therefore
 * needs open() to have run first on the same instance.
 */
package com.obbenix.upgradefromdemfree.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Environment;

import com.obbenix.upgradefromdemfree.databaseconverter.CheckForDb;
import com.obbenix.upgradefromdemfree.databaseconverter.SQLiteOpenHelperManager;

import java.io.File;

public class IncomeDb extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "incomeDatabase";
	private static final int DATABASE_VERSION = 3;

	public static final String CURRENT_TIMESTAMP = "current_timestamp";

	public static final String DATABASE_TABLE_INCOME = "incomeTable";

	public static final String INCOME_ROWID = "_id";
	public static final String INCOME_CURRENCY = "income_currency";
	public static final String INCOME_DESCRIPTION = "income_description";
	public static final String INCOME_COST = "income_cost";
	public static final String INCOME_DATE = "income_date";
	public static final String INCOME_CATEGORY = "income_category";
	public static final String INCOME_DAY = "income_day";
	public static final String INCOME_MONTH = "income_month";
	public static final String INCOME_YEAR = "income_year";
	public static final String INCOME_MONTH_NAME = "income_month_name";
	public static final String INCOME_MONTH_YEAR = "income_month_year";
	public static final String INCOME_DATEFORMAT = "income_date_format";
	public static final String INCOME_PAY_MODE = "income_pay_mode";
	public static final String INCOME_IMAGE = "income_image";
	/**
	 * Unique in the income table, so an insert that repeats an existing timestamp text fails.
	 */
	public static final String TIMESTAMP = "timestamp";

	public static final String TRANSACTION_ID = "transaction_id";
	public static final String SERVER_UPDATE_TIMESTAMP = "server_update_timestamp";
	public static final String HIDE_STATUS_CATEGORY = "hide_status_category";
	public static final String HIDE_STATUS_PAYMENT = "hide_status_payment";

	public static Object lock = new Object();

	public static final String DATE_FORMAT = "date_format";

	/**
	 * Database creation sql statement
	 */
	private static final String DATABASE_CREATE_INCOME = "create table if not exists "
			+ DATABASE_TABLE_INCOME
			+ " ("
			+ INCOME_ROWID
			+ " integer primary key autoincrement,"
			+ INCOME_DESCRIPTION
			+ " text,"
			+ INCOME_COST
			+ " text,"
			+ INCOME_DATE
			+ " date,"
			+ INCOME_CATEGORY
			+ " text,"
			+ INCOME_DAY
			+ " text,"
			+ INCOME_MONTH
			+ " text,"
			+ INCOME_YEAR
			+ " text,"
			+ INCOME_MONTH_NAME
			+ " text ,"
			+ INCOME_MONTH_YEAR
			+ " text ,"
			+ INCOME_DATEFORMAT
			+ " text,"
			+ INCOME_PAY_MODE
			+ " text, "
			+ INCOME_IMAGE
			+ " BLOB ,"
			+ TIMESTAMP
			+ " text unique, "
			+ HIDE_STATUS_CATEGORY
			+ " INTEGER DEFAULT 0 ,"
			+ HIDE_STATUS_PAYMENT
			+ " INTEGER DEFAULT 0,"
			+ TRANSACTION_ID
			+ " Long DEFAULT 0,"
			+ CURRENT_TIMESTAMP
			+ " Long DEFAULT 0,"
			+ SERVER_UPDATE_TIMESTAMP
			+ " Long DEFAULT 0)";

	private SQLiteDatabase mIncomeDb;
	/**
	 * Static, and reassigned by every getInstance call and by the internal-storage constructor, so
	 * it holds the most recent context passed in.
	 */
	private static Context mCtx;

	/**
	 * Set together with instance; while it is null, open() and close() do nothing.
	 */
	private static SQLiteOpenHelperManager dbManager;

	static IncomeDb instance = null;

	/**
	 * Public, like the other two constructors, so code can build a helper that bypasses
	 * getInstance and its shared dbManager.
	 */
	public IncomeDb(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mCtx = context;

	}

	// database kept in the databases folder of the app's external directory
	public IncomeDb(Context context, boolean fromAppDirectory) {
		// The boolean is never read; the overload alone selects the external databases folder path
		// given as the name.
		super(context, android.os.Environment.getExternalStorageDirectory()
				+ "/Android/data/" + context.getPackageName() + "/databases"
				+ File.separator + DATABASE_NAME, null, DATABASE_VERSION);
	}

	// database kept at the root of the app's external directory
	public IncomeDb(Context context, String databaseName) {
		// The String is never read; it only reaches this overload for a file at the root of the
		// app's external folder.
		super(context, android.os.Environment.getExternalStorageDirectory()
				+ "/Android/data/" + context.getPackageName() + File.separator
				+ DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Creates only the income table; unlike the expense database, there is no settings table
		// or seed row here.
		db.execSQL(DATABASE_CREATE_INCOME);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Case 2 falls through into case 3. A version 2 file gains the hide columns and has
		// 'Check' pay modes rewritten to 'Cheque', then gains the three Long columns. oldVersion 1
		// hits default and is left as it is.
		switch (oldVersion) {
		case 2:
			db.execSQL("ALTER TABLE " + DATABASE_TABLE_INCOME + " ADD "
					+ HIDE_STATUS_CATEGORY + " INTEGER DEFAULT 0");
			db.execSQL("ALTER TABLE " + DATABASE_TABLE_INCOME + " ADD "
					+ HIDE_STATUS_PAYMENT + " INTEGER DEFAULT 0");
			db.execSQL("UPDATE " + DATABASE_TABLE_INCOME + " SET "
					+ INCOME_PAY_MODE + "='Cheque' WHERE " + INCOME_PAY_MODE
					+ "='Check'");
		case 3:
			db.execSQL("ALTER TABLE " + DATABASE_TABLE_INCOME + " ADD "
					+ TRANSACTION_ID + " Long DEFAULT 0");
			db.execSQL("ALTER TABLE " + DATABASE_TABLE_INCOME + " ADD "
					+ CURRENT_TIMESTAMP + " Long DEFAULT 0");
			db.execSQL("ALTER TABLE " + DATABASE_TABLE_INCOME + " ADD "
					+ SERVER_UPDATE_TIMESTAMP + " Long DEFAULT 0");
			break;

		default:

		}

	}

	// singleton access to the database
	public static IncomeDb getInstance(Context ctx) {
		// Updated even when instance already exists, although only the first creation passes it to
		// a constructor.
		mCtx = ctx;
		if (instance == null) {
			CheckForDb checkForDb = new CheckForDb();
			// From SDK 9 on, a false flag puts the file on external storage; otherwise the default
			// internal database is used.
			boolean internaldb = checkForDb.getDatabaseVariableFromDb(mCtx);
			if (Build.VERSION.SDK_INT >= 9 && !internaldb) {

				File f = new File(Environment.getExternalStorageDirectory()
						+ "/Android/data/" + ctx.getPackageName()
						+ "/databases");
				// The folder existing is enough. With neither the folder nor a root file, instance
				// stays null, null is returned, and the check repeats on the next call.
				if (f.isDirectory()) {

					instance = new IncomeDb(mCtx, true);

				} else {

					// check if db exists at root
					File f1 = new File(Environment.getExternalStorageDirectory()
							+ "/Android/data/" + ctx.getPackageName()
							+ File.separator + DATABASE_NAME);

					if (f1.exists()) {
						instance = new IncomeDb(mCtx, "");
					}
				}

			} else // will enter if phone is froyo and below OR internaldb
			// will return true
			{
				instance = new IncomeDb(mCtx);
			}

			dbManager = new SQLiteOpenHelperManager(instance);

		}

		return instance;
	}

	public IncomeDb open() {
		try {
			if (dbManager != null) {
				// Errors are printed, not thrown, and this is returned either way, so a failed
				// open leaves mIncomeDb unchanged.
				mIncomeDb = dbManager.openDatabase();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;

	}

	@Override
	public void close() {
		try {
			if (dbManager != null) {
				// Gives the handle back through the manager rather than closing the helper;
				// mIncomeDb keeps its old reference.
				dbManager.closeDatabase();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Needs open() first, because mIncomeDb is null until then. Returns all income rows with the
	 * cursor on the first one, and the caller must close the cursor.
	 */
	public Cursor fetchForAll() {
		String sql = "select * from " + DATABASE_TABLE_INCOME;
		Cursor mCursor = mIncomeDb.rawQuery(sql, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

}
