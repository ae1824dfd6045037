package in.velsario.ExpenseManager.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the position of the chosen currency in the settings screen's sorted currency list.
 */
public class SharedPreferencesHandler {
	private static final String PREFS_NAME = "demPreferences";
	private static final String CURRENCY_INDEX = "index";
	/**
	 * Position of "United States Dollar - $" in the sorted list, matching the "$" the settings
	 * table starts with.
	 */
	private static final int DEFAULT_CURRENCY_INDEX = 130;

	/**
	 * The saved position, or the dollar's position while none has been saved, as on a fresh
	 * install or after the preferences are cleared.
	 */
	public static int getCurrencyIndex(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return preferences.getInt(CURRENCY_INDEX, DEFAULT_CURRENCY_INDEX);
	}

	public static void setCurrencyIndex(Context context, int index) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putInt(CURRENCY_INDEX, index);
		// commit writes at once, so a read straight after, from any screen, already sees the new
		// index.
		editor.commit();
	}
}
