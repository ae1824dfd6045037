package in.velsario.ExpenseManager.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.obbenix.helper.SdCardHelper;
import com.obbenix.upgradefromdemfree.model.Category;

import java.io.File;
import java.util.ArrayList;

/**
 * Single shared helper for the categories the user adds on top of the built-in ones; every method
 * opens its own database handle.
 */
public class CategoryDb extends SQLiteOpenHelper{
	/**
	 * One helper per process; the first call decides where the file lives for the rest of the
	 * process.
	 */
	private static CategoryDb instance = null;
	// Database Version
	private static final int DATABASE_VERSION = 1;
	// Database Name
	private static final String DATABASE_NAME = "category_database";
	// Current Table name
	private static final String TABLE_NAME = "category";
	// Table columns /Columns' names
	private static final String COL_ID = "id";
	private static final String COL_CATEGORY = "category";
	
	private  CategoryDb(Context context) {
	super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}
	private  CategoryDb(Context context,boolean ifSdCard) {
	// A full path as the name places the file in the folder from SdCardHelper rather than the
	// app's database folder.
	super(context,SdCardHelper.getDatabasePath(context)+File.separator+DATABASE_NAME,null, DATABASE_VERSION);		
}
	/**
	 * Same storage rule as PaymentModeDb: below API 8 the file stays in internal storage, otherwise
	 * it goes to the external app folder.
	 */
	public static CategoryDb getInstance(Context context){
		if(instance==null){
			if(Build.VERSION.SDK_INT<8){
				instance = new CategoryDb(context);
			}else{
				instance = new CategoryDb(context,true);	
			}
		}
		return instance;
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
	// Create table
	String CREATE_CATEGORY_TABLE = "CREATE TABLE " + TABLE_NAME + "(" + COL_ID + " INTEGER PRIMARY KEY,"
	+ COL_CATEGORY +" TEXT" + ")";
	db.execSQL(CREATE_CATEGORY_TABLE);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	// Drop older table if existed
	db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
	// Create tables again
	onCreate(db);
	}
	
	//Adding values
	public void addValues(Category obj) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COL_CATEGORY, obj.getCategory());
		// insert returns -1 on failure, and that result is ignored here.
		db.insert(TABLE_NAME, null, values);
		db.close(); // Closing database connection
	}
	
	// fetching all values, in insertion order
	public ArrayList<Category> getAllValues() {
		ArrayList<Category> list = new ArrayList<Category>();
		String selectQuery = "SELECT  * FROM " + TABLE_NAME ;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
		do {
			Category obj = new Category();
			// Column 0 is id and 1 is the category name, as in the create statement.
			obj.setRowId((cursor.getInt(0)));
			obj.setCategory(cursor.getString(1)); 
			list.add(obj);
		} while (cursor.moveToNext());
		}
		
		cursor.close(); // Closing cursor
		return list;
	}
	
	// rename a category; true if a row had the given id
	public boolean updateCategory(Category obj) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues initialValues = new ContentValues();
	    initialValues.put(COL_CATEGORY, obj.getCategory());
	    // True only if at least one row matched the id.
	    return db.update(TABLE_NAME, initialValues, 
	    					COL_ID + "=?", new String[] { String.valueOf(obj.getRowId()) }) > 0;
	}

	//delete data
	public boolean deleteData(long rowId)
	{
        SQLiteDatabase db = this.getWritableDatabase();
      // True only if at least one row with that id was removed.
      return db.delete(TABLE_NAME,COL_ID+"=?", new String[] { String.valueOf(rowId) })>0;
	}
}
