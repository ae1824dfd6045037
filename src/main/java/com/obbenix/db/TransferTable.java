/*
 * Keeps the Transfer table of the app's SQLite database, where each row records money moved from
 * one account to another under a token id and carries the ids of a linked income and a linked
 * expense transaction. Most public methods take the writable database from the shared AppDb inside
 * a block synchronized on this instance's lock, run one insert, update, delete or query, and close
 * the database through appDb.closeDB() in finally. Most queries are narrowed to the main token id
 * that RefrenceWrapper reports. Server sync rests on two millisecond columns per row:
 * server_updation_date 0 puts a row in the upload queue, and updation_date greater than a nonzero
 * server_updation_date puts it in the edit queue. getCursorData turns a selected row into a
 * TransferBean for every reader.
 */
package com.obbenix.db;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obbenix.RefrenceWrapper;
import com.obbenix.ds.SendTransactionToServer;
import com.obbenix.ds.TransferBean;
import com.obbenix.helper.DefaultValues;
import com.obbenix.sharedpreferences.AppSharedPreferences;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Vector;

public class TransferTable {

	public final static String TABLE_NAME = "Transfer";

	public static final String COL_ID = "id";
	public static final String COL_DESCRIPTION = "description";
	public static final String COL_AMOUNT = "amount";
	public static final String COL_FROMACCOUNT_ID = "fromaccount";
	public static final String COL_TOACCOUNT_ID = "toaccount";
	public static final String COL_CATEGORY = "category";
	public static final String COL_SUBCATEGORY = "sub_category";
	public static final String COL_DATE = "date";
	public static final String COL_PAYMENTMODE = "paymentMode";
	/**
	 * Column holding the token a row belongs to. Almost every selection adds TOKEN_ID=? with the
	 * current main token, so rows stored under other tokens stay out of reach of those methods.
	 */
	public static final String TOKEN_ID = "token_id";
	/**
	 * Ids of the income and expense transactions linked to a transfer. The account deletions read
	 * them so they can remove the linked rows through AccessDatabaseTables.
	 */
	public static final String INCOME_TRANSACTION_ID = "income_transaction_id";
	public static final String EXPENSE_TRANSACTION_ID = "expense_transaction_id";

	/**
	 * Projection used by insertDataToDeletionTable. It must hold every column that getCursorData
	 * reads. Order is free, because getCursorData finds each column by name.
	 */
	private String[] columns = { TOKEN_ID, COL_ID, COL_DATE, COL_AMOUNT,
			COL_CATEGORY, COL_DESCRIPTION, COL_FROMACCOUNT_ID, COL_PAYMENTMODE,
			COL_TOACCOUNT_ID, COL_SUBCATEGORY,
			"transaction_id", "updation_date",
			"server_updation_date",
			INCOME_TRANSACTION_ID, EXPENSE_TRANSACTION_ID };

	private AppDb appDb;
	/**
	 * Serializes the database work of this instance. The lock is per object, so it orders only
	 * calls made through the same TransferTable.
	 */
	Object lock = new Object();

	public TransferTable(AppDb appDb) {
		this.appDb = appDb;
	}

	// Database creation sql statement
	public void createTable(SQLiteDatabase db) {

		// id INTEGER PRIMARY KEY makes id the SQLite rowid, so db.insert returns it.
		// server_updation_date defaults to 0, the "not yet on the server" mark. date,
		// updation_date and server_updation_date hold epoch milliseconds, as the writers store
		// Date.getTime() values.
		String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" + COL_ID
				+ " INTEGER PRIMARY KEY," + COL_FROMACCOUNT_ID + " text,"
				+ COL_TOACCOUNT_ID + " text," + TOKEN_ID + " text,"
				+ COL_CATEGORY + " text," + COL_SUBCATEGORY + " text,"
				+ COL_AMOUNT + " DOUBLE DEFAULT 0," + COL_DATE + " bigint(20),"
				+ COL_DESCRIPTION + " text," + COL_PAYMENTMODE + " text,"
				+ "transaction_id text,"
				+ "updation_date bigint(20),"
				+ "server_updation_date"
				+ " bigint(20) DEFAULT 0,"
				+ INCOME_TRANSACTION_ID + " bigint(20),"
				+ EXPENSE_TRANSACTION_ID + " bigint(20)" + ")";
		db.execSQL(CREATE_TABLE);

	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops the table whatever the versions. It does not recreate it here, so the table exists
		// again only once createTable runs.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
	}

