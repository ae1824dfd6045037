/*
 * Keeps the list of spending categories in a one-table SQLite database. Each row holds an id, a
 * name and a hide_status flag, where 0 means shown and 1 means archived. getInstance picks where
 * the file lives, either under the app's folder on external storage or in the default internal
 * database folder, and builds one shared helper and a SQLiteOpenHelperManager around it. Every
 * data method is synchronized and wraps its work in dbManager.openDatabase() and
 * dbManager.closeDatabase(), so callers never hold a handle themselves. getInstance must run
 * before any data method, because dbManager is only set there.
 */
package com.obbenix.upgradefromdemfree.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.obbenix.HomeScreen;
import com.obbenix.upgradefromdemfree.databaseconverter.CheckForDb;
import com.obbenix.upgradefromdemfree.databaseconverter.SQLiteOpenHelperManager;
import com.obbenix.upgradefromdemfree.model.Category;

import in.velsario.ExpenseManager.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

public class CategoryDb extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "category_database";

	private static final String TABLE_NAME = "category";

	private static final int DATABASE_VERSION = 2;

	private static final String COL_ID = "id";

	private static final String COL_CATEGORY = "category";

	private static final String HIDE_STATUS = "hide_status";

	/**
	 * Shared by every caller; it is assigned only while still null, so the first getInstance call
	 * that finds a location fixes it for the life of the process.
	 */
	private static CategoryDb instance = null;
	/**
	 * Static so that every data method, none of which keeps a database handle of its own, goes
	 * through the one manager built around instance.
	 */
	private static SQLiteOpenHelperManager dbManager;

	/**
	 * Uses the bare name, so the file sits in the app's default database folder.
	 */
	private CategoryDb(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// database kept in the databases folder of the app's external directory
	private CategoryDb(Context context, boolean fromAppDirectory) {
		// The boolean is never read; passing it only selects this overload, and the full external
		// path is handed to the helper as the database name.
		super(context, Environment.getExternalStorageDirectory()
				+ "/Android/data/" + context.getPackageName() + "/databases"
				+ File.separator + DATABASE_NAME, null, DATABASE_VERSION);
	}

	// database kept at the root of the app's external directory
	private CategoryDb(Context context, String databaseName) {
		// The String argument is never read; getInstance passes an empty string just to reach this
		// overload.
		super(context, Environment.getExternalStorageDirectory()
				+ "/Android/data/" + context.getPackageName() + File.separator
				+ DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static CategoryDb getInstance(Context ctx) {
		CheckForDb checkForDb = new CheckForDb();
		// Read on every call, although it only affects the outcome while instance is still null.
		boolean internaldb = checkForDb.getDatabaseVariableFromDb(ctx);

		if (instance == null) {
			// External storage is used only on SDK 8 or later and only when the flag is false;
			// otherwise the else branch opens the default internal database.
			if (Build.VERSION.SDK_INT >= 8 && !internaldb) {
				Log.e("db on sdcard", "category db");
				File f = new File(Environment.getExternalStorageDirectory()
						+ "/Android/data/" + ctx.getPackageName() + "/databases");
				// An existing databases folder is enough even if the file is not yet in it, since
				// the helper then creates the file there.
				if (f.isDirectory()) {

					instance = new CategoryDb(ctx, true);

				} else {
					// check if db exists at root
					File f1 = new File(Environment.getExternalStorageDirectory()
							+ "/Android/data/" + ctx.getPackageName()
							+ File.separator + DATABASE_NAME);

					// When neither the folder nor the root file exists, instance stays null, null
					// is returned, and the next call runs the whole check again.
					if (f1.exists()) {
						instance = new CategoryDb(ctx, "");
					}
				}

			} else // will enter if phone is below froyo OR internaldb
			// will return true
			{
				Log.e("Entered in category true", "category dp");
				instance = new CategoryDb(ctx);
			}

			dbManager = new SQLiteOpenHelperManager(instance);

		}

		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// getAllValues and getHideStatusCategory read columns by index 0, 1 and 2, so they depend
		// on this column order.
		String CREATE_CATEGORY_TABLE = "CREATE TABLE " + TABLE_NAME + "("
				+ COL_ID + " INTEGER PRIMARY KEY," + COL_CATEGORY + " TEXT,"
				+ HIDE_STATUS + " INTEGER DEFAULT 0" + ")";
		db.execSQL(CREATE_CATEGORY_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Adds the column without checking the version; with DATABASE_VERSION 2 this runs only for
		// a version 1 file, and the column lands third, matching onCreate's layout so the
		// index-based reads still line up.
		db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + HIDE_STATUS
				+ " INTEGER DEFAULT 0");
	}

	public synchronized void addDefaultCategories(HomeScreen _Ctx)
			throws SQLException {
		SQLiteDatabase db = dbManager.openDatabase();
		// One ContentValues is reused, and each put replaces the category key. Every insert
		// therefore writes one row holding only a name; hide_status defaults to 0 and SQLite
		// assigns the id.
		ContentValues values = new ContentValues();

		Vector<String> inBuitCategories = new Vector<String>();
		inBuitCategories.add(_Ctx.getResources().getString(
				R.string.Entertainment));
		inBuitCategories.add(_Ctx.getResources().getString(R.string.Medical));
		inBuitCategories.add(_Ctx.getResources().getString(R.string.Food));
		inBuitCategories.add(_Ctx.getResources().getString(R.string.Travel));
		inBuitCategories.add(_Ctx.getResources().getString(R.string.Groceries));
		inBuitCategories.add(_Ctx.getResources().getString(
				R.string.BooksStationary));
		inBuitCategories.add(_Ctx.getResources().getString(R.string.Gifts));
		inBuitCategories.add(_Ctx.getResources().getString(
				R.string.PersonalCare));
		inBuitCategories.add(_Ctx.getResources().getString(R.string.Clothing));
		inBuitCategories
				.add(_Ctx.getResources().getString(R.string.Electronics));
		inBuitCategories
				.add(_Ctx.getResources().getString(R.string.BillPayments));
		inBuitCategories.add(_Ctx.getResources().getString(R.string.Auto));
		inBuitCategories.add(_Ctx.getResources().getString(
				R.string.Miscellaneous));

		// Inserts the 13 names in list order, so on an empty table they get ids 1 to 13. Nothing
		// checks for existing rows, so a second call adds every name again.
		for (int i = 0; i < inBuitCategories.size(); i++) {
			values.put(COL_CATEGORY, inBuitCategories.get(i));
			db.insert(TABLE_NAME, null, values);
		}
		dbManager.closeDatabase();
	}

	// ----------- Adding Values -------------------
	public synchronized void addValues(Category obj) {
		SQLiteDatabase db = dbManager.openDatabase();
		ContentValues values = new ContentValues();

		Vector<Category> values_set = new Vector<Category>();
		// The single object is wrapped in a one-element Vector, so the loop below runs once.
		values_set.add(0, obj);

		for (int i = 0; i < values_set.size(); i++) {

			values.put(COL_CATEGORY, values_set.get(i).getCategory());
			// Unlike addDefaultCategories, this writes hide_status explicitly, so a row keeps the
			// archived state it was given.
			values.put(HIDE_STATUS, values_set.get(i).getHideStatus());
			db.insert(TABLE_NAME, null, values);
		}

		dbManager.closeDatabase();
	}

	public synchronized void addValuesAtImport(Category obj) {
		SQLiteDatabase db = dbManager.openDatabase();
		ContentValues values = new ContentValues();
		Vector<Category> values_set = new Vector<Category>();
		// getAllValues, and addValues below, open and close the database themselves while this
		// method also has it open. Java's synchronized is reentrant, so calling them from inside
		// does not block.
		values_set = getAllValues();

		// get all categories, archived ones included
		ArrayList<String> categories = new ArrayList<String>();
		for (int i = 0; i < values_set.size(); i++) {
			categories.add(values_set.get(i).getCategory());
		}

		// if new category then add it
		// else update its value of hide status

		if (!categories.contains(obj.getCategory())) {
			// The branch is chosen by an exact, case-sensitive String.equals match, so "Food" and
			// "food" count as different names; a new name is inserted with both its name and its
			// hide status.
			addValues(obj);
		} else {
			values.put(HIDE_STATUS, obj.getHideStatus());
			// Doubling single quotes makes the name a valid SQL literal, for example Kid's becomes
			// 'Kid''s'. The update sets hide_status on every row with that name and leaves the
			// name unchanged.
			String cat = obj.getCategory().replace("'", "''");
			db.update(TABLE_NAME, values, COL_CATEGORY + "= '" + cat + "'",
					null);
		}

		dbManager.closeDatabase();

	}

	// ----------- Viewing Values -------------------
	public synchronized Vector<Category> getAllValues() {
		Vector<Category> values_set = new Vector<Category>();

		String selectQuery = "SELECT * FROM " + TABLE_NAME;

		SQLiteDatabase db = dbManager.openDatabase();
		// Columns are read by position in id, category, hide_status order. With no ORDER BY, rows
		// come back in whatever order SQLite returns them.
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {

				Category obj = new Category();

				obj.setRowId(cursor.getInt(0));
				obj.setCategory(cursor.getString(1));
				obj.setHideSatus(cursor.getInt(2));

				values_set.add(obj);
			} while (cursor.moveToNext());
		}

		cursor.close();
		dbManager.closeDatabase();

		return values_set;
	}

	/**
	 * Returns the names (column index 1) of rows with hide_status 0. getArchivedCategories runs
	 * the same query for 1, so a row holding any other value appears in neither list.
	 */
	public synchronized ArrayList<String> getNonArchiveValues() {
		ArrayList<String> values_set = new ArrayList<String>();

		String selectQuery = "SELECT  * FROM " + TABLE_NAME
				+ " where hide_status=0";

		SQLiteDatabase db = dbManager.openDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				values_set.add(cursor.getString(1));
			} while (cursor.moveToNext());
		}

		cursor.close();
		dbManager.closeDatabase();

		return values_set;
	}

	public synchronized ArrayList<String> getArchivedCategories() {
		ArrayList<String> values_set = new ArrayList<String>();

		String selectQuery = "SELECT  * FROM " + TABLE_NAME
				+ " where hide_status=1";

		SQLiteDatabase db = dbManager.openDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				values_set.add(cursor.getString(1));
			} while (cursor.moveToNext());
		}

		cursor.close();
		dbManager.closeDatabase();

		return values_set;
	}

	/**
	 * Renames only: the row is found by id and hide_status is left as it is. Returns true when at
	 * least one row changed and false when no row has that id.
	 */
	public synchronized boolean updateCategory(Category obj) {
		SQLiteDatabase db = dbManager.openDatabase();
		ContentValues initialValues = new ContentValues();
		initialValues.put(COL_CATEGORY, obj.getCategory());

		boolean result = db.update(TABLE_NAME, initialValues, COL_ID + "="
				+ obj.getRowId(), null) > 0;

		dbManager.closeDatabase();

		return result;
	}

	/**
	 * Returns true only if a row with that id existed and was removed.
	 */
	public synchronized boolean deleteData(long id) {
		SQLiteDatabase db = dbManager.openDatabase();

		boolean result = db.delete(TABLE_NAME, COL_ID + "=" + id, null) > 0;
		dbManager.closeDatabase();
		return result;
	}

	/**
	 * Sets the flag by row id, for example 1 to archive and 0 to restore; returns false when no
	 * row has that id.
	 */
	public synchronized boolean updateHideStatus(int rowId, int Hidestatus) {
		SQLiteDatabase db = dbManager.openDatabase();
		ContentValues initialValues = new ContentValues();

		initialValues.put(HIDE_STATUS, Hidestatus);

		boolean result = db.update(TABLE_NAME, initialValues, COL_ID + "="
				+ rowId, null) > 0;
		dbManager.closeDatabase();
		return result;
	}

	/**
	 * Returns 0 both for a missing category and for a shown one, so callers cannot tell these
	 * apart. If several rows share the name, the loop keeps the last row's value.
	 */
	public synchronized int getHideStatusCategory(String category) {
		int hidestatus = 0;

		String selectQuery = "SELECT  * FROM " + TABLE_NAME + " where "
				+ COL_CATEGORY + "='" + category.replace("'", "''") + "'";

		SQLiteDatabase db = dbManager.openDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				hidestatus = cursor.getInt(2);
			} while (cursor.moveToNext());
		}

		cursor.close();
		dbManager.closeDatabase();

		return hidestatus;
	}

}
