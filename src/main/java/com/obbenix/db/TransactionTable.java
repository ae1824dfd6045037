/*
 * Keeps the app's income and expense records in the SQLite table Transactions. Each row is scoped
 * to the signed-in user by token_id and to an account by user_token_id, and getAllData turns rows
 * into AddTransactionBean objects. Rows come in through insertData for new local entries,
 * insertDataFromServer for downloaded ones and insertDataOnImport for imports; most readers then
 * drop rows whose account no longer exists or whose category or payment mode is hidden. Sync state
 * lives in two millisecond columns: server_updation_date 0 means never uploaded, and updation_date
 * above a positive server_updation_date means edited since the last upload. Most public methods
 * take the shared lock, open the database through appDb and call appDb.closeDB() in finally, so no
 * handle is kept between calls; exceptions are printed and callers get the default value or what
 * was collected before the failure.
 */
package com.obbenix.db;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.obbenix.RefrenceWrapper;
import com.obbenix.ds.AddTransactionBean;
import com.obbenix.ds.BudgetBean;
import com.obbenix.ds.CategoryHandler;
import com.obbenix.ds.PaymentModeHandler;
import com.obbenix.ds.SendTransactionToServer;
import com.obbenix.helper.DefaultValues;
import com.obbenix.sharedpreferences.AppSharedPreferences;

import in.velsario.ExpenseManager.R;

import java.io.ByteArrayOutputStream;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Vector;

public class TransactionTable {
	/**
	 * Table name used both in the SQL text and as the argument to appDb.getWritableDatabase.
	 */
	public static final String TABLE_NAME = "Transactions";
	private AppDb appDb;

	/**
	 * Monitor shared by the read and write methods so one thread at a time opens, uses and closes
	 * the database. insertDataFromServer calls getTransactionFromReminderExistence while already
	 * holding it, which works because Java monitors are reentrant.
	 */
	Object lock = new Object();
	/**
	 * Projection for the db.query calls whose cursors go to getAllData. It lists every column
	 * getAllData reads by name, so a column read there must also be added here, or getColumnIndex
	 * returns -1 for cursors built from this projection.
	 */
	private String[] columns={"transaction_reference_id","token_id","id","transaction_inserted_from","updation_date","server_updation_date","transaction_id","transaction_type","sub_category","pic","amount","category","currency","date","description","location","paymentMode","user_token_id","warranty","with_person","shown_on_homescreen"};
	

	/**
	 * appDb supplies and closes the database handle for each operation; this class keeps no handle
	 * of its own.
	 */
	public TransactionTable(AppDb appDb) {
		this.appDb = appDb;

	}

	/**
	 * id is the INTEGER PRIMARY KEY, so it gets a new value on each insert. date holds the text
	 * form of a timestamp, and updation_date, server_updation_date and warranty hold epoch
	 * milliseconds. The defaults matter for sync: server_updation_date 0 marks a row that has
	 * never been uploaded, and transaction_type defaults to 1, which the readers treat as income,
	 * with 0 as expense.
	 */
	public void createTable(SQLiteDatabase db) {
		String CREATE_TABLE = "CREATE TABLE "
				+ TABLE_NAME
				+ " (id INTEGER PRIMARY KEY,"+"transaction_inserted_from INTEGER DEFAULT 0 ,"
				+"transaction_reference_id text,"+"token_id text,"				
				+ "transaction_type INTEGER DEFAULT 1 ," + "transaction_id text,"
				+ "pic blob," + "user_token_id text," +
				"category text," + "sub_category text,"
				+ "amount DOUBLE DEFAULT 0,"
				+ "currency text,updation_date bigint(20),server_updation_date bigint(20) DEFAULT 0,"
				+ "date TIMESTAMP,"
				+ "location text," + "description text,paymentMode text,"+"with_person text,"+"shown_on_homescreen INTEGER DEFAULT 0 ,"+"warranty bigint(20))";

		db.execSQL(CREATE_TABLE);
	}

	/**
	 * Only drops the table, so every stored transaction is lost; createTable has to run afterwards
	 * to rebuild it.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);

	}

	/**
	 * Inserts one locally created transaction and returns its new transaction_id, or "" when the
	 * insert fails or throws. The id is the default current date-time in GMT milliseconds plus
	 * addMillis, so a caller saving several entries in the same second can pass 0, 1, 2 and get
	 * distinct ids: a base of 5000 with addMillis 2 gives "5002". That value is also written to
	 * updation_date, and server_updation_date 0 queues the row for
	 * getTransactionToBeAddedOnServer.
	 */
	public String insertData(AddTransactionBean bean, Context ctx, int addMillis) {
		long returnValue = 0;
		long dateTime_Millis = 0;
		synchronized (lock) {
			try {

				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				ContentValues values = new ContentValues();
				values.clear();

				values.put("user_token_id", bean.getTokenID());
				values.put("amount", bean.getAmount());
				values.put("currency", bean.getCurrency());
				values.put("category", bean.getCategory());
				// A null sub-category or the literal text "null" is stored as an empty string, so
				// later equality filters on sub_category see it as "".
				if (bean.getSubCategory() == null
						|| bean.getSubCategory().equals("null")
						|| bean.getSubCategory().equals(null))
					values.put("sub_category", "");
				else
					values.put("sub_category", bean.getSubCategory());
				// date is stored as the text of the bean's date. getAllData parses it back with
				// Timestamp.valueOf, so the value must print in that timestamp layout or every
				// read of the row fails.
				values.put("date", "" + bean.getDate());
				values.put("paymentMode", bean.getPaymentmode());
				// A null or "null" location is left out of the insert, so the column stays SQL
				// NULL and getAllData reads it back as null.
				if (bean.getLocation() == null
						|| bean.getLocation().equals("null")
						|| bean.getLocation().equals(null))
					;
				else
					values.put("location", bean.getLocation());
				values.put("with_person", bean.getWithperson());
				values.put("description", bean.getPicDescription());
				// A bean without a bitmap yields a null array, stored as NULL in pic.
				values.put("pic", getByteArrayFromImage(bean.getB()));
				// Without a warranty the column stays NULL, which getLong in getAllData turns into
				// 0.
				if (bean.getWarranty() != null)
					values.put("warranty", bean.getWarranty().getTime());
				AppSharedPreferences pref = AppSharedPreferences.getInstance(ctx);
				// token_id ties the row to the user signed in now, with "0" when no main token id
				// is stored; almost every query in this class filters on it.
				values.put("token_id",pref.getStringValue(AppSharedPreferences.MAIN_TOKEN_ID, "0"));
				RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
				DefaultValues def = new DefaultValues(ctx);
				// The default current date-time is converted to GMT milliseconds; this one value
				// becomes both the sync timestamp and the transaction_id.
				dateTime_Millis = refrenceWrapper
						.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date((def.getcompleteDefaultDateTime()));
				dateTime_Millis = dateTime_Millis + addMillis;
				values.put("updation_date",dateTime_Millis);
				// 0 marks the row as not yet uploaded.
				values.put("server_updation_date", 0);
				values.put("transaction_id", "" + dateTime_Millis );
				values.put("transaction_type",bean.getTransactionType());
				values.put("transaction_inserted_from",bean.getTransaction_inserted_from());
				values.put("transaction_reference_id",bean.getTransactionReferenceId());
				values.put("shown_on_homescreen",bean.getShown_on_homescreen());
			
				// db.insert returns the new row id, or -1 on failure; only a positive value counts
				// as success in the return below.
				returnValue = db.insert(TABLE_NAME, null, values);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				appDb.closeDB();
			}
			// dateTime_Millis may already be set when the insert fails, so the returnValue check
			// is what decides between the id and "".
			return returnValue>0?String.valueOf(dateTime_Millis):"";
		}
	}
	
