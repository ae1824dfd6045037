/*
 * Stores Reminder objects in one SQLite table and reads them back through a single shared helper
 * obtained from getInstance. Each write method flattens a Reminder into ContentValues, turning the
 * date into MM-dd-yyyy text and the three flags into "true" or "false" strings. The read methods
 * reverse those conversions column by column. Every operation opens the database itself and closes
 * it before returning, so callers hold no connection between calls. Rows are addressed by the
 * autoincrement _id, which reaches Reminder objects as a decimal string.
 */
package in.velsario.ExpenseManager.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.obbenix.helper.SdCardHelper;
import in.velsario.model.Reminder;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

//database opener class , which opens database handles insert, delete, update or display operations
public class ReminderDb extends SQLiteOpenHelper {

    //declare private static instance of ReminderDb class
    private static ReminderDb instance = null;


    //input database version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "reminderDatabase";


    // Column names
    private final String REMINDER_ROWID = "_id";
    /**
     * These names are used both in CREATE_TABLE and in every put and getColumnIndex call below, so
     * renaming one changes the schema and the queries together; an existing database file keeps
     * its old columns unless DATABASE_VERSION is raised.
     */
    private final String REMINDER_DATE = "reminder_date";
    private final String REMINDER_TIME = "reminder_time";
    private final String REMINDER_HEADING = "reminder_heading";
    private final String REMINDER_PRICE = "reminder_price";
    private final String REMINDER_DESCRIPTION = "reminder_description";
    private final String REMINDER_IMAGE = "reminder_image";
    private final String REMINDER_TRANSACTION_TYPE = "reminder_transaction_type";
    private final String REMINDER_CATEGORY = "reminder_category";
    private final String REMINDER_PAYMENT_MODE = "reminder_payment_mode";
    private final String REMINDER_RECURRING_TYPE = "reminder_recurring_type";
    private final String REMINDER_ALERT = "reminder_alert";
    private final String REMINDER_WHEN_TO_ALERT = "reminder_when_to_alert";
    private final String REMINDER_TIME_PERIOD = "reminder_time_period";
    private final String REMINDER_ALARM_INVOKED = "reminder_alarm";
    private final String REMINDER_HAS_SUB_ALARM = "reminder_sub_alarm";


    /**
     * Also used by the DROP statement in onUpgrade, so the table that gets recreated is the same
     * one the queries read.
     */
    private final String TABLE_NAME = "reminderTable";
    // Database creation sql statement
    private final String CREATE_TABLE = "create table " +
            TABLE_NAME +

            " (" +
            REMINDER_ROWID + " integer primary key autoincrement," +
            REMINDER_DATE + " text," +
            REMINDER_TIME + " text," +
            REMINDER_HEADING + " text," +
            REMINDER_CATEGORY + " text," +
            REMINDER_PAYMENT_MODE + " text," +
            REMINDER_WHEN_TO_ALERT + " text," +
            REMINDER_TIME_PERIOD + " text," +
            REMINDER_HAS_SUB_ALARM + " text," +
            REMINDER_PRICE + " text," +
            REMINDER_DESCRIPTION + " text," +
            REMINDER_IMAGE + " blob," +
            REMINDER_TRANSACTION_TYPE + " text," +
            REMINDER_RECURRING_TYPE + " text," +
            REMINDER_ALARM_INVOKED + " text, text," +
            REMINDER_ALERT + " text" +
            " )";


    //Constructor 1 , simple constructor for build < froyo
    private ReminderDb(Context context) {
        // Passing a bare name lets SQLiteOpenHelper place the file in the app's default database
        // directory.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    //Constructor 2 , constructor that specify database location for build >= froyo
    private ReminderDb(Context context, boolean choose) {
        // Here the name is a full path, built from the SdCardHelper directory, the file separator
        // and DATABASE_NAME; the boolean only selects this overload and is never read.
        super
                (
                        context,
                        SdCardHelper.getDatabasePath(context) + File.separator + DATABASE_NAME,
                        null,
                        DATABASE_VERSION
                );
    }

    //method to get the single instance, choosing the database location depending on build version
    public static ReminderDb getInstance(Context context) {
        // The helper is created lazily on the first call; later calls return that same object and
        // ignore their context, so the first caller's build check fixes the file location.
        if (instance == null) {
            // Below FROYO the default location is used; on FROYO or later the file goes under the
            // SdCardHelper directory.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                instance = new ReminderDb(context);
            } else {
                instance = new ReminderDb(context, true);
            }
        }

        return instance;
    }

