/*
 * Supplies context-bound defaults for the expense screens: placeholder bitmaps and a guest name,
 * strings for the current date and time, initial selections for category, payment mode, currency
 * and account, and the currency stored per account. The clock helpers format the time with the
 * pattern dd:MM:yyyy HH:mm:ss a and split the result, first on spaces into date, time and AM/PM
 * marker, then on colons into numbers. Currency lookups read the shared-preferences key
 * CURRENT_CURRENCY followed by "@@@@" and an account token id.
 */
package com.obbenix.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obbenix.RefrenceWrapper;
import com.obbenix.constants.ParameterConstants;
import com.obbenix.ds.CategoryBean;
import com.obbenix.ds.CategoryHandler;
import com.obbenix.ds.PaymentModeBean;
import com.obbenix.ds.PaymentModeHandler;
import com.obbenix.ds.UserRegisterBean;
import com.obbenix.ds.UserRegisterHandler;
import com.obbenix.sharedpreferences.AppSharedPreferences;

import in.velsario.ExpenseManager.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

//This class will return string or other defaults certain values
public class DefaultValues {
	/**
	 * Context for resources and preferences; setDefaultCategoryIcon_PaymentModeIcon_Currency uses
	 * its own ctx parameter instead, which shadows this field.
	 */
	private Context ctx;
	
	public DefaultValues(Context ctx)
	{
		this.ctx = ctx;
	}
	
	
	/** This function return bitmap of default user picture*/
	public Bitmap getDefaultUserPic(){
		Bitmap b = BitmapFactory.decodeResource(
				ctx.getResources(), R.drawable.custom_profile);
		return b;
	}
	
	/** This function return bitmap of default category picture*/
	public Bitmap getDefaultCategoryIcon(){
		Bitmap b = BitmapFactory.decodeResource(
				ctx.getResources(), R.drawable.miscellaneous_icon);
		return b;
	}
	
	
	/**This function return string of default user name*/
	public String getDefaultUserName(){
		return ctx.getResources().getString(R.string.guest);
	}
	
	public String getDefaultCurrentDate() {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("dd:MM:yyyy HH:mm:ss a");
		String strDate = sdf.format(c.getTime());
		
	
		// split[0] holds day, month and year separated by colons; parseInt drops their leading
		// zeros.
		String[] split = strDate.split(" ");
		int month = Integer.parseInt(split[0].split(":")[1]);
		int date = Integer.parseInt(split[0].split(":")[0]);
		int year = Integer.parseInt(split[0].split(":")[2]);
		
		String comppletedate ;
		// Month comes first unless the DATE_FORMAT preference is true; day 5 of month 3 gives
		// "3-5-" and then the year, or "5-3-" with the preference set, with no zero padding.
		if(!AppSharedPreferences.getInstance(ctx).getBooleanValue(AppSharedPreferences.DATE_FORMAT, false))
			comppletedate = month+"-"+date+"-"+year;
		else comppletedate = date+"-"+month+"-"+year;
			return comppletedate;
	}
	
	public String getDefaultCurrentDateOnly() {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("dd:MM:yyyy HH:mm:ss a");
		String strDate = sdf.format(c.getTime());
		
		String[] split = strDate.split(" ");
		int date = Integer.parseInt(split[0].split(":")[0]);

		// Days below 10 regain a leading zero, so day 7 returns "07".
		return date<10?"0"+date:""+date;
	}
	
	/**
	 * Same as the no-argument form, but reads the day from the given calendar.
	 */
	public String getDefaultCurrentDateOnly(Calendar c) {
		
		SimpleDateFormat sdf = new SimpleDateFormat("dd:MM:yyyy HH:mm:ss a");
		String strDate = sdf.format(c.getTime());
		
		String[] split = strDate.split(" ");
		int date = Integer.parseInt(split[0].split(":")[0]);
		
		return date<10?"0"+date:""+date;
	}
	
