/*
 * Stores budget rows in the SQLite table Budget and keeps each user's rows apart through the
 * token_id column, which every query, update and delete filters on and every insert fills. Two
 * millisecond columns track sync with the server: server_updation_date of 0 marks a row never
 * sent, and a row whose updation_date is later than a non-zero server_updation_date has local
 * edits to send. Local changes move rows between these states by restamping updation_date, and
 * updateTransactionOnServer_Val marks a row as sent. Every public method except createTable and
 * onUpgrade opens the writable database from AppDb and calls closeDB in its finally block, and
 * exceptions are printed rather than thrown, so callers get a default result instead of an error.
 */
package com.obbenix.db;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obbenix.RefrenceWrapper;
import com.obbenix.ds.BudgetBean;
import com.obbenix.ds.SendTransactionToServer;
import com.obbenix.helper.DefaultValues;
import com.obbenix.sharedpreferences.AppSharedPreferences;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Vector;

public class BudgetTable {
	
	public static final String TABLE_NAME = "Budget";
	public static final String TOKEN_ID = "token_id";
	public static final String COL_ID = "id";		
	public static final String COL_ACCOUNT = "account";
	public static final String COL_AMOUNT = "amount";
	public static final String COL_CATEGORY = "category";
	public static final String COL_DESCRIPTION = "description";
	public static final String COL_PAYMENT_MODE = "paymentMode";
	public static final String COL_SUBCATEGORY = "sub_category";
	public static final String COL_FROMDATE= "fromdate";
	public static final String COL_TODATE="todate";
	/**
	 * Column list used only by insertDataToDeletionTable; it must keep every column getBudgetData
	 * reads, because getColumnIndex returns -1 for a missing column and the read would then fail.
	 */
	private String[] columns = {COL_ID, COL_ACCOUNT, COL_AMOUNT, COL_CATEGORY, COL_DESCRIPTION, COL_FROMDATE, 
			COL_SUBCATEGORY,COL_TODATE,"transaction_id","updation_date", "server_updation_date","shown_on_homescreen",COL_PAYMENT_MODE};
	private AppDb appDb ;
	/**
	 * Per-instance monitor: most public methods hold it for their whole body, so their
	 * open/use/close database cycles on one BudgetTable never interleave. getBudget and
	 * deleteAllDataCompletely run without it.
	 */
	Object lock = new Object();
	
	public BudgetTable(AppDb appDb) {
		this.appDb = appDb;
	}

	public void createTable(SQLiteDatabase database)
	{
		
		// The id column is an INTEGER PRIMARY KEY, so SQLite assigns it on insert and
		// deleteDuplicateData can keep the lowest id of a group. The DEFAULT 0 on
		// server_updation_date means a row inserted without that column starts in the not-yet-sent
		// state.
		final String CREATE_TABLE = "CREATE TABLE "+ TABLE_NAME + " (" + COL_ID
				+ " INTEGER PRIMARY KEY," + COL_ACCOUNT + " text,"+COL_PAYMENT_MODE+" text,"
				+TOKEN_ID+" text,"+"shown_on_homescreen"+" INTEGER DEFAULT 0 ,"
				+COL_CATEGORY+" text,"
				+ COL_DESCRIPTION + " text," + COL_SUBCATEGORY +" text,"
				+COL_AMOUNT+" DOUBLE DEFAULT 0,"
				+COL_FROMDATE+" bigint(20),"
				+COL_TODATE+" bigint(20),"
				+ "transaction_id" + " text,"+ "updation_date"+" bigint(20),"
				+"server_updation_date"+" bigint(20) DEFAULT 0"
				+")";
		database.execSQL(CREATE_TABLE);
	}
	public void onUpgrade(SQLiteDatabase db, int u, int n) {
		// Only drops the table and ignores both version numbers; the caller has to run createTable
		// afterwards or later queries fail on a missing table.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
	}
	
