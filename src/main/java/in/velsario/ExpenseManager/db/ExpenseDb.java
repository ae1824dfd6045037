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

/**
 * Wraps one SQLite database holding an expense table and a one-row settings table; open() must be
 * called before any query, or mExpenseDb is still null.
 */
public class ExpenseDb {

	public static final String DATE_FORMAT = "date_format";
	public static final String EXPENSE_ROWID = "_id";
	public static final String EXPENSE_DESCRIPTION = "expense_description";
	public static final String EXPENSE_COST = "expense_cost";
	public static final String EXPENSE_DATE = "expense_date";
	public static final String EXPENSE_CATEGORY = "expense_category";
	public static final String EXPENSE_PAY_MODE = "expense_pay_mode";
	public static final String EXPENSE_CURRENCY = "expense_currency";
	public static final String EXPENSE_DATEFORMAT = "expense_date_format";
	public static final String EXPENSE_DAY = "expense_day";
	public static final String EXPENSE_MONTH_NAME = "expense_month_name";
	public static final String EXPENSE_MONTH_YEAR = "expense_month_year";
	public static final String EXPENSE_MONTH = "expense_month";
	public static final String EXPENSE_YEAR = "expense_year";
	public static final String EXPENSE_IMAGE = "expense_image";

	private DatabaseHelper mExpenseDbHelper;
	private SQLiteDatabase mExpenseDb;
	private static final String INSERT_SETTINGS="Insert Into expenseSettingsTable"
			+ " (expense_currency, date_format)"
			+ " Values ('$', 'MM-dd-yyyy')";

	/**
	 * Cost, day, month and year are stored as text, so sorting and comparing on them is by string
	 * order, not by number; for example "10" sorts before "9".
	 */
	private static final String DATABASE_CREATE_EXPENSE = "create table "
			+ "expenseTable"
			+ " (_id integer primary key autoincrement,"
			+ "expense_description text,"
			+ "expense_cost text,"
			+ "expense_date date,"
			+ "expense_category text,"
			+ "expense_day text,"
			+ "expense_month text,"
			+ "expense_year text,"
			+ "expense_month_name text ,"
			+ "expense_month_year text ,"
			+ "expense_date_format text,"
			+ "expense_pay_mode text, expense_image BLOB)";

	/**
	 * The column order here must match the values listed in INSERT_SETTINGS.
	 */
	private static final String DATABASE_CREATE_SETTINGS = "create table "
			+ "expenseSettingsTable"
			+ " (_id integer primary key autoincrement,"
			+ "expense_currency varchar,"
			+ "date_format text)";

	public static final String DATABASE_TABLE_EXPENSE = "expenseTable";
	private static final String DATABASE_TABLE_SETTINGS = "expenseSettingsTable";
	private static final String DATABASE_NAME = "expense_database";
	private static final int DATABASE_VERSION = 1;
	private final Context mCtx;

	public ExpenseDb(final Context ctx) {
		mCtx = ctx;
	}

	/**
	 * Open the expense database. If it cannot be opened, try to create a new
	 * instance of the database. If it cannot be created, throw an exception to
	 * signal the failure
	 *
	 * @return this (self reference, allowing this to be chained in an
	 *         initialization call)
	 * @throws SQLException
	 *             if the database could be neither opened or created
	 */
	public ExpenseDb open() throws SQLException {

		// Below Gingerbread the helper uses the plain name, so the file lives in the app's default
		// database folder; from Gingerbread on it lives under the path from SdCardHelper, and the
		// two locations hold separate data.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			mExpenseDbHelper = new DatabaseHelper(mCtx);
		} else {
			// Keep the database file under the SD card database path.
			mExpenseDbHelper = new DatabaseHelper(mCtx, true);
		}

		// Creates the tables and the settings row on first use through onCreate; throws if the
		// file cannot be opened or created.
		mExpenseDb = mExpenseDbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Close the database
	 */

	public void close() {
		// Closing the helper closes the database from open(); call open() again before further
		// queries.
		mExpenseDbHelper.close();
	}

	/**
	 * Fetch the Settings information from the settings table.
	 *
	 * @param rowId
	 * @return Cursor (Settings information)
	 * @throws SQLException
	 *
	 */