	public void deleteAllData(Context ctx) {
		synchronized (lock) {
			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				RefrenceWrapper refrenceWrapper = RefrenceWrapper
						.getRefrenceWrapper(ctx);
				String mainTokenIdCurrentlyUsed = refrenceWrapper
						.getMainTokenId(ctx);
				// Removes only rows of the current token that already carry a server date. A row
				// whose server_updation_date is 0 has not been uploaded and survives this call.
				String selection = "server_updation_date"
						+ ">? and " + TOKEN_ID + "=?";
				// The "0" is passed as a string. The comparison still works numerically because
				// the bigint column has integer affinity in SQLite.
				String[] selectionArgs = { "0", mainTokenIdCurrentlyUsed };
				db.delete(TABLE_NAME, selection, selectionArgs);
			} catch (Exception e) {
				e.printStackTrace();

			} finally {

				appDb.closeDB();
			}
		}
	}

	// Deletes duplicate rows of the Transfer table. Rows sharing the same from
	// account, transaction id, to account and token are duplicates; the one
	// with the lowest id is kept and the others are removed.
	public void deleteDuplicateData(Context ctx) {
		synchronized (lock) {
			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				// The subquery keeps MIN(id) for each group of from account, transaction id, to
				// account and token. Example: ids 3, 7 and 9 sharing all four values leave only 3.
				// In GROUP BY, NULL values fall into one group.
				String selectquery = "DELETE FROM " + TABLE_NAME
						+ " WHERE id NOT IN (SELECT MIN(id) id FROM "
						+ TABLE_NAME + " GROUP BY " + COL_FROMACCOUNT_ID + ","
						+ "transaction_id" + ","
						+ COL_TOACCOUNT_ID + "," + TOKEN_ID + ")";
				// rawQuery runs its statement only when the cursor is first filled, so moveToFirst
				// is what actually carries out the DELETE. Dropping that call would leave the
				// duplicates in place.
				db.rawQuery(selectquery, null).moveToFirst();

			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				appDb.closeDB();
			}
		}
	}

	/**
	 * Returns the transaction ids of the current token's rows in the order SQLite yields them. The
	 * vector is empty when no row matches or when the read fails.
	 */
	public Vector<String> getTransactionIdList(Context ctx) {
		Cursor cursor = null;
		Vector<String> resultVector = new Vector<String>();

		synchronized (lock) {
			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				RefrenceWrapper refrenceWrapper = RefrenceWrapper
						.getRefrenceWrapper(ctx);
				String mainTokenIdCurrentlyUsed = refrenceWrapper
						.getMainTokenId(ctx);
				String selection = TOKEN_ID + "='"
						+ mainTokenIdCurrentlyUsed + "'";
				String selectQuery = "SELECT " + "transaction_id"
						+ " FROM " + TABLE_NAME + " WHERE " + selection;
				cursor = db.rawQuery(selectQuery, null);
				// moveToFirst returns false on an empty result, so the loop is skipped and the
				// empty vector is returned.
				if (cursor.moveToFirst()) {
					do {

						String transactionId = cursor
								.getString(cursor
										.getColumnIndex("transaction_id"));

						resultVector.add(transactionId);

					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				if (cursor != null) {
					cursor.close();
				}
				appDb.closeDB();
			}
		}
		return resultVector;
	}

	// This method is used to delete all data of the current token from Transfer table.
	public void deleteAllDataCompletely(Context ctx) {

		// This method takes no lock. For each row of the current token it passes the row's
		// transaction id to AccessDatabaseTables.deleteTransactionFrom_Transfer, which does the
		// actual removal.
		try {
			SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
			RefrenceWrapper refrenceWrapper = RefrenceWrapper
					.getRefrenceWrapper(ctx);
			String mainTokenIdCurrentlyUsed = refrenceWrapper
					.getMainTokenId(ctx);
			String selection = TOKEN_ID + "='" + mainTokenIdCurrentlyUsed
					+ "'";
			String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE "
					+ selection;
			Cursor cursor = db.rawQuery(selectQuery, null);
			if (cursor.moveToFirst()) {
				do {
					String transactionId = cursor
							.getString(cursor
									.getColumnIndex("transaction_id"));
					AccessDatabaseTables acess = new AccessDatabaseTables();
					// ctx is cast to Activity. Any other Context throws ClassCastException, which
					// is caught below and ends the loop.
					acess.deleteTransactionFrom_Transfer((Activity) ctx,
							transactionId, true, false);

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			appDb.closeDB();
		}
	}

	public String insertData(TransferBean obj, Context ctx) {

		// Builds the row from the bean and stamps it as new. updation_date is the current GMT
		// millisecond value, transaction_id is that same number as text, and server_updation_date
		// is 0 so the upload queue will find the row.
		synchronized (lock) {
			long rowsAffected = 0;
			long updation_date = 0;
			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				ContentValues values = new ContentValues();
				values.clear();
				values.put(COL_FROMACCOUNT_ID, obj.getAccountFromId());
				values.put(COL_TOACCOUNT_ID, obj.getAccountToId());
				values.put(COL_AMOUNT, obj.getAmount());
				values.put(COL_CATEGORY, obj.getCategory());
				values.put(COL_SUBCATEGORY, obj.getSubcategory());
				// getDate() must not be null. A NullPointerException here is caught, nothing is
				// inserted and "" is returned.
				values.put(COL_DATE, obj.getDate().getTime());
				values.put(COL_PAYMENTMODE, obj.getPaymentMode());
				values.put(COL_DESCRIPTION, obj.getDescription());
				values.put(INCOME_TRANSACTION_ID, obj.getIncomeTransactionId());
				values.put(EXPENSE_TRANSACTION_ID, obj.getExpenseTransactionId());
				AppSharedPreferences settings = AppSharedPreferences
						.getInstance(ctx);
				// The token comes straight from shared preferences under MAIN_TOKEN_ID and falls
				// back to "0". Other methods get it from RefrenceWrapper.getMainTokenId.
				values.put(
						TOKEN_ID,
						settings.getStringValue(
								AppSharedPreferences.MAIN_TOKEN_ID, "0"));

				RefrenceWrapper refrenceWrapper = RefrenceWrapper
						.getRefrenceWrapper(ctx);
				DefaultValues def = new DefaultValues(ctx);

				updation_date = refrenceWrapper
						.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(def
								.getcompleteDefaultDateTime());
				values.put("updation_date", updation_date);
				values.put("server_updation_date", 0);
				// The new row's transaction id is the updation time written as text. Example: an
				// updation_date of 5000 gives transaction_id "5000", which is also the value
				// returned.
				values.put("transaction_id", "" + updation_date);
				rowsAffected = db.insert(TABLE_NAME, null, values);
			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				appDb.closeDB();
			}
			// db.insert returns the new row id, or -1 on failure. A positive value therefore means
			// the row exists, and the caller gets its transaction id; otherwise the caller gets
			// "".
			if (rowsAffected > 0) {
				return String.valueOf(updation_date);
			} else {
				return "";
			}
		}
	}

	// this method is used to insert data in Transfer table which is being passed
	// from bean on the basis of transactions getting fetched from server.

	public String insertDataFromServer(Vector<TransferBean> beanList,
			Context ctx) {

		// Inserts every bean under the current main token. The result describes only the last
		// bean, since rowsAffected and transationId are overwritten on each pass. An empty list
		// leaves rowsAffected at 0, so "" is returned.
		synchronized (lock) {
			long rowsAffected = 0;
			String transationId = "";
			TransferBean obj;

			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				for (int i = 0; i < beanList.size(); i++) {
					obj = new TransferBean();
					obj = beanList.get(i);

					ContentValues values = new ContentValues();
					values.clear();
					values.put(COL_FROMACCOUNT_ID, obj.getAccountFromId());
					values.put(COL_TOACCOUNT_ID, obj.getAccountToId());
					values.put(COL_AMOUNT, obj.getAmount());
					values.put(COL_CATEGORY, obj.getCategory());
					values.put(COL_SUBCATEGORY, obj.getSubcategory());
					values.put(COL_DATE, obj.getDate().getTime());
					values.put(COL_PAYMENTMODE, obj.getPaymentMode());
					values.put(COL_DESCRIPTION, obj.getDescription());
					values.put(INCOME_TRANSACTION_ID, obj.getIncomeTransactionId());
					values.put(EXPENSE_TRANSACTION_ID, obj.getExpenseTransactionId());
					AppSharedPreferences settings = AppSharedPreferences
							.getInstance(ctx);

					values.put(
							TOKEN_ID,
							settings.getStringValue(
									AppSharedPreferences.MAIN_TOKEN_ID, "0"));
					// A bean with a transaction id came from the server. It keeps that id and both
					// server timestamps, so a row whose updation_date is not above its server date
					// stays out of both sync queues.
					if (obj.getTransactionId() != null
							&& !obj.getTransactionId().equals("")) {
						values.put("updation_date",
								obj.getUpdation_date().getTime());
						values.put("server_updation_date", obj
								.getServer_updation_date().getTime());
						values.put("transaction_id",
								obj.getTransactionId());
						transationId = obj.getTransactionId();

					} else {
						// A bean without a transaction id is stamped exactly as in insertData: the
						// current time becomes both updation_date and the transaction id, with
						// server_updation_date 0.
						RefrenceWrapper refrenceWrapper = RefrenceWrapper
								.getRefrenceWrapper(ctx);
						DefaultValues def = new DefaultValues(ctx);
						long updation_date = refrenceWrapper
								.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(def
										.getcompleteDefaultDateTime());
						values.put("updation_date",
								updation_date);
						values.put("server_updation_date", 0);
						values.put("transaction_id", ""
								+ updation_date);
						transationId = "" + updation_date;
					}
					// There is no surrounding database transaction. An exception on one bean stops
					// the loop, while the rows already inserted remain.
					rowsAffected = db.insert(TABLE_NAME, null, values);
				}

			} catch (Exception e) {
				e.printStackTrace();

			} finally {

				appDb.closeDB();
			}
			if (rowsAffected > 0) {

				return transationId;
			} else {

				return "";
			}
		}
	}

	/**
	 * Inserts an imported transfer under its own transaction id. The row is marked not uploaded,
	 * and failures are only printed.
	 */
	public void insertDataonImport(TransferBean obj, Context ctx) {
		synchronized (lock) {
			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);

				ContentValues values = new ContentValues();
				values.clear();
				values.put(COL_FROMACCOUNT_ID, obj.getAccountFromId());
				values.put(COL_TOACCOUNT_ID, obj.getAccountToId());

				values.put(COL_AMOUNT, obj.getAmount());
				values.put(COL_CATEGORY, obj.getCategory());
				values.put(COL_SUBCATEGORY, obj.getSubcategory());
				values.put(COL_DATE, obj.getDate().getTime());
				values.put(COL_PAYMENTMODE, obj.getPaymentMode());
				values.put(COL_DESCRIPTION, obj.getDescription());
				values.put(INCOME_TRANSACTION_ID, obj.getIncomeTransactionId());
				values.put(EXPENSE_TRANSACTION_ID, obj.getExpenseTransactionId());
				AppSharedPreferences settings = AppSharedPreferences
						.getInstance(ctx);

				values.put(
						TOKEN_ID,
						settings.getStringValue(
								AppSharedPreferences.MAIN_TOKEN_ID, "0"));
				// Adds 10 ms to the imported updation date. Example: 1000 becomes 1010.
				// getUpdation_date() must not be null, or the row is skipped.
				long updationTime = obj.getUpdation_date().getTime() + 10;
				values.put("updation_date", updationTime);
				values.put("server_updation_date", 0);
				values.put("transaction_id",
						obj.getTransactionId());
				db.insert(TABLE_NAME, null, values);

			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				appDb.closeDB();
			}
		}
	}

	public int deletePaymentModeTransactions(String paymentModeName,
			Context ctx) {
		// Deletes every transfer of the current token that uses the payment mode and returns the
		// number of rows deleted. It returns 0 when nothing matched or when an error occurred.
		int rowsAffected = 0;
		Cursor cursor = null;
		synchronized (lock) {
			String selection = "";
			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				RefrenceWrapper refrenceWrapper = RefrenceWrapper
						.getRefrenceWrapper(ctx);
				String mainTokenIdCurrentlyUsed = refrenceWrapper
						.getMainTokenId(ctx);
				selection = COL_PAYMENTMODE + "=? and " + TOKEN_ID + "=?";
				String[] selectionArgs = { paymentModeName,
						mainTokenIdCurrentlyUsed };
				// This step must come before the delete, because the helper reads the rows it
				// reports to the server. The helper assigns only its own parameter, so the local
				// cursor here stays null and the finally check does nothing.
				insertDataToDeletionTable(cursor, db, selection, selectionArgs,
						ctx, refrenceWrapper);
				rowsAffected = db.delete(TABLE_NAME, selection, selectionArgs);

			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				if (cursor != null) {
					cursor.close();
				}
				appDb.closeDB();
			}
		}
		return rowsAffected;
	}

	// This method will be used to update sub category to any other present sub
	// category.
	public boolean mergeSubCategoryToSameMainCategory_SubCategory(
			String oldSubcategory, String newSubcategory, Context ctx) {
		boolean success = false;

		synchronized (lock) {

			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				RefrenceWrapper refrenceWrapper = RefrenceWrapper
						.getRefrenceWrapper(ctx);
				String mainTokenIdCurrentlyUsed = refrenceWrapper
						.getMainTokenId(ctx);
				// Matches on sub category and token only, whatever the main category. Moving
				// updation_date to now lifts an already synced row above its server date, so
				// getTransferTobeEditedOnServer picks it up.
				String selection = COL_SUBCATEGORY + "= ? and " + TOKEN_ID
						+ "=?";
				String[] selectionArgs = { oldSubcategory,
						mainTokenIdCurrentlyUsed };
				ContentValues values = new ContentValues();
				values.put(COL_SUBCATEGORY, newSubcategory);
				DefaultValues def = new DefaultValues(ctx);
				values.put("updation_date", refrenceWrapper
						.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(def
								.getcompleteDefaultDateTime()));

				int rowsAffected = db.update(TABLE_NAME, values, selection,
						selectionArgs);
				// Returns true when at least one row changed. It returns false when no row matched
				// or when an exception was caught.
				if (rowsAffected > 0) {
					success = true;
				} else {
					success = false;
				}

			} catch (Exception e) {
				e.printStackTrace();

			} finally {

				appDb.closeDB();
			}
		}
		return success;
	}

	// This method will be used to update sub category to some other main
	// category sub category.
	public boolean updateSubCategoryTransactions(String oldCategory,
			String oldSubCategory, String newCategory, String newSubCategory,
			Context ctx) {
		boolean success = false;

		synchronized (lock) {
			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				RefrenceWrapper refrenceWrapper = RefrenceWrapper
						.getRefrenceWrapper(ctx);
				String mainTokenIdCurrentlyUsed = refrenceWrapper
						.getMainTokenId(ctx);
				// Category, sub category and token must all match. Both category fields are
				// replaced, and updation_date is bumped so the rows re-enter the edit queue.
				String selection = COL_CATEGORY + "= ? and "
						+ COL_SUBCATEGORY + "= ? and " + TOKEN_ID + "=?";
				String[] selectionArgs = { oldCategory, oldSubCategory,
						mainTokenIdCurrentlyUsed };
				ContentValues values = new ContentValues();
				values.put(COL_CATEGORY, newCategory);
				values.put(COL_SUBCATEGORY, newSubCategory);
				DefaultValues def = new DefaultValues(ctx);
				values.put("updation_date", refrenceWrapper
						.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(def
								.getcompleteDefaultDateTime()));

				int rowsAffected = db.update(TABLE_NAME, values, selection,
						selectionArgs);
				if (rowsAffected > 0) {
					success = true;
				} else {
					success = false;
				}

			} catch (Exception e) {
				e.printStackTrace();

			} finally {

				appDb.closeDB();
			}
		}
		return success;
	}

	// This method will be used to change the main category of all
	// transactions.
	public boolean updateMainCategoryTransactions(String oldMaincategory,
			String newMainCategory, Context ctx) {
		boolean success = false;

		synchronized (lock) {
			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				RefrenceWrapper refrenceWrapper = RefrenceWrapper
						.getRefrenceWrapper(ctx);
				String mainTokenIdCurrentlyUsed = refrenceWrapper
						.getMainTokenId(ctx);
				// Every row of the current token under the old main category gets the new one,
				// with sub categories left unchanged.
				String selection = COL_CATEGORY + "= ? and " + TOKEN_ID
						+ "=?";
				String[] selectionArgs = { oldMaincategory,
						mainTokenIdCurrentlyUsed };
				ContentValues values = new ContentValues();
				values.put(COL_CATEGORY, newMainCategory);
				DefaultValues def = new DefaultValues(ctx);
				values.put("updation_date", refrenceWrapper
						.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(def
								.getcompleteDefaultDateTime()));

				int rowsAffected = db.update(TABLE_NAME, values, selection,
						selectionArgs);
				if (rowsAffected > 0) {
					success = true;
				} else {
					success = false;
				}

			} catch (Exception e) {
				e.printStackTrace();

			} finally {

				appDb.closeDB();
			}
		}
		return success;
	}

	// This method will be used to move the transactions of a sub category of
	// one main category to another main category.
	public boolean mergeSubCategoryToOtherMainCategory(String oldMaincategory,
			String oldSubcategory, String newMainCategory, Context ctx) {
		boolean success = false;

		synchronized (lock) {

			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				RefrenceWrapper refrenceWrapper = RefrenceWrapper
						.getRefrenceWrapper(ctx);
				String mainTokenIdCurrentlyUsed = refrenceWrapper
						.getMainTokenId(ctx);
				// Only rows with this exact main and sub category pair move. The sub category name
				// is kept and only the main category changes.
				String selection = COL_CATEGORY + "= ? and "
						+ COL_SUBCATEGORY + "= ? and " + TOKEN_ID + "=?";
				String[] selectionArgs = { oldMaincategory, oldSubcategory,
						mainTokenIdCurrentlyUsed };
				ContentValues values = new ContentValues();
				values.put(COL_CATEGORY, newMainCategory);
				DefaultValues def = new DefaultValues(ctx);
				values.put("updation_date", refrenceWrapper
						.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(def
								.getcompleteDefaultDateTime()));

				int rowsAffected = db.update(TABLE_NAME, values, selection,
						selectionArgs);
				if (rowsAffected > 0) {
					success = true;
				} else {
					success = false;
				}

			} catch (Exception e) {
				e.printStackTrace();

			} finally {

				appDb.closeDB();
			}
		}
		return success;
	}

	public int deleteTransactionForAccountFromId(String accountId, Context ctx) {
		// Handles transfers leaving the given account. For each distinct pair of linked ids, it
		// deletes the matching transfer rows and asks AccessDatabaseTables to remove the linked
		// income and expense transactions.
		int rowsAffected = 0;
		Cursor cursor = null;
		synchronized (lock) {
			String selection = "";
			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				RefrenceWrapper refrenceWrapper = RefrenceWrapper
						.getRefrenceWrapper(ctx);
				String mainTokenIdCurrentlyUsed = refrenceWrapper
						.getMainTokenId(ctx);
				selection = COL_FROMACCOUNT_ID + "=? and " + TOKEN_ID + "=?";
				String[] selectionArgs = { accountId, mainTokenIdCurrentlyUsed };
				// The first argument, true, makes the query DISTINCT, so rows that share the same
				// pair of linked ids produce one cursor row.
				cursor = db.query(true, TABLE_NAME, new String[] { INCOME_TRANSACTION_ID,EXPENSE_TRANSACTION_ID},
						selection, selectionArgs, null, null, null, null);
				
				if (cursor.moveToFirst()) {
					do {
						String income_transactionId = cursor
								.getString(cursor.getColumnIndex(INCOME_TRANSACTION_ID));
						String expense_transactionId = cursor
								.getString(cursor.getColumnIndex(EXPENSE_TRANSACTION_ID));
						rowsAffected = db.delete(TABLE_NAME, selection,
								selectionArgs);
						// ctx is cast to Activity here as well. The income id is passed first and
						// the expense id second, each with the same flags.
						new AccessDatabaseTables().deleteTransactionFrom_Income_Expense(
								(Activity) ctx, income_transactionId, true,
								false);
						new AccessDatabaseTables().deleteTransactionFrom_Income_Expense(
								(Activity) ctx, expense_transactionId, true,
								false);
						
					} while (cursor.moveToNext());
	          }

			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				if (cursor != null) {
					cursor.close();
				}
				appDb.closeDB();
			}
		}
		return rowsAffected;
	}

	// Marks the transaction as synced with the server by setting its server
	// updation date to now and its updation date just before it.
	public boolean updateTransactionOnServer_Val(String transactionId,
			Context ctx) {
		// Marks a synced transfer. The row leaves the upload queue because its server date becomes
		// nonzero, and it leaves the edit queue because updation_date ends up below that server
		// date.
		boolean success = false;

		synchronized (lock) {
			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);

				RefrenceWrapper refrenceWrapper = RefrenceWrapper
						.getRefrenceWrapper(ctx);
				String mainTokenIdCurrentlyUsed = refrenceWrapper
						.getMainTokenId(ctx);
				String selection = "transaction_id=? and "
						+ TOKEN_ID + "=?";
				String[] selectionArgs = { transactionId,
						mainTokenIdCurrentlyUsed };
				ContentValues values = new ContentValues();
				DefaultValues def = new DefaultValues(ctx);
				long server_updation_date = refrenceWrapper
						.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(def
								.getcompleteDefaultDateTime());
				values.put("server_updation_date",
						server_updation_date);
				// Writing updation_date 10 ms before the server date keeps updation_date >
				// server_updation_date false. Example: a server date of 2000 stores 1990, so the
				// row is in neither queue until a later edit bumps updation_date.
				values.put("updation_date",
						server_updation_date - 10);
				int rowsAffected = db.update(TABLE_NAME, values, selection,
						selectionArgs);

				if (rowsAffected > 0) {
					success = true;
				} else {
					success = false;
				}

			} catch (Exception e) {
				e.printStackTrace();

			} finally {

				appDb.closeDB();
			}
		}
		return success;
	}

	public boolean updatePaymentModeInTransactions(String oldPaymentMode,
			String newPaymentMode, Context ctx) {
		boolean success = false;

		synchronized (lock) {
			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				RefrenceWrapper refrenceWrapper = RefrenceWrapper
						.getRefrenceWrapper(ctx);
				String mainTokenIdCurrentlyUsed = refrenceWrapper
						.getMainTokenId(ctx);
				// Renames the payment mode on every row of the current token that uses it.
				// updation_date is bumped so synced rows are sent again as edits.
				String selection = COL_PAYMENTMODE + "= ? and " + TOKEN_ID
						+ "=?";
				String[] selectionArgs = { oldPaymentMode,
						mainTokenIdCurrentlyUsed };
				ContentValues values = new ContentValues();
				values.put(COL_PAYMENTMODE, newPaymentMode);
				DefaultValues def = new DefaultValues(ctx);
				values.put("updation_date", refrenceWrapper
						.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(def
								.getcompleteDefaultDateTime()));

				int rowsAffected = db.update(TABLE_NAME, values, selection,
						selectionArgs);
				if (rowsAffected > 0) {
					success = true;
				} else {
					success = false;
				}

			} catch (Exception e) {
				e.printStackTrace();

			} finally {

				appDb.closeDB();
			}
		}
		return success;
	}

	public int deleteTransactionForAccountToId(String accountId, Context ctx) {
		// The same as deleteTransactionForAccountFromId, except that rows are selected by the
		// account the money went to.
		int rowsAffected = 0;
		Cursor cursor = null;
		synchronized (lock) {
			String selection = "";
			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				RefrenceWrapper refrenceWrapper = RefrenceWrapper
						.getRefrenceWrapper(ctx);
				String mainTokenIdCurrentlyUsed = refrenceWrapper
						.getMainTokenId(ctx);
				selection = COL_TOACCOUNT_ID + "=? and " + TOKEN_ID + "=?";
				String[] selectionArgs = { accountId, mainTokenIdCurrentlyUsed };
				cursor = db.query(true, TABLE_NAME, new String[] { INCOME_TRANSACTION_ID,EXPENSE_TRANSACTION_ID},
						selection, selectionArgs, null, null, null, null);

				if (cursor.moveToFirst()) {
					do {
						String income_transactionId = cursor
								.getString(cursor.getColumnIndex(INCOME_TRANSACTION_ID));
						String expense_transactionId = cursor
								.getString(cursor.getColumnIndex(EXPENSE_TRANSACTION_ID));
						rowsAffected = db.delete(TABLE_NAME, selection,
								selectionArgs);
						new AccessDatabaseTables().deleteTransactionFrom_Income_Expense(
								(Activity) ctx, income_transactionId, true,
								false);
						new AccessDatabaseTables().deleteTransactionFrom_Income_Expense(
								(Activity) ctx, expense_transactionId, true,
								false);
					} while (cursor.moveToNext());
				}

			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				if (cursor != null) {
					cursor.close();
				}
				appDb.closeDB();
			}
		}
		return rowsAffected;
	}

	public void deleteMainCategoryTransaction(String maincategory, Context ctx) {

		Cursor cursor = null;
		synchronized (lock) {
			try {
				RefrenceWrapper refrenceWrapper = RefrenceWrapper
						.getRefrenceWrapper(ctx);
				String mainTokenIdCurrentlyUsed = refrenceWrapper
						.getMainTokenId(ctx);
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				String selection = COL_CATEGORY + "=? and " + TOKEN_ID + "=?";
				String[] selectionArgs = { maincategory,
						mainTokenIdCurrentlyUsed };
				insertDataToDeletionTable(cursor, db, selection, selectionArgs,
						ctx, refrenceWrapper);
				db.delete(TABLE_NAME, selection, selectionArgs);

			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				if (cursor != null) {
					cursor.close();
				}
				appDb.closeDB();
			}
		}

	}

	// For a default or registered user, sends every transfer matching the
	// selection to the server for deletion.
	private void insertDataToDeletionTable(Cursor cursor, SQLiteDatabase db,
			String selection, String[] selectionArgs, Context ctx,
			RefrenceWrapper refrenceWrapper) {
		// The calendar is fetched even when nothing is sent, because getCursorData needs it for
		// each row it reads.
		Calendar cal = refrenceWrapper.getCalenderInstance();

		AppSharedPreferences settings = AppSharedPreferences
				.getInstance(ctx);

		// This check reads CURRENT_TOKEN_ID, falling back to "0_GUEST", while the callers'
		// selections use the main token id. When the check is false, nothing is sent, but the
		// caller still deletes the rows locally.
		boolean isUserDefault = refrenceWrapper.checkUserDefaultOrRegistered(settings.getStringValue(
				AppSharedPreferences.CURRENT_TOKEN_ID, "0_GUEST"));

		if (isUserDefault) {
			TransferBean obj;
			// Uses the class-level columns field so that getCursorData finds every column it
			// reads.
			cursor = db.query(true, TABLE_NAME, columns, selection,
					selectionArgs, null, null, null, null);
			try {
				if (cursor.moveToFirst()) {
					do {
						obj = new TransferBean();
						obj = getCursorData(cursor, refrenceWrapper, cal);
						// Makes one server deletion request per matching row, and it runs while
						// the caller still holds the lock.
						new SendTransactionToServer().deleteTransferonServer(obj, ctx);
					} while (cursor.moveToNext());
				}
			} finally {
				// Closes only the cursor this helper opened. The caller's own cursor variable
				// never refers to it.
				cursor.close();
			}
		}
	}

	public void deleteSubCategoryTransaction(String maincategory,
			String subcategory, Context ctx) {
		// Deletes the transfers of one sub category within one main category, reporting them to
		// the server first, as deleteMainCategoryTransaction does.
		Cursor cursor = null;
		synchronized (lock) {
			try {
				RefrenceWrapper refrenceWrapper = RefrenceWrapper
						.getRefrenceWrapper(ctx);
				String mainTokenIdCurrentlyUsed = refrenceWrapper
						.getMainTokenId(ctx);
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				String selection = COL_CATEGORY + "= ? and "
						+ COL_SUBCATEGORY + "= ? and " + TOKEN_ID + "=?";
				String[] selectionArgs = { maincategory, subcategory,
						mainTokenIdCurrentlyUsed };

				insertDataToDeletionTable(cursor, db, selection, selectionArgs,
						ctx, refrenceWrapper);
				db.delete(TABLE_NAME, selection, selectionArgs);

			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				if (cursor != null) {
					cursor.close();
				}
				appDb.closeDB();
			}
		}
	}

	/**
	 * Account ids are read as "token_suffix". A row whose from account equals old_token_id gets
	 * new_token_id as its from account, and its to account keeps its suffix under the new token
	 * prefix; the to-side case is symmetric. Example: old "A_1", new "B_1", row from "A_1" to
	 * "A_7" becomes from "B_1" to "B_7". The return value reflects the last row updated.
	 */
	public boolean updatingTokenFromId(String old_token_id,
			String new_token_id, Context ctx) {
		boolean success = false;
		Cursor cursor = null;
		synchronized (lock) {
			try {
				RefrenceWrapper refrenceWrapper = RefrenceWrapper
						.getRefrenceWrapper(ctx);
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				String mainTokenIdCurrentlyUsed = refrenceWrapper
						.getMainTokenId(ctx);
				// Only the part before the first underscore selects rows. An account id without an
				// underscore makes index 1 fail with an exception, which is caught and stops the
				// remaining rows.
				String[] old_split = old_token_id.split("_");
				String[] new_split = new_token_id.split("_");

				String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE "
						+ TOKEN_ID + "='" + old_split[0] + "'";
				cursor = db.rawQuery(selectQuery, null);
				Calendar cal = refrenceWrapper.getCalenderInstance();
				if (cursor.moveToFirst()) {
					do {

						TransferBean transfer = getCursorData(cursor,
								refrenceWrapper, cal);
						String fromid = transfer.getAccountFromId();
						String toid = transfer.getAccountToId();

						String newfromid = "";
						String newtoid = "";
						boolean val = false;
						if (fromid.equals(old_token_id)) {
							newfromid = new_token_id;
							String[] toid_split = toid.split("_");
							newtoid = new_split[0] + "_" + toid_split[1];
							val = true;
							Log.e("New from to", "=!!!" + old_token_id + " "
									+ new_token_id + " " + newfromid + " "
									+ newtoid);
						} else if (toid.equals(old_token_id)) {
							String[] fromid_split = fromid.split("_");
							newfromid = new_split[0] + "_" + fromid_split[1];
							newtoid = new_token_id;
							val = true;
							Log.e("New to from", "=!!!" + old_token_id + " "
									+ new_token_id + " " + newfromid + " "
									+ newtoid);
						}
						// The update matches the row's old from account, to account and token, so
						// identical rows are rewritten together on the first pass. Rows matching
						// neither case keep val false and are left untouched.
						String selection = COL_FROMACCOUNT_ID + "=? and "
								+ COL_TOACCOUNT_ID + "=? and " + TOKEN_ID
								+ "=?";
						String[] selectionArgs = { fromid, toid, old_split[0] };
						if (val) {
							ContentValues values = new ContentValues();
							values.put(COL_FROMACCOUNT_ID, newfromid);
							values.put(COL_TOACCOUNT_ID, newtoid);
							// The token column takes the current main token id, not the prefix of
							// new_token_id.
							values.put(TOKEN_ID, mainTokenIdCurrentlyUsed);
							int rowsAffected = db.update(TABLE_NAME, values,
									selection, selectionArgs);
							if (rowsAffected > 0) {
								success = true;
							} else {
								success = false;
							}
						}

					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				if (cursor != null) {
					cursor.close();
				}
				appDb.closeDB();
			}
		}
		return success;
	}

	/**
	 * An empty accountId returns every transfer of the current token. Any other value returns only
	 * transfers from that account; the to side is not checked.
	 */
	public Vector<TransferBean> getAllTranfers(String accountId, Context ctx,
			boolean checkAccontIdForExistence) {
		Vector<TransferBean> beanList = new Vector<TransferBean>();
		Cursor cursor = null;
		TransferBean obj;

		synchronized (lock) {
			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				RefrenceWrapper refrenceWrapper = RefrenceWrapper
						.getRefrenceWrapper(ctx);
				String mainTokenIdCurrentlyUsed = refrenceWrapper
						.getMainTokenId(ctx);
				// This local array shadows the field of the same name and lists the same columns.
				String[] columns = { TOKEN_ID, COL_ID, COL_DATE, COL_AMOUNT,
						COL_CATEGORY, COL_DESCRIPTION, COL_FROMACCOUNT_ID,
						COL_PAYMENTMODE, COL_TOACCOUNT_ID, COL_SUBCATEGORY,
						"transaction_id",
						"updation_date",
						"server_updation_date",
						INCOME_TRANSACTION_ID, EXPENSE_TRANSACTION_ID };
				String selection = COL_FROMACCOUNT_ID + "=? and " + TOKEN_ID
						+ "=?";
				String[] selectionArgs = { accountId, mainTokenIdCurrentlyUsed };
				// A null accountId throws here. The exception is caught, and the empty list is
				// returned.
				if (accountId.equals("")) {
					selection = TOKEN_ID + "=?";
					selectionArgs = new String[] { mainTokenIdCurrentlyUsed };
				}

				cursor = db.query(true, TABLE_NAME, columns, selection,
						selectionArgs, null, null, null, null);
				Calendar cal = refrenceWrapper.getCalenderInstance();
				if (cursor.moveToFirst()) {
					do {
						obj = new TransferBean();
						obj = getCursorData(cursor, refrenceWrapper, cal);
						// With the flag set, a transfer is kept only if both of its account ids
						// exist and checkCategory_PaymentModeHiddenStatus returns false for its
						// category and payment mode. ctx must be an Activity for the existence
						// checks.
						if (checkAccontIdForExistence) {
							if (obj != null
									&& refrenceWrapper
											.checkAccountIdExistence(
													obj.getAccountFromId(),
													(Activity) ctx)
									&& refrenceWrapper.checkAccountIdExistence(
											obj.getAccountToId(), (Activity) ctx)
									&& !refrenceWrapper
											.checkCategory_PaymentModeHiddenStatus(
													ctx, obj.getCategory(),
													obj.getPaymentMode())) {
								beanList.add(obj);
							}
						} else {
							beanList.add(obj);
						}

					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				if (cursor != null) {
					cursor.close();
				}
				appDb.closeDB();
			}
		}
		return beanList;

	}

	public Vector<TransferBean> getTransferTobeAddedOnServer(Context ctx) {
		Vector<TransferBean> beanList = new Vector<TransferBean>();
		Cursor cursor = null;
		TransferBean obj;

		synchronized (lock) {
			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				RefrenceWrapper refrenceWrapper = RefrenceWrapper
						.getRefrenceWrapper(ctx);
				String mainTokenIdCurrentlyUsed = refrenceWrapper
						.getMainTokenId(ctx);
				// Selects rows never uploaded, meaning server_updation_date 0 under the current
				// token. LIMIT 0,50 gives at most 50 rows starting at offset 0, so a larger
				// backlog is handed out in batches as earlier rows get marked.
				String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE "
						+ "server_updation_date = 0 and "
						+ TOKEN_ID + "='"
						+ mainTokenIdCurrentlyUsed
						+ "' LIMIT 0,50";
				cursor = db.rawQuery(selectQuery, null);
				Calendar cal = refrenceWrapper.getCalenderInstance();
				if (cursor.moveToFirst()) {
					do {
						obj = new TransferBean();
						obj = getCursorData(cursor, refrenceWrapper, cal);
						// The filter is applied after the limit. A batch can therefore hold fewer
						// than 50 transfers even while more rows are pending.
						boolean isUserDefaultOrRegistered = refrenceWrapper
								.checkUserDefaultOrRegistered(obj.getAccountFromId());
						if (isUserDefaultOrRegistered) {
							beanList.add(obj);
						}

					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				if (cursor != null) {
					cursor.close();
				}
				appDb.closeDB();
			}
		}
		return beanList;
	}

	public Vector<TransferBean> getTransferTobeEditedOnServer(Context ctx) {

		Vector<TransferBean> beanList = new Vector<TransferBean>();
		Cursor cursor = null;
		TransferBean obj;

		synchronized (lock) {
			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				RefrenceWrapper refrenceWrapper = RefrenceWrapper
						.getRefrenceWrapper(ctx);
				String mainTokenIdCurrentlyUsed = refrenceWrapper
						.getMainTokenId(ctx);
				// Selects synced rows edited since, where updation_date exceeds a
				// server_updation_date above 0. Rows in the upload queue have a server date of 0
				// and are excluded, and the same 50-row limit and account filter apply as for
				// uploads.
				String selectQuery = "SELECT  * FROM " + TABLE_NAME
						+ " where " + TOKEN_ID + "='"
						+ mainTokenIdCurrentlyUsed + "'" + " and "
						+ "updation_date" + ">"
						+ "server_updation_date" + " and "
						+ "server_updation_date" + ">0"
						+ " LIMIT 0,50";
				cursor = db.rawQuery(selectQuery, null);
				Calendar cal = refrenceWrapper.getCalenderInstance();
				if (cursor.moveToFirst()) {
					do {
						obj = new TransferBean();
						obj = getCursorData(cursor, refrenceWrapper, cal);
						boolean isUserDefaultOrRegistered = refrenceWrapper
								.checkUserDefaultOrRegistered(obj.getAccountFromId());
						if (isUserDefaultOrRegistered) {
							beanList.add(obj);
						}

					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				if (cursor != null) {
					cursor.close();
				}
				appDb.closeDB();
			}
		}
		return beanList;

	}

	public TransferBean getTransfer(String transaction_id, Context ctx) {
		// Returns a blank TransferBean when no row matches or the read fails. If several rows
		// share the id and token, the last one read wins.
		TransferBean obj = new TransferBean();
		RefrenceWrapper refrenceWrapper = RefrenceWrapper
				.getRefrenceWrapper(ctx);
		String mainTokenIdCurrentlyUsed = refrenceWrapper
				.getMainTokenId(ctx);
		String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE "
				+ "transaction_id = ?"
				+ " and " + TOKEN_ID + "=?";
		String[] selectionArgs = { transaction_id, mainTokenIdCurrentlyUsed };
		Cursor cursor = null;
		synchronized (lock) {
			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				cursor = db.rawQuery(selectQuery, selectionArgs);

				Calendar cal = refrenceWrapper.getCalenderInstance();
				if (cursor.moveToFirst()) {
					do {
						obj = getCursorData(cursor, refrenceWrapper, cal);
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				if (cursor != null) {
					cursor.close();
				}
				appDb.closeDB();
			}
		}
		return obj;

	}

	/**
	 * Looks up each column by name, so it works both with SELECT * and with the columns
	 * projection. Every column read below must be present, otherwise getColumnIndex returns -1 and
	 * the read throws.
	 */
	private TransferBean getCursorData(Cursor cursor,
			RefrenceWrapper refrenceWrapper, Calendar cal) {
		TransferBean obj;
		double amount = cursor.getDouble(cursor.getColumnIndex(COL_AMOUNT));
		String category = cursor.getString(cursor.getColumnIndex(COL_CATEGORY));
		String paymentMode = cursor.getString(cursor
				.getColumnIndex(COL_PAYMENTMODE));
		String description = cursor.getString(cursor
				.getColumnIndex(COL_DESCRIPTION));
		String subcategory = cursor.getString(cursor
				.getColumnIndex(COL_SUBCATEGORY));

		String fromaccount = cursor.getString(cursor
				.getColumnIndex(COL_FROMACCOUNT_ID));
		String toaccount = cursor.getString(cursor
				.getColumnIndex(COL_TOACCOUNT_ID));

		String transactionId = cursor.getString(cursor
				.getColumnIndex("transaction_id"));
		String income_transactionId = cursor
				.getString(cursor
						.getColumnIndex(TransferTable.INCOME_TRANSACTION_ID));
		String expense_transactionId = cursor
				.getString(cursor
						.getColumnIndex(TransferTable.EXPENSE_TRANSACTION_ID));
		int id = cursor.getInt(cursor.getColumnIndex(COL_ID));
		// cal is reused for every row of one read. Clearing it and setting the wrapper's time zone
		// before setTimeInMillis keeps values from an earlier row from carrying over.
		cal.clear();
		refrenceWrapper.setTimeZoneOnCalender(cal);
		cal.setTimeInMillis(cursor.getLong(cursor.getColumnIndex(COL_DATE)));
		Timestamp timestamp = new Timestamp(cal.getTimeInMillis());

		obj = new TransferBean();
		obj.setAmount(amount);
		obj.setCategory(category);
		obj.setSubcategory(subcategory);
		obj.setDate(timestamp);
		obj.setPaymentMode(paymentMode);
		obj.setAccountFromId(fromaccount);
		obj.setAccountToId(toaccount);
		obj.setIncomeTransactionId(income_transactionId);
		obj.setExpenseTransactionId(expense_transactionId);
		obj.setDescription(description);
		obj.setRowId(id);
		obj.setTransactionId(transactionId);
		// Both sync timestamps are wrapped as Timestamp millisecond values, and the two sync
		// queries compare them.
		obj.setServer_updation_date(new Timestamp(cursor.getLong(cursor
				.getColumnIndex("server_updation_date"))));
		obj.setUpdation_date(new Timestamp(cursor.getLong(cursor
				.getColumnIndex("updation_date"))));

		return obj;
	}

	public int deleteTransfer(String transaction_id, Context ctx) {
		// Returns -1 when an exception occurs before the delete finishes, 0 when no row matched,
		// or else the number deleted. Unlike the category deletions, this method sends nothing to
		// the server.
		int rowsAffected = -1;
		synchronized (lock) {
			try {
				RefrenceWrapper refrenceWrapper = RefrenceWrapper
						.getRefrenceWrapper(ctx);
				String mainTokenIdCurrentlyUsed = refrenceWrapper
						.getMainTokenId(ctx);
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				String selection = "transaction_id=? and "
						+ TOKEN_ID + "=?";
				String[] selectionArgs = { transaction_id,
						mainTokenIdCurrentlyUsed };

				rowsAffected = db.delete(TABLE_NAME, selection, selectionArgs);
			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				appDb.closeDB();
			}
		}
		return rowsAffected;
	}

	/**
	 * Rewrites the editable fields of the row with this transaction id under the current token.
	 * The linked ids, token and server date stay as they are, and bumping updation_date puts a
	 * synced row in the edit queue.
	 */
	public boolean updateTransfer(TransferBean obj, Context ctx) {
		boolean success = false;

		synchronized (lock) {
			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				ContentValues values = new ContentValues();

				values.put(COL_AMOUNT, obj.getAmount());
				values.put(COL_CATEGORY, obj.getCategory());
				values.put(COL_DATE, obj.getDate().getTime());
				values.put(COL_DESCRIPTION, obj.getDescription());
				values.put(COL_FROMACCOUNT_ID, obj.getAccountFromId());
				values.put(COL_PAYMENTMODE, obj.getPaymentMode());
				values.put(COL_SUBCATEGORY, obj.getSubcategory());
				values.put(COL_TOACCOUNT_ID, obj.getAccountToId());
				RefrenceWrapper refrenceWrapper = RefrenceWrapper
						.getRefrenceWrapper(ctx);
				String mainTokenIdCurrentlyUsed = refrenceWrapper
						.getMainTokenId(ctx);
				DefaultValues def = new DefaultValues(ctx);
				String selection = "transaction_id=? and "
						+ TOKEN_ID + "=?";
				String[] selectionArgs = { obj.getTransactionId(),
						mainTokenIdCurrentlyUsed };
				values.put("updation_date", refrenceWrapper
						.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(def
								.getcompleteDefaultDateTime()));

				try {
					// The inner catch covers only the update itself. On failure success stays
					// false, and the outer finally still closes the database.
					int rowsAffected = db.update(TABLE_NAME, values, selection,
							selectionArgs);

					if (rowsAffected > 0) {
						success = true;
					} else {
						success = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();

			} finally {

				appDb.closeDB();
			}
		}
		return success;
	}

}
