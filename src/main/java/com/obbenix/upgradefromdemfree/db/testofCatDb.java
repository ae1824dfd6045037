/*
 * Opens a category database at a fixed absolute external path and reads every row of its category
 * table into Category objects. getInstance builds a fresh helper on each call, and getAllValues
 * opens the database, copies the id, name and hide flag of each row, then closes it. The table is
 * created with a hide flag that defaults to 0, and onUpgrade leaves the schema unchanged.
 */
package com.obbenix.upgradefromdemfree.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obbenix.upgradefromdemfree.databaseconverter.SQLiteOpenHelperManager;
import com.obbenix.upgradefromdemfree.model.Category;

import java.util.Vector;

public class testofCatDb extends SQLiteOpenHelper{


	public static final String DATABASE_NAME = "category_database";

	private static final int DATABASE_VERSION = 2;

	private static final String TABLE_NAME = "category";

	private static final String ID = "id";

	private static final String CATEGORY = "category";

	private static final String HIDE_STATUS = "hide_status";

	private static SQLiteOpenHelperManager dbManager;
private static testofCatDb instance=null; 
	
	public static testofCatDb getInstance(Context ctx)
	{
		// Each call replaces the stored instance with a new helper, so callers never share one
		// object or the monitor that getAllValues synchronizes on.
		instance=new testofCatDb(ctx);
		return instance;
		
	}
	

	private testofCatDb(Context context) {
		super(context,"/mnt/sdcard/Android/data/in.velsario.ExpenseManager/databases/"+DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String CREATE_CATEGORY_TABLE = "CREATE TABLE " + TABLE_NAME + "("
				+ ID + " INTEGER PRIMARY KEY," + CATEGORY + " TEXT,"
				+ HIDE_STATUS+" INTEGER DEFAULT 0)";
		db.execSQL(CREATE_CATEGORY_TABLE);

	}


	/**
	 * Opens and closes this helper's own database for each call.
	 * Synchronized on this instance only, and each call to getInstance creates a new
	 * instance.
	 */
	public synchronized Vector<Category> getAllValues() {
		Vector<Category> list = new Vector<Category>();
		String selectQuery = "select * from category";
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				Category obj = new Category();
				// Columns are read by position, which relies on the CREATE order: id, category,
				// hide_status.
				obj.setRowId(cursor.getInt(0));
				obj.setCategory(cursor.getString(1));
				obj.setHideSatus(cursor.getInt(2));
				list.add(obj);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		cursor = null;
		db = null;
		return list;
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