	public Cursor fetchSettingsData(final long rowId) throws SQLException {
		// Distinct query on the row id returns at most one row; the cursor is moved to its first
		// row, so it can be read at once when the row exists.
		Cursor mCursor = mExpenseDb.query(true, DATABASE_TABLE_SETTINGS,
				new String[] { EXPENSE_ROWID, EXPENSE_CURRENCY, DATE_FORMAT },
				EXPENSE_ROWID + "=" + rowId, null,
				null, null, null, null);
		// The returned cursor is already on its first row; when nothing matched, moveToFirst
		// leaves it with no current row.
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Updates the updated expense settings information. Updates the date date
	 * format as per the changed value.
	 *
	 * @param rowId
	 * @param ccurency
	 * @param dateFormate
	 * @return
	 */
	public boolean updateSettings(final long rowId, final String ccurency,
			final String dateFormate) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(EXPENSE_CURRENCY, ccurency);
		initialValues.put(DATE_FORMAT, dateFormate);

		// Returns false when no settings row has the given id.
		return mExpenseDb.update(DATABASE_TABLE_SETTINGS,
				initialValues, EXPENSE_ROWID + "=" + rowId, null) > 0;

	}

	/**
	 * Create the new expense. If the new expense is successfully created, a new row is returned.
	 *
	 * @param descript
	 * @param costt
	 * @param fulldate
	 * @param category
	 * @param day
	 * @param month
	 * @param year
	 * @param monthname
	 * @param monthYear
	 * @param dateFormat
	 * @param paymentMode
	 * @return
	 */
	public Long createExpense(final String descript, final String costt,
			final String fulldate, final String category, final String day,
			final String month, final String year, final String monthname, final String monthYear,
			final String dateFormat, final String paymentMode,
			final byte[] image) {

		ContentValues initialValues = new ContentValues();
		initialValues.put(EXPENSE_DESCRIPTION, descript);
		initialValues.put(EXPENSE_COST, costt);
		initialValues.put(EXPENSE_DATE, fulldate);
		initialValues.put(EXPENSE_CATEGORY, category);
		initialValues.put(EXPENSE_DAY, day);
		initialValues.put(EXPENSE_MONTH, month);
		initialValues.put(EXPENSE_YEAR, year);
		initialValues.put(EXPENSE_MONTH_NAME, monthname);
		initialValues.put(EXPENSE_MONTH_YEAR, monthYear);
		initialValues.put(EXPENSE_DATEFORMAT, dateFormat);
		initialValues.put(EXPENSE_PAY_MODE, paymentMode);
		initialValues.put(EXPENSE_IMAGE, image);

		// Returns the new row id, or -1 if the insert failed.
		return mExpenseDb.insert(DATABASE_TABLE_EXPENSE, null,
				initialValues);
	}

