/*
 * Keeps one SQLite helper for a table of payment-mode names with a hide flag, sync id and
 * timestamps, and on first use picks whether its file lives in internal storage or in the app's
 * folder on external storage. getInstance builds the helper and the static SQLiteOpenHelperManager
 * that addDefaultPaymentModes and getAllValues open and close through, so getInstance must run
 * before either of them. Both methods hold the static lock from open to close, print and swallow
 * exceptions, and release the manager in a finally block.
 */
package com.obbenix.upgradefromdemfree.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Environment;

import com.obbenix.upgradefromdemfree.databaseconverter.CheckForDb;
import com.obbenix.upgradefromdemfree.databaseconverter.SQLiteOpenHelperManager;
import com.obbenix.upgradefromdemfree.model.PaymentMode;

import in.velsario.ExpenseManager.R;

import java.io.File;
import java.util.Vector;

public class PaymentModeDb extends SQLiteOpenHelper {

	// database name for local database
	public static final String DATABASE_NAME = "paymentMode_database";
	
	// table name in the database
	private static final String TABLE_NAME = "paymentMode";
	
	// these are column names to keep for paymentMode table 
	public static final String COL_ID = "id";
	public static final String COL_PAYMENT_MODE = "paymentMode";
	public static final String HIDE_STATUS = "hide_status";
	public static final String TRANSACTION_ID = "transaction_id";
	public static final String CURRENT_TIMESTAMP = "current_timestamp";
	public static final String SERVER_UPDATE_TIMESTAMP = "server_update_timestamp";

	// database version
	private static final int DATABASE_VERSION = 2;

	/**
	 * Set only in getInstance, wrapping the first helper built; building the helper through its
	 * public constructor leaves it null.
	 */
	private static SQLiteOpenHelperManager dbManager;
	public static int temp=0;
	public static Object lock = new Object();
	private static PaymentModeDb instance=null;
	public PaymentModeDb(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * The boolean only selects this overload; the file is <external
	 * storage>/Android/data/<package>/databases/paymentMode_database, given to the helper as a
	 * full path.
	 */
	private PaymentModeDb(Context context, boolean onSdCard) {
		super(context, Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName() + "/databases" + File.separator + DATABASE_NAME, null, DATABASE_VERSION);

	}

	/**
	 * The string only selects this overload; the file sits directly in <external
	 * storage>/Android/data/<package>, with no databases folder.
	 */
	private PaymentModeDb(Context context, String fromExternal) {
		super(context, Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName() + File.separator + DATABASE_NAME, null, DATABASE_VERSION);

	}

    	/**
    	 * The first call picks the file location for good; later calls return the same helper
    	 * whatever context they pass. If external storage is chosen but neither the external
    	 * databases folder nor the external file exists, the internal database is used.
    	 */
    	public static PaymentModeDb getInstance(Context context){
	 	if(instance == null) {
			new CheckForDb();
			boolean internaldb = CheckForDb.getDatabaseVariableFromDb(context);
			if (Build.VERSION.SDK_INT >= 9 && !internaldb) {
				File dir = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName() + "/databases");
				// An existing external databases folder wins even when the file inside it is
				// absent, and the helper then creates the file there when it is first opened.
				if (dir.isDirectory()) {
					instance = new PaymentModeDb(context, true);
				} else if (new File(Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName() + File.separator + DATABASE_NAME).exists()) {
					instance = new PaymentModeDb(context,"");
				} else {
					instance = new PaymentModeDb(context);
				}
			} else instance = new PaymentModeDb(context);
			dbManager = new SQLiteOpenHelperManager(instance);
		}
	 	return  instance;
	 }
	