	// keeps only the lowest id of every group of rows sharing the same ids
	public void deleteDuplicateData(Context ctx){
		
		synchronized (lock) {
			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				// For each (user_token_id, transaction_id, token_id) group the subquery keeps the
				// smallest id, and every other row is deleted: rows 4, 7 and 9 sharing a triple
				// leave only row 4. GROUP BY treats NULLs as equal, so rows with a NULL in one of
				// these columns are grouped together.
				String selection="id NOT IN (SELECT MIN(id) id FROM Transactions GROUP BY user_token_id,transaction_id,token_id)";
				String query="DELETE FROM "+TABLE_NAME+" WHERE " + selection;
				// The DELETE goes through rawQuery, and moveToFirst makes the cursor step the
				// statement, which is what actually runs the deletion.
				db.rawQuery(query, null).moveToFirst();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				appDb.closeDB();
			}
		}
	}
	

	/**
	 * Removes copies left by an import. Rows count as duplicates when every column listed in the
	 * GROUP BY matches, whatever their transaction_id, id and two sync dates; the lowest id of
	 * each group survives.
	 */
	public void deleteDuplicateDataAfterImport(Context ctx){
		
		synchronized (lock) {
			Cursor cursor = null;
			boolean isOpen = false;
			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				// Example: rows 12 and 30 with the same account, amount, category, date and other
				// listed columns but different transaction_id values form one group, so row 30 is
				// deleted. currency is not in the list, so two rows that differ only in currency
				// are also merged.
				String selection="id NOT IN (SELECT MIN(id) id FROM Transactions GROUP BY user_token_id,amount,description,sub_category,category,paymentMode,date,location,pic,transaction_type,warranty,with_person,transaction_inserted_from,transaction_reference_id,token_id)";
				String query="DELETE FROM "+TABLE_NAME+" WHERE " + selection;
				// The rows about to go are reported to the server first, using the same selection,
				// because after the DELETE they can no longer be read.
				insertDataToDeletionTableForDuplicacy(cursor,db,selection,ctx);
				db.rawQuery(query, null).moveToFirst();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(isOpen)
				cursor.close();
				appDb.closeDB();
			}
		}
	}
	
	/**
	 * Inserts a batch of downloaded beans and returns the transaction_id of the last bean actually
	 * inserted, or "" when none was inserted or the last insert failed. Beans that carry a
	 * transaction_id keep it, together with their server-side updation and server dates, so they
	 * are not queued for upload again. Example: bean A with id "t1" is inserted and bean B is
	 * skipped as an existing reminder copy, so the result is "t1".
	 */
	public String insertDataFromServer(Vector<AddTransactionBean> beanList, Context ctx){
		String newTrnsactionId="";
		long returnValue = 0;
		synchronized (lock) {
			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				
				for(int i=0;i<beanList.size();i++){
					AddTransactionBean bean=beanList.get(i);
					boolean checkExistence = false;
					// Only beans whose transaction_inserted_from is 3 are checked for an existing
					// copy, matched by transaction_reference_id and exact date in milliseconds;
					// all other beans go to the insert with no check.
					if(bean.getTransaction_inserted_from()==3)
						checkExistence = getTransactionFromReminderExistence(bean.getDate().getTime(), bean.getTransactionReferenceId(), ctx);
						if(!checkExistence){
							ContentValues values = new ContentValues();
							values.clear();

							values.put("user_token_id", bean.getTokenID());
							values.put("amount", bean.getAmount());
							values.put("currency", bean.getCurrency());
							values.put("category", bean.getCategory());
							if (bean.getSubCategory() == null
									|| bean.getSubCategory().equals("null")
									|| bean.getSubCategory().equals(null))
								values.put("sub_category", "");
							else
								values.put("sub_category", bean.getSubCategory());
							values.put("date", "" + bean.getDate());
							values.put("paymentMode", bean.getPaymentmode());
							if (bean.getLocation() == null
									|| bean.getLocation().equals("null")
									|| bean.getLocation().equals(null))
								;
							else
								values.put("location", bean.getLocation());
							values.put("with_person", bean.getWithperson());
							values.put("description", bean.getPicDescription());
							values.put("pic", getByteArrayFromImage(bean.getB()));
							if (bean.getWarranty() != null)
									values.put("warranty", bean.getWarranty().getTime());
							AppSharedPreferences pref = AppSharedPreferences.getInstance(ctx);
							values.put("token_id",pref.getStringValue(AppSharedPreferences.MAIN_TOKEN_ID, "0"));
							
							// A non-empty id means the server already has this row, so the dates
							// come from the bean. getUpdation_date and getServer_updation_date
							// must then be non-null, or the exception ends the rest of the batch
							// through the outer catch.
							if(bean.getTransactionId()!=null && !bean.getTransactionId().equals("")){
								values.put("updation_date",bean.getUpdation_date().getTime());
								values.put("server_updation_date", bean.getServer_updation_date().getTime());
								values.put("transaction_id", bean.getTransactionId());
								newTrnsactionId=bean.getTransactionId();
							}
							else{
								RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
								DefaultValues def = new DefaultValues(ctx);
								long dateTime_Millis = refrenceWrapper
										.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date((def.getcompleteDefaultDateTime()));
								values.put("updation_date",dateTime_Millis );
								values.put("server_updation_date", 0);
								values.put("transaction_id", "" + dateTime_Millis);
								newTrnsactionId=""+dateTime_Millis;
							}
							values.put("transaction_inserted_from",bean.getTransaction_inserted_from());
							values.put("transaction_type",bean.getTransactionType());
							values.put("transaction_reference_id",bean.getTransactionReferenceId());
							values.put("shown_on_homescreen",bean.getShown_on_homescreen());
							returnValue = db.insert(TABLE_NAME, null, values);
						}
				}
			
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				appDb.closeDB();
			}
			return returnValue>0?newTrnsactionId:"";
		}
		
	}


	/**
	 * Inserts one imported bean, keeping its transaction_id, and sets server_updation_date to 0 so
	 * getTransactionToBeAddedOnServer uploads it. updation_date is the bean's own value plus 10
	 * ms, so 5000 becomes 5010; getUpdation_date must therefore be non-null. Nothing is returned,
	 * so a failed insert shows only in the printed stack trace.
	 */
	public void insertDataOnImport(AddTransactionBean bean, Context ctx){
		
		synchronized (lock) {
			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);			
				ContentValues values = new ContentValues();
				values.clear();

				values.put("user_token_id", bean.getTokenID());
				values.put("amount", bean.getAmount());
				values.put("currency", bean.getCurrency());
				values.put("category", bean.getCategory());
				if (bean.getSubCategory() == null
						|| bean.getSubCategory().equals("null")
						|| bean.getSubCategory().equals(null))
					values.put("sub_category", "");
				else
					values.put("sub_category", bean.getSubCategory());
				values.put("date", "" + bean.getDate());
				values.put("paymentMode", bean.getPaymentmode());
				if (bean.getLocation() == null
						|| bean.getLocation().equals("null")
						|| bean.getLocation().equals(null))
					;
				else
					values.put("location", bean.getLocation());
				values.put("with_person", bean.getWithperson());
				values.put("description", bean.getPicDescription());
				values.put("pic", getByteArrayFromImage(bean.getB()));
				if (bean.getWarranty() != null)
						values.put("warranty", bean.getWarranty().getTime());
				AppSharedPreferences pref = AppSharedPreferences.getInstance(ctx);
				values.put("token_id",pref.getStringValue(AppSharedPreferences.MAIN_TOKEN_ID, "0"));
				long dateTime_Millis=bean.getUpdation_date().getTime()+10;
				values.put("updation_date",dateTime_Millis);
				values.put("server_updation_date", 0);
				values.put("transaction_id", bean.getTransactionId());
				values.put("transaction_inserted_from",bean.getTransaction_inserted_from());
				values.put("transaction_type",bean.getTransactionType());
				values.put("transaction_reference_id",bean.getTransactionReferenceId());
				values.put("shown_on_homescreen",bean.getShown_on_homescreen());
				db.insert(TABLE_NAME, null, values);
			
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				appDb.closeDB();
			}
		}
		
	}
	

	/**
	 * Deletes only the current user's rows that have already reached the server
	 * (server_updation_date above 0). Rows still waiting for upload stay in the table.
	 */
	public void deleteAllData(Context ctx) {
		synchronized (lock) {
			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
				String mainTokenIdCurrentlyUsed=refrenceWrapper.getMainTokenId(ctx);
				String selection = "server_updation_date>? and token_id=?";
				String[] selectionArgs = { "0" , mainTokenIdCurrentlyUsed};
				db.delete(TABLE_NAME, selection, selectionArgs);

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				appDb.closeDB();
			}
		}
	}
	
	/**
	 * Deletes every transaction of the given type for the current user. It reads their distinct
	 * transaction_id values and passes each one to
	 * AccessDatabaseTables.deleteTransactionFrom_Income_Expense, so whatever that method does for
	 * one transaction happens for each. ctx is cast to Activity, so any other kind of Context
	 * raises ClassCastException, which the catch only prints.
	 */
	public void deleteAllDataCompletely(Context ctx,int type) {
		try {
			SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
			RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
			String mainTokenIdCurrentlyUsed=refrenceWrapper.getMainTokenId(ctx);
			String selection = "transaction_type=? and token_id=?";
			String[] selectionArgs = {  "" + type , mainTokenIdCurrentlyUsed};
			String column[] = {"transaction_id"};
			// distinct=true with only transaction_id projected means each id is handed over once,
			// even when several rows share it.
			Cursor c = db.query(true, TABLE_NAME, column, selection, selectionArgs, null, null, null, null);
			if (c.moveToFirst()) {
				do {
					String transactionId = c.getString(c.getColumnIndex("transaction_id"));
					new AccessDatabaseTables().deleteTransactionFrom_Income_Expense((Activity) ctx, transactionId, true,false);
			} while (c.moveToNext());		
		}


		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			appDb.closeDB();
		}
	}
	
	// deletes by transaction_inserted_from instead of transaction_type, e.g. all warranties
	public void deleteAllDataCompletelyContainingWarranty(Context ctx,int type) {
		// Same flow as deleteAllDataCompletely, but type is matched against
		// transaction_inserted_from, so it removes every entry of one origin for the current user.
		try {
			SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
			RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
			String mainTokenIdCurrentlyUsed=refrenceWrapper.getMainTokenId(ctx);
			String selection = "transaction_inserted_from=? and token_id=?";
			String[] selectionArgs = {  "" + type , mainTokenIdCurrentlyUsed};
			String column[] = {"transaction_id"};
			Cursor c = db.query(true, TABLE_NAME, column, selection, selectionArgs, null, null, null, null);
			if (c.moveToFirst()) {
				do {
					String transactionId = c.getString(c.getColumnIndex("transaction_id"));
					new AccessDatabaseTables().deleteTransactionFrom_Income_Expense((Activity) ctx, transactionId, true,false);
			} while (c.moveToNext());		
		}


		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			appDb.closeDB();
		}
	}

	/**
	 * Returns the transactions of one account, or of every account of the current user when
	 * tokenID is empty, with each row built by getAllData. With applyChecks true a row is kept
	 * only if its account still exists and neither its category nor its payment mode is hidden;
	 * with false every row is returned. A failure partway through returns the rows read so far.
	 */
	public synchronized Vector<AddTransactionBean> getAllTransactionsForID(String tokenID, Context ctx,boolean applyChecks) {
		Vector<AddTransactionBean> list = new Vector<AddTransactionBean>();
		RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
		String mainTokenIdCurrentlyUsed=refrenceWrapper.getMainTokenId(ctx);
		String selection="user_token_id=? and token_id=?";
		String[] selectionArgs = {tokenID,mainTokenIdCurrentlyUsed};
		Cursor c = null;
		synchronized (lock) {
			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				if (!tokenID.equals("")) {
					c = db.query(true, TABLE_NAME, columns, selection, selectionArgs,
							null, null, null, null);
				} else {
					selection = "token_id=?";
					String [] selectArgs = {mainTokenIdCurrentlyUsed};
					c = db.query(true, TABLE_NAME,columns,
							selection, selectArgs, null, null, null, null);
				}

				// One Calendar is reused for all rows; getAllData clears it and sets the time zone
				// before each use.
				Calendar cal = refrenceWrapper.getCalenderInstance();
				if (c.moveToFirst()) {
					do {
						AddTransactionBean bean = getAllData(c,cal,refrenceWrapper);
						if(applyChecks){
							if(bean!=null && refrenceWrapper.checkAccountIdExistence(bean.getTokenID(), (Activity)ctx)
									&& (!refrenceWrapper.checkCategory_PaymentModeHiddenStatus(ctx,bean.getCategory(),bean.getPaymentmode())))
								{					
									list.add(bean);
								}							
						}
						else
							list.add(bean);
							
					} while (c.moveToNext());

				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(c!=null)
				c.close();
				appDb.closeDB();
			}
			return list;
		}

	}
	
	/**
	 * Sets shown_on_homescreen to 1 for one transaction and refreshes updation_date, so a row
	 * already on the server is picked up as an edit by getTransactionToBeEditedOnServer.
	 * getTop5TobeExpiredWarraties lists only rows whose flag is 0, so this also removes the row
	 * from that list. Returns true when at least one row was updated.
	 */
	public boolean updatingShownOnHomeScreen( String transactionId, Context ctx) {
		boolean returnValue = false;
		synchronized (lock) {
			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
				String mainTokenIdCurrentlyUsed=refrenceWrapper.getMainTokenId(ctx);
				String selection = "transaction_id= ? and token_id=?";
				String[] selectionArgs = { transactionId,mainTokenIdCurrentlyUsed };
				ContentValues values = new ContentValues();
				values.put("shown_on_homescreen", 1);
				
				
				DefaultValues def = new DefaultValues(ctx);
				values.put("updation_date", refrenceWrapper
						.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date((def.getcompleteDefaultDateTime())));

				returnValue = db.update(TABLE_NAME, values, selection,
						selectionArgs) > 0;
			} catch (Exception e) {

				e.printStackTrace();
			} finally {
				appDb.closeDB();
			}
		}
		return returnValue;
	}
	
	/**
	 * Writes the transfer id into transaction_reference_id without touching updation_date, so this
	 * change alone does not put the row on the edited-for-server list. Returns true when a row
	 * matched.
	 */
	public boolean updatingTransferId( String transactionId, String transferId, Context ctx) {
		boolean returnValue = false;
		synchronized (lock) {
			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
				String mainTokenIdCurrentlyUsed=refrenceWrapper.getMainTokenId(ctx);
				String selection = "transaction_id= ? and token_id=?";
				String[] selectionArgs = { transactionId ,mainTokenIdCurrentlyUsed};
				ContentValues values = new ContentValues();
				values.put("transaction_reference_id", transferId);

				returnValue = db.update(TABLE_NAME, values, selection,
						selectionArgs) > 0;
			} catch (Exception e) {

				e.printStackTrace();
			} finally {
				appDb.closeDB();
			}
		}
		return returnValue;
	}

	/**
	 * Returns up to ten transactions of one account, or of all accounts when tokenID is empty,
	 * newest date first. The SQL limit "0,10" is applied before the account and hidden checks, so
	 * fewer than ten can come back: ten rows with three in a hidden category return seven.
	 */
	public Vector<AddTransactionBean> getTopTenTransactionsForId(
			String tokenID, Context ctx) {
		Vector<AddTransactionBean> list = new Vector<AddTransactionBean>();

		RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
		String mainTokenIdCurrentlyUsed=refrenceWrapper.getMainTokenId(ctx);
		String selection="user_token_id=? and token_id=?";
		String[] selectionArgs = { tokenID,mainTokenIdCurrentlyUsed };
		Cursor c = null;
		synchronized (lock) {
		try {
			SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
			
			if(tokenID.equals("")){
				 selection="token_id=?";
				 String[] selectionargs={mainTokenIdCurrentlyUsed};
				 c = db.query(true, TABLE_NAME,
							columns, selection, selectionargs, null,
							null, "date desc", "0,10");
			}else{
				 c = db.query(true, TABLE_NAME,
							columns, selection, selectionArgs, null,
							null, "date desc", "0,10");
			}
			
			
			
			Calendar cal = refrenceWrapper.getCalenderInstance();
			if (c.moveToFirst()) {
				do {
					AddTransactionBean bean = getAllData(c,cal,refrenceWrapper);
					if(bean!=null && refrenceWrapper.checkAccountIdExistence(bean.getTokenID(), (Activity)ctx)
							&& (!refrenceWrapper.checkCategory_PaymentModeHiddenStatus(ctx,bean.getCategory(),bean.getPaymentmode()))){
						list.add(bean);						
					}
				} while (c.moveToNext()&&list.size()<10);

			}
			

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			
			if(c!=null)
				c.close();
			appDb.closeDB();
		}
		}
		return list;

	}

	/**
	 * Lists each distinct category among the current user's rows, in database order and without
	 * hidden filtering; a NULL category is added as null.
	 */
	public Vector<String> getAllDistinctCategories(Context ctx) {
		Vector<String> list = new Vector<String>();

		RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
		String mainTokenIdCurrentlyUsed=refrenceWrapper.getMainTokenId(ctx);
		String selection="token_id='"+mainTokenIdCurrentlyUsed+"'";
		
		String selectQuery = "select distinct category FROM " + TABLE_NAME+" WHERE "+selection;
		Cursor cursor=null;
		synchronized (lock) {
			try {
				
				cursor = appDb.getWritableDatabase(TABLE_NAME).rawQuery(selectQuery,
						null);
				if (cursor.moveToFirst()) {
					do {
						String category = cursor.getString(cursor
								.getColumnIndex("category"));
						
							list.add(category);
						
					} while (cursor.moveToNext());
				}
				

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(cursor!=null)
				cursor.close();
				appDb.closeDB();
			}
			return list;
		}

	}
	// an empty tokenId covers all accounts
	public Vector<String> getAllDistinctCategoriesUserTokenWise(Context ctx, String tokenId, String viewType) {
		
		// Lists the distinct categories for one account, or for all accounts, sorted by name and
		// narrowed by viewType; categories reported as hidden are dropped.
		Vector<String> list = new Vector<String>();
		RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
		String mainTokenIdCurrentlyUsed=refrenceWrapper.getMainTokenId(ctx);
		String selection="token_id='"+mainTokenIdCurrentlyUsed+"'";
		PaymentModeHandler paymentHandler = PaymentModeHandler.getPaymentModeHandler(ctx);
		if(!tokenId.equals(""))
			selection=selection+" and "+"user_token_id"+"='"+tokenId+"'";
		// viewType "Income" adds transaction_type 1 and "Expense" adds 0; any other value keeps
		// both types.
		if(viewType.equals("Income"))
			selection=selection+" and "+"transaction_type"+"='"+1+"'";
		if(viewType.equals("Expense"))
			selection=selection+" and "+"transaction_type"+"='"+0+"'";
		
		String selectQuery = "select distinct category FROM "
				+ TABLE_NAME + " WHERE "+selection+"  order by category";
		Cursor cursor=null;
		synchronized (lock) {
			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				cursor = db.rawQuery(selectQuery,null);
				if (cursor.moveToFirst()) {
					do {
						String category = cursor.getString(cursor.getColumnIndex("category"));
					
						// Hidden status is tested by pairing each category with the first payment
						// mode from PaymentModeHandler. An empty payment-mode list makes get(0)
						// throw, and the catch then returns the categories gathered so far.
						if(!refrenceWrapper.checkCategory_PaymentModeHiddenStatus(ctx, category,(String) paymentHandler.getAllPaymentMode().get(0)))
						{
							list.add(category);
						}
						
											
					} while (cursor.moveToNext());
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
					if(cursor!=null) 
					cursor.close();
					appDb.closeDB();
			}
			return list;
		}

		
	}
	
	
	/**
	 * Lists each distinct payment mode of the current user, unsorted and without hidden filtering.
	 */
	public Vector<String> getAllDistinctPaymentMode(Context ctx) {


		Vector<String> list = new Vector<String>();

		RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
		String mainTokenIdCurrentlyUsed=refrenceWrapper.getMainTokenId(ctx);
		String selection="token_id='"+mainTokenIdCurrentlyUsed+"'";
		
		String selectQuery = "select distinct paymentMode FROM "
				+ TABLE_NAME+" WHERE "+selection;
		Cursor cursor=null;
		synchronized (lock) {
			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				cursor = db.rawQuery(selectQuery,
						null);
				if (cursor.moveToFirst()) {
					do {
						String paymentMode = cursor.getString(cursor
								.getColumnIndex("paymentMode"));
						list.add(paymentMode);
					} while (cursor.moveToNext());
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(cursor!=null)
				cursor.close();
				appDb.closeDB();
			}
			return list;
		}

	}
	
	/**
	 * Payment-mode counterpart of getAllDistinctCategoriesUserTokenWise: same account and viewType
	 * filters, sorted by mode. Each mode's hidden status is tested together with the first
	 * category from CategoryHandler.
	 */
	public Vector<String> getAllDistinctPaymentModeUserTokenWise(Context ctx, String tokenId, String viewType) {
		
		Vector<String> list = new Vector<String>();
		RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
		String mainTokenIdCurrentlyUsed=refrenceWrapper.getMainTokenId(ctx);
		String selection="token_id='"+mainTokenIdCurrentlyUsed+"'";
		CategoryHandler categoryHandler = CategoryHandler.getCategoryHandler(ctx);
		if(!tokenId.equals(""))
			selection=selection+" and "+"user_token_id"+"='"+tokenId+"'";
		if(viewType.equals("Income"))
			selection=selection+" and "+"transaction_type"+"='"+1+"'";
		if(viewType.equals("Expense"))
			selection=selection+" and "+"transaction_type"+"='"+0+"'";
		String selectQuery = "select distinct paymentMode FROM "
				+ TABLE_NAME + " WHERE "+selection+"  order by paymentMode";
		Cursor cursor=null;
		synchronized (lock) {
			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				cursor = db.rawQuery(selectQuery,
						null);
				if (cursor.moveToFirst()) {
					do {
						String paymentMode = cursor.getString(cursor
								.getColumnIndex("paymentMode"));
					
						if(!refrenceWrapper.checkCategory_PaymentModeHiddenStatus
								(ctx,categoryHandler.getAllCategoryList().get(0),paymentMode))
							list.add(paymentMode);
						
					} while (cursor.moveToNext());
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(cursor!=null)
				cursor.close();
				appDb.closeDB();
			}
		return list;
		}
		
	}
	
	/**
	 * Returns the current user's transactions that match a set of filters, sorted by orderingType.
	 * Each row is kept only when its account exists and neither its category nor its payment mode
	 * is hidden. A null or empty filter list, a type other than 0 or 1, an empty tokenID or a zero
	 * start or end time leaves that condition out. Only the four orderingType strings below sort
	 * the result; any other value gives database order.
	 */
	public Vector<AddTransactionBean> getAllTransactionsForIDAndFilter(Context ctx,String tokenID, String filterType,
			Vector<String> categfilterVal,Vector<String> paymentFilterVal, String orderingType,long startTime,long endTime, int type) {
		Vector<AddTransactionBean> list = new Vector<AddTransactionBean>();
		RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
		String mainTokenIdCurrentlyUsed=refrenceWrapper.getMainTokenId(ctx);
		Cursor cursor=null;
		synchronized (lock) {
			try {

				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);

				String selection = "token_id='"+mainTokenIdCurrentlyUsed+"'";
				// Each list becomes an OR group, with values escaped by
				// DatabaseUtils.sqlEscapeString. Example: categories Food and Rent with type 0
				// give "token_id='T' and (category='Food' or category='Rent') and
				// transaction_type='0'".
				if(categfilterVal!=null && categfilterVal.size()>0){
					selection=selection+" and (";
					int i;
					for(i=0;i<categfilterVal.size();i++){
						if(i<categfilterVal.size()-1)
							selection=selection+"category"+"="+DatabaseUtils.sqlEscapeString(categfilterVal.get(i))+" or ";
						else
							selection=selection+"category"+"="+DatabaseUtils.sqlEscapeString(categfilterVal.get(i))+")";
					}
				}
				
				if(paymentFilterVal!=null && paymentFilterVal.size()>0){
					selection=selection+" and (";
					int i;
					for(i=0;i < paymentFilterVal.size();i++){
						if(i < paymentFilterVal.size()-1)
							selection=selection+"paymentMode"+"="+DatabaseUtils.sqlEscapeString(paymentFilterVal.get(i))+" or ";
						else
							selection=selection+"paymentMode"+"="+DatabaseUtils.sqlEscapeString(paymentFilterVal.get(i))+")";
					}
				}
				if(type == 1 || type == 0)
				selection=selection +" and "+"transaction_type"+"='"+type+"'";
				if (!tokenID.equals(""))
					selection = selection + " and "+"user_token_id"+"="+"'"+tokenID+"'";
				// The range needs both bounds above 0 and is inclusive at both ends. It compares
				// the stored date text with the formatted bounds, so it depends on both using the
				// same year-month-day layout.
				if(startTime>0 && endTime>0)
					selection = selection+" and "+"date"+">="+"'"+refrenceWrapper.getTimestampFromMillis(startTime)+"'"+" and "+"date"+" <= '"+refrenceWrapper.getTimestampFromMillis(endTime)+"'"; 
				String selectQuery = "SELECT *  FROM " + TABLE_NAME
						+ " WHERE " + selection;
				if(orderingType.equals("Highest Amount")){
					selectQuery="SELECT  * FROM " + TABLE_NAME
							+ " WHERE " + selection +" ORDER BY amount desc";
					cursor=db.rawQuery(selectQuery, null);
				}
				else if(orderingType.equals("Lowest Amount")){
					selectQuery="SELECT  * FROM " + TABLE_NAME
							+ " WHERE " + selection +" ORDER BY amount asc";
					cursor=db.rawQuery(selectQuery, null);
				}
				else if(orderingType.equals("Recent Transactions")){
					selectQuery="SELECT  * FROM " + TABLE_NAME
							+ " WHERE " + selection +" ORDER BY date desc";
					cursor=db.rawQuery(selectQuery, null);
				}
				else if(orderingType.equals("Old Transactions")){
					selectQuery="SELECT  * FROM " + TABLE_NAME
							+ " WHERE " + selection +" ORDER BY date asc";
					cursor=db.rawQuery(selectQuery, null);
				}
				else
				 cursor = db.rawQuery(
						selectQuery, null);
			
				Calendar cal = refrenceWrapper.getCalenderInstance();
				if (cursor.moveToFirst()) {
					do {
						cal.clear();
						refrenceWrapper.setTimeZoneOnCalender(cal);
						AddTransactionBean bean = getAllData(cursor,cal,refrenceWrapper);
						if(bean!=null &&  refrenceWrapper.checkAccountIdExistence(bean.getTokenID(), (Activity)ctx)
								&& (!refrenceWrapper.checkCategory_PaymentModeHiddenStatus(ctx,bean.getCategory(),bean.getPaymentmode())))
							list.add(bean);
					} while (cursor.moveToNext());

				}
				

			} catch (Exception e) {

				e.printStackTrace();
			} finally {
				if(cursor!=null)
				cursor.close();
				appDb.closeDB();
			}
			return list;
		}
	}

	/**
	 * Returns the earliest transaction date in milliseconds for one account, or for all of the
	 * current user's accounts when tokenId is empty. MIN compares the date text, which gives the
	 * earliest date only because the stored layout begins with year, month and day. With no
	 * matching rows MIN is NULL, Timestamp.valueOf rejects it, and the catch leaves the result at
	 * 0.
	 */
	public long getMinDateFromTransactionTable(Context ctx, String tokenId) {
		long minDate = 0;// default case
		Cursor cursor = null;
		RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
		String query = "";
		String mainTokenIdCurrentlyUsed=refrenceWrapper.getMainTokenId(ctx);
		synchronized (lock) {
		try {

			SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
			if (tokenId.equals("")){
				String selection = "token_id="+""+"'"+mainTokenIdCurrentlyUsed+"'";
				query = "SELECT MIN(date),date FROM " + TABLE_NAME + " WHERE " + selection;
				cursor = db.rawQuery(query, null);
			}
			else {
				String selection = "user_token_id="+""+"'"+tokenId+"' and token_id='"+mainTokenIdCurrentlyUsed+"'";
				query = "SELECT MIN(date),date FROM " + TABLE_NAME + " WHERE " + selection;
				cursor = db.rawQuery(query, null);
			}
			if (cursor.moveToFirst()) {
				do {
					// The aggregate yields a single row, and column 0 is the MIN(date) value.
					Timestamp transactionDate = Timestamp.valueOf(cursor.getString(0));
					Log.e("Transaction date min", "=!!!!"+ transactionDate);
					minDate = transactionDate.getTime();
				} while (cursor.moveToNext());
			
			}	
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			
				if (cursor != null)
					cursor.close();
				appDb.closeDB();
			
		}
		return minDate;
		}
	}
	
	/**
	 * Same as getMinDateFromTransactionTable but with MAX: the latest date in milliseconds, or 0
	 * when nothing matches.
	 */
	public long getMaxDateFromTransactionTable(Context ctx, String tokenId) {
		long maxDate=0;// default case
		Cursor cursor = null;
		RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
		String query = "";
		String mainTokenIdCurrentlyUsed=refrenceWrapper.getMainTokenId(ctx);
		synchronized (lock) {
		try {

			SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
			if (tokenId.equals("")){
				String selection = "token_id="+""+"'"+mainTokenIdCurrentlyUsed+"'";
				query = "SELECT MAX(date),date FROM " + TABLE_NAME + " WHERE " + selection;
				cursor = db.rawQuery(query, null);
			}
			else {
				String selection = "user_token_id="+""+"'"+tokenId+"' and token_id='"+mainTokenIdCurrentlyUsed+"'";
				query = "SELECT MAX(date),date FROM " + TABLE_NAME + " WHERE " + selection;
				cursor = db.rawQuery(query, null);
			}
			if (cursor.moveToFirst()) {
				do {
					Timestamp transactionDate = Timestamp.valueOf(cursor.getString(0));
					Log.e("Transaction date min", "=!!!!"+ transactionDate);
					maxDate = transactionDate.getTime();
				} while (cursor.moveToNext());
			}		
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			
				if (cursor != null)
					cursor.close();
				appDb.closeDB();
			
		}
		return maxDate;
		}
	}
	
	/**
	 * Returns the months between dateFrom and dateTo: SQLite's julianday difference, divided by
	 * 30.43666 and rounded up. A 60-day span gives 1.97 and returns 2; a span of -60 days returns
	 * -1. The table is read only to have a row to compute on, so the result stays 0 when the user,
	 * or the given account, has no transactions.
	 */
	public int getMonthDifferenceBetweenTwoDates(Context ctx, String tokenId, String dateFrom, String dateTo) {
		int monthDiff=0;// default case
		Cursor cursor = null;
		RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
		String query = "";
		String mainTokenIdCurrentlyUsed=refrenceWrapper.getMainTokenId(ctx);
		synchronized (lock) {
		try {

			SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
			if (tokenId.equals("")){
				String selection = "token_id="+""+"'"+mainTokenIdCurrentlyUsed+"'";
				query = "SELECT (julianday('"+dateTo+"') - julianday('"+dateFrom+"')) / 30.43666 AS Months FROM " + TABLE_NAME + " WHERE " + selection+" LIMIT 0 , 1";
				cursor = db.rawQuery(query, null);
			}
			else {
				String selection = "user_token_id="+""+"'"+tokenId+"' and token_id='"+mainTokenIdCurrentlyUsed+"'";
				query = "SELECT (julianday('"+dateTo+"') - julianday('"+dateFrom+"')) / 30.43666 AS Months FROM " + TABLE_NAME + " WHERE " + selection+" LIMIT 0 , 1";
				cursor = db.rawQuery(query, null);
			}
			if (cursor.moveToFirst()) {
				do {
					monthDiff = (int) Math.ceil(cursor.getDouble(0));
				} while (cursor.moveToNext());
			}		
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			
				if (cursor != null)
					cursor.close();
				appDb.closeDB();
			
		}
		return monthDiff;
		}
	}
	
	/**
	 * Same query divided by 7 and read with getInt, which truncates: a 20-day span is 2.86 and
	 * returns 2. The result stays 0 when no row matches.
	 */
	public int getWeeksDifferenceBetweenTwoDates(Context ctx, String tokenId, String dateFrom, String dateTo) {
		int monthDiff=0;// default case
		Cursor cursor = null;
		RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
		String query = "";
		String mainTokenIdCurrentlyUsed=refrenceWrapper.getMainTokenId(ctx);
		synchronized (lock) {
		try {

			SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
			if (tokenId.equals("")){
				String selection = "token_id="+""+"'"+mainTokenIdCurrentlyUsed+"'";
				query = "SELECT (julianday('"+dateTo+"') - julianday('"+dateFrom+"')) /7 AS WEEKDAYS FROM " + TABLE_NAME + " WHERE " + selection+" LIMIT 0 , 1";
				cursor = db.rawQuery(query, null);
			}
			else {
				String selection = "user_token_id="+""+"'"+tokenId+"' and token_id='"+mainTokenIdCurrentlyUsed+"'";
				query = "SELECT (julianday('"+dateTo+"') - julianday('"+dateFrom+"')) /7 AS WEEKDAYS FROM " + TABLE_NAME + " WHERE " + selection+" LIMIT 0 , 1";
				cursor = db.rawQuery(query, null);
			}
			if (cursor.moveToFirst()) {
				do {
					monthDiff = (int) (cursor.getInt(0));
				} while (cursor.moveToNext());
			}		
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			
				if (cursor != null)
					cursor.close();
				appDb.closeDB();
			
		}
		return monthDiff;
		}
	}
	
	/**
	 * Plain day difference, also truncated by getInt: 06:00 to 18:00 on the same day is 0.5 and
	 * returns 0.
	 */
	public int getDaysDifferenceBetweenTwoDates(Context ctx, String tokenId, String dateFrom, String dateTo) {
		int monthDiff=0;// default case
		Cursor cursor = null;
		RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
		String query = "";
		String mainTokenIdCurrentlyUsed=refrenceWrapper.getMainTokenId(ctx);
		synchronized (lock) {
		try {

			SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
			if (tokenId.equals("")){
				String selection = "token_id="+""+"'"+mainTokenIdCurrentlyUsed+"'";
				query = "SELECT (julianday('"+dateTo+"') - julianday('"+dateFrom+"'))  AS DAYS FROM " + TABLE_NAME + " WHERE " + selection+" LIMIT 0 , 1";
				cursor = db.rawQuery(query, null);
			}
			else {
				String selection = "user_token_id="+""+"'"+tokenId+"' and token_id='"+mainTokenIdCurrentlyUsed+"'";
				query = "SELECT (julianday('"+dateTo+"') - julianday('"+dateFrom+"')) AS DAYS FROM " + TABLE_NAME + " WHERE " + selection+" LIMIT 0 , 1";
				cursor = db.rawQuery(query, null);
			}
			if (cursor.moveToFirst()) {
				do {
					monthDiff = (int) (cursor.getInt(0));
				} while (cursor.moveToNext());
			}		
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			
				if (cursor != null)
					cursor.close();
				appDb.closeDB();
			
		}
		return monthDiff;
		}
	}
	
	/**
	 * Collects the transaction_id of every row of the current user, repeats included, in database
	 * order.
	 */
	public Vector<String> getTransactionIdList(Context ctx) {
		Cursor cursor = null;
		Vector<String> transactionIdList = new Vector<String>();
		RefrenceWrapper refrenceWrapper=RefrenceWrapper.getRefrenceWrapper(ctx);
		String mainTokenIdCurrentlyUsed=refrenceWrapper.getMainTokenId(ctx);
		synchronized (lock) {

			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				String selection="token_id='"+mainTokenIdCurrentlyUsed+"'";
				String query = "SELECT transaction_id FROM " + TABLE_NAME + " WHERE " + selection;
				cursor = db.rawQuery(query, null);
				if (cursor.moveToFirst()) {
					do {
						String transactionId = cursor.getString(cursor.getColumnIndex("transaction_id"));
						transactionIdList.add(transactionId);
					} while (cursor.moveToNext());
				}
				
				
				
			} catch (Exception e) {

				e.printStackTrace();
			} finally {
				if(cursor!=null)
				cursor.close();
				appDb.closeDB();
				
			}
			return transactionIdList;
		}
	}
	
	/**
	 * Tells whether a row of the current user has this transaction_reference_id and a date equal
	 * to transactiontime to the millisecond, stopping at the first match. Example: a stored date
	 * that parses to 5000 ms matches transactiontime 5000 but not 5001.
	 */
	public boolean getTransactionFromReminderExistence(long transactiontime, String referenceId, Context ctx) {
		boolean val = false;
		Cursor cursor = null;
		RefrenceWrapper refrenceWrapper=RefrenceWrapper.getRefrenceWrapper(ctx);
		String mainTokenIdCurrentlyUsed=refrenceWrapper.getMainTokenId(ctx);
		synchronized (lock) {

			try 
			{
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				String selection="token_id=? and transaction_reference_id=?";
				String[] selectionArgs = { String.valueOf(mainTokenIdCurrentlyUsed), String.valueOf(referenceId) };
	
				String query = "SELECT date FROM " + TABLE_NAME + " WHERE " + selection;
				cursor = db.rawQuery(query, selectionArgs);
				if (cursor.moveToFirst()) {
					do {
						Timestamp transactionDate = Timestamp.valueOf(cursor.getString(cursor.getColumnIndex("date")));
						if(transactiontime == transactionDate.getTime()){
							val = true;
							break;
						}
					} while (cursor.moveToNext());
				}
				
				
				
			} catch (Exception e) {

				e.printStackTrace();
			} finally {
				if(cursor!=null)
				cursor.close();
				appDb.closeDB();
				
			}
			return val;
		}
		
	}

	
	
	/**
	 * Sums the amounts of one transaction type for the pie chart. The sum can be narrowed to one
	 * category or one payment mode (filterType "Category" or "Payment Mode" with filterVal), to
	 * one account, and to an inclusive date range. Rows with a hidden category or payment mode are
	 * skipped; with a tokenID whose account no longer exists every row fails and 0.0 is returned.
	 * Example: amounts 12.5 and 7.5, where the 7.5 row is hidden, give 12.5.
	 */
	public double getTotalAmountForIDAndFilterPieChart(Context ctx,String tokenID, String filterType, String filterVal,
			String orderingType,long startTime,long endTime, int type) {
		double totalAmount = 0.0;
		RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
		String mainTokenIdCurrentlyUsed=refrenceWrapper.getMainTokenId(ctx);
		String selection = "transaction_type=? and token_id=?";
		String[] selectionArgs = { String.valueOf(type),mainTokenIdCurrentlyUsed};

		
		synchronized (lock) {
			try {

				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
		
				if (filterType.equals("Category")) {
					selection = "category=? and transaction_type=? and token_id=?";
					selectionArgs = new String[3];
					selectionArgs[0]=filterVal;
					selectionArgs[1] = String.valueOf(type);
					selectionArgs[2] = mainTokenIdCurrentlyUsed;
				} else if (filterType.equals("Payment Mode")) {
					selection = "paymentMode=? and transaction_type=? and token_id=?";
					selectionArgs = new String[3];
					selectionArgs[0]=filterVal;
					selectionArgs[1]=String.valueOf(type);
					selectionArgs[2]=mainTokenIdCurrentlyUsed;
				} 
				// The account and date clauses go into the text directly, while the earlier values
				// stay bound through selectionArgs, so the placeholder count still matches the
				// array.
				if (!tokenID.equals(""))
					selection = selection + " and "+"user_token_id"+"="+"'"+tokenID+"'";
				if(startTime>0 && endTime>0)
					selection = selection+" and "+"date"+">="+"'"+refrenceWrapper.getTimestampFromMillis(startTime)+"'"+" and "+"date"+" <= '"+refrenceWrapper.getTimestampFromMillis(endTime)+"'"; 
				Cursor c = db.query(true, TABLE_NAME,columns, selection, selectionArgs, null, null,
						null, null);
				Calendar cal = refrenceWrapper.getCalenderInstance();
				if (c.moveToFirst()) {
					do {
						cal.clear();
						refrenceWrapper.setTimeZoneOnCalender(cal);
						// amount is read as text and parsed; a DOUBLE column prints as a decimal
						// string, which parseDouble accepts.
						String amount = c.getString(c.getColumnIndex("amount"));
						String category = c.getString(c.getColumnIndex("category"));
						String paymentMode = c.getString(c.getColumnIndex("paymentMode"));
						if(tokenID.equals("")){
							if(!refrenceWrapper.checkCategory_PaymentModeHiddenStatus(ctx,category,paymentMode))
								totalAmount += Double.parseDouble(amount);
						}
						else{
							if(refrenceWrapper.checkAccountIdExistence(tokenID, (Activity)ctx)
									&& !refrenceWrapper.checkCategory_PaymentModeHiddenStatus(ctx,category,paymentMode))
								totalAmount += Double.parseDouble(amount);
						}
					} while (c.moveToNext());

				}

			} catch (Exception e) {

				e.printStackTrace();
			} finally {
				appDb.closeDB();
			}
			return totalAmount;
		}
	}

	/**
	 * Returns the rows with transaction_inserted_from 12 for one account, or for all accounts when
	 * tokenID is empty. Only rows that have a warranty set and pass the account and hidden checks
	 * are kept.
	 */
	public Vector<AddTransactionBean> getAllWarrantiesForID(String tokenID, Context ctx) {
		Vector<AddTransactionBean> list = new Vector<AddTransactionBean>();
		RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
		String mainTokenIdCurrentlyUsed=refrenceWrapper.getMainTokenId(ctx);
		String selection="user_token_id=? and token_id=? and transaction_inserted_from=?";
		String[] selectionArgs = { tokenID,mainTokenIdCurrentlyUsed,"12"};
		Cursor cursor=null;
		synchronized (lock) {
			try {

				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				// An empty tokenID switches to a selection without user_token_id, which covers
				// every account of the current user.
				if (tokenID.equals("")){
					 selection="token_id=? and transaction_inserted_from=?";
					 String[] selectionArgs1 = {mainTokenIdCurrentlyUsed,"12"};
					 cursor = db.query(true, TABLE_NAME, columns, selection, selectionArgs1, null, null, null, null);
				}
				else
				cursor = db.query(true, TABLE_NAME, columns, selection, selectionArgs, null, null,
						null, null);

				Calendar cal = refrenceWrapper.getCalenderInstance();
				int i=0;
				if (cursor.moveToFirst()) {
					do {
						AddTransactionBean bean = getAllData(cursor,cal,refrenceWrapper);
						// cal now holds the warranty time; year 1970 means no warranty was set
						if(cal.get(Calendar.YEAR)!=1970)
						if(bean!=null && refrenceWrapper.checkAccountIdExistence(bean.getTokenID(), (Activity)ctx)
								&& (!refrenceWrapper.checkCategory_PaymentModeHiddenStatus(ctx,bean.getCategory(),bean.getPaymentmode())))
							list.add(bean);
						// Logs the running index of each row read.
						Log.e("Warranty",""+i);
						i++;
					} while (cursor.moveToNext());

				}

			} catch (Exception e) {

				e.printStackTrace();
			} finally {

				if(cursor!=null)
				cursor.close();
				appDb.closeDB();
			}
			return list;
		}

	}

	/**
	 * Returns the rows with transaction_inserted_from 12 for one account or for all accounts, in
	 * ascending warranty order. A row is kept when its warranty falls at or before the window
	 * computed below, it is not yet marked shown on the home screen, and it passes the account and
	 * hidden checks. Every qualifying row is added, including warranties whose time has already
	 * passed.
	 */
	public Vector<AddTransactionBean> getTop5TobeExpiredWarraties( String tokenID, Context ctx) {
		Vector<AddTransactionBean> list = new Vector<AddTransactionBean>();
		RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
		String mainTokenIdCurrentlyUsed=refrenceWrapper.getMainTokenId(ctx);
		String selection="user_token_id='"+tokenID+"' and token_id='"+mainTokenIdCurrentlyUsed+"'"
				+ " and transaction_inserted_from='12'";
		Cursor cursor=null;
		synchronized (lock) {
			try {

				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				if (tokenID.equals("")){
					 selection = "token_id="+""+"'"+mainTokenIdCurrentlyUsed+"'"+" and transaction_inserted_from='12'";
				}
				
				String selectQuery = "SELECT  * FROM " + TABLE_NAME
						+ " WHERE " + selection +" ORDER BY warranty asc";
				cursor=db.rawQuery(selectQuery, null);
				Calendar cal = refrenceWrapper.getCalenderInstance();
				if (cursor.moveToFirst()) {
					do {
					
						AddTransactionBean bean = getAllData(cursor,cal,refrenceWrapper);
						if(cal.get(Calendar.YEAR)!=1970)
						{
							// The warranty time has to be read from cal here, because the next
							// line replaces cal with a fresh instance.
							long warrantyTime=cal.getTimeInMillis();
							cal = refrenceWrapper.getCalenderInstance();
							DefaultValues def = new DefaultValues(ctx);
							long dateTime_Millis = refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date((def.getcompleteDefaultDateTime()));
							// warranties expiring within the next ten days
							dateTime_Millis=dateTime_Millis+864000000L;
							// Example: with now at T, a warranty at T plus 5 days or at T minus 2
							// days is listed, and one at T plus 11 days is not.
							if(dateTime_Millis>=warrantyTime){
								if(bean!=null && bean.getShown_on_homescreen()==0
								&& refrenceWrapper.checkAccountIdExistence(bean.getTokenID(), (Activity)ctx)
								&& (!refrenceWrapper.checkCategory_PaymentModeHiddenStatus(ctx,bean.getCategory(),bean.getPaymentmode())))
									list.add(bean);
							}
						}
						
					} while (cursor.moveToNext());

				}
				
				 
				

			} catch (Exception e) {

				e.printStackTrace();
			} finally {
				if(cursor!=null)
				cursor.close();
				appDb.closeDB();
			}
		return list;
		}

	}

	/**
	 * Returns the current user's transaction with this transaction_id, or an empty bean when there
	 * is none or reading fails. When several rows share the id, the last one read wins.
	 */
	public AddTransactionBean getTransactionForId(String transactionId, Context ctx) {
		AddTransactionBean bean = new AddTransactionBean();
		RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
		String mainTokenIdCurrentlyUsed=refrenceWrapper.getMainTokenId(ctx);
		String selectQuery = "SELECT  * FROM " + TABLE_NAME
				+ " WHERE transaction_id = ? and token_id=?";
		String[] selectionArgs = { String.valueOf(transactionId), String.valueOf(mainTokenIdCurrentlyUsed) };
		Cursor cursor=null;
		synchronized (lock) {
			try {

				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);

				cursor = db.rawQuery(selectQuery, selectionArgs);

				 Calendar cal = refrenceWrapper.getCalenderInstance();
				
				if (cursor.moveToFirst()) {
					do {
						bean = getAllData(cursor,cal,refrenceWrapper);

					} while (cursor.moveToNext());

				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				
				if(cursor!=null)
				cursor.close();
				appDb.closeDB();
			}
		return bean;
		}

	}

	// reads the current row into a bean; cal is left holding the warranty time
	private AddTransactionBean getAllData(Cursor cursor, Calendar cal, RefrenceWrapper refrenceWrapper) {
		// Every column is read by name, so the cursor must include all of them; the columns
		// projection and SELECT * both do.
		AddTransactionBean bean;
		if (cursor != null) {
			bean = new AddTransactionBean();
			String tokenId = cursor.getString(cursor
					.getColumnIndex("user_token_id"));
			
			double amount = cursor.getDouble(cursor.getColumnIndex("amount"));
			
			String currency = cursor.getString(cursor
					.getColumnIndex("currency"));
			
			String category = cursor.getString(cursor
					.getColumnIndex("category"));
			
			String mode = cursor.getString(cursor
					.getColumnIndex("paymentMode"));
			
			String location = cursor.getString(cursor
					.getColumnIndex("location"));
			String withperson = cursor.getString(cursor
					.getColumnIndex("with_person"));

			String picDescription = cursor.getString(cursor
					.getColumnIndex("description"));

			String subcategory = cursor.getString(cursor
					.getColumnIndex("sub_category"));
			int transactionType=cursor.getInt(cursor
					.getColumnIndex("transaction_type"));

			int rowId=cursor.getInt(cursor
					.getColumnIndex("id"));
			
			String transactionId=cursor.getString(cursor
					.getColumnIndex("transaction_id"));
			
			int shownOnHomeScreen = cursor.getInt(cursor
					.getColumnIndex("shown_on_homescreen"));
			
			int transactionInsertedFrom = cursor.getInt(cursor
					.getColumnIndex("transaction_inserted_from"));
			
			String transaction_referenceId=cursor.getString(cursor
					.getColumnIndex("transaction_reference_id"));
			 // An unparsable date makes Timestamp.valueOf throw IllegalArgumentException, which
			 // ends the caller's loop through its catch.
			 Timestamp transactionDate = Timestamp.valueOf(cursor.getString(cursor.getColumnIndex("date")));				
			 cal.clear();
			refrenceWrapper.setTimeZoneOnCalender(cal);
			// cal is cleared and given the wrapper's time zone before the warranty milliseconds
			// are set, so callers can read the warranty from it afterwards.
			cal.setTimeInMillis(cursor.getLong(cursor.getColumnIndex("warranty")));
			Timestamp warrantyTime=new Timestamp(cal.getTimeInMillis());
			
			// A NULL pic gives a null array and so a null bitmap.
			byte[] bytes = cursor.getBlob(cursor.getColumnIndex("pic"));
			Bitmap b = getImageBitmap_From_ByteArray(bytes);
			
			bean.setAmount(amount);

			bean.setB(b);

			bean.setCategory(category);

			bean.setCurrency(currency);

			bean.setSubCategory(subcategory);
			
			bean.setDate(transactionDate);
			bean.setLocation(location);
			bean.setPaymentmode(mode);
			bean.setTokenID(tokenId);
			bean.setWarranty(warrantyTime);
			bean.setWithperson(withperson);
			bean.setPicDescription(picDescription);
			bean.setRowId(rowId);
			bean.setTransactionType(transactionType);
			bean.setTransactionId(transactionId);
			bean.setShown_on_homescreen(shownOnHomeScreen);
			bean.setTransaction_inserted_from(transactionInsertedFrom);
			bean.setTransactionReferenceId(transaction_referenceId);
			// Both sync dates come back as Timestamps of the stored milliseconds; 0 becomes the
			// epoch.
			bean.setServer_updation_date(new Timestamp(cursor.getLong(cursor.getColumnIndex("server_updation_date"))));
			bean.setUpdation_date(new Timestamp(cursor.getLong(cursor.getColumnIndex("updation_date"))));
		} else {
			// A null cursor still yields an empty bean, so getAllData never returns null.
			bean = new AddTransactionBean();
		}
		return bean;
	}
	
	/**
	 * Returns the id of the last row the query yields among the current user's income rows (type
	 * 1), or -1 when there are none or the query fails. There is no ORDER BY, so which row is last
	 * follows SQLite's output order.
	 */
	public int getLastIncomeTransactionRowId(Context ctx) {
		Cursor cursor=null;
		int id=-1;
		synchronized (lock) {
			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				RefrenceWrapper refrenceWrapper=RefrenceWrapper.getRefrenceWrapper(ctx);
				String mainTokenIdCurrentlyUsed=refrenceWrapper.getMainTokenId(ctx);
				String[] columns={"id"};
				String selection = "transaction_type=? and token_id=?";
				String[] selectionArgs = { String.valueOf(1),mainTokenIdCurrentlyUsed};
				cursor = db.query(true, TABLE_NAME, columns,selection, selectionArgs, null, null,
						null, null);
				if (cursor.moveToLast())
					id=cursor.getInt(cursor.getColumnIndex("id"));
			} 
			 catch (Exception e) {
					e.printStackTrace();
			} finally {
				if(cursor!=null)
				cursor.close();
				appDb.closeDB();
			}
			return id;
		}
	}
	
	/**
	 * Expense counterpart of getLastIncomeTransactionRowId, using type 0.
	 */
	public int getLastExpenseTransactionRowId(Context ctx) {
		RefrenceWrapper refrenceWrapper=RefrenceWrapper.getRefrenceWrapper(ctx);
		String mainTokenIdCurrentlyUsed=refrenceWrapper.getMainTokenId(ctx);
		int id=-1;
		Cursor cursor=null;
		synchronized (lock) {
			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				String[] columns={"id"};
				String selection = "transaction_type=? and token_id=?";
				String[] selectionArgs = { String.valueOf(0),mainTokenIdCurrentlyUsed};
				cursor = db.query(true, TABLE_NAME, columns,selection, selectionArgs, null, null,
						null, null);
				if (cursor.moveToLast())
					id=cursor.getInt(cursor.getColumnIndex("id"));
			} 
			 catch (Exception e) {
					e.printStackTrace();
			} finally {
				
				if(cursor!=null)
				cursor.close();
				appDb.closeDB();
			}
			return id;
		}
	}
	
	
	/**
	 * Sums one account's amounts of one type for the current user, skipping rows whose category or
	 * payment mode is hidden. If the account no longer exists, every row fails the check and 0.0
	 * is returned. Example: expense amounts 20 and 30 with nothing hidden give 50.0.
	 */
	public double getTotalAmountForID(String tokenID, int type, Context ctx) {
		double totalamount = 0.0;
		Cursor cursor=null;
		synchronized (lock) {

			try {

				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				
				RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
				String mainTokenIdCurrentlyUsed=refrenceWrapper.getMainTokenId(ctx); 
				
				String query = "select amount,category,paymentMode from Transactions where user_token_id= '"	+ tokenID + "'" 
									+ " and transaction_type= '"+type+"'" + " and token_id='"+mainTokenIdCurrentlyUsed+"'";
				 cursor = db.rawQuery(query, null);
				
				if (cursor.moveToFirst()) {
					do {
					String amount = cursor.getString(cursor.getColumnIndex("amount"));
					String category = cursor.getString(cursor.getColumnIndex("category"));
					String paymentMode = cursor.getString(cursor.getColumnIndex("paymentMode"));
						
					if(!refrenceWrapper.checkCategory_PaymentModeHiddenStatus(ctx,category,paymentMode)
							&& refrenceWrapper.checkAccountIdExistence(tokenID, (Activity)ctx))
						totalamount += Double.parseDouble(amount);//only counted when not hidden
					} while (cursor.moveToNext());
				}
				
			} catch (Exception e) {

				e.printStackTrace();
			} finally {

				if(cursor!=null)
				cursor.close();
				appDb.closeDB();
			}
			return totalamount;
		}

	}

	/**
	 * Sums the expense amounts (type 0) that fall under a budget for the budget's account.
	 * Category, and sub-category when also given, narrow the query unless empty or equal to the
	 * localized "all" string; payment mode follows the same rule. The date range is checked in
	 * Java on parsed milliseconds, inclusive at both ends: dates 1000 to 2000 count rows at 1000
	 * and 2000 but not 2001.
	 */
	public double getTotalExpenseForID_Category(BudgetBean bean, Context ctx) {
		double totalamount = 0.0;
		Cursor cursor=null;
		synchronized (lock) {

			try {

				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);

				RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
				String mainTokenIdCurrentlyUsed=refrenceWrapper.getMainTokenId(ctx);
				String selection="user_token_id='"+bean.getAccount()+"' and "+"transaction_type"+"='"+0+"' and "+"token_id"+"='"+mainTokenIdCurrentlyUsed+"'";
				// A sub-category narrows the query only when a specific category is set; with
				// "all" categories it is ignored.
				if(bean.getCategory()!=null && !bean.getCategory().equals("") && !bean.getCategory().equals(ctx.getResources().getString(R.string.all))){
					selection=selection+" and "+"category"+"="+DatabaseUtils.sqlEscapeString(bean.getCategory());
					if(bean.getSubcategory()!=null && !bean.getSubcategory().equals(""))
					selection=selection+" and "+"sub_category"+"="+DatabaseUtils.sqlEscapeString(bean.getSubcategory());
				}
				if(bean.getPaymentMode()!=null && !bean.getPaymentMode().equals("") && !bean.getPaymentMode().equals(ctx.getResources().getString(R.string.all)))
					selection=selection+" and "+"paymentMode"+"="+DatabaseUtils.sqlEscapeString(bean.getPaymentMode());
				String query = "SELECT amount , category , paymentMode , date FROM " + TABLE_NAME
						+ " WHERE " + selection;
			
				 cursor = db.rawQuery(query, null);
				if (cursor.moveToFirst()) {
					do {
						String amount = cursor.getString(cursor.getColumnIndex("amount"));
						String category = cursor.getString(cursor.getColumnIndex("category"));
						String paymentMode = cursor.getString(cursor.getColumnIndex("paymentMode"));
						// Filtering by date happens here in Java, on the milliseconds parsed from
						// the stored text.
						long millis = Timestamp.valueOf(cursor.getString(cursor.getColumnIndex("date"))).getTime();
						if(millis>=bean.getDateFrom().getTime() && millis<=bean.getDateTo().getTime()
							&& !refrenceWrapper.checkCategory_PaymentModeHiddenStatus(ctx,category,paymentMode)
							&& refrenceWrapper.checkAccountIdExistence(bean.getAccount(), (Activity)ctx))
						totalamount += Double.parseDouble(amount);
					} while (cursor.moveToNext());
				}

				
			} catch (Exception e) {

				e.printStackTrace();
			} finally {
				if(cursor!=null)
				cursor.close();
				appDb.closeDB();
			}
			return totalamount;
		}
	}

	/**
	 * Collects transactions for a custom export, filtered by category and payment-mode lists and
	 * by type 0 or 1 (any other type keeps both). Unlike the screen readers, it applies no account
	 * or hidden checks. A start and end of 0 select every date; otherwise only dates between them,
	 * inclusive.
	 */
	public Vector<AddTransactionBean> getDataForCustomExportNew(
			Vector<String> mainCategory, Vector<String> paymentMode,
			long startMillis, long endMillis, int type, Context ctx) {

		Cursor cursor=null;
		
		Vector<AddTransactionBean> beanList = new Vector<AddTransactionBean>();

		synchronized (lock) {
			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);

				RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
				String mainTokenIdCurrentlyUsed=refrenceWrapper.getMainTokenId(ctx);
				String selection = "token_id='"+mainTokenIdCurrentlyUsed+"'";

				int i;
				if (mainCategory != null && mainCategory.size() > 0) {
					selection = selection + " and (";
					for (i = 0; i < mainCategory.size(); i++) {
						if (i < mainCategory.size() - 1)
							selection = selection + "category" + "="
									+ DatabaseUtils.sqlEscapeString(mainCategory.get(i)) + " or ";
						else
							selection = selection + "category" + "="
									+ DatabaseUtils.sqlEscapeString(mainCategory.get(i)) + ")";
					}
				}

				if (paymentMode != null && paymentMode.size() > 0) {
					selection = selection + " and (";
					for (i = 0; i < paymentMode.size(); i++) {
						if (i < paymentMode.size() - 1)
							selection = selection + "paymentMode" + "="+ DatabaseUtils.sqlEscapeString(paymentMode.get(i)) + " or ";
						else
							selection = selection + "paymentMode" + "="+ DatabaseUtils.sqlEscapeString(paymentMode.get(i)) + ")";
					}
				}
				if(type == 1 || type == 0)
				selection = selection +" and "+"transaction_type"+"='"+type+"'";
				String query = "SELECT *  FROM " + TABLE_NAME
								+ " WHERE " + selection;
				 cursor = db.rawQuery(query, null);
					Calendar cal = refrenceWrapper.getCalenderInstance();
				if (cursor.moveToFirst()) {
					do {
						cal.clear();
						refrenceWrapper.setTimeZoneOnCalender(cal);
						Timestamp transactionDate = Timestamp.valueOf(cursor.getString(cursor.getColumnIndex("date")));
						// The range test below reads cal before getAllData runs, because
						// getAllData clears cal and leaves the warranty time in it.
						cal.setTimeInMillis(transactionDate.getTime());
						// no range given means every date
						if(startMillis==0 && endMillis==0){
							AddTransactionBean bean = getAllData(cursor,cal,refrenceWrapper);
							if(bean!=null){
								bean.setDate(transactionDate);
								beanList.add(bean);
							}
						}
						else if (cal.getTimeInMillis() >= startMillis
								&& cal.getTimeInMillis() <= endMillis) {
							AddTransactionBean bean = getAllData(cursor,cal,refrenceWrapper);
							if(bean!=null){
								bean.setDate(transactionDate);
								beanList.add(bean);
							}
						}

					} while (cursor.moveToNext());
				}

				

			} catch (Exception e) {

				e.printStackTrace();
			} finally {
				if(cursor!=null)
				cursor.close();

				appDb.closeDB();
			}
			return beanList;
		}

	}
	
	/**
	 * Returns the transactions behind getTotalExpenseForID_Category: same SQL filters and
	 * inclusive date test, plus the account and hidden checks on each row.
	 */
	public Vector<AddTransactionBean> getAllExpenseTransactionsForID_Category(Context ctx, BudgetBean bean){
	
		Vector<AddTransactionBean> beanList = new Vector<AddTransactionBean>();
		Cursor cursor=null;
		synchronized (lock) {
			try {

				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
				String mainTokenIdCurrentlyUsed=refrenceWrapper.getMainTokenId(ctx);
				String selection = "user_token_id='"+bean.getAccount()+"' and transaction_type='0' and token_id='"+mainTokenIdCurrentlyUsed+"'";
				
				if(bean.getCategory()!=null && !bean.getCategory().equals("") && !bean.getCategory().equals(ctx.getResources().getString(R.string.all))){
					selection = selection + " and "+"category"+"="+DatabaseUtils.sqlEscapeString(bean.getCategory());
					if(bean.getSubcategory()!=null && !bean.getSubcategory().equals(""))
					selection = selection + " and "+"sub_category"+"="+DatabaseUtils.sqlEscapeString(bean.getSubcategory());
				}
				
				if(bean.getPaymentMode()!=null && !bean.getPaymentMode().equals("") && !bean.getPaymentMode().equals(ctx.getResources().getString(R.string.all)))
					selection = selection + " and "+"paymentMode"+"="+DatabaseUtils.sqlEscapeString(bean.getPaymentMode());
				
				String query2 = "SELECT * FROM " + TABLE_NAME + " WHERE "
				+ selection;
				
				 cursor = db.rawQuery(query2, null);
				
				Calendar cal = refrenceWrapper.getCalenderInstance();
				if (cursor.moveToFirst()) {
					do {
						String datestr = cursor.getString(cursor.getColumnIndex("date"));
						Timestamp date= Timestamp.valueOf(datestr);
						long millis = date.getTime();
						// The date is tested on the parsed text before the bean is built, so rows
						// outside the range skip getAllData and its bitmap decoding.
						if (millis>=bean.getDateFrom().getTime() && millis<=bean.getDateTo().getTime()) {
							AddTransactionBean addBean = getAllData(cursor,cal,refrenceWrapper);
							if(addBean!=null && refrenceWrapper.checkAccountIdExistence(addBean.getTokenID(), (Activity)ctx)
									&& (!refrenceWrapper.checkCategory_PaymentModeHiddenStatus(ctx,addBean.getCategory(),addBean.getPaymentmode()))){					
								beanList.add(addBean);
							}
							
						}
					} while (cursor.moveToNext());
				}
				
				
				
			} catch (Exception e) {

				e.printStackTrace();
			} finally {
				if(cursor!=null)
				cursor.close();
				appDb.closeDB();
			}
			return beanList;
		}
	
	
	}
	
	/**
	 * Returns up to 50 of the current user's rows with server_updation_date 0, meaning never
	 * uploaded. Once updateTransactionOnServer_Val gives a row a positive server date, it stops
	 * appearing here.
	 */
	public Vector<AddTransactionBean> getTransactionToBeAddedOnServer(Context ctx){
		Vector<AddTransactionBean> beanList = new Vector<AddTransactionBean>();
		Cursor cursor=null;
		synchronized (lock) {
			try {

				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				RefrenceWrapper refrenceWrapper=RefrenceWrapper.getRefrenceWrapper(ctx);
				String mainTokenIdCurrentlyUsed=refrenceWrapper.getMainTokenId(ctx);
				String selectQuery = "SELECT  * FROM " + TABLE_NAME
						+ " WHERE server_updation_date = 0 and token_id='"+mainTokenIdCurrentlyUsed+"' LIMIT 0,50";
				Calendar cal=refrenceWrapper.getCalenderInstance();
				 cursor = db.rawQuery(
						selectQuery, null);
				if (cursor.moveToFirst()) {
					do {
						AddTransactionBean bean = getAllData(cursor,cal,refrenceWrapper);
						// checkUserDefaultOrRegistered is applied to each row's own account token,
						// so rows it rejects are not returned and stay pending.
						if(refrenceWrapper.checkUserDefaultOrRegistered(bean.getTokenID()))
						beanList.add(bean);
					} while (cursor.moveToNext());

				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(cursor!=null)
				cursor.close();
				appDb.closeDB();
			}
			return beanList;
		}
	}
	
	        
	/**
	 * Returns up to 50 rows that were uploaded before (server_updation_date above 0) and changed
	 * since (updation_date larger). Example: server date 5000 with updation 4990, as
	 * updateTransactionOnServer_Val leaves it, is not listed; an edit that sets updation_date to
	 * 9000 lists it.
	 */
	public Vector<AddTransactionBean> getTransactionToBeEditedOnServer(Context ctx){
		Vector<AddTransactionBean> beanList = new Vector<AddTransactionBean>();
		Cursor cursor=null;
		synchronized (lock) {
			try {

				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				RefrenceWrapper refrenceWrapper=RefrenceWrapper.getRefrenceWrapper(ctx);
				String mainTokenIdCurrentlyUsed=refrenceWrapper.getMainTokenId(ctx);
				String selectQuery = "SELECT  * FROM " + TABLE_NAME
						+ " where token_id='"+mainTokenIdCurrentlyUsed+"' and updation_date"+">"+"server_updation_date" 
						+ " and server_updation_date>0 LIMIT 0,50";

				Calendar cal=refrenceWrapper.getCalenderInstance();
			
				 cursor = db.rawQuery(selectQuery, null);
				if (cursor.moveToFirst()) {
					do {
						AddTransactionBean bean = getAllData(cursor,cal,refrenceWrapper);
						if(refrenceWrapper.checkUserDefaultOrRegistered(bean.getTokenID()))
						beanList.add(bean);
					} while (cursor.moveToNext());

				}

				

				
			} catch (Exception e) {

				e.printStackTrace();
			} finally {
				if(cursor!=null)
				cursor.close();
				appDb.closeDB();
			}
			return beanList;

		}
	}
	
	/**
	 * Returns the distinct years, newest first, in which the rows chosen by
	 * getSelectionQueryToGetDateList have a date; strftime takes the year from the stored date
	 * text.
	 */
	public Vector<String> getAllYearsContainingTransactions(Context ctx, String tokenId, String representationType, String viewType, String filterTpe, Vector<String> selectedCategList, Vector<String> selectedPaymentModeList, Vector<String> filterForGraph, boolean applyChecks) {
		Vector<String> beanList = new Vector<String>();
		Cursor cursor=null;
		synchronized (lock) {
			try {

				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				String selection=getSelectionQueryToGetDateList(ctx,tokenId,representationType,viewType,filterTpe,selectedCategList,selectedPaymentModeList,filterForGraph,applyChecks);
				String selectQuery = "select distinct ( strftime('%Y',date)) As Yearwise FROM " + TABLE_NAME
						+ " WHERE " + selection+" order by Yearwise desc";
				cursor = db.rawQuery(selectQuery,null);
				if (cursor.moveToFirst()) {
					do {
						int yearNo = cursor.getInt(0);
						beanList.add(""+yearNo);
					} while (cursor.moveToNext());
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(cursor!=null)
				cursor.close();

				appDb.closeDB();
			}
			return beanList;
		}
	}

	/**
	 * Builds the WHERE text shared by the year, month, day and week lists. With applyChecks false,
	 * only the user, type and account clauses are added. With applyChecks true and
	 * representationType equal to the localized "all" string, the selected category and
	 * payment-mode lists become OR groups. Otherwise filterForGraph is used as categories when
	 * filterTpe is "Category", and as payment modes for any other filterTpe.
	 */
	private String getSelectionQueryToGetDateList(Context ctx, String tokenId,
			String representationType, String viewType, String filterTpe,
			Vector<String> selectedCategList,
			Vector<String> selectedPaymentModeList,
			Vector<String> filterForGraph, boolean applyChecks) {
		RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
		String mainTokenIdCurrentlyUsed=refrenceWrapper.getMainTokenId(ctx);
		String selection = "token_id='"+mainTokenIdCurrentlyUsed+"'";
		if(applyChecks){
				if(representationType.equals(ctx.getResources().getString(R.string.all))){
			
					int i;
					if (selectedCategList != null && selectedCategList.size() > 0) {
						selection = selection + " and (";
						for (i = 0; i < selectedCategList.size(); i++) {
							if (i < selectedCategList.size() - 1)
								selection = selection + "category" + "="
										+ DatabaseUtils.sqlEscapeString(selectedCategList.get(i)) + " or ";
							else
								selection = selection + "category" + "="
										+ DatabaseUtils.sqlEscapeString(selectedCategList.get(i)) + ")";
						}
					}

					if (selectedPaymentModeList != null && selectedPaymentModeList.size() > 0) {
						selection = selection + " and (";
						for (i = 0; i < selectedPaymentModeList.size(); i++) {
							if (i < selectedPaymentModeList.size() - 1)
								selection = selection + "paymentMode" + "="+ DatabaseUtils.sqlEscapeString(selectedPaymentModeList.get(i)) + " or ";
							else
								selection = selection + "paymentMode" + "="+ DatabaseUtils.sqlEscapeString(selectedPaymentModeList.get(i)) + ")";
						}
					}
				}	
				else{
					if(filterTpe.equals("Category")){		
						if (filterForGraph != null && filterForGraph.size() > 0) {
							selection = selection + " and (";
							for (int i = 0; i < filterForGraph.size(); i++) {
								if (i < filterForGraph.size() - 1)
									selection = selection + "category" + "="
											+ DatabaseUtils.sqlEscapeString(filterForGraph.get(i)) + " or ";
								else
									selection = selection + "category" + "="
											+ DatabaseUtils.sqlEscapeString(filterForGraph.get(i)) + ")";
							}
						}
					}
					else{					
						if (filterForGraph != null && filterForGraph.size() > 0) {
							selection = selection + " and (";
							for (int i = 0; i < filterForGraph.size(); i++) {
								if (i < filterForGraph.size() - 1)
									selection = selection + "paymentMode" + "="+ DatabaseUtils.sqlEscapeString(filterForGraph.get(i)) + " or ";
								else
									selection = selection + "paymentMode" + "="+ DatabaseUtils.sqlEscapeString(filterForGraph.get(i)) + ")";
							}
						}
					
					}
				}
		}
			// Example: viewType "Expense" with tokenId "A1" appends "and transaction_type='0' and
			// user_token_id='A1'"; any other viewType keeps both types.
			if(viewType.equals("Income"))
				selection=selection+" and "+"transaction_type"+"='"+1+"'";
			if(viewType.equals("Expense"))
				selection=selection+" and "+"transaction_type"+"='"+0+"'";
			if(!tokenId.equals(""))
				selection=selection+" and "+"user_token_id"+"="+"'"+tokenId+"'";
		
		return selection;
	}

	/**
	 * Returns "month year" labels, newest first. SQLite yields text of the form MM YYYY, which is
	 * split; the month number goes through refrenceWrapper.getMonth and the year is reparsed as an
	 * int.
	 */
	public Vector<String> getAllMonthsYearsContainingTransactions(Context ctx, String tokenId, String representationType, String viewType, String filterTpe, Vector<String> selectedCategList, Vector<String> selectedPaymentModeList, Vector<String> filterForGraph, boolean applyChecks) {
		Vector<String> beanList = new Vector<String>();
		Cursor cursor=null;
		synchronized (lock) {
			try {

				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
				String selection=getSelectionQueryToGetDateList(ctx,tokenId,representationType,viewType,filterTpe,selectedCategList,selectedPaymentModeList,filterForGraph,applyChecks);
				String selectQuery = "SELECT distinct ( strftime('%m',date)||' '||strftime('%Y',date)) As Monthwise FROM " + TABLE_NAME
						+ " WHERE " + selection+" order by strftime('%Y',date) desc,strftime('%m',date) desc";
				 cursor = db.rawQuery(selectQuery,null);
				if (cursor.moveToFirst()) {
					do {
						String monthYear = cursor.getString(0);
						String splitVal[] = monthYear.split(" ");
						monthYear=refrenceWrapper.getMonth(ctx, Integer.parseInt(splitVal[0]))+" "+Integer.parseInt(splitVal[1]);
						beanList.add(monthYear);
					} while (cursor.moveToNext());

				}

			} catch (Exception e) {

				e.printStackTrace();
			} finally {
				if(cursor!=null)
				cursor.close();
				appDb.closeDB();
			}
			return beanList;
		}
	}

	/**
	 * Day labels, newest first, from text of the form DD MM YYYY. The day and year text are kept
	 * as they are, so the day keeps its leading zero; only the month goes through getMonth.
	 */
	public Vector<String> getAllDateMonthsYearsContainingTransactions(Context ctx, String tokenId, String representationType, String viewType, String filterTpe, Vector<String> selectedCategList, Vector<String> selectedPaymentModeList, Vector<String> filterForGraph, boolean applyChecks) {
		Vector<String> beanList = new Vector<String>();
		Cursor cursor=null;
		synchronized (lock) {
			try {

				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
				String selection=getSelectionQueryToGetDateList(ctx,tokenId,representationType,viewType,filterTpe,selectedCategList,selectedPaymentModeList,filterForGraph,applyChecks);
				String selectQuery = "SELECT distinct ( strftime('%d',date)||' '||strftime('%m',date)||' '||strftime('%Y',date)) As Datewise FROM " + TABLE_NAME
						+ " WHERE " + selection+" order by strftime('%Y',date) desc,strftime('%m',date) desc, strftime('%d',date) desc";
				 cursor = db.rawQuery(selectQuery,null);
				if (cursor.moveToFirst()) {
					do {
						String monthYear = cursor.getString(0);
						String splitVal[] = monthYear.split(" ");
						monthYear=""+splitVal[0]+" "+refrenceWrapper.getMonth(ctx, Integer.parseInt(splitVal[1]))+" "+splitVal[2];
						beanList.add(monthYear);
					} while (cursor.moveToNext());

				}

			} catch (Exception e) {

				e.printStackTrace();
			} finally {
				if(cursor!=null)
				cursor.close();
				appDb.closeDB();
			}
			return beanList;
		}
	}

	/**
	 * Turns each distinct strftime('%W') week and year into a "start to end" label for a
	 * Monday-to-Sunday week. %W counts weeks from the year's first Monday and puts the days before
	 * it in week 00.
	 */
	public Vector<String> getAllWeeksContainingTransactions(Context ctx, String tokenId, String representationType, String viewType, String filterTpe, Vector<String> selectedCategList, Vector<String> selectedPaymentModeList, Vector<String> filterForGraph, boolean applyChecks) {
		Vector<String> beanList = new Vector<String>();
		Cursor cursor=null;
		synchronized (lock) {
			try {

				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
				String selection=getSelectionQueryToGetDateList(ctx,tokenId,representationType,viewType,filterTpe,selectedCategList,selectedPaymentModeList,filterForGraph,applyChecks);
				String selectQuery = "SELECT distinct ( strftime('%W',date)||' '||strftime('%Y',date)) As Weekwise FROM " + TABLE_NAME
						+ " WHERE " + selection+" order by strftime('%Y',"+"date"+") desc,strftime('%W',"+"date"+") desc";
				cursor = db.rawQuery(selectQuery,null);
				if (cursor.moveToFirst()) {
					do {
						Calendar cal=Calendar.getInstance();
						String weekYearNo = cursor.getString(0);
						String splitVal[] = weekYearNo.split(" ");
						cal.clear();
						// With the fields cleared and only YEAR and WEEK_OF_YEAR set, the Calendar
						// resolves the date at the first get, so the Monday start and 7-day
						// minimal first week set below are already in force. Day of week then
						// defaults to Monday. These settings make week 1 the week starting on the
						// first Monday, as %W does, and week 0 the week before it.
						cal.set(Calendar.YEAR, Integer.parseInt(splitVal[1]));
						cal.set(Calendar.WEEK_OF_YEAR, Integer.parseInt(splitVal[0]));
					    cal.setFirstDayOfWeek(Calendar.MONDAY);
					    cal.setMinimalDaysInFirstWeek(7);
						int date = cal.get(Calendar.DAY_OF_MONTH);
						int month = cal.get(Calendar.MONTH)+1;
						int year = cal.get(Calendar.YEAR);
					    
						// Six days after the Monday is the Sunday that closes the label.
						cal.add(Calendar.DAY_OF_MONTH, 6);
						int date1 = cal.get(Calendar.DAY_OF_MONTH);
						int month1 = cal.get(Calendar.MONTH)+1;
						int year1 = cal.get(Calendar.YEAR);	
					    // Week 00 of a year and the last week of the year before can resolve to
					    // the same Monday, so one label can come up twice; the contains check
					    // keeps a single copy.
					    if(!beanList.contains(date+" "+refrenceWrapper.getMonth(ctx, month).substring(0, 3)+ " " + year + " to " + date1 + " "+refrenceWrapper.getMonth(ctx, month1).substring(0, 3)+ " " + year1))
					    	beanList.add(date+" "+refrenceWrapper.getMonth(ctx, month).substring(0, 3)+ " " + year + " to " + date1 + " "+refrenceWrapper.getMonth(ctx, month1).substring(0, 3)+ " " + year1);
					} while (cursor.moveToNext());

				}

			} catch (Exception e) {

				e.printStackTrace();
			} finally {
				if(cursor!=null)
				cursor.close();
				appDb.closeDB();
			}
			return beanList;
		}
	}
	
	

	/**
	 * PNG is lossless, so Bitmap.compress ignores the quality value 0; a null bitmap gives null,
	 * which is stored as SQL NULL.
	 */
	private byte[] getByteArrayFromImage(Bitmap mImageBitmap) {
		byte[] byteArray = null;
		if (mImageBitmap != null) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			mImageBitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
			byteArray = bos.toByteArray();
		}
		return byteArray;

	}

	/**
	 * Counts the current user's rows by running a select and taking the cursor's row count;
	 * returns 0 on failure.
	 */
	public int getCount(Context ctx) {
		RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
		String mainTokenIdCurrentlyUsed=refrenceWrapper.getMainTokenId(ctx);
		Cursor cursor=null;
		int count = 0;
		synchronized (lock) {
			try {

				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				String query = "select *  from " + TABLE_NAME + " where token_id='"+mainTokenIdCurrentlyUsed+"'";
				 cursor = db.rawQuery(query, null);
				count = cursor.getCount();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(cursor!=null)
				cursor.close();
				appDb.closeDB();
			}
			return count;
		}

	}
	
	/**
	 * Walks the CategoryHandler list in order and runs one query per category for the current
	 * user, and for the account when tokenID is given. It stops once five categories with at least
	 * one row are found, and does not check hidden status. Example: with rows only in the 2nd,
	 * 4th, 5th, 7th, 9th and 10th categories, the first five of those are returned.
	 */
	public Vector<String> getAny5CategoriesContainingData(String tokenID, Context ctx) {
		Vector<String> list = new Vector<String>();
		Cursor cursor=null;
		RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
		String mainTokenIdCurrentlyUsed=refrenceWrapper.getMainTokenId(ctx);
		CategoryHandler categoryHandler = CategoryHandler.getCategoryHandler(ctx);
		Vector<String> categoryList = categoryHandler.getAllCategoryList();
		synchronized (lock) {
			try {

				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				for(int i = 0;i<categoryList.size();i++){
					String query;
					if (tokenID.equals(""))
						query=" select * from " + TABLE_NAME + " where token_id='"+mainTokenIdCurrentlyUsed+"' and category="+DatabaseUtils.sqlEscapeString(categoryList.get(i));
					else
						query=" select * from " + TABLE_NAME +  " where token_id='"+mainTokenIdCurrentlyUsed+"' and user_token_id="+"'"+tokenID+"'"+" and category="+DatabaseUtils.sqlEscapeString(categoryList.get(i));
					cursor = db.rawQuery(query, null);
					// A non-zero cursor count means the category has data; adding the fifth one
					// makes list.size() 5, which ends the loop.
					if(cursor.getCount()>0){
						list.add(categoryList.get(i));
						if(list.size()>4)
							break;
					}				
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(cursor!=null)
				cursor.close();
				appDb.closeDB();
			}
		return list;
		}

	}
	
	/**
	 * decodeByteArray returns null when the bytes are not a decodable image.
	 */
	private Bitmap getImageBitmap_From_ByteArray(byte[] bytes) {
		if (bytes == null)
			return null;
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * Deletes the current user's rows with this transaction_id and returns how many were removed,
	 * or -1 when the delete threw. Unlike the category and payment-mode deletions, it reports
	 * nothing to the server.
	 */
	public int  deleteTransaction(String transactionId, Context ctx) {
		int rowsAffected = -1;
		synchronized (lock) {
			try {
				RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
				String mainTokenIdCurrentlyUsed=refrenceWrapper.getMainTokenId(ctx);
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				String selection = "transaction_id=? and token_id=?";
				String[] selectionArgs = {  transactionId ,mainTokenIdCurrentlyUsed};
				rowsAffected=db.delete(TABLE_NAME, selection, selectionArgs);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				appDb.closeDB();
			}
		
		return rowsAffected;
	}
	}

	/**
	 * Reports every row with this payment mode to the server through insertDataToDeletionTable,
	 * then deletes them with the same selection and returns the count. The report must come first
	 * because it reads the rows.
	 */
	public int deletePaymentModeTransaction(String paymentMode, Context ctx) {
		int rowsAffected=0;
		Cursor cursor=null;
		boolean isOpen = false;
		synchronized (lock) {
			try {
				RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
				String mainTokenIdCurrentlyUsed=refrenceWrapper.getMainTokenId(ctx);
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				String selection = "paymentMode=? and token_id=?";
				String[] selectionArgs = { paymentMode,mainTokenIdCurrentlyUsed };
				insertDataToDeletionTable(cursor,db,selection,selectionArgs,ctx,refrenceWrapper);
				rowsAffected=db.delete(TABLE_NAME, selection, selectionArgs);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(isOpen)
					cursor.close();
				appDb.closeDB();
			}
		
		return rowsAffected;
	}
	}

	/**
	 * Passes each distinct transaction_id of this account to
	 * AccessDatabaseTables.deleteTransactionFrom_Income_Expense while holding the lock; ctx must
	 * be an Activity for the cast.
	 */
	public void deleteTransactionForAccountId(String accountId, Context ctx) {
		Cursor cursor=null;
		
		synchronized (lock) {
			try {
				RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
				String mainTokenIdCurrentlyUsed=refrenceWrapper.getMainTokenId(ctx);
			
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				String selection="user_token_id=? and token_id=?";
				String[] selectionArgs = { accountId,mainTokenIdCurrentlyUsed };
				String[] column = {"transaction_id"};
				cursor=db.query(true, TABLE_NAME,column, selection, selectionArgs, null, null, null, null);
				if(cursor.moveToFirst()){
					do{
					String transactionId=cursor.getString(cursor.getColumnIndex("transaction_id"));
					new AccessDatabaseTables().deleteTransactionFrom_Income_Expense((Activity)ctx, transactionId, false,false);
				}while(cursor.moveToNext());			
			}
						
			
			}catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(cursor!=null)
				cursor.close();
				appDb.closeDB();
			}
		}
	}
	
	/**
	 * Same report-then-delete sequence as deletePaymentModeTransaction, applied to every row of
	 * one category.
	 */
	public void deleteMainCategoryTransaction(String mainCategory, Context ctx) {
		Cursor cursor=null;
		boolean isOpen = false;
		synchronized (lock) {
			try {
				RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
				String mainTokenIdCurrentlyUsed=refrenceWrapper.getMainTokenId(ctx);
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				
				String selection = "category=? and token_id=?";
				String[] selectionArgs = { mainCategory ,mainTokenIdCurrentlyUsed};
				insertDataToDeletionTable(cursor,db,selection,selectionArgs,ctx,refrenceWrapper);
				
				db.delete(TABLE_NAME, selection, selectionArgs);	
			
			}catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(isOpen)
					cursor.close();
				appDb.closeDB();
			}
		}
	}
	
	// reports the rows about to be deleted to the server for registered users
	private void insertDataToDeletionTable(Cursor cursor, SQLiteDatabase db, String selection, String[] selectionArgs, Context ctx, RefrenceWrapper refrenceWrapper) {
		// The report runs only when the token stored under CURRENT_TOKEN_ID ("0_GUEST" when none
		// is stored) passes checkUserDefaultOrRegistered; otherwise the caller deletes with no
		// server call. Each row becomes a bean through getAllData and is handed to
		// SendTransactionToServer.
		Calendar cal = refrenceWrapper.getCalenderInstance();
		AppSharedPreferences pref = AppSharedPreferences.getInstance(ctx);
		if(refrenceWrapper.checkUserDefaultOrRegistered(pref.getStringValue(AppSharedPreferences.CURRENT_TOKEN_ID, "0_GUEST"))){
			cursor = db.query(true,TABLE_NAME, columns, selection, selectionArgs, null, null, null, null);
			if (cursor.moveToFirst()) {
				do{
					AddTransactionBean bean = getAllData(cursor, cal, refrenceWrapper);
					new SendTransactionToServer().deleteIncome_ExpenseTransactiononServer(bean,ctx);
				}while(cursor.moveToNext());			
			}
		}
	}
	
	/**
	 * Same report as insertDataToDeletionTable, but for a selection that takes no arguments, as in
	 * the import duplicate sweep.
	 */
	private void insertDataToDeletionTableForDuplicacy(Cursor cursor, SQLiteDatabase db, String selection, Context ctx) {
		RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
		AppSharedPreferences pref = AppSharedPreferences.getInstance(ctx);
		if(refrenceWrapper.checkUserDefaultOrRegistered(pref.getStringValue(AppSharedPreferences.CURRENT_TOKEN_ID, "0_GUEST"))){
			Calendar cal = refrenceWrapper.getCalenderInstance();
			cursor = db.query(true,TABLE_NAME, columns, selection, null, null, null, null, null);
			
			if (cursor.moveToFirst()) {
				do{
					AddTransactionBean bean = getAllData(cursor, cal, refrenceWrapper);
					new SendTransactionToServer().deleteIncome_ExpenseTransactiononServer(bean,ctx);
				}while(cursor.moveToNext());			
			}
		}
	}
	
	/**
	 * Report-then-delete for one sub-category within one category.
	 */
	public void deleteSubCategoryTransaction(String mainCategory,String subCategory,Context ctx) {
		Cursor cursor=null;
		boolean isOpen = false;
		synchronized (lock) {
			try {
				RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
				String mainTokenIdCurrentlyUsed=refrenceWrapper.getMainTokenId(ctx);
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				String selection = "category= ? and sub_category= ? and token_id=?";
				String[] selectionArgs = { mainCategory, subCategory,mainTokenIdCurrentlyUsed };
				insertDataToDeletionTable(cursor,db,selection,selectionArgs,ctx,refrenceWrapper);
				db.delete(TABLE_NAME, selection, selectionArgs);		
				
							
			}catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(isOpen)
					cursor.close();
				appDb.closeDB();
			}
		}	
	}

	/**
	 * Renames a category on all of the current user's rows and refreshes updation_date, so rows
	 * already uploaded are picked up as edits. Returns true when any row changed.
	 */
	public boolean updateMainCategoryTransactions(String oldMain, String newMain, Context ctx) {
		boolean returnValue = false;
		synchronized (lock) {
			
			try {
				RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
				String mainTokenIdCurrentlyUsed=refrenceWrapper.getMainTokenId(ctx);
				
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				String selection = "category= ? and token_id=?";
				String[] selectionArgs = { oldMain ,mainTokenIdCurrentlyUsed};
				ContentValues values = new ContentValues();
				values.put("category", newMain);
				DefaultValues def = new DefaultValues(ctx);
				values.put("updation_date", refrenceWrapper
						.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date((def.getcompleteDefaultDateTime())));
				returnValue = db.update(TABLE_NAME, values, selection,
						selectionArgs) > 0;
				
		
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				appDb.closeDB();
			}
		
		return returnValue;
		}
	}
	
	/**
	 * Same rename and updation_date refresh, for a payment mode.
	 */
	public boolean updatePaymentModeInTransactions(String oldPaymentMode, String newPaymentMode, Context ctx) {
		boolean returnValue = false;
		synchronized (lock) {
			
			try {
				RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
				String mainTokenIdCurrentlyUsed=refrenceWrapper.getMainTokenId(ctx);
				
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				String selection = "paymentMode= ? and token_id=?";
				String[] selectionArgs = { oldPaymentMode ,mainTokenIdCurrentlyUsed};
				ContentValues values = new ContentValues();
				values.put("paymentMode", newPaymentMode);
				
				DefaultValues def = new DefaultValues(ctx);
				values.put("updation_date", refrenceWrapper
						.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date((def.getcompleteDefaultDateTime())));
				returnValue = db.update(TABLE_NAME, values, selection,
						selectionArgs) > 0;
				
		
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				appDb.closeDB();
			}
		
		return returnValue;
		}
	}

