/*
 * Acts as one shared helper for the app's screens, holding a Context and offering utilities. It
 * maps stored currency preferences onto the current account, formats amounts, dates and times,
 * looks up category, payment-mode and account data, schedules reminders, manages the soft
 * keyboard, and routes dialog and back-press calls to whichever screen activity is passed in.
 * getRefrenceWrapper creates a single static instance, so the Context given on the first call
 * serves every later caller. One Calendar field is shared by getCalenderInstance and the date
 * helpers, and each helper resets it before reading, so a Calendar obtained earlier changes under
 * any later call. An inner AsyncTask runs deletions on a worker thread, with a progress dialog
 * shown and dismissed on the calling screen around it.
 */
package com.obbenix;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsario.import_export_data.ImportData;
import com.velsario.networkconnection.NetworkCallback;
import com.obbenix.constants.Converter;
import com.obbenix.constants.ParameterConstants;
import com.obbenix.constants.ScreenConstants;
import com.obbenix.db.AccessDatabaseTables;
import com.obbenix.db.AppDb;
import com.obbenix.ds.CategoryBean;
import com.obbenix.ds.CategoryHandler;
import com.obbenix.ds.ContactDTO;
import com.obbenix.ds.PaymentModeBean;
import com.obbenix.ds.PaymentModeHandler;
import com.obbenix.ds.ReminderBean;
import com.obbenix.ds.TransferBean;
import com.obbenix.ds.UserRegisterBean;
import com.obbenix.ds.UserRegisterHandler;
import com.obbenix.fragments.AddAccountFragment;
import com.obbenix.fragments.ShowAllTransactions;
import com.obbenix.helper.DefaultValues;
import com.obbenix.helper.ExceptionToastHandler;
import com.obbenix.notifications.RunningNotification;
import com.obbenix.reminders.ReminderManager;
import com.obbenix.sharedpreferences.AppSharedPreferences;

import in.velsario.ExpenseManager.R;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

public class RefrenceWrapper {
    /**
     * Language code of the default locale, filled by initads, or "NotFound" when unavailable.
     */
    public String locale;
    /**
     * ID of the default time zone, filled by initads, or "NotFound" when unavailable.
     */
    public String timeZone;
    /**
     * The single instance that getRefrenceWrapper creates and returns; it lives as long as the
     * class, together with the Context it holds.
     */
    public static RefrenceWrapper refrenceWrapper;
    /**
     * Device model string, filled by initads, which replaces a null model with "NotFound".
     */
    public String device_name = "";
    /**
     * Name of the SharedPreferences file whose first-run flag and stored currency index
     * updateCurrency reads.
     */
    String MYPREFS = "reviewPreferences";
    /**
     * Name of the SharedPreferences file read for the stored old currency, its index and a
     * lock-screen password.
     */
    String passPrefs = "demPreferences";
    /**
     * Context captured at construction; preferences, assets, DefaultValues and the telephony
     * service are all reached through it.
     */
    private Context context;
    /**
     * Fonts loaded from assets on first use by their getters and cached here for every later call.
     */
    public Typeface typeface, typefacebold, rupeeTypeFace;
    /**
     * Home screen activity held between setHomeScreenRefrence and setHomeScreenRefrenceNULL; the
     * singleton keeps it reachable until it is cleared.
     */
    private HomeScreen homeScreen;
    /**
     * Contact list exchanged through getContacts and setContacts; the getter hands out the live
     * list, not a copy.
     */
    private ArrayList<ContactDTO> contacts;

    /**
     * Bitmap cached by getABitmap; once set, later calls return it whatever image id or size they
     * pass.
     */
    private Bitmap bit;
    /**
     * Shared Calendar created in GMT on first use; the date helpers switch its zone and time on
     * every call.
     */
    private Calendar calender;

    /**
     * Created on demand by getNetworkCallback and then reused.
     */
    NetworkCallback networkCallback;
    /**
     * Side of the circular bitmap last drawn by the layout listener in getCicularBitmap.
     */
    int actualheight=0, actualwidth=0;

    /**
     * Needs a Context able to reach preferences and assets; AppDb.getInstance is called with it
     * before any lookups, and initads then fills the device, locale and zone fields.
     */
    public RefrenceWrapper(Context activity) {
        this.context = activity;
        AppDb.getInstance(activity);
        contacts = new ArrayList<ContactDTO>();
        initads(activity);

    }

    /**
     * Returns the one shared instance, building it on the first call; the context passed on later
     * calls is ignored, so every method that uses the field context keeps using the first
     * caller's.
     */
    public static RefrenceWrapper getRefrenceWrapper(Context context) {
        if (refrenceWrapper == null) {
            refrenceWrapper = new RefrenceWrapper(context);
        }
        return refrenceWrapper;
    }

    public ArrayList<ContactDTO> getContacts() {
        return contacts;
    }

    /**
     * Replaces the list reference itself, so later getContacts calls return exactly the list
     * passed here.
     */
    public void setContacts(ArrayList<ContactDTO> contct) {
        contacts = contct;
    }


    /**
     * A token counts as registered unless it starts with the first two characters of "0_GUEST", as
     * the guest's accounts do. A null token is treated as guest. The one-character token "0" throws
     * StringIndexOutOfBoundsException.
     */
    public boolean checkUserDefaultOrRegistered(String tokenId) {
        boolean flag = false;
        // An empty, non-null token also throws here, at charAt(0).
        if (tokenId != null && (tokenId.charAt(0) != "0_GUEST".charAt(0) || tokenId.charAt(1) != "0_GUEST".charAt(1))) {
            flag = true;
        }
        return flag;
    }

    /**
     * Writes the per-account currency key from stored preferences. On the first run, the first-run
     * flag in MYPREFS is still false, so the currency at the stored old index of the sorted old
     * list is applied, then the passPrefs currency is applied over it. On later runs only the
     * passPrefs step runs. Either way the value left in place comes from OLD_CURRENCY in
     * passPrefs, or, when that is empty, from the sorted old list at the passPrefs index, which
     * defaults to 130.
     */
    public void updateCurrency() {
        String[] items = ParameterConstants.items;
        String currency = "";
        getSortedCurrencyArray(items);
        SharedPreferences mySharedPreferences = context.getSharedPreferences(MYPREFS, 0);
        boolean oldvalues = mySharedPreferences.getBoolean(AppSharedPreferences.FIRSTTIMECURRENCYMAPPING, false);
        if (!oldvalues) {
            int currencyPos = mySharedPreferences.getInt(AppSharedPreferences
                    .OLD_CURRENCY_INDEX_WISE, 130);
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            // The flag is committed before any mapping happens, so if the lookup below throws,
            // this first-run branch still will not run again.
            editor.putBoolean(AppSharedPreferences.FIRSTTIMECURRENCYMAPPING, true).commit();
            editor.commit();
            String[] oldCurrencyItems = ParameterConstants.old_items;
            // The stored index refers to a position in the alphabetically sorted old list, not in
            // the raw array, and must be within that array's length or an
            // ArrayIndexOutOfBoundsException is thrown.
            currency = getSortedCurrencyArray(oldCurrencyItems)[currencyPos];
            setUpdatedCurrency(currency);
            mySharedPreferences = context.getSharedPreferences(passPrefs, 0);
            if (mySharedPreferences != null) {
                String userCurrency = mySharedPreferences
                        .getString(AppSharedPreferences.OLD_CURRENCY, "");
                // An empty stored name sends the lookup back to the index kept in the same
                // passPrefs file.
                if (userCurrency.equals("") || userCurrency == null) {
                    oldCurrencyItems = ParameterConstants.old_items;
                    oldCurrencyItems = getSortedCurrencyArray(oldCurrencyItems);
                    userCurrency = oldCurrencyItems[mySharedPreferences.getInt(AppSharedPreferences.OLD_CURRENCY_INDEX_WISE, 130)];
                }
                // Writes the same preference key as the earlier call, so this value replaces the
                // one just set.
                setUpdatedCurrency(userCurrency);
            }
        } else {
            mySharedPreferences = context.getSharedPreferences(passPrefs, 0);
            if (mySharedPreferences != null) {
                String userCurrency = mySharedPreferences.getString(AppSharedPreferences.OLD_CURRENCY, "");
                if (userCurrency.equals("") || userCurrency == null) {
                    String[] oldCurrencyItems = ParameterConstants.old_items;
                    oldCurrencyItems = getSortedCurrencyArray(oldCurrencyItems);
                    userCurrency = oldCurrencyItems[mySharedPreferences.getInt(AppSharedPreferences.OLD_CURRENCY_INDEX_WISE, 130)];
                }
                setUpdatedCurrency(userCurrency);
            }
        }
    }

    // copy a lock screen password saved by the free version, if any
    public void getAndSetPasswordFromDemFree() {

        SharedPreferences mySharedPreferences = context.getSharedPreferences(passPrefs, 0);
        String pswd = mySharedPreferences.getString(AppSharedPreferences.LOCK_SCREEN_PASSWORD, "");

        // An empty or missing password copies nothing. A non-empty one is stored and password
        // protection is turned on, so the lock screen applies from then on.
        if (pswd != null && pswd.length() > 0) {
            AppSharedPreferences preferences = AppSharedPreferences.getInstance(context);
            preferences
                    .commitStringValue(AppSharedPreferences.LOCK_SCREEN_PASSWORD, pswd);
            preferences.commitBooleanValue(AppSharedPreferences.PasswordProtectionCheckBox, true);
        }
    }

    /**
     * Strips leading zeros by scanning the original string and keeping the part after each zero
     * until a non-zero character or a lone "0" remains. Example: "0050" becomes "050" then "50",
     * and stops at '5'. "000" becomes "00" then "0" and stops. "0.5" becomes ".5". Strings of
     * length 0 or 1 come back unchanged.
     */
    public String getCorrectedAmount(String amount) {
        String correctedAmount = amount;
        if (amount.length() > 1) {
            for (int i = 0; i < amount.length(); i++) {
                if (amount.charAt(i) == '0')
                    correctedAmount = amount.substring((i + 1), amount.length());
                else
                    break;
                if (correctedAmount.equals("0"))
                    break;
            }
        }
        return correctedAmount;
    }


    /**
     * With val false the symbols are English, so the separator is always a dot; with val true the
     * device locale supplies it. The "#.##" pattern keeps at most two decimals, drops trailing
     * zeros and adds no grouping. For example 12.50 gives "12.5", 7.0 gives "7", and 1234.5 gives
     * "1234.5", or "1234,5" under a comma locale when val is true.
     */
    public String getConvertedTextFromDecimalFormat(double value, boolean val) {
        DecimalFormatSymbols d;
        if (!val) {
            d = new DecimalFormatSymbols(Locale.ENGLISH);
        } else {
            d = new DecimalFormatSymbols(Locale.getDefault());
        }
        DecimalFormat df = new DecimalFormat("#.##", d);
        df.setMaximumFractionDigits(2);
        return df.format(value);
    }

