/*
 * Stores pending transactions in one SQLite table, each row tagged with an integer pending_Type. A
 * caller constructs the adapter and calls open(), which creates the helper and the writable handle
 * mPendingDb. The insert, fetch and delete methods share that handle, and close() ends the
 * session. fetchForAll(int) selects one type, while fetchForAll() and getTotalTransactions cover
 * every row.
 */
package in.velsario.ExpenseManager.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.obbenix.helper.SdCardHelper;

import java.io.File;

public class PendingDbAdapter {

	/**
	 * pending_Type is the only integer data column and the image is a BLOB; every other column,
	 * including pending_date, is text.
	 */
	private static final String DATABASE_CREATE_PENDING = "create table pendingTable (_id integer primary key autoincrement,pending_Type integer,"
			+ "pending_description text,pending_cost text,pending_date text,pending_category text,pending_day text,pending_month text,pending_year text,pending_month_name text ,pending_month_year text ,pending_date_format text,pending_pay_mode text, pending_image BLOB)";


	public static final String DATABASE_TABLE_PEN = "pendingTable";



	public static final String PENDING_ROWID = "_id";
	public static final String PENDING_TYPE = "pending_Type";
	public static final String PENDING_DESCRIPTION = "pending_description";
	public static final String PENDING_COST = "pending_cost";
	public static final String PENDING_DATE = "pending_date";

	public static final String PENDING_CATEGORY = "pending_category";
	public static final String PENDING_DAY = "pending_day";
	public static final String CURRENCY = "pending_currency";
	public static final String PENDING_MONTH = "pending_month";
	public static final String PENDING_YEAR = "pending_year";
	public static final String PENDING_MONTH_NAME = "pending_month_name";
	public static final String DATE_FORMAT = "date_format";
	public static final String PENDING_MONTH_YEAR = "pending_month_year";
	public static final String PENDING_DATEFORMAT = "pending_date_format";
	public static final String PENDING_PAY_MODE = "pending_pay_mode";
	public static final String IMAGE="pending_image";
	private static final String DATABASE_NAME = "pendingDatabase";

	private static final int DATABASE_VERSION = 1;
	private final Context mCtx;

	/**
	 * mPendingDb and mPendingDbHelper stay null until open(), so every other method needs open()
	 * first.
	 */
	private SQLiteDatabase mPendingDb;
	private DatabaseHelper mPendingDbHelper;

	public PendingDbAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	public PendingDbAdapter open() throws SQLException {
		
		 // Below API 8 the helper opens the bare name in the default location. Later levels use a
		 // full path from SdCardHelper.getDatabasePath.
		 if(Build.VERSION.SDK_INT<8){
	            mPendingDbHelper = new DatabaseHelper(mCtx);
	        }
	        else{
	        	mPendingDbHelper = new DatabaseHelper(mCtx,true);	
	        }
		
		// The first getWritableDatabase call creates the file and runs onCreate, so the table
		// exists before use.
		mPendingDb = mPendingDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		// This also closes mPendingDb. Calling it before open() throws NullPointerException
		// because the helper does not exist yet.
		mPendingDbHelper.close();
	}

	/**
	 * Create a new Item
	 */
	public Long createPending(int type, String description, String cost,
			String date, String category, String day, String month,
			String year, String monthname, String month_year,String date_format,String pay_mode,byte[] image) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(PENDING_TYPE, type);
		initialValues.put(PENDING_DESCRIPTION, description);
		initialValues.put(PENDING_COST, cost);
		initialValues.put(PENDING_DATE, date);
		initialValues.put(PENDING_CATEGORY, category);
		initialValues.put(PENDING_DAY, day);
		initialValues.put(PENDING_MONTH, month);
		initialValues.put(PENDING_YEAR, year);
		initialValues.put(PENDING_MONTH_NAME, monthname);
		initialValues.put(PENDING_MONTH_YEAR, month_year);
		initialValues.put(PENDING_DATEFORMAT, date_format);
		initialValues.put(PENDING_PAY_MODE, pay_mode);
		initialValues.put(IMAGE, image);

