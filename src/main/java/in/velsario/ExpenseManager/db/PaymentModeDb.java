/*
 * Keeps the list of payment modes in its own SQLite table and converts rows to and from
 * PaymentMode objects. This class is itself the SQLiteOpenHelper and is shared as one lazily
 * created instance through getInstance. Each method fetches the database on demand, so there is no
 * open() call.
 */
package in.velsario.ExpenseManager.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.obbenix.helper.SdCardHelper;
import in.velsario.model.PaymentMode;

import java.io.File;
import java.util.ArrayList;

public class PaymentModeDb extends SQLiteOpenHelper{
	private static PaymentModeDb instance = null;
	// Database Version
	private static final int DATABASE_VERSION = 1;
	// Database Name
	private static final String DATABASE_NAME = "paymentMode_database";
	// Current Table name
	private static final String TABLE_NAME = "paymentMode";
	// Table columns /Columns' names
	private static final String COL_ID = "id";
	private static final String COL_PAYMENT_MODE = "paymentMode";
	
	private  PaymentModeDb(Context context) {
	super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}
	private  PaymentModeDb(Context context,boolean ifSdCard) {
	super(context,SdCardHelper.getDatabasePath(context)+File.separator+DATABASE_NAME,null, DATABASE_VERSION);		
}
	/**
	 * The first caller's Context builds the only instance; later calls return that instance and
	 * ignore their own context. Below API 8 the bare name is used; otherwise the path comes from
	 * SdCardHelper.getDatabasePath.
	 */
	public static PaymentModeDb getInstance(Context context){
		if(instance==null){
			if(Build.VERSION.SDK_INT<8){
				instance = new PaymentModeDb(context);
			}else{
				instance = new PaymentModeDb(context,true);	
			}
		}
		return instance;
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
	// Create table
	String CREATE_EXPENSE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" + COL_ID + " INTEGER PRIMARY KEY,"
	+ COL_PAYMENT_MODE +" TEXT" + ")";
	db.execSQL(CREATE_EXPENSE_TABLE);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	// Drop older table if existed
	db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
	// Create tables again
	onCreate(db);
	}
	
	//Adding values
	public void addValues(PaymentMode obj) {
		// Get the Data Repository in write mode
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COL_PAYMENT_MODE, obj.getpaymentMode());
		db.insert(TABLE_NAME, null, values);
		// The next getWritableDatabase call reopens the database after this close.
		db.close(); // Closing database connection
	}
	
	// fetching all values
	public ArrayList<PaymentMode> getAllValues() {
		ArrayList<PaymentMode> list = new ArrayList<PaymentMode>();
		String selectQuery = "SELECT  * FROM " + TABLE_NAME ;
		SQLiteDatabase db = this.getWritableDatabase();
		// select * returns columns in table order, so index 0 is id and 1 is paymentMode, as
		// created in onCreate. An empty table skips the loop and yields an empty list.
		Cursor cursor = db.rawQuery(selectQuery, null);
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
		do {
			PaymentMode obj = new PaymentMode();
			obj.setRowId((cursor.getInt(0))); // Set id of your item
			obj.setpaymentMode(cursor.getString(1)); 
			list.add(obj);
		} while (cursor.moveToNext());
		}
		
		cursor.close(); // Closing cursor
		return list;
	}
	
	// update payment mode
	public boolean updatePaymentMode(PaymentMode obj) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues initialValues = new ContentValues();
	    initialValues.put(COL_PAYMENT_MODE, obj.getpaymentMode());
	    // Matches on the object's row id and returns true only when a row changed.
	    return db.update(TABLE_NAME, initialValues, 
	    					COL_ID + "=" + obj.getRowId(), null) > 0;
	}

	//delete data
	public boolean deleteData(long rowId)
	{
        SQLiteDatabase db = this.getWritableDatabase();
      return db.delete(TABLE_NAME,COL_ID+"="+ rowId, null)>0;
	}
}