    /**
     * Drops a trailing ".0" so an amount being edited shows no empty decimal: "12.0" becomes "12",
     * and ".0" becomes "" and then "0". "12.5" and "12.00" stay as they are, because only a dot in
     * the second-to-last place with a final '0' is removed. Inputs shorter than two characters
     * make charAt throw, which the catch absorbs, so they are returned unchanged.
     */
    public String removeDecimalWhileEditing(String amount) {
        try {
            if (amount == null) {
                return amount;
            }
            if (amount.charAt(amount.length() - 2) == '.') {
                if (amount.charAt(amount.length() - 1) == '0') {
                    amount = amount.substring(0, amount.length() - 2);
                    if (amount.equals("")) {
                        amount = "0";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return amount;
    }

    /**
     * Picks the series for a graph in priority order. More than one selected category comes first,
     * then more than one selected payment mode, otherwise up to five categories with data read
     * from the database for the token. A single selection does not count and falls through. ctx
     * must be an Activity for the database call.
     */
    public Vector<String> getDefaultCategoryOnSelectingGraph(String tokenId, ShowAllTransactions showAllTransactionsFragment, Context ctx) {
        Vector<String> list = new Vector<String>();
        if (showAllTransactionsFragment.selectedCategList.size() > 1) { // keep at most five of the selected categories
            showAllTransactionsFragment.filterType = "Category";
            for (int vecSize = 0; vecSize < showAllTransactionsFragment.selectedCategList.size(); vecSize++) {
                list.add(showAllTransactionsFragment.selectedCategList.get(vecSize));
                // The check runs after each add, so the list stops at five entries: the fifth add
                // makes the size 5, which exceeds 4.
                if (list.size() > 4)
                    break;
            }
            // Writes the trimmed list and the filter type back into the fragment, so the
            // fragment's selection is cut to the same five entries the graph shows.
            showAllTransactionsFragment.selectedCategList = list;
            return list;
        }
        if (showAllTransactionsFragment.selectedPaymentList.size() > 1) {
            showAllTransactionsFragment.filterType = "Payment Mode";
            for (int paySize = 0; paySize < showAllTransactionsFragment.selectedPaymentList.size(); paySize++) {
                list.add(showAllTransactionsFragment.selectedPaymentList.get(paySize));
                if (list.size() > 4)
                    break;
            }
            showAllTransactionsFragment.selectedPaymentList = list;
            return list;
        } else {
            AccessDatabaseTables accessDatabaseTables = new AccessDatabaseTables();
            list = accessDatabaseTables.getAny5CategoriesContainingData(tokenId, (Activity) ctx);
        }
        return list;
    }

    /**
     * Stores the currency under CURRENT_CURRENCY plus "@@@@" plus the main token id, so each
     * account keeps its own value, with "0" used when no token is stored. The name is looked up in
     * three tables in turn: a match in currencyToRemove stores its counterpart from
     * currencyToConvert, a match in items is stored as is, and a match in changeToRemove is
     * translated through changeToConvert and then stored as the matching entry of items. When no
     * table matches, nothing is written.
     */
    public void setUpdatedCurrency(String userCurrency) {
        AppSharedPreferences preferences = AppSharedPreferences.getInstance(context);
        String tokenId = preferences.getStringValue(
                AppSharedPreferences.MAIN_TOKEN_ID,
                "0");
        int position = ImportData.getColumnIndex(
                ParameterConstants.currencyToRemove, userCurrency);
        int posItems = ImportData.getColumnIndex(
                ParameterConstants.items, userCurrency);
        int posChangeItems = ImportData.getColumnIndex(
                ParameterConstants.changeToRemove, userCurrency);
        if (position >= 0
                && position < ParameterConstants.currencyToConvert.length) {
            preferences.commitStringValue(AppSharedPreferences.CURRENT_CURRENCY + "@@@@" + tokenId,
                    ParameterConstants.currencyToConvert[position]);
        } else if (posItems >= 0
                && posItems < ParameterConstants.items.length) {
            preferences.commitStringValue(AppSharedPreferences.CURRENT_CURRENCY + "@@@@" + tokenId,
                    ParameterConstants.items[posItems]);
        } else if (posChangeItems >= 0 && posChangeItems < ParameterConstants.changeToConvert.length) {
            String tempCurrencyToConvert = ParameterConstants.changeToConvert[posChangeItems];
            int convertPos = ImportData.getColumnIndex(
                    ParameterConstants.items, tempCurrencyToConvert);
            preferences.commitStringValue(AppSharedPreferences.CURRENT_CURRENCY + "@@@@" + tokenId,
                    ParameterConstants.items[convertPos]);
        }
    }

    /**
     * Shows the name of the transfer's destination account, delegating to the token-id overload.
     */
    public void setAccountNameIfHidden(Activity baseActiviy, TransferBean transferBean, TextView name, Vector<UserRegisterBean> userRegisterBeans) {
        setAccountNameIfHidden(baseActiviy, transferBean.getAccountToId(), name, userRegisterBeans);
    }

    /**
     * Sets the account name for tokenId on the TextView. Each non-matching entry before the match
     * writes the default name, and the match then overwrites it, so the final text is the matching
     * account's name, or the default name when nothing matches or the list is null or empty.
     */
    public void setAccountNameIfHidden(Activity baseActiviy, String tokenId, TextView name, Vector<UserRegisterBean> userRegisterBeans) {
        if (userRegisterBeans != null && userRegisterBeans.size() > 0)
            for (int i = 0; i < userRegisterBeans.size(); i++) {
                if (userRegisterBeans.get(i).getTokenId().equals(tokenId)) {
                    name.setText(userRegisterBeans.get(i).getUserName());
                    break;
                } else {
                    name.setText(new DefaultValues(baseActiviy).getDefaultUserName());
                }
            }
        else {
            name.setText(new DefaultValues(baseActiviy).getDefaultUserName());
        }
    }

    /**
     * Returns the stored icon of the category, or the default category icon when the handler is
     * null, the category is unknown or it has no icon.
     */
    public Bitmap getCategoryIcon(String category, Context ctx) {
        Bitmap icon = null;
        CategoryHandler catHandler = CategoryHandler.getCategoryHandler(ctx);
        if (catHandler != null) {
            CategoryBean catBean = catHandler.getBean(category);
            if (catBean != null && catBean.getIcon() != null)
                icon = catBean.getIcon();
            else {
                DefaultValues defVal = new DefaultValues(ctx);
                icon = defVal.getDefaultCategoryIcon();
            }
        } else {
            DefaultValues defVal = new DefaultValues(ctx);
            icon = defVal.getDefaultCategoryIcon();
        }

        return icon;
    }

    /**
     * Reads the category's hide status; an unknown category or a missing handler gives 0.
     */
    public int getCategoryHideStatus(String category, Context ctx) {
        int hideStatus = 0;
        CategoryHandler catHandler = CategoryHandler.getCategoryHandler(ctx);
        if (catHandler != null) {
            CategoryBean catBean = catHandler.getBean(category);
            if (catBean != null)
                hideStatus = catBean.getHideStatus();
        }
        return hideStatus;
    }

    /**
     * Reads the category's class; an unknown category or a missing handler gives 1.
     */
    public int getCategoryClass(String category, Context ctx) {
        int class_type = 1;
        CategoryHandler catHandler = CategoryHandler.getCategoryHandler(ctx);
        if (catHandler != null) {
            CategoryBean catBean = catHandler.getBean(category);
            if (catBean != null)
                class_type = catBean.getCategoryClass();
        }
        return class_type;
    }

    /**
     * Validates in the order amount, category, payment mode, and shows a toast only for the first
     * missing field. Choosing the "no category" or "no payment mode" string counts as empty. ctx
     * must be an Activity for the toast. Returns true only when all three are filled.
     */
    public boolean checkForAmount_Category_PaymentMode_Empty(Context ctx, String amount, String category_selected, String paymentMode_Selected) {
        boolean flag = false;
        if (amount.equals("")) {
		/*Error Message Amount is not entered*/
            ExceptionToastHandler.printToast_ForValidation((Activity) ctx, ctx.getResources().getString(R.string.entersomeamount));
        } else if (category_selected.equals("") || category_selected.equals(ctx.getResources().getString(R.string.noCategory))) {
		/*Error Message Category is not selected*/
            ExceptionToastHandler.printToast_ForValidation((Activity) ctx, ctx.getResources().getString(R.string.selectacategory));

        }else if(paymentMode_Selected.equals("") || paymentMode_Selected.equals(ctx.getResources().getString(R.string.noPaymentMode))){
			/*Error Message Payment Mode is not Selected*/
            ExceptionToastHandler.printToast_ForValidation((Activity) ctx, ctx.getResources().getString(R.string.selectaapyment));
        }else {
            flag = true;
        }
        return flag;
    }

    /**
     * Copies the array and sorts the copy in natural String order, which is case-sensitive, so
     * upper-case letters come before lower-case ones; the input array is left unchanged.
     */
    private String[] getSortedCurrencyArray(String[] items) {
        ArrayList<String> tempCurrencyList = new ArrayList<String>();
        for (int dif = 0; dif < items.length; dif++) {
            tempCurrencyList.add(items[dif]);
        }
        Collections.sort(tempCurrencyList);
        String[] listContents = tempCurrencyList.toArray(new String[items.length]);
        return listContents;
    }

    /**
     * True only when a security-screen time was stored and no more than 300000 ms (five minutes)
     * have passed since then. Example: stored 1000000 with now at 1200000 gives true, because
     * 1200000 is not greater than 1300000; with now at 1400000 it gives false. The default "0"
     * always gives false, and a non-numeric stored value makes parseLong throw.
     */
    public boolean redirectToSecurityCodeFragmentDirectly(Context ctx) {
        boolean flag = false;
        AppSharedPreferences pref = AppSharedPreferences.getInstance(ctx);
        long previousTime = Long.parseLong(pref.getStringValue(AppSharedPreferences.SECURITY_SCREEN_TIME, "0"));
        long plusfiveMinutes = previousTime + 300000L;
        long currentTimeMillis = System.currentTimeMillis();  //current time
        if (previousTime > 0) {
            if (currentTimeMillis > plusfiveMinutes)
                flag = false;
            else
                flag = true;
        }
        return flag;
    }

    /**
     * Schedules the reminder at its due time moved back by the bean's period. The row id is set on
     * the bean first, because every ReminderManager call below uses it. When removePrevious is
     * true, any existing alarm under that id is cancelled before the new one is set.
     */
    public void initReminder(ReminderBean bean, String remId, boolean removePrevious, Context context) {
        bean.setReminderRowId(remId);
        int temp = bean.getReminderWhenToAlert();
        Calendar cal;
        long millis = bean.getReminderDate().getTime();
        // The shared calendar is reset to the default date here, and then overwritten with the
        // reminder's own time on the next line.
        cal = getCalenderInstance();
        cal.setTimeInMillis(millis);
        switch (temp) { // 0 on the due date, 1 some days before, 2 some hours before
            case 0: // due date
                break;
            case 1: // days before
                // Example: a due time of noon with a period of 2 becomes noon two days earlier.
                cal.add(Calendar.DATE, (-bean.getReminderTimePeriod()));
                millis = cal.getTimeInMillis();
                break;
            case 2: // hours before
                // Example: a due time of noon with a period of 3 becomes 09:00 the same day;
                // adding to HOUR shifts the time like adding hours of the day.
                cal.add(Calendar.HOUR, (-bean.getReminderTimePeriod()));
                millis = cal.getTimeInMillis();
                break;
            // Any other alert type keeps the due time unchanged.
            default:
        }
        ReminderManager remManager = new ReminderManager(context);
        Log.e("Reminder bean", "=!!!!!" + bean.getReminderRowId());
        if (removePrevious) {
            remManager.cancelReminder(bean.getReminderRowId());
            remManager.cancelReminderIfExists(bean.getReminderRowId());
            remManager.setReminder(bean.getReminderRowId(), millis);
        } else {
            remManager.setReminder(bean.getReminderRowId(), millis);
        }

    }

    // hide the keyboard shown for the given edit text
    public void hideKeyboard(EditText editView, Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when the input service or the edit text is null.
        if (inputManager != null && editView != null)
            inputManager.hideSoftInputFromWindow(editView.getWindowToken(), 0);

    }

    /**
     * Closes the alert dialog on AddTransaction, ReminderScreen, TransferScreen, BudgetScreen,
     * HistoryScreen, WarrantyScreen, SettingScreen or HomeScreen, checked in that order; any other
     * activity is ignored.
     */
    public void cancelAlertDialog(Activity baseActivity) {
        if (baseActivity instanceof AddTransaction) {
            AddTransaction baseAcivityAdd = (AddTransaction) baseActivity;
            baseAcivityAdd.cancelAlertDialog();
        } else if (baseActivity instanceof ReminderScreen) {
            ReminderScreen baseAcivityReminder = (ReminderScreen) baseActivity;
            baseAcivityReminder.cancelAlertDialog();
        } else if (baseActivity instanceof TransferScreen) {
            TransferScreen baseAcivityTransfer = (TransferScreen) baseActivity;
            baseAcivityTransfer.cancelAlertDialog();
        } else if (baseActivity instanceof BudgetScreen) {
            BudgetScreen baseAcivityBudget = (BudgetScreen) baseActivity;
            baseAcivityBudget.cancelAlertDialog();
        } else if (baseActivity instanceof HistoryScreen) {
            HistoryScreen baseAcivityPending = (HistoryScreen) baseActivity;
            baseAcivityPending.cancelAlertDialog();
        } else if (baseActivity instanceof WarrantyScreen) {
            WarrantyScreen baseAcivityPending = (WarrantyScreen) baseActivity;
            baseAcivityPending.cancelAlertDialog();
        } else if (baseActivity instanceof SettingScreen) {
            SettingScreen baseAcivityPending = (SettingScreen) baseActivity;
            baseAcivityPending.cancelAlertDialog();
        } else if (baseActivity instanceof HomeScreen) {
            HomeScreen baseAcivityPending = (HomeScreen) baseActivity;
            baseAcivityPending.cancelAlertDialog();
        }
    }

    /**
     * Shows msg on the matching screen and passes dialogScreen through unchanged; screens not
     * listed here get no dialog.
     */
    public void showAlertDialog(String msg, Activity baseActivity, int dialogScreen) {
        // Access Instance Of AddTransaction Screen
        if (baseActivity instanceof AddTransaction) {
            AddTransaction baseAcivityAdd = (AddTransaction) baseActivity;
            baseAcivityAdd.showAlertDialog(msg, dialogScreen);

        } else if (baseActivity instanceof ReminderScreen) {
            ReminderScreen baseAcivityReminder = (ReminderScreen) baseActivity;
            baseAcivityReminder.showAlertDialog(msg, dialogScreen);
        } else if (baseActivity instanceof TransferScreen) {
            TransferScreen baseAcivityTransfer = (TransferScreen) baseActivity;
            baseAcivityTransfer.showAlertDialog(msg, dialogScreen);
        } else if (baseActivity instanceof BudgetScreen) {
            BudgetScreen baseAcivityBudget = (BudgetScreen) baseActivity;
            baseAcivityBudget.showAlertDialog(msg, dialogScreen);
        } else if (baseActivity instanceof HistoryScreen) {
            HistoryScreen baseAcivityPending = (HistoryScreen) baseActivity;
            baseAcivityPending.showAlertDialog(msg, dialogScreen);
        } else if (baseActivity instanceof SettingScreen) {
            SettingScreen baseAcivityPending = (SettingScreen) baseActivity;
            baseAcivityPending.showAlertDialog(msg, dialogScreen);
        } else if (baseActivity instanceof HomeScreen) {
            HomeScreen baseAcivityPending = (HomeScreen) baseActivity;
            baseAcivityPending.showAlertDialog(msg, dialogScreen);
        } else if (baseActivity instanceof WarrantyScreen) {
            WarrantyScreen baseAcivityPending = (WarrantyScreen) baseActivity;
            baseAcivityPending.showAlertDialog(msg, dialogScreen);
        }

    }

    // Get Current Application version set in manifest
    public String getApplicationVersion(Context ctx) {
        // Falls back to the version string resource when the package lookup throws.
        String version = "";
        try {
            PackageInfo packageInfo = ctx.getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (Exception e) {
            version = ctx.getApplicationContext().getString(R.string.version);
        }
        return version;
    }

    // Get Current Application version code set in manifest
    public String getApplicationVersionCode(Context ctx) {
        // Returns the manifest version code as text, or the versionCode string resource when the
        // lookup throws.
        String versioncode = "";
        try {
            PackageInfo packageInfo = ctx.getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), 0);
            versioncode = String.valueOf(packageInfo.versionCode);
        } catch (Exception e) {
            versioncode = ctx.getApplicationContext().getString(R.string.versionCode);
        }
        return versioncode;
    }

    // Get current MainTokenId set on AppSharedPreferences
    public String getMainTokenId(Context ctx) {
        // Returns "0" when no token is stored, the same default setUpdatedCurrency uses to build
        // its key.
        AppSharedPreferences prefs = AppSharedPreferences.getInstance(ctx);
        String mainTokenIdCurrentlyUsed = prefs.getStringValue(
                AppSharedPreferences.MAIN_TOKEN_ID,
                "0");
        return mainTokenIdCurrentlyUsed;
    }

    // Replace the " p " marker in the text with a + button image
    public void setPlusButtonOnScreen(TextView textView, Activity ctx,
                                      View.OnClickListener listener, boolean smaller) {
        // The span replaces the "p" in " p ": the image covers from index+1 to index+2. When the
        // text has no " p ", index is -1 and the first character is replaced instead. smaller true
        // uses the standard plus size and false the bigger one, but since getABitmap caches the
        // first bitmap, the size only applies on that first call. The listener goes on the whole
        // TextView.
        ScreenConstants constans = ScreenConstants.getInstance(ctx);
        String text = textView.getText().toString();
        ImageSpan is = new ImageSpan(getABitmap(ctx, R.drawable.add_button_big,
                constans.getPlusButtonSize(ctx)));
        if (smaller)
            is = new ImageSpan(getABitmap(ctx, R.drawable.add_button_big,
                    constans.getPlusButtonSize(ctx)));
        else
            is = new ImageSpan(getABitmap(ctx, R.drawable.add_button_big,
                    constans.getPlusButtonSizeBigger(ctx)));
        int index = text.indexOf(" p ");
        final SpannableString spanText = new SpannableString(text);
        spanText.setSpan(is, index + 1, index + 2, 0);
        textView.setText(spanText);
        textView.setOnClickListener(listener);
    }

    // Get the shared GMT calendar, set to the current default date and time
    public Calendar getCalenderInstance() {
        // Creates the shared calendar in GMT only once; the zone set here changes whenever a later
        // helper switches it to the default zone.
        TimeZone tz = TimeZone.getTimeZone("GMT");
        if (calender == null) {
            calender = Calendar.getInstance(tz);
        }
        DefaultValues def = new DefaultValues(context);
        // The default date-time string is parsed in the device's default zone, and a parse failure
        // yields the current time, so the calendar is always set to some instant.
        long dateTime_Millis = getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(def.getcompleteDefaultDateTime());
        try {
            calender.setTimeInMillis(dateTime_Millis);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return calender;
    }

    // set Category icon
    public void setCategoryIconAccordingCategory(Activity activity,
                                                 TextView categoryTextBox, ImageView categoryIcon) {

        // When the stored main category is the "no category" string, only the hint is set and any
        // existing text stays; otherwise the stored name becomes the text.
        AppSharedPreferences prefs = AppSharedPreferences
                .getInstance(activity);
        if (prefs.getStringValue(
                AppSharedPreferences.MAIN_CATEGORY_SELECTED,
                activity.getResources().getString(R.string.noCategory))
                .equals(activity.getResources().getString(R.string.noCategory))) {
            categoryTextBox
                    .setHint(activity.getResources().getString(R.string.noCategory));
        } else {
            categoryTextBox.setText(prefs.getStringValue(
                    AppSharedPreferences.MAIN_CATEGORY_SELECTED,
                    activity.getResources().getString(R.string.noCategory)));
        }

        // The icon follows whatever text the box holds after the step above, which may be text set
        // earlier when only the hint was changed.
        String str = "";
        if (categoryTextBox.getText() != null)
            str = categoryTextBox.getText().toString();
        setCategoryIconAccordingString(activity, str, categoryIcon);
    }

    /**
     * For the "all" string, the overview drawable becomes the background and any image is cleared.
     * Otherwise the category's own icon, or the default icon, becomes the image over a transparent
     * background. categoryIcon must be non-null, since both branches end by setting its
     * background.
     */
    public void setCategoryIconAccordingString(Activity activity,
                                               String text, ImageView categoryIcon) {

        if (text.equals(activity.getResources().getString(R.string.all))) {
            categoryIcon.setBackgroundResource(R.drawable.overall_icon);
            categoryIcon.setImageBitmap(null);
        } else {
            CategoryHandler catHandler = CategoryHandler.getCategoryHandler(activity);
            CategoryBean catBean = catHandler.getBean(text);
            if (catBean != null && catBean.getIcon() != null) {
                if (categoryIcon != null)
                    categoryIcon.setImageBitmap(catHandler.getBean(text).getIcon());
            } else {
                if (categoryIcon != null) {
                    categoryIcon.setImageBitmap(new DefaultValues(activity).getDefaultCategoryIcon());
                }
            }
            categoryIcon.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public void openKeyBoard(Activity act, EditText editView) {
        // Only acts when the field is empty. toggleSoftInput flips the keyboard's state, so
        // calling it while the keyboard is already shown can hide it.
        if (editView != null && editView.getText().toString().equals("")) {
            InputMethodManager inputMethodManager = (InputMethodManager) act
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(
                    InputMethodManager.SHOW_FORCED,
                    InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * Replaces each listed punctuation character with a fixed letter or digit, trimming as it
     * goes, so the result contains none of the characters checked by
     * checkForSpecialCharacterOccurence. Each check runs on the output of the one before it, and
     * the replacements are letters and digits that are never checked themselves. Example: "Food &
     * Drinks" becomes "Food d Drinks". Different inputs can map to the same result, since "a" may
     * come from a comma or from a literal "a".
     */
    public String replaceSpecialCharacterOccurence(String category_name) {
        if (category_name.contains(","))
            category_name = category_name.trim().replace(",", "a");
        if (category_name.contains("'"))
            category_name = category_name.trim().replace("'", "b");
        if (category_name.contains("@"))
            category_name = category_name.trim().replace("@", "c");
        if (category_name.contains("&"))
            category_name = category_name.trim().replace("&", "d");
        if (category_name.contains("%"))
            category_name = category_name.trim().replace("%", "e");
        if (category_name.contains("="))
            category_name = category_name.trim().replace("=", "f");
        if (category_name.contains("+"))
            category_name = category_name.trim().replace("+", "g");
        if (category_name.contains("-"))
            category_name = category_name.trim().replace("-", "h");
        if (category_name.contains("*"))
            category_name = category_name.trim().replace("*", "i");
        if (category_name.contains("/"))
            category_name = category_name.trim().replace("/", "j");
        if (category_name.contains("("))
            category_name = category_name.trim().replace("(", "k");
        if (category_name.contains(")"))
            category_name = category_name.trim().replace(")", "l");
        if (category_name.contains("!"))
            category_name = category_name.trim().replace("!", "m");
        if (category_name.contains("?"))
            category_name = category_name.trim().replace("?", "n");
        if (category_name.contains("\""))
            category_name = category_name.trim().replace("\"", "o");
        if (category_name.contains(":"))
            category_name = category_name.trim().replace(":", "p");
        if (category_name.contains(";"))
            category_name = category_name.trim().replace("?", "q");
        if (category_name.contains("_"))
            category_name = category_name.trim().replace("_", "r");
        if (category_name.contains("#"))
            category_name = category_name.trim().replace("#", "s");
        if (category_name.contains("\\"))
            category_name = category_name.trim().replace("\\", "t");
        if (category_name.contains("["))
            category_name = category_name.trim().replace("[", "u");
        if (category_name.contains("]"))
            category_name = category_name.trim().replace("]", "v");
        if (category_name.contains("{"))
            category_name = category_name.trim().replace("{", "w");
        if (category_name.contains("}"))
            category_name = category_name.trim().replace("}", "x");
        if (category_name.contains("<"))
            category_name = category_name.trim().replace("<", "y");
        if (category_name.contains(">"))
            category_name = category_name.trim().replace(">", "z");
        if (category_name.contains("|"))
            category_name = category_name.trim().replace("|", "1");
        if (category_name.contains("~"))
            category_name = category_name.trim().replace("~", "2");
        if (category_name.contains("`"))
            category_name = category_name.trim().replace("`", "3");
        if (category_name.contains("^"))
            category_name = category_name.trim().replace("^", "4");
        if (category_name.contains("."))
            category_name = category_name.trim().replace(".", "5");
        category_name = category_name.trim();
        return category_name;
    }

    /**
     * Deletes the listed punctuation characters and trims, keeping letters, digits and spaces.
     * Inner spaces stay, so "A - B" becomes "A  B" with two spaces, and "Bills/Rent" becomes
     * "BillsRent".
     */
    public String removeSpecialCharacterOccurence(String category_name) {
        if (category_name.contains(","))
            category_name = category_name.trim().replace(",", "");
        if (category_name.contains("'"))
            category_name = category_name.trim().replace("'", "");
        if (category_name.contains("@"))
            category_name = category_name.trim().replace("@", "");
        if (category_name.contains("&"))
            category_name = category_name.trim().replace("&", "");
        if (category_name.contains("%"))
            category_name = category_name.trim().replace("%", "");
        if (category_name.contains("="))
            category_name = category_name.trim().replace("=", "");
        if (category_name.contains("+"))
            category_name = category_name.trim().replace("+", "");
        if (category_name.contains("-"))
            category_name = category_name.trim().replace("-", "");
        if (category_name.contains("*"))
            category_name = category_name.trim().replace("*", "");
        if (category_name.contains("/"))
            category_name = category_name.trim().replace("/", "");
        if (category_name.contains("("))
            category_name = category_name.trim().replace("(", "");
        if (category_name.contains(")"))
            category_name = category_name.trim().replace(")", "");
        if (category_name.contains("!"))
            category_name = category_name.trim().replace("!", "");
        if (category_name.contains("?"))
            category_name = category_name.trim().replace("?", "");
        if (category_name.contains("\""))
            category_name = category_name.trim().replace("\"", "");
        if (category_name.contains(":"))
            category_name = category_name.trim().replace(":", "");
        if (category_name.contains(";"))
            category_name = category_name.trim().replace("?", "");
        if (category_name.contains("_"))
            category_name = category_name.trim().replace("_", "");
        if (category_name.contains("#"))
            category_name = category_name.trim().replace("#", "");
        if (category_name.contains("\\"))
            category_name = category_name.trim().replace("\\", "");
        if (category_name.contains("["))
            category_name = category_name.trim().replace("[", "");
        if (category_name.contains("]"))
            category_name = category_name.trim().replace("]", "");
        if (category_name.contains("{"))
            category_name = category_name.trim().replace("{", "");
        if (category_name.contains("}"))
            category_name = category_name.trim().replace("}", "");
        if (category_name.contains("<"))
            category_name = category_name.trim().replace("<", "");
        if (category_name.contains(">"))
            category_name = category_name.trim().replace(">", "");
        if (category_name.contains("|"))
            category_name = category_name.trim().replace("|", "");
        if (category_name.contains("~"))
            category_name = category_name.trim().replace("~", "");
        if (category_name.contains("`"))
            category_name = category_name.trim().replace("`", "");
        if (category_name.contains("^"))
            category_name = category_name.trim().replace("^", "");
        if (category_name.contains("."))
            category_name = category_name.trim().replace(".", "");
        category_name = category_name.trim();
        return category_name;
    }

    /**
     * Like the category version, but the icon is chosen from the stored payment-mode string itself
     * rather than from the box's text. When nothing is stored, the "no payment mode" string falls
     * into the generic icon branch.
     */
    public void setPaymentmodeIconAccordingPaymentMode(Activity activity,
                                                       TextView paymentModeTextBox, ImageView paymentmodeIcon) {

        AppSharedPreferences prefs = AppSharedPreferences
                .getInstance(activity);
        String main_paymentMode_Selected = prefs.getStringValue(
                AppSharedPreferences.MAIN_PAYMENTMODE_SELECTED,
                activity.getResources().getString(R.string.noPaymentMode));

        if (main_paymentMode_Selected.equals(activity.getResources().getString(R.string.noPaymentMode))) {
            paymentModeTextBox
                    .setHint(activity.getResources().getString(R.string.noPaymentMode));
        } else {
            paymentModeTextBox.setText(main_paymentMode_Selected);
        }

        setPaymentModeIconAccordingString(activity, main_paymentMode_Selected, paymentmodeIcon);
    }

    // set Payment Icon
    public void setPaymentModeIconAccordingStringSrc(Activity activity,
                                                     String text, ImageView paymentModeIcon) {
        if (text.equalsIgnoreCase(activity.getResources().getString(
                R.string.Cash))) {
            paymentModeIcon.setImageResource(R.drawable.cash_icon);
        } else if (text.equalsIgnoreCase(activity.getResources().getString(
                R.string.Cheque))) {
            paymentModeIcon.setImageResource(R.drawable.cheque_icon);
        } else if (text.equalsIgnoreCase(activity.getResources().getString(
                R.string.CreditCard))) {
            paymentModeIcon.setImageResource(R.drawable.credit_icon);
        } else if (text.equalsIgnoreCase(activity.getResources().getString(
                R.string.DebitCard))) {
            paymentModeIcon.setImageResource(R.drawable.debit_icon);
        } else if (text.equalsIgnoreCase(activity.getResources().getString(
                R.string.all))) {
            paymentModeIcon.setImageResource(R.drawable.overall_icon);
        } else {
            paymentModeIcon.setImageResource(R.drawable.paymentmode_icon);
        }
    }

    /**
     * Same mapping as the Src variant, but sets the view's background instead of its image, so a
     * layout using one of the two must use the matching call.
     */
    public void setPaymentModeIconAccordingString(Context ctx,
                                                  String text, ImageView paymentModeIcon) {
        if (text.equalsIgnoreCase(ctx.getResources().getString(
                R.string.Cash))) {
            paymentModeIcon.setBackgroundResource(R.drawable.cash_icon);
        } else if (text.equalsIgnoreCase(ctx.getResources().getString(
                R.string.Cheque))) {
            paymentModeIcon.setBackgroundResource(R.drawable.cheque_icon);
        } else if (text.equalsIgnoreCase(ctx.getResources().getString(
                R.string.CreditCard))) {
            paymentModeIcon.setBackgroundResource(R.drawable.credit_icon);
        } else if (text.equalsIgnoreCase(ctx.getResources().getString(
                R.string.DebitCard))) {
            paymentModeIcon.setBackgroundResource(R.drawable.debit_icon);
        } else if (text.equalsIgnoreCase(ctx.getResources().getString(
                R.string.all))) {
            paymentModeIcon.setBackgroundResource(R.drawable.overall_icon);
        } else {
            paymentModeIcon.setBackgroundResource(R.drawable.paymentmode_icon);
        }
    }

    /**
     * True when the name contains any of the same punctuation characters the replace and remove
     * methods handle; the chain stops at the first hit. Spaces and other characters are not
     * checked.
     */
    public boolean checkForSpecialCharacterOccurence(String category_name) {
        boolean contains = false;
        if (category_name.contains(","))
            contains = true;
        else if (category_name.contains("'"))
            contains = true;
        else if (category_name.contains("@"))
            contains = true;
        else if (category_name.contains("&"))
            contains = true;
        else if (category_name.contains("%"))
            contains = true;
        else if (category_name.contains("="))
            contains = true;
        else if (category_name.contains("+"))
            contains = true;
        else if (category_name.contains("-"))
            contains = true;
        else if (category_name.contains("*"))
            contains = true;
        else if (category_name.contains("/"))
            contains = true;
        else if (category_name.contains("("))
            contains = true;
        else if (category_name.contains(")"))
            contains = true;
        else if (category_name.contains("!"))
            contains = true;
        else if (category_name.contains("?"))
            contains = true;
        else if (category_name.contains("\""))
            contains = true;
        else if (category_name.contains(":"))
            contains = true;
        else if (category_name.contains(";"))
            contains = true;
        else if (category_name.contains("_"))
            contains = true;
        else if (category_name.contains("#"))
            contains = true;
        else if (category_name.contains("\\"))
            contains = true;
        else if (category_name.contains("["))
            contains = true;
        else if (category_name.contains("]"))
            contains = true;
        else if (category_name.contains("{"))
            contains = true;
        else if (category_name.contains("}"))
            contains = true;
        else if (category_name.contains("<"))
            contains = true;
        else if (category_name.contains(">"))
            contains = true;
        else if (category_name.contains("|"))
            contains = true;
        else if (category_name.contains("~"))
            contains = true;
        else if (category_name.contains("`"))
            contains = true;
        else if (category_name.contains("^"))
            contains = true;
        else if (category_name.contains("."))
            contains = true;
        else
            contains = false;
        return contains;
    }

    /**
     * Decodes the resource and scales it to a size by size square with filtering, but only when
     * nothing is cached; after the first call the cached bitmap is returned whatever imgId and
     * size are passed.
     */
    public Bitmap getABitmap(Context activity, int imgId, int size) {
        if (bit == null) {
            bit = BitmapFactory.decodeResource(activity.getResources(),
                    imgId);
            bit = Bitmap.createScaledBitmap(bit, size, size, true);
        }
        return bit;
    }

    /**
     * Calls processCompletionDialog with the text and flag on AddTransaction, ReminderScreen,
     * TransferScreen, BudgetScreen, HistoryScreen, SettingScreen or AccountSetting; any other
     * activity is ignored.
     */
    public void showRespectiveDialogs(String text, Activity baseActivity, boolean b) {
        // Access Instance Of AddTransaction Screen
        if (baseActivity instanceof AddTransaction) {
            AddTransaction baseAcivityAdd = (AddTransaction) baseActivity;
            baseAcivityAdd.processCompletionDialog(text, b);

        } else if (baseActivity instanceof ReminderScreen) {
            ReminderScreen baseAcivityReminder = (ReminderScreen) baseActivity;
            baseAcivityReminder.processCompletionDialog(text, b);
        } else if (baseActivity instanceof TransferScreen) {
            TransferScreen baseAcivityTransfer = (TransferScreen) baseActivity;
            baseAcivityTransfer.processCompletionDialog(text, b);
        } else if (baseActivity instanceof BudgetScreen) {
            BudgetScreen baseAcivityBudget = (BudgetScreen) baseActivity;
            baseAcivityBudget.processCompletionDialog(text, b);
        } else if (baseActivity instanceof HistoryScreen) {
            HistoryScreen baseAcivityPending = (HistoryScreen) baseActivity;
            baseAcivityPending.processCompletionDialog(text, b);
        } else if (baseActivity instanceof SettingScreen) {
            SettingScreen baseAcivityPending = (SettingScreen) baseActivity;
            baseAcivityPending.processCompletionDialog(text, b);
        } else if (baseActivity instanceof AccountSetting) {
            AccountSetting baseAcivityPending = (AccountSetting) baseActivity;
            baseAcivityPending.processCompletionDialog(text, b);
        }

    }

    /**
     * Forwards the back press to the screen's fragment handling for AddTransaction,
     * ReminderScreen, TransferScreen, BudgetScreen, HistoryScreen, SettingScreen or
     * WarrantyScreen; other activities get no call.
     */
    public void getRespectiveBaseActivityForBackPress(Activity baseActivity) {
        // Access Instance Of AddTransaction Screen
        if (baseActivity instanceof AddTransaction) {
            AddTransaction baseAcivityAdd = (AddTransaction) baseActivity;
            baseAcivityAdd.handlingFragment_On_BackPress();

        } else if (baseActivity instanceof ReminderScreen) {
            ReminderScreen baseAcivityReminder = (ReminderScreen) baseActivity;
            baseAcivityReminder.handlingFragment_On_BackPress();
        } else if (baseActivity instanceof TransferScreen) {
            TransferScreen baseAcivityTransfer = (TransferScreen) baseActivity;
            baseAcivityTransfer.handlingFragment_On_BackPress();
        } else if (baseActivity instanceof BudgetScreen) {
            BudgetScreen baseAcivityBudget = (BudgetScreen) baseActivity;
            baseAcivityBudget.handlingFragment_On_BackPress();
        } else if (baseActivity instanceof HistoryScreen) {
            HistoryScreen baseAcivityPending = (HistoryScreen) baseActivity;
            baseAcivityPending.handlingFragment_On_BackPress();
        } else if (baseActivity instanceof SettingScreen) {
            SettingScreen baseAcivityPending = (SettingScreen) baseActivity;
            baseAcivityPending.handlingFragment_On_BackPress();
        } else if (baseActivity instanceof WarrantyScreen) {
            WarrantyScreen baseAcivityPending = (WarrantyScreen) baseActivity;
            baseAcivityPending.handlingFragment_On_BackPress();
        }

    }

    /**
     * Estimates a spinner width from the longest item, taking the first one on ties because the
     * comparison is strict. items must be non-empty and activity must be an Activity.
     */
    public int getSpinnerWidth(String[] items, Context activity) {
        int position = 0;
        int length = items[0].length();
        for (int i = 0; i < items.length; i++) {
            int tmpLength = items[i].length();
            if (length < tmpLength) {
                position = i;
                length = tmpLength;
            }
        }
        String string = items[position];
        int characterWidth = 0;
        if (string.length() > 0) {
            // The last character sets the per-character width. Upper-case A to Z (codes 65 to 90)
            // is wider: 18 against 16 on large screens, 12 against 10 on normal ones. Other screen
            // sizes keep 0, so the method returns 0.
            int charAt = string.charAt(string.length() - 1);
            if ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                if (charAt >= 65 && charAt <= 90)
                    characterWidth = 18;
                else
                    characterWidth = 16;
            } else if ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                if (charAt >= 65 && charAt <= 90)
                    characterWidth = 12;
                else
                    characterWidth = 10;
            }
        }
        // Example: a longest item "Credit Card" has 11 characters and ends in lower-case 'd', so
        // on a normal screen the result is the converter's value for 11 times 10.
        return Converter.pxTodpConvert((Activity) activity, length) * characterWidth;
    }

    /**
     * Reports whether the category/payment-mode pair points at hidden data (hide status 1). With
     * category "all" only the payment mode counts; with payment mode "all" only the category
     * counts; with both specific, either one being hidden is enough, but only when both beans are
     * found; with both "all" the result is false. Example: category Food (not hidden) with payment
     * mode Cheque (hidden) gives true.
     */
    public boolean checkCategory_PaymentModeHiddenStatus(Context ctx,
                                                         String category_selected, String paymentmode_selected) {
        boolean isHidden = false;
        PaymentModeHandler paymentHandler;
        PaymentModeBean pmodeBean;
        CategoryBean catBean;
        CategoryHandler catHandler = CategoryHandler.getCategoryHandler(ctx);
        paymentHandler = PaymentModeHandler
                .getPaymentModeHandler(ctx);
        pmodeBean = paymentHandler
                .getPaymentModeBean(paymentmode_selected);
        catBean = catHandler.getBean(category_selected);
        if (category_selected.equals(ctx.getResources().getString(R.string.all)) && !paymentmode_selected.equals(ctx.getResources().getString(R.string.all))) {
            if (pmodeBean != null && pmodeBean.getpaymentMode() != null && pmodeBean.getpaymentMode().equals(paymentmode_selected) && pmodeBean.getHideStatus() == 1)
                isHidden = true;
        } else if (paymentmode_selected.equals(ctx.getResources().getString(R.string.all)) && !category_selected.equals(ctx.getResources().getString(R.string.all))) {
            if (catBean != null && catBean.getCategory() != null && catBean.getCategory().equals(category_selected) && catBean.getHideStatus() == 1)
                isHidden = true;
        } else if (!paymentmode_selected.equals(ctx.getResources().getString(R.string.all)) && !category_selected.equals(ctx.getResources().getString(R.string.all))) {
            if (catBean != null && pmodeBean != null) {
                if ((catBean.getCategory() != null && catBean.getCategory().equals(category_selected) && catBean.getHideStatus() == 1) || (pmodeBean.getpaymentMode() != null && pmodeBean.getpaymentMode().equals(paymentmode_selected) && pmodeBean.getHideStatus() == 1))

                    isHidden = true;
            }
        } else if (paymentmode_selected.equals(ctx.getResources().getString(
                R.string.all))
                && category_selected.equals(ctx.getResources().getString(
                R.string.all))) {
            isHidden = false;
        }
        return isHidden;
    }

    /**
     * Returns the shared calendar without resetting its time, unlike getCalenderInstance, so it
     * still holds whatever the last helper set.
     */
    public Calendar getCalenderInstanceOld() {
        TimeZone tz = TimeZone.getTimeZone("GMT");
        if (calender == null) {
            calender = Calendar.getInstance(tz);
        }
        return calender;
    }

    // set GMT on the shared calendar instance
    public void setTimeZoneOnCalender(Calendar calender2) {
        // Acting on the shared instance also resets its time to the default date-time, so callers
        // set their own millis after this call.
        Calendar calenderInstance = this.getCalenderInstance();
        TimeZone tz = TimeZone.getTimeZone("GMT");
        calenderInstance.setTimeZone(tz);
    }

    /**
     * Creates the callback on the first call and reuses it afterwards.
     */
    public NetworkCallback getNetworkCallback() {
        if (networkCallback == null) {
            networkCallback = new NetworkCallback();
        }
        return networkCallback;

    }

    /**
     * Pads to two digits: 7 gives "07", 15 gives "15".
     */
    public String getDateValueString(int dayOfMonth) {
        String dateValue;
        if (dayOfMonth < 10)
            dateValue = "0" + dayOfMonth;
        else
            dateValue = dayOfMonth + "";
        return dateValue;
    }

    /**
     * Same padding as getDateValueString; whether the month is 0- or 1-based is up to the caller.
     */
    public String getMonthValueString(int month) {
        String monthValue;
        if (month < 10)
            monthValue = "0" + month;
        else
            monthValue = month + "";
        return monthValue;
    }

    public void initads(Context context) {
        // Device model, default time zone ID and language code are each replaced by "NotFound"
        // when null.
        device_name = Build.MODEL;
        if (device_name == null) {
            device_name = "NotFound";
        }
        timeZone = TimeZone.getDefault().getID();
        locale = Locale.getDefault().getLanguage();
        if (timeZone == null) {
            timeZone = "NotFound";
        }
        if (locale == null) {
            locale = "NotFound";
        }

    }

    public void dataSync(Activity activity) {

    }

    /**
     * Draws the image as a circle once the view has been laid out, so the result appears
     * asynchronously. The method returns the bitmap passed in, which may be null, not the circular
     * one.
     */
    public Bitmap getCicularBitmap(Activity context, Bitmap b, final ImageView image) {

        ViewTreeObserver vto = image.getViewTreeObserver();
        final Bitmap b1=b;
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Bitmap b=b1;

                // The square side comes from the view's measured height; before measurement it is
                // 0, so the size from ScreenConstants is used instead.
                actualheight = image.getHeight();
                actualwidth = image.getHeight();
                if (actualheight == 0 || actualwidth ==0){
                    actualheight = ScreenConstants.getInstance(context).getCircularBitmapSize(context);
                    actualwidth = actualheight ;
                }

                // A null input falls back to the default profile drawable.
                if (b == null)
                    b = BitmapFactory.decodeResource(context
                            .getResources(), R.drawable.custom_profile);

                try{
                    // Centre-crops to the target square. On failure the uncropped bitmap is kept,
                    // and the CLAMP shader then stretches its edge pixels into any uncovered area.
                    b = ThumbnailUtils.extractThumbnail(b, actualwidth, actualheight);
                }
                catch (Exception e){
                    e.printStackTrace();
                }


                Bitmap output = Bitmap.createBitmap(actualwidth , actualheight, Bitmap.Config.ARGB_8888);
                BitmapShader shader = new BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

                Paint paint = new Paint();
                paint.setShader(shader);
                paint.setAntiAlias(true);
                Canvas c = new Canvas(output);

                // A circle of radius half the side, centred in the square, is filled through the
                // shader, so only that disc of the bitmap is visible and the corners stay
                // transparent.
                c.drawCircle(actualwidth / 2, actualheight / 2, actualwidth / 2, paint);

                image.setImageBitmap(output);
                ViewTreeObserver vto = image.getViewTreeObserver();
                // Removing the listener makes the drawing run only on the first layout pass rather
                // than on every later one.
                vto.removeGlobalOnLayoutListener(this);
            }
        });

        return b;
    }

    /**
     * Each font is loaded from assets once and then reused through the public field.
     */
    public Typeface getTypeface() {
        if (null == typeface)
            typeface = Typeface.createFromAsset(context.getAssets(),
                    "EBRIMA_1.TTF");
        return typeface;
    }

    public Typeface getTypefaceBold() {
        if (null == typefacebold)
            typefacebold = Typeface.createFromAsset(context.getAssets(),
                    "EBRIMABD_0.TTF");
        return typefacebold;
    }

    public Typeface getTypefaceRupee() {
        if (null == rupeeTypeFace)
            rupeeTypeFace = Typeface.createFromAsset(context.getAssets(),
                    "Rupee_Foradian.ttf");
        return rupeeTypeFace;
    }

    /**
     * Reorders a dash-separated display date into year first. With DATE_FORMAT false the input is
     * taken as month-day-year, so "a-b-c" becomes "c-a-b"; with it true as day-month-year, so
     * "a-b-c" becomes "c-b-a". No padding is added. Input without a dash or null returns "", and
     * fewer than three parts throws.
     */
    public String convertDate_TO_YYYY_MM_DD_FORMAT(String date) {
        String newDate = "";
        if (date != null && date.contains("-")) {
            String[] dateInParts = date.split("-");
            boolean val = AppSharedPreferences.getInstance(context).getBooleanValue(AppSharedPreferences.DATE_FORMAT, false);
            if (!val) {
                newDate = dateInParts[2] + "-" + dateInParts[0] + "-" + dateInParts[1];
            } else {
                newDate = dateInParts[2] + "-" + dateInParts[1] + "-" + dateInParts[0];
            }
        }
        return newDate;
    }

    /**
     * True only when millisDate is strictly later than the default current date-time; equal times
     * give false. The default values are built from the field context, not from ctx.
     */
    public boolean compareDateDifference(Context ctx, long millisDate) {
        boolean isFirstBigger = false;
        RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
        DefaultValues def = new DefaultValues(context);
        long dateTime_MillisCurrent = refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(def.getcompleteDefaultDateTime());
        if (millisDate > dateTime_MillisCurrent)
            isFirstBigger = true;
        else
            isFirstBigger = false;
        return isFirstBigger;
    }

    /**
     * Turns "h:mm AM/PM" into "HH:mm:00". "3:15 PM" gives "15:15:00", "12:30 PM" stays "12:30:00",
     * and "9:05 AM" stays "9:05:00" with no leading zero added. "12:10 AM" gives "00:10:00", as
     * midnight is hour 0. Input without a space gives ":00".
     */
    public String convertTimeto_HH_MM_SS_FORMAT(String time) {
        String newVal = "";
        String val = time.trim();
        if (val.contains(" ")) {
            String[] firstSplit = val.split(" ");
            String[] timeSplitted = firstSplit[0].split(":");
            // Only PM hours other than 12 get 12 added; 12 AM becomes 00, and the other AM values
            // and 12 PM pass through unchanged.
            if (firstSplit[1].equals("PM") && Integer.parseInt(timeSplitted[0]) != 12) {
                newVal = String.valueOf(Integer.parseInt(timeSplitted[0]) + 12) + ":" + timeSplitted[1];
            } else if (firstSplit[1].equals("AM") && Integer.parseInt(timeSplitted[0]) == 12) {
                newVal = "00:" + timeSplitted[1];
            } else {
                newVal = val.split(" ")[0];
            }
        }
        return newVal + ":" + "00";
    }

    /**
     * The formatter has no zone set, so the text is read in the device's default time zone. A
     * parse failure is only printed, and the current time is returned instead.
     */
    public long getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(String date) {
        SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date newDate = new Date();
        try {
            newDate = spf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return newDate.getTime();
    }


    /**
     * Same as the date-time parser, giving local midnight of the date, or the current time when
     * parsing fails.
     */
    public long getGMT_MillisFromYYYY_MM_DD_Date(String date) {
        SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd");
        Date newDate = new Date();
        try {
            newDate = spf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return newDate.getTime();
    }

    /**
     * Formats the date in the device's default zone: month-day-year when DATE_FORMAT is false,
     * day-month-year when true, with no padding, so March 5 gives "3-5-" followed by the year.
     * Millis of 0 or less, or any time falling in 1970, are treated as unset and give "". The
     * shared calendar is left in the default zone.
     */
    public String getConvertedDate(Context context, long milli) {
        String dateString = "";
        try {
            Calendar mCalendar = getCalenderInstance();
            if (milli > 0) {
                mCalendar.clear();
                mCalendar.setTimeZone(TimeZone.getDefault());
                mCalendar.setTimeInMillis(milli);
                if (mCalendar.get(Calendar.YEAR) != 1970) {
                    boolean val = AppSharedPreferences.getInstance(context).getBooleanValue(AppSharedPreferences.DATE_FORMAT, false);
                    if (!val) {
                        dateString = (mCalendar.get(Calendar.MONTH) + 1) + "-"
                                + mCalendar.get(Calendar.DAY_OF_MONTH) + "-"
                                + mCalendar.get(Calendar.YEAR);
                    } else {
                        dateString = mCalendar.get(Calendar.DAY_OF_MONTH) + "-"
                                + (mCalendar.get(Calendar.MONTH) + 1) + "-"
                                + mCalendar.get(Calendar.YEAR);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateString;
    }

    /**
     * Gives a padded year-month-day string in the default zone, so March 5 becomes year "-03-05".
     * Unset values (0 or less, or in 1970) give "".
     */
    public String getYYYY_MM_DD_DateFromMillis(Context context, long milli) {
        String dateString = "";
        try {
            Calendar mCalendar = getCalenderInstance();
            if (milli > 0) {
                mCalendar.clear();
                mCalendar.setTimeZone(TimeZone.getDefault());
                mCalendar.setTimeInMillis(milli);
                if (mCalendar.get(Calendar.YEAR) != 1970) {
                    String month = (mCalendar.get(Calendar.MONTH) + 1) + "";
                    if ((mCalendar.get(Calendar.MONTH) + 1) < 10) {
                        month = "0" + month;
                    }
                    String day = mCalendar.get(Calendar.DAY_OF_MONTH) + "";
                    if (mCalendar.get(Calendar.DAY_OF_MONTH) < 10) {
                        day = "0" + day;
                    }
                    dateString = mCalendar.get(Calendar.YEAR) + "-" + month + "-"
                            + day;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateString;
    }

    /**
     * Returns the two-digit day of month in the default zone; no unset check, so 0 gives the
     * epoch's local day.
     */
    public String getDate(long milli) {
        Calendar mCalendar = getCalenderInstance();
        mCalendar.clear();
        mCalendar.setTimeZone(TimeZone.getDefault());
        mCalendar.setTimeInMillis(milli);
        String day = mCalendar.get(Calendar.DATE) + "";
        if (mCalendar.get(Calendar.DATE) < 10) {
            day = "0" + day;
        }
        return day;
    }

    /**
     * Builds a 12-hour "hh:mm" string from HOUR, which runs 0 to 11. For example 15:07 gives
     * "03:07", 12:30 gives "12:30" through the PM-and-0 case, 00:45 gives "00:45", and 10:05 gives
     * "10:05". Pair it with getAM_PM for the marker.
     */
    public String getHours_Minutes(long milli) {
        Calendar mCalendar = getCalenderInstance();
        mCalendar.clear();
        mCalendar.setTimeZone(TimeZone.getDefault());
        mCalendar.setTimeInMillis(milli);
        String hours = mCalendar.get(Calendar.HOUR) + "";
        String mins = mCalendar.get(Calendar.MINUTE) + "";
        if (mCalendar.get(Calendar.HOUR) < 10) {
            if (mCalendar.get(Calendar.AM_PM) == Calendar.PM) {
                if (mCalendar.get(Calendar.HOUR) == 0) {
                    hours = "12";
                } else
                    hours = "0" + hours;
            } else
                hours = "0" + hours;
        }
        if (mCalendar.get(Calendar.MINUTE) < 10) {
            mins = "0" + mins;
        }
        return hours + ":" + mins;
    }

    /**
     * Any instant not in the AM half of the day in the default zone gives "PM".
     */
    public String getAM_PM(long milli) {
        String val = "AM";
        Calendar mCalendar = getCalenderInstance();
        mCalendar.clear();
        mCalendar.setTimeZone(TimeZone.getDefault());
        mCalendar.setTimeInMillis(milli);
        if (!(mCalendar.get(Calendar.AM_PM) == Calendar.AM)) {
            val = "PM";
        }
        return val;
    }


    /**
     * Maps DAY_OF_WEEK 1 to 7 onto the localized names Sunday to Saturday in the default zone.
     */
    public String getDay(Context ctx, long millis) {
        Calendar mCalendar = getCalenderInstance();
        mCalendar.clear();
        mCalendar.setTimeZone(TimeZone.getDefault());
        mCalendar.setTimeInMillis(millis);
        return mCalendar.get(Calendar.DAY_OF_WEEK) == 1 ? ctx.getResources().getString(R.string.sunday) : mCalendar.get(Calendar.DAY_OF_WEEK) == 2 ? ctx.getResources().getString(R.string.monday) :
                mCalendar.get(Calendar.DAY_OF_WEEK) == 3 ? ctx.getResources().getString(R.string.tuesday) : mCalendar.get(Calendar.DAY_OF_WEEK) == 4 ? ctx.getResources().getString(R.string.wednesday) :
                        mCalendar.get(Calendar.DAY_OF_WEEK) == 5 ? ctx.getResources().getString(R.string.thursday) : mCalendar.get(Calendar.DAY_OF_WEEK) == 6 ? ctx.getResources().getString(R.string.friday) :
                                mCalendar.get(Calendar.DAY_OF_WEEK) == 7 ? ctx.getResources().getString(R.string.saturday) : "";
    }

    /**
     * Returns the localized month name, a space and the year, reading the 0-based MONTH in the
     * default zone; for example MONTH 2 gives the March string.
     */
    public String getMonthAccordingMillis(Context ctx, long millis) {
        Calendar mCalendar = getCalenderInstance();
        mCalendar.clear();
        mCalendar.setTimeZone(TimeZone.getDefault());
        mCalendar.setTimeInMillis(millis);
        Log.e("Mili", millis + "");
        return mCalendar.get(Calendar.MONTH) == 0 ? ctx.getResources().getString(R.string.january) + " " + mCalendar.get(Calendar.YEAR) : mCalendar.get(Calendar.MONTH) == 1 ? ctx.getResources().getString(R.string.february) + " " + mCalendar.get(Calendar.YEAR) :
                mCalendar.get(Calendar.MONTH) == 2 ? ctx.getResources().getString(R.string.march) + " " + mCalendar.get(Calendar.YEAR) : mCalendar.get(Calendar.MONTH) == 3 ? ctx.getResources().getString(R.string.april) + " " + mCalendar.get(Calendar.YEAR) :
                        mCalendar.get(Calendar.MONTH) == 4 ? ctx.getResources().getString(R.string.may) + " " + mCalendar.get(Calendar.YEAR) : mCalendar.get(Calendar.MONTH) == 5 ? ctx.getResources().getString(R.string.june) + " " + mCalendar.get(Calendar.YEAR) :
                                mCalendar.get(Calendar.MONTH) == 6 ? ctx.getResources().getString(R.string.july) + " " + mCalendar.get(Calendar.YEAR) : mCalendar.get(Calendar.MONTH) == 7 ? ctx.getResources().getString(R.string.august) + " " + mCalendar.get(Calendar.YEAR) :
                                        mCalendar.get(Calendar.MONTH) == 8 ? ctx.getResources().getString(R.string.september) + " " + mCalendar.get(Calendar.YEAR) : mCalendar.get(Calendar.MONTH) == 9 ? ctx.getResources().getString(R.string.october) + " " + mCalendar.get(Calendar.YEAR) :
                                                mCalendar.get(Calendar.MONTH) == 10 ? ctx.getResources().getString(R.string.november) + " " + mCalendar.get(Calendar.YEAR) : mCalendar.get(Calendar.MONTH) == 11 ? ctx.getResources().getString(R.string.december) + " " + mCalendar.get(Calendar.YEAR) : "";
    }

    /**
     * Takes a 1-based month (1 gives January); values outside 1 to 12 give "".
     */
    public String getMonth(Context ctx, int month) {
        return month == 1 ? ctx.getResources().getString(R.string.january) : month == 2 ? ctx.getResources().getString(R.string.february) :
                month == 3 ? ctx.getResources().getString(R.string.march) : month == 4 ? ctx.getResources().getString(R.string.april) :
                        month == 5 ? ctx.getResources().getString(R.string.may) : month == 6 ? ctx.getResources().getString(R.string.june) :
                                month == 7 ? ctx.getResources().getString(R.string.july) : month == 8 ? ctx.getResources().getString(R.string.august) :
                                        month == 9 ? ctx.getResources().getString(R.string.september) : month == 10 ? ctx.getResources().getString(R.string.october) :
                                                month == 11 ? ctx.getResources().getString(R.string.november) : month == 12 ? ctx.getResources().getString(R.string.december) : "";
    }

    /**
     * Accepts a localized month name or its first three characters, matched exactly; for example
     * the first three letters of the March string give 3. Anything unmatched gives 1.
     */
    public int getMonthNumber(Context ctx, String month) {
        return month.equals(ctx.getResources().getString(R.string.january)) || month.equals(ctx.getResources().getString(R.string.january).substring(0, 3)) ? 1 : month.equals(ctx.getResources().getString(R.string.february)) ||
                month.equals(ctx.getResources().getString(R.string.february).substring(0, 3)) ? 2 :
                month.equals(ctx.getResources().getString(R.string.march)) || month.equals(ctx.getResources().getString(R.string.march).substring(0, 3)) ? 3 : month.equals(ctx.getResources().getString(R.string.april)) ||
                        month.equals(ctx.getResources().getString(R.string.april).substring(0, 3)) ? 4 :
                        month.equals(ctx.getResources().getString(R.string.may)) || month.equals(ctx.getResources().getString(R.string.may).substring(0, 3)) ? 5 : month.equals(ctx.getResources().getString(R.string.june)) ||
                                month.equals(ctx.getResources().getString(R.string.june).substring(0, 3)) ? 6 :
                                month.equals(ctx.getResources().getString(R.string.july)) || month.equals(ctx.getResources().getString(R.string.july).substring(0, 3)) ? 7 : month.equals(ctx.getResources().getString(R.string.august)) ||
                                        month.equals(ctx.getResources().getString(R.string.august).substring(0, 3)) ? 8 :
                                        month.equals(ctx.getResources().getString(R.string.september)) || month.equals(ctx.getResources().getString(R.string.september).substring(0, 3)) ? 9 : month.equals(ctx.getResources().getString(R.string.october)) ||
                                                month.equals(ctx.getResources().getString(R.string.october).substring(0, 3)) ? 10 :
                                                month.equals(ctx.getResources().getString(R.string.november)) || month.equals(ctx.getResources().getString(R.string.november).substring(0, 3)) ? 11 : month.equals(ctx.getResources().getString(R.string.december)) || month.equals(ctx.getResources().getString(R.string.december).substring(0, 3)) ? 12 : 1;
    }

    /**
     * Returns the padded month and the year, such as "03 " followed by the year, in the default
     * zone.
     */
    public String getMonthYearVal(Context ctx, long millis) {
        Calendar mCalendar = getCalenderInstance();
        mCalendar.clear();
        mCalendar.setTimeZone(TimeZone.getDefault());
        mCalendar.setTimeInMillis(millis);
        String month = (mCalendar.get(Calendar.MONTH) + 1) + "";
        if ((mCalendar.get(Calendar.MONTH) + 1) < 10) {
            month = "0" + month;
        }
        String year = mCalendar.get(Calendar.YEAR) + "";
        return month + " " + year;
    }

    public String getGMTConvertedDateAndTime_In_YYYY_MM_DD_HH_MM_SS(
            Context context, long milli) {
        String dateString = "";
        // mCalendar and the instance setTimeZoneOnCalender works on are the same object: clear,
        // then GMT zone (which also resets the time), then milli. That order makes milli the value
        // that is read.
        Calendar mCalendar = getCalenderInstance();
        if (milli > 0) {
            mCalendar.clear();
            setTimeZoneOnCalender(mCalendar);
            mCalendar.setTimeInMillis(milli);
            if (mCalendar.get(Calendar.YEAR) != 1970) { // time is set
                dateString = mCalendar.get(Calendar.YEAR) + "-"
                        + (mCalendar.get(Calendar.MONTH) + 1) + "-"
                        + mCalendar.get(Calendar.DAY_OF_MONTH) ;
                // Fields are not padded and the hour is 24-hour, so 9:05:03 GMT gives "9:5:3".
                dateString = dateString + " " + mCalendar.get(Calendar.HOUR_OF_DAY)  + ":" + mCalendar.get(Calendar.MINUTE)
                        + ":" + mCalendar.get(Calendar.SECOND);
            }
        }
        return dateString;
    }

    /**
     * Date-only GMT form, unpadded, such as year "-3-5"; unset values (0 or less, or in 1970) give
     * "".
     */
    public String getGMTConvertedDateAndTime_In_YYYY_MM_DD(
            Context context, long milli) {
        String dateString = "";
        Calendar mCalendar = getCalenderInstance();
        if (milli > 0) {
            mCalendar.clear();
            setTimeZoneOnCalender(mCalendar);
            mCalendar.setTimeInMillis(milli);
            if (mCalendar.get(Calendar.YEAR) != 1970) { // time is set
                dateString = mCalendar.get(Calendar.YEAR) + "-"
                        + (mCalendar.get(Calendar.MONTH) + 1) + "-"
                        + mCalendar.get(Calendar.DAY_OF_MONTH) ;
            }
        }
        return dateString;
    }

    /**
     * Unlike the GMT helpers, this one uses the device's default zone; the output is unpadded
     * 24-hour, and only millis of 0 or less give "".
     */
    public String getConvertedTime(Context context, long milli) {
        String timeString = "";
        Calendar mCalendar = getCalenderInstance();
        if (milli > 0) {
            mCalendar.clear();
            mCalendar.setTimeZone(TimeZone.getDefault());
            mCalendar.setTimeInMillis(milli);
            timeString = mCalendar.get(Calendar.HOUR_OF_DAY) + ":"
                    + mCalendar.get(Calendar.MINUTE) + ":"
                    + mCalendar.get(Calendar.SECOND);
        }
        return timeString;
    }

    /**
     * Finds the account by name ignoring case, then reads the token at that position in the bean
     * list, so both vectors must list accounts in the same order. An unknown name falls back to
     * position 0, and an empty list throws.
     */
    public String getTokenIdForUser(Activity activity, String userName) {
        UserRegisterHandler userHandler = UserRegisterHandler.getUserRegisterHandler(activity);
        // find the position of the account with this name
        Vector<String> userNames = userHandler.getUsers();
        int selectedPos = 0;
        for (int i = 0; i < userNames.size(); i++) {
            if (userName.equalsIgnoreCase(userNames.get(i))) {
                selectedPos = i;
                break;
            }
        }
        Vector<UserRegisterBean> userRegisterBean = userHandler.getAllUserBean();
        return userRegisterBean.get(selectedPos).getTokenId();
    }


    /**
     * Exact, case-sensitive match on the payment-mode name; -1 when it is absent.
     */
    public int getPaymentModeSelectedIndex(BaseActivity baseActivity, String paymnetMode) {
        int selectedIndex = -1;
        PaymentModeHandler payHandler = PaymentModeHandler.getPaymentModeHandler(baseActivity);
        Vector<PaymentModeBean> paymentModeBeans = payHandler
                .getPaymentModeBeans();
        for (int i = 0; i < paymentModeBeans.size(); i++) {
            if (paymentModeBeans.get(i).getpaymentMode().equals(paymnetMode)) {
                selectedIndex = i;
                break;
            }
        }
        return selectedIndex;
    }

    /**
     * Exact match on token id; -1 when no account has it.
     */
    public int getAccountSelectedIndex(Activity baseActivity, String accountTokenId) {
        int selectedIndexAccount = -1;
        UserRegisterHandler userHandler = UserRegisterHandler.getUserRegisterHandler(baseActivity);
        Vector<UserRegisterBean> userRegisterBeans = userHandler.getAllUserBean();
        //set selected Index for User
        for (int i = 0; i < userRegisterBeans.size(); i++) {
            if (userRegisterBeans.get(i).getTokenId().equals(accountTokenId)) {
                selectedIndexAccount = i;
                break;
            }
        }

        return selectedIndexAccount;
    }

    /**
     * A negative position gives ""; a position past the end of the list makes get throw.
     */
    public String getAccountTokenId(Activity baseActivity, int selectedPosition) {
        String tokenId = "";
        UserRegisterHandler userHandler = UserRegisterHandler.getUserRegisterHandler(baseActivity);
        Vector<UserRegisterBean> userRegisterBeans = userHandler.getAllUserBean();
        if (selectedPosition >= 0) {
            UserRegisterBean selectedBean = userRegisterBeans.get(selectedPosition);
            if (selectedBean != null) {
                tokenId = selectedBean.getTokenId();
            }
        }
        return tokenId;
    }

    /**
     * Matches ignoring case, and also after removing every space, so "My Bank" matches "mybank".
     */
    public boolean checkAccountNameExistence(String accountName, Activity baseActivity) {
        boolean isName = false;
        UserRegisterHandler userHandler = UserRegisterHandler.getUserRegisterHandler(baseActivity);
        Vector<String> allusers = userHandler.getUsers();
        for (int i = 0; i < allusers.size(); i++) {
            if (allusers != null && allusers.get(i).equalsIgnoreCase(accountName)) {
                isName = true;
                break;
            } else if (allusers != null && allusers.get(i).replace(" ", "").equalsIgnoreCase(accountName.replace(" ", ""))) {
                isName = true;
                break;
            }
        }
        return isName;
    }

    /**
     * Compares accountName exactly against account token IDs, not names.
     */
    public boolean checkAccountIdExistence(String accountName, Activity baseActivity) {
        boolean isId = false;
        UserRegisterHandler userHandler = UserRegisterHandler.getUserRegisterHandler(baseActivity);
        Vector<String> allusers = userHandler.getUserTokenIDs();
        for (int i = 0; i < allusers.size(); i++) {
            if (allusers.get(i).equals(accountName)) {
                isId = true;
                break;
            }
        }
        return isId;
    }


    /**
     * Same matching rule as checkAccountNameExistence, applied to the hidden accounts read from
     * the database.
     */
    public boolean checkHiddenAccountNameExistence(String accountName, Activity baseActivity) {
        boolean isName = false;
        AccessDatabaseTables accessDb = new AccessDatabaseTables();
        Vector<String> allusers = accessDb.getAllHiddenAccounts(baseActivity);
        for (int i = 0; i < allusers.size(); i++) {
            if (allusers.get(i).equalsIgnoreCase(accountName)) {
                isName = true;
                break;
            } else if (allusers.get(i).replace(" ", "").equalsIgnoreCase(accountName.replace(" ", ""))) {
                isName = true;
                break;
            }
        }
        return isName;
    }

    public Timestamp getTimestampFromMillis(long milli2) {
        Timestamp ts = new Timestamp(milli2);
        return ts;
    }

    /**
     * Compares trimmed values ignoring case; a null vector gives false.
     */
    public boolean checkExistense(Vector<String> Array, String regrex) {
        if (Array != null) {
            for (int iteration = 0; iteration < Array.size(); iteration++) {
                if (Array.get(iteration).trim().equalsIgnoreCase(regrex.trim())) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Returns the key of the first sub-category list, in the map's iteration order, that contains
     * the value by checkExistense; null when the map is null or nothing matches.
     */
    public String getCategoryKeyByValue(String value) {
        CategoryHandler categoryHandler = CategoryHandler.getCategoryHandler(context);
        Map<String, Vector<String>> map = categoryHandler.subCategList;
        if (map == null)
            return null;
        for (Map.Entry<String, Vector<String>> entry : map.entrySet()) {
            boolean b = checkExistense(entry.getValue(), value);
            if (b)
                return entry.getKey();
        }
        return null;
    }

    /**
     * The network operator string begins with the three-digit mobile country code, so "310260"
     * gives 310. An empty operator string, as with no network, gives -1, and a non-numeric prefix
     * is caught and also gives -1.
     */
    public int getMCCFromIMSI() {
        TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperator = tel.getNetworkOperator().trim();
        int mcc = -1;
        if (networkOperator != null && networkOperator.length() > 0) {
            try {
                String imsiPart = networkOperator.substring(0, 3);
                mcc = Integer.parseInt(imsiPart);
            } catch (Exception e) {
                mcc = -1;
                e.printStackTrace();
            }
        }
        return mcc;
    }


    /**
     * Keeps the home screen reachable from other screens; because the singleton outlives
     * activities, setHomeScreenRefrenceNULL must be called when that screen goes away.
     */
    public void setHomeScreenRefrence(HomeScreen homeScr) {
        this.homeScreen = homeScr;
    }

    public HomeScreen getHomeScreenRefrence() {
        return homeScreen;
    }

    public void setHomeScreenRefrenceNULL() {
        this.homeScreen = null;
    }

    public boolean isTablet(Context ctx){
        // 4 is the value of Configuration.SCREENLAYOUT_SIZE_XLARGE, so both extra-large and large
        // screens count as tablets.
        boolean xlarge =((ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);

        if( xlarge || large) {
            return true;
        }else {
            return false;
        }
    }


    /**
     * Only AddAccountFragment is handled, hiding the keyboard of its user-name field; ctx must be
     * an Activity.
     */
    public void callhideKeyboard(Fragment frag,Context ctx) {
        if(frag instanceof AddAccountFragment){
            AddAccountFragment remFrag = (AddAccountFragment)frag;
            hideKeyboard(remFrag.userName_Edittext, (Activity)ctx);
        }

    }

    /**
     * Uses the same numbering as Calendar.DAY_OF_WEEK, 1 for Sunday through 7 for Saturday; other
     * values give "".
     */
    public String getdayOfWeek(int day, Context baseActivity) {
        return day == 1 ? baseActivity.getResources().getString(R.string.sunday) : day == 2
                ? baseActivity.getResources().getString(R.string.monday) : day == 3
                ? baseActivity.getResources().getString(R.string.tuesday) :
                day == 4 ? baseActivity.getResources().getString(R.string.wednesday) :
                        day == 5 ? baseActivity.getResources().getString(R.string.thursday) :
                                day == 6 ? baseActivity.getResources().getString(R.string.friday) :
                                        day == 7 ? baseActivity.getResources().getString(R.string.saturday) : "";
    }


    // Runs a deletion in the background while the screen shows a progress dialog
    public class DeletionTaskPOC extends AsyncTask<Void, Void, Void> {
        private View view;
        private Context ctx;
        private int POC;
        private int type;
        private String text;

        public DeletionTaskPOC(View v, Context ctx, int POC) {
            this.view = v;
            this.ctx = ctx;
            this.POC = POC;
            // Codes 1 to 9 record the screen type that ctx matched; -1 means no match, and then no
            // dialog is shown and nothing is deleted.
            type = -1;
            text = ctx.getResources().getString(R.string.deleting);
            if (ctx instanceof AddTransaction)
                type = 1;
            else if (ctx instanceof SettingScreen)
                type = 2;
            else if (ctx instanceof HistoryScreen)
                type = 3;
            else if (ctx instanceof WarrantyScreen)
                type = 4;
            else if (ctx instanceof ReminderScreen)
                type = 5;
            else if (ctx instanceof TransferScreen)
                type = 6;
            else if (ctx instanceof BudgetScreen)
                type = 7;
            else if (ctx instanceof HomeScreen)
                type = 8;
            else if (ctx instanceof AccountSetting)
                type = 9;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the progress dialog for every matched type except 8; the home screen gets no
            // dialog.
            switch (type) {
                case 1:
                    ((AddTransaction) ctx).showDialog(text);
                    break;
                case 2:
                    ((SettingScreen) ctx).showDialog(text);
                    break;
                case 3:
                    ((HistoryScreen) ctx).showDialog(text);
                    break;
                case 4:
                    ((WarrantyScreen) ctx).showDialog(text);
                    break;
                case 5:
                    ((ReminderScreen) ctx).showDialog(text);
                    break;
                case 6:
                    ((TransferScreen) ctx).showDialog(text);
                    break;
                case 7:
                    ((BudgetScreen) ctx).showDialog(text);
                    break;
                case 9:
                    ((AccountSetting) ctx).showDialog(text);
                    break;
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismisses the dialog on the UI thread once the work ends. For the home screen (type
            // 8) logOut is called with the view instead.
            switch (type) {
                case 1:
                    ((AddTransaction) ctx).cancelDialog();
                    break;
                case 2:
                    ((SettingScreen) ctx).cancelDialog();
                    break;
                case 3:
                    ((HistoryScreen) ctx).cancelDialog();
                    break;
                case 4:
                    ((WarrantyScreen) ctx).cancelDialog();
                    break;
                case 5:
                    ((ReminderScreen) ctx).cancelDialog();
                    break;
                case 6:
                    ((TransferScreen) ctx).cancelDialog();
                    break;
                case 7:
                    ((BudgetScreen) ctx).cancelDialog();
                    break;
                case 8:
                    HomeScreen account = (HomeScreen) ctx;
                    account.logOut(view);
                    break;
                case 9:
                    ((AccountSetting) ctx).cancelDialog();
                    break;
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Deletes only when the tapped view is the continue button. These screen methods run
            // on the worker thread, not the UI thread.
            if (view.getId() == R.id.continu) {
                switch (type) {
                    case 1:
                        // POC 6 deletes a category; on AddTransaction any other value deletes a
                        // payment mode.
                        if (POC == 6)
                            ((AddTransaction) ctx).deleteCategory(view);
                        else
                            ((AddTransaction) ctx).deletePaymentMode(view);
                        break;
                    case 2:
                        // On the remaining screens, POC 6 deletes a category, 7 a payment mode,
                        // and any other value the screen's own record type.
                        if (POC == 6)
                            ((SettingScreen) ctx).deleteCategory(view);
                        else if (POC == 7)
                            ((SettingScreen) ctx).deletePaymentMode(view);
                        else
                            ((SettingScreen) ctx).deleteDemData(view);
                        break;
                    case 3:
                        if (POC == 6)
                            ((HistoryScreen) ctx).deleteCategory(view);
                        else if (POC == 7)
                            ((HistoryScreen) ctx).deletePaymentMode(view);
                        else
                            ((HistoryScreen) ctx).deleteTransaction(view);
                        break;
                    case 4:
                        if (POC == 6)
                            ((WarrantyScreen) ctx).deleteCategory(view);
                        else if (POC == 7)
                            ((WarrantyScreen) ctx).deletePaymentMode(view);
                        else
                            ((WarrantyScreen) ctx).deleteTransaction(view);
                        break;
                    case 5:
                        if (POC == 6)
                            ((ReminderScreen) ctx).deleteCategory(view);
                        else if (POC == 7)
                            ((ReminderScreen) ctx).deletePaymentMode(view);
                        else
                            ((ReminderScreen) ctx).deleteReminder(view);
                        break;
                    case 6:
                        if (POC == 6)
                            ((TransferScreen) ctx).deleteCategory(view);
                        else if (POC == 7)
                            ((TransferScreen) ctx).deletePaymentMode(view);
                        else
                            ((TransferScreen) ctx).deleteTransfer(view);
                        break;
                    case 7:
                        if (POC == 6)
                            ((BudgetScreen) ctx).deleteCategory(view);
                        else if (POC == 7)
                            ((BudgetScreen) ctx).deletePaymentMode(view);
                        else
                            ((BudgetScreen) ctx).deleteBudget(view);
                        break;
                    // Account settings ignore POC and always delete the account; type 8 has no
                    // case here, so the home screen deletes nothing.
                    case 9:
                        AccountSetting accountSetting = (AccountSetting) ctx;
                        accountSetting.deleteAccount(view);
                        break;
                }
            }
            return null;
        }
    }

    public void committingTime(Context ctx, int currentSelected, String hour, String minute, String amPm) {
        AppSharedPreferences pref = AppSharedPreferences.getInstance(ctx);
        String[] splString = pref.getStringValue("daily_reminder_report_time", "7@@00@@1").split("@@");
        if (currentSelected == 0) {
            splString = pref.getStringValue("daily_reminder_for_transaction_time", "7@@00@@1@@1").split("@@");
        } else if (currentSelected == 1) {
            splString = pref.getStringValue("daily_reminder_report_time", "7@@00@@1").split("@@");
        } else if (currentSelected == 2) {
            splString = pref.getStringValue("weekly_reminder_report_time", "7@@00@@1@@2").split("@@");
        } else if (currentSelected == 3) {
            splString = pref.getStringValue("monthly_reminder_report_time", "7@@00@@1@@1").split("@@");
        } else if (currentSelected == 4) {
            splString = pref.getStringValue("yearly_reminder_report_time", "7@@00@@1@@1@@0").split("@@");
        }

        splString[0] = hour;
        splString[1] = minute;
        // Only exactly "PM" stores 1; any other marker stores 0.
        if(amPm.equals("PM")){
            splString[2]="1";
        }
        else{
            splString[2]="0";
        }
        if (currentSelected == 0) {
            pref.commitStringValue("daily_reminder_for_transaction_time", splString[0] + "@@" + splString[1] + "@@" + splString[2] + "@@" + splString[3]);
        } else if (currentSelected == 1) {
            pref.commitStringValue("daily_reminder_report_time", splString[0] + "@@" + splString[1] + "@@" + splString[2]);
        } else if (currentSelected == 2) {
            pref.commitStringValue("weekly_reminder_report_time", splString[0] + "@@" + splString[1] + "@@" + splString[2] + "@@" + splString[3]);
        } else if (currentSelected == 3) {
            pref.commitStringValue("monthly_reminder_report_time", splString[0] + "@@" + splString[1] + "@@" + splString[2] + "@@" + splString[3]);
        } else if (currentSelected == 4) {
            pref.commitStringValue("yearly_reminder_report_time", splString[0] + "@@" + splString[1] + "@@" + splString[2] + "@@" + splString[3] + "@@" + splString[4]);
        }
        // Every alarm is reset after saving, even for a currentSelected outside 0 to 4, which
        // reads the daily report time but writes nothing.
        RunningNotification notifier = new RunningNotification(ctx);
        notifier.setAllAlarm(ctx);
    }
}
