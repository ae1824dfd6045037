/*
 * Reads locally stored records into Vectors of model objects. Expense and income rows are walked
 * with a cursor and turned into Transaction objects tagged with their kind. Pending rows become
 * Pending objects, read while a shared lock is held. Categories, payment modes and reminders each
 * come from one call to their database helper. The cursor-based readers follow one order: open the
 * helper, read from the first row to the last, then close the cursor and the helper in finally,
 * and the df field is shared by these readers and overwritten on each call.
 */
package com.obbenix.upgradefromdemprotwopointoneds;

import android.content.Context;
import android.database.Cursor;

import com.obbenix.customviews.CustomProgressDialog;
import com.obbenix.upgradefromdemfree.db.CategoryDb;
import com.obbenix.upgradefromdemfree.db.ExpenseDb;
import com.obbenix.upgradefromdemfree.db.IncomeDb;
import com.obbenix.upgradefromdemfree.db.PaymentModeDb;
import com.obbenix.upgradefromdemfree.db.PendingDbAdapter;
import com.obbenix.upgradefromdemfree.db.ReminderDb;
import com.obbenix.upgradefromdemfree.model.Category;
import com.obbenix.upgradefromdemfree.model.PaymentMode;
import com.obbenix.upgradefromdemfree.model.Pending;
import com.obbenix.upgradefromdemfree.model.Reminder;
import com.obbenix.upgradefromdemfree.model.Transaction;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Vector;

public class BackupOnServer {

	/**
	 * Shared by the readers; each one assigns its own pattern just before reading, so no reader
	 * relies on the value a previous call left.
	 */
	private DateFormat df;
	private CustomProgressDialog dialog = null;

	/*
	 * Returns Vector of Expense Data from local SQLite database
	 */
	public Vector<Transaction> getExpenseData(Context mContext) {
		Vector<Transaction> expenseList = new Vector<Transaction>();
		// If getInstance gives null, the guard below skips all reading and an empty Vector is
		// returned.
		ExpenseDb eDb = ExpenseDb.getInstance(mContext);
		Cursor cur = null;
		Transaction expense;
		// Rows collect here, and finally hands them to expenseList, so a read that stops partway
		// still returns the rows built before the stop.
		Vector<Transaction> expenseArray = new Vector<Transaction>();
		if (eDb != null) {

			try {
				eDb.open();

				String date;
				df = new SimpleDateFormat("yyyy-MM-dd");

				cur = eDb.fetchForAll();

				// An empty cursor fails moveToFirst, so no rows are read and the result is empty.
				if (cur.moveToFirst()) {
					do {
						date = cur.getString(cur
								.getColumnIndexOrThrow("expense_date"));

						// A missing column makes getColumnIndexOrThrow throw
						// IllegalArgumentException, and a date not in yyyy-MM-dd form makes parse
						// throw; either one lands in the catch below and ends the loop.
						expense = new Transaction(
								cur.getInt(cur.getColumnIndexOrThrow("_id")),
								cur.getString(cur.getColumnIndexOrThrow("expense_description")),
								cur.getString(cur.getColumnIndexOrThrow("expense_category")),
								cur.getString(cur.getColumnIndexOrThrow("expense_pay_mode")),
								df.parse(date),
								cur.getDouble(cur.getColumnIndexOrThrow("expense_cost")),
								cur.getString(cur.getColumnIndexOrThrow("timestamp")),
								cur.getInt(cur.getColumnIndexOrThrow("hide_status_category")),
								cur.getInt(cur.getColumnIndexOrThrow("hide_status_payment")));

						expense.setImage(cur.getBlob(cur
										.getColumnIndexOrThrow("expense_image")));
						// The type tag lets callers tell expense objects from income objects once
						// both lists are read.
						expense.setTransactionType("Expense");
						expenseArray.add(expense);

					} while (cur.moveToNext());
				}
			} catch (Exception ex) {
			} finally {
				// fetchForAll may have thrown before cur was set, hence the null check; the cursor
				// is closed before its helper.
				if (cur != null)
					cur.close();
				eDb.close();
				expenseList = expenseArray;
			}
		}
		return expenseList;
	}

