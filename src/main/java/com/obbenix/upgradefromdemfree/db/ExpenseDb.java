/*
 * Opens the expense database, which holds one table of expense records and one settings table for
 * currency and date format, at a location chosen once by getInstance. getInstance stores a single
 * helper and a SQLiteOpenHelperManager in static fields. open() then takes a handle from the
 * manager into mExpenseDb, the fetch methods query through that handle, and close() hands it back
 * to the manager. The fetch methods therefore need open() to have run first on the same instance.
 * onUpgrade brings version 2 files up to date by adding columns.
 */
package com.obbenix.upgradefromdemfree.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Environment;

import com.obbenix.upgradefromdemfree.databaseconverter.CheckForDb;
import com.obbenix.upgradefromdemfree.databaseconverter.SQLiteOpenHelperManager;

import java.io.File;

public class ExpenseDb extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "expense_database";
	private static final int DATABASE_VERSION = 3;

	private static final String CURRENT_TIMESTAMP = "current_timestamp";

	public static final String DATABASE_TABLE_EXPENSE = "expenseTable";
	private static final String DATABASE_TABLE_SETTINGS = "expenseSettingsTable";

	public static final String EXPENSE_ROWID = "_id";
	private static final String EXPENSE_CURRENCY = "expense_currency";
	public static final String EXPENSE_DESCRIPTION = "expense_description";
	public static final String EXPENSE_COST = "expense_cost";
	public static final String EXPENSE_DATE = "expense_date";
	public static final String EXPENSE_CATEGORY = "expense_category";
	private static final String EXPENSE_DAY = "expense_day";
	private static final String EXPENSE_MONTH = "expense_month";
	private static final String EXPENSE_YEAR = "expense_year";
	private static final String EXPENSE_MONTH_NAME = "expense_month_name";
	private static final String EXPENSE_MONTH_YEAR = "expense_month_year";
	public static final String EXPENSE_DATEFORMAT = "expense_date_format";
	public static final String EXPENSE_PAY_MODE = "expense_pay_mode";
	public static final String EXPENSE_IMAGE = "expense_image";
	/**
	 * Declared unique in the expense table, so SQLite rejects a second row with the same timestamp
	 * text.
	 */
	public static final String TIMESTAMP = "timestamp";

	private static final String TRANSACTION_ID = "transaction_id";
	private static final String SERVER_UPDATE_TIMESTAMP = "server_update_timestamp";
	public static final String HIDE_STATUS_CATEGORY = "hide_status_category";
	public static final String HIDE_STATUS_PAYMENT = "hide_status_payment";

	/**
	 * Built together with instance in getInstance; open() and close() do nothing while it is null.
	 */
	private static SQLiteOpenHelperManager dbManager;

	public static Object lock = new Object();

	public static final String DATE_FORMAT = "date_format";

	/**
	 * Database creation sql statement
	 */
	private static final String DATABASE_CREATE_EXPENSE = "create table if not exists "
			+ DATABASE_TABLE_EXPENSE
			+ " ("
			+ EXPENSE_ROWID
			+ " integer primary key autoincrement,"
			+ EXPENSE_DESCRIPTION
			+ " text,"
			+ EXPENSE_COST
			+ " text,"
			+ EXPENSE_DATE
			+ " date,"
			+ EXPENSE_CATEGORY
			+ " text,"
			+ EXPENSE_DAY
			+ " text,"
			+ EXPENSE_MONTH
			+ " text,"
			+ EXPENSE_YEAR
			+ " text,"
			+ EXPENSE_MONTH_NAME
			+ " text ,"
			+ EXPENSE_MONTH_YEAR
			+ " text ,"
			+ EXPENSE_DATEFORMAT
			+ " text,"
			+ EXPENSE_PAY_MODE
			+ " text, "
			+ EXPENSE_IMAGE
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

	private static final String DATABASE_CREATE_SETTINGS = "create table if not exists "
			+ DATABASE_TABLE_SETTINGS
			+ " ("
			+ EXPENSE_ROWID
			+ " integer primary key ,"
			+ EXPENSE_CURRENCY
			+ " varchar," + DATE_FORMAT + " text)";

	/**
	 * Seeds the one settings row. onCreate runs it after the settings table exists, so a fresh
	 * database reports '$' and MM-dd-yyyy.
	 */
	private static final String INSERT_SETTINGS = "Insert Into "
			+ DATABASE_TABLE_SETTINGS + " (" + EXPENSE_CURRENCY + ", "
			+ DATE_FORMAT + ") Values ('$', 'MM-dd-yyyy')";

	/**
	 * Set by open() and null until then, so fetchForAll and fetchDateFormat need open() to have
	 * run first.
	 */
	private SQLiteDatabase mExpenseDb;

	static ExpenseDb instance = null;

	private ExpenseDb(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// database kept in the databases folder of the app's external directory
	private ExpenseDb(Context context, boolean fromAppDirectory) {
		// The boolean is never read; it only selects this overload, whose database name is a full
		// path inside the app's external databases folder.
		super(context, android.os.Environment.getExternalStorageDirectory()
				+ "/Android/data/" + context.getPackageName() + "/databases"
				+ File.separator + DATABASE_NAME, null, DATABASE_VERSION);
	}

	// database kept at the root of the app's external directory
	private ExpenseDb(Context context, String databaseName) {
		// The String is never read; getInstance passes an empty string to reach this overload for
		// a file at the root of the app's external folder.
		super(context, android.os.Environment.getExternalStorageDirectory()
				+ "/Android/data/" + context.getPackageName() + File.separator
				+ DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The settings table is created before INSERT_SETTINGS, which needs it. Any failure is
		// printed and swallowed, so the statements after the failing one are skipped and no
		// exception reaches the caller.
		try {
			db.execSQL(DATABASE_CREATE_SETTINGS);
			db.execSQL(DATABASE_CREATE_EXPENSE);
			db.execSQL(INSERT_SETTINGS);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// There is no break after case 2, so a version 2 file gets both blocks: the two hide
		// columns and the 'Check' to 'Cheque' rewrite, then the three Long columns. With
		// DATABASE_VERSION 3, the case 3 lines run only through that fall-through, and oldVersion
		// 1 matches default and changes nothing.
		switch (oldVersion) {
		case 2:
			db.execSQL("ALTER TABLE " + DATABASE_TABLE_EXPENSE + " ADD "
					+ HIDE_STATUS_CATEGORY + " INTEGER DEFAULT 0");
			db.execSQL("ALTER TABLE " + DATABASE_TABLE_EXPENSE + " ADD "
					+ HIDE_STATUS_PAYMENT + " INTEGER DEFAULT 0");
			db.execSQL("UPDATE " + DATABASE_TABLE_EXPENSE + " SET "
					+ EXPENSE_PAY_MODE + "='Cheque' WHERE " + EXPENSE_PAY_MODE
					+ "='Check'");
		case 3:
			db.execSQL("ALTER TABLE " + DATABASE_TABLE_EXPENSE + " ADD "
					+ TRANSACTION_ID + " Long DEFAULT 0");
			db.execSQL("ALTER TABLE " + DATABASE_TABLE_EXPENSE + " ADD "
					+ CURRENT_TIMESTAMP + " Long DEFAULT 0");
			db.execSQL("ALTER TABLE " + DATABASE_TABLE_EXPENSE + " ADD "
					+ SERVER_UPDATE_TIMESTAMP + " Long DEFAULT 0");
			break;

		default:

		}

	}

	// singleton access to the database
	public static ExpenseDb getInstance(Context ctx) {
		// CheckForDb is consulted only while instance is null, so later calls skip the lookup
		// entirely.
		if (instance == null) {
			CheckForDb checkForDb = new CheckForDb();
			boolean internaldb = checkForDb.getDatabaseVariableFromDb(ctx);
			// External storage is chosen from SDK 9 on when the flag is false; otherwise the
			// default internal database is used.
			if (Build.VERSION.SDK_INT >= 9 && !internaldb) {

				File f = new File(Environment.getExternalStorageDirectory()
						+ "/Android/data/" + ctx.getPackageName()
						+ "/databases");
				// An existing databases folder is enough even without the file in it. If neither
				// the folder nor a root file exists, instance stays null and null is returned.
				if (f.isDirectory()) {

					instance = new ExpenseDb(ctx, true);

				} else {
					// check if db exists at root
					File f1 = new File(Environment.getExternalStorageDirectory()
							+ "/Android/data/" + ctx.getPackageName()
							+ File.separator + DATABASE_NAME);

					if (f1.exists()) {
						instance = new ExpenseDb(ctx, "");
					}
				}

			} else // will enter if phone is froyo and below OR internaldb
			// will return true
			{
				instance = new ExpenseDb(ctx);
			}

			dbManager = new SQLiteOpenHelperManager(instance);

		}

		return instance;
	}

	public ExpenseDb open() {
		try {
			if (dbManager != null) {
				// Any failure is printed and mExpenseDb is left as it was. this is returned either
				// way, so calls can be chained as getInstance(ctx).open().
				mExpenseDb = dbManager.openDatabase();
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
				dbManager.closeDatabase();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns every expense row with the cursor on the first one, or past the end when the table
	 * is empty. The caller owns the cursor and must close it.
	 */
	public Cursor fetchForAll() throws SQLException {
		String sql = "select * from " + DATABASE_TABLE_EXPENSE;
		Cursor mCursor = mExpenseDb.rawQuery(sql, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Reads date_format from every settings row. After onCreate the cursor holds the one seeded
	 * row, unless other code has added more.
	 */
	public Cursor fetchDateFormat() throws SQLException {
		String sql = "select " + DATE_FORMAT + " from "
				+ DATABASE_TABLE_SETTINGS;
		Cursor mCursor = mExpenseDb.rawQuery(sql, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}

}
