/*
 * Stores expense categories in a SQLite table, where each row holds a name, an image file name and
 * an integer default flag. A private SQLiteOpenHelper creates the table and seeds thirteen
 * categories when the database is first created, and it drops and reseeds the table on any version
 * change. Callers must call open() before any other method, because open() obtains the writable
 * database kept in mExpenseDb, and should call close() when done. Each fetch method returns a
 * cursor already moved to its first row, and restoreDatabase() empties the table and reseeds it
 * through insert().
 */
package in.velsario.ExpenseManager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NewExpenseDbAdapter {

	public static final String EXPENSE_ROWID = "_id";
	public static final String EXPENSE_CATEGORY = "expense_category";
	public static final String EXPENCE_IMAGE_NAME = "expense_imagename";

	/**
	 * Flag column that the queries match against the value 1; every insert made by this class
	 * writes 1 to it.
	 */
	public static final String CATEGORY_DEFAULT = "expence_default";

	private static final String DATABASE_TABLE_CATEGORY = "expenseCategoryTable";

	/**
	 * The key is named _id, which Android's CursorAdapter requires. AUTOINCREMENT stops SQLite
	 * from reusing ids of deleted rows.
	 */
	private static final String DATABASE_CREATE_CATEGORY = "create table "
			+ DATABASE_TABLE_CATEGORY + "(" + EXPENSE_ROWID
			+ " integer primary key autoincrement," + EXPENSE_CATEGORY
			+ " varchar," + EXPENCE_IMAGE_NAME + " varchar,"
			+ CATEGORY_DEFAULT + " integer)";

	private static final String DATABASE_NAME = "expenseCatogoryDatabase";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which discards
	 * every row, including categories added through createCategory.
	 */
	private static final int DATABASE_VERSION = 45;

	private DatabaseHelper mExpenseDbHelper;
	private SQLiteDatabase mExpenseDb;
	private final Context mCtx;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE_CATEGORY);
			// These seed statements spell out the table and column names as literals, so they must
			// stay in step with the constants above.
			db.execSQL("Insert Into expenseCategoryTable (expense_category,expense_imagename,expence_default) Values('Entertainment','entertainment.png',1)");
			db.execSQL("Insert Into expenseCategoryTable (expense_category,expense_imagename,expence_default) Values('Medical','medical.png',1)");
			db.execSQL("Insert Into expenseCategoryTable (expense_category,expense_imagename,expence_default) Values('Food','food.png',1)");
			db.execSQL("Insert Into expenseCategoryTable (expense_category,expense_imagename,expence_default) Values('Travel','travel.png',1)");
			db.execSQL("Insert Into expenseCategoryTable (expense_category,expense_imagename,expence_default) Values('Groceries','groceries.png',1)");
			db.execSQL("Insert Into expenseCategoryTable (expense_category,expense_imagename,expence_default) Values('Books / Stationary','books_stationary.png',1)");
			db.execSQL("Insert Into expenseCategoryTable (expense_category,expense_imagename,expence_default) Values('Gifts','gifts.png',1)");
			db.execSQL("Insert Into expenseCategoryTable (expense_category,expense_imagename,expence_default) Values('Personal Care','personal_care.png',1)");
			db.execSQL("Insert Into expenseCategoryTable (expense_category,expense_imagename,expence_default) Values('Clothing','clothing.png',1)");
			db.execSQL("Insert Into expenseCategoryTable (expense_category,expense_imagename,expence_default) Values('Electronics','electronics.png',1)");
			db.execSQL("Insert Into expenseCategoryTable (expense_category,expense_imagename,expence_default) Values('Bill Payments','bill_payments.png',1)");
			db.execSQL("Insert Into expenseCategoryTable (expense_category,expense_imagename,expence_default) Values('Auto','auto.png',1)");
			db.execSQL("Insert Into expenseCategoryTable (expense_category,expense_imagename,expence_default) Values('Miscellaneous','miscillaneous.png',1)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			// No rows are migrated between versions, whatever oldVersion and newVersion are; the
			// table is rebuilt empty and reseeded by onCreate.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_CATEGORY);

			onCreate(db);
		}
	}

	public NewExpenseDbAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Throws SQLException if the database cannot be opened for writing. Returning this allows new
	 * NewExpenseDbAdapter(ctx).open() in a single expression.
	 */
	public NewExpenseDbAdapter open() throws SQLException {
		mExpenseDbHelper = new DatabaseHelper(mCtx);
		mExpenseDb = mExpenseDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		// Closing the helper also closes mExpenseDb, so open() must be called again before further
		// use.
		mExpenseDbHelper.close();
	}

	/**
	 * Returns the new row id, or -1 if SQLite rejects the insert. The flag is set to 1 so that
	 * fetchallCategory lists the new row.
	 */
	public long createCategory(String c_name, String i_name) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(EXPENSE_CATEGORY, c_name);
		initialValues.put(EXPENCE_IMAGE_NAME, i_name);
		initialValues.put(CATEGORY_DEFAULT, 1);

		return mExpenseDb.insert(DATABASE_TABLE_CATEGORY, null, initialValues);
	}

	public boolean deleteCategory(long rowId) {
		// The id is concatenated into the WHERE clause. The method returns false when no row has
		// that id.
		return mExpenseDb.delete(DATABASE_TABLE_CATEGORY, EXPENSE_ROWID + "="
				+ rowId, null) > 0;
	}

	/**
	 * Returns only rows whose flag is 1. On an empty result moveToFirst returns false and the
	 * cursor has no current row, so callers should check getCount first.
	 */
	public Cursor fetchallCategory() throws SQLException {

		Cursor mCursor = mExpenseDb.query(DATABASE_TABLE_CATEGORY, new String[] {
				EXPENSE_ROWID, EXPENSE_CATEGORY, EXPENCE_IMAGE_NAME, CATEGORY_DEFAULT },
				CATEGORY_DEFAULT + "=1", null, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	public Cursor fetchallCategories() throws SQLException {

		// Same columns as fetchallCategory, but with no selection, so every row is returned
		// whatever its flag.
		Cursor mCursor = mExpenseDb.query(DATABASE_TABLE_CATEGORY, new String[] {
				EXPENSE_ROWID, EXPENSE_CATEGORY, EXPENCE_IMAGE_NAME, CATEGORY_DEFAULT },
				null, null, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	public Cursor fetchCategory(long rowId) throws SQLException {

		// DISTINCT query on the primary key, so the cursor holds at most one row.
		Cursor mCursor = mExpenseDb.query(true, DATABASE_TABLE_CATEGORY,
				new String[] { EXPENSE_ROWID, EXPENSE_CATEGORY, EXPENCE_IMAGE_NAME,
						CATEGORY_DEFAULT }, EXPENSE_ROWID + "=" + rowId, null,
				null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	// this is used for personalized to restore the database
	public void restoreDatabase() {
		// A null WHERE clause deletes every row. Because of AUTOINCREMENT the reinserted seeds get
		// new ids: with thirteen seeds and one added category (id 14), the reseeded rows take ids
		// 15 to 27.
		mExpenseDb.delete(DATABASE_TABLE_CATEGORY, null, null);
		insert(mExpenseDb);
	}

	/**
	 * Writes the same thirteen rows as onCreate without clearing the table first, so calling it on
	 * a table that is not empty duplicates those names.
	 */
	public void insert(SQLiteDatabase db) {

		db.execSQL("Insert Into expenseCategoryTable (expense_category,expense_imagename,expence_default) Values('Entertainment','entertainment.png',1)");
		db.execSQL("Insert Into expenseCategoryTable (expense_category,expense_imagename,expence_default) Values('Medical','medical.png',1)");
		db.execSQL("Insert Into expenseCategoryTable (expense_category,expense_imagename,expence_default) Values('Food','food.png',1)");
		db.execSQL("Insert Into expenseCategoryTable (expense_category,expense_imagename,expence_default) Values('Travel','travel.png',1)");
		db.execSQL("Insert Into expenseCategoryTable (expense_category,expense_imagename,expence_default) Values('Groceries','groceries.png',1)");
		db.execSQL("Insert Into expenseCategoryTable (expense_category,expense_imagename,expence_default) Values('Books / Stationary','books_stationary.png',1)");
		db.execSQL("Insert Into expenseCategoryTable (expense_category,expense_imagename,expence_default) Values('Gifts','gifts.png',1)");
		db.execSQL("Insert Into expenseCategoryTable (expense_category,expense_imagename,expence_default) Values('Personal Care','personal_care.png',1)");
		db.execSQL("Insert Into expenseCategoryTable (expense_category,expense_imagename,expence_default) Values('Clothing','clothing.png',1)");
		db.execSQL("Insert Into expenseCategoryTable (expense_category,expense_imagename,expence_default) Values('Electronics','electronics.png',1)");
		db.execSQL("Insert Into expenseCategoryTable (expense_category,expense_imagename,expence_default) Values('Bill Payments','bill_payments.png',1)");
		db.execSQL("Insert Into expenseCategoryTable (expense_category,expense_imagename,expence_default) Values('Auto','auto.png',1)");
		db.execSQL("Insert Into expenseCategoryTable (expense_category,expense_imagename,expence_default) Values('Miscellaneous','miscillaneous.png',1)");
	}
}
