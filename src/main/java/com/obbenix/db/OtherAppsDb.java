package com.obbenix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obbenix.sharedpreferences.AppSharedPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Database of the app directory (cabs, food, entertainment, recharge, shopping, travel) read by the
 * DemDirectory screens. The entries ship as text files in assets/otherapps/, one file per table:
 * the first line names the columns, each further line is one entry with its values split by "|".
 * createDataBase loads them into this database and marks the copy done in preferences, which
 * HomeScreen checks before asking for it.
 */
public class OtherAppsDb extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "otherappsdb";
	private static final int DATABASE_VERSION = 1;
	private static final String ASSET_FOLDER = "otherapps/";

	private static final String TABLE_CAB = "cab";
	private static final String TABLE_FOOD = "food";
	private static final String TABLE_ENTERTAINMENT = "entertainment";
	private static final String TABLE_RECHARGE = "recharge";
	private static final String TABLE_SHOPPING = "shopping";
	private static final String TABLE_TRAVEL = "travel";

	private static final String COL_ID = "id";
	private static final String COL_SERVICE_NAME = "service_name";
	private static final String COL_PHONE_NO = "phone_no";
	private static final String COL_WEB_LINK = "web_link";
	private static final String COL_APP_LINK = "app_link";
	private static final String COL_ECONOMY_TARIFF = "economy_tariff";
	private static final String COL_LUXURY_TARIFF = "luxury_tariff";
	private static final String COL_LOCATION = "location";

	/** Tables filled from assets, each from the file of the same name with ".txt". */
	private static final String[] TABLES = { TABLE_CAB, TABLE_FOOD,
			TABLE_ENTERTAINMENT, TABLE_RECHARGE, TABLE_SHOPPING, TABLE_TRAVEL };

	private Context context;
	private SQLiteDatabase myDataBase;

	public OtherAppsDb(Context context) {
		// Raising DATABASE_VERSION runs onUpgrade, which drops the six tables and clears the
		// copied flag.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Text columns default to "" because the screens call equals/split on them without a
		// null check.
		db.execSQL("CREATE TABLE " + TABLE_CAB + " (" + COL_ID
				+ " integer primary key autoincrement," + COL_SERVICE_NAME
				+ " text not null default ''," + COL_PHONE_NO
				+ " text not null default ''," + COL_WEB_LINK
				+ " text not null default ''," + COL_APP_LINK
				+ " text not null default ''," + COL_ECONOMY_TARIFF
				+ " text not null default ''," + COL_LUXURY_TARIFF
				+ " text not null default ''," + COL_LOCATION
				+ " text not null default '')");
		db.execSQL("CREATE TABLE " + TABLE_FOOD + " (" + COL_ID
				+ " integer primary key autoincrement," + COL_SERVICE_NAME
				+ " text not null default ''," + COL_PHONE_NO
				+ " text not null default ''," + COL_WEB_LINK
				+ " text not null default ''," + COL_APP_LINK
				+ " text not null default ''," + COL_LOCATION
				+ " text not null default '')");
		// From index 2 on: cab and food, first in TABLES, are created above with their own
		// columns. The other four share id, service_name, web_link and app_link. Reordering TABLES
		// would give the wrong tables these columns.
		for (int i = 2; i < TABLES.length; i++) {
			db.execSQL("CREATE TABLE " + TABLES[i] + " (" + COL_ID
					+ " integer primary key autoincrement," + COL_SERVICE_NAME
					+ " text not null default ''," + COL_WEB_LINK
					+ " text not null default ''," + COL_APP_LINK
					+ " text not null default '')");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (int i = 0; i < TABLES.length; i++) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLES[i]);
		}
		onCreate(db);
		// The rows went with the tables, so the next createDataBase loads them again.
		AppSharedPreferences.getInstance(context).commitBooleanValue(
				AppSharedPreferences.OTHER_APP_DB_DATA_COPIED, false);
	}

	/**
	 * Loads the directory entries from assets into the database. Old rows are cleared first and
	 * everything is written in one transaction, so a failed read leaves the tables as they were and
	 * the copy is not marked done.
	 */
	public void createDataBase() throws IOException {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (int i = 0; i < TABLES.length; i++) {
				// Clearing first keeps a repeated load from doubling the entries. Autoincrement
				// ids still keep rising across loads.
				db.delete(TABLES[i], null, null);
				copyTableFromAssets(db, TABLES[i]);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// Set only after endTransaction. A thrown IOException skips it, and the rows written
		// before it are rolled back.
		AppSharedPreferences.getInstance(context).commitBooleanValue(
				AppSharedPreferences.OTHER_APP_DB_DATA_COPIED, true);
	}

	/**
	 * Inserts every entry line of assets/otherapps/&lt;table&gt;.txt; values go in as ContentValues
	 * under the column names of the file's first line. Blank lines are skipped; missing trailing
	 * values are stored as "".
	 */
	private void copyTableFromAssets(SQLiteDatabase db, String table) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				context.getAssets().open(ASSET_FOLDER + table + ".txt"), "UTF-8"));
		try {
			String line = reader.readLine();
			// An empty file has no header, and its table stays empty. The load still counts as
			// done.
			if (line == null) {
				return;
			}
			// A limit of -1 keeps trailing empty fields: "a|b||" gives four values, not two.
			String[] columns = line.split("\\|", -1);
			while ((line = reader.readLine()) != null) {
				if (line.trim().length() == 0) {
					continue;
				}
				String[] data = line.split("\\|", -1);
				ContentValues values = new ContentValues();
				for (int i = 0; i < columns.length; i++) {
					// Names are trimmed so that "service_name | web_link" matches. A header naming
					// an unknown column makes the insert return -1, and the line is dropped
					// without an exception.
					values.put(columns[i].trim(), i < data.length ? data[i].trim() : "");
				}
				db.insert(table, null, values);
			}
		} finally {
			reader.close();
		}
	}

	/** The screens call this before the queries below and close() after them. */
	public void openDataBase() {
		// Must run before any query below; until then myDataBase is null.
		myDataBase = getReadableDatabase();
	}

	/**
	 * Cab services of one city: id, service_name, phone_no, web_link, app_link, economy_tariff,
	 * luxury_tariff, location, in the order of the Cab constructor.
	 */
	public Cursor getAllCabs(String city) {
		// The city is bound as an argument, so a name with a quote is matched literally. Rows are
		// ordered by service_name.
		return myDataBase.query(TABLE_CAB, new String[] { COL_ID,
				COL_SERVICE_NAME, COL_PHONE_NO, COL_WEB_LINK, COL_APP_LINK,
				COL_ECONOMY_TARIFF, COL_LUXURY_TARIFF, COL_LOCATION },
				COL_LOCATION + "=?", new String[] { city }, null, null,
				COL_SERVICE_NAME);
	}

	/**
	 * Food services of one city: id, service_name, phone_no, web_link, app_link, location, in the
	 * order of the Food constructor.
	 */
	public Cursor getAllFood(String city) {
		return myDataBase.query(TABLE_FOOD, new String[] { COL_ID,
				COL_SERVICE_NAME, COL_PHONE_NO, COL_WEB_LINK, COL_APP_LINK,
				COL_LOCATION }, COL_LOCATION + "=?", new String[] { city },
				null, null, COL_SERVICE_NAME);
	}

	public Cursor getAllEntertainment() {
		return getAllWithoutCity(TABLE_ENTERTAINMENT);
	}

	public Cursor getAllRecharge() {
		return getAllWithoutCity(TABLE_RECHARGE);
	}

	public Cursor getAllShopping() {
		return getAllWithoutCity(TABLE_SHOPPING);
	}

	public Cursor getAllTravel() {
		return getAllWithoutCity(TABLE_TRAVEL);
	}

	/**
	 * Entries valid in every city: id, service_name, web_link, app_link.
	 */
	private Cursor getAllWithoutCity(String table) {
		return myDataBase.query(table, new String[] { COL_ID,
				COL_SERVICE_NAME, COL_WEB_LINK, COL_APP_LINK }, null, null,
				null, null, COL_SERVICE_NAME);
	}

	/**
	 * The cities that have cab entries, each once, in column 0; the select-city screen sorts them.
	 */
	public Cursor getAllCabscity() {
		// Distinct gives each location once. No order is asked for.
		return myDataBase.query(true, TABLE_CAB,
				new String[] { COL_LOCATION }, null, null, null, null, null,
				null);
	}
}
