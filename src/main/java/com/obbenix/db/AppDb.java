/*
 * Owns the one SQLiteOpenHelper for the app database and the table helper objects that use it, and
 * hands those out by name. Table classes call getWritableDatabase before each operation and
 * closeDB afterwards. A shared counter opens the connection on the first outstanding request and
 * closes it only when the last one is released, so each open must be matched by exactly one close.
 * Schema creation and upgrade are passed to each table in a fixed order.
 */
package com.obbenix.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

public class AppDb {
	private SQLiteOpenHelper helper;
	private static AppDb instance = null;
	private SQLiteDatabase mDatabase;
	/**
	 * Number of getWritableDatabase calls not yet matched by closeDB.
	 */
	private AtomicInteger mOpenCounter = new AtomicInteger();
	private static final String DATABASE_NAME = "demdbpro";
	private static final int DATABASE_VERSION = 1;
	private UserProfileRegisterTable userpictable;
	private TransactionTable incomeTransTable;
	private CategoryTable categoryTable;
	private PaymentModeTable paymentModeTable;
	private ReminderTable reminderTable;
	private TransferTable transferTable;
	private BudgetTable budgetTable;
	private DeletedTransactionsTable updateServer;
	private DeletedAccountTable deletedAccuntsTable;

	/**
	 * The anonymous helper's callbacks read the table fields, which are assigned only after it is
	 * built. This works because SQLiteOpenHelper runs onCreate or onUpgrade lazily, on the first
	 * getWritableDatabase call, by which time the constructor has finished.
	 */
	private AppDb(Context context) {
		helper = new SQLiteOpenHelper(context, DATABASE_NAME, null,
				DATABASE_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				userpictable.createTable(db);
				incomeTransTable.createTable(db);
				categoryTable.createTable(db);
				paymentModeTable.createTable(db);
				reminderTable.createTable(db);
				transferTable.createTable(db);
				budgetTable.createTable(db);
				updateServer.createTable(db);
				deletedAccuntsTable.createTable(db);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion,
					int newVersion) {
				// Each table's onUpgrade drops its table, and onCreate below then builds them all
				// again, so an upgrade discards existing rows.
				userpictable.onUpgrade(db, oldVersion, newVersion);
				incomeTransTable.onUpgrade(db, oldVersion, newVersion);
				categoryTable.onUpgrade(db, oldVersion, newVersion);
				paymentModeTable.onUpgrade(db, oldVersion, newVersion);
				reminderTable.onUpgrade(db, oldVersion, newVersion);
				transferTable.onUpgrade(db, oldVersion, newVersion);
				budgetTable.onUpgrade(db, oldVersion, newVersion);
				updateServer.onUpgrade(db, oldVersion, newVersion);
				deletedAccuntsTable.onUpgrade(db, oldVersion, newVersion);
				onCreate(db);
			}
		};

		userpictable = new UserProfileRegisterTable(this);
		incomeTransTable = new TransactionTable(this);
		categoryTable = new CategoryTable(this);
		paymentModeTable = new PaymentModeTable(this);
		reminderTable = new ReminderTable(this, context);
		transferTable = new TransferTable(this);
		budgetTable = new BudgetTable(this);
		updateServer = new DeletedTransactionsTable(this);
		deletedAccuntsTable = new DeletedAccountTable(this);
	}

	public synchronized SQLiteDatabase getWritableDatabase(String tableName) {
		// Only the call that raises the counter from 0 to 1 opens the database; later callers
		// share the same mDatabase. For example, two overlapping table operations push the counter
		// to 2, and the connection stays open until both have called closeDB.
		if ((mOpenCounter.incrementAndGet() == 1) && helper != null) {
			mDatabase = helper.getWritableDatabase();
			Log.e(tableName + " is open value mdatabase is  =",
					mDatabase.isOpen() + "..");
		}
		return mDatabase;
	}

	/**
	 * Creates the process-wide instance on first use. It is synchronized so that concurrent first
	 * calls do not build two helpers. The context passed on later calls is ignored.
	 */
	public synchronized static AppDb getInstance(Context context) {

		if (instance == null)
			instance = new AppDb(context);
		return instance;
	}

	public void distroyInstance() {
		// Drops only the static reference; the next getInstance builds a fresh AppDb and helper.
		instance = null;
	}

	/**
	 * Lookup ignores case, so "transactions" returns the transaction table. An unrecognized name
	 * gives null, and callers cast the result to the table class they expect.
	 */
	public Object getTableObject(String table_name) {
		if (table_name.equalsIgnoreCase("UserInfo")) {
			return userpictable;
		} else if (table_name.equalsIgnoreCase("Transactions")) {
			return incomeTransTable;
		} else if (table_name.equalsIgnoreCase("Category")) {
			return categoryTable;
		} else if (table_name.equalsIgnoreCase("Paymentmode")) {
			return paymentModeTable;
		} else if (table_name.equalsIgnoreCase("Reminder")) {
			return reminderTable;
		} else if (table_name.equalsIgnoreCase("Transfer")) {
			return transferTable;

		} else if (table_name.equalsIgnoreCase("Budget")) {
			return budgetTable;
		} else if (table_name
				.equalsIgnoreCase(DeletedTransactionsTable.TABLE_NAME)) {
			return updateServer;
		} else if (table_name
				.equalsIgnoreCase(DeletedAccountTable.TABLE_NAME)) {
			return deletedAccuntsTable;
		}
		return null;
	}

	public synchronized void closeDB() {
		// Calls must pair with getWritableDatabase. An extra closeDB leaves the counter below
		// zero, so the next open does not reach 1 and reuses the closed mDatabase.
		if (mOpenCounter.decrementAndGet() == 0 && helper != null) {
			// Closing database
			if (mDatabase != null)
				mDatabase.close();

		}

	}

}