		// Returns the new row id, or -1 if the insert fails.
		return mPendingDb.insert(DATABASE_TABLE_PEN, null, initialValues);
	}

	/**
	 * Return a Cursor over the list of all items in the database
	 ***/
	public Cursor fetchForAll() throws SQLException {

		// Returns every row of every type with no sorting, on its first row when any exist.
		Cursor mCursor = mPendingDb.query(true, DATABASE_TABLE_PEN,
				new String[] { PENDING_ROWID, PENDING_TYPE, PENDING_DESCRIPTION,PENDING_COST,
						PENDING_DATE, PENDING_CATEGORY,PENDING_DAY,PENDING_MONTH,
						PENDING_YEAR,PENDING_MONTH_NAME,PENDING_MONTH_YEAR,
						PENDING_DATEFORMAT,PENDING_PAY_MODE,IMAGE }, null, null, null,
						null, null,null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	// fetch data to edit
	public Cursor fetchData(String rowId) throws SQLException {

		// Binds the id as a string parameter; a value matching no _id gives an empty cursor.
		Cursor mCursor = mPendingDb.query(true, DATABASE_TABLE_PEN,
				new String[] { PENDING_ROWID, PENDING_TYPE, PENDING_CATEGORY, PENDING_DATE,
						PENDING_DESCRIPTION, PENDING_COST, PENDING_DAY,
						PENDING_MONTH_YEAR, PENDING_MONTH_NAME, PENDING_YEAR, PENDING_MONTH,PENDING_DATEFORMAT,PENDING_PAY_MODE,IMAGE }, PENDING_ROWID
						+ "=?", new String[] { String.valueOf(rowId) }, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}

	// delete data
	public boolean deleteData(long rowId) {

		// rowId is concatenated as a number. The result is true only when a row was removed.
		return mPendingDb.delete(DATABASE_TABLE_PEN, PENDING_ROWID + "="
				+ rowId, null) > 0;
	}
	public boolean deleteAllData() {

		// A null where clause removes every row, whatever its type.
		return mPendingDb.delete(DATABASE_TABLE_PEN,null,null) > 0;
	}

	public SQLiteDatabase getSQLiteDatabase() {
		return mPendingDb;

	}

	public Cursor fetchForAll(int expense) {
		// expense is concatenated as a number, so fetchForAll(1) applies pending_Type=1 and
		// returns only rows stored with that type.
		Cursor mCursor = mPendingDb.query(true, DATABASE_TABLE_PEN,
				new String[] { PENDING_ROWID, PENDING_TYPE, PENDING_DESCRIPTION,PENDING_COST,
						PENDING_DATE, PENDING_CATEGORY,PENDING_DAY,PENDING_MONTH,
						PENDING_YEAR,PENDING_MONTH_NAME,PENDING_MONTH_YEAR,
						PENDING_DATEFORMAT,PENDING_PAY_MODE,IMAGE}, PENDING_TYPE+"="+expense, null, null,
						null, null,null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	public int getTotalTransactions()
	{
		// Counts rows through fetchForAll() and closes the cursor before returning, so no cursor
		// stays open; it needs open() first.
		Cursor cur=fetchForAll();
		int total=cur.getCount();
		cur.close();
		return total;
	}
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);

		}
		DatabaseHelper(Context context,boolean isPrimaryStorage) {
		        // Passes a full path, so the file lives at SdCardHelper.getDatabasePath(context)
		        // joined with pendingDatabase.
		        super(context,SdCardHelper.getDatabasePath(context)+File.separator+DATABASE_NAME,null, 
		DATABASE_VERSION);		
	}
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Creates pendingTable with _id, the type column and the twelve other data columns
			// that createPending fills.
			db.execSQL(DATABASE_CREATE_PENDING);

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

	}

}
