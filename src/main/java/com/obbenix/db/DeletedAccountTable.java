/*
 * Keeps a small table of user token values, each paired with the main token active when it was
 * stored. Callers can record, list and remove entries for the current main token. Each operation
 * borrows the shared connection from AppDb and releases it in a finally block. Errors are printed
 * and swallowed, so callers get empty results or default return values instead of exceptions.
 */
package com.obbenix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obbenix.RefrenceWrapper;

import java.util.Vector;

public class DeletedAccountTable {

	public static final String TABLE_NAME = "UpdateOnServerAccountsTable";
	private AppDb appDb;
	private String COL_USER_TOKEN_ID = "user_token_id";
	private String COL_TOKEN_ID = "token_id";
	/**
	 * Serializes this instance's locked methods against each other; sharing the connection across
	 * tables is handled by AppDb's counter.
	 */
	Object lock = new Object();

	public DeletedAccountTable(AppDb appDb) {
		this.appDb = appDb;
	}

	public void createTable(SQLiteDatabase db) {
		String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
				+ COL_USER_TOKEN_ID + " text," + COL_TOKEN_ID + " text"
				+ ")";
		db.execSQL(CREATE_TABLE);
	}

	/**
	 * Despite the parameter name, the value is matched against the user token column. Only rows
	 * whose main token equals the one in use now are removed, so entries stored under another main
	 * token stay.
	 */
	public void deleteTransactionId(String transactionId, Context ctx) {
		synchronized (lock) {
			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				RefrenceWrapper refrenceWrapper = RefrenceWrapper
						.getRefrenceWrapper(ctx);
				String mainTokenIdCurrentlyUsed = refrenceWrapper
						.getMainTokenId(ctx);
				String selection = COL_USER_TOKEN_ID + "=? and " + COL_TOKEN_ID
						+ "=?";
				String[] selectionArgs = { transactionId,
						mainTokenIdCurrentlyUsed };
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
	 * Removes every row for all main tokens, and runs without taking the lock.
	 */
	public void deleteAllData() {
		try {
			appDb.getWritableDatabase(TABLE_NAME).delete(TABLE_NAME, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// closing connection
			appDb.closeDB();
		}
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping without recreating is enough here, because AppDb's onUpgrade calls onCreate
		// after every table has dropped.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
	}

	/**
	 * Returns an empty vector when no rows match or the query fails.
	 */
	public Vector<String> getAllData(Context ctx) {

		Vector<String> beanList = new Vector<String>();
		// Select All Query
		RefrenceWrapper refrenceWrapper = RefrenceWrapper
				.getRefrenceWrapper(ctx);
		// The current main token is read before the lock is taken, so only the database work is
		// serialized.
		String mainTokenIdCurrentlyUsed = refrenceWrapper
				.getMainTokenId(ctx);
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
						beanList.add(userToken);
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

	public long insertTransaction(String userToken, Context ctx) {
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
				initialValues.put(COL_USER_TOKEN_ID, userToken);
				initialValues.put(COL_TOKEN_ID, mainTokenIdCurrentlyUsed);
				// insert returns the new row id, or -1 if SQLite rejects the row. The method
				// returns 0 only when an exception is thrown before insert completes.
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