	@Override
	public void onCreate(SQLiteDatabase db) {

		// create tables
		String CREATE_EXPENSE_TABLE = "CREATE TABLE "
				+ TABLE_NAME
				+ "("
				+ COL_ID
				+ " INTEGER PRIMARY KEY,"
				+ COL_PAYMENT_MODE + " TEXT," + HIDE_STATUS + " INTEGER DEFAULT 0," + TRANSACTION_ID + " Long DEFAULT 0," + CURRENT_TIMESTAMP + " Long DEFAULT 0," + SERVER_UPDATE_TIMESTAMP + " INTEGER DEFAULT 0)";


		// creating tables
		db.execSQL(CREATE_EXPENSE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// Cases have no break, so a version-1 database runs the case 2 statements too: hide_status
		// first, then the three sync columns. With DATABASE_VERSION at 2, onUpgrade runs only for
		// older files, so case 2 is reached only by falling through from case 1.
		switch (oldVersion) {
		case 1:
			db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + HIDE_STATUS
					+ " INTEGER DEFAULT 0");

		case 2:
			db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD "
					+ TRANSACTION_ID + " Long DEFAULT 0");

			db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD "
					+ CURRENT_TIMESTAMP + " Long DEFAULT 0");

			db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD "
					+ SERVER_UPDATE_TIMESTAMP + " Long DEFAULT 0");

		default:
			break;
		}
	}
	
	/**
	 * Put default payment modes in to the TABLE_NAME table
	 */
	public void addDefaultPaymentModes(Context ctx){
		synchronized (lock) {
		try {
			SQLiteDatabase db = dbManager.openDatabase();
			// One ContentValues is reused: each put replaces the paymentMode value, so every
			// insert writes a single name, the other columns take their defaults and SQLite
			// assigns the id.
			ContentValues values = new ContentValues();

			Vector<String> inBuitPaymentModes = new Vector<String>();
			inBuitPaymentModes.add(ctx.getResources().getString(R.string.Cash));
			inBuitPaymentModes.add(ctx.getResources().getString(R.string.Cheque));
			inBuitPaymentModes.add(ctx.getResources().getString(R.string.DebitCard));
			inBuitPaymentModes.add(ctx.getResources().getString(R.string.CreditCard));

			
			// Inserting default payment modes into table
			for (int i = 0; i < inBuitPaymentModes.size(); i++) {
				values.put(COL_PAYMENT_MODE,
						inBuitPaymentModes.get(i));
				// Inserting Row
				db.insert(TABLE_NAME, null, values);
			}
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

	/**
	 * Fetch all paymentModes from the table TABLE_NAME
	 * 
	 * @return payment modes
	 */
	public Vector<PaymentMode> getAllValues() {
		Vector<PaymentMode> list = new Vector<PaymentMode>();
		Cursor cursor = null;
		synchronized (lock) {
			try {
				String selectQuery = "SELECT  * FROM " + TABLE_NAME;
				SQLiteDatabase db = dbManager.openDatabase();

				cursor = db.rawQuery(selectQuery, null);
				String[] colNames = cursor.getColumnNames();
				// Tables that lack hide_status report 0 for it instead of failing in
				// getColumnIndexOrThrow.
				boolean isHideStatusExist = false;

				// The flag is rewritten on each pass and the loop stops at the first match, so it
				// ends true only if some column name matches, ignoring case.
				for (String colName : colNames) {
					isHideStatusExist = colName
							.equalsIgnoreCase(HIDE_STATUS);
					if (isHideStatusExist)
						break;
				}

				// An empty table fails moveToFirst and yields an empty vector; only the name and
				// the hide flag are read, so ids and timestamps are not returned.
				if (cursor.moveToFirst()) {
					do {
						PaymentMode obj = new PaymentMode();
						obj.setpaymentMode(cursor
								.getString(cursor
										.getColumnIndexOrThrow(COL_PAYMENT_MODE)));
						obj.setHideSatus(isHideStatusExist ? cursor
								.getInt(cursor
										.getColumnIndexOrThrow(HIDE_STATUS))
								: 0);
						list.add(obj);
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				// After an exception, the rows gathered so far are still returned.
				e.printStackTrace();
			} finally {
				try {
					if (cursor != null)
						cursor.close();
					dbManager.closeDatabase();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		return list;
	}

}
