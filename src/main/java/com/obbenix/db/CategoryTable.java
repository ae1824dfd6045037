/*
 * Keeps categories in a SQLite table where each row pairs a main category name with at most one
 * sub-category under a token id, and tracks each row's sync state through a transaction id and two
 * millisecond dates. Most methods take the instance lock, open the database through AppDb and
 * close it with AppDb.closeDB() in a finally block. Exceptions are printed and swallowed, so
 * callers get false, "", an empty vector or 0 instead. A server_updation_date of 0 marks a row not
 * yet sent: the two getCategoriesTo… methods collect pending rows, and
 * updateTransactionOnServer_Val marks one as sent. Renames, merges and deletes of main categories
 * also rewrite an "@@@@"-joined ordering of main category names kept in shared preferences under a
 * per-token key. Reads and most updates match the token from RefrenceWrapper.getMainTokenId, while
 * inserts stamp the MAIN_TOKEN_ID preference with "0" as its fallback.
 */
package com.obbenix.db;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obbenix.RefrenceWrapper;
import com.obbenix.ds.CategoryBean;
import com.obbenix.ds.CategoryHandler;
import com.obbenix.ds.SendTransactionToServer;
import com.obbenix.helper.DefaultValues;
import com.obbenix.sharedpreferences.AppSharedPreferences;

import java.io.ByteArrayOutputStream;
import java.sql.Timestamp;
import java.util.Vector;

public class CategoryTable {
	public static final String TABLE_NAME = "Category";
	public static final String COL_ID = "id";
	public static final String COL_CLASS = "class";
	public static final String COL_CATEGORY = "category";
	/**
	 * One sub-category name per row. Rows with no sub-category hold "" when added by
	 * addDefaultCategoryList and NULL when added by the single-bean inserts, which leave the
	 * column unset.
	 */
	public static final String COL_SUB_CATEGORIES = "sub_category";
	/**
	 * Scopes every row to one account token, so the same category name can exist once per token.
	 */
	public static final String TOKEN_ID = "token_id";
	public static final String CATEGORY_ICON = "category_icon";
	public static final String HIDE_STATUS = "hide_status";
	/**
	 * Set at insert time to the string form of the row's updation date, or taken from the server
	 * copy; updates and deletes use it as the row key together with the token.
	 */
	private static final String COL_TRANSACTION_ID = "transaction_id";
	/**
	 * Set from the DefaultValues date-time converted to milliseconds on every local change; a
	 * value above the server date marks an edit that has not been sent.
	 */
	private static final String COL_UPDATION_DATE = "updation_date";
	/**
	 * 0 means the row was never sent; updateTransactionOnServer_Val sets it to the stamp of the
	 * last sync.
	 */
	private static final String COL_SERVER_UPDATION_DATE = "server_updation_date";

	
	/**
	 * Guards each database call on this instance only. Two CategoryTable objects built on the same
	 * AppDb would not exclude each other.
	 */
	Object lock = new Object();

	/**
	 * Opens the database per call and closes it in each method's finally block, so no handle is
	 * kept between calls.
	 */
	private AppDb appDb;

	public CategoryTable(AppDb appDb) {
		super();
		this.appDb = appDb;
	}

	/**
	 * The table has no unique constraint, so repeated (category, sub_category, token_id) rows are
	 * possible; deleteDuplicateMain_SubCategoryData removes them afterwards. HIDE_STATUS, class
	 * and the server date default to 0 when an insert leaves them out.
	 */
	public void createTable(SQLiteDatabase db) {
		String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" + COL_ID
				+ " INTEGER PRIMARY KEY," + CATEGORY_ICON + " blob,"
				+ HIDE_STATUS + " INTEGER DEFAULT 0," + COL_CATEGORY + " text,"
				+ COL_CLASS + " INTEGER DEFAULT 0 ," + COL_SUB_CATEGORIES
				+ " text," + TOKEN_ID + " text," + COL_TRANSACTION_ID + " text,"
				+ COL_UPDATION_DATE + " bigint(20),"
				+ COL_SERVER_UPDATION_DATE + " bigint(20) DEFAULT 0)";
		db.execSQL(CREATE_TABLE);
	}