/**
 * Overwrites the editable columns of one transaction and refreshes updation_date, so an uploaded
 * row is sent again as an edit. Values are written as the bean holds them, except that a null
 * warranty is left out and the stored one stays. shown_on_homescreen, transaction_reference_id,
 * token_id and transaction_id are not changed. Returns true when a row matched.
 */
public boolean updatingTransactions(AddTransactionBean bean, String transactionId,Context ctx) {
		
		boolean returnValue = false;
		
		synchronized (lock) {
			
			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				RefrenceWrapper refrenceWrapper = RefrenceWrapper
						.getRefrenceWrapper(ctx);
				String mainTokenIdCurrentlyUsed=refrenceWrapper.getMainTokenId(ctx);
				String selection = "transaction_id= ? and token_id=?";

				String[] selectionArgs = { transactionId ,mainTokenIdCurrentlyUsed};
	
				ContentValues values = new ContentValues();
				values.put("amount", bean.getAmount());
				values.put("currency", bean.getCurrency());
				values.put("category", bean.getCategory());
				values.put("sub_category", bean.getSubCategory());
				
				values.put("date", "" + bean.getDate());
				values.put("paymentMode", bean.getPaymentmode());
				values.put("location", bean.getLocation());
				values.put("with_person", bean.getWithperson());
				values.put("description", bean.getPicDescription());
				if(bean.getWarranty()!=null)
				values.put("warranty", bean.getWarranty().getTime());
				values.put("transaction_type", bean.getTransactionType());
				values.put("pic", getByteArrayFromImage(bean.getB()));
				values.put("user_token_id", bean.getTokenID());
				values.put("transaction_inserted_from",bean.getTransaction_inserted_from());
				

				DefaultValues def = new DefaultValues(ctx);
				values.put("updation_date",refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date((def.getcompleteDefaultDateTime())));
			
				returnValue = db.update(TABLE_NAME, values, selection,
						selectionArgs) > 0;
		
			} catch (Exception e) {
				e.printStackTrace();
			} finally {

				appDb.closeDB();
			}
		
		return returnValue;
		}
	}

	/**
	 * Moves an account's rows from oldToken to newToken, and from the old main token to the main
	 * token now stored in preferences; updation_date is not changed. Returns true when any row was
	 * updated.
	 */
	public boolean updatingTokenId(String oldToken, String newToken, Context ctx) {
		boolean returnValue = false;
	
		synchronized (lock) {
			 try {
					SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);

					String selection = "user_token_id= ? and token_id=?";
					AppSharedPreferences prefs=AppSharedPreferences.getInstance(ctx);
					// the part of the old token before '_' is its main token id
					String[] oldTokensSplit=oldToken.split("_");
					// Example: oldToken "abc_3" selects rows with user_token_id "abc_3" and
					// token_id "abc"; an oldToken without '_' uses the whole string as token_id.
					String[] selectionArgs = { oldToken,oldTokensSplit[0] };
					
					ContentValues values = new ContentValues();
					values.put("user_token_id", newToken);
					// The new token_id comes from MAIN_TOKEN_ID in preferences, "0" when unset,
					// not from newToken.
					values.put("token_id",prefs.getStringValue(AppSharedPreferences.MAIN_TOKEN_ID, "0"));
					
					returnValue = db.update(TABLE_NAME, values, selection, selectionArgs) > 0;
				
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					appDb.closeDB();
				}
			return returnValue;
		}
	}

	/**
	 * Marks one transaction of the given type as uploaded. server_updation_date becomes now, which
	 * removes the row from the pending-upload list. Example: now 9000 gives server 9000 and
	 * updation 8990.
	 */
	public boolean updateTransactionOnServer_Val(String transactionId, Context ctx, int type) {
		boolean returnValue = false;
		synchronized (lock) {
			try {
				RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
				String mainTokenIdCurrentlyUsed=refrenceWrapper.getMainTokenId(ctx);
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);

				String selection = "transaction_id=? and transaction_type=? and token_id=?";
				String[] selectionArgs = { transactionId , String.valueOf(type),mainTokenIdCurrentlyUsed};
				ContentValues values = new ContentValues();
			
				DefaultValues def = new DefaultValues(ctx);
				long dateTime_Millis = refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date((def.getcompleteDefaultDateTime()));
				values.put("server_updation_date", dateTime_Millis);
				// kept below the server date so the row no longer counts as edited
				values.put("updation_date", (dateTime_Millis - 10));
				returnValue = db.update(TABLE_NAME, values, selection,
						selectionArgs) > 0;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				appDb.closeDB();
			}
		}
		return returnValue;
	}
	
	/**
	 * Replaces only the picture and leaves updation_date unchanged, so this alone is not uploaded
	 * as an edit. A null bitmap clears the stored picture.
	 */
	public boolean updateTransactionBitmap(String transactionId, Context ctx, Bitmap b) {
		boolean returnValue = false;
		synchronized (lock) {
			try 
			{
				RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
				String mainTokenIdCurrentlyUsed=refrenceWrapper.getMainTokenId(ctx);
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);

				String selection = "transaction_id= ? and token_id=?";

				String[] selectionArgs = { transactionId , mainTokenIdCurrentlyUsed};

				ContentValues values = new ContentValues();
	
				values.put("pic", getByteArrayFromImage(b));
				returnValue = db.update(TABLE_NAME, values, selection,
						selectionArgs) > 0;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {

				appDb.closeDB();
			}
		}
		return returnValue;
	}

	/**
	 * Renames a (category, sub-category) pair on the current user's rows to the new pair and
	 * refreshes updation_date.
	 */
	public boolean updateSubCategoryTransactions(String oldMain, String oldSub,
			String newMain, String newSub, Context ctx) {
		
		boolean returnValue = false;
		synchronized (lock) {		
			try {
					RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
					String mainTokenIdCurrentlyUsed=refrenceWrapper.getMainTokenId(ctx);
					SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
			
					String selection = "category= ? and sub_category= ? and token_id=?";
					String[] selectionArgs = { oldMain ,oldSub,mainTokenIdCurrentlyUsed};
					ContentValues values = new ContentValues();
					values.put("category", newMain);
					values.put("sub_category", newSub);			
					DefaultValues def = new DefaultValues(ctx);
					values.put("updation_date", refrenceWrapper
							.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date((def.getcompleteDefaultDateTime())));
					returnValue = db.update(TABLE_NAME, values, selection,
							selectionArgs) > 0;
		
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					appDb.closeDB();
			}
		return returnValue;
		}
	}

	/**
	 * Moves the rows of one sub-category under another category, keeping the sub-category name,
	 * and refreshes updation_date.
	 */
	public boolean mergeSubCategoryToOtherMainCategory(String oldMain,
			String oldSub, String newMain, Context ctx) {

			
		boolean returnValue = false;

		synchronized (lock) {
			try {
				RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
				String mainTokenIdCurrentlyUsed=refrenceWrapper.getMainTokenId(ctx);
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				
				String selection = "category= ? and sub_category= ? and token_id=?";
				String[] selectionArgs = { oldMain ,oldSub,mainTokenIdCurrentlyUsed};
				ContentValues values = new ContentValues();
				values.put("category", newMain);
				DefaultValues def = new DefaultValues(ctx);
				values.put("updation_date", refrenceWrapper
						.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date((def.getcompleteDefaultDateTime())));
				returnValue = db.update(TABLE_NAME, values, selection,
						selectionArgs) > 0;
				
		
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				appDb.closeDB();
			}
		}
		return returnValue;
	
	}
	
	/**
	 * The selection has no category clause, so rows with this sub-category name under every
	 * category are renamed; updation_date is refreshed.
	 */
	public boolean mergeSubCategoryToSameMainCategory_SubCategory(String oldSub,
			String newSub, Context ctx) {

			
		boolean returnValue = false;

		synchronized (lock) {
			try {
				RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
				String mainTokenIdCurrentlyUsed=refrenceWrapper.getMainTokenId(ctx);
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				
				String selection = "sub_category= ? and token_id=?";
				String[] selectionArgs = { oldSub,mainTokenIdCurrentlyUsed};
				ContentValues values = new ContentValues();
				values.put("sub_category", newSub);
				DefaultValues def = new DefaultValues(ctx);
				values.put("updation_date", refrenceWrapper
						.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date((def.getcompleteDefaultDateTime())));
				returnValue = db.update(TABLE_NAME, values, selection,
						selectionArgs) > 0;
				
		
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				appDb.closeDB();
			}
		}
		return returnValue;
	
	}
	
}
