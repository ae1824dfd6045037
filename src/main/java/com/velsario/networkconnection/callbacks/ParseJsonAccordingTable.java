/*
 * Maps single JSON records from the server into the app's bean types, with one method per kind:
 * transactions, categories, payment modes, transfers, budgets, reminders, and main or sub user
 * accounts. The six record methods take "transaction_id", keep only the text before its first
 * underscore as the id, and derive two timestamps from that number: server update at +110 and
 * local update at +100. A missing key throws JSONException to the caller, and a non-numeric id
 * prefix throws NumberFormatException. The two account methods also write token ids and currency
 * into AppSharedPreferences, so parseMainAccountData must run before parseSubAccountData for the
 * keys to match.
 */
package com.velsario.networkconnection.callbacks;

import android.content.Context;

import com.obbenix.ds.AddTransactionBean;
import com.obbenix.ds.BudgetBean;
import com.obbenix.ds.CategoryBean;
import com.obbenix.ds.PaymentModeBean;
import com.obbenix.ds.ReminderBean;
import com.obbenix.ds.TransferBean;
import com.obbenix.ds.UserRegisterBean;
import com.obbenix.sharedpreferences.AppSharedPreferences;

import java.sql.Timestamp;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseJsonAccordingTable 
{
	
	/**
	 * Reads one transaction record; every key read below is required.
	 */
	public AddTransactionBean parseAddTransactionBean_Json(JSONObject jObject,Context context) throws JSONException
	{
		AddTransactionBean bean = new AddTransactionBean();
		
		// Price is read as text and parsed with Double.parseDouble, so a non-numeric string throws
		// NumberFormatException rather than JSONException.
		double price = Double.parseDouble(jObject.getString("price"));
		String category = jObject.getString("category");
		String sub_category = jObject.getString("sub_category");
		String location = jObject.getString("location");
		String payment_mode = jObject.getString("payment_mode");
		String description = jObject.getString("description");
		String tokenId = jObject.getString("account_id");
		// Example: "1400000000000_7" splits to "1400000000000", giving id 1400000000000, server
		// update 1400000000110 and local update 1400000000100 in milliseconds; with no underscore,
		// the whole string is used.
		String [] completeTransaction = jObject.getString("transaction_id").split("_");
		String transactionId = completeTransaction[0];
		long timeStamp = Long.parseLong(completeTransaction[0])+110;
		long updationStamp = Long.parseLong(completeTransaction[0])+100;
		Timestamp serverStamp = new Timestamp(timeStamp);
		Timestamp updationDate = new Timestamp(updationStamp);
		// warranty and transaction_date are epoch milliseconds stored as JSON longs.
		Timestamp warranty = new Timestamp(jObject.getLong("warranty"));
		Timestamp transaction_date = new Timestamp(jObject.getLong("transaction_date"));
		String with = jObject.getString("person");
		int transactionType = jObject.getInt("transaction_type");
		int transactionInsertFrom = jObject.getInt("transaction_insert_from");
		// The reference id is likewise cut at its first underscore.
		String transaction_reference_id = jObject.getString("transaction_reference_id").split("_")[0];
		
		bean.setAmount(price);
		bean.setCategory(category);
		bean.setSubCategory(sub_category);
		bean.setLocation(location);
		bean.setPaymentmode(payment_mode);
		bean.setPicDescription(description);
		bean.setTokenID(tokenId);
		bean.setTransactionId(transactionId);
		bean.setServer_updation_date(serverStamp);
		bean.setUpdation_date(updationDate);
		bean.setWarranty(warranty);
		bean.setDate(transaction_date);
		bean.setWithperson(with);
		bean.setTransactionType(transactionType);
		bean.setTransaction_inserted_from(transactionInsertFrom);
		bean.setTransactionReferenceId(transaction_reference_id);
		
		return bean;
	}
	
	
	/**
	 * Each record yields one category whose vector holds exactly one sub-category, the one named
	 * in this record.
	 */
	public CategoryBean parseCategoryJson(JSONObject jObject,Context context) throws JSONException
	{
		CategoryBean bean = new CategoryBean();
		
		String category = jObject.getString("category");
		Vector<String> subCategory = new Vector<String>();
				subCategory.add(jObject.getString("sub_category"));
		// transaction_type is stored as the category class.
		int categoryClass = jObject.getInt("transaction_type");
				
	   String [] completeTransaction = jObject.getString("transaction_id").split("_");
		
		String transactionId = completeTransaction[0];
		long serverTimeStamp = Long.parseLong(completeTransaction[0])+110;
		long localTimeStamp = Long.parseLong(completeTransaction[0])+100;
		
		Timestamp serverStamp = new Timestamp(serverTimeStamp);
		Timestamp updationStamp = new Timestamp(localTimeStamp);
		
		// hide_status is read as text and parsed, so a non-numeric value throws
		// NumberFormatException.
		int hideStatus = Integer.parseInt(jObject.getString("hide_status"));
		
		bean.setCategory(category);
						bean.setSubCtageories(subCategory);
						bean.setCategoryClass(categoryClass);
						bean.setTransactionId(transactionId);
						bean.setServer_updation_date(serverStamp);
						bean.setUpdation_date(updationStamp);
						bean.setHideStatus(hideStatus);
		
		return bean;
	}
	
	/**
	 * Takes only the mode name, the id-derived id and stamps, and the hide status from the record.
	 */
	public PaymentModeBean parsePaymentMode(JSONObject jObject,Context context) throws JSONException
	{
		PaymentModeBean bean = new PaymentModeBean();
		
		String paymentMode = jObject.getString("payment_mode");
		String [] completeTransaction = jObject.getString("transaction_id").split("_");
		String transactionId = completeTransaction[0];
		long serverTimeStamp = Long.parseLong(completeTransaction[0])+110;
		long localTimeStamp = Long.parseLong(completeTransaction[0])+100;
		
		Timestamp serverStamp = new Timestamp(serverTimeStamp);
		Timestamp updationStamp = new Timestamp(localTimeStamp);
		
		// Same text-then-parse handling of hide_status as in parseCategoryJson.
		int hideStatus = Integer.parseInt(jObject.getString("hide_status"));
		
		bean.setpaymentMode(paymentMode);
		bean.setTransactionId(transactionId);
		bean.setServer_updation_date(serverStamp);
		bean.setUpdation_date(updationStamp);
		bean.setHideSatus(hideStatus);
		return bean;
	}
	
	/**
	 * A transfer links two accounts and two underlying records, and carries both account tokens
	 * and both record ids.
	 */
	public TransferBean parseTransfer(JSONObject jObject,Context context) throws JSONException
	{
		TransferBean bean = new TransferBean();
		
		double amount = jObject.getDouble("price");
		String category = jObject.getString("category");
		String sub_category = jObject.getString("sub_category");
		String description = jObject.getString("description");
		String payment_mode = jObject.getString("payment_mode");
		String fromAccountId = jObject.getString("usertoken_id_from");
		String toaccountId = jObject.getString("usertoken_id_to");
		String [] completeTransaction = jObject.getString("transaction_id").split("_");
		String transactionId = completeTransaction[0];
		long serverTimeStamp = Long.parseLong(completeTransaction[0])+110;
		long localTimeStamp = Long.parseLong(completeTransaction[0])+100;
		Timestamp serverStamp = new Timestamp(serverTimeStamp);
		Timestamp updationStamp = new Timestamp(localTimeStamp);
		
		// income_id and expense_id are cut at the first underscore just like transaction_id.
		String incomeTransId = jObject.getString("income_id").split("_")[0];
		String expenseTransId = jObject.getString("expense_id").split("_")[0];
		Timestamp date = new Timestamp(jObject.getLong("transaction_date"));
		
		bean.setAmount(amount);
		bean.setCategory(category);
		bean.setSubcategory(sub_category);
		bean.setDescription(description);
		bean.setPaymentMode(payment_mode);
		bean.setAccountFromId(fromAccountId);
		bean.setAccountToId(toaccountId);
		bean.setTransactionId(transactionId);
		bean.setServer_updation_date(serverStamp);
		bean.setUpdation_date(updationStamp);
		bean.setIncomeTransactionId(incomeTransId);
		bean.setExpenseTransactionId(expenseTransId);
		bean.setDate(date);
		return bean;
	}
	
	/**
	 * Budget amounts come from getDouble, unlike the transaction parser's text parsing.
	 */
	public BudgetBean parseBudget(JSONObject jObject,Context context) throws JSONException 
	{
		BudgetBean bean = new BudgetBean();
		
		double amount = jObject.getDouble("price");
		String category = jObject.getString("category");
		String sub_category = jObject.getString("sub_category");
		String accountId = jObject.getString("account_id");
		String description = jObject.getString("description");
		String payment_mode = jObject.getString("payment_mode");
		String [] completeTransaction = jObject.getString("transaction_id").split("_");
		String transactionId = completeTransaction[0];
		long serverTimeStamp = Long.parseLong(completeTransaction[0])+110;
		long localTimeStamp = Long.parseLong(completeTransaction[0])+100;
		Timestamp serverStamp = new Timestamp(serverTimeStamp);
		Timestamp updationStamp = new Timestamp(localTimeStamp);
		// The budget window is read from budget_date_from and budget_date_to as epoch
		// milliseconds.
		Timestamp dateFrom = new Timestamp(jObject.getLong("budget_date_from"));
		Timestamp dateTo = new Timestamp(jObject.getLong("budget_date_to"));
		
		bean.setAmount(amount);
		bean.setCategory(category);
		bean.setSubcategory(sub_category);
		bean.setAccount(accountId);
		bean.setDescription(description);
		bean.setTransactionId(transactionId);
		bean.setServer_updation_date(serverStamp);
		bean.setUpdation_date(updationStamp);
		bean.setDateFrom(dateFrom);
		bean.setDateTo(dateTo);
		bean.setPaymentMode(payment_mode);
		
		return bean;
	}
	
	/**
	 * Reads one reminder record, turning its int codes into a text transaction type and three
	 * booleans.
	 */
	public ReminderBean parseReminder(JSONObject jObject, Context context)
			throws JSONException {
		ReminderBean bean = new ReminderBean();

		double amount = jObject.getDouble("price");
		String category = jObject.getString("category");
		String subcategory = jObject.getString("sub_category");
		
		String payment_mode = jObject.getString("payment_mode");
		
		String description = jObject.getString("description");
		String heading = jObject.getString("reminder_heading");
		String accountId = jObject.getString("account_id");
		String[] completeTransaction = jObject.getString("transaction_id").split("_");
		
		String transactionId = completeTransaction[0];
		long serverTimeStamp = Long.parseLong(completeTransaction[0]) + 110;
		long localTimeStamp = Long.parseLong(completeTransaction[0]) + 100;
		Timestamp serverStamp = new Timestamp(serverTimeStamp);
		Timestamp updationStamp = new Timestamp(localTimeStamp);
		
		Timestamp transaction_date = new Timestamp(jObject.getLong("transaction_date"));
		String recurringType = jObject.getString("reminder_recurring_type");
		int timePeriod = jObject.getInt("reminder_time_period");
		int whenToAlert = jObject.getInt("reminder_when_to_alert");
		// transaction_type 0 becomes "Expense", 1 becomes "Income" and any other value becomes
		// "None"; the key is read up to twice, and both reads see the same value.
		String transactionType = "";
		if (jObject.getInt("transaction_type") == 0)
			transactionType = "Expense";
		else if (jObject.getInt("transaction_type") == 1)
			transactionType = "Income";
		else
			transactionType = "None";

		// Each reminder flag is an int where 0 means false and any other value, such as 2, means
		// true.
		boolean isAlarmSet = false;
		if (jObject.getInt("reminder_alarm") == 0)
			isAlarmSet = false;
		else
			isAlarmSet = true;
			
		boolean isAlertOn = false;
		
		if (jObject.getInt("reminder_alert") == 0)
			isAlertOn = false;
		else
			isAlertOn = true;
			
		boolean hasSubReminder = false;
		
		if (jObject.getInt("reminder_sub_alarm") == 0)
			hasSubReminder = false;
		else
			hasSubReminder = true;
			
		// The price is stored as text: a price of 12 read by getDouble becomes "12.0".
		bean.setReminderPrice(""+amount);
		bean.setReminderCategory(category);
		bean.setRemindersubCategory(subcategory);
		bean.setReminderPaymentMode(payment_mode);
		bean.setReminderDescription(description);
		bean.setReminderHeading(heading);
		bean.setTokenId(accountId);
		bean.setTransactionId(transactionId);
		bean.setServer_updation_date(serverStamp);
		bean.setUpdation_date(updationStamp);
		bean.setReminderDate(transaction_date);
		bean.setReminderRecurringType(recurringType);
		bean.setReminderTimePeriod(timePeriod);
		bean.setReminderWhenToAlert(whenToAlert);
		bean.setReminderTransactionType(transactionType);
			bean.setReminderAlarmInvoked(isAlarmSet);
			bean.setReminderAlertOn(isAlertOn);
			bean.setReminderHasSubAlarm(hasSubReminder);
			
		return bean;
	}
	
	/**
	 * Besides building the bean, writes MAIN_TOKEN_ID from "TokenId" and CURRENT_TOKEN_ID from
	 * "AccountId". It also stores the currency under CURRENT_CURRENCY + "@@@@" + TokenId, while
	 * the bean's token id is the AccountId.
	 */
	public UserRegisterBean parseMainAccountData(JSONObject objNew,Context context) throws JSONException
	{
		UserRegisterBean bean = new UserRegisterBean();
		
		String email = objNew.getString("email");
				String tokenId = objNew.getString("AccountId");
				AppSharedPreferences.getInstance(context).commitStringValue(AppSharedPreferences.MAIN_TOKEN_ID, objNew.getString("TokenId"));
				AppSharedPreferences.getInstance(context).commitStringValue(AppSharedPreferences.CURRENT_TOKEN_ID, tokenId);
				String name = objNew.getString("name");
				String dob = objNew.getString("dob");
				String password = objNew.getString("password");
				AppSharedPreferences.getInstance(context).commitStringValue(AppSharedPreferences.CURRENT_CURRENCY + "@@@@" + objNew.getString("TokenId"), objNew.getString("currency"));
				bean.setDob(dob);
				bean.setUserName(name);
				bean.setTokenId(tokenId);
				bean.setEmailAddress(email);
				bean.setPassword(password);
		return bean;
	}
	
	
	public UserRegisterBean parseSubAccountData(JSONObject objNew,Context context) throws JSONException
	{
		UserRegisterBean bean = new UserRegisterBean();
		String tokenId = objNew.getString("account_id");
				String name = objNew.getString("name");
				int hideStatus = objNew.getInt("hide_status");
				AppSharedPreferences preferences = AppSharedPreferences.getInstance(context);
						String mainTokenId = preferences.getStringValue(AppSharedPreferences.MAIN_TOKEN_ID, "0");
						AppSharedPreferences.getInstance(context).commitStringValue(AppSharedPreferences.CURRENT_CURRENCY + "@@@@" + mainTokenId, objNew.getString("currency"));
				bean.setUserName(name);
				bean.setTokenId(tokenId);
				bean.setHidestatus(hideStatus);
		return bean;
	}

}