	/**
	 * Insert New budget into the database
	 * @param obj BudgetBean
	 * @param ctx
	 * @return the new transaction id if the entry is created, otherwise an empty string
	 */	
	public String insertData(BudgetBean obj,Context ctx) 
	{
		// Stays 0 if anything throws before the insert, which makes the method return an empty
		// string; db.insert itself returns -1 on failure, which also fails the greater-than-zero
		// check.
		long returnValue = 0;
		long dateTime_Millis = 0;
		synchronized (lock)
		{	
		try {							 	
			SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
			ContentValues cv = new ContentValues();
			cv.clear();
			cv.put(COL_ACCOUNT, obj.getAccount());
			cv.put(COL_AMOUNT, obj.getAmount());
			
			// Null category, sub-category, payment mode and description are left out of the
			// values, so those columns stay NULL in the new row.
			if(obj.getCategory()!=null)
			{
				cv.put(COL_CATEGORY, obj.getCategory());			
			}
			if(obj.getSubcategory()!=null)
			{
				cv.put(COL_SUBCATEGORY, obj.getSubcategory());	
			}
			if(obj.getPaymentMode()!=null)
			{
				cv.put(COL_PAYMENT_MODE, obj.getPaymentMode());	
			}
			
			cv.put(COL_FROMDATE, obj.getDateFrom().getTime());
			cv.put(COL_TODATE, obj.getDateTo().getTime());
			
			if(obj.getDescription()!=null)
			{
				cv.put(COL_DESCRIPTION, obj.getDescription());			
			}
			//getting current tokenid from the shared Preferences and putting it into the database
    		AppSharedPreferences sharedPref = AppSharedPreferences.
    				getInstance(ctx);
    		// Falls back to "0" when no main token is stored, so the row is then filed under token
    		// "0".
    		String tokenId = sharedPref.getStringValue(AppSharedPreferences.MAIN_TOKEN_ID, "0");	
    		cv.put(TOKEN_ID, tokenId);
    		RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
    		DefaultValues def = new DefaultValues(ctx);
    		String dateTime = def.getcompleteDefaultDateTime();
			// Current local default date-time turned into GMT milliseconds; the one value serves
			// as updation_date and, as text, as the transaction id, so two inserts that get the
			// same value also share an id.
			dateTime_Millis = refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(dateTime);
			cv.put("updation_date", dateTime_Millis);   	
			// Zero marks the row as never sent, which is what getBudgetsTobeAddedOnServer selects
			// on.
			cv.put("server_updation_date", 0);
			cv.put("transaction_id", dateTime_Millis+"");
			
			cv.put("shown_on_homescreen", obj.getShownOnHomeScreen());
			returnValue = db.insert(TABLE_NAME, null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally
		{
			appDb.closeDB();// Closing database connection
		}
		// If the conversion gave 5000 and the insert returned row id 12, the row holds
		// transaction_id "5000" and the method returns "5000"; on any failure it returns "".
		return ((returnValue>0)?String.valueOf(dateTime_Millis):"");
		}
	}
	
	/**
	 * 
	 * @param ctx
	 * Delete Duplicate data from the database
	 */
	public void deleteDuplicateData(Context ctx)
	{
		synchronized (lock)
		{	
		try 
		{
			SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
			// Keeps only the smallest id in each group of equal account, transaction_id and
			// token_id, and deletes the rest. For ids 3, 7 and 9 sharing one triple, 7 and 9 are
			// removed. SQLite's GROUP BY puts NULL values in one group, so rows with NULL in the
			// same columns are treated as duplicates too.
			String query = "DELETE FROM "+TABLE_NAME +" WHERE id NOT IN (SELECT MIN(id) id FROM "+TABLE_NAME+" GROUP BY "+
			COL_ACCOUNT+","+"transaction_id"+","+TOKEN_ID+")";
			Cursor duplicateCursor = db.rawQuery(query, null);
			// rawQuery returns a cursor without running the statement; moving it runs the DELETE.
			duplicateCursor.moveToFirst();
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			appDb.closeDB();// Closing database connection
		}
		}
	}
	
	/**
	 * Get All Transaction Id stored in the database for the user currently logged in
	 * @param ctx
	 * @return
	 */
	public Vector<String> getTransactionIdList(Context ctx)
	{
		// Returned empty when the user has no rows or when the query throws.
		Vector<String> transactionIdList = new Vector<String> ();
		Cursor cursor = null;
		synchronized (lock)
		{	
		try 
		{
			SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
			RefrenceWrapper refrenceWrapper =  RefrenceWrapper.getRefrenceWrapper(ctx);
			String tokenIdColumn = refrenceWrapper.getMainTokenId(ctx);
			
			String query = "SELECT "+"transaction_id"+" FROM "+TABLE_NAME+" WHERE "+TOKEN_ID+"=?";
			// Filters on the main token from RefrenceWrapper, so only the current user's ids are
			// listed.
			cursor = db.rawQuery(query, new String[]{tokenIdColumn});			
			if (cursor.moveToFirst()) 
			{
				do 
				{
					String transactionId = cursor.getString(cursor.getColumnIndex("transaction_id"));
					transactionIdList.add(transactionId);
					} while (cursor.moveToNext());
				}
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			if(cursor!=null)
				cursor.close();
			appDb.closeDB();// Closing database connection
		}
		return transactionIdList;
		}
	}
	
	/**
	 * Inserting data from server
	 * @param beanList
	 * @param ctx
	 */
	public String  insertDataFromServer(Vector<BudgetBean> beanList,Context ctx) 
	{
		// Holds the id of the last bean handled by the loop, not of every bean inserted.
		String newTrnsactionId = "";
		long returnValue = 0;
		synchronized (lock)
		{	
		try {							 	
			SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
			// All beans go through one opened database handle and are inserted one by one; an
			// exception stops the loop and leaves the rows already inserted in place.
			for(int i=0; i<beanList.size(); i++)
			{
				BudgetBean obj = beanList.get(i);				
				ContentValues cv = new ContentValues();
				cv.clear();
				cv.put(COL_ACCOUNT, obj.getAccount());
				cv.put(COL_AMOUNT, obj.getAmount());
				
				if(obj.getCategory()!=null)
				{
					cv.put(COL_CATEGORY, obj.getCategory());			
				}
				if(obj.getSubcategory()!=null)
				{
					cv.put(COL_SUBCATEGORY, obj.getSubcategory());	
				}
				if(obj.getPaymentMode()!=null)
				{
					cv.put(COL_PAYMENT_MODE, obj.getPaymentMode());	
				}
				
				cv.put(COL_FROMDATE, obj.getDateFrom().getTime());
				cv.put(COL_TODATE, obj.getDateTo().getTime());
				
				if(obj.getDescription()!=null)
				{
					cv.put(COL_DESCRIPTION, obj.getDescription());			
				}
				//getting current tokenid from the shared Preferences and putting it into the database
	    		AppSharedPreferences sharedPref = AppSharedPreferences.
	    				getInstance(ctx);
	    		String tokenId = sharedPref.getStringValue(AppSharedPreferences.MAIN_TOKEN_ID, "0");	
	    		cv.put(TOKEN_ID, tokenId);
	    		// A bean with a non-empty transaction id keeps its id and both timestamps, so it
	    		// arrives in whatever sync state it carries. This branch needs both timestamps to
	    		// be non-null.
	    		if(obj.getTransactionId()!=null && (!obj.getTransactionId().equals("")) )
				{
	    			Timestamp dateFrom = obj.getUpdation_date();
					long lDateFrom = dateFrom.getTime();
					cv.put("updation_date", lDateFrom);   	
					Timestamp dateTo = obj.getServer_updation_date();
					long lDateTo = dateTo.getTime();
					cv.put("server_updation_date", lDateTo);
					cv.put("transaction_id", obj.getTransactionId());
					newTrnsactionId = obj.getTransactionId();
				}
	    		else
	    		{
	    			// Without an id the bean is treated like a fresh local insert: current GMT
	    			// millis become updation_date and the id, and server_updation_date is 0 so it
	    			// is queued for upload.
	    			RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
		    		DefaultValues def = new DefaultValues(ctx);
		    		String dateTime = def.getcompleteDefaultDateTime();
					long dateTime_Millis = refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(dateTime);
					cv.put("updation_date", dateTime_Millis);   	
					cv.put("server_updation_date", 0);
					cv.put("transaction_id", dateTime_Millis+"");
					newTrnsactionId = dateTime_Millis+"";
					}
				cv.put("shown_on_homescreen", obj.getShownOnHomeScreen());
				returnValue = db.insert(TABLE_NAME, null, cv);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally
			{
				appDb.closeDB();// Closing database connection
			}
			// returnValue is overwritten on each pass, so the result depends only on the last
			// insert: its id if that row was created, "" otherwise and "" for an empty list.
			return((returnValue>0)?newTrnsactionId: "");
		}
	}
	
	/**
	 * Delete transactions that contains account id deleted
	 * @param accountId
	 * @param ctx
	 */
	public int deleteTransactionForAccountId(String accountId,Context ctx) 
	{
		int returnValue = 0;
		synchronized (lock)
		{	
		try 
		{
			RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
			String tokenId = refrenceWrapper.getMainTokenId(ctx);
			SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
						
			// Deletes matching rows locally only; unlike the category and payment-mode deletes,
			// nothing is reported to the server. Returns the number of rows removed, 0 on no match
			// or on error.
			final String WHERE_CLAUSE = COL_ACCOUNT +"=? and "+TOKEN_ID+"=?";
		
			final String[] WHERE_ARGS = { accountId,tokenId};
			returnValue = db.delete(TABLE_NAME, WHERE_CLAUSE, WHERE_ARGS);
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
		finally
		{
			appDb.closeDB(); // Closing database connection
		}
		return returnValue;
		}
	}
	
	/**
	 * Insert data on import option
	 * @param obj
	 * @param ctx
	 */
	public void  insertDataonImport(BudgetBean obj,Context ctx) 
	{
		synchronized (lock)
		{	
		try {							 	
			SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
						
			ContentValues cv = new ContentValues();
			cv.clear();
			cv.put(COL_ACCOUNT, obj.getAccount());
			cv.put(COL_AMOUNT, obj.getAmount());
			
			if(obj.getCategory()!=null)
			{
				cv.put(COL_CATEGORY, obj.getCategory());			
			}
			if(obj.getSubcategory()!=null)
			{
				cv.put(COL_SUBCATEGORY, obj.getSubcategory());	
			}
			if(obj.getPaymentMode()!=null)
			{
				cv.put(COL_PAYMENT_MODE, obj.getPaymentMode());	
			}
			
			cv.put(COL_FROMDATE, obj.getDateFrom().getTime());
			cv.put(COL_TODATE, obj.getDateTo().getTime());
			
			if(obj.getDescription()!=null)
			{
				cv.put(COL_DESCRIPTION, obj.getDescription());			
			}
			//getting current tokenid from the shared Preferences and putting it into the database
    		AppSharedPreferences sharedPref = AppSharedPreferences.
    				getInstance(ctx);
    		String tokenId = sharedPref.getStringValue(AppSharedPreferences.MAIN_TOKEN_ID, "0");	
    		cv.put(TOKEN_ID, tokenId);
			// Needs a non-null updation date on the bean, otherwise getTime throws and the row is
			// not inserted.
			Timestamp dateFrom = obj.getUpdation_date();
			long lFrom = dateFrom.getTime();
			// The stored updation_date is the imported one plus 10 ms, e.g. 2000 becomes 2010, and
			// server_updation_date is 0, so the imported row is queued as new for upload under its
			// imported transaction id.
			cv.put("updation_date", lFrom+10);
			cv.put("server_updation_date", 0);
			cv.put("transaction_id", obj.getTransactionId());
			
    		cv.put("shown_on_homescreen", obj.getShownOnHomeScreen());
			
			db.insert(TABLE_NAME, null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally
		{
			appDb.closeDB();// Closing database connection
		}
	}
	}
	
	/**
	 * Deleting all Data from the tables if it is synched with the server 
	 * @param ctx
	 */
	public void deleteAllData(Context ctx)
	{
		synchronized (lock)
		{	
		try 
		{
			SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
			RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
			String tokenId = refrenceWrapper.getMainTokenId(ctx);
		    // Removes every row of the current user that has been sent to the server at least once
		    // (server_updation_date above 0); unsent rows stay, whether or not they carry later
		    // edits.
		    String WHERE_CLAUSE = "server_updation_date" + ">? AND "+TOKEN_ID+"=?";
			String[] WHERE_ARGS = {"0", tokenId};
			db.delete(TABLE_NAME, WHERE_CLAUSE, WHERE_ARGS);
			} 
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			appDb.closeDB(); // Closing database connection
		}
	}
	}
	
	/**
	 * Deleting all Data from the table completely
	 * @param ctx
	 */
	public void deleteAllDataCompletely(Context ctx)
	{
		try 
		{
			SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
			RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
			String tokenId = refrenceWrapper.getMainTokenId(ctx);
			String[] columns = {"transaction_id"};
		    String WHERE_CLAUSE = TOKEN_ID+"=?";
			String[] WHERE_ARGS = {tokenId};
			// Distinct query for the current user's transaction ids; each id is handed to
			// AccessDatabaseTables for deletion one at a time.
			Cursor cursor = db.query(true, TABLE_NAME,columns,WHERE_CLAUSE, WHERE_ARGS, null, null, null, null);
			
			if (cursor.moveToFirst()) 
			{
				do 
				{
					String transactionId = cursor.getString(cursor.getColumnIndex("transaction_id"));
					AccessDatabaseTables adt = new AccessDatabaseTables();
					// ctx must be an Activity; any other Context makes the cast throw, which is
					// caught and ends the loop.
					adt.deleteTransactionFrom_Budget((Activity)ctx, transactionId, true, false);
					
				} while (cursor.moveToNext());
			}
		} 
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			appDb.closeDB(); // Closing database connection
		}
	}
	
	/**
	 * For a default or registered user, sends every budget matching the selection to the server for deletion
	 */
	private void insertDataToDeletionTable(Cursor cursor, SQLiteDatabase db, String WHERE_CLAUSE, 
									String[] WHERE_ARGS, Context ctx, RefrenceWrapper refrenceWrapper)
	{
		Calendar cal = refrenceWrapper.getCalenderInstance();
		AppSharedPreferences sharedPreferences = AppSharedPreferences.getInstance(ctx);
		// Uses the current token, not the main token, and falls back to "0_GUEST" when none is
		// stored; when checkUserDefaultOrRegistered returns false nothing is sent.
		String currentTokenVal = sharedPreferences.getStringValue(AppSharedPreferences.CURRENT_TOKEN_ID, "0_GUEST");
	    boolean b = refrenceWrapper.checkUserDefaultOrRegistered(currentTokenVal);
		if(b == true)
		{			
			// Reads the rows that match the caller's selection and sends each to
			// SendTransactionToServer for deletion, so the caller must call this before deleting
			// those rows locally.
			cursor = db.query(true, TABLE_NAME,columns,WHERE_CLAUSE, WHERE_ARGS, null, null, null, null);
			if (cursor.moveToFirst()) {
				do {						
					BudgetBean bean = getBudgetData(cursor, refrenceWrapper, cal);
					SendTransactionToServer st = new SendTransactionToServer();
					st.deleteBudgetonServer(bean, ctx);	
					
				} while (cursor.moveToNext());
			}
		}
	}
	
	/**
	 * Delete transactions that contains payment mode as passed parameter
	 * @param paymentMode
	 * @param ctx
	 */
	public int deletePaymentModeTransactions(String paymentMode,Context ctx) 
	{
		int returnValue = 0;		
		Cursor cursor = null;
		synchronized (lock)
		{	
		try 
		{
			SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
			RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
			String tokenId = refrenceWrapper.getMainTokenId(ctx);
					
			String WHERE_CLAUSE = COL_PAYMENT_MODE +"=? and "+TOKEN_ID+"=?";
			String[] WHERE_ARGS = { paymentMode, tokenId};
			
			// sending the rows about to be deleted to the server for deletion
			insertDataToDeletionTable(cursor, db, WHERE_CLAUSE, WHERE_ARGS, ctx, refrenceWrapper);			
			
			// Runs after insertDataToDeletionTable on purpose: the server notice needs the rows to
			// still exist. Returns the count of rows deleted, 0 on no match or error.
			returnValue = db.delete(TABLE_NAME, WHERE_CLAUSE, WHERE_ARGS);
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
		finally
		{
			if(cursor!=null)
				cursor.close();
			appDb.closeDB(); // Closing database connection
		}
		return returnValue;
		}
	}
	
	/**
	 * Update Sub category transactions that contains any of the old main category and old sub category passed 
	 * as a parameter to the function
	 * @param oldMainCategory
	 * @param oldSubCategory
	 * @param newMainCategory
	 * @param newSubCategory
	 * @param ctx
	 */
	public boolean updateSubCategoryTransactions(String oldMainCategory,String oldSubCategory, 
											String newMainCategory, String newSubCategory,Context ctx) 
	{
		
		boolean returnValue = false;
		int n = 0;
		synchronized (lock)
		{	
		try 
		{
			SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
			RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
			String tokenId = refrenceWrapper.getMainTokenId(ctx);			
			// Matches only rows having both the old category and the old sub-category for the
			// current user; all three arguments must be non-null, since SQLite's = never matches
			// NULL.
			String WHERE_CLAUSE = COL_CATEGORY+"= ? and "+COL_SUBCATEGORY+"= ? "+"and "+TOKEN_ID+"= ?";
			String[] whereArgs = {oldMainCategory,oldSubCategory,	tokenId} ;
			ContentValues cv = new ContentValues();
			cv.put(COL_CATEGORY, newMainCategory);
			cv.put(COL_SUBCATEGORY, newSubCategory);
			DefaultValues def = new DefaultValues(ctx);
    		String dateTime = def.getcompleteDefaultDateTime();
    		long currentTime = refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(dateTime);
			// Restamping updation_date with the current time makes rows already sent
			// (server_updation_date above 0) show up in getBudgetsTobeEditedOnServer.
			cv.put("updation_date", currentTime);
			
			n = db.update(TABLE_NAME,cv,	WHERE_CLAUSE, whereArgs);
			// True when at least one row changed; false for no match and also when an exception
			// was printed.
			if (n>0)
			{
				returnValue=true;
			}
			else
			{
				returnValue=false;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
		finally
		{
			appDb.closeDB(); // Closing database connection
		}
		return returnValue;
		}
	}
	
	/**
	 * Update Main category transactions that contains any of the old main category passed 
	 * as a parameter to the function
	 * @param oldMainCategory
	 * @param newMainCategory
	 * @param ctx
	 */
	public boolean updateMainCategoryTransactions(String oldMainCategory,String newMainCategory,Context ctx) 
	{
		boolean returnValue = false;
		int n = 0;
		synchronized (lock)
		{	
		try {
			SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
			RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
			String tokenId = refrenceWrapper.getMainTokenId(ctx);
			// Renames the category on every row of the current user with the old category,
			// whatever its sub-category.
			final String WHERE_CLAUSE = COL_CATEGORY+"= ? "+"and "+TOKEN_ID+"=?";
			final String[] WHERE_ARGS = {oldMainCategory, tokenId};
			ContentValues cv = new ContentValues();
			cv.put(COL_CATEGORY, newMainCategory);
			DefaultValues def = new DefaultValues(ctx);
    		String dateTime = def.getcompleteDefaultDateTime();
    		long currentTime = refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(dateTime);
			cv.put("updation_date", currentTime);
			n = db.update(TABLE_NAME, cv, WHERE_CLAUSE, WHERE_ARGS);
			if (n>0)
			{
				returnValue=true;
			}
			else
			{
				returnValue=false;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
		finally
		{
			appDb.closeDB(); // Closing database connection
		}
		return returnValue;
		}
	}
	
	/**
	 * rename the sub category of transactions that contain the old sub category passed 
	 * as a parameter to the function to the new sub category
	 * @param oldSubCategory
	 * @param newSubCategory
	 * @param ctx
	 */
	public boolean mergeSubCategoryToSameMainCategory_SubCategory(String oldSubCategory, 
					String newSubCategory,Context ctx) 
	{
		
		boolean returnValue = false;
		int n = 0;
		synchronized (lock)
		{	
		try 
		{
			SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
			RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
			String tokenId = refrenceWrapper.getMainTokenId(ctx);
			// Matches on sub-category alone, so the same sub-category name under any category is
			// renamed.
			String WHERE_CLAUSE = COL_SUBCATEGORY+"= ? "+"and "+TOKEN_ID+"=?";
			String[] whereArgs = {oldSubCategory, tokenId} ;
			ContentValues cv = new ContentValues();
			cv.put(COL_SUBCATEGORY, newSubCategory);
			DefaultValues def = new DefaultValues(ctx);
    		String dateTime = def.getcompleteDefaultDateTime();
    		long currentTime = refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(dateTime);
			cv.put("updation_date", currentTime);
			n = db.update(TABLE_NAME,cv,	WHERE_CLAUSE, whereArgs);
			if (n>0)
			{
				returnValue=true;
			}
			else
			{
				returnValue=false;
			}
			} 
		catch (Exception e) 
		{
			e.printStackTrace();
		} 
		finally
		{
			appDb.closeDB(); // Closing database connection
		}
		return returnValue;
		}
	}
	
	
	/**
	 * merge Sub category transactions that contains any of the old sub category passed 
	 * as a parameter to the function into the new main category
	 * @param oldMainCategory
	 * @param oldSubCategory
	 * @param newMainCategory
	 * @param ctx
	 */
	public boolean mergeSubCategoryToOtherMainCategory(String oldMainCategory,String oldSubCategory, 
											String newMainCategory,Context ctx) 
	{
		boolean returnValue = false;
		int n = 0;
		synchronized (lock)
		{	
		try 
		{
			SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
			RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
			String tokenId = refrenceWrapper.getMainTokenId(ctx);
			// Moves rows of the given category and sub-category under the new category, leaving
			// the sub-category value as it is.
			final String WHERE_CLAUSE = COL_CATEGORY+"= ? and "+COL_SUBCATEGORY+"= ? "+"and "+TOKEN_ID+"=?";
			final String[] whereArgs = {oldMainCategory,oldSubCategory,	tokenId} ;
			ContentValues cv = new ContentValues();
			cv.put(COL_CATEGORY, newMainCategory);
			DefaultValues def = new DefaultValues(ctx);	
    		String dateTime = def.getcompleteDefaultDateTime();
    		long currentTime = refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(dateTime);
			cv.put("updation_date", currentTime);
			
			n= db.update(TABLE_NAME,cv,	WHERE_CLAUSE, whereArgs);
			if (n>0)
			{
				returnValue=true;
			}
			else
			{
				returnValue=false;
			}
			} 
		catch (Exception e) 
		{
			e.printStackTrace();
		} 
		finally
		{
			appDb.closeDB(); // Closing database connection
		}
		return returnValue;
		}
	}
			
	/**
	 * Delete transactions that contains main category as passed parameter
	 * @param mainCategory
	 * @param ctx
	 */
	public int deleteMainCategoryTransaction(String mainCategory,Context ctx) 
	{
		int returnValue = 0;		
		Cursor cursor = null;
		synchronized (lock)
		{	
		try 
		{
			SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
			RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
			String tokenId = refrenceWrapper.getMainTokenId(ctx);
					
			// Every row of the category is reported to the server before the local delete, same
			// order as for payment modes.
			final String WHERE_CLAUSE = COL_CATEGORY +"=? and "+TOKEN_ID+"=?";
			final String[] WHERE_ARGS = { mainCategory,tokenId};
			
			// sending the rows about to be deleted to the server for deletion
			insertDataToDeletionTable(cursor, db, WHERE_CLAUSE, WHERE_ARGS, ctx, refrenceWrapper);
			
			returnValue = db.delete(TABLE_NAME, WHERE_CLAUSE, WHERE_ARGS);
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
		finally
		{
			if(cursor!=null)
				cursor.close();
			appDb.closeDB(); // Closing database connection
		}
		return returnValue;
		}
	}
	
	/**
	 * Delete transactions that contains sub category as passed to the function
	 * @param mainCategory
	 * @param subCategory
	 * @param ctx
	 */
	public void deleteSubCategoryTransaction(String mainCategory,String subCategory,Context ctx) 
	{
		Cursor cursor = null;
		synchronized (lock)
		{	
		try 
		{
			RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
			String tokenId = refrenceWrapper.getMainTokenId(ctx);
			SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
			
			// Narrower than deleteMainCategoryTransaction: both category and sub-category must
			// match. Returns nothing, so callers cannot tell how many rows went.
			final String WHERE_CLAUSE = COL_CATEGORY+"= ? and "+COL_SUBCATEGORY+"= ?" +" and "+TOKEN_ID+"=?";
			final String[] WHERE_ARGS = {mainCategory, subCategory, tokenId};
			
			// sending the rows about to be deleted to the server for deletion
			insertDataToDeletionTable(cursor, db, WHERE_CLAUSE, WHERE_ARGS, ctx, refrenceWrapper);
			
			db.delete(TABLE_NAME, WHERE_CLAUSE, WHERE_ARGS);
			} 
		catch (Exception e)
		{
			e.printStackTrace();
		} 
		finally
		{
			if(cursor!=null)
				cursor.close();
			appDb.closeDB(); // Closing database connection
		}
	}
	}
	
	/**
	 * Update transaction Payment Mode containing payment mode as passed in the parameter to new payment mode
	 * @param oldPaymentMode
	 * @param newPaymentMode
	 * @param ctx
	 */
	public boolean updatePaymentModeInTransactions(String oldPaymentMode, 
											String newPaymentMode,Context ctx) 
	{
		
		boolean returnValue = false;
		int n = 0;
		synchronized (lock)
		{	
		try 
		{
			SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
			RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
			String tokenId = refrenceWrapper.getMainTokenId(ctx);
			
			// Like the category renames, this restamps updation_date so rows already sent are
			// queued as edited.
			String WHERE_CLAUSE = COL_PAYMENT_MODE+"= ? "+"and "+TOKEN_ID+"=?";
			String[] whereArgs = {oldPaymentMode, tokenId};
			ContentValues cv = new ContentValues();
			cv.put(COL_PAYMENT_MODE, newPaymentMode);
			DefaultValues def = new DefaultValues(ctx);
			
			String dateTime = def.getcompleteDefaultDateTime();
			long currentTime = refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(dateTime);
			cv.put("updation_date", currentTime);
			
			n = db.update(TABLE_NAME, cv, WHERE_CLAUSE, whereArgs);
			if (n>0)
			{
				returnValue=true;
			}
			else
			{
				returnValue=false;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
		finally
		{
			appDb.closeDB(); // Closing database connection
		}
		return returnValue;
		}
	}
	
	/**
	 * Replaces the old token in the account column with the new token and sets the main token id
	 * @param oldToken
	 * @param newToken
	 * @param ctx
	 */
	public boolean updatingTokenFromId(String oldToken, String newToken, Context ctx) 
	{
		
		boolean returnValue = false;
		int n = 0;
		synchronized (lock)
		{	
		try 
		{
			SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
			String WHERE_CLAUSE = COL_ACCOUNT+"= ? "+"and "+TOKEN_ID+"=?";
			AppSharedPreferences prefs = AppSharedPreferences.getInstance(ctx);
			// The token column is matched against the part of oldToken before the first
			// underscore, e.g. "0_GUEST" matches account "0_GUEST" with token_id "0"; without an
			// underscore the whole string is used.
			String[] oldTokensSplit = oldToken.split("_");
			String[] whereArgs = {oldToken, oldTokensSplit[0]};
			ContentValues cv = new ContentValues();
			// Both the account and the token_id are replaced, moving matching rows to the current
			// main token. updation_date is not touched, so this alone does not queue rows as
			// edited.
			cv.put(COL_ACCOUNT, newToken);
			String mainTokenId = prefs.getStringValue(AppSharedPreferences.MAIN_TOKEN_ID, "0");
			cv.put(TOKEN_ID, mainTokenId);
			
			n = db.update(TABLE_NAME, cv, WHERE_CLAUSE, whereArgs);
			if (n>0)
			{
				returnValue=true;
			}
			else
			{
				returnValue=false;
			}
			} 
			catch (Exception e) 
			{
			e.printStackTrace();
			} 
		finally
			{
			appDb.closeDB(); // Closing database connection
			}
		return returnValue;
		}
	}
	
	/**
	 * Update Task shown on Home screen by Selecting transaction id
	 * @param transactionId
	 * @param ctx
	 */
	public boolean updatingShownOnHomeScreen(String transactionId,Context ctx)
	{
		
		boolean returnValue = false;
		int n = 0;
		synchronized (lock)
		{	
		try 
		{
			SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
			RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
			String tokenId = refrenceWrapper.getMainTokenId(ctx);
			String WHERE_CLAUSE = "transaction_id"+"= ? "+"and "+TOKEN_ID+"=?";
			String[] whereArgs = {transactionId, tokenId};
			ContentValues cv = new ContentValues();
			// Only ever sets the flag to 1; the timestamp change also queues a sent row as edited.
			cv.put("shown_on_homescreen", 1);
			DefaultValues def = new DefaultValues(ctx);			
			String dateTime = def.getcompleteDefaultDateTime();
			long currentTime = refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(dateTime);
			cv.put("updation_date", currentTime);			
			n = db.update(TABLE_NAME, cv, WHERE_CLAUSE, whereArgs);
			if (n>0)
			{
				returnValue=true;
			}
			else
			{
				returnValue=false;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
		finally
		{
			appDb.closeDB(); // Closing database connection
		}
		return returnValue;
		}
	}
	
	/**
	 * 	Mark the budget as synched with the server: the server updation date is set to now
	 * and the updation date slightly before it
	 * @param tranId
	 * @param ctx
	 */
	public boolean updateTransactionOnServer_Val(String tranId,Context ctx)
	{
		boolean returnValue = false;
		synchronized (lock)
		{	
		try 
		{
			SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
			RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
			String tokenId = refrenceWrapper.getMainTokenId(ctx);
			final String WHERE_CLAUSE = "transaction_id"+"=? and "+TOKEN_ID+"=?";
			final String[] WHERE_ARGS = { tranId, tokenId};
			ContentValues cv = new ContentValues();
			DefaultValues def = new DefaultValues(ctx);
    		String dateTime = def.getcompleteDefaultDateTime();
			// The server time becomes now and updation_date 10 ms earlier, e.g. now 9000 gives
			// 9000 and 8990. With updation_date below server_updation_date the row leaves both
			// upload lists until a later change stamps a newer updation_date.
			long lDateTimeOnServer = refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(dateTime);
			cv.put("server_updation_date", lDateTimeOnServer);
			cv.put("updation_date", lDateTimeOnServer-10);
			int n = db.update(TABLE_NAME, cv, WHERE_CLAUSE, WHERE_ARGS);
			if (n>0)
			{
				returnValue=true;
			}
			else
			{
				returnValue=false;
			}
			} 
		catch (Exception e)
			{
			e.printStackTrace();
			}
		finally
			{
			appDb.closeDB(); // Closing database connection
			}
		return returnValue;
		}
	}
	
	/**
	 * update current budget in the database
	 * @param obj BudgetBean
	 * @param ctx
	 * @return number of rows affected if updation is successful else returns -1
	 */
	public int updateBudget(BudgetBean obj,Context ctx) 
	{
		int returnValue = -1;
		synchronized (lock)
		{	
		try  {
			SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
			final ContentValues cv = new ContentValues();
			// Unlike the insert methods, every field is written even when null, so a null
			// category, sub-category, payment mode or description clears the column. Both dates
			// must be non-null.
			cv.put(COL_AMOUNT, obj.getAmount());
			cv.put(COL_CATEGORY, obj.getCategory());			
			cv.put(COL_ACCOUNT, obj.getAccount());			
			cv.put(COL_DESCRIPTION, obj.getDescription());	
			cv.put(COL_FROMDATE, obj.getDateFrom().getTime());
			cv.put(COL_SUBCATEGORY, obj.getSubcategory());
			cv.put(COL_PAYMENT_MODE, obj.getPaymentMode());
			cv.put(COL_TODATE, obj.getDateTo().getTime());

			RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
			DefaultValues def = new DefaultValues(ctx);
			String tokenId = refrenceWrapper.getMainTokenId(ctx);
			
			String dateTime = def.getcompleteDefaultDateTime();
			long currentTime = refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(dateTime);
			cv.put("updation_date", currentTime);
			
			final String WHERE_CLAUSE = "transaction_id"+"=? and "+TOKEN_ID+"=?";
			final String[] WHERE_ARGS = { obj.getTransactionId(),tokenId} ;
			// Inner catch keeps returnValue at -1 if the update throws; otherwise the result is
			// the matched row count, 0 when the transaction id is unknown for this user.
			try 
			{
				returnValue = db.update(TABLE_NAME, cv,WHERE_CLAUSE,WHERE_ARGS);
				} 
			catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		finally
		{
			appDb.closeDB(); // Closing database connection
		}
		return returnValue;
		}
	}
	
	
	/**
	 * Function to get All Budgets stored in the database
	 * @param account passed to the function
	 * @param ctx
	 * @param isHomeScreen whether to skip budgets of missing accounts and hidden categories or payment modes
	 * @return
	 */
	public Vector<BudgetBean> getAllBudgets(String account, Context ctx, boolean isHomeScreen) 
	{		
		Vector<BudgetBean> budgetList = new Vector<BudgetBean>();
		Cursor cursor = null;
		synchronized (lock)
		{	
			try 
			{
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				String[] columns = {COL_ID,COL_ACCOUNT, COL_AMOUNT, COL_CATEGORY, COL_DESCRIPTION, COL_FROMDATE, COL_SUBCATEGORY, 
						COL_TODATE,"transaction_id", "updation_date", "server_updation_date",
						"shown_on_homescreen",COL_PAYMENT_MODE};
				String [] whereArgs = {account};
				
				String WHERE_CLAUSE ;
				String[] WHERE_ARGS;
				RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
				String tokenId = refrenceWrapper.getMainTokenId(ctx);
				// An empty account selects all budgets of the current user; any other value
				// narrows to that account. A null account throws here and an empty list is
				// returned.
				if(account.equals(""))
				{
					WHERE_CLAUSE = TOKEN_ID+"=?";
					WHERE_ARGS = new String[]{tokenId};

				}
				else
				{
					WHERE_CLAUSE = COL_ACCOUNT+"=? and "+TOKEN_ID+"=?";
					WHERE_ARGS = new String[]{account, tokenId};
				}
				
				// Distinct is set, but since id is among the columns each row stays distinct, so
				// no rows are collapsed.
				cursor = db.query(true, TABLE_NAME,columns,WHERE_CLAUSE, WHERE_ARGS, null, null, null, null);
				Calendar cal = refrenceWrapper.getCalenderInstance();
				if (cursor.moveToFirst()) 
				{
					do {
						BudgetBean budgetBean = getBudgetData(cursor, refrenceWrapper, cal); 
						
						// For the home screen a budget is kept only when its account still exists
						// and neither its category nor its payment mode is hidden; this path casts
						// ctx to Activity.
						if(isHomeScreen == true)
						{
							if(budgetBean != null)
							{
								boolean b = refrenceWrapper.checkAccountIdExistence(budgetBean.getAccount(), 
																		(Activity)ctx);
								if( b == true )
								{
									boolean status = refrenceWrapper.checkCategory_PaymentModeHiddenStatus(ctx,
											budgetBean.getCategory(), 
											budgetBean.getPaymentMode());		
									if(status == false)
									{
										budgetList.add(budgetBean);
									}
								}
							}
						}
						else
						{
								budgetList.add(budgetBean);	
						}
					} while (cursor.moveToNext());
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			} 
			finally
			{
				if(cursor!=null)
					cursor.close();
				appDb.closeDB(); // Closing database connection
			}
			return budgetList;
	}}
	
	/**
	 * Get Budgets that are to be synched over the server
	 * @return Vector of BudgetBean
	 */
	public Vector<BudgetBean> getBudgetsTobeAddedOnServer(Context ctx)
	{
		Vector<BudgetBean> beanList = new Vector<BudgetBean>();
		Cursor cursor = null;
		synchronized (lock)
		{	
		try 
		{
			SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
			RefrenceWrapper refrenceWrapper =  RefrenceWrapper.getRefrenceWrapper(ctx);
			String tokenId = refrenceWrapper.getMainTokenId(ctx);
			
			// Picks at most 50 never-sent rows of the current user per call, so callers repeat
			// after marking rows as sent to drain a longer queue.
			String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE "
			+ "server_updation_date" + " = 0 and token_id=?"+" LIMIT 0,50";
			cursor = db.rawQuery(selectQuery, new String[]{tokenId});			
			Calendar cal = refrenceWrapper.getCalenderInstance();
			if (cursor.moveToFirst()) 
			{
				do 
				{
					BudgetBean bean = getBudgetData(cursor, refrenceWrapper, cal);
					
					// Rows whose account fails checkUserDefaultOrRegistered are dropped, so fewer
					// than 50 beans can come back while more rows wait.
					boolean b = refrenceWrapper.checkUserDefaultOrRegistered(bean.getAccount());
					if(b == true)
					{					
						beanList.add(bean);
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally
		{
			if(cursor!=null)
				cursor.close();
			appDb.closeDB();
		}
		return beanList;
	}}
	
	/**
	 * Get BudgetBean Data from the cursor:
	 * @param cursor
	 * @param refrenceWrapper
	 * @param cal
	 * @return BudgetBean
	 */
	private BudgetBean getBudgetData(Cursor cursor, RefrenceWrapper refrenceWrapper, Calendar cal)
	{
		// Assumes the cursor sits on a valid row holding every column read below.
		int rowId = cursor.getInt(cursor.getColumnIndex(COL_ID));
		double amount = cursor.getDouble(cursor.getColumnIndex(COL_AMOUNT));
		String category = cursor.getString(cursor.getColumnIndex(COL_CATEGORY));
		String subcategory=cursor.getString(cursor.getColumnIndex(COL_SUBCATEGORY));
		
		String account = cursor.getString(cursor.getColumnIndex(COL_ACCOUNT));
		
		String description = cursor.getString(cursor	.getColumnIndex(COL_DESCRIPTION));
		String transId = cursor.getString(cursor.getColumnIndex("transaction_id"));
		String paymentMode = cursor.getString(cursor.getColumnIndex(COL_PAYMENT_MODE));
		int shownOnHomeScreen = cursor.getInt(cursor.getColumnIndex("shown_on_homescreen"));
		
		// One Calendar is shared across all rows of a read, so it is cleared and given its time
		// zone before each use; the resulting Timestamp carries the stored millisecond value.
		cal.clear();
		refrenceWrapper.setTimeZoneOnCalender(cal);
		cal.setTimeInMillis(cursor.getLong(cursor.getColumnIndex(COL_FROMDATE)));
		Timestamp dateFrom = new Timestamp(cal.getTimeInMillis());
		
		cal.clear();
		refrenceWrapper.setTimeZoneOnCalender(cal);
		cal.setTimeInMillis(cursor.getLong(cursor.getColumnIndex(COL_TODATE)));
		Timestamp dateTo = new Timestamp(cal.getTimeInMillis());
		
		BudgetBean bean = new BudgetBean();
		bean.setAmount(amount);
		bean.setCategory(category);
		bean.setSubcategory(subcategory);
		
		bean.setDateFrom(dateFrom);
		
		bean.setDateTo(dateTo);
		bean.setAccount(account);
		bean.setDescription(description);
		bean.setRowId(rowId);
		bean.setPaymentMode(paymentMode);
		bean.setTransactionId(transId);
		bean.setShownOnHomeScreen(shownOnHomeScreen);
		// The two sync columns are copied as raw millis, so a never-sent row yields a server
		// Timestamp of 0.
		bean.setServer_updation_date(new Timestamp(cursor.getLong(cursor.getColumnIndex("server_updation_date"))));
		bean.setUpdation_date(new Timestamp(cursor.getLong(cursor.getColumnIndex("updation_date"))));
		return bean;
		}

	/**
	 * Get Budgets that are to be edited over the server
	 * @return Vector of BudgetBean
	 */
	public Vector<BudgetBean> getBudgetsTobeEditedOnServer(Context ctx)
	{
		Vector<BudgetBean> beanList= new Vector<BudgetBean>();
		Cursor cursor = null;
		synchronized (lock)
		{	
		try 
		{	
			SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
			RefrenceWrapper refrenceWrapper =  RefrenceWrapper.getRefrenceWrapper(ctx);
			String tokenId = refrenceWrapper.getMainTokenId(ctx);
			
			// Selects rows sent at least once (server_updation_date above 0) that were changed
			// afterwards, at most 50 per call; updateTransactionOnServer_Val takes them out again.
			String selectQuery = "SELECT  * FROM " + TABLE_NAME +  " where "+TOKEN_ID+"=?"
					+ " and " +"updation_date"+">"+"server_updation_date"+ " and "+ "server_updation_date" +
					">0"+" LIMIT 0,50";
			cursor = db.rawQuery(selectQuery, new String[]{tokenId});
			Calendar cal = refrenceWrapper.getCalenderInstance();
			if (cursor.moveToFirst()) 
			{
				do 
				{
					BudgetBean bean = getBudgetData(cursor, refrenceWrapper, cal);
					boolean b = refrenceWrapper.checkUserDefaultOrRegistered(bean.getAccount());
					if(b == true)
					{					
						beanList.add(bean);
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally
		{
			if(cursor!=null)
				cursor.close();
			appDb.closeDB();
		}
		return beanList;
	}}
	
	
	
	/**
	 * get Budget Data of the passed transaction id
	 * @param tranactionId
	 * @param ctx
	 * @return BudgetBean
	 */
	public BudgetBean getBudget(String tranactionId,Context ctx)
	{
		// With no matching row the caller gets this empty bean rather than null.
		BudgetBean budgetBean = new BudgetBean();
		Cursor cursor = null;
		try 
		{	RefrenceWrapper refrenceWrapper =  RefrenceWrapper.getRefrenceWrapper(ctx);
			String tokenId = refrenceWrapper.getMainTokenId(ctx);
			
			String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE "
			+ "transaction_id" + " =? and "+TOKEN_ID+"=?";
			SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
			cursor = db.rawQuery(selectQuery, new String[]{tranactionId, tokenId});
			Calendar cal = refrenceWrapper.getCalenderInstance();
			// If several rows share the transaction id, each replaces the previous bean and the
			// last row read is returned.
			if (cursor.moveToFirst()) 
			{
				do 
				{
					budgetBean = getBudgetData(cursor, refrenceWrapper, cal); 
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally
		{
			if(cursor!= null)
			{
				cursor.close();
			}	
			appDb.closeDB();
		}
		return budgetBean;
	}
	
	/**
	 * Delete Budget 
	 * @param transactionId
	 * @param ctx
	 * @return number of rows affected if Deletion is successful else return -1
	 */
	public int deleteBudget(String transactionId, Context ctx) 
	{
		int returnValue = -1;
		synchronized (lock)
		{	
		try 
		{
			RefrenceWrapper refrenceWrapper =  RefrenceWrapper.getRefrenceWrapper(ctx);
			String tokenId = refrenceWrapper.getMainTokenId(ctx);
			SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
			
			final String WHERE_CLAUSE = "transaction_id" +"=? and "+TOKEN_ID+"=?";
			final String[] WHERE_ARGS = { transactionId,tokenId};
			// Deletes locally only; -1 comes back only when an exception is thrown, and 0 means no
			// row of the current user had that id.
			returnValue = db.delete(TABLE_NAME, WHERE_CLAUSE, WHERE_ARGS);
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
		finally
		{
			appDb.closeDB(); // Closing database connection
		}
	
		return returnValue;
		}
	}}