	/**
	 * Only drops the table. Recreating it is left to whatever runs createTable after this.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
	}

	
	/**
	 * Removes the current token's rows and clears its stored main-category ordering.
	 */
	public void deleteAllData(Context ctx) {

		synchronized (lock) {			
			try {				
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
				String mainTokenIdCurrentlyUsed = refrenceWrapper.getMainTokenId(ctx);				
					
				// Only rows already sent (server date above 0) are removed. Rows still waiting to
				// be added stay, so they can still be uploaded.
				String selection = COL_SERVER_UPDATION_DATE + ">? and "+TOKEN_ID+"=?";
				String selectionArgs[] = { "0", mainTokenIdCurrentlyUsed };
				db.delete(TABLE_NAME, selection, selectionArgs);					
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally{
				appDb.closeDB();
			}
		}
		//deleting main category sequence 
		RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
		// Runs outside the lock and after the finally block, so the ordering is cleared even when
		// the delete threw.
		AppSharedPreferences pref = AppSharedPreferences.getInstance(ctx);
		pref.commitStringValue("selected_main_category_sequence@@@@"+refrenceWrapper.getMainTokenId(ctx), "");

	}
	/**
	 * Removes repeated category/sub-category pairs within each token, keeping the row with the
	 * lowest id in every group.
	 */
	public void deleteDuplicateMain_SubCategoryData(Context ctx) {

		Cursor cursor = null;
		synchronized (lock) {			
			try {				
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);										
					
				// For each (category, sub_category, token_id) group the subquery keeps MIN(id),
				// and SQLite's GROUP BY puts NULL sub-categories in one group. Rows
				// (1,Food,Lunch), (4,Food,Lunch), (7,Food,NULL) and (9,Food,NULL) keep 1 and 7,
				// and 4 and 9 are deleted.
				String selection = COL_ID+ " NOT IN (SELECT MIN("+COL_ID+") id FROM "+TABLE_NAME+
						   " GROUP BY "+COL_CATEGORY+","+COL_SUB_CATEGORIES+","+TOKEN_ID+")";
				String sqlToDelete = "DELETE FROM "+TABLE_NAME+" WHERE "+selection;
				// Must run before the delete, because it reads the transaction ids of exactly the
				// rows the same selection is about to remove. The null cursor passed here is
				// replaced inside the helper, so this method's variable stays null.
				insertDataToDeletionTableForDuplicacy(cursor,db,selection,ctx);				
				// rawQuery only prepares the statement; moving the cursor is what makes SQLite
				// execute the DELETE.
				db.rawQuery(sqlToDelete, null).moveToFirst();				
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally{				
				appDb.closeDB();
			}
		}
	}
	/**
	 * Sends a server deletion for each distinct transaction id matched by the duplicate selection.
	 * It only does this when RefrenceWrapper accepts the CURRENT_TOKEN_ID preference, read with
	 * "0_GUEST" as fallback. It runs inside the caller's lock and database session and does not
	 * close the database itself.
	 */
	private void insertDataToDeletionTableForDuplicacy(Cursor cursor, SQLiteDatabase db, String selection, Context ctx){

		RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
		AppSharedPreferences pref = AppSharedPreferences.getInstance(ctx);
		if(refrenceWrapper.checkUserDefaultOrRegistered(pref.getStringValue(AppSharedPreferences.CURRENT_TOKEN_ID,"0_GUEST")))
		{	
			// Distinct query, so several duplicate rows sharing one transaction id lead to one
			// server call.
			cursor = db.query(true, TABLE_NAME,	new String[] { COL_TRANSACTION_ID }, selection, null, null, null, null, null);	

			if(cursor.moveToFirst()){
				do {				
					String transactionId = cursor.getString(cursor.getColumnIndex(COL_TRANSACTION_ID));
					new SendTransactionToServer().deleteCategoryonServer(transactionId, ctx,0);
				} while (cursor.moveToNext());
			}
		}
	}
	/**
	 * Returns one bean per row for the current token, each built by getCursorDataToSendOnServer,
	 * so each bean carries a single-entry sub-category list.
	 */
	public Vector<CategoryBean> getAllCatgeoriesRowWise(Context ctx) {
		Vector<CategoryBean> list = new Vector<CategoryBean>();
		
		Cursor cursor = null;
		synchronized (lock) {
			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
				String mainTokenIdCurrentlyUsed = refrenceWrapper.getMainTokenId(ctx);
				String query = "select *  from " + TABLE_NAME +" where "+TOKEN_ID+"=?";
				cursor = db.rawQuery(query, new String[] { mainTokenIdCurrentlyUsed });

				if (cursor.moveToFirst()) {
					do {
						CategoryBean bean = getCursorDataToSendOnServer(cursor, db,ctx);
						list.add(bean);					
					} while (cursor.moveToNext());
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				if (cursor != null)
					cursor.close();
				appDb.closeDB();
			}
		}
		return list;
	}
	
	/**
	 * Moves rows from one token to the MAIN_TOKEN_ID preference value and reports whether any row
	 * changed.
	 */
	public boolean updatingTokenFromId(String oldToken,String newToken, Context ctx)
	{
		boolean returnValue = false;
		synchronized (lock) {
			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				
				String selection = TOKEN_ID+ "= ?";
				String[] oldTokensSplit = oldToken.split("_");

				AppSharedPreferences prefs = AppSharedPreferences.getInstance(ctx);
				// Only the part before the first underscore is matched: an oldToken of "0_GUEST"
				// moves rows whose token_id is "0". A null oldToken throws at split, so the method
				// returns false.
				String[] selectionArgs = { oldTokensSplit[0] };
				ContentValues values = new ContentValues();
				// The target comes from the preference rather than newToken, so the value passed
				// as newToken is not written.
				values.put(TOKEN_ID, prefs.getStringValue(AppSharedPreferences.MAIN_TOKEN_ID, "0"));				
				
				if (db.update(TABLE_NAME, values, selection, selectionArgs) > 0)
				{
					returnValue = true;	
				}
				else
				{
					returnValue = false;
				}				
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally{
				appDb.closeDB();
			}
			
		}
		return returnValue;
	}
	
	/**
	 * Inserts the default categories for the MAIN_TOKEN_ID token. A bean with an empty
	 * sub-category list becomes one row, and a bean with n sub-categories becomes n rows.
	 */
	public void addDefaultCategoryList(Vector<CategoryBean> list, Context ctx) {
		synchronized (lock) {			
			try {				
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);	

				// One ContentValues is reused for every row. Each field is overwritten before each
				// insert so nothing carries over, which is why the no-sub-category branch writes
				// "" explicitly.
				ContentValues values = new ContentValues();								
				RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);

				DefaultValues def = new DefaultValues(ctx);				
				// Every row's updation date, and so its transaction id, is derived from this one
				// base value plus growing offsets.
				long updationDate = refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(def.getcompleteDefaultDateTime());
				for (int i = 0; i < list.size(); i++) {
					CategoryBean bean = list.get(i);
					values.put(COL_CATEGORY, bean.getCategory());
					values.put(COL_CLASS, bean.getCategoryClass());
					values.put(CATEGORY_ICON, getByteArrayFromImage(bean.getIcon()));
					values.put(HIDE_STATUS, bean.getHideStatus());
					// An empty list takes this branch. A null list skips it and calls size() on
					// null in the else-if, which throws; the catch then stops the loop, and rows
					// already inserted remain.
					if(bean.getSubCtageories()!=null && bean.getSubCtageories().size()<=0){
						// updationDate is never reset, so offsets add up: with base D and three
						// beans without sub-categories, the rows get D, D+100 and D+300.
						updationDate = updationDate + (i * 100);
						values.put(COL_UPDATION_DATE, updationDate);
						// 0 leaves every default row pending, so getCategoriesToBeAddedOnServer
						// will pick it up.
						values.put(COL_SERVER_UPDATION_DATE, 0);	
						values.put(COL_TRANSACTION_ID, updationDate + "");
						AppSharedPreferences pref = AppSharedPreferences.getInstance(ctx);
						values.put(TOKEN_ID, pref.getStringValue(AppSharedPreferences.MAIN_TOKEN_ID, "0"));
						values.put(COL_SUB_CATEGORIES, "");
						
						db.insert(TABLE_NAME, null, values);
					}
					else if(bean.getSubCtageories().size()>0){
						for(int j=0; j<bean.getSubCtageories().size();j++){
							values.put(COL_SUB_CATEGORIES, bean.getSubCtageories().get(j));
							// Adds i*10 plus j*100 to the running value. For a bean at i=1 with
							// two sub-categories and running value V, the rows get V+10 and V+120,
							// which keeps their transaction ids distinct.
							updationDate = updationDate + (i*10) + (j*100);
							values.put(COL_UPDATION_DATE, updationDate);
							values.put(COL_SERVER_UPDATION_DATE, 0);	
							values.put(COL_TRANSACTION_ID, updationDate + "");
							AppSharedPreferences pref = AppSharedPreferences.getInstance(ctx);
							values.put(TOKEN_ID, pref.getStringValue(AppSharedPreferences.MAIN_TOKEN_ID, "0"));
							db.insert(TABLE_NAME, null, values);
						}
					}					
				}				
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally{
				appDb.closeDB();
			}
		}
	}


