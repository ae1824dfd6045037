/*
 * Reads the older app's data into model objects: the stored date format, expenses, incomes,
 * pending entries, categories, payment modes and reminders. The expense, income and date-format
 * readers share one pattern: take the database's static lock, open the database, walk a cursor,
 * then in a finally close the cursor and the database. The lock is held for that whole
 * open-read-close span. Their failures are printed and swallowed, so callers get null or a shorter
 * list rather than an exception, while the pending reader lets failures pass out. Categories,
 * payment modes and reminders are read by their own database classes.
 */
package com.obbenix.upgradefromdemfree.databaseconverter;

import android.content.Context;
import android.database.Cursor;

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

public class GetPreviousDemData {
    /**
     * Parser for yyyy-MM-dd, replaced on each expense or income read and shared by those two
     * methods.
     */
    private DateFormat df;

    public String getDateFormatFromDemFree(Context mContext) {
        ExpenseDb eDb = ExpenseDb.getInstance(mContext);
        String dateformat = null;
        // The instance is fetched outside the lock, but the null test and all access happen inside
        // it, so other code holding ExpenseDb.lock can't open or close the database mid-read.
        synchronized (ExpenseDb.lock) {
            //If there is no db we return
            if (eDb == null) {
                return dateformat;
            }
            Cursor cur = null;
            try {
                try {
                    //Open Expense Db in the Demfree
                    eDb.open();
                    //fetch the stored date format
                    cur = eDb.fetchDateFormat();

                    // The column is read at whatever row fetchDateFormat leaves the cursor on; if
                    // opening or reading throws, dateformat stays null and null is returned after
                    // cleanup.
                    dateformat = cur.getString(cur.getColumnIndexOrThrow("date_format"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } finally {
                // The cursor is closed before the database; a failure while closing is printed and
                // does not change the returned value.
                try {
                    if (cur != null) {
                        cur.close();
                    }
                    //close expense Db
                    eDb.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return dateformat;
        }
    }

    /**
     * Returns every expense row; a row whose date can't be read is passed over, and any other
     * failure ends the read and keeps only rows gathered so far.
     */
    public Vector<Transaction> getExpenseData(Context mContext) {
        Vector<Transaction> expenseList = new Vector<Transaction>();
        ExpenseDb eDb = ExpenseDb.getInstance(mContext);
        synchronized (ExpenseDb.lock) {
            //If there is no db we return
            if (eDb == null) {
                return expenseList;
            }
            Cursor cur = null;
            try {
                try {
                    //Open Expense Db in the Demfree
                    eDb.open();
                    // Stored dates must be yyyy-MM-dd; a row that fails to parse is passed over.
                    df = new SimpleDateFormat("yyyy-MM-dd");
                    //fetch Expense List
                    cur = eDb.fetchForAll();
                    // moveToFirst returns false for an empty result, so no rows are added and an
                    // empty list is returned.
                    if (cur.moveToFirst()) {
                        do {
                            String date = cur.getString(cur
                                    .getColumnIndexOrThrow("expense_date"));
                            Transaction expense = new Transaction();
                            expense.setPrice(cur.getDouble(cur
                                    .getColumnIndexOrThrow("expense_cost")));
                            expense.setDescription(cur.getString(cur
                                    .getColumnIndexOrThrow("expense_description")));
                            // parse is lenient by default, so an out-of-range day such as 31 in a
                            // 30-day month rolls into the next month instead of failing, and text
                            // after the date is ignored; only a null or non-matching string throws
                            // here.
                            try {
                                expense.setDate(df.parse(date));
                            } catch (Exception e) {
                                // a missing or unreadable date: the row is left out, the read goes on
                                e.printStackTrace();
                                // In a do-while, continue jumps to the moveToNext test, so the
                                // loop still advances to the next row.
                                continue;
                            }
                            // The image blob, category and pay mode are read only for rows whose
                            // date parsed.
                            expense.setImage(cur.getBlob(cur
                                    .getColumnIndexOrThrow("expense_image")));
                            expense.setCategory(cur.getString(cur
                                    .getColumnIndexOrThrow("expense_category")));
                            expense.setPaymentMode(cur.getString(cur.getColumnIndexOrThrow("expense_pay_mode")));
                            expense.setTransactionType("Expense");
                            expenseList.add(expense);
                        } while (cur.moveToNext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } finally {
                try {
                    if (cur != null) {
                        cur.close();
                    }
                    //close expense Db
                    eDb.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return expenseList;
        }
    }

    public Vector<Transaction> getIncomeData(Context mContext) {
        Vector<Transaction> incomeList = new Vector<Transaction>();
        IncomeDb iDb = IncomeDb.getInstance(mContext);
        // Same shape as getExpenseData, but under IncomeDb.lock, over the income_ columns, and
        // with rows tagged "Income".
        synchronized (IncomeDb.lock) {
            //If there is no db we return
            if (iDb == null) {
                return incomeList;
            }
            Cursor cur = null;
            try {
                try {
                    //Open Income Db in the Demfree
                    iDb.open();

                    //fetch Income List
                    cur = iDb.fetchForAll();

                    if (cur.moveToFirst()) {
                        do {
                            Transaction income = new Transaction();
                            // A new parser is built for every row and stored in the shared field,
                            // so after this method the field holds the last one built.
                            df = new SimpleDateFormat("yyyy-MM-dd");

                            String date = cur.getString(cur
                                    .getColumnIndexOrThrow("income_date"));
                            income.setPrice(cur.getDouble(cur
                                    .getColumnIndexOrThrow("income_cost")));
                            income.setDescription(cur.getString(cur
                                    .getColumnIndexOrThrow("income_description")));
                            try {
                                income.setDate(df.parse(date));
                            } catch (Exception e) {
                                // a missing or unreadable date: the row is left out, the read goes on
                                e.printStackTrace();
                                // As in the expense reader, continue moves on to the next row
                                // through moveToNext.
                                continue;
                            }
                            income.setImage(cur.getBlob(cur
                                    .getColumnIndexOrThrow("income_image")));
                            income.setCategory(cur.getString(cur
                                    .getColumnIndexOrThrow("income_category")));
                            income.setPaymentMode(cur.getString(cur.getColumnIndexOrThrow("income_pay_mode")));
                            income.setTransactionType("Income");
                            incomeList.add(income);
                        } while (cur.moveToNext());
                    }

                } catch (Exception e) {
                    // Any other failure, such as a missing column, ends the read; the incomes
                    // gathered so far are returned.
                    e.printStackTrace();
                }
            } finally {
                try {
                    if (cur != null) {
                        cur.close();
                    }
                    //close income Db
                    iDb.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return incomeList;
        }
    }

    public Vector<Pending> getPendingData(Context context) {
        Vector<Pending> pendingList = new Vector<Pending>();
        PendingDbAdapter pDb = PendingDbAdapter.getInstance(context);
        synchronized (PendingDbAdapter.lock) {
            Cursor cur = null;
            // Rows come from fetchForAllToServer. With no catch block, an exception from open, the
            // query or a missing column passes to the caller after the finally has closed the
            // cursor and database; only failures while closing are swallowed.
            try {
                //Open Pending Db in the Demfree
                pDb.open();

                //fetch Pending List
                cur = pDb.fetchForAllToServer();
                if (cur.moveToFirst()) {
                    do {
                        Pending Tpending = new Pending();
                        // Price and date are kept as the stored strings without parsing, and
                        // pending_Type is read as an int.
                        Tpending.setPrice(cur.getString(cur
                                .getColumnIndexOrThrow("pending_cost")));
                        Tpending.setDescription(cur.getString(cur
                                .getColumnIndexOrThrow("pending_description")));
                        Tpending.setImage(cur.getBlob(cur
                                .getColumnIndexOrThrow("pending_image")));
                        Tpending.setDate(cur.getString(cur.getColumnIndexOrThrow("pending_date")));
                        Tpending.setCategory(cur.getString(cur
                                .getColumnIndexOrThrow("pending_category")));
                        Tpending.setPaymentMode(cur.getString(cur.getColumnIndexOrThrow("pending_pay_mode")));
                        Tpending.setType(cur.getInt(cur.getColumnIndexOrThrow("pending_Type")));

                        pendingList.add(Tpending);
                    } while (cur.moveToNext());
                }
            } finally {
                try {
                    if (cur != null) {
                        cur.close();
                    }
                    //close Pending Db
                    pDb.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return pendingList;
        }
    }

    public Vector<Category> getCategoryData(Context mContext) {
        CategoryDb categoryDb = CategoryDb.getInstance(mContext);
        // There is no lock or open/close here, as CategoryDb.getAllValues does the read itself;
        // the same holds for the payment mode and reminder readers below.
        final Vector<Category> categoryList = categoryDb.getAllValues();
        return categoryList;
    }

    public Vector<PaymentMode> getPaymentModeData(Context mContext) {
        PaymentModeDb paymentDb = PaymentModeDb.getInstance(mContext);
        final Vector<PaymentMode> paymentModeList = paymentDb.getAllValues();
        return paymentModeList;
    }

    public Vector<Reminder> getReminderData(Context mContext) {
        ReminderDb reminderDb = ReminderDb.getInstance(mContext);
        final Vector<Reminder> reminderList = reminderDb.getAllReminders();
        return reminderList;
    }
}