	/**
	 * Arguments are passed as year, category, month name, but the selection expects category,
	 * year, month name, so selectionArgs is reordered to match the placeholders.
	 */
	public Cursor fetchMonthDatePrice(final String ye, final String tem, final String mo)
			throws SQLException {

		String tablename = DATABASE_TABLE_EXPENSE;
		String[] columns = new String[] { EXPENSE_DAY, EXPENSE_MONTH_NAME,
				EXPENSE_COST };
		String selection = EXPENSE_CATEGORY + " = ? and " + EXPENSE_YEAR + "=? and "
				+ EXPENSE_MONTH_NAME + "=? ";
		String[] selectionArgs = { tem, ye, mo };
		String groupBy = null;
		String having = null;
		// Sorts on the month column, which is text, so months are compared as strings.
		String orderby = EXPENSE_MONTH;

		Cursor mCursor = mExpenseDb.query(tablename, columns, selection,
				selectionArgs, groupBy, having, orderby);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor fetchForAll() throws SQLException {
		Cursor mCursor = mExpenseDb.query(true, DATABASE_TABLE_EXPENSE,
				new String[] { EXPENSE_ROWID, EXPENSE_DESCRIPTION,
						EXPENSE_COST,EXPENSE_DATE, EXPENSE_CATEGORY, EXPENSE_DAY,
						EXPENSE_MONTH, EXPENSE_YEAR, EXPENSE_MONTH_NAME,
						EXPENSE_MONTH_YEAR, EXPENSE_DATEFORMAT, 
						EXPENSE_PAY_MODE, EXPENSE_IMAGE }, null, null,
						null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor fetchAllDate() throws SQLException {

		String qry = "select distinct expense_date from expenseTable order by expense_date";
		Cursor mCursor = mExpenseDb.rawQuery(qry, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	/**
	 * The year is an int, so the quoted value compared against the text year column is its decimal
	 * digits.
	 */
	public Cursor fetchAllMonth(final int ye) throws SQLException {

		String qry = "select distinct expense_month from expenseTable where expense_year = '" + ye
				+ "' order by expense_month asc";
		Cursor mCursor = mExpenseDb.rawQuery(qry, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	public Cursor fetchAllYear() throws SQLException {

		String qry = "select distinct expense_year from expenseTable order by expense_year asc";
		Cursor mCursor = mExpenseDb.rawQuery(qry, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	public Cursor fetchAllCatagory() throws SQLException {

		String qry = "select distinct expense_category from expenseTable order by expense_category";
		Cursor mCursor = mExpenseDb.rawQuery(qry, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	public Cursor fetchAllPaymentMode() throws SQLException {

		String qry = "select distinct expense_pay_mode from expenseTable order by expense_pay_mode";
		Cursor mCursor = mExpenseDb.rawQuery(qry, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	/**
	 * Return a Cursor over the list of all expenses in the database
	 *
	 * @return Cursor over all the expense details
	 */
	public Cursor fetchAllexpense() {

		String tablename = DATABASE_TABLE_EXPENSE;

		String[] columns = new String[] { EXPENSE_ROWID, EXPENSE_DESCRIPTION,
				EXPENSE_CATEGORY, EXPENSE_COST, EXPENSE_DATE,EXPENSE_DATEFORMAT,
				EXPENSE_PAY_MODE };
		String selection = null;
		String[] selectionArgs = null;
		String groupBy = null;
		String having = null;
		String orderby = null;

		Cursor mCursor = mExpenseDb.query(tablename, columns, selection,
				selectionArgs, groupBy, having, orderby);

		// Unlike most fetch methods here, this cursor is not moved to its first row, so callers
		// must move it before reading.
		return mCursor;
	}

	/**
	 * Return a Cursor over all expenses on the given date
	 *
	 * @return Cursor over the matching expenses
	 */
	public Cursor fetchDateItem(final String gettValue) {

		String qry = "select * from expenseTable where expense_date=?";
		Cursor mCursor = mExpenseDb.rawQuery(qry, new String[] { String.valueOf(gettValue) });
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	/**
	 * The year is turned into text before binding, to match the text year column; for example 2020
	 * is bound as "2020".
	 */
	public Cursor fetchMonthItem(final String fetchMonth, final int year) {

		String tablename = DATABASE_TABLE_EXPENSE;

		String[] columns = new String[] { EXPENSE_ROWID, EXPENSE_CATEGORY,
				EXPENSE_DATE, EXPENSE_DESCRIPTION, EXPENSE_PAY_MODE,
				EXPENSE_COST };

		String selection = EXPENSE_MONTH + " = ? and " + EXPENSE_YEAR + " = ?";
		String[] selectionArgs = { fetchMonth + "", year + "" };
		String groupBy = null;
		String having = null;
		String orderby = EXPENSE_DATE + " DESC";

		Cursor mCursor = mExpenseDb.query(tablename, columns, selection,
				selectionArgs, groupBy, having, orderby);
		// Not moved to its first row; callers must move it before reading.
		return mCursor;
	}

	/**
	 * Compares dates as text, so the range is only right when the stored dates and both bounds use
	 * the same format and that format sorts in date order.
	 */
	public Cursor fetchCustom(final String customStartDate, final String customEndDate)
			throws SQLException {

		String tablename = DATABASE_TABLE_EXPENSE;
		String[] columns = new String[] { EXPENSE_DAY, EXPENSE_MONTH_NAME,
				EXPENSE_YEAR };
		String selection = EXPENSE_DATE + ">=?" + " AND " + EXPENSE_DATE + "<=?";
		String[] selectionArgs = { customStartDate, customEndDate };
		String groupBy = null;
		String having = null;
		String orderby = EXPENSE_DATE + " desc";

		Cursor mCursor = mExpenseDb.query(tablename, columns, selection,
				selectionArgs, groupBy, having, orderby);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	/**
	 * Wraps the argument in % wildcards, so any month_year value that contains it matches, not
	 * only an exact match.
	 */
	public Cursor fetchDistinctDateInMonth(final String monthyear) {

		String qery = "select distinct expense_date from expenseTable where expense_month_year like ?";
		// A % or _ inside monthyear also acts as a wildcard.
		Cursor mCursor = mExpenseDb.rawQuery(qery, new String[] { "%" + monthyear + "%" });
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	/**
	 * Return a Cursor over the expenses in the given category, newest first
	 *
	 * @param category
	 *            category to search for
	 * @return Cursor over the matching expenses
	 * @throws SQLException
	 */

	public Cursor searchByCategory(final String category) throws SQLException {

		String tablename = DATABASE_TABLE_EXPENSE;

		String[] columns = new String[] { EXPENSE_ROWID, EXPENSE_CATEGORY,
				EXPENSE_DATE, EXPENSE_DESCRIPTION, EXPENSE_PAY_MODE,
				EXPENSE_COST };

		String selection = EXPENSE_CATEGORY + " = ?";
		String[] selectionArgs = { category };
		String groupBy = null;
		String having = null;
		String orderby = EXPENSE_DATE + " DESC";

		Cursor mCursor = mExpenseDb.query(tablename, columns, selection,
				selectionArgs, groupBy, having, orderby);
		// Not moved to its first row; callers must move it before reading.
		return mCursor;

	}

	public Cursor searchByPayMode(final String payMode) throws SQLException {

		String tablename = DATABASE_TABLE_EXPENSE;

		String[] columns = new String[] { EXPENSE_ROWID, EXPENSE_CATEGORY,
				EXPENSE_DATE, EXPENSE_DESCRIPTION, EXPENSE_PAY_MODE,
				EXPENSE_COST };

		String selection = EXPENSE_PAY_MODE + " = ?";
		String[] selectionArgs = { payMode };
		String groupBy = null;
		String having = null;
		String orderby = EXPENSE_DATE + " DESC";

		Cursor mCursor = mExpenseDb.query(tablename, columns, selection,
				selectionArgs, groupBy, having, orderby);
		return mCursor;

	}

	public Cursor fetchData(final String rowId) throws SQLException {

		Cursor mCursor = mExpenseDb.query(true, DATABASE_TABLE_EXPENSE,
				new String[] { EXPENSE_ROWID, EXPENSE_CATEGORY, EXPENSE_DATE,
						EXPENSE_DESCRIPTION, EXPENSE_COST, EXPENSE_DAY,
						EXPENSE_MONTH_YEAR, EXPENSE_MONTH_NAME,
						EXPENSE_YEAR, EXPENSE_MONTH, EXPENSE_DATEFORMAT,
						EXPENSE_PAY_MODE, EXPENSE_IMAGE }, EXPENSE_ROWID + "=?",
								new String[] { String.valueOf(rowId) }, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	/**
	 * Returns only cost for rows matching all five values exactly; the month is compared against
	 * the month name column, not the month number.
	 */
	public Cursor CustomData(final String day, final String month, final String year,
			final String category, final String mode) throws SQLException {

		String tablenamn = DATABASE_TABLE_EXPENSE;
		String[] columns = new String[] { EXPENSE_COST };
		String selection = EXPENSE_DAY + " = ? and " + EXPENSE_MONTH_NAME + "=? and "
				+ EXPENSE_YEAR + "=? and " + EXPENSE_CATEGORY + "=? and "
				+ EXPENSE_PAY_MODE + "=? ";
		String[] selectionArgs = { day, month, year, category, mode };
		String groupBy = null;
		String having = null;
		String orderby = null;

		Cursor mCursor = mExpenseDb.query(tablenamn, columns, selection,
				selectionArgs, groupBy, having, orderby);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	/**
	 * Update the Expense using the details provided. The expense to be updated
	 * is specified using the rowId, and it is altered to use the given values.
	 *
	 * @param rowId
	 *            id of expense to update
	 * @param descript
	 *            expense description
	 * @param costt
	 *            expense cost
	 * @param dateValue
	 * @param category
	 * @param day
	 * @param month
	 * @param year
	 * @param monthname
	 * @param monthYear
	 * @param pay_mode
	 * @param img
	 * @return true if the expense was successfully updated, false otherwise
	 */
	public boolean updateData(final long rowId, final String descript,
			final String dateValue, final String costt, final String category, final String day,
			final String month, final String year, final String monthname, final String monthYear,
			final String pay_mode, final byte[] img) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(EXPENSE_DESCRIPTION, descript);
		initialValues.put(EXPENSE_DATE, dateValue);
		initialValues.put(EXPENSE_COST, costt);
		initialValues.put(EXPENSE_CATEGORY, category);
		initialValues.put(EXPENSE_DAY, day);
		initialValues.put(EXPENSE_MONTH, month);
		initialValues.put(EXPENSE_YEAR, year);
		initialValues.put(EXPENSE_MONTH_NAME, monthname);
		initialValues.put(EXPENSE_MONTH_YEAR, monthYear);
		initialValues.put(EXPENSE_PAY_MODE, pay_mode);
		initialValues.put(EXPENSE_IMAGE, img);

		// The date format column is not in these values, so an update keeps the format stored when
		// the expense was created.
		return mExpenseDb.update(DATABASE_TABLE_EXPENSE,
				initialValues, EXPENSE_ROWID + "=" + rowId, null) > 0;
	}

	/**
	 * Deleting the existing expense based on the row id.
	 *
	 * @param rowId
	 *            id of expense to delete
	 * @return true if deleted, false otherwise
	 */
	public boolean deleteData(final long rowId) {

		return mExpenseDb.delete(DATABASE_TABLE_EXPENSE, EXPENSE_ROWID
				+ "=" + rowId, null) > 0;
	}

	/**
	 * Delete all expenses.
	 *
	 * @return true if any expense was deleted, false otherwise
	 */

	public boolean deleteAllData() {
		// Clears only expenses; the settings row stays.
		return mExpenseDb.delete(DATABASE_TABLE_EXPENSE, null, null) > 0;
	}

	/**
	 * Gives direct access to the open database; it is null until open() has been called and should
	 * not be used after close().
	 */
	public SQLiteDatabase getSQLiteDatabase() {
		return mExpenseDb;
	}

	/**
	 * Updates the category of the given expense.
	 *
	 * @param rowId
	 * @param category
	 */
	public void updateCategory(final long rowId, final String category) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(EXPENSE_CATEGORY, category);

		// The number of rows changed is dropped, so a missing row id goes unnoticed.
		mExpenseDb.update(DATABASE_TABLE_EXPENSE,
				initialValues, EXPENSE_ROWID + "=" + rowId, null);

	}

	/**
	 * Updates the payment mode received.
	 *
	 * @param rowId
	 * @param pamode
	 */

	public void updatePaymentMode(final long rowId, final String pamode) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(EXPENSE_PAY_MODE, pamode);

		mExpenseDb.update(DATABASE_TABLE_EXPENSE,
				initialValues, EXPENSE_ROWID + "=" + rowId, null);

	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(final Context context) {
			super(context, DATABASE_NAME, null,
					DATABASE_VERSION);
		}

		/**
		 * The flag is not read; it only gives this constructor a different signature. A path with
		 * a separator is treated by SQLiteOpenHelper as a full file path instead of a name under
		 * the app's own database folder.
		 */
		DatabaseHelper(final Context context, final boolean onSdCard) {
			super(context, SdCardHelper.getDatabasePath(context)
					+ File.separator + DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(final SQLiteDatabase db) {
			// Runs only when the database file does not exist yet, so changing a CREATE string
			// here has no effect on installs that already have the file.
			db.execSQL(DATABASE_CREATE_SETTINGS);
			db.execSQL(DATABASE_CREATE_EXPENSE);
			// Seeds the settings table with a single row so fetchSettingsData and updateSettings
			// have a row to read and change; since the table is empty at this point, the
			// autoincrement key gives that row _id 1.
			db.execSQL(INSERT_SETTINGS);
		}

		/**
		 * DATABASE_VERSION is 1 and this method does nothing, so raising the version without
		 * adding steps here leaves existing tables in their old shape.
		 */
		@Override
		public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		}
	}

}