	/**
	 * Encodes the bitmap as PNG, which is lossless and ignores the quality argument of 0. A null
	 * bitmap gives null, which stores NULL in the blob column.
	 */
	private byte[] getByteArrayFromImage(Bitmap mImageBitmap)
	{
		byte[] bs = null;
		if(mImageBitmap!=null)
		{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();			
			mImageBitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);					
			bs = bos.toByteArray();
		}
		return bs;
	}

	/**
	 * Replaces the icon of the current token's row with this transaction id and returns true when
	 * at least one row changed. A null bitmap clears the icon.
	 */
	public boolean updateTransactionBitmap(String transactionId, Context ctx, Bitmap b) {
		boolean returnValue = false;
		synchronized (lock) {
			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
				String mainTokenIdCurrentlyUsed = refrenceWrapper.getMainTokenId(ctx);
				String selection = COL_TRANSACTION_ID+ "= ? and "+TOKEN_ID+"=?";
				String[] selectionArgs = { transactionId, mainTokenIdCurrentlyUsed};
				ContentValues values = new ContentValues();
				values.put(CATEGORY_ICON, getByteArrayFromImage(b));				
								
				if (db.update(TABLE_NAME, values, selection, selectionArgs) > 0)
				{
					returnValue = true;	
				}
				else
				{
					returnValue = false;
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally{
				appDb.closeDB();
			}
			
		}
		return returnValue;
	}
	/**
	 * Marks a row as sent. The server date becomes the stamp, and the updation date is set 10 ms
	 * earlier, so the row no longer satisfies updation_date > server_updation_date.
	 */
	public boolean updateTransactionOnServer_Val(String transactionId, Context ctx) {
		boolean returnValue = false;
		synchronized (lock) {
			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
				String mainTokenIdCurrentlyUsed = refrenceWrapper.getMainTokenId(ctx);
				String selection = COL_TRANSACTION_ID+ "=? and "+TOKEN_ID+"=?";
				String[] selectionArgs = { transactionId, mainTokenIdCurrentlyUsed};
				ContentValues values = new ContentValues();
				DefaultValues def = new DefaultValues(ctx);				
				long updationDate = refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(def.getcompleteDefaultDateTime());
				
				// With a stamp of 5000 the row ends with server 5000 and updation 4990. A later
				// local edit writes a stamp above 5000, which makes it show up as edited again.
				values.put(COL_SERVER_UPDATION_DATE, updationDate);	
				values.put(COL_UPDATION_DATE, updationDate-10);
				if (db.update(TABLE_NAME, values, selection, selectionArgs) > 0)
				{
					returnValue = true;	
				}
				else
				{
					returnValue = false;
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally{
				appDb.closeDB();
			}
			
		}
		return returnValue;
	}
	/**
	 * Returns null for a null blob. Otherwise BitmapFactory decodes it, and that also yields null
	 * if the bytes are not a decodable image.
	 */
	private Bitmap getImageBitmap_From_ByteArray(byte[] imageBytes)
	{
		Bitmap b = null;

		if(imageBytes==null)
		{
			b = null;
		}
		else
		{
			b=BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

		}
		return b;
	}

	/**
	 * Inserts one category row and returns its transaction id, the updation stamp plus milis as a
	 * string, or "" when the insert did not produce a row.
	 */
	public String insertCatgeory(CategoryBean bean, Activity act, int milis) {
		long k = 0;
		long updationDate = 0;
		synchronized (lock) {
			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				ContentValues values = new ContentValues();
				values.put(COL_CATEGORY, bean.getCategory());
				values.put(COL_CLASS, bean.getCategoryClass());
				values.put(CATEGORY_ICON, getByteArrayFromImage(bean.getIcon()));
				values.put(HIDE_STATUS, bean.getHideStatus());
				// Only the first list entry is stored, and "" or the text "null" leave the column
				// NULL. An empty list or a null first entry throws inside this check, which skips
				// the insert, so "" is returned.
				if(bean.getSubCtageories()!=null && 
						!bean.getSubCtageories().get(0).equals("") && 
						!bean.getSubCtageories().get(0).equals("null") && 
						!bean.getSubCtageories().get(0).equals(null))
				{
					values.put(COL_SUB_CATEGORIES, bean.getSubCtageories().get(0));
				}
				AppSharedPreferences pref = AppSharedPreferences.getInstance(act);
				values.put(TOKEN_ID, pref.getStringValue(AppSharedPreferences.MAIN_TOKEN_ID, "0"));				
				
				RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(act);
				DefaultValues def = new DefaultValues(act);
				updationDate = refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(def.getcompleteDefaultDateTime());
				// The caller's offset separates ids created under the same stamp: a stamp of 1000
				// with milis 5 gives updation date and transaction id "1005".
				updationDate = updationDate + milis;
				
				values.put(COL_UPDATION_DATE, updationDate);
				values.put(COL_SERVER_UPDATION_DATE, 0);
				values.put(COL_TRANSACTION_ID, updationDate+"");			
			
				// SQLiteDatabase.insert returns -1 rather than throwing on a failed insert, which
				// the k > 0 test below turns into "".
				k = db.insert(TABLE_NAME, null, values);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally{
				appDb.closeDB();
			}
			String transactionId = "";
			if (k > 0) {
				transactionId = updationDate+"";				
			} else {
				transactionId = "";
			}
			return transactionId;
		}
	}
	
	/**
	 * Inserts each bean under the MAIN_TOKEN_ID token. Beans that carry a transaction id keep
	 * their own dates and id; the rest get fresh local ones.
	 */
	public String insertCatgeoryFromServer(Vector<CategoryBean> beanList,Activity act) {
		long k = 0;
		
		String newTrnsactionId="";
		synchronized (lock) {
			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);			
											
				for(int i=0;i<beanList.size();i++){
					CategoryBean bean = beanList.get(i);					
					ContentValues values = new ContentValues();
					values.put(COL_CATEGORY, bean.getCategory());
					values.put(COL_CLASS, bean.getCategoryClass());
					values.put(CATEGORY_ICON, getByteArrayFromImage(bean.getIcon()));
					values.put(HIDE_STATUS, bean.getHideStatus());
					if(bean.getSubCtageories()!=null && 
							!bean.getSubCtageories().get(0).equals("") && 
							!bean.getSubCtageories().get(0).equals("null") && 
							!bean.getSubCtageories().get(0).equals(null))
					{
						values.put(COL_SUB_CATEGORIES, bean.getSubCtageories().get(0));
					}
					AppSharedPreferences pref = AppSharedPreferences.getInstance(act);
					values.put(TOKEN_ID, pref.getStringValue(AppSharedPreferences.MAIN_TOKEN_ID, "0"));
					long updationDate = 0;
					// A bean with a transaction id keeps its server date, so a non-zero value
					// marks it as already sent and it is not uploaded again.
					if(bean.getTransactionId()!=null && !bean.getTransactionId().equals(""))
					{
						updationDate = bean.getUpdation_date().getTime();
						values.put(COL_UPDATION_DATE, updationDate);
						values.put(COL_SERVER_UPDATION_DATE, bean.getServer_updation_date().getTime());
						values.put(COL_TRANSACTION_ID, bean.getTransactionId());
						newTrnsactionId = bean.getTransactionId();
					}
					else
					{ 	 
						RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(act);
						DefaultValues def = new DefaultValues(act);				
						updationDate = refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(def.getcompleteDefaultDateTime());
						values.put(COL_UPDATION_DATE, updationDate);
						values.put(COL_SERVER_UPDATION_DATE, 0);	
						values.put(COL_TRANSACTION_ID, updationDate+"");	
						
						newTrnsactionId = updationDate+"";
					}					
					
					k = db.insert(TABLE_NAME, null, values);
				}
				
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally{
				appDb.closeDB();
			}
			
			// Only the last insert's result is checked. The returned id belongs to the last bean
			// handled, and it becomes "" when that insert returned -1 or when no insert ran, as
			// with an empty list.
			if (k <= 0) {
				newTrnsactionId = "";
			}
			return newTrnsactionId;
		}
	}
	
	/**
	 * Same row building as insertCatgeory but returns nothing. After the database is closed it
	 * asks CategoryHandler to reload its list, still inside the lock.
	 */
	public void insertCatgeoryonImport(CategoryBean bean, Activity act, int milis) {
		synchronized (lock) {
			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				ContentValues values = new ContentValues();
				values.put(COL_CATEGORY, bean.getCategory());
				values.put(COL_CLASS, bean.getCategoryClass());
				values.put(CATEGORY_ICON, getByteArrayFromImage(bean.getIcon()));
				values.put(HIDE_STATUS, bean.getHideStatus());
				if(bean.getSubCtageories()!=null && 
						!bean.getSubCtageories().get(0).equals("") && 
						!bean.getSubCtageories().get(0).equals("null") && 
						!bean.getSubCtageories().get(0).equals(null))
				{
					values.put(COL_SUB_CATEGORIES, bean.getSubCtageories().get(0));
				}
				AppSharedPreferences pref = AppSharedPreferences.getInstance(act);
				values.put(TOKEN_ID, pref.getStringValue(AppSharedPreferences.MAIN_TOKEN_ID, "0"));
				long updationDate = 0;
				
				RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(act);
				DefaultValues def = new DefaultValues(act);
				updationDate = refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(def.getcompleteDefaultDateTime());
				updationDate = updationDate + milis;
				
				values.put(COL_UPDATION_DATE, updationDate);
				values.put(COL_SERVER_UPDATION_DATE, 0);
				values.put(COL_TRANSACTION_ID, updationDate+"");			
			
				db.insert(TABLE_NAME, null, values);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally{
				appDb.closeDB();
			}
			
			CategoryHandler ch = CategoryHandler.getCategoryHandler(act);
			ch.updateCategoryList(act);
		}
	}

	/**
	 * Copies every column of the cursor's current row into a bean. The caller must have moved the
	 * cursor onto a row.
	 */
	private CategoryBean getCursorDataToSendOnServer(Cursor cur,
			SQLiteDatabase db, Context ctx) {
		int rowId = cur.getInt(cur.getColumnIndex(COL_ID));
		String category = cur.getString(cur.getColumnIndex(COL_CATEGORY));
		int categoryType = cur.getInt(cur.getColumnIndex(COL_CLASS));
		String subcategories = cur.getString(cur.getColumnIndex(COL_SUB_CATEGORIES));
		int hidestatus = cur.getInt(cur.getColumnIndex(HIDE_STATUS));
		byte[] b = cur.getBlob(cur.getColumnIndex(CATEGORY_ICON));
		
		Bitmap mIcon = getImageBitmap_From_ByteArray(b);
		String transactionId = cur.getString(cur.getColumnIndex(COL_TRANSACTION_ID));
		String tokenId = cur.getString(cur.getColumnIndex(TOKEN_ID));		
		CategoryBean bean = new CategoryBean();
		bean.setCategory(category);
		bean.setCategoryClass(categoryType);
		bean.setHideStatus(hidestatus);
		// The list always has exactly one entry, which is null when the column is NULL.
		Vector<String> subCategory = new Vector<String>();
		subCategory.add(subcategories);
		bean.setSubCtageories(subCategory);
		bean.setRowId(rowId);
		bean.setIcon(mIcon);
		bean.setTokenId(tokenId);
		bean.setTransactionId(transactionId);
		// Both dates are stored as milliseconds, and a NULL column reads as 0, giving the epoch.
		bean.setServer_updation_date(new Timestamp(cur.getLong(cur
				.getColumnIndex(COL_SERVER_UPDATION_DATE))));
		bean.setUpdation_date(new Timestamp(cur.getLong(cur.getColumnIndex(COL_UPDATION_DATE))));		

		return bean;
	}	

	/**
	 * Updates the current token's row matched by main and sub-category, stamps a new updation
	 * date, and moves the new main name to the front of the stored ordering even when no row
	 * matched.
	 */
	public boolean updateSubCategory(String mainCategory, String subCategory, CategoryBean bean,Activity act) {
		boolean returnValue = false;
		synchronized (lock) {
			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(act);
				String mainTokenIdCurrentlyUsed = refrenceWrapper.getMainTokenId(act);	
				String selection = COL_CATEGORY+ "= ? and "+COL_SUB_CATEGORIES+"= ? and "+TOKEN_ID+"=?";
				String[] selectionArgs = { mainCategory, subCategory, mainTokenIdCurrentlyUsed};
				ContentValues values = new ContentValues();
				values.put(COL_CATEGORY, bean.getCategory());
				values.put(COL_CLASS, bean.getCategoryClass());
				// The sub-category is written only for a non-null, non-empty first entry;
				// otherwise the row keeps its old one. An empty list throws here, so nothing is
				// updated and false is returned.
				if(bean.getSubCtageories()!=null && 
						bean.getSubCtageories().get(0)!=null && 
						!bean.getSubCtageories().get(0).equals(""))
				{
					values.put(COL_SUB_CATEGORIES, bean.getSubCtageories().get(0));
				}				
				values.put(CATEGORY_ICON, getByteArrayFromImage(bean.getIcon()));
				values.put(HIDE_STATUS, bean.getHideStatus());
				
				DefaultValues def = new DefaultValues(act);
				long updationDate = refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(def.getcompleteDefaultDateTime());
				
				// Only the updation date changes. A row already sent then has updation above
				// server date and counts as edited, and an unsent row still has server date 0 and
				// stays pending.
				values.put(COL_UPDATION_DATE, updationDate);			
				
				if (db.update(TABLE_NAME, values, selection, selectionArgs) > 0)
				{
					returnValue = true;	
				}
				else
				{
					returnValue = false;
				}
				//insert or remove main category from sequence
				updateOrRemoveMainCategorySelectionPreference(act, mainCategory, bean.getCategory(),true);				
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally{
				appDb.closeDB();
			}			
		}
		return returnValue;
	}
	
	/**
	 * Returns at most 50 rows of the current token that were never sent (server date 0).
	 */
	public Vector<CategoryBean> getCategoriesToBeAddedOnServer(Context ctx) {
		
		Vector<CategoryBean> beanList = new Vector<CategoryBean>();
		
		Cursor cursor = null;
		synchronized (lock) {			
			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);				
						
				RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
				String mainTokenIdCurrentlyUsed = refrenceWrapper.getMainTokenId(ctx);
				
				String selectQuery = "SELECT  * FROM " + TABLE_NAME
						+ " WHERE "	+ COL_SERVER_UPDATION_DATE + " = 0 "
						+ "and "+TOKEN_ID+"=?"
						+ " LIMIT 0,50";				
				cursor = db.rawQuery(selectQuery, new String[] { mainTokenIdCurrentlyUsed });
				if (cursor.moveToFirst()) {	
					do {
						CategoryBean bean = getCursorDataToSendOnServer(cursor, db, ctx);
						// Every row already matches the current token, so this test drops rows
						// only when that token is "0"; in that case the result is always empty.
						if (!bean.getTokenId().equals("0")) {
							beanList.add(bean);
						}
					} while (cursor.moveToNext());
				}	
			}
			catch (Exception e){
				e.printStackTrace();
			}
			finally{
				if(cursor!=null)
					cursor.close();
				appDb.closeDB();
			}			
		}
		return beanList;
	}

	/**
	 * Returns at most 50 rows of the current token that were sent and changed since.
	 */
	public Vector<CategoryBean> getCategoriesToBeEditedOnServer(Context ctx) {
		
		Vector<CategoryBean> beanList = new Vector<CategoryBean>();
		
		Cursor cursor = null;
		synchronized (lock) {			
			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);				
					
				RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
				String mainTokenIdCurrentlyUsed = refrenceWrapper.getMainTokenId(ctx);				
				
				// A row sent at 5000 and later edited at 6000 matches. Right after syncing it has
				// updation 4990 and does not match, and a never-sent row has server date 0 and is
				// excluded.
				String selectQuery = "SELECT  * FROM " + TABLE_NAME
						+ " where "
						+ TOKEN_ID+"=? and "
						+ COL_UPDATION_DATE + " > " + COL_SERVER_UPDATION_DATE
						+ " and "
						+ COL_SERVER_UPDATION_DATE + " >0 LIMIT 0,50";
				
				cursor = db.rawQuery(selectQuery, new String[] { mainTokenIdCurrentlyUsed });
				if (cursor.moveToFirst()) {	
					do {
						CategoryBean bean = getCursorDataToSendOnServer(cursor, db, ctx);
						if (!bean.getTokenId().equals("0")) {
                      	   beanList.add(bean);
                      	}
					} while (cursor.moveToNext());
				}		
			}
			catch (Exception e){
				e.printStackTrace();
			}
			finally{
				if(cursor!=null)
					cursor.close();
				appDb.closeDB();
			}			
		}
		return beanList;
	}

	/**
	 * Rewrites every row of the named main category for the current token, covering all its
	 * sub-category rows, then updates the stored ordering.
	 */
	public boolean updateMainCategory(String mainCategory, CategoryBean bean,Activity act) {
		boolean returnValue = false;
		synchronized (lock) {
			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(act);
				String mainTokenIdCurrentlyUsed = refrenceWrapper.getMainTokenId(act);
				String selection = COL_CATEGORY+ "= ? and "+TOKEN_ID+"=?";
				String[] selectionArgs = { mainCategory,mainTokenIdCurrentlyUsed };
				ContentValues values = new ContentValues();
				values.put(COL_CATEGORY, bean.getCategory());
				values.put(COL_CLASS, bean.getCategoryClass());
				// If the bean carries a non-empty first sub-category, every matched row receives
				// that same value. An empty list throws here and nothing is updated.
				if(bean.getSubCtageories()!=null && 
						bean.getSubCtageories().get(0)!=null && 
						!bean.getSubCtageories().get(0).equals(""))
				{
					values.put(COL_SUB_CATEGORIES, bean.getSubCtageories().get(0));
					
				}
				values.put(CATEGORY_ICON, getByteArrayFromImage(bean.getIcon()));
				values.put(HIDE_STATUS, bean.getHideStatus());
				DefaultValues def = new DefaultValues(act);
				long updationDate = refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(def.getcompleteDefaultDateTime());
				values.put(COL_UPDATION_DATE, updationDate);
				
				if (db.update(TABLE_NAME, values, selection, selectionArgs) > 0)
				{
					returnValue = true;	
				}
				else
				{
					returnValue = false;
				}
				//inserting or removing main categories in preference for sequence
				updateOrRemoveMainCategorySelectionPreference(act,mainCategory,bean.getCategory(),true);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
			finally{
				appDb.closeDB();
			}			
		}
		return returnValue;		
	}

	
	/**
	 * Rewrites the per-token ordering of main category names. The old name is always removed, and
	 * with update true the new name is placed first.
	 */
	private void updateOrRemoveMainCategorySelectionPreference(Context ctx, String oldMainCategory,
			String newMainCategory, boolean update) {

		//inserting or removing main categories in preference for sequence
		AppSharedPreferences pref = AppSharedPreferences.getInstance(ctx);				
		RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
		// The key appends the current main token to a fixed prefix, the same key deleteAllData
		// clears.
		String prevCategory = pref.getStringValue("selected_main_category_sequence@@@@"+refrenceWrapper.getMainTokenId(ctx), "");
		
		if(!prevCategory.equals("")){
			Vector<String> mainCategoryVector = new Vector<String>();

			if(prevCategory.contains("@@@@")){
				// Matching is case-insensitive. For "Rent@@@@Food@@@@Travel" and an update of Food
				// to Home, the loop keeps Rent and Travel and the result is
				// "Home@@@@Rent@@@@Travel". A delete of Food gives "Rent@@@@Travel".
				String vector[] = prevCategory.split("@@@@");

				for(int i=0;i<vector.length;i++){

					// With update true, an existing copy of the new name is also dropped, so the
					// front insert below does not duplicate it.
					if(!vector[i].equalsIgnoreCase(oldMainCategory)
							&& !(update && vector[i].equalsIgnoreCase(newMainCategory))){
						mainCategoryVector.add(vector[i]);
					}
				}
				// When update is true, the new name is put at the front once, whether or not the
				// old name was in the list. If every entry matched and update is false, the list
				// is empty and "" is stored.
				if (update)
				mainCategoryVector.add(0, newMainCategory);
			}
			else{
				// A single stored name that differs from the old one keeps its place after the new
				// name. For example, "Food" with an update of Rent→Home gives "Home@@@@Food". A
				// matching single name is replaced by the new one, or dropped on delete.
				if(!prevCategory.equalsIgnoreCase(oldMainCategory)){
					if(update)
					mainCategoryVector.add(0, newMainCategory);
					mainCategoryVector.add(prevCategory);
				}else if(update){
					mainCategoryVector.add(newMainCategory);
				}
			}				
			String newString = "";

			// Joins the names with "@@@@"; the last one gets no trailing separator.
			for(int i=0;i<mainCategoryVector.size();i++){

				if (i >= mainCategoryVector.size() - 1) {
					newString = newString + mainCategoryVector.get(i);

				} else {
					newString = newString + mainCategoryVector.get(i) + "@@@@";

				}
			}

			//changing main category selection sequence
			pref.commitStringValue("selected_main_category_sequence@@@@"+refrenceWrapper.getMainTokenId(ctx),newString);
		}
		else
		{
			// With nothing stored yet, an update stores the new name alone and a delete stores "".
			if(update)
			pref.commitStringValue("selected_main_category_sequence@@@@"+refrenceWrapper.getMainTokenId(ctx),newMainCategory);
			else
			pref.commitStringValue("selected_main_category_sequence@@@@"+refrenceWrapper.getMainTokenId(ctx),"");
		}		
	}
	
	/**
	 * Moves every row of the old main category to the new one for the current token. Icon, class
	 * and hide status are taken from RefrenceWrapper's current values for the new name.
	 */
	public boolean mergeMainCategory(String oldmainCategory,
			String newMainCategory, Context ctx) {
		boolean returnValue = false;
		synchronized (lock) {
			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
				String mainTokenIdCurrentlyUsed = refrenceWrapper.getMainTokenId(ctx);
				String selection = COL_CATEGORY+ "= ? and "+TOKEN_ID+"=?";
				String[] selectionArgs = { oldmainCategory, mainTokenIdCurrentlyUsed };
				ContentValues values = new ContentValues();
				values.put(COL_CATEGORY, newMainCategory);
				// A null icon from RefrenceWrapper stores NULL, because getByteArrayFromImage
				// returns null for it.
				values.put(CATEGORY_ICON, getByteArrayFromImage(refrenceWrapper.getCategoryIcon(newMainCategory,ctx)));
				values.put(COL_CLASS, refrenceWrapper.getCategoryClass(newMainCategory,ctx));
				values.put(HIDE_STATUS, refrenceWrapper.getCategoryHideStatus(newMainCategory,ctx));
				DefaultValues def = new DefaultValues(ctx);
				long updationDate = refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(def.getcompleteDefaultDateTime());
				values.put(COL_UPDATION_DATE, updationDate);
				
				if (db.update(TABLE_NAME, values, selection, selectionArgs) > 0)
				{
					returnValue = true;	
				}
				else
				{
					returnValue = false;
				}				
				
				//inserting or removing main categories in preference for sequence
				updateOrRemoveMainCategorySelectionPreference(ctx,oldmainCategory,newMainCategory,true);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
			finally{
				appDb.closeDB();
			}
			
		}	
		return returnValue;	
	}

	/**
	 * Moves one sub-category row under another main category, taking that category's icon, class
	 * and hide status.
	 */
	public boolean mergeSubCategoryToOtherMainCategory(String oldmainCategory,
			String oldsubCategory, String newMainCategory, Context ctx) {
		boolean returnValue = false;
		synchronized (lock) {
			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
				String mainTokenIdCurrentlyUsed = refrenceWrapper.getMainTokenId(ctx);
				// The ordering is updated afterwards, so the old main name is dropped from it even
				// if other rows still use it.
				String selection = COL_CATEGORY+ "= ? and "+COL_SUB_CATEGORIES+"= ? and "+TOKEN_ID+"=?";
				String[] selectionArgs = { oldmainCategory, oldsubCategory, mainTokenIdCurrentlyUsed };
				ContentValues values = new ContentValues();
				values.put(COL_CATEGORY, newMainCategory);
				values.put(CATEGORY_ICON, getByteArrayFromImage(refrenceWrapper.getCategoryIcon(newMainCategory,ctx)));
				values.put(COL_CLASS, refrenceWrapper.getCategoryClass(newMainCategory,ctx));
				values.put(HIDE_STATUS, refrenceWrapper.getCategoryHideStatus(newMainCategory,ctx));
				DefaultValues def = new DefaultValues(ctx);
				long updationDate = refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(def.getcompleteDefaultDateTime());
				values.put(COL_UPDATION_DATE, updationDate);
				
				if (db.update(TABLE_NAME, values, selection, selectionArgs) > 0)
				{
					returnValue = true;	
				}
				else
				{
					returnValue = false;
				}				
				//inserting or removing main categories in preference for sequence
				updateOrRemoveMainCategorySelectionPreference(ctx,oldmainCategory,newMainCategory,true);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
			finally{
				appDb.closeDB();
			}
			
		}	
		return returnValue;	
	}

	/**
	 * Renames a sub-category for the current token and restamps the changed rows.
	 */
	public boolean mergeSubCategoryToSameMainCategory_SubCategory(String oldsubCategory, String newSubCategory,Context ctx) {
		boolean returnValue = false;
		synchronized (lock) {
			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
				String mainTokenIdCurrentlyUsed = refrenceWrapper.getMainTokenId(ctx);
				// Matches on the sub-category name alone, so rows with that name under every main
				// category are renamed.
				String selection = COL_SUB_CATEGORIES+ "= ? and "+TOKEN_ID+"=?";
				String[] selectionArgs = { oldsubCategory,mainTokenIdCurrentlyUsed  };
				ContentValues values = new ContentValues();
				values.put(COL_SUB_CATEGORIES, newSubCategory);
				DefaultValues def = new DefaultValues(ctx);
				long updationDate = refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(def.getcompleteDefaultDateTime());
				values.put(COL_UPDATION_DATE, updationDate);
				if (db.update(TABLE_NAME, values, selection, selectionArgs) > 0)
				{
					returnValue = true;	
				}
				else
				{
					returnValue = false;
				}			
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
			finally{
				appDb.closeDB();
			}			
		}	
		return returnValue;
	}

	/**
	 * Moves one row to another main category and renames its sub-category in the same update. The
	 * stored ordering is left unchanged.
	 */
	public boolean mergeSubCategoryToOtherMainCategory_SubCategory(String oldmainCategory, String oldsubCategory, String newMainCategory, String newSubCategory,Context ctx) {
		boolean returnValue = false;
		synchronized (lock) {
			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
				String mainTokenIdCurrentlyUsed = refrenceWrapper.getMainTokenId(ctx);
				String selection = COL_CATEGORY+ "= ? and "+COL_SUB_CATEGORIES+"= ? and "+TOKEN_ID+"=?";
				String[] selectionArgs = { oldmainCategory, oldsubCategory, mainTokenIdCurrentlyUsed };
				ContentValues values = new ContentValues();
				values.put(COL_CATEGORY, newMainCategory);
				values.put(CATEGORY_ICON, getByteArrayFromImage(refrenceWrapper.getCategoryIcon(newMainCategory,ctx)));
				values.put(COL_CLASS, refrenceWrapper.getCategoryClass(newMainCategory,ctx));
				values.put(HIDE_STATUS, refrenceWrapper.getCategoryHideStatus(newMainCategory,ctx));
				values.put(COL_SUB_CATEGORIES, newSubCategory);
				DefaultValues def = new DefaultValues(ctx);
				long updationDate = refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(def.getcompleteDefaultDateTime());
				values.put(COL_UPDATION_DATE, updationDate);
				
				if (db.update(TABLE_NAME, values, selection, selectionArgs) > 0)
				{
					returnValue = true;	
				}
				else
				{
					returnValue = false;
				}
				
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
			finally{
				appDb.closeDB();
			}
			
		}	
		return returnValue;	
	}
	
	
	/**
	 * Returns one bean per row ordered by category name, each carrying all distinct sub-categories
	 * of its main category. A main category with three sub-category rows therefore gives three
	 * beans with the same three-entry list.
	 */
	public Vector<CategoryBean> getAllCatgeories(Context ctx) {
		Vector<CategoryBean> list = new Vector<CategoryBean>();
		
		Cursor cursor = null;
		synchronized (lock) {			
			try {				
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);				
					
				RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
				String mainTokenIdCurrentlyUsed = refrenceWrapper.getMainTokenId(ctx);					
					
				String query = "select *  from " + TABLE_NAME +" where "+TOKEN_ID+"=?"
						+" order by "+ COL_CATEGORY;				
				cursor = db.rawQuery(query, new String[] { mainTokenIdCurrentlyUsed });
	
				if (cursor.moveToFirst()) {
					do {
						int rowId = cursor.getInt(cursor.getColumnIndex(COL_ID));
						String category = cursor.getString(cursor.getColumnIndex(COL_CATEGORY));
						int categoryType = cursor.getInt(cursor.getColumnIndex(COL_CLASS));
						// Runs a nested query per row. It re-enters the same lock, which Java
						// monitors allow, and that call closes AppDb in its own finally block.
						Vector<String> subcategories = getAllSubCategories(category, ctx);
						int hidestatus = cursor.getInt(cursor.getColumnIndex(HIDE_STATUS));
						byte[] b = cursor.getBlob(cursor.getColumnIndex(CATEGORY_ICON));
						Bitmap mIcon = getImageBitmap_From_ByteArray(b);
						String transactionId = cursor.getString(cursor.getColumnIndex(COL_TRANSACTION_ID));
						String tokenId = cursor.getString(cursor.getColumnIndex(TOKEN_ID));
						CategoryBean bean = new CategoryBean();
						bean.setCategory(category);
						bean.setCategoryClass(categoryType);
						bean.setHideStatus(hidestatus);
						bean.setSubCtageories(subcategories);
						bean.setRowId(rowId);
						bean.setIcon(mIcon);
						bean.setTokenId(tokenId);
						bean.setTransactionId(transactionId);
						bean.setServer_updation_date(new Timestamp(cursor.getLong(cursor.getColumnIndex(COL_SERVER_UPDATION_DATE))));
						bean.setUpdation_date(new Timestamp(cursor.getLong(cursor.getColumnIndex(COL_UPDATION_DATE))));
						
						list.add(bean);
					} while (cursor.moveToNext());
				}		
				
			}
			catch (Exception e) { 
				e.printStackTrace();
			}
			finally{
				if(cursor!=null)
					cursor.close();
				appDb.closeDB();
			}
		}		
		return list;
	}

	/**
	 * Lists the distinct sub-category values of one main category for the current token, with NULL
	 * columns coming back as null entries.
	 */
	public Vector<String> getAllSubCategories(String category, Context ctx){
		Vector<String> subcategories = new Vector<String>();
		
		RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
		String mainTokenIdCurrentlyUsed = refrenceWrapper.getMainTokenId(ctx);
		
		String[] columns = new String[] { COL_SUB_CATEGORIES };
		String selection = COL_CATEGORY + "=? and "+TOKEN_ID+"=?";
		String[] selectionArgs = { category,mainTokenIdCurrentlyUsed };
		
		Cursor cursor = null;
		synchronized (lock) {			
			try {				
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				// The first argument true makes the query DISTINCT, so repeated rows give one
				// entry.
				cursor = db.query(true, TABLE_NAME,	columns, selection, selectionArgs, null, null, null, null);				
	
				if (cursor.moveToFirst()) {
	
					do {
						String subCategory = cursor.getString(cursor.getColumnIndex(COL_SUB_CATEGORIES));						
						subcategories.add(subCategory);					
					} while (cursor.moveToNext());
				}		
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally{
				if(cursor!=null)
					cursor.close();
				appDb.closeDB();
			}			
		}
		return subcategories;
	}

	/**
	 * Returns category and sub-category names for a transaction id as a flat list: a row (Food,
	 * Lunch) gives ["Food", "Lunch"], and a row (Rent, NULL) gives just ["Rent"].
	 */
	public Vector<String> getCategory_SubcategoryForTransactionid(String transactionId,Context ctx) {
		Vector<String> subList = new Vector<String>();
		String[] columns = new String[] { COL_CATEGORY, COL_SUB_CATEGORIES };
		
		RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
		String mainTokenIdCurrentlyUsed = refrenceWrapper.getMainTokenId(ctx);
		
		String selection = COL_TRANSACTION_ID + "=? and "+TOKEN_ID+"=?";
		String[] selectionArgs = { transactionId,mainTokenIdCurrentlyUsed};
		
		Cursor cursor = null;
		synchronized (lock) {			
			try {				
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				cursor = db.query(true, TABLE_NAME,	columns, selection, selectionArgs,null, null, null, null);				
	
				if (cursor.moveToFirst()) {
	
					do {
						String category = cursor.getString(cursor.getColumnIndex(COL_CATEGORY));
						String subCategory = cursor.getString(cursor.getColumnIndex(COL_SUB_CATEGORIES));
						subList.add(category);
						if (subCategory!=null) {
							subList.add(subCategory);
						}
					} while (cursor.moveToNext());
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally{
				if(cursor!=null)
					cursor.close();
				appDb.closeDB();
			}			
		}
		return subList;
	}

	/**
	 * Collects distinct transaction ids of the current token's rows. An empty sub-category matches
	 * by main category only, an empty category matches by sub-category only, and otherwise both
	 * must match.
	 */
	public Vector<String> getTransactionId(String category, String subcategory, Context ctx) {
		String columns[] = new String[] { COL_SUB_CATEGORIES };
		Vector<String> transactinIdList = new Vector<String>();
		
		Cursor cursor = null;
		synchronized (lock) {			
			try {		
						String[] selectionArgs = null;				
						String selection = null;			
						RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
						String mainTokenIdCurrentlyUsed = refrenceWrapper.getMainTokenId(ctx);						
						
						// If both are "", this first branch runs and matches rows whose main
						// category is "". A null subcategory throws here, so the list comes back
						// empty.
						if(subcategory.equals("")){
							columns = new String[] {COL_TRANSACTION_ID, COL_CATEGORY};
							selection = COL_CATEGORY+"=? and "+TOKEN_ID+"=?";
							selectionArgs = new String[] { category,mainTokenIdCurrentlyUsed };
						}
						else if(category.equals("")){
							columns = new String[] {COL_TRANSACTION_ID, COL_SUB_CATEGORIES};
							selection = COL_SUB_CATEGORIES+"=? and "+TOKEN_ID+"=?";
							selectionArgs = new String[] { subcategory,mainTokenIdCurrentlyUsed };
						}
						else{
							columns = new String[] {COL_TRANSACTION_ID, COL_CATEGORY, COL_SUB_CATEGORIES};
							selection = COL_CATEGORY+"=? and "+COL_SUB_CATEGORIES+"=? and "+TOKEN_ID+"=?";
							selectionArgs = new String[] { category, subcategory,mainTokenIdCurrentlyUsed };
						}						
						
						SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
						// DISTINCT applies to all selected columns, but each row has one
						// transaction id, so repeats only come from rows sharing an id.
						cursor = db.query(true, TABLE_NAME,	columns, selection, selectionArgs, null, null, null, null);				
			
						if (cursor.moveToFirst()) {
			
							do {
								String transactionId = cursor.getString(cursor.getColumnIndex(COL_TRANSACTION_ID));
								transactinIdList.add(transactionId);					
							} while (cursor.moveToNext());
						}					
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally{
				if(cursor!=null)
					cursor.close();
				appDb.closeDB();
			}				
		}
		return transactinIdList;
	}
	
	/**
	 * Deletes the current token's row with this transaction id and returns whether any row went.
	 * oldmainCategory is then removed from the stored ordering even when no row was deleted.
	 */
	public boolean deleteCategory(String oldmainCategory, String transactionId, Context ctx) {
		boolean returnValue = false;
		synchronized (lock) {			
			try {				
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
				String mainTokenIdCurrentlyUsed = refrenceWrapper.getMainTokenId(ctx);				
					
				String selection = COL_TRANSACTION_ID+ "= ? and "+TOKEN_ID+"=?";
				String selectionArgs[] = { transactionId, mainTokenIdCurrentlyUsed };
				if (db.delete(TABLE_NAME, selection, selectionArgs) > 0) {
					
					returnValue = true;
				} else {
					returnValue = false;
				}
				//changing sequence of main categories selection
				updateOrRemoveMainCategorySelectionPreference(ctx,oldmainCategory,"",false);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally{
				appDb.closeDB();
			}
			
		}
		return returnValue;
	}

	/**
	 * Deletes rows using the same three matching modes as getTransactionId, and reports whether
	 * any were removed. The stored ordering is not touched.
	 */
	public boolean deleteCategoryOnMerging(String category, String subCategory, Context ctx) {

		boolean returnValue = false;
		synchronized (lock) {			
			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
				String mainTokenIdCurrentlyUsed = refrenceWrapper.getMainTokenId(ctx);
					
				String selection = "";		
				String selectionArgs[] = {""};
				// A null subCategory throws here, so nothing is deleted and false is returned.
				if(subCategory.equals("")){

					//delete row for category only
					selection = COL_CATEGORY+ "= ? and "+TOKEN_ID+"=?";
					selectionArgs = new String[] { category,mainTokenIdCurrentlyUsed };
				}
				else if(category.equals("")){

					//delete row for sub-category only
					selection = COL_SUB_CATEGORIES+ "= ? and "+TOKEN_ID+"=?";
					selectionArgs = new String[] { subCategory,mainTokenIdCurrentlyUsed };
				}
				else{
					selection = COL_CATEGORY+"=? and "+COL_SUB_CATEGORIES+ "= ? and "+TOKEN_ID+"=?";
					selectionArgs = new String[] { category, subCategory,mainTokenIdCurrentlyUsed };
				}				
				if (db.delete(TABLE_NAME, selection, selectionArgs) > 0) {
					
					returnValue = true;
				} else {
					returnValue = false;
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally{
				appDb.closeDB();
			}			
		}
		return returnValue;
	}

	/**
	 * Counts the current token's rows, one per main/sub-category pair, so a main category with
	 * three sub-category rows adds three.
	 */
	public int getCategoryCount(Context ctx) {
		
		Cursor cursor = null;
		int count = 0;
		synchronized (lock) {			
			try {				
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
				String mainTokenIdCurrentlyUsed = refrenceWrapper.getMainTokenId(ctx);				
					
				String query = "select *  from " + TABLE_NAME +" where "+TOKEN_ID+"=?";				
				cursor = db.rawQuery(query, new String[] { mainTokenIdCurrentlyUsed });
				// getCount runs the query and counts every matching row. Any failure before it
				// leaves the count at 0.
				count = cursor.getCount();
				
			}
			catch (Exception e) { 
				e.printStackTrace();
			}
			finally{
				if(cursor!=null)
					cursor.close();
				appDb.closeDB();				
			}			
		}
		return count;
	}
}
