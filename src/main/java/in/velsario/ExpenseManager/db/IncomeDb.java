/*
 * Stores income records in one SQLite table and hands them back as Cursors, row ids or success
 * flags. A caller builds it with a Context and calls open(), which creates a DatabaseHelper and
 * the writable handle mIncomeDb. The insert, query, update and delete methods all share that
 * handle, and close() ends the session. Each record keeps its date both in income_date and split
 * into separate text columns (day, month, year, month name, month-year), which callers fill in
 * themselves. Many lookups filter on those split columns, and most fetch methods move the returned
 * cursor to its first row before returning it.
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

public class IncomeDb {


	/**
	 * _id is the column name Android's CursorAdapter expects for a row key; in the create
	 * statement it is the autoincrement primary key.
	 */
	public static final String INCOME_ROWID = "_id";
	public static final String INCOME_DESCRIPTION = "income_description";
	public static final String INCOME_COST = "income_cost";
	public static final String INCOME_DATE = "income_date";
	public static final String INCOME_CATEGORY = "income_category";
	public static final String INCOME_DAY = "income_day";
	public static final String INCOME_CURRENCY = "income_currency";
	public static final String INCOME_MONTH = "income_month";
	public static final String INCOME_YEAR = "income_year";
	public static final String INCOME_MONTH_NAME = "income_month_name";
	public static final String DATE_FORMAT = "date_format";
	public static final String INCOME_MONTH_YEAR = "income_month_year";
	public static final String INCOME_DATEFORMAT = "income_date_format";
	public static final String INCOME_PAY_MODE = "income_pay_mode";
	public static final String INCOME_IMAGE="income_image";

	/**
	 * Database creation sql statement
	 */
	private static final String DATABASE_CREATE_INCOME = "create table incomeTable (_id integer primary key autoincrement,"
			+ "income_description text,income_cost text,income_date date,income_category text,income_day text,income_month text,income_year text,income_month_name text ,income_month_year text ,income_date_format text,income_pay_mode text, income_image BLOB)";

	public static final String DATABASE_TABLE_INCOME = "incomeTable";
	private static final String DATABASE_NAME = "incomeDatabase";
	/**
	 * SQLiteOpenHelper compares this version with the one stored in the file; onCreate runs only
	 * for a file that has no schema yet.
	 */
	private static final int DATABASE_VERSION = 1;

	private final Context mCtx;
	/**
	 * mIncomeDb and mIncomeDbHelper stay null until open() assigns them, so every other method
	 * needs open() to have run first.
	 */
	private SQLiteDatabase mIncomeDb;
	private DatabaseHelper mIncomeDbHelper;
	
    


	/**
	 * Only keeps the Context; no database work happens until open().
	 */
	public IncomeDb(Context ctx) {
		this.mCtx = ctx;

	}

	/*
	 * open database
	 */
	public IncomeDb open() throws SQLException {
		
		// Below API 9 the helper opens the bare name in the app's default database location.
		// Otherwise it gets a full path built from SdCardHelper.getDatabasePath(context), the file
		// separator and the name.
		if(Build.VERSION.SDK_INT<9){
            mIncomeDbHelper = new DatabaseHelper(mCtx);
        }
        else{
            mIncomeDbHelper = new DatabaseHelper(mCtx,true);    
        }
		// The first getWritableDatabase call creates the file and runs onCreate, so the table
		// exists before any insert or query. Returning this allows chaining, as in new
		// IncomeDb(ctx).open().
		mIncomeDb = mIncomeDbHelper.getWritableDatabase();
		return this;
	}

	/*
	 * close database
	 */
	public void close() {
		// Closing the helper also closes mIncomeDb and the handle returned by getSQLiteDatabase().
		// Calling this before open() throws NullPointerException because the helper is only
		// created there.
		mIncomeDbHelper.close();
	}

	/**
	 * Create a new Item
	 */
	public Long createIncome(String description, String cost, String date,
			String category, String day, String month, String year,
			String monthname, String month_year,String date_format,String pay_mode,byte[] image) {
		// Sets every column except _id from the parameters. insert returns the new row id, or -1
		// if the insert fails, and the result is autoboxed into a Long.
		ContentValues initialValues = new ContentValues();
		initialValues.put(INCOME_DESCRIPTION, description);
		initialValues.put(INCOME_COST, cost);
		initialValues.put(INCOME_DATE, date);
		initialValues.put(INCOME_CATEGORY, category);
		initialValues.put(INCOME_DAY, day);
		initialValues.put(INCOME_MONTH, month);
		initialValues.put(INCOME_YEAR, year);
		initialValues.put(INCOME_MONTH_NAME, monthname);
		initialValues.put(INCOME_MONTH_YEAR, month_year);
		initialValues.put(INCOME_DATEFORMAT, date_format);
		initialValues.put(INCOME_PAY_MODE, pay_mode);
		initialValues.put(INCOME_IMAGE, image);
		return mIncomeDb.insert(DATABASE_TABLE_INCOME, null, initialValues);
	}

	/**
	 * Return a Cursor over the list of all items in the database
	 ***/
	public Cursor fetchForAll() throws SQLException {

		Cursor mCursor = mIncomeDb.query(true, DATABASE_TABLE_INCOME,
				new String[] { INCOME_ROWID, INCOME_DESCRIPTION, INCOME_COST,
						INCOME_DATE, INCOME_CATEGORY,INCOME_DAY,INCOME_MONTH,
						INCOME_YEAR,INCOME_MONTH_NAME,INCOME_MONTH_YEAR,
						INCOME_DATEFORMAT,INCOME_PAY_MODE,INCOME_IMAGE }, null, null, null,
				null, null, null);
		// moveToFirst puts the cursor on the first row so callers can read it at once. On an empty
		// result it returns false and getCount() is 0, so check the count before reading.
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		return mCursor;
		

	}
	

	
	
	
	public Cursor fetchAllDate() throws SQLException {

		// Returns one row per distinct stored income_date in ascending order, however many incomes
		// share that date.
		Cursor mCursor = mIncomeDb.rawQuery("select distinct " + INCOME_DATE + " from " + DATABASE_TABLE_INCOME + " order by " + INCOME_DATE, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}
	

	
	public Cursor fetchAllMonth(int year) throws SQLException {

		// The int year is concatenated inside quotes, so fetchAllMonth(2024) builds "... where
		// income_year = '2024' order by income_month asc" and compares against the text year
		// column.
		Cursor mCursor = mIncomeDb.rawQuery("select distinct " + INCOME_MONTH + " from " + DATABASE_TABLE_INCOME + " where " + INCOME_YEAR + " = '"+year+"' order by " + INCOME_MONTH + " asc", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	
	
	public Cursor fetchAllCatagory() throws SQLException {

		// Returns the distinct category values in sorted order, one row each.
		Cursor mCursor = mIncomeDb.rawQuery("select distinct " + INCOME_CATEGORY + " from " + DATABASE_TABLE_INCOME + " order by " + INCOME_CATEGORY, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}
	public Cursor fetchAllPaymentMode() throws SQLException {

		// Returns the distinct payment mode values in sorted order, one row each.
		Cursor mCursor = mIncomeDb.rawQuery("select distinct " +  INCOME_PAY_MODE + " from " + DATABASE_TABLE_INCOME + " order by " +  INCOME_PAY_MODE, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}
	public Cursor fetchAllincome() {

		// Unlike most fetch methods, this returns the cursor before its first row, so the caller
		// must move it before reading. Its column order differs from fetchForAll, so read columns
		// by name.
		return mIncomeDb.query(DATABASE_TABLE_INCOME, new String[] {INCOME_ROWID,
				INCOME_DESCRIPTION, INCOME_CATEGORY, INCOME_COST, INCOME_DATE,INCOME_DATEFORMAT,INCOME_PAY_MODE }, null, null, null, null,
				null);

	}

	public Cursor fetchDateItem(String fetchDate) {

		// Requires an exact match on income_date with the value bound as a parameter; select *
		// returns every column in table order.
		Cursor mCursor = mIncomeDb.rawQuery("select * from " + DATABASE_TABLE_INCOME + " where " + INCOME_DATE + "=?", new String[] { String.valueOf(fetchDate) });
		if (mCursor != null) {
			mCursor.moveToFirst();

		}
		return mCursor;

	}
	
	public Cursor fetchMonthItem(String fetchMonth,int year) {

		// Both values are bound as strings. For example, fetchMonthItem("3", 2024) matches
		// income_month = '3' and income_year = '2024', with the newest income_date first.
		Cursor mCursor = mIncomeDb.rawQuery("select * from " + DATABASE_TABLE_INCOME + " where " + INCOME_MONTH + " = ? and "+INCOME_YEAR+" = ?" + " order by "+INCOME_DATE+" desc", new String[] { String.valueOf(fetchMonth), String.valueOf(year) });
		if (mCursor != null) {
			mCursor.moveToFirst();

		}
		return mCursor;

	}
	public Cursor fetchDistinctDateInMonth(String fetchMonthyear) {

		// The argument is wrapped in % wildcards, so it matches anywhere inside income_month_year.
		// For example, "ab" becomes "%ab%" and also matches "xaby".
		Cursor mCursor = mIncomeDb.rawQuery("select distinct "+INCOME_DATE+" from "+DATABASE_TABLE_INCOME+" where "+INCOME_MONTH_YEAR+" like ?", new String[] { "%"+fetchMonthyear+"%" });
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}
	public Cursor fetchAllYear() throws SQLException {

		// Returns the distinct years in ascending order of the stored text.
		Cursor mCursor = mIncomeDb.rawQuery("select distinct " + INCOME_YEAR + " from " + DATABASE_TABLE_INCOME + " order by " + INCOME_YEAR + " asc", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}
	
	//search by category
	public Cursor searchByCategory(String selectedCatagory) throws SQLException {
		
			 
			 // Only these six columns come back, so day, month, image and format fields cannot be
			 // read from this cursor.
			 String[] projection = {
					    INCOME_ROWID,
					    
					   INCOME_CATEGORY,
					   INCOME_DATE,
					   INCOME_DESCRIPTION,
					   INCOME_PAY_MODE,
					   INCOME_COST 
					   };
		
		// Filter results WHERE selected category
		String selection = INCOME_CATEGORY + " = ?";
		String[] selectionArgs = { selectedCatagory };

		// How you want the results sorted in the resulting Cursor
		String sortOrder = INCOME_DATE + " DESC";
		// The cursor is returned unmoved, before its first row. Rows of the chosen category come
		// newest income_date first.
		Cursor mCursor = mIncomeDb.query(
			    DATABASE_TABLE_INCOME,   // The table to query
			    projection,             // The columns to return
			    selection,              // The columns for the WHERE clause
			    selectionArgs,          // The values for the WHERE clause
			    null,                   // don't group the rows
			    null,                   // don't filter by row groups
			    sortOrder               // The sort order
			    );
		
		
		return mCursor;
	}
	
	//search by payment mode
		public Cursor searchByPayMode(String selectedPayMode) throws SQLException {
			
				 
				 // Uses the same six columns as searchByCategory, so callers can read both cursors
				 // the same way.
				 String[] projection = {
						    INCOME_ROWID,
						    
						   INCOME_CATEGORY,
						   INCOME_DATE,
						   INCOME_DESCRIPTION,
						   INCOME_PAY_MODE,
						   INCOME_COST 
						   };
			
			// Filter results WHERE selected payment mode
			String selection = INCOME_PAY_MODE + " = ?";
			String[] selectionArgs = { selectedPayMode };

			// How you want the results sorted in the resulting Cursor
			String sortOrder = INCOME_DATE + " DESC";
			// Filters on an exact payment mode match and returns the cursor unmoved, newest
			// income_date first.
			Cursor mCursor = mIncomeDb.query(
				    DATABASE_TABLE_INCOME,   // The table to query
				    projection,             // The columns to return
				    selection,              // The columns for the WHERE clause
				    selectionArgs,          // The values for the WHERE clause
				    null,                   // don't group the rows
				    null,                   // don't filter by row groups
				    sortOrder               // The sort order
				    );
			
			
			return mCursor;
		}

	// fetch data to edit 
	public Cursor fetchData(String rowId) throws SQLException {

		// Looks up one row by _id for editing. String.valueOf on a null rowId binds the text
		// "null", which matches no row and gives an empty cursor.
		Cursor mCursor = mIncomeDb.query(true, DATABASE_TABLE_INCOME,
				new String[] { INCOME_ROWID, INCOME_CATEGORY, INCOME_DATE,
						INCOME_DESCRIPTION, INCOME_COST, INCOME_DAY,
						INCOME_MONTH_YEAR, INCOME_MONTH_NAME, INCOME_YEAR, INCOME_MONTH,INCOME_DATEFORMAT,INCOME_PAY_MODE,INCOME_IMAGE }, INCOME_ROWID
						+ "=?", new String[] { String.valueOf(rowId) }, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}

	public Cursor fetchCustom(String first, String last) throws SQLException {
		// Both bounds are inclusive and bound as parameters, and results run from the latest
		// income_date down. Only day, month name and year come back, one row per matching record,
		// so a date with several incomes repeats.
		final String ORDER = INCOME_DATE + " desc";
		Cursor mCursor = mIncomeDb.query(DATABASE_TABLE_INCOME,
				new String [] {
						INCOME_DAY,
						INCOME_MONTH_NAME,
						INCOME_YEAR
						},
				INCOME_DATE+ ">=" +"?" + " AND "+INCOME_DATE + "<=?",
				new String [] {
						first,
						last
						}, null, null,
				ORDER);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

		
	}
	
	public Cursor CustomData(String day, String month, String year, String category,String paymentMode) throws SQLException {

		// All five values must match exactly. Only income_cost is returned, one row per matching
		// record, so the caller gets each cost separately rather than a sum.
		Cursor mCursor = mIncomeDb.query(DATABASE_TABLE_INCOME,
				new String [] {
						INCOME_COST
						}, 
						INCOME_DAY + " = ? and " + INCOME_MONTH_NAME + "=? and " + INCOME_YEAR + "=? and "+ INCOME_CATEGORY +"=? and "+INCOME_PAY_MODE+"=? "
						, new String[] {
													                day,
													                month,
													                year,
													                category,
													                paymentMode
													            }, 
													                
						null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}
	

	public Cursor fetchMonthDatePrice(String year, String category, String month) throws SQLException {

		// The bind order is category, year, month, while the parameter order is year, category,
		// month, so callers pass the year first. Results are ordered by income_month.
		Cursor mCursor = mIncomeDb.query(DATABASE_TABLE_INCOME,
				new String [] {
						INCOME_DAY,
						INCOME_MONTH_NAME,
						INCOME_COST
						}, 
						INCOME_CATEGORY + " = ? and "+ INCOME_YEAR +"=? and "+INCOME_MONTH_NAME+"=? "
						, new String[] {
													                category,
													                year,
													                month
													            }, 
													                
						null, null, INCOME_MONTH);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}

	// update data

	public boolean updateData(long rowId, String description, String date,
			String cost, String category, String day, String month,
			String year, String monthname, String monthYear,String pay_mode,byte[] image) {
		// Writes the same columns as createIncome except income_date_format, which keeps its
		// stored value. Here date comes before cost in the parameter list, unlike createIncome.
		ContentValues initialValues = new ContentValues();
		initialValues.put(INCOME_DESCRIPTION, description);
		initialValues.put(INCOME_DATE, date);
		initialValues.put(INCOME_COST, cost);
		initialValues.put(INCOME_CATEGORY, category);
		initialValues.put(INCOME_DAY, day);
		initialValues.put(INCOME_MONTH, month);
		initialValues.put(INCOME_YEAR, year);
		initialValues.put(INCOME_MONTH_NAME, monthname);
		initialValues.put(INCOME_MONTH_YEAR, monthYear);
		initialValues.put(INCOME_PAY_MODE, pay_mode);
		initialValues.put(INCOME_IMAGE, image);
		

		// rowId is a long, so concatenation gives a numeric clause such as _id=42. The result is
		// true only if at least one row changed, so an unknown id gives false.
		return mIncomeDb.update(DATABASE_TABLE_INCOME, initialValues, INCOME_ROWID
				+ "=" + rowId, null) > 0;
	}

	// delete data
	public boolean deleteData(long rowId) {

		// Returns true when the row with that _id existed and was removed.
		return mIncomeDb.delete(DATABASE_TABLE_INCOME, INCOME_ROWID + "=" + rowId, null) > 0;
	}
	public boolean deleteAllData() {

		// A null where clause removes every row in the table.
		return mIncomeDb.delete(DATABASE_TABLE_INCOME, null, null)>0;
	}

	public SQLiteDatabase getSQLiteDatabase() {
		// Exposes the shared handle for queries this class does not cover; it is null before
		// open() and unusable after close().
		return mIncomeDb;

	}

	public void updateCategory(long row_id, String category) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(INCOME_CATEGORY, category);
		// Changes only income_category of one row. The affected-row count is discarded, so a
		// missing row gives no signal.
		mIncomeDb.update(DATABASE_TABLE_INCOME, initialValues, INCOME_ROWID
				+ "=" + row_id, null);
		
	}
	public void updatePaymentMode(long row_id, String pay_mode) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(INCOME_PAY_MODE, pay_mode);
		// Changes only income_pay_mode of one row, with the same unchecked result as
		// updateCategory.
		mIncomeDb.update(DATABASE_TABLE_INCOME, initialValues, INCOME_ROWID
				+ "=" + row_id, null);
		
	}
	
	/**
	 * Owns the file behind mIncomeDb; open() chooses which constructor to use based on the API
	 * level.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);

		}
		DatabaseHelper(Context context,boolean isPrimaryStorage) {
		      // Passes a full path instead of a bare name, so the file lives at
		      // SdCardHelper.getDatabasePath(context) joined with incomeDatabase.
		      super(context,SdCardHelper.getDatabasePath(context)+File.separator+DATABASE_NAME,null, DATABASE_VERSION);     
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Creates incomeTable with _id plus the twelve data columns that createIncome fills.
			db.execSQL(DATABASE_CREATE_INCOME);

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


		}

	}

}
