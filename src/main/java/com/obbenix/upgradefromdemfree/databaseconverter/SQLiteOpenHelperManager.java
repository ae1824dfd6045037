/*
 * Shares one writable database among callers by counting opens. The first openDatabase opens it
 * through the helper, later calls return the same object, and it is closed only when the count
 * returns to zero. Each open must be paired with one close, and both methods are synchronized on
 * this manager.
 */
package com.obbenix.upgradefromdemfree.databaseconverter;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class SQLiteOpenHelperManager {

	private SQLiteOpenHelper mDatabaseHelper;
	private SQLiteDatabase mDatabase;
	private AtomicInteger mOpenCounter = new AtomicInteger();

	public SQLiteOpenHelperManager(SQLiteOpenHelper mDatabHelper) {

		mDatabaseHelper = mDatabHelper;
	}


	public synchronized SQLiteDatabase openDatabase() {
		if (mOpenCounter.incrementAndGet() == 1) {
			// Opening new database
			if (mDatabaseHelper != null)
				mDatabase = mDatabaseHelper.getWritableDatabase();
		}
		return mDatabase;
	}

	public synchronized void closeDatabase() {
		if (mOpenCounter.decrementAndGet() == 0) {
			// Closing database
			if (mDatabaseHelper != null)
				mDatabase.close();

		}
	}

}
