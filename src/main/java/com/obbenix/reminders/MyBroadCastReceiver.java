/*
 * Reacts to a fired reminder alarm. It loads the reminder whose row id the intent carries and does
 * nothing if the reminder is missing or already marked invoked. If the reminder's sub-alarm flag
 * is set, this is the early alert: it shows a heads-up notification, re-arms the alarm for the due
 * time and clears the flag. Otherwise it records an income or expense transaction (none-type
 * reminders record nothing), moves the reminder to its next occurrence, notifies, and may push
 * data to the server. onReceive sets the three fields that the helpers read, so no helper can run
 * before it.
 */
package com.obbenix.reminders;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.velsario.networkconnection.NetworkConstants;
import com.obbenix.RefrenceWrapper;
import com.obbenix.constants.ParameterConstants;
import com.obbenix.db.AccessDatabaseTables;
import com.obbenix.db.AppDb;
import com.obbenix.db.ReminderTable;
import com.obbenix.db.TransactionTable;
import com.obbenix.ds.AddTransactionBean;
import com.obbenix.ds.CategoryBean;
import com.obbenix.ds.CategoryHandler;
import com.obbenix.ds.PaymentModeBean;
import com.obbenix.ds.PaymentModeHandler;
import com.obbenix.ds.ReminderBean;
import com.obbenix.ds.SendTransactionToServer;
import com.obbenix.helper.DefaultValues;
import com.obbenix.helper.NetworkConnectivityCheck;
import com.obbenix.sharedpreferences.AppSharedPreferences;

import in.velsario.ExpenseManager.R;

import java.text.ParseException;
import java.util.Calendar;

