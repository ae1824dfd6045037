/*
 * Records pending transaction deletions. Each entry holds a transaction id, a type, a category
 * combination and a user token, and is stamped with the main token active at insert time. Callers
 * add entries with insertTransaction, read the current main token's entries back as
 * DeleteTransactionBean objects with getAllData, and remove them one at a time or all at once.
 * Each method opens the shared connection through AppDb, runs under this instance's lock and
 * closes again in finally; exceptions are printed and swallowed.
 */
package com.obbenix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obbenix.RefrenceWrapper;
import com.obbenix.ds.DeleteTransactionBean;

import java.util.Vector;

public class DeletedTransactionsTable {

	public static final String TABLE_NAME = "UpdateOnServerTransactionsTable";
	private AppDb appDb;
	private String COL_USER_TOKEN_ID = "user_token_id";
	private String COL_TOKEN_ID = "token_id";
	private String COL_TRANS_ID = "transaction_id";
	private String COL_TTRANS_TYPE = "transaction_type";
	private String COL_CATEGORY_COMBINATION = "category_combination";
	Object lock = new Object();

	public DeletedTransactionsTable(AppDb appDb) {
		this.appDb = appDb;

	}

	public void createTable(SQLiteDatabase db) {
		// transaction_id is declared bigint, which gives it integer affinity in SQLite, so a digit
		// string such as "42" from insertTransaction is stored as the integer 42.
		// category_combination defaults to 0 when no value is given.
		String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
				+ COL_TRANS_ID + " bigint(20) DEFAULT NULL," + COL_TOKEN_ID
				+ " text," + COL_USER_TOKEN_ID + " text,"
				+ COL_CATEGORY_COMBINATION + " INTEGER DEFAULT 0,"
				+ COL_TTRANS_TYPE + " integer" + ")";
		db.execSQL(CREATE_TABLE);
	}

	/**
	 * A row is deleted only when the id, the user token and the current main token all match. The
	 * long id is bound as text, and SQLite converts it when comparing against the integer-affinity
	 * column, so 42 matches a row inserted as "42".
	 */
	public void deleteTransactionId(long transactionId, String userToken,
			Context ctx) {
		synchronized (lock) {
			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				RefrenceWrapper refrenceWrapper = RefrenceWrapper
						.getRefrenceWrapper(ctx);
				String mainTokenIdCurrentlyUsed = refrenceWrapper
						.getMainTokenId(ctx);
				String selection = COL_TRANS_ID + "=? and " + COL_USER_TOKEN_ID
						+ "=? and " + COL_TOKEN_ID + "=?";
				String[] selectionArgs = { String.valueOf(transactionId),
						userToken, mainTokenIdCurrentlyUsed };
				db.delete(TABLE_NAME, selection, selectionArgs);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// closing connection
				appDb.closeDB();
			}
		}
	}

	/**
	 * Clears the entries for every main token, not just the current one.
	 */
	public void deleteAllData() {
		synchronized (lock) {
			try {
				appDb.getWritableDatabase(TABLE_NAME).delete(TABLE_NAME, null,
						null);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// closing connection
				appDb.closeDB();
			}
		}
	}

	/**
	 * Only drops the table; AppDb recreates the schema after every table has dropped.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
	}

	public Vector<DeleteTransactionBean> getAllData(Context ctx) {

		Vector<DeleteTransactionBean> beanList = new Vector<DeleteTransactionBean>();
		// Select All Query
		RefrenceWrapper refrenceWrapper = RefrenceWrapper
				.getRefrenceWrapper(ctx);
		String mainTokenIdCurrentlyUsed = refrenceWrapper
				.getMainTokenId(ctx);
		// Returns only rows stamped with the main token in use now.
		String selectQuery = "SELECT  * FROM " + TABLE_NAME + " where " + COL_TOKEN_ID + "=?";
		Cursor cursor = null;
		synchronized (lock) {
			try {
				cursor = appDb.getWritableDatabase(TABLE_NAME).rawQuery(
						selectQuery,
						new String[] { String.valueOf(mainTokenIdCurrentlyUsed) });
				// looping through all rows and adding to list
				if (cursor.moveToFirst()) {
					do {
						String userToken = cursor.getString(cursor
								.getColumnIndex(COL_USER_TOKEN_ID));
						// The id is read back as a string, so an integer stored as 42 comes back
						// as "42", and a NULL id gives null.
						String transactionId = cursor.getString(cursor
								.getColumnIndex(COL_TRANS_ID));
						// getInt turns a NULL type into 0; the stored type goes into the bean's
						// database type.
						int transactionType = cursor.getInt(cursor
								.getColumnIndex(COL_TTRANS_TYPE));
						int categoryCombination = cursor.getInt(cursor
								.getColumnIndex(COL_CATEGORY_COMBINATION));

						DeleteTransactionBean bean = new DeleteTransactionBean();
						bean.setDatabaseType(transactionType);
						bean.setTransactionId(transactionId);
						bean.setUserToken(userToken);
						bean.setCategoryCombination(categoryCombination);
						beanList.add(bean);
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null)
					cursor.close();
				// closing connection
				appDb.closeDB();
			}
		}
		return beanList;
	}

	public long insertTransaction(String transactionId, int transactionType,
			String userToken, Context ctx, int categoryCombination) {
		// Stays 0 if an exception interrupts before insert; otherwise it holds the new row id, or
		// -1 if SQLite rejects the row.
		long returnValue = 0;
		synchronized (lock) {
			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				ContentValues initialValues = new ContentValues();
				initialValues.clear();
				RefrenceWrapper refrenceWrapper = RefrenceWrapper
						.getRefrenceWrapper(ctx);
				String mainTokenIdCurrentlyUsed = refrenceWrapper
						.getMainTokenId(ctx);
				initialValues.put(COL_TRANS_ID, transactionId);
				initialValues.put(COL_TTRANS_TYPE, transactionType);
				initialValues.put(COL_USER_TOKEN_ID, userToken);
				initialValues.put(COL_TOKEN_ID, mainTokenIdCurrentlyUsed);
				initialValues.put(COL_CATEGORY_COMBINATION, categoryCombination);
				returnValue = db.insert(TABLE_NAME, null, initialValues);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// closing connection
				appDb.closeDB();
			}
		}
		return returnValue;
	}
}
