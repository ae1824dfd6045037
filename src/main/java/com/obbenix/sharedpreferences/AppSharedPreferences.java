/*
 * Keeps app settings in one private SharedPreferences file named by NAME. getInstance lazily
 * builds a single shared wrapper around that file, after which the typed commit and get methods
 * write and read values under caller-chosen keys. The static IMEI helpers open the same file by
 * name without using the wrapper. The remaining static strings are key names for callers; this
 * class itself reads none of them.
 */
package com.obbenix.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSharedPreferences {

	/**
	 * Once created, it is the only wrapper and lives as long as the process, together with the
	 * SharedPreferences it captured.
	 */
	private static AppSharedPreferences instance = null;
	private SharedPreferences preferences = null;	

	/**
	 * Private, so instances come only from getInstance. MODE_PRIVATE limits the file to this app.
	 */
	private AppSharedPreferences(Context myContext) {
		preferences = myContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);		
	}	

	/**
	 * The context matters only on the first call, when the wrapper is built. Later calls return
	 * the same object and ignore ctx.
	 */
	public static AppSharedPreferences getInstance(Context ctx) {
		if (instance == null) { 
			instance = new AppSharedPreferences(ctx);
		}
		return instance;		
	}		

	/**
	 * commit writes synchronously and returns whether it succeeded; that result is discarded here,
	 * so callers get no sign of a failed write.
	 */
	public void commitIntValue(String key, int value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, value).commit();
		editor.commit();
		return;
	}

	/**
	 * Returns defaultValue when the key is absent. A key stored under another type makes getInt
	 * throw ClassCastException.
	 */
	public int getIntValue(String key, int defaultValue) {
		return preferences.getInt(key, defaultValue);
	}

	public void commitStringValue(String key, String value) {
		SharedPreferences.Editor editor=preferences.edit();
		editor.putString(key, value).commit();
		editor.commit();
		return;
	}

	public String getStringValue(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}

	/**
	 * putBoolean unboxes the Boolean, so a null value throws NullPointerException.
	 */
	public void commitBooleanValue(String key, Boolean value) {
		SharedPreferences.Editor editor=preferences.edit();
		editor.putBoolean(key, value).commit();
		editor.commit();
		return;
	}

	/**
	 * The same unboxing applies to defaultValue, so a null default also throws; the result is
	 * boxed again on return.
	 */
	public Boolean getBooleanValue(String key, Boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}

	/**
	 * Writes "CUSTOM_IMEINO" into the same file the singleton uses, so getInstance need not have
	 * been called first.
	 */
	public static void setCustomIMEINO(String imeinumber, Context context)
	{
		SharedPreferences mySharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE); 

		SharedPreferences.Editor editor = mySharedPreferences.edit();  
		editor.putString("CUSTOM_IMEINO", imeinumber);
		editor.commit();
	}

	public static String getCustomIMEINO(Context context)
	{
		SharedPreferences mySharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);				
		// "NotFound" comes back when nothing was ever stored, so callers detect the unset case by
		// comparing against that string.
		String value = mySharedPreferences.getString("CUSTOM_IMEINO", "NotFound");
		return value;	
	}



	
	/**
	 * The constructor and both static helpers share this file name. Renaming it points all of them
	 * at a new, empty file and leaves the old values unread.
	 */
	public static final String NAME = "ObbeNix";
	/**
	 * These key names are not final, so any code can reassign one. Values written under the old
	 * string then stay in the file but are no longer reached through the field.
	 */
	public static String THEME = "AppColorTheme";
	public static String POLICY_AND_TERMS = "PolicyTerms";
	public static String CURRENT_CURRENCY = "CurrentCurrency";
	public static String CURRENT_CURRENCY_TIMESTAMP = "CurrentCurrencyTimeStamp";
	public static String DATE_PERIOD="DatePeriod";
	public static String MAIN_CATEGORY_SELECTED="MainCategorySelectedPos";
	public static String MAIN_PAYMENTMODE_SELECTED="PaymentModeSelectedPos";
	public static String MAIN_CATEGORY_WITH_SUBCATEGORY_SELECTED="MainCategorySubCategorySelectedPos";
	public static String EDIT_CATEGORY_DATA="EditCategoryData";
	public static String ADDED_THROUGH_WIDGET="WidgetTransaction";
	
	/**
	 * Keys carry no type information. Whichever typed commit method writes a key fixes the type
	 * its reader must use.
	 */
	public static String CITY_SELECTED="selectcity";
	public static String CITY_SELECTED_AGAIN="selectcityagain";
	public static String SESSION_STARTED="session_started";
	public static String POPUP_SESSION_STARTED="popup_session_started";
	public static String LOGOUT_DONE_ACCORDINGTOKEN="logout_according_token";
	public static String FORCEFULL_FORGOT_PASSWORD="forcefull_forgot_pass";
	public static String LOGIN_DONE="login_done";
	public static String GMAIL_LOGIN_DONE="gmail_login_done";
	public static String CURRENT_TOKEN_ID_SELECTED_INSIDE="currentTokenIdSelectedInside";
	public static String MAX_DATE="maxDate";
	public static String MIN_DATE="minDate";
	public static String OPENED_FIRSTTIME="app_opened_first_time";
	public static String TWO_DAYS_GAP_TO_SHOW_POPUP="gap_period_to_show_popup";
	public static String FACEBOOK_LIKE="facebook_like";
	public static String GOOGLE_LIKE="google_like";
	public static String REVIEW="review";
	public static String START_END_TIME="start_end_time";
	public static String CITY_SELECTED_FIRST_TIME="selectcityfirsttime";
	public static String OTHER_APP_DB_DATA_COPIED="otherapps_db_data";
	public static String DEM_IMAGES_FOLDER="dem_images";
	public static String LOCK_SCREEN_PASSWORD="Password";
	public static String PasswordProtectionCheckBox="PasswordChange";
	public static String DATE_FORMAT="DateFormat";
	public static String CURRENT_TOKEN_ID="AccountTokenId";
	public static String MAIN_TOKEN_ID="TokenId";
	public static String MAIN_TOKEN_ID_DIALOG="TokenIdDialogVal";
	public static String ADD_CATEGORY_PAYMENTMODE="addDistinctCategoryPaymentMode";
	public static String REMOVE_DUPLICATE_ENTRIES="removeDuplicateEntries";
	public static String LANGUAGE_DATA_CONVERSION="languageDataConversion";
	public static String INCOME_CHECKBOX="incomecheckbox";
	public static String EXPENSE_CHECKBOX="expensecheckbox";
	public static String UpgradeFromDemFreeToDemNew="upgradeFromDemPro";

	public static String SECURITY_SCREEN_TIME="securityscreentime";
	public static String  RETEIVE_PASS_TOKEN="retreivepasstoken";
	public static String OLD_CURRENCY="STRING_WISE_CURRENCY";
	public static String OLD_CURRENCY_INDEX_WISE="index";
	public static String FIRSTTIMECURRENCYMAPPING="FIRSTTIMECURRENCYMAPPING";
	
	public static String IsExportPathShown="isexportpathshown";
	public static String IsViewReportPathShown="isviewreportpathshown";
	public static String IsDemDirectoryVisible="isdemdirectoryvisible";


	public static String POPUP_TO_SHOW_VAL="popup_to_show";
	public static String UPDATE_AVAILABLE="update_available";
	public static String UPDATE_MESSAGE="update_message";
	public static String UPDATE_URL="update_url";
	public static String HOMESCREEN_COUNTER="home_screen_counter";

	public static String GUEST_EMAIL_SEND="guest_email_send";
	public static String LastSynced="lastsynced";


	/**
	 * SYNC_STATUS and the keys through DAILY_REMINDER_REPORT_STATUS are final and cannot be
	 * reassigned at run time.
	 */
	public static final String SYNC_STATUS="sync_status";

	public static final String LAST_TRANSACTION_TIME="last_transaction_time";
	public static final String LAST_TABLE_COUNT="last_table_count";
	public static final String LAST_TABLE_TYPE="last_table_type";
	public static final String SELECTED_MAIN_CATEGORY_SEQUENCE="selected_main_category_sequence";
	public static final String SELECTED_MAIN_PAYMENT_MODE_SEQUENCE="selected_main_paymentmode_sequence";

	public static final String DAILY_TRANSACTION_NOTIFICATION = "daily_notification_set";

	/**
	 * Time keys pair by period with the status keys after them, for example
	 * WEEKLY_REMINDER_REPORT_TIME with WEEKLY_REMINDER_REPORT_STATUS; the two strings differ only
	 * in their suffix.
	 */
	public static final String DAILY_REMINDER_TRANSACTION_TIME = "daily_reminder_for_transaction_time";
	public static final String WEEKLY_REMINDER_REPORT_TIME = "weekly_reminder_report_time";
	public static final String MONTHLY_REMINDER_REPORT_TIME = "monthly_reminder_report_time";
	public static final String YEARLY_REMINDER_REPORT_TIME = "yearly_reminder_report_time";
	public static final String DAILY_REMINDER_REPORT_TIME = "daily_reminder_report_time";

	public static final String DAILY_REMINDER_TRANSACTION_STATUS = "daily_reminder_for_transaction_status";
	public static final String WEEKLY_REMINDER_REPORT_STATUS = "weekly_reminder_report_status";
	public static final String MONTHLY_REMINDER_REPORT_STATUS = "monthly_reminder_report_status";
	public static final String YEARLY_REMINDER_REPORT_STATUS = "yearly_reminder_report_status";
	public static final String DAILY_REMINDER_REPORT_STATUS = "daily_reminder_report_status";

	/**
	 * Unlike the block above, this key is not final.
	 */
	public static String SLIDER_VAL = "slider_val";

}
