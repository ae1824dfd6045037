/*
 * Singleton SQLite helper for a table of pending entries, each with a type, a description, a cost,
 * date parts, a category, a payment mode, an image blob, hide flags, a sync id and timestamps,
 * most of them stored as text. getInstance picks internal or external storage on its first call
 * and wraps the helper in a static SQLiteOpenHelperManager. open stores a database from that
 * manager in an instance field for fetchForAllToServer, and close hands it back, so the order is
 * getInstance, open, query, close. dropDB opens and closes the manager itself under the static
 * lock.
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

public class PendingDbAdapter extends SQLiteOpenHelper {

	public static final String PENDING_ROWID = "_id";
	public static final String PENDING_TYPE = "pending_Type";
	public static final String PENDING_DESCRIPTION = "pending_description";
	public static final String PENDING_DATE = "pending_date";
	public static final String PENDING_COST = "pending_cost";
	public static final String PENDING_CATEGORY = "pending_category";
	public static final String PENDING_DAY = "pending_day";
	public static final String PENDING_MONTH = "pending_month";
	public static final String PENDING_YEAR = "pending_year";
	public static final String PENDING_MONTH_NAME = "pending_month_name";
	public static final String PENDING_MONTH_YEAR = "pending_month_year";
	public static final String PENDING_PAY_MODE = "pending_pay_mode";
	public static final String PENDING_DATEFORMAT = "pending_date_format";
	public static final String IMAGE = "pending_image";
	public static final String HIDE_STATUS_CATEGORY = "hide_status_category";
	public static final String HIDE_STATUS_PAYMENT = "hide_status_payment";
	public static final String TRANSACTION_ID = "transaction_id";
	public static final String CURRENT_TIMESTAMP = "current_timestamp";
	public static final String SERVER_UPDATE_TIMESTAMP = "server_update_timestamp";
	public static final String CURRENCY = "pending_currency";
	public static final String DATE_FORMAT = "date_format";

	public static final String DATABASE_NAME = "pendingDatabase";
	public static final String DATABASE_TABLE_PEN = "pendingTable";
	private static final int DATABASE_VERSION = 3;


	private static SQLiteOpenHelperManager dbManager;
	static PendingDbAdapter instance;
	/**
	 * Static, yet the one-argument constructor writes it through this, and getInstance overwrites
	 * it on every call, even when the helper already exists.
	 */
	private static Context mCtx = null;

	private static final String DATABASE_CREATE_PENDING = "create table "
			+ DATABASE_TABLE_PEN + " (" + PENDING_ROWID
			+ " integer primary key autoincrement," + PENDING_TYPE
			+ " integer," + PENDING_DESCRIPTION + " text," + PENDING_COST
			+ " text," + PENDING_DATE + " text," + PENDING_CATEGORY + " text,"
			+ PENDING_DAY + " text," + PENDING_MONTH + " text," + PENDING_YEAR
			+ " text," + PENDING_MONTH_NAME + " text ," + PENDING_MONTH_YEAR
			+ " text ," + PENDING_DATEFORMAT + " text," + PENDING_PAY_MODE
			+ " text, " + IMAGE + " BLOB, " + HIDE_STATUS_CATEGORY
			+ " INTEGER DEFAULT 0 ," + HIDE_STATUS_PAYMENT
			+ " INTEGER DEFAULT 0," + TRANSACTION_ID
			+ " Long DEFAULT 0," + CURRENT_TIMESTAMP
			+ " Long DEFAULT 0," + SERVER_UPDATE_TIMESTAMP
			+ " Long DEFAULT 0)";

	// Variable to hold the database instance
	private SQLiteDatabase mPendingDb;
	public static Object lock = new Object();

	public PendingDbAdapter(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.mCtx = context;
	}

	/**
	 * The boolean only selects this overload; the file goes in the external databases folder, and
	 * mCtx is not set.
	 */
	public PendingDbAdapter(Context context, boolean onSdCard) {
		super(context, Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName() + "/databases" + File.separator + DATABASE_NAME, null, DATABASE_VERSION);

	}

	// database kept at the root of the app's external directory
	public PendingDbAdapter(Context context, String fromExternal) {
		super(context, Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName() + File.separator + DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE_PENDING);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Case blocks lack break, so version 1 runs both blocks and version 2 runs only the
		// second; the braces scope the statements but do not stop the fall-through. Version 3 is
		// current and never arrives here.
		switch (oldVersion) {
		case 1: {
			db.execSQL("ALTER TABLE " + DATABASE_TABLE_PEN + " ADD "
					+ HIDE_STATUS_CATEGORY + " INTEGER DEFAULT 0");
			db.execSQL("ALTER TABLE " + DATABASE_TABLE_PEN + " ADD "
					+ HIDE_STATUS_PAYMENT + " INTEGER DEFAULT 0");
			// Rows saved with the payment mode 'Check' are renamed to 'Cheque'.
			db.execSQL("UPDATE " + DATABASE_TABLE_PEN + " SET "
					+ PENDING_PAY_MODE + "='Cheque' WHERE "
					+ PENDING_PAY_MODE + "='Check'");
		}

		case 2: {
			db.execSQL("ALTER TABLE " + DATABASE_TABLE_PEN + " ADD "
					+ TRANSACTION_ID + " Long DEFAULT 0");

			db.execSQL("ALTER TABLE " + DATABASE_TABLE_PEN + " ADD "
					+ CURRENT_TIMESTAMP + " Long DEFAULT 0");

			db.execSQL("ALTER TABLE " + DATABASE_TABLE_PEN + " ADD "
					+ SERVER_UPDATE_TIMESTAMP + " Long DEFAULT 0");
		}
		default:
			break;
		}
	}

	// method to get instance of singletone class

	public static PendingDbAdapter getInstance(Context ctx) {
		mCtx = ctx;

		if (instance == null) {
			new CheckForDb();
			// There is no fallback to the internal database here: when the external databases
			// folder is absent, the file at the root of the external app folder is used, and it is
			// created if missing.
			boolean internaldb = CheckForDb.getDatabaseVariableFromDb(mCtx);
			// As in PaymentModeDb, the external databases folder is used when it exists, else the
			// file at the root of the app's external directory.
			if (Build.VERSION.SDK_INT >= 9 && !internaldb)
				instance = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + mCtx.getPackageName() + "/databases").isDirectory()
						? new PendingDbAdapter(mCtx, true) : new PendingDbAdapter(mCtx, "");
			else
				instance = new PendingDbAdapter(mCtx);

			dbManager = new SQLiteOpenHelperManager(instance);
		}
		return instance;

	}

	
	// Open a Database Connection
	public PendingDbAdapter open() {
		try {

			// If getInstance has not run, dbManager is null and mPendingDb keeps its earlier
			// value; open still returns this, so calls can be chained.
			if (dbManager != null) {
				mPendingDb = dbManager.openDatabase();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	// Close the Database Connection
	@Override
	public void close() {

		// Overrides SQLiteOpenHelper.close so that it releases through the shared manager instead
		// of closing the helper outright.
		try {
			dbManager.closeDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public Cursor fetchForAllToServer() throws SQLException {
		// The literal matches DATABASE_TABLE_PEN. The query uses mPendingDb, so open must have
		// been called first, and it runs without taking the lock.
		String sql = "select * from pendingTable";

		Cursor mCursor = mPendingDb.rawQuery(sql, null);
		if (mCursor != null) {
			// When the table is empty, moveToFirst fails, so callers should check getCount before
			// reading; the caller must close the cursor.
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	// Drop the pending table
	public void dropDB() {
		// onCreate runs only when the helper creates a new file, so reopening after the drop does
		// not rebuild the table.
		synchronized (lock) {
			try {
				dbManager.openDatabase().execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_PEN);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					dbManager.closeDatabase();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