	/*
	 * Returns Vector of Income Data from local SQLite database
	 */
	public Vector<Transaction> getIncomeData(Context mContext) {
		Vector<Transaction> incomeList = new Vector<Transaction>();
		// Unlike the expense reader, this builds a new helper on each call and has no null guard.
		IncomeDb iDb = new IncomeDb(mContext);
		Cursor cur = null;
		String date;
		Transaction income;

		Vector<Transaction> incomeArray = new Vector<Transaction>();
		try {

			iDb.open();
			df = new SimpleDateFormat("yyyy-MM-dd");

			cur = iDb.fetchForAll();

			if (cur.moveToFirst()) {
				do {
					date = cur.getString(cur
							.getColumnIndexOrThrow("income_date"));

					income = new Transaction(
							cur.getInt(cur.getColumnIndexOrThrow("_id")),
							cur.getString(cur.getColumnIndexOrThrow("income_description")),
							cur.getString(cur.getColumnIndexOrThrow("income_category")),
							cur.getString(cur.getColumnIndexOrThrow("income_pay_mode")),
							df.parse(date),
							cur.getDouble(cur.getColumnIndexOrThrow("income_cost")),
							cur.getString(cur.getColumnIndexOrThrow("timestamp")),
							cur.getInt(cur.getColumnIndexOrThrow("hide_status_category")),
							cur.getInt(cur.getColumnIndexOrThrow("hide_status_payment")));

					income.setImage(cur.getBlob(cur.getColumnIndexOrThrow("income_image")));
					income.setTransactionType("Income");
					incomeArray.add(income);
				} while (cur.moveToNext());
			}
		} catch (Exception ex) {
		} finally {
			if (cur != null)
				cur.close();
			iDb.close();
			incomeList = incomeArray;
		}
		return incomeList;
	}

	/*
	 * Returns Vector of Pending Data from local SQLite database
	 */
	public Vector<Pending> getPendingData(Context context) {

		Vector<Pending> pendingList = new Vector<Pending>();
		PendingDbAdapter pDb = new PendingDbAdapter(context);
		Cursor cur = null;

		Vector<Pending> pendingArray = new Vector<Pending>();
		// Holding PendingDbAdapter.lock keeps other code that locks the same object from running
		// alongside this read.
		synchronized (PendingDbAdapter.lock) {
			try {
				pDb.open();
				Pending Tpending = null;
				df = new SimpleDateFormat("MM-dd-yyyy");
				cur = pDb.fetchForAllToServer();

				if (cur.moveToFirst()) {
					do {
						Tpending = null;
						try {
							cur.getString(cur
									.getColumnIndexOrThrow("pending_date"));
							Tpending = new Pending(
									cur.getInt(cur.getColumnIndexOrThrow("pending_Type")),
									cur.getString(cur.getColumnIndexOrThrow("pending_description")),
									cur.getString(cur.getColumnIndexOrThrow("pending_cost")),
									cur.getString(cur.getColumnIndexOrThrow("pending_date")),
									cur.getString(cur.getColumnIndexOrThrow("pending_category")),
									cur.getString(cur.getColumnIndexOrThrow("pending_pay_mode")),
									cur.getInt(cur.getColumnIndexOrThrow("hide_status_category")),
									cur.getInt(cur.getColumnIndexOrThrow("hide_status_payment")));

						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						}
						// A row whose column lookup threw leaves Tpending null, and that null is
						// still added, so the result can hold null entries.
						pendingArray.add(Tpending);
					} while (cur.moveToNext());
				}

			} finally {
				if (cur != null)
					cur.close();
				pDb.close();
				pendingList = pendingArray;
			}
			return pendingList;
		}

	}

	/*
	 * Returns Vector of Category Data from local SQLite database
	 */
	public Vector<Category> getCategoryData(Context mContext) {

		CategoryDb categoryDb = CategoryDb.getInstance(mContext);
		Vector<Category> categoryList = categoryDb.getAllValues();
		return categoryList;
	}

	/*
	 * Returns Vector of Payment Mode Data from local SQLite database
	 */
	public Vector<PaymentMode> getPaymentModeData(Context mContext) {

		PaymentModeDb paymentDb = PaymentModeDb.getInstance(mContext);
		Vector<PaymentMode> paymentModeList = paymentDb.getAllValues();
		return paymentModeList;
	}

	/*
	 * Returns Vector of Reminder Data from local SQLite database
	 */
	public Vector<Reminder> getReminderData(Context mContext) {
		ReminderDb reminderDb = ReminderDb.getInstance(mContext);
		Vector<Reminder> reminderList = reminderDb.getAllReminders();
		return reminderList;
	}
}