	public void setDefaultCategoryIcon_PaymentModeIcon_Currency(Context ctx,TextView selectCategory, ImageView categoryIcon, TextView selectMode, ImageView paymentmodeIcon, TextView currencyTextIcon, Spinner spinner, boolean showExpenseCategory) {
		RefrenceWrapper refrenceWrapper=  RefrenceWrapper.getRefrenceWrapper(ctx);
		 CategoryHandler categoryhandler = CategoryHandler.getCategoryHandler(ctx);
		AppSharedPreferences pref =AppSharedPreferences.getInstance(ctx);
		CategoryBean bean;
		// Without any category the field only gets a hint and the fallback icon.
		if( categoryhandler.getBeanList()!=null && categoryhandler.getBeanList().size()>0)
		{		 bean = new CategoryBean(); 
			bean = categoryhandler.getBeanList().get(0);
		// With showExpenseCategory set and a non-empty expense list, the first expense category
		// replaces the first category of the full list.
		if(showExpenseCategory && categoryhandler.getCategoryListExpense(ctx)!=null && categoryhandler.getCategoryListExpense(ctx).size()>0)
			bean = categoryhandler.getBean(categoryhandler.getCategoryListExpense(ctx).get(0));
			selectCategory.setText(bean.getCategory());
			pref.commitStringValue(AppSharedPreferences.MAIN_CATEGORY_SELECTED, bean.getCategory());
			// The subcategory preference is cleared so the newly picked main category starts
			// without one.
			pref.commitStringValue(AppSharedPreferences.MAIN_CATEGORY_WITH_SUBCATEGORY_SELECTED, "");
			categoryIcon.setImageBitmap(bean.getIcon());
			// Clears any fallback background so that only the category bitmap shows.
			categoryIcon.setBackgroundResource(0);

		}
		else {
			
			selectCategory.setHint(ctx.getResources().getString(R.string.noCategory));
			categoryIcon.setBackgroundResource(R.drawable.miscellaneous_icon);
		}
		PaymentModeHandler paymenthandler= PaymentModeHandler.getPaymentModeHandler(ctx);
		if(paymenthandler.getPaymentModeBeans().size()>0){
			selectMode.setText(paymenthandler.getPaymentModeBeans().get(0).getpaymentMode());
			pref.commitStringValue(AppSharedPreferences.MAIN_PAYMENTMODE_SELECTED, paymenthandler.getPaymentModeBeans().get(0).getpaymentMode());
			// The icon is chosen from the text just set, so it matches the first payment mode.
			refrenceWrapper.setPaymentModeIconAccordingString(ctx, selectMode.getText().toString(), paymentmodeIcon);
		}
		else {
			selectMode.setHint(ctx.getResources().getString(R.string.noPaymentMode));
			paymentmodeIcon.setBackgroundResource(R.drawable.paymentmode_icon);
		}
		
		UserRegisterHandler handlerUser = UserRegisterHandler.getUserRegisterHandler(ctx);
		// The first registered user's token sets the currency; with no users the token "0_GUEST"
		// is looked up, which getDefaultCurrency cuts to "0".
		if(handlerUser.getAllUserBean()!=null && handlerUser.getAllUserBean().size()>0 )
		currencyTextIcon.setText( new DefaultValues(ctx).getDefaultCurrency(handlerUser.getAllUserBean().get(0).getTokenId()));
		else currencyTextIcon.setText(new DefaultValues(ctx).getDefaultCurrency("0_GUEST"));
		int selectedAccount = pref.getIntValue(AppSharedPreferences.CURRENT_TOKEN_ID_SELECTED_INSIDE, 0);
		// A stored account index past the end of the user list is reset to 0 and saved; for
		// example, index 3 with 2 users becomes 0.
		if(selectedAccount>=handlerUser.getAllUserBean().size()) {
			pref.commitIntValue(AppSharedPreferences.CURRENT_TOKEN_ID_SELECTED_INSIDE, 0);
			selectedAccount = 0;
		}
		spinner.setSelection(selectedAccount);
	}
	
