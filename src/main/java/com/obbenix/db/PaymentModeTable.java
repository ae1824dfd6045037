/*
 * Stores the user's payment modes in a SQLite table and tracks which rows still have to reach the
 * server. Each data method takes the instance lock, opens the database through AppDb and closes it
 * in a finally block, printing failures inside the locked block instead of throwing them. Rows are
 * scoped by token_id, normally the main token read from preferences. Two timestamps drive syncing:
 * server_updation_date 0 means not yet added on the server, and updation_date above a nonzero
 * server_updation_date means edited since the last sync. Inserts and edits set these values, the
 * two upload queries read them in batches of at most 50, and updateTransactionOnServer_Val marks a
 * row as synced, while renames and deletions also rewrite a preference string holding the ordered
 * mode names.
 */
package com.obbenix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obbenix.RefrenceWrapper;
import com.obbenix.ds.PaymentModeBean;
import com.obbenix.ds.PaymentModeHandler;
import com.obbenix.ds.SendTransactionToServer;
import com.obbenix.helper.DefaultValues;
import com.obbenix.sharedpreferences.AppSharedPreferences;

import in.velsario.ExpenseManager.R;

import java.sql.Timestamp;
import java.util.Vector;

public class PaymentModeTable {

	/**
	 * Projection used by getPaymentModeForId; getCursorData reads columns by name, so the order
	 * here does not matter, but every column it reads must be listed.
	 */
	public String[] columns = { TOKEN_ID, COL_ID, COL_PAYMENT_MODE, HIDE_STATUS, "updation_date", "server_updation_date", "transaction_id" };
	public static final String TABLE_NAME = "Paymentmode";

	public static final String COL_ID = "id";

	public static final String COL_PAYMENT_MODE = "paymentMode";
	public static final String HIDE_STATUS = "hide_status";
	public static final String TOKEN_ID = "token_id";
	private AppDb appDb;
	/**
	 * Per-instance monitor: it serializes only calls made through this PaymentModeTable object,
	 * not calls through other instances that share the same AppDb.
	 */
	Object lock = new Object();

	public PaymentModeTable(AppDb appDb) {
		this.appDb = appDb;
	}

	public void createTable(SQLiteDatabase db) {

		// hide_status and server_updation_date both default to 0, so a row inserted without them
		// counts as visible and not yet sent to the server.
		String CREATE_PAYMENT_MODE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" + COL_ID + " INTEGER PRIMARY KEY," + COL_PAYMENT_MODE + " TEXT," + TOKEN_ID
				+ " TEXT," + HIDE_STATUS + " INTEGER DEFAULT 0," + "transaction_id" + " text,"
				+ "updation_date" + " bigint(20)," + "server_updation_date" + " bigint(20) DEFAULT 0)";

		db.execSQL(CREATE_PAYMENT_MODE_TABLE);

	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only drops the table; it exists again only after createTable is run on the same
		// database.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);

	}

	/**
	 * Moves rows from a temporary token to the main token stored in preferences (or "0" if none is
	 * stored), returning true when at least one row changed.
	 */
	public boolean updatingTokenFromId(String oldToken, String newToken, Context ctx) {
		boolean returnValue = false;
		synchronized (lock) {
			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				String selection = TOKEN_ID + "= ?";

				// find out the main token id using split
				String[] items = oldToken.split("_");
				AppSharedPreferences appsharedPref = AppSharedPreferences.getInstance(ctx);
				// Only the part before the first underscore is matched: an oldToken of "0_GUEST"
				// selects rows whose token_id is "0", and an oldToken with no underscore is
				// matched whole.
				String[] selectionArgs = { items[0] };
				ContentValues initialValues = new ContentValues();
				initialValues.put(TOKEN_ID, appsharedPref.getStringValue(AppSharedPreferences.MAIN_TOKEN_ID, "0"));
				if (db.update(TABLE_NAME, initialValues, selection, selectionArgs) > 0) {
					returnValue = true;
				} else {
					returnValue = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// closeDB runs in finally so the database is closed even on failure; each method
				// here opens it again through getWritableDatabase.
				appDb.closeDB();
			}

		}

		return returnValue;
	}