public class MyBroadCastReceiver extends BroadcastReceiver {
    /**
     * Set at the start of each onReceive and read by the helpers in place of a parameter.
     */
    private Context mContext = null;
    /**
     * Reminder row id taken from the intent. It is parsed with Integer.parseInt and used as both
     * the notification id and the PendingIntent request code, so each reminder has a single
     * notification slot.
     */
    private String rowId = "";
    /**
     * Shared helper for formatting, dates and the category or payment mode check, fetched for this
     * context in onReceive.
     */
    private RefrenceWrapper refrenceWrapper;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("Reminder", "Inside Boot My BroadCast Receiver");
        mContext = context;
        rowId = intent.getStringExtra(ParameterConstants.ROW_ID_REMINDER);
        refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(mContext);
        final AppDb db = AppDb.getInstance(context);
        final ReminderTable remTable = (ReminderTable) db.getTableObject("Reminder");
        // Can return null, which the next check handles by doing nothing.
        ReminderBean reminder = remTable.getReminder(rowId, mContext);
        if (reminder != null) {
            // checkForAlarmReschedule sets the invoked flag for non-recurring reminders and saves
            // it. A later broadcast for a finished one-off reminder therefore stops here.
            if (!reminder.isReminderAlarmInvoked()) {
                // checkForAlarmReschedule sets this flag when it schedules the alarm earlier than
                // the due date. That marks this firing as the early alert rather than the due
                // time.
                if (reminder.isReminderHasSubAlarm()) {
                    manageSubAlarmNotification(reminder);
                } else {
                    handleTransaction(reminder);
                }

            }
        }
    }

    /**
     * Early-alert path. It notifies only when no transaction exists yet for this reminder's
     * transaction id and date, the alert is on, and the category or payment mode check returns
     * false. It then re-arms the alarm at the due date and saves the sub-alarm flag as false, so
     * the next firing goes through handleTransaction.
     */
    private void manageSubAlarmNotification(ReminderBean reminder) {
        AccessDatabaseTables accessDatabaseTables = new AccessDatabaseTables();
        // Same lookup that the income and expense handlers use before inserting. If the
        // transaction for this date is already recorded, the heads-up is skipped, but re-arming
        // below still happens.
        if (!accessDatabaseTables.checkTransactionExistenseFromReminder(reminder.getTransactionId(), reminder.getReminderDate().getTime(), mContext)) {
            if (reminder.isReminderAlertOn() && !refrenceWrapper.checkCategory_PaymentModeHiddenStatus(mContext, reminder.getReminderCategory(), reminder.getReminderPaymentMode())) {
                DefaultValues defaultValues = new DefaultValues(mContext);
                String currency = defaultValues.getDefaultCurrency(reminder.getTokenId());
                String an = mContext.getResources().getString(R.string.a);
                // A none-type reminder keeps the plain article. Any other type gets the other
                // article followed by the type name, for example the "an" string plus "Expense".
                if (!reminder.getReminderTransactionType().equalsIgnoreCase(mContext.getResources().getString(R.string.none))) {
                    an = mContext.getResources().getString(R.string.an) + " " + reminder.getReminderTransactionType();
                }
                String heading = mContext.getResources().getString(R.string.app_name);
                // The price is stored as a string and parsed with Double.valueOf before
                // formatting. A value that is not numeric throws NumberFormatException here.
                String subHeading = mContext.getResources().getString(R.string.youHave) + " " + an + " " + mContext.getResources().getString(R.string.reminderOf) + " " + currency + " " + refrenceWrapper.getConvertedTextFromDecimalFormat(Double.valueOf(reminder.getReminderPrice()), true) + " " + mContext.getResources().getString(R.string.forf) + " " + reminder.getReminderHeading();
                if (!reminder.getReminderTransactionType().equalsIgnoreCase(mContext.getResources().getString(R.string.none))) {
                    String beAddedTo = mContext.getResources().getString(R.string.addedTo);
                    // Expense reminders use the deducted-from wording. Every other non-none type
                    // uses added-to.
                    if (reminder.getReminderTransactionType().equalsIgnoreCase(mContext.getResources().getString(R.string.expense))) {
                        beAddedTo = mContext.getResources().getString(R.string.deductedFrom);
                    }
                    // The date shown is the due date, not the current early-alert time.
                    String dateOnReminder = RefrenceWrapper.getRefrenceWrapper(mContext).getConvertedDate(mContext, reminder.getReminderDate().getTime());
                    subHeading = subHeading + " " + mContext.getResources().getString(R.string.Thiswouldbe) + " " + beAddedTo + " " + mContext.getResources().getString(R.string.yourbalanceon) + " " + dateOnReminder;
                }
                RemoteViews contentView = new RemoteViews(mContext.getPackageName(), R.layout.notification);
                contentView.setImageViewResource(R.id.image, R.drawable.app_icon);
                contentView.setTextViewText(R.id.title, heading + "(" + mContext.getResources().getString(R.string.reminder) + ")");
                contentView.setTextViewText(R.id.text, subHeading);
                String ns = Context.NOTIFICATION_SERVICE;
                NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(ns);
                CharSequence tickerText = mContext.getResources().getString(R.string.app_nameshort) + "(" + mContext.getResources().getString(R.string.reminder) + ")";
                long when = System.currentTimeMillis();
                // Built with the legacy icon, ticker and time constructor. The custom RemoteViews
                // layout replaces the standard content a few lines below.
                Notification notification = new Notification(R.drawable.app_icon, tickerText, when);
                // Android reads this array as alternating off and on durations in milliseconds:
                // wait 1000, vibrate 1000, wait 1000.
                notification.vibrate = new long[]{1000, 1000, 1000};
                // Auto-cancel removes the notification once the user taps it.
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                Intent notificationIntent = new Intent(mContext, ReminderItemShow.class);
                notificationIntent.putExtra(ParameterConstants.ROW_ID_REMINDER, reminder.getReminderRowId());
                // With flags 0, a PendingIntent that already exists for this request code and an
                // equal intent is returned as it is. Any extras it carries are not replaced.
                PendingIntent contentIntent = PendingIntent.getActivity(mContext, Integer.parseInt(rowId), notificationIntent, 0);
                notification.contentView = contentView;
                notification.contentIntent = contentIntent;
                // Posted under the reminder's id, so the cancel in createNotification clears this
                // heads-up before the due-time notification appears.
                mNotificationManager.notify(Integer.parseInt(rowId), notification);
            }

        }
        // Every call from onReceive arrives with this flag set, so the alarm is re-armed at the
        // stored due date. The early alert already fired.
        if (reminder.isReminderHasSubAlarm()) {
            ReminderManager manager = new ReminderManager(mContext);
            manager.setReminder(reminder.getReminderRowId(), reminder.getReminderDate().getTime());
        }
        AppDb db = AppDb.getInstance(mContext);
        ReminderTable remTable = (ReminderTable) db.getTableObject("Reminder");
        // Saving false is what routes the due-time firing into handleTransaction instead of back
        // into this method.
        remTable.updatingReminderSubAlarm(reminder.getReminderRowId(), false, mContext);
    }


    /**
     * Dispatches on the transaction type, compared case-insensitively with localized string
     * resources. The income and expense handlers return the insertData result or "no". The none
     * type returns nothing, so status stays "" and a notification can still be shown. A type
     * matching none of the three records nothing and is not rescheduled here.
     */
    private void handleTransaction(ReminderBean reminder) {
        String status = "";
        String type = reminder.getReminderTransactionType();
        if (type.equalsIgnoreCase(mContext.getResources().getString(R.string.expense))) {
            status = handleExpense(reminder);

        } else if (type.equalsIgnoreCase(mContext.getResources().getString(R.string.income))) {
            status = handleIncome(reminder);
        } else if (type.equalsIgnoreCase(mContext.getResources().getString(R.string.none))) {
            handleNone(reminder);
        }
        // "no" means the transaction for this reminder already existed or could not be recorded
        if (!status.equals("no")) {
            // Same gate as the early alert: the alert must be on and the category or payment mode
            // check must return false.
            if (reminder.isReminderAlertOn() && !refrenceWrapper.checkCategory_PaymentModeHiddenStatus(mContext, reminder.getReminderCategory(), reminder.getReminderPaymentMode())) {
                createNotification(reminder, status);
            }
        }
        // Runs whatever the status is, none-type reminders included.
        sentAddedTransactionAndUpdatedReminderToServer();
    }


    /**
     * None-type reminders create no transaction. They are only advanced or, if non-recurring,
     * marked invoked. A ParseException is printed and otherwise ignored.
     */
    private void handleNone(ReminderBean reminder) {
        try {
            checkForAlarmReschedule(reminder);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pushes all data only when a non-guest token is stored, the network check passes, and the
     * NetworkConstants flag is false. Any other state skips the push silently.
     */
    private void sentAddedTransactionAndUpdatedReminderToServer() {
        AppSharedPreferences sharedPrefs = AppSharedPreferences.getInstance(mContext);

        // With no token stored, the default "0_GUEST" makes this comparison fail, so nothing is
        // sent.
        if (!sharedPrefs.getStringValue(AppSharedPreferences.CURRENT_TOKEN_ID, "0_GUEST").equals("0_GUEST")) {
            if (NetworkConnectivityCheck.checkNetConnectivity(mContext, false)) {
                if (NetworkConstants.ADD_ALL_DATA_TO_SERVER_REQUEST == false) {
                    SendTransactionToServer sendTransactionToServer = new SendTransactionToServer();
                    sendTransactionToServer.addAllDataOnServer(mContext);
                }
            }
        }
    }

    /**
     * Inserts an income transaction (type 1, inserted-from 3) built from the reminder. It returns
     * the insert result, or "no" if one already exists or no row was written. The alarm is
     * rescheduled in every case.
     */
    private String handleIncome(ReminderBean reminder) {
        // Stays "" if insertData throws. handleTransaction then still shows a notification.
        String status = "";
        /**
         *  Handling of category hide status
         */
        CategoryHandler categoryHandler = CategoryHandler.getCategoryHandler(mContext);
        // Defaults to 0 when the handler or the bean is missing. The value is copied into the
        // transaction bean unchanged.
        int hideStatusC = 0;
        if (null != categoryHandler) {
            CategoryBean categoryBean = categoryHandler.getBean(reminder.getReminderCategory());
            if (null != categoryBean) {
                hideStatusC = categoryBean.getHideStatus();
            }
        }
        /**
         *  Handling of payment Mode hide status
         */
        PaymentModeHandler paymentModeHandler = PaymentModeHandler.getPaymentModeHandler(mContext);
        int hideStatusP = 0;
        if (null != paymentModeHandler) {
            PaymentModeBean paymentModeBean = paymentModeHandler.getPaymentModeBean(reminder.getReminderPaymentMode());
            if (null != paymentModeBean) {
                hideStatusP = paymentModeBean.getHideStatus();
            }
        }
        AppDb db = AppDb.getInstance(mContext);
        AddTransactionBean beanObj = new AddTransactionBean();
        // Double.parseDouble throws on a price that is not numeric. That happens before the try
        // below, so the exception leaves this method.
        beanObj.setAmount(Double.parseDouble(reminder.getReminderPrice()));
        beanObj.setB(reminder.getReminderImage());
        beanObj.setCategory(reminder.getReminderCategory());
        beanObj.setDate(reminder.getReminderDate());
        Log.e("Date", "=!!!!" + reminder.getReminderDate());
        beanObj.setPaymentmode(reminder.getReminderPaymentMode());
        beanObj.setPicDescription(reminder.getReminderDescription());
        beanObj.setSubCategory(reminder.getRemindersubCategory());
        beanObj.setTokenID(reminder.getTokenId());
        beanObj.setHideStatusCategory(hideStatusC);
        beanObj.setHideStatusPmode(hideStatusP);
        beanObj.setTransactionType(1);
        beanObj.setTransaction_inserted_from(3);
        // Links the new transaction to the reminder's transaction id.
        // checkTransactionExistenseFromReminder looks for this id together with the date.
        beanObj.setTransactionReferenceId(reminder.getTransactionId());
        AccessDatabaseTables accessDatabaseTables = new AccessDatabaseTables();
        // Keyed by transaction id and the current reminder date. A repeated firing for the same
        // date therefore returns "no" instead of inserting a second row.
        if (!accessDatabaseTables.checkTransactionExistenseFromReminder(reminder.getTransactionId(), reminder.getReminderDate().getTime(), mContext)) {
            try {
                TransactionTable incomeTrTable = (TransactionTable) db.getTableObject("Transactions");
                // Static counter shared by both handlers. It is incremented before each insert, so
                // every insert in the process gets a larger value than the one before.
                ParameterConstants.reminder_addMillis++;
                status = incomeTrTable.insertData(beanObj, mContext, ParameterConstants.reminder_addMillis);
                // insertData returns "" when no row was written; no notification is shown then.
                if (status.equals(""))
                    status = "no";
                AppSharedPreferences app_prefs = AppSharedPreferences.getInstance(mContext);
                // Stores the wall-clock time of this insert as a decimal string under
                // "last_transaction_time".
                app_prefs.commitStringValue("last_transaction_time", System.currentTimeMillis() + "");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else {
            status = "no";
        }
        try {
            // Must come after the insert. It moves the reminder date forward, and both the
            // existence check and the bean used the date before that move.
            checkForAlarmReschedule(reminder);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        return status;
    }

    /**
     * Advances the reminder date by its recurrence, arms the next alarm, and saves the date and
     * flags with updateReminder. Example: weekly, due 10 March 09:00, hours-before alert of 3. The
     * new date is 17 March 09:00, the alarm is set for 06:00 and the sub-alarm flag becomes true.
     * For monthly on 31 January, Calendar.add clamps to the last day of February.
     */
    private void checkForAlarmReschedule(ReminderBean reminder) throws ParseException {
        Calendar cal = RefrenceWrapper.getRefrenceWrapper(mContext).getCalenderInstance();
        // Starts from the due date that was just handled, not from the current time.
        cal.setTimeInMillis(reminder.getReminderDate().getTime());
        ReminderManager manager = new ReminderManager(mContext);
        String recurring = reminder.getReminderRecurringType();
        AppDb db = AppDb.getInstance(mContext);
        if (recurring.equalsIgnoreCase(mContext.getResources().getString(R.string.weekly))) {
            cal.add(Calendar.DATE, 7);

        } else if (recurring.equalsIgnoreCase(mContext.getResources().getString(R.string.monthly))) {
            cal.add(Calendar.MONTH, 1);
        } else if (recurring.equalsIgnoreCase(mContext.getResources().getString(R.string.yearly))) {
            cal.add(Calendar.YEAR, 1);
        } else if (recurring.equalsIgnoreCase(mContext.getResources().getString(R.string.biweekly))) {
            cal.add(Calendar.DATE, 14);
        } else if (recurring.equalsIgnoreCase(mContext.getResources().getString(R.string.quaterly))) {
            cal.add(Calendar.MONTH, 3);
        } else if (recurring.equalsIgnoreCase(mContext.getResources().getString(R.string.daily))) {
            cal.add(Calendar.DATE, 1);
        } else if (recurring.equalsIgnoreCase(mContext.getResources().getString(R.string.none))) {
            // A non-recurring reminder keeps its date and is marked invoked, so onReceive ignores
            // it from now on.
            reminder.setReminderAlarmInvoked(true);
        }
        int val = reminder.getReminderWhenToAlert();
        // Keeps the new due time apart from milis, which may be moved earlier by the alert offset.
        long milisReminderDate = cal.getTimeInMillis();
        long milis = cal.getTimeInMillis();
        // A reminder that is non-recurring, or has no early alert, is armed at the due time with
        // the sub-alarm flag cleared.
        if (val == 0 || recurring.equalsIgnoreCase(mContext.getResources().getString(R.string.none))) {
            reminder.setReminderHasSubAlarm(false);
            manager.setReminder(reminder.getReminderRowId(), milis);

        } else {
            // Early alert: val 1 means days before, val 2 means hours before
            if (val == 1) {
                // Days before. For example, a period of 2 with a due date of 20 May 09:00 sets the
                // alarm for 18 May 09:00.
                cal.add(Calendar.DATE, -reminder.getReminderTimePeriod());
                milis = cal.getTimeInMillis();
                manager.setReminder(reminder.getReminderRowId(), milis);
                reminder.setReminderHasSubAlarm(true);
            } else if (val == 2) {
                cal.add(Calendar.HOUR, -reminder.getReminderTimePeriod());
                milis = cal.getTimeInMillis();
                reminder.setReminderHasSubAlarm(true);
                manager.setReminder(reminder.getReminderRowId(), milis);
            }
        }
        // The saved date is the due time, never the earlier alarm time. manageSubAlarmNotification
        // and ReminderBootReceiver read this value back.
        reminder.setReminderDate(refrenceWrapper.getTimestampFromMillis(milisReminderDate));
        ReminderTable reminderTable = (ReminderTable) db.getTableObject("Reminder");
        // Saves the date together with the invoked and sub-alarm flags changed above.
        reminderTable.updateReminder(reminder, mContext);
    }

    /**
     * Same steps as handleIncome, except that the transaction type is 0. It returns the insertData
     * result, or "no" when a transaction already exists or no row was written, and it reschedules
     * in every case.
     */
    private String handleExpense(ReminderBean reminder) {
        String status = "";
        /**
         *  Handling of category hide status
         */
        CategoryHandler categoryHandler = CategoryHandler.getCategoryHandler(mContext);
        int hideStatusC = 0;
        if (null != categoryHandler) {
            CategoryBean categoryBean = categoryHandler.getBean(reminder.getReminderCategory());
            if (null != categoryBean) {
                hideStatusC = categoryBean.getHideStatus();
            }
        }

        /**
         *  Handling of payment Mode hide status
         */
        PaymentModeHandler paymentModeHandler = PaymentModeHandler.getPaymentModeHandler(mContext);
        int hideStatusP = 0;
        if (null != paymentModeHandler) {
            PaymentModeBean paymentModeBean = paymentModeHandler.getPaymentModeBean(reminder.getReminderPaymentMode());
            if (null != paymentModeBean) {
                hideStatusP = paymentModeBean.getHideStatus();
            }
        }
        AppDb db = AppDb.getInstance(mContext);
        AddTransactionBean beanObj = new AddTransactionBean();
        // Parsed outside the try, so a price that is not numeric throws out of this method before
        // any insert.
        beanObj.setAmount(Double.parseDouble(reminder.getReminderPrice()));
        beanObj.setB(reminder.getReminderImage());
        beanObj.setCategory(reminder.getReminderCategory());
        beanObj.setDate(reminder.getReminderDate());
        beanObj.setPaymentmode(reminder.getReminderPaymentMode());
        beanObj.setPicDescription(reminder.getReminderDescription());
        beanObj.setSubCategory(reminder.getRemindersubCategory());
        beanObj.setTokenID(reminder.getTokenId());
        beanObj.setHideStatusCategory(hideStatusC);
        beanObj.setHideStatusPmode(hideStatusP);
        beanObj.setTransactionType(0);
        beanObj.setTransaction_inserted_from(3);
        beanObj.setTransactionReferenceId(reminder.getTransactionId());

        AccessDatabaseTables accessDatabaseTables = new AccessDatabaseTables();
        // Duplicate guard keyed by transaction id and the current reminder date, as in
        // handleIncome.
        if (!accessDatabaseTables.checkTransactionExistenseFromReminder(reminder.getTransactionId(), reminder.getReminderDate().getTime(), mContext)) {
            try {
                TransactionTable expTransTable = (TransactionTable) db.getTableObject("Transactions");
                ParameterConstants.reminder_addMillis++;
                status = expTransTable.insertData(beanObj, mContext, ParameterConstants.reminder_addMillis);
                // insertData returns "" when no row was written; no notification is shown then.
                if (status.equals(""))
                    status = "no";
                AppSharedPreferences app_prefs = AppSharedPreferences.getInstance(mContext);
                app_prefs.commitStringValue("last_transaction_time", System.currentTimeMillis() + "");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else {
            status = "no";
        }
        try {
            // Runs after the insert so that the insert used the date that was due.
            checkForAlarmReschedule(reminder);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return status;
    }


    /**
     * Builds the due-time notification. The none type states the heading, the amount and a fixed
     * suffix. Other types state the amount with added-to or deducted-from wording. It cancels any
     * notification under the same id first. Tapping it opens ReminderItemShow: none-type reminders
     * pass the reminder row id, income and expense pass the insert status. Any exception is
     * swallowed, and then nothing is posted.
     */
    public void createNotification(ReminderBean reminder, String status) {
        try {
            String heading = mContext.getResources().getString(R.string.app_name);
            String subHeading = "";
            // Defaults to the income label. Only none and expense override it, so any other type
            // is titled as income.
            String reminderType = mContext.getResources().getString(R.string.income);
            DefaultValues defaultValues = new DefaultValues(mContext);
            String currency = defaultValues.getDefaultCurrency(reminder.getTokenId());

            if (reminder.getReminderTransactionType().equalsIgnoreCase(mContext.getResources().getString(R.string.none))) {
                subHeading = reminder.getReminderHeading() + " " + currency + " " + refrenceWrapper.getConvertedTextFromDecimalFormat(Double.valueOf(reminder.getReminderPrice()), true) + " " + mContext.getResources().getString(R.string.viaDEM);
                reminderType = mContext.getResources().getString(R.string.none);
            } else {
                String beAddedTo = mContext.getResources().getString(R.string.addedTo) + " ";
                if (reminder.getReminderTransactionType().equalsIgnoreCase(mContext.getResources().getString(R.string.expense))) {
                    beAddedTo = mContext.getResources().getString(R.string.deductedFrom);
                    reminderType = mContext.getResources().getString(R.string.expense);
                }
                subHeading = currency + " " + refrenceWrapper.getConvertedTextFromDecimalFormat(Double.valueOf(reminder.getReminderPrice()), true) + " " + beAddedTo + " " + mContext.getResources().getString(R.string.yourBal) + " " + reminder.getReminderHeading();
            }
            RemoteViews contentView = new RemoteViews(mContext.getPackageName(), R.layout.notification);
            contentView.setImageViewResource(R.id.image, R.drawable.app_icon);
            contentView.setTextViewText(R.id.title, heading + "(" + reminderType + ")");
            contentView.setTextViewText(R.id.text, subHeading);
            String ns = Context.NOTIFICATION_SERVICE;
            NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(ns);
            // Removes the early-alert notification, which was posted under the same id.
            mNotificationManager.cancel(Integer.parseInt(rowId));
            CharSequence tickerText = mContext.getResources().getString(R.string.app_nameshort);
            long when = System.currentTimeMillis();
            Notification notification = new Notification(R.drawable.app_icon, tickerText, when);
            notification.vibrate = new long[]{1000, 1000, 1000};
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            PendingIntent contentIntent;

            // Compares with the literals "Income" and "Expense", not the string resources used
            // elsewhere. Every other type, none included, takes this row-id branch.
            if (!(reminder.getReminderTransactionType().equalsIgnoreCase(("Income"))) && !(reminder.getReminderTransactionType().equalsIgnoreCase(("Expense")))) {
                Intent notificationIntent1 = new Intent(mContext, ReminderItemShow.class);
                notificationIntent1.putExtra(ParameterConstants.ROW_ID_REMINDER, reminder.getReminderRowId());
                Log.e("Log in case of none", "=!!!!" + reminder.getReminderRowId());
                // FLAG_CANCEL_CURRENT drops any PendingIntent already held for this request code,
                // so the new extras take effect.
                contentIntent = PendingIntent.getActivity(mContext, Integer.parseInt(rowId), notificationIntent1, PendingIntent.FLAG_CANCEL_CURRENT);
                notification.contentIntent = contentIntent;
            } else {

                Intent notificationIntent3 = new Intent(mContext, ReminderItemShow.class);
                if (reminder.getReminderTransactionType().equalsIgnoreCase(("Expense"))) {
                    // status is whatever insertData returned.
                    notificationIntent3.putExtra(ParameterConstants.TRANSACTIONID, status);
                } else {
                    notificationIntent3.putExtra(ParameterConstants.TRANSACTIONID, status);
                }
                Log.e("Log in case of income and expene", "=!!!!" + status);
                contentIntent = PendingIntent.getActivity(mContext, Integer.parseInt(rowId), notificationIntent3, PendingIntent.FLAG_CANCEL_CURRENT);
                notification.contentIntent = contentIntent;
            }
            notification.contentView = contentView;
            // Same id as the early alert, so this notification takes that reminder's single slot.
            mNotificationManager.notify(Integer.parseInt(rowId), notification);
        } catch (Exception e) {

        }
    }
}