    /**
     * SQLiteOpenHelper calls this when a database file is opened with no schema yet, which happens
     * on the first getWritableDatabase call in the methods below.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // create reminder table
        db.execSQL(CREATE_TABLE);
    }

    /**
     * This runs only when DATABASE_VERSION is raised above the version stored in the file;
     * dropping and recreating the table discards every saved reminder instead of migrating it.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //delete previous table
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);

        // Create tables again
        onCreate(db);
    }


    //method to add reminder to database
    public void addReminder(Reminder reminder) {
        // Each method opens its own connection here and closes it before returning.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // Dates are stored as text, so every reader and writer here must use this same pattern; a
        // date becomes a two-digit month, a two-digit day and a four-digit year joined by hyphens.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
        values.put(REMINDER_DATE, sdf.format(reminder.getReminderDate()));
        values.put(REMINDER_TIME, reminder.getReminderTime());
        values.put(REMINDER_HEADING, reminder.getReminderHeading());
        values.put(REMINDER_PRICE, reminder.getReminderPrice());
        values.put(REMINDER_DESCRIPTION, reminder.getReminderDescription());
        values.put(REMINDER_IMAGE, reminder.getReminderImage());
        values.put(REMINDER_TRANSACTION_TYPE, reminder.getReminderTransactionType());
        values.put(REMINDER_CATEGORY, reminder.getReminderCategory());
        values.put(REMINDER_PAYMENT_MODE, reminder.getReminderPaymentMode());
        values.put(REMINDER_RECURRING_TYPE, reminder.getReminderRecurringType());
        values.put(REMINDER_WHEN_TO_ALERT, reminder.getReminderWhenToAlert());
        values.put(REMINDER_TIME_PERIOD, reminder.getReminderTimePeriod());
        // Flags are stored as the strings "true" or "false", and the read methods turn them back
        // with Boolean.parseBoolean.
        values.put(REMINDER_HAS_SUB_ALARM, String.valueOf(reminder.isReminderHasSubAlarm()));
        values.put(REMINDER_ALARM_INVOKED, String.valueOf(reminder.isReminderAlarmInvoked()));
        values.put(REMINDER_ALERT, String.valueOf(reminder.isReminderAlertOn()));


        // _id is left out so SQLite assigns the next autoincrement value; that id is not passed
        // back, so the given Reminder object does not learn it.
        db.insert(TABLE_NAME, null, values);
        db.close(); // Closing database connection
    }


    //method to get all data
    public ArrayList<Reminder> getAllReminders() {
        // When the table has no rows, moveToFirst fails and an empty list is returned, never null.
        ArrayList<Reminder> reminderArrayList = new ArrayList<Reminder>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_NAME;

        // A writable handle is used even though this only reads; opening it also runs onCreate on
        // a fresh file.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {

                Reminder reminder = new Reminder();

                // Appending an empty string turns the integer id into text, e.g. 12 becomes "12",
                // matching the String ids taken by deleteData and getReminder.
                reminder.setReminderRowId(cursor.getInt(cursor.getColumnIndex(REMINDER_ROWID)) + "");
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
                    // If the stored text does not fit MM-dd-yyyy, the ParseException is printed
                    // and the reminder keeps whatever date its constructor set, while the other
                    // columns are still read.
                    Date date = sdf.parse(cursor.getString(cursor.getColumnIndex(REMINDER_DATE)));
                    reminder.setReminderDate(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                reminder.setReminderTime(cursor.getString(cursor.getColumnIndex(REMINDER_TIME)));
                reminder.setReminderHeading(cursor.getString(cursor.getColumnIndex(REMINDER_HEADING)));
                reminder.setReminderPrice(cursor.getString(cursor.getColumnIndex(REMINDER_PRICE)));
                reminder.setReminderDescription(cursor.getString(cursor.getColumnIndex(REMINDER_DESCRIPTION)));
                reminder.setReminderImage(cursor.getBlob(cursor.getColumnIndex(REMINDER_IMAGE)));
                reminder.setReminderTransactionType(cursor.getString(cursor.getColumnIndex(REMINDER_TRANSACTION_TYPE)));
                reminder.setReminderCategory(cursor.getString(cursor.getColumnIndex(REMINDER_CATEGORY)));
                reminder.setReminderPaymentMode(cursor.getString(cursor.getColumnIndex(REMINDER_PAYMENT_MODE)));
                reminder.setReminderRecurringType(cursor.getString(cursor.getColumnIndex(REMINDER_RECURRING_TYPE)));
                // These two columns are declared text but read with getInt, and SQLite converts
                // the stored text on read, so "15" comes back as 15.
                reminder.setReminderTimePeriod(cursor.getInt(cursor.getColumnIndex(REMINDER_TIME_PERIOD)));
                reminder.setReminderWhenToAlert(cursor.getInt(cursor.getColumnIndex(REMINDER_WHEN_TO_ALERT)));
                // Boolean.parseBoolean gives true only for "true" in any letter case; null or any
                // other text reads as false.
                reminder.setReminderHasSubAlarm(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(REMINDER_HAS_SUB_ALARM))));
                reminder.setReminderAlarmInvoked(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(REMINDER_ALARM_INVOKED))));
                reminder.setReminderAlertOn(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(REMINDER_ALERT))));
                // Adding reminder to list
                reminderArrayList.add(reminder);
            } while (cursor.moveToNext());
        }
        // Cursor and connection are closed after the loop so no handle outlives the call.
        cursor.close();
        db.close();

        // return reminderArrayList
        return reminderArrayList;
    }


    //method to update reminder
    public void updateReminder(Reminder reminder) {
        SQLiteDatabase db = this.getWritableDatabase();

        // Every column is rewritten, not just the changed ones, so the Reminder passed in must be
        // fully filled; its row id picks the row to overwrite, and if no row has that id nothing
        // changes and no error is raised.
        ContentValues values = new ContentValues();
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
        values.put(REMINDER_DATE, sdf.format(reminder.getReminderDate()));
        values.put(REMINDER_TIME, reminder.getReminderTime());
        values.put(REMINDER_HEADING, reminder.getReminderHeading());
        values.put(REMINDER_PRICE, reminder.getReminderPrice());
        values.put(REMINDER_DESCRIPTION, reminder.getReminderDescription());
        values.put(REMINDER_IMAGE, reminder.getReminderImage());
        values.put(REMINDER_TRANSACTION_TYPE, reminder.getReminderTransactionType());
        values.put(REMINDER_CATEGORY, reminder.getReminderCategory());
        values.put(REMINDER_PAYMENT_MODE, reminder.getReminderPaymentMode());
        values.put(REMINDER_RECURRING_TYPE, reminder.getReminderRecurringType());
        values.put(REMINDER_WHEN_TO_ALERT, reminder.getReminderWhenToAlert());
        values.put(REMINDER_TIME_PERIOD, reminder.getReminderTimePeriod());
        values.put(REMINDER_HAS_SUB_ALARM, String.valueOf(reminder.isReminderHasSubAlarm()));
        values.put(REMINDER_ALARM_INVOKED, String.valueOf(reminder.isReminderAlarmInvoked()));
        values.put(REMINDER_ALERT, String.valueOf(reminder.isReminderAlertOn()));

        // updating row
        db.update(TABLE_NAME, values, REMINDER_ROWID + "=?", new String[]{String.valueOf(reminder.getReminderRowId())});
        db.close();
    }

    //method to delete data
    public void deleteData(String rowid) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The id is bound as a ? argument rather than spliced into the SQL; an id that matches no
        // row deletes nothing.
        db.delete(TABLE_NAME, REMINDER_ROWID + "=?", new String[]{String.valueOf(rowid)});
        db.close();   // Closing database connection
    }


    //method to get a row data
    public Reminder getReminder(String reminderRowID) {

        // This stays null when no row matches, so callers must handle a null result.
        Reminder reminder = null;

        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE "
                + REMINDER_ROWID + " = ?";

        SQLiteDatabase db = this.getWritableDatabase();
        // The id arrives as text, but SQLite applies the integer affinity of _id to the
        // comparison, so "12" matches row 12.
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(reminderRowID)});

        // looping through the matching rows, keeping the last one

        if (c.moveToFirst()) {
            do {


                reminder = new Reminder();

                // The mapping matches getAllReminders; fields are fetched by column name, so the
                // order in which they are read does not matter.
                reminder.setReminderRowId(c.getInt(c.getColumnIndex(REMINDER_ROWID)) + "");
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
                    Date date = sdf.parse(c.getString(c.getColumnIndex(REMINDER_DATE)));
                    reminder.setReminderDate(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                reminder.setReminderTime(c.getString(c.getColumnIndex(REMINDER_TIME)));
                reminder.setReminderHeading(c.getString(c.getColumnIndex(REMINDER_HEADING)));
                reminder.setReminderPrice(c.getString(c.getColumnIndex(REMINDER_PRICE)));
                reminder.setReminderDescription(c.getString(c.getColumnIndex(REMINDER_DESCRIPTION)));
                reminder.setReminderImage(c.getBlob(c.getColumnIndex(REMINDER_IMAGE)));
                reminder.setReminderTransactionType(c.getString(c.getColumnIndex(REMINDER_TRANSACTION_TYPE)));
                reminder.setReminderCategory(c.getString(c.getColumnIndex(REMINDER_CATEGORY)));
                reminder.setReminderPaymentMode(c.getString(c.getColumnIndex(REMINDER_PAYMENT_MODE)));
                reminder.setReminderHasSubAlarm(Boolean.parseBoolean(c.getString(c.getColumnIndex(REMINDER_HAS_SUB_ALARM))));
                reminder.setReminderTimePeriod(c.getInt(c.getColumnIndex(REMINDER_TIME_PERIOD)));
                reminder.setReminderWhenToAlert(c.getInt(c.getColumnIndex(REMINDER_WHEN_TO_ALERT)));
                reminder.setReminderRecurringType(c.getString(c.getColumnIndex(REMINDER_RECURRING_TYPE)));
                reminder.setReminderAlarmInvoked(Boolean.parseBoolean(c.getString(c.getColumnIndex(REMINDER_ALARM_INVOKED))));
                reminder.setReminderAlertOn(Boolean.parseBoolean(c.getString(c.getColumnIndex(REMINDER_ALERT))));
            } while (c.moveToNext());
        }
        // Both the cursor and the connection are closed even when no row matched.
        c.close();
        db.close();

        // return reminder
        return reminder;
    }
}