	/**
	 * Keeps, for each pair of name and token, only the row with the smallest id and removes the
	 * rest; for example rows 3 and 7 both named Cash under the same token leave row 3.
	 */
	public void deleteDuplicateData(Context ctx) {
		Cursor cursor = null;
		synchronized (lock) {
			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				String selection = COL_ID + " NOT IN" + " (SELECT MIN(id) id" + " FROM " + TABLE_NAME + " GROUP BY " + COL_PAYMENT_MODE + "," + TOKEN_ID + ")";

				String query = "DELETE FROM " + TABLE_NAME + " WHERE " + selection;

				// insert the deleted isnert transaction data
				insertDataToDeletionTableForDuplicacy(cursor, db, selection, ctx);
				// The duplicates must be reported before this runs, because afterwards the
				// selection no longer matches them. rawQuery only prepares the DELETE; moveToFirst
				// makes it execute.
				Cursor cursorDelete = db.rawQuery(query, null);
				cursorDelete.moveToFirst();
				return;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				appDb.closeDB();
			}
		}
		return;
	}

	/**
	 * Asks the server to delete each duplicate's transaction id, but only when
	 * checkUserDefaultOrRegistered accepts the current token (default "0_GUEST"). It uses the same
	 * selection as the DELETE in deleteDuplicateData, so both act on the same rows.
	 */
	private void insertDataToDeletionTableForDuplicacy(Cursor cursor, SQLiteDatabase db, String selection, Context ctx) {
		RefrenceWrapper refWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
		AppSharedPreferences appsharePrefs = AppSharedPreferences.getInstance(ctx);
		String currentTokenID = appsharePrefs.getStringValue(AppSharedPreferences.CURRENT_TOKEN_ID, "0_GUEST");
		if (refWrapper.checkUserDefaultOrRegistered(currentTokenID)) {
			// Distinct query, so duplicates sharing one transaction id cause a single server
			// delete.
			cursor = db.query(true, TABLE_NAME, new String[] { "transaction_id" }, selection, null, null, null, null, null);
			PaymentModeBean obj;
			SendTransactionToServer sendTrnsactionServer;
			String transactionId;
			if (cursor.moveToFirst()) {
				do {
					obj = new PaymentModeBean();
					transactionId = cursor.getString(cursor.getColumnIndex("transaction_id"));
					obj.setTransactionId(transactionId);
					// delete from the server as well
					sendTrnsactionServer = new SendTransactionToServer();
					sendTrnsactionServer.deletePaymentModeonServer(obj, ctx);
				} while (cursor.moveToNext());
			}
		}
	}

	/**
	 * Deletes by transaction id alone, across all tokens, then removes the old name from the saved
	 * selection order even when no row matched. Returns the number of rows removed, or -1 if the
	 * delete itself threw.
	 */
	public int deletePaymentMode(String oldpaymentMode, String transactionId, Context ctx) {
		int ret = -1;
		synchronized (lock) {

			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				String selection = "transaction_id" + "=?";

				// selectionArgs

				String[] selectionArgs = { transactionId };

				ret = db.delete(TABLE_NAME, selection, selectionArgs); // counts
				// number
				// of rows
				// affected
				updateOrRemovePaymentModeSelectionPreference(ctx, oldpaymentMode, "", false);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				appDb.closeDB();
			}
		}

		return ret;
	}

	// try to delete the data that has been already sent to server only...
	public void deleteAllData(Context ctx) {
		synchronized (lock) {

			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				RefrenceWrapper refWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
				String mainTokenId = refWrapper.getMainTokenId(ctx);
				// server_updation_date > 0 limits the delete to rows already sent; rows still
				// waiting for upload (0) and rows of other tokens survive.
				String selection = "server_updation_date" + ">? and " + TOKEN_ID + "=?";

				// selectionArgs

				String[] selectionArgs = { "0", mainTokenId };
				db.delete(TABLE_NAME, selection, selectionArgs);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				appDb.closeDB();
			}

		}
		RefrenceWrapper refWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
		AppSharedPreferences appsharedPref = AppSharedPreferences.getInstance(ctx);
		// Clears the saved selection order after the lock is released, whether or not the delete
		// succeeded; this step is outside the try, so an exception here reaches the caller.
		appsharedPref.commitStringValue("selected_main_paymentmode_sequence@@@@" + refWrapper.getMainTokenId(ctx), "");
	}

	private void updateOrRemovePaymentModeSelectionPreference(Context ctx, String oldMainCategory, String newMainCategory, boolean updateAndDelete) {
		AppSharedPreferences appsharedPref = AppSharedPreferences.getInstance(ctx);
		RefrenceWrapper refWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);

		String selectedMainCategoryString = appsharedPref.getStringValue("selected_main_paymentmode_sequence@@@@" + refWrapper.getMainTokenId(ctx),
				"");
		// break the string according to the delimeter

		if (!selectedMainCategoryString.equals("")) {
			// case update
			Vector<String> mainCategoryVector = new Vector<String>();
			if (selectedMainCategoryString.contains("@@@@")) {
				String[] items = selectedMainCategoryString.split("@@@@");

				for (int i = 0; i < items.length; i++) {
					if (items[i].equalsIgnoreCase(oldMainCategory)) {
						if (updateAndDelete) {
							mainCategoryVector.add(0, newMainCategory);
						}
					} else {
						mainCategoryVector.add(items[i]);
					}

				}

				// Puts the new name first when the old name was not in the list: old X, new D on
				// "A@@@@B@@@@C" gives "D@@@@A@@@@B@@@@C". When the old name was found, D is
				// already at index 0 and is not added twice.
				if (!mainCategoryVector.get(0).equalsIgnoreCase(newMainCategory)) {
					if (updateAndDelete) {
						mainCategoryVector.add(0, newMainCategory);
					}
				}

			} else {
				// A single stored name is kept, with the new name placed before it, when it is not
				// the old name ("A" with old B, new D gives "D@@@@A"); otherwise it is replaced on
				// update or dropped on delete, leaving an empty string.
				if (!selectedMainCategoryString.equalsIgnoreCase(oldMainCategory)) {
					if (updateAndDelete) {
						mainCategoryVector.add(0, newMainCategory);
					}
					mainCategoryVector.add(selectedMainCategoryString);
				} else if (updateAndDelete) {
					mainCategoryVector.add(newMainCategory);
				}
			}

			// form string and update the preference of selected main category
			// name
			String newString = "";

			// Joins with @@@@ after every entry but the last, so [D, A] becomes "D@@@@A" and an
			// empty vector becomes "".
			for (int i = 0; i < mainCategoryVector.size(); i++) {
				if (i >= mainCategoryVector.size() - 1) {
					newString += mainCategoryVector.get(i);
				} else {

					newString += mainCategoryVector.get(i) + "@@@@";
				}
			}
			appsharedPref.commitStringValue("selected_main_paymentmode_sequence@@@@" + refWrapper.getMainTokenId(ctx), newString);
		} else {
			// case for insertion
			if (updateAndDelete) {
				// Nothing stored yet: an update seeds the list with the new name alone, a delete
				// stores an empty string.
				appsharedPref.commitStringValue("selected_main_paymentmode_sequence@@@@" + refWrapper.getMainTokenId(ctx), newMainCategory);
			} else {
				appsharedPref.commitStringValue("selected_main_paymentmode_sequence@@@@" + refWrapper.getMainTokenId(ctx), "");
			}
		}

	}

	/**
	 * Inserts a locally created mode as pending upload and returns its transaction id, or "" if
	 * the insert failed. The id is the default date-time in milliseconds plus milis, so a base of
	 * 1000 with milis 5 gives "1005"; different offsets give distinct ids for the same clock
	 * reading.
	 */
	public String insertPaymentMode(Context ctx, PaymentModeBean obj, int milis) {
		long ret = -1;
		long dateTime_Millis = 0;
		synchronized (lock) {

			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);

				ContentValues initialValues = new ContentValues();

				initialValues.put(COL_PAYMENT_MODE, obj.getpaymentMode());
				initialValues.put(HIDE_STATUS, obj.getHideStatus());
				initialValues.put(TOKEN_ID, AppSharedPreferences.getInstance(ctx).getStringValue(AppSharedPreferences.MAIN_TOKEN_ID, "0"));
				RefrenceWrapper refWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
				DefaultValues defObj = new DefaultValues(ctx);
				dateTime_Millis = refWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(defObj.getcompleteDefaultDateTime());
				dateTime_Millis = dateTime_Millis + milis;

				initialValues.put("transaction_id", "" + dateTime_Millis);
				// updation_date equals the id and server_updation_date is 0, so the add query
				// picks the row up, not the edit query.
				initialValues.put("updation_date", dateTime_Millis);
				initialValues.put("server_updation_date", 0);

				ret = db.insert(TABLE_NAME, null, initialValues);

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				appDb.closeDB();
			}
		}

		return ((ret > 0) ? String.valueOf(dateTime_Millis) : "");
	}

	/**
	 * Inserts each bean under the main token. Beans without a transaction id get a fresh local id
	 * and are marked pending upload; others keep the server's id and both timestamps. Only the
	 * last bean decides the result: its id is returned if its insert succeeded, and an empty list
	 * returns "".
	 */
	public String insertPaymentModeFromServer(Context ctx, Vector<PaymentModeBean> objList) {
		long ret = -1;
		String newTrnsactionId = "";
		synchronized (lock) {

			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				PaymentModeBean obj;
				for (int i = 0; i < objList.size(); i++) {
					obj = new PaymentModeBean();
					obj = objList.get(i);
					ContentValues initialValues = new ContentValues();

					initialValues.put(COL_PAYMENT_MODE, obj.getpaymentMode());
					initialValues.put(HIDE_STATUS, obj.getHideStatus());
					initialValues.put(TOKEN_ID, AppSharedPreferences.getInstance(ctx).getStringValue(AppSharedPreferences.MAIN_TOKEN_ID, "0"));
					if (obj.getTransactionId() == null || obj.getTransactionId().equals("")) {
						RefrenceWrapper refWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
						DefaultValues defObj = new DefaultValues(ctx);
						long dateTime_Millis = refWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(defObj.getcompleteDefaultDateTime());
						initialValues.put("updation_date", dateTime_Millis);
						initialValues.put("server_updation_date", 0);
						initialValues.put("transaction_id", "" + dateTime_Millis);
						newTrnsactionId = "" + dateTime_Millis;
					} else {
						// The copied timestamps decide the sync state: with server_updation_date
						// above 0 and updation_date not above it, neither upload query selects the
						// row.
						initialValues.put("updation_date", obj.getUpdation_date().getTime());
						initialValues.put("server_updation_date", obj.getServer_updation_date().getTime());
						initialValues.put("transaction_id", obj.getTransactionId());
						newTrnsactionId = obj.getTransactionId();
					}
					ret = db.insert(TABLE_NAME, null, initialValues);
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				appDb.closeDB();
			}

		}
		return ((ret > 0) ? newTrnsactionId : "");
	}

	/**
	 * Adds an imported row as pending upload, keeping its transaction id but adding 10 ms to
	 * updation_date. After the lock is released and the database closed, PaymentModeHandler
	 * reloads its list, even if the insert failed.
	 */
	public void insertPaymentModeonImport(Context ctx, PaymentModeBean obj) {
		synchronized (lock) {

			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);

				ContentValues initialValues = new ContentValues();

				initialValues.put(COL_PAYMENT_MODE, obj.getpaymentMode());
				initialValues.put(HIDE_STATUS, obj.getHideStatus());
				initialValues.put(TOKEN_ID, AppSharedPreferences.getInstance(ctx).getStringValue(AppSharedPreferences.MAIN_TOKEN_ID, "0"));
				initialValues.put("updation_date", obj.getUpdation_date().getTime() + 10L);
				initialValues.put("server_updation_date", 0);
				initialValues.put("transaction_id", obj.getTransactionId());

				db.insert(TABLE_NAME, null, initialValues);

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				appDb.closeDB();
			}
		}
		PaymentModeHandler payHan = PaymentModeHandler.getPaymentModeHandler(ctx);
		payHan.updatePaymentModeList(ctx);
	}

	/**
	 * Marks a row of the main token as synced: server_updation_date becomes now and updation_date
	 * now minus 10, e.g. 5000 and 4990. With updation_date below a nonzero server_updation_date
	 * the row matches neither upload query until edited again. Returns true when a row was
	 * updated.
	 */
	public boolean updateTransactionOnServer_Val(String transactionId, Context ctx) {
		boolean returnValue = false;
		synchronized (lock) {
			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);

				RefrenceWrapper refWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
				String mainTokenId = refWrapper.getMainTokenId(ctx);
				String selection = "transaction_id" + "=? and " + TOKEN_ID + "=?";

				// selectionArgs
				String[] selectionArgs = { transactionId, mainTokenId };

				ContentValues initialValues = new ContentValues();
				DefaultValues defObj = new DefaultValues(ctx);
				long dateTime_Millis = refWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(defObj.getcompleteDefaultDateTime());
				initialValues.put("server_updation_date", dateTime_Millis);
				initialValues.put("updation_date", dateTime_Millis - 10L);

				if (db.update(TABLE_NAME, initialValues, selection, selectionArgs) > 0) {
					returnValue = true;
				} else {
					returnValue = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				appDb.closeDB();
			}

		}
		return returnValue;
	}

	/**
	 * Returns every row of the main token, hidden ones included, in no set order since the query
	 * has no ORDER BY; on failure the rows read so far are returned.
	 */
	public Vector<PaymentModeBean> getAllValues(Context ctx) {

		// 1. build the query
		Vector<PaymentModeBean> list = new Vector<PaymentModeBean>();

		RefrenceWrapper refWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
		String mainTokenId = refWrapper.getMainTokenId(ctx);
		String selectQuery = "select *  from " + TABLE_NAME + " where " + TOKEN_ID + "=?";
		Cursor cursor = null;
		synchronized (lock) {
			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);

				cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(mainTokenId) });
				// 2. go over each row, build payment mode and add it to list
				PaymentModeBean obj;
				if (cursor.moveToFirst()) {
					do {
						obj = new PaymentModeBean();
						obj = getCursorData(cursor, db);

						list.add(obj);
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

		return list;
	}

	/**
	 * Builds a bean from the current cursor row by looking columns up by name, so the cursor must
	 * include all seven columns; both timestamps are wrapped as Timestamp from the stored
	 * milliseconds.
	 */
	private PaymentModeBean getCursorData(Cursor cursor, SQLiteDatabase db) {
		PaymentModeBean obj = new PaymentModeBean();
		obj.setRowId(cursor.getInt(cursor.getColumnIndex(COL_ID)));
		obj.setpaymentMode(cursor.getString(cursor.getColumnIndex(COL_PAYMENT_MODE)));
		obj.setHideSatus(cursor.getInt(cursor.getColumnIndex(HIDE_STATUS)));
		obj.setTransactionId(cursor.getString(cursor.getColumnIndex("transaction_id")));
		obj.setUpdation_date(new Timestamp(cursor.getLong(cursor.getColumnIndex("updation_date"))));
		obj.setServer_updation_date(new Timestamp(cursor.getLong(cursor.getColumnIndex("server_updation_date"))));
		obj.setTokenId(cursor.getString(cursor.getColumnIndex(TOKEN_ID)));
		return obj;
	}
	
	/**
	 * Looks up one row by transaction id within the main token. If several match, the last one
	 * read wins; if none match or the query fails, a fresh empty bean is returned rather than
	 * null.
	 */
	public PaymentModeBean getPaymentModeForId(String transactionId, Context ctx) {
		PaymentModeBean obj = new PaymentModeBean();
		RefrenceWrapper refWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
		String mainTokenId = refWrapper.getMainTokenId(ctx);
		String selection = "transaction_id" + "=? and " + TOKEN_ID + "=?";

		// selectionArgs
		String[] selectionArgs = { transactionId, mainTokenId };
		Cursor cursor = null;
		synchronized (lock) {
			try {

				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				cursor = db.query(true, TABLE_NAME, columns, selection, selectionArgs, null,
						null, null, null);
				if (cursor.moveToFirst()) {
					do {
						obj = getCursorData(cursor, db);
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
	 * Seeds four localized default modes under the main token, each pending upload, with
	 * hide_status left at its default 0.
	 */
	public void addDefaultPaymentModes(Context ctx) {
		synchronized (lock) {

			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);

				ContentValues initialValues;

				Vector<String> inBuitPaymentModes = new Vector<String>();

				inBuitPaymentModes.add(ctx.getResources().getString(R.string.Cash));
				inBuitPaymentModes.add(ctx.getResources().getString(R.string.Cheque));
				inBuitPaymentModes.add(ctx.getResources().getString(R.string.DebitCard));
				inBuitPaymentModes.add(ctx.getResources().getString(R.string.CreditCard));

				RefrenceWrapper refWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
				DefaultValues defObj = new DefaultValues(ctx);
				long dateTime_Millis = refWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(defObj.getcompleteDefaultDateTime());

				for (int i = 0; i < inBuitPaymentModes.size(); i++) {

					initialValues = new ContentValues();

					initialValues.put(COL_PAYMENT_MODE, inBuitPaymentModes.get(i));
					// The offset accumulates: i*100 is added to the already advanced value, so
					// from a base B the ids are B, B+100, B+300 and B+600, all distinct.
					dateTime_Millis = dateTime_Millis + (i * 100);
					initialValues.put("updation_date", dateTime_Millis);
					initialValues.put("server_updation_date", 0);

					initialValues.put("transaction_id", "" + dateTime_Millis);

					initialValues.put(TOKEN_ID, AppSharedPreferences.getInstance(ctx).getStringValue(AppSharedPreferences.MAIN_TOKEN_ID, "0"));

					db.insert(TABLE_NAME, null, initialValues);

				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				appDb.closeDB();
			}
		}
		return;
	}

	/**
	 * Renames or hides a row matched by transaction id and main token and stamps updation_date
	 * with now, leaving server_updation_date unchanged: a synced row (above 0) thus enters the
	 * edit query, while a row still at 0 stays in the add query. The selection preference is
	 * rewritten even when no row matched.
	 */
	public boolean updatePaymentMode(String oldPaymentMode, PaymentModeBean obj, Context ctx) {
		boolean ret = false;
		synchronized (lock) {
			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);

				ContentValues initialValues = new ContentValues();

				initialValues.put(COL_PAYMENT_MODE, obj.getpaymentMode());
				initialValues.put(HIDE_STATUS, obj.getHideStatus());

				RefrenceWrapper refWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
				String mainTokenId = refWrapper.getMainTokenId(ctx);
				String selection = "transaction_id" + "=? and " + TOKEN_ID + "=?";

				// selectionArgs
				String[] selectionArgs = { obj.getTransactionId(), mainTokenId };
				DefaultValues defObj = new DefaultValues(ctx);
				initialValues.put("updation_date", refWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(defObj.getcompleteDefaultDateTime()));

				if (db.update(TABLE_NAME, initialValues, selection, selectionArgs) > 0) {
					ret = true;
				} else {
					ret = false;
				}
				// also update the preference....
				updateOrRemovePaymentModeSelectionPreference(ctx, oldPaymentMode, obj.getpaymentMode(), true);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				appDb.closeDB();
			}
		}

		return ret;
	}

	/**
	 * Returns up to 50 rows of the main token never sent (server_updation_date 0). The token check
	 * runs after LIMIT, so fewer than 50 may come back while more remain, and when the main token
	 * itself is "0" the result is always empty.
	 */
	public Vector<PaymentModeBean> getPaymentModeToBeAddedOnServer(Context ctx) {
		Vector<PaymentModeBean> beanList = new Vector<PaymentModeBean>();
		Cursor cursor = null;
		synchronized (lock) {

			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				PaymentModeBean obj;
				RefrenceWrapper refWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
				String mainTokenId = refWrapper.getMainTokenId(ctx);
				String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + "server_updation_date" + " = 0 and " + TOKEN_ID + "=? LIMIT 0,50";

				cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(mainTokenId) });

				if (cursor.moveToFirst()) {
					do {
						obj = new PaymentModeBean();
						obj = getCursorData(cursor, db);
						// rows still without a real token are not sent
						if (!obj.getTokenId().equals("0")) {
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

	/**
	 * Returns up to 50 rows of the main token that were synced before (server_updation_date above
	 * 0) and changed since (updation_date above it), such as rows renamed through
	 * updatePaymentMode.
	 */
	public Vector<PaymentModeBean> getPaymentmodesToBeEditedOnServer(Context ctx) {
		Vector<PaymentModeBean> beanList = new Vector<PaymentModeBean>();
		Cursor cursor = null;
		synchronized (lock) {

			try {
				SQLiteDatabase db = appDb.getWritableDatabase(TABLE_NAME);
				PaymentModeBean obj;
				RefrenceWrapper refWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
				String mainTokenId = refWrapper.getMainTokenId(ctx);
				// Both timestamp comparisons are between columns, so only the token is bound;
				// LIMIT 0,50 means offset 0 and at most 50 rows.
				String selectQuery = "SELECT  * FROM " + TABLE_NAME + " where " + TOKEN_ID + "=? and " + "updation_date" + ">" + "server_updation_date" + " and "
						+ "server_updation_date" + ">0 LIMIT 0,50";

				cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(mainTokenId) });

				if (cursor.moveToFirst()) {
					do {
						obj = new PaymentModeBean();
						obj = getCursorData(cursor, db);
						// rows still without a real token are not sent
						if (!obj.getTokenId().equals("0")) {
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
}