	public String getDefaultCurrentMonth_YearOnly() {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("dd:MM:yyyy HH:mm:ss a");
		String strDate = sdf.format(c.getTime());
		
		int month, year;
		
		String[] split = strDate.split(" ");
		
		month = Integer.parseInt(split[0].split(":")[1]);
		year = Integer.parseInt(split[0].split(":")[2]);
		
		String monthS = month+"";

		// Months below 10 are padded, so month 4 yields "04", then a space and the year.
		if(month<10)
		{
			monthS = "0"+month;
		}
		
		return monthS+" "+year;
	}
	/**
	 * Same as the no-argument form, for a given calendar.
	 */
	public String getDefaultCurrentMonth_YearOnly(Calendar c) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd:MM:yyyy HH:mm:ss a");
		String strDate = sdf.format(c.getTime());
		
		int month, year;
		
		String[] split = strDate.split(" ");
		
		month = Integer.parseInt(split[0].split(":")[1]);
		year = Integer.parseInt(split[0].split(":")[2]);
		
		String monthS = month+"";

		if(month<10)
		{
			monthS = "0"+month;
		}
		
		return monthS+" "+year;
	}

	public String getcompleteDefaultDateTime() {
		Calendar c = Calendar.getInstance();
		// Returns the formatted string directly, year first, with the AM/PM marker appended.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss a");
		String strDate = sdf.format(c.getTime());
		return strDate;
	}

	public String getDefaultCurrentTimeOnly() {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("dd:MM:yyyy HH:mm:ss a");
		String strDate = sdf.format(c.getTime());
		
		String[] split = strDate.split(" ");
		int hr = Integer.parseInt(split[1].split(":")[0]);
		int min = Integer.parseInt(split[1].split(":")[1]);


		String hours=hr+"", minutes=min+"";

		// Converts to a 12-hour clock, so 15:07 becomes "3:07"; the padding below tests the
		// 24-hour value, so only hours 0 to 9 get a leading zero, as in 0 to "00" and 9 to "09",
		// while 12 stays "12".
		if(hr>=13)
			hours = (hr-12)+"" ;
		if(hr<10)
		{
			hours = "0"+hours;
		}
			
		if(min<10)
		{
			minutes = "0"+minutes;
		}

		String comppletetime = hours+":"+minutes;
		return comppletetime;
	}

	public String getDefaultCurrentAM_PM() {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("dd:MM:yyyy HH:mm:ss a");
		String strDate = sdf.format(c.getTime());

		String[] split = strDate.split(" ");
		// The third space-separated part is the AM/PM marker that the trailing "a" in the pattern
		// produces.
		return split[2];
	}
	
	/**This function return currency symbol of passed token id*/
	public String getDefaultCurrency(String tokenId){
		// A token such as "12_GUEST" is cut to "12" before the lookup.
		if(tokenId!=null && tokenId.contains("_"))
			tokenId = tokenId.split("_")[0];
		// An empty token falls back to the main account's token from the wrapper.
		if(tokenId!=null && tokenId.equals(""))
			tokenId = RefrenceWrapper.getRefrenceWrapper(ctx).getMainTokenId(ctx);
		// When nothing is stored for the account, the default comes from
		// ParameterConstants.items[107].
		String currency=AppSharedPreferences.getInstance(ctx).getStringValue(AppSharedPreferences.CURRENT_CURRENCY+"@@@@"+tokenId,(String)ParameterConstants.items[107]);
		// A stored value that contains a dash keeps only the trimmed text between the first and
		// second dash, so "ABC - X" yields "X".
		if(currency.contains("-"))
			currency=currency.split("-")[1].trim();
		return currency;
	
	}
	
	/**
	 * Same lookup as getDefaultCurrency, but it returns the stored value whole, without cutting at
	 * the dash.
	 */
	public String getCompleteDefaultCurrency(String tokenId) {
		if(tokenId!=null && tokenId.contains("_"))
			tokenId = tokenId.split("_")[0];
		if(tokenId!=null && tokenId.equals(""))
			tokenId = RefrenceWrapper.getRefrenceWrapper(ctx).getMainTokenId(ctx);
		String currency=AppSharedPreferences.getInstance(ctx).getStringValue(AppSharedPreferences.CURRENT_CURRENCY+"@@@@"+tokenId,(String)ParameterConstants.items[107]);
		return currency;
	}

}
