/*
 * Routes the app's screens to its data tables: most methods get the shared AppDb instance, look a
 * table object up by its string name, cast it to the matching table class and forward the call, so
 * the name and the cast must agree. Changes that affect related data fan out over the
 * transactions, reminder, transfer and budget tables in that order. Mutating methods usually
 * finish by refreshing the category or payment-mode handler list and calling
 * showPopupAccordingToInstance, which closes the calling screen's dialog, may step back a
 * fragment, and shows a toast. A sendOnServer flag chooses between a single local insert that will
 * sync later and a bulk insert of rows received from the server. The getters for rows to be added,
 * edited or deleted feed that sync.
 */
package com.obbenix.db;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.obbenix.AccountSetting;
import com.obbenix.AddTransaction;
import com.obbenix.BudgetScreen;
import com.obbenix.HistoryScreen;
import com.obbenix.HomeScreen;
import com.obbenix.RefrenceWrapper;
import com.obbenix.ReminderScreen;
import com.obbenix.SettingScreen;
import com.obbenix.TransferScreen;
import com.obbenix.UserProfileActivity;
import com.obbenix.WarrantyScreen;
import com.obbenix.constants.ParameterConstants;
import com.obbenix.ds.AddTransactionBean;
import com.obbenix.ds.BudgetBean;
import com.obbenix.ds.CategoryBean;
import com.obbenix.ds.CategoryHandler;
import com.obbenix.ds.DeleteTransactionBean;
import com.obbenix.ds.PaymentModeBean;
import com.obbenix.ds.PaymentModeHandler;
import com.obbenix.ds.ReminderBean;
import com.obbenix.ds.SendTransactionToServer;
import com.obbenix.ds.TransferBean;
import com.obbenix.ds.UserRegisterBean;
import com.obbenix.ds.UserRegisterHandler;
import com.obbenix.helper.ExceptionToastHandler;
import com.obbenix.reminders.ReminderManager;
import com.obbenix.sharedpreferences.AppSharedPreferences;

import in.velsario.ExpenseManager.R;

import java.util.Calendar;
import java.util.Vector;

public class AccessDatabaseTables {

	/*
	 * This is the scenario when some category is deleted. So we delete all
	 * transaction related to that category
	 */
	public void deletingTransactions_On_DeletingCategories(
			String oldMainCategory, String oldsubcategory, Activity baseActivity,boolean sendOnServer) {
		// The cascade visits four tables in a fixed order and makes the same choice in each. An
		// empty oldsubcategory asks every table for its main-category delete. Otherwise the table
		// is asked to delete only rows matching the main and subcategory pair.
		AppDb db = AppDb.getInstance(baseActivity);

		/* In Transaction Table */
		TransactionTable transTable = (TransactionTable) db
				.getTableObject("Transactions");
		// The empty-string test is repeated for every table below. Passing null for oldsubcategory
		// throws here, before any table has been changed.
		if (oldsubcategory.equals(""))
			transTable.deleteMainCategoryTransaction(oldMainCategory,
					baseActivity);
		else
			transTable.deleteSubCategoryTransaction(oldMainCategory,
					oldsubcategory, baseActivity);

		/* In Reminder table */
		ReminderTable reminTable = (ReminderTable) db
				.getTableObject("Reminder");
		if (oldsubcategory.equals(""))
			reminTable.deleteMainCategoryTransaction(oldMainCategory,
					baseActivity);
		else
			reminTable.deleteSubCategoryTransaction(oldMainCategory,
					oldsubcategory, baseActivity);

		/* In Transfer table */
		TransferTable transferTable = (TransferTable) db
				.getTableObject("Transfer");
		if (oldsubcategory.equals(""))
			transferTable.deleteMainCategoryTransaction(oldMainCategory,
					baseActivity);
		else
			transferTable.deleteSubCategoryTransaction(oldMainCategory,
					oldsubcategory, baseActivity);

		/* In Budget table */
		BudgetTable budgetTable = (BudgetTable) db
				.getTableObject("Budget");
		if (oldsubcategory.equals(""))
			budgetTable.deleteMainCategoryTransaction(oldMainCategory,
					baseActivity);
		else
			budgetTable.deleteSubCategoryTransaction(oldMainCategory,
					oldsubcategory, baseActivity);

	}

	/*
	 * This is the scenario when some paymentmode is deleted. So we
	 * delete all transaction related to that paymentmode
	 */
	public void deletingTransactions_On_DeletingPaymentMode(
			String paymentMode,
			Activity baseActivity) {
		// Payment modes have no sub-level, so the transactions, reminder, transfer and budget
		// tables are each matched by the payment mode name alone. Callers must pass the name, not
		// the row id.
		AppDb db = AppDb.getInstance(baseActivity);

		/* In Transaction Table */
		TransactionTable transTable = (TransactionTable) db
				.getTableObject("Transactions");

		transTable.deletePaymentModeTransaction(paymentMode,
				baseActivity);

		/* In Reminder table */
		ReminderTable reminTable = (ReminderTable) db
				.getTableObject("Reminder");
		
		reminTable.deletePaymentModeTransactions(paymentMode, baseActivity);

		/* In Transfer table */
		TransferTable transferTable = (TransferTable) db
				.getTableObject("Transfer");
		transferTable.deletePaymentModeTransactions(paymentMode, baseActivity);
		
		/* In Budget table */
		BudgetTable budgetTable = (BudgetTable) db
				.getTableObject("Budget");
		budgetTable.deletePaymentModeTransactions(paymentMode, baseActivity);

	}
	
	/**
	 * Runs duplicate cleanup over seven tables, starting with user accounts. The queue tables for
	 * deleted transactions and deleted accounts are not part of this pass.
	 */
	public void deletingDuplicateEntries(Context baseActivity) {
		AppDb db = AppDb.getInstance(baseActivity);

		/* In UserRegisterTable */
		UserProfileRegisterTable userTable = (UserProfileRegisterTable) db.getTableObject("UserInfo");
		userTable.deleteDuplicateData(baseActivity);
		
		/* In Transaction Table */
		TransactionTable transTable = (TransactionTable) db
				.getTableObject("Transactions");
		
		transTable.deleteDuplicateData(baseActivity);

		/* In Reminder table */
		ReminderTable reminTable = (ReminderTable) db
				.getTableObject("Reminder");
		reminTable.deleteDuplicateData(baseActivity);
		
		/* In Transfer table */
		TransferTable transferTable = (TransferTable) db
				.getTableObject("Transfer");
		transferTable.deleteDuplicateData(baseActivity);
		/* In Budget table */
		BudgetTable budgetTable = (BudgetTable) db
				.getTableObject("Budget");
		budgetTable.deleteDuplicateData(baseActivity);

		/* In Category table */
		CategoryTable categTable = (CategoryTable) db
				.getTableObject("Category");
		// Categories are de-duplicated on the main and subcategory pair together, which is why a
		// differently named table method is called here.
		categTable.deleteDuplicateMain_SubCategoryData(baseActivity);
	
		/* In Paymentmode table */
		PaymentModeTable paymentTable = (PaymentModeTable) db
				.getTableObject("Paymentmode");
		paymentTable.deleteDuplicateData(baseActivity);
		
	}

	/*
	 * Get all transaction data to be added on server
	 */
	public Vector<AddTransactionBean> getAllTransactionToBeAddedOnServer(
			Context baseActivity, int type) {
		// The freshly created vector is only a placeholder and is replaced by the list the
		// transaction table returns. Callers therefore get that object, including whatever it
		// holds when nothing is pending.
		AppDb db = AppDb.getInstance(baseActivity);
		Vector<AddTransactionBean> budgetList = new Vector<AddTransactionBean>();
		TransactionTable income = (TransactionTable) db
				.getTableObject("Transactions");
		budgetList = income.getTransactionToBeAddedOnServer(baseActivity);
		return budgetList;
	}
	
	/*
	 * Get all reminders data to be added on server
	 */
	public Vector<ReminderBean> getAllRemindersToBeAddedOnServer(
			Context baseActivity) {
		// Same placeholder-then-replace pattern as the transaction getter. The reminder table
		// decides which rows still count as not added on the server.
		AppDb db = AppDb.getInstance(baseActivity);
		Vector<ReminderBean> budgetList = new Vector<ReminderBean>();
		ReminderTable income = (ReminderTable) db
				.getTableObject("Reminder");
		budgetList = income.getTransactionToBeAddedOnServer(baseActivity);
		return budgetList;
	}




	/*
	 * Get The difference in first and last transaction year
	 */
	public void getYearDifferenceInTransactions(Context ctx, String tokenId) {
		RefrenceWrapper refrenceWrapper = RefrenceWrapper
				.getRefrenceWrapper(ctx);

		// Both bounds start at zero and are written to START_END_TIME as "0@@0" before the table
		// is queried. After this method that key holds the reset value, and the real range is
		// stored only under MIN_DATE and MAX_DATE below.
		long minDate = 0;
		long maxDate = 0;
		AppSharedPreferences pref = AppSharedPreferences.getInstance(ctx);
		pref.commitStringValue(AppSharedPreferences.START_END_TIME,
				minDate + "@@" + maxDate);

		AppDb db = AppDb.getInstance(ctx);

		TransactionTable table = (TransactionTable) db
				.getTableObject("Transactions");
		// Both bounds are limited to rows of tokenId. The millisecond values are then turned into
		// year-month-day strings by RefrenceWrapper.
		minDate = table.getMinDateFromTransactionTable(ctx, tokenId);
		maxDate = table.getMaxDateFromTransactionTable(ctx, tokenId);

		String dateMin = refrenceWrapper.getYYYY_MM_DD_DateFromMillis(ctx,
				minDate);
		String dateMax = refrenceWrapper.getYYYY_MM_DD_DateFromMillis(ctx,
				maxDate);
		// Trimming lets a whitespace-only formatting result count as empty in the checks that
		// follow.
		dateMin = dateMin.trim();
		dateMax = dateMax.trim();

		Calendar cal = refrenceWrapper.getCalenderInstance();

		// When no maximum date could be formatted, today's date from the wrapper's calendar is
		// stored instead. Calendar.MONTH is zero-based, hence the +1. No zero padding is added, so
		// the fifth day of the ninth month is written as year-9-5, not year-09-05.
		if (dateMax.equals("")) {
			pref.commitStringValue(AppSharedPreferences.MAX_DATE,
					cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1)
							+ "-" + cal.get(Calendar.DAY_OF_MONTH));
		} else
			pref.commitStringValue(AppSharedPreferences.MAX_DATE, dateMax);

		// The minimum falls back the same way. An account with no transactions therefore ends with
		// MIN_DATE equal to MAX_DATE.
		if (dateMin.equals("")) {

			pref.commitStringValue(AppSharedPreferences.MIN_DATE,
					cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1)
							+ "-" + cal.get(Calendar.DAY_OF_MONTH));
		} else
			pref.commitStringValue(AppSharedPreferences.MIN_DATE, dateMin);
	}

	

	
	/**
	 * The id is looked up in the payment mode table, not the transactions table. The new bean
	 * created first is discarded in favour of the table's result.
	 */
	public PaymentModeBean getPaymentModeForTransactionId(String transactionId,Context baseActivity)
	{
		AppDb db = AppDb.getInstance(baseActivity);
		PaymentModeBean bean=new PaymentModeBean();
		PaymentModeTable income = (PaymentModeTable) db
				.getTableObject("Paymentmode");
		bean=income.getPaymentModeForId(transactionId,baseActivity);
		return bean;
	}

	

	

	/*
	 * Get all transfer data to be added on server
	 */
	public Vector<TransferBean> getAllTransferToBeAddedOnServer(
			Context baseActivity) {
		// Pending transfer additions are selected by the transfer table, and the placeholder
		// vector is replaced by its result.
		AppDb db = AppDb.getInstance(baseActivity);
		Vector<TransferBean> budgetList = new Vector<TransferBean>();
		TransferTable income = (TransferTable) db
				.getTableObject("Transfer");
		budgetList = income.getTransferTobeAddedOnServer(baseActivity);
		return budgetList;
	}

	/*
	 * Get all transfer data to be edited on server
	 */
	public Vector<TransferBean> getAllTransferToBeEditedOnServer(
			Context baseActivity) {
		// Edit counterpart of the transfer getter above. The transfer table picks rows changed
		// locally but not yet updated on the server.
		AppDb db = AppDb.getInstance(baseActivity);
		Vector<TransferBean> budgetList = new Vector<TransferBean>();
		TransferTable income = (TransferTable) db
				.getTableObject("Transfer");
		budgetList = income.getTransferTobeEditedOnServer(baseActivity);
		return budgetList;
	}

	/*
	 * Get all budget data to be added on server
	 */
	public Vector<BudgetBean> getAllBudgetToBeAddedOnServer(
			Context baseActivity) {
		// Budget rows awaiting their first upload are chosen by BudgetTable.
		AppDb db = AppDb.getInstance(baseActivity);
		Vector<BudgetBean> budgetList = new Vector<BudgetBean>();
		BudgetTable income = (BudgetTable) db
				.getTableObject("Budget");
		budgetList = income.getBudgetsTobeAddedOnServer(baseActivity);
		return budgetList;
	}

	/*
	 * Get all category data to be added on server
	 */
	public Vector<CategoryBean> getAllCategoryToBeAddedOnServer(
			Context baseActivity) {
		// Category rows awaiting upload come from CategoryTable. Its edited-row counterpart
		// follows.
		AppDb db = AppDb.getInstance(baseActivity);
		Vector<CategoryBean> budgetList = new Vector<CategoryBean>();
		CategoryTable income = (CategoryTable) db
				.getTableObject("Category");
		budgetList = income.getCategoriesToBeAddedOnServer(baseActivity);
		return budgetList;
	}

	/*
	 * Get all category data to be edited on server
	 */
	public Vector<CategoryBean> getAllCategoryToBeEditedOnServer(
			Context baseActivity) {
		// Returns edited categories as CategoryBean objects for the sync path, selected by the
		// category table.
		AppDb db = AppDb.getInstance(baseActivity);
		Vector<CategoryBean> budgetList = new Vector<CategoryBean>();
		CategoryTable income = (CategoryTable) db
				.getTableObject("Category");
		budgetList = income.getCategoriesToBeEditedOnServer(baseActivity);
		return budgetList;
	}

	/*
	 * Get any 5 category containing data
	 */
	public Vector<String> getAny5CategoriesContainingData(String tokenId,
			Context baseActivity) {
		// TransactionTable decides which categories qualify for tokenId and how many are returned.
		// This method only forwards the result as strings.
		AppDb db = AppDb.getInstance(baseActivity);
		Vector<String> budgetList = new Vector<String>();
		TransactionTable income = (TransactionTable) db
				.getTableObject("Transactions");
		budgetList = income.getAny5CategoriesContainingData(tokenId,
				baseActivity);
		return budgetList;
	}

	/*
	 * Get all payment mode data to be added on server
	 */
	public Vector<PaymentModeBean> getAllPaymentModeToBeAddedOnServer(
			Context baseActivity) {
		// Payment modes not yet on the server, as chosen by PaymentModeTable.
		AppDb db = AppDb.getInstance(baseActivity);
		Vector<PaymentModeBean> budgetList = new Vector<PaymentModeBean>();
		PaymentModeTable income = (PaymentModeTable) db
				.getTableObject("Paymentmode");
		budgetList = income.getPaymentModeToBeAddedOnServer(baseActivity);
		return budgetList;
	}

	/*
	 * Get all payment mode data to be edited on server
	 */
	public Vector<PaymentModeBean> getAllPaymentModeToBeEditedOnServer(
			Context baseActivity) {
		// Edited payment modes awaiting upload, chosen by PaymentModeTable.
		AppDb db = AppDb.getInstance(baseActivity);
		Vector<PaymentModeBean> budgetList = new Vector<PaymentModeBean>();
		PaymentModeTable income = (PaymentModeTable) db
				.getTableObject("Paymentmode");
		budgetList = income.getPaymentmodesToBeEditedOnServer(baseActivity);
		return budgetList;
	}

	/*
	 * Get all budget data to be edited on server
	 */
	public Vector<BudgetBean> getAllBudgetToBeEditedOnServer(
			Context baseActivity) {
		// Edited budgets awaiting upload, chosen by BudgetTable.
		AppDb db = AppDb.getInstance(baseActivity);
		Vector<BudgetBean> budgetList = new Vector<BudgetBean>();
		BudgetTable income = (BudgetTable) db
				.getTableObject("Budget");
		budgetList = income.getBudgetsTobeEditedOnServer(baseActivity);
		return budgetList;
	}

	/*
	 * Get all reminders data to be edited on server
	 */
	public Vector<ReminderBean> getAllRemindersToBeEditedOnServer(
			Context baseActivity) {
		// Reminders edited locally, taken from the reminder table's edited-transaction query.
		AppDb db = AppDb.getInstance(baseActivity);
		Vector<ReminderBean> budgetList = new Vector<ReminderBean>();
		ReminderTable income = (ReminderTable) db
				.getTableObject("Reminder");
		budgetList = income.getTransactionToBeEditedOnServer(baseActivity);
		return budgetList;
	}

	

	/*
	 * Get all sub Accounts data to be add on server
	 */
	public Vector<UserRegisterBean> getAllSubAccountsToBeAddedOnServer(
			Context baseActivity) {
		// Sub accounts not yet added on the server are chosen by the user table.
		AppDb db = AppDb.getInstance(baseActivity);
		Vector<UserRegisterBean> budgetList = new Vector<UserRegisterBean>();
		UserProfileRegisterTable income = (UserProfileRegisterTable) db
				.getTableObject("UserInfo");
		budgetList = income.getSubAccountToBeAddedOnServer(baseActivity);
		return budgetList;
	}

	/*
	 * Get all sub Accounts data to be edited on server
	 */
	public Vector<UserRegisterBean> getAllSubAccountsToBeEditedOnServer(
			Context baseActivity) {
		// Edited sub accounts awaiting upload come from the same user table.
		AppDb db = AppDb.getInstance(baseActivity);
		Vector<UserRegisterBean> budgetList = new Vector<UserRegisterBean>();
		UserProfileRegisterTable income = (UserProfileRegisterTable) db
				.getTableObject("UserInfo");
		budgetList = income.getSubAccountToBeEditedOnServer(baseActivity);
		return budgetList;
	}

	/*
	 * Get all Main Accounts data to be edited on server
	 */
	public Vector<UserRegisterBean> getMainAccountsToBeEditedOnServer(
			Context baseActivity) {
		// The main account is read separately from sub accounts, through its own table method, for
		// the edit upload.
		AppDb db = AppDb.getInstance(baseActivity);
		Vector<UserRegisterBean> budgetList = new Vector<UserRegisterBean>();
		UserProfileRegisterTable income = (UserProfileRegisterTable) db
				.getTableObject("UserInfo");
		budgetList = income.getMainAccountToBeEditedOnServer(baseActivity);
		return budgetList;
	}

	/*
	 * Get all transaction data to be edited on server
	 */
	public Vector<AddTransactionBean> getAllTransactionToBeEditedOnServer(
			Context baseActivity, int type) {
		// Edited income and expense rows come from one query on the transactions table.
		AppDb db = AppDb.getInstance(baseActivity);
		Vector<AddTransactionBean> budgetList = new Vector<AddTransactionBean>();
		TransactionTable income = (TransactionTable) db
				.getTableObject("Transactions");
		budgetList = income.getTransactionToBeEditedOnServer(baseActivity);
		return budgetList;
	}

	/* All years Containing Transactions */
	public Vector<String> getAllYearsContainingTransactions(
			Context baseActivity, String currentTokenId,
			String representationType, String viewType, String filterTpe,
			Vector<String> selectedCategList,
			Vector<String> selectedPaymentModeList,
			Vector<String> filterForGraph, boolean applyChecks) {
		// This and the next three period methods differ only in the table method they call. Year,
		// month-year, date-month-year and week buckets are all built by TransactionTable from the
		// same filter arguments, so a new filter must be threaded through all four.
		AppDb db = AppDb.getInstance(baseActivity);
		Vector<String> years = new Vector<String>();
		TransactionTable income = (TransactionTable) db
				.getTableObject("Transactions");
		years = income.getAllYearsContainingTransactions(baseActivity,
				currentTokenId, representationType, viewType, filterTpe,
				selectedCategList, selectedPaymentModeList, filterForGraph,
				applyChecks);
		return years;
	}

	/* All months and years Containing Transactions */
	public Vector<String> getAllMonthsYearsContainingTransactions(
			Context baseActivity, String currentTokenId,
			String representationType, String viewType, String filterTpe,
			Vector<String> selectedCategList,
			Vector<String> selectedPaymentModeList,
			Vector<String> filterForGraph, boolean applyChecks) {
		AppDb db = AppDb.getInstance(baseActivity);
		Vector<String> years = new Vector<String>();
		TransactionTable income = (TransactionTable) db
				.getTableObject("Transactions");
		years = income.getAllMonthsYearsContainingTransactions(baseActivity,
				currentTokenId, representationType, viewType, filterTpe,
				selectedCategList, selectedPaymentModeList, filterForGraph,
				applyChecks);
		return years;
	}

	/* All date months and years Containing Transactions */
	public Vector<String> getAllDateMonthsYearsContainingTransactions(
			Context baseActivity, String currentTokenId,
			String representationType, String viewType, String filterTpe,
			Vector<String> selectedCategList,
			Vector<String> selectedPaymentModeList,
			Vector<String> filterForGraph, boolean applyChecks) {
		AppDb db = AppDb.getInstance(baseActivity);
		Vector<String> dateInfo = new Vector<String>();
		TransactionTable income = (TransactionTable) db
				.getTableObject("Transactions");
		dateInfo = income.getAllDateMonthsYearsContainingTransactions(
				baseActivity, currentTokenId, representationType, viewType,
				filterTpe, selectedCategList, selectedPaymentModeList,
				filterForGraph, applyChecks);
		return dateInfo;
	}

	/* All weeks Containing Transactions */
	public Vector<String> getAllWeeksContainingTransactions(
			Context baseActivity, String currentTokenId,
			String representationType, String viewType, String filterTpe,
			Vector<String> selectedCategList,
			Vector<String> selectedPaymentModeList,
			Vector<String> filterForGraph, boolean applyChecks) {
		AppDb db = AppDb.getInstance(baseActivity);
		Vector<String> years = new Vector<String>();
		TransactionTable income = (TransactionTable) db
				.getTableObject("Transactions");
		years = income.getAllWeeksContainingTransactions(baseActivity,
				currentTokenId, representationType, viewType, filterTpe,
				selectedCategList, selectedPaymentModeList, filterForGraph,
				applyChecks);
		return years;
	}

	/* insert Transaction DeletedTransactionstable */
	public long insertTransactionToDeletedTransactionsTable(
			Context baseActivity, String transactionId, String tokenId,
			int transactionType, int category_subcategory_combination) {
		// A return value of 0 means no queue row was written.
		long id = 0;
		AppDb db = AppDb.getInstance(baseActivity);
		DeletedTransactionsTable updateOnServer = (DeletedTransactionsTable) db
				.getTableObject("UpdateOnServerTransactionsTable");
		RefrenceWrapper wrapper = RefrenceWrapper
				.getRefrenceWrapper(baseActivity);
		// A deletion is queued for the server only when checkUserDefaultOrRegistered accepts
		// tokenId. Otherwise nothing is written here and 0 is returned.
		if (wrapper.checkUserDefaultOrRegistered(tokenId))
			id = updateOnServer.insertTransaction(transactionId,
					transactionType, tokenId, baseActivity,
					category_subcategory_combination);
		return id;
	}

	/**
	 * Queues an account token for deletion on the server, under the same RefrenceWrapper guard as
	 * transactions. Returns 0 when the guard rejects the token.
	 */
	public long insertAccountToDeletedAccountTable(String tokentId,
			Context baseActivity) {
		long id = 0;
		AppDb db = AppDb.getInstance(baseActivity);
		DeletedAccountTable updateOnServer = (DeletedAccountTable) db
				.getTableObject("UpdateOnServerAccountsTable");
		RefrenceWrapper wrapper = RefrenceWrapper
				.getRefrenceWrapper(baseActivity);
		if (wrapper.checkUserDefaultOrRegistered(tokentId))
			id = updateOnServer.insertTransaction(tokentId, baseActivity);
		return id;
	}

	/* get All ids to be deleted On server DeletedTransactionstable */
	public Vector<DeleteTransactionBean> getAllIdTobeDeletedFromServer(
			Context baseActivity) {
		// Reads back the queue filled by insertTransactionToDeletedTransactionsTable as
		// DeleteTransactionBean objects.
		AppDb db = AppDb.getInstance(baseActivity);
		Vector<DeleteTransactionBean> updateOnServerTransactionList = new Vector<DeleteTransactionBean>();
		DeletedTransactionsTable updateOnServer = (DeletedTransactionsTable) db
				.getTableObject("UpdateOnServerTransactionsTable");
		updateOnServerTransactionList = updateOnServer
				.getAllData(baseActivity);
		return updateOnServerTransactionList;
	}

	/**
	 * Counterpart for the account queue filled by insertAccountToDeletedAccountTable. Entries come
	 * back as plain token strings.
	 */
	public Vector<String> getAllAccountsTobeDeletedFromServer(
			Context baseActivity) {
		AppDb db = AppDb.getInstance(baseActivity);
		Vector<String> updateOnServerTransactionList = new Vector<String>();
		DeletedAccountTable updateOnServer = (DeletedAccountTable) db
				.getTableObject("UpdateOnServerAccountsTable");
		updateOnServerTransactionList = updateOnServer
				.getAllData(baseActivity);
		return updateOnServerTransactionList;
	}

	/*
	 * Deleting Category and all related transaction to this category from all
	 * tables
	 */
	/* takeSubCategory possible values :::::: 0/1 */
	public void deletingCategory(String transactionId, Activity baseActivity,
			boolean sendOnServer, int takesubcategoryCombination) {
		AppDb db = AppDb.getInstance(baseActivity);
		Vector<String> mainandsub_categ = new Vector<String>();
		CategoryTable categTable = (CategoryTable) db
				.getTableObject("Category");
		// The id is resolved to names first. The category row is deleted by main name and id, and
		// the cascade below matches the other tables by names. Element 0 is the main category;
		// element 1, when present, is the subcategory.
		mainandsub_categ = categTable.getCategory_SubcategoryForTransactionid(
				transactionId, baseActivity);
		// Only a successful category delete leads to the cascade, the handler refresh and the
		// server call. A failed delete only shows the error text through the popup helper.
		boolean deletion = categTable.deleteCategory(mainandsub_categ.get(0),
				transactionId, baseActivity);
		if (deletion) {
			// With takesubcategoryCombination 1 and a subcategory present, only that main and sub
			// pair is cascaded. Every other case cascades with an empty subcategory, which takes
			// the main-category path. Example: names Food and Lunch with flag 1 cascade
			// Food/Lunch; the same names with flag 0 cascade all of Food.
			if (takesubcategoryCombination == 1) {
				if (mainandsub_categ != null && mainandsub_categ.size() > 1) {
					// deletionDone is true, so the calling screen's dialog closes and the toast
					// shows, but no fragment back-step happens.
					showPopupAccordingToInstance(
							baseActivity,
							true,
							baseActivity
									.getResources()
									.getString(
											R.string.categorydeletedSuccessfully)
									+ " "
									+ baseActivity
											.getResources()
											.getString(
													R.string.along_with_the_related_data),
							true);
					this.deletingTransactions_On_DeletingCategories(
							mainandsub_categ.get(0), mainandsub_categ.get(1),
							baseActivity, sendOnServer);
				} else {
					showPopupAccordingToInstance(
							baseActivity,
							true,
							baseActivity
									.getResources()
									.getString(
											R.string.categorydeletedSuccessfully)
									+ " "
									+ baseActivity
											.getResources()
											.getString(
													R.string.along_with_the_related_data),
							true);
					this.deletingTransactions_On_DeletingCategories(
							mainandsub_categ.get(0), "", baseActivity,
							sendOnServer);
				}

			} else {
				showPopupAccordingToInstance(
						baseActivity,
						true,
						baseActivity
								.getResources()
								.getString(
										R.string.categorydeletedSuccessfully)
								+ " "
								+ baseActivity
										.getResources()
										.getString(
												R.string.along_with_the_related_data),
						true);
				this.deletingTransactions_On_DeletingCategories(
						mainandsub_categ.get(0), "", baseActivity, sendOnServer);

			}

			// The list held by CategoryHandler is rebuilt after the table change, so it no longer
			// includes the deleted entry.
			CategoryHandler handler = CategoryHandler
					.getCategoryHandler(baseActivity);
			handler.updateCategoryList(baseActivity);

			// The server call gets the original id and the combination flag, not the names, and
			// runs after the local cascade has finished.
			if (sendOnServer) {
				SendTransactionToServer server = new SendTransactionToServer();
				server.deleteCategoryonServer(transactionId, baseActivity,
						takesubcategoryCombination);
			}

		} else
			showPopupAccordingToInstance(baseActivity, false, baseActivity
					.getResources().getString(R.string.error), true);

	}

	/*
	 * Deleting PaymentMode and all related transaction to this PaymentMode from
	 * all tables
	 */
	public void deletingPaymentMode(String transactionId,
			Activity baseActivity, boolean sendOnServer) {
		AppDb db = AppDb.getInstance(baseActivity);
		PaymentModeBean paymentMode = new PaymentModeBean();
		PaymentModeTable categTable = (PaymentModeTable) db
				.getTableObject("Paymentmode");
		// The bean is fetched before deletion for three reasons: its name is needed for the popup
		// text and the cascade, and the whole bean is what the server call receives.
		PaymentModeBean categoryBean = categTable.getPaymentModeForId(
				transactionId, baseActivity);
		// A row count above zero counts as success. Zero rows takes the error branch.
		boolean deletion = (categTable.deletePaymentMode(
				categoryBean.getpaymentMode(), categoryBean.getTransactionId(),
				baseActivity) > 0);
		if (deletion) {

			// The payment mode name is prefixed to the message. deletionDone true keeps the screen
			// on its current fragment.
			showPopupAccordingToInstance(
					baseActivity,
					true,
					categoryBean.getpaymentMode()
							+ " "
							+ baseActivity
									.getResources()
									.getString(
											R.string.paymentmodedeletedSuccessfully)
							+ " "
							+ baseActivity
									.getResources()
									.getString(
											R.string.along_with_the_related_data),
					true);
			// The other tables are matched by name, so the cascade must use the name taken from
			// the bean rather than the id passed in.
			this.deletingTransactions_On_DeletingPaymentMode(
					categoryBean.getpaymentMode(), baseActivity);
			PaymentModeHandler handler = PaymentModeHandler
					.getPaymentModeHandler(baseActivity);
			handler.updatePaymentModeList(baseActivity);

			if (sendOnServer) {
				SendTransactionToServer server = new SendTransactionToServer();
				server.deletePaymentModeonServer(categoryBean, baseActivity);
			}

		} else
			showPopupAccordingToInstance(baseActivity, false, baseActivity
					.getResources().getString(R.string.error), true);

	}

	/* Editing category */
	public void editingCategory(String oldMainCategory, String oldSubCategory,
			CategoryBean newEnteredValues, Activity baseActivity,
			boolean senOnServer, boolean showPopUp) {
		AppDb db = AppDb.getInstance(baseActivity);
		boolean updatedDb = false;
		CategoryTable categTable = (CategoryTable) db
				.getTableObject("Category");
		// An empty oldSubCategory means the main category itself is renamed. Otherwise only that
		// subcategory under oldMainCategory is updated.
		if (oldSubCategory.equals(""))
			updatedDb = categTable.updateMainCategory(oldMainCategory,
					newEnteredValues, baseActivity);
		else
			updatedDb = categTable.updateSubCategory(oldMainCategory,
					oldSubCategory, newEnteredValues, baseActivity);

		// Dependent tables are rewritten only after the category table update succeeds. The new
		// subcategory is read as element 0 of getSubCtageories, so the bean needs at least one
		// entry even for a main-category edit. In that case the main-only branch of the cascade
		// does not pass the value on to the tables.
		if (updatedDb) {
			CategoryHandler handler = CategoryHandler
					.getCategoryHandler(baseActivity);
			handler.updateCategoryList(baseActivity);
			this.edittingTransactions_on_edittingCategories(
					oldMainCategory,
					oldSubCategory,
					newEnteredValues.getCategory(),
					(String) newEnteredValues.getSubCtageories().get(0),
					baseActivity);
		}

	}

	/* Editing payment mode */
	public void editingPaymentMode(PaymentModeBean newEnteredValues,
			String oldPaymentMode, Activity baseActivity, boolean sendOnServer) {
		AppDb db = AppDb.getInstance(baseActivity);

		PaymentModeTable transTable = (PaymentModeTable) db
				.getTableObject("Paymentmode");

		// A failed update passes showPopup false. The dialog closes and the fragment steps back,
		// but no toast appears.
		if (!transTable.updatePaymentMode(oldPaymentMode, newEnteredValues,
				baseActivity))
			showPopupAccordingToInstance(baseActivity, false, baseActivity
					.getResources().getString(R.string.error), false);
		else {

			// The handler refresh and toast come before the dependent rows are renamed. The
			// cascade uses the new name taken from the bean.
			PaymentModeHandler handler = PaymentModeHandler
					.getPaymentModeHandler(baseActivity);
			handler.updatePaymentModeList(baseActivity);

			showPopupAccordingToInstance(
					baseActivity,
					true,
					baseActivity.getResources().getString(
							R.string.paymentModeUpdatedSuccessfully), false);
			edittingTransactions_on_edittingPaymentMode(oldPaymentMode,
					newEnteredValues.getpaymentMode(), baseActivity);

		}

	}

	/**
	 * Lists warranty transactions for tokenId. Which rows count as warranties is decided inside
	 * TransactionTable.
	 */
	public Vector<AddTransactionBean> getAllWarrantyContainingTransactions(
			Activity baseActivity, String tokenId) {
		Vector<AddTransactionBean> listOftransaction = new Vector<AddTransactionBean>();
		/* Getting warranty transaction */
		TransactionTable transTable = (TransactionTable) AppDb.getInstance(
				baseActivity)
				.getTableObject("Transactions");
		listOftransaction = transTable.getAllWarrantiesForID(tokenId,
				baseActivity);
		return listOftransaction;
	}

	/* Total amount spent in different category */
	public double getTotalAmountSpentInaCategory(Activity baseActivity,
			BudgetBean bean) {
		double amount = 0.0;
		TransactionTable transTable = (TransactionTable) AppDb.getInstance(
				baseActivity)
				.getTableObject("Transactions");
		// Totals the expense rows matching the budget bean. getTop5ExceededBudgets compares this
		// figure with the budget's amount.
		amount = transTable.getTotalExpenseForID_Category(bean, baseActivity);
		return amount;
	}

	/* Get all tranctions in a particular budget category */
	public Vector<AddTransactionBean> getAllExpenseTransactionsInaCategory(
			Activity baseActivity, BudgetBean bean) {
		Vector<AddTransactionBean> transactions = new Vector<AddTransactionBean>();
		TransactionTable transTable = (TransactionTable) AppDb.getInstance(
				baseActivity)
				.getTableObject("Transactions");
		// Returns the individual expense rows behind the total from
		// getTotalAmountSpentInaCategory, selected by the same budget bean.
		transactions = transTable.getAllExpenseTransactionsForID_Category(
				baseActivity, bean);
		return transactions;
	}

	/*
	 * This is the scenario when some Category is editted. So we editting all
	 * transaction related to that category
	 */
	private void edittingTransactions_on_edittingCategories(
			String oldMainCategory, String oldsubcategory,
			String newMainCategory, String newSubCategory,
			Activity baseActivity) {
		// Uses the same four tables in the same order as the delete cascade. With an empty
		// oldsubcategory, only the main name is swapped and newSubCategory is not passed on.
		// Otherwise both old names are matched and both new names written, which also lets a
		// subcategory move under another main category.
		AppDb db = AppDb.getInstance(baseActivity);
		/* In Transaction Table */
		TransactionTable transTable = (TransactionTable) db
				.getTableObject("Transactions");
		if (oldsubcategory.equals(""))
			transTable.updateMainCategoryTransactions(oldMainCategory,
					newMainCategory,baseActivity);
		else
			transTable.updateSubCategoryTransactions(oldMainCategory,
					oldsubcategory, newMainCategory, newSubCategory,
					baseActivity);

		/* In Reminder table */
		ReminderTable reminderTable = (ReminderTable) db
				.getTableObject("Reminder");
		if (oldsubcategory.equals(""))
			reminderTable.updateMainCategoryTransactions(oldMainCategory,
					newMainCategory,
					baseActivity);
		else
			reminderTable.updateSubCategoryTransactions(oldMainCategory,
					oldsubcategory, newMainCategory, newSubCategory,
					baseActivity);

		/* In Transfer table */
		TransferTable transferTable = (TransferTable) db
				.getTableObject("Transfer");
		if (oldsubcategory.equals(""))
			transferTable.updateMainCategoryTransactions(oldMainCategory,
					newMainCategory,
					baseActivity);
		else
			transferTable.updateSubCategoryTransactions(oldMainCategory,
					oldsubcategory, newMainCategory, newSubCategory,
					baseActivity);
		/* In Budget table */
		BudgetTable budgetTable = (BudgetTable) db
				.getTableObject("Budget");
		if (oldsubcategory.equals(""))
			budgetTable.updateMainCategoryTransactions(oldMainCategory,
					newMainCategory,
					baseActivity);
		else
			budgetTable.updateSubCategoryTransactions(oldMainCategory,
					oldsubcategory, newMainCategory, newSubCategory,
					baseActivity);

	}

	/*
	 * This is the scenario when some PaymentMode is editted. So we editting
	 * all transaction related to that PaymentMode
	 */
	private void edittingTransactions_on_edittingPaymentMode(
			String oldPaymentMode, String newPaymentMode, Activity baseActivity) {
		// Payment modes have no hierarchy, so each table receives a plain old-to-new name swap.
		AppDb db = AppDb.getInstance(baseActivity);
		/* In Transaction Table */
		TransactionTable transTable = (TransactionTable) db
				.getTableObject("Transactions");

		transTable.updatePaymentModeInTransactions(oldPaymentMode,
				newPaymentMode,baseActivity);

		/* In Reminder table */
		ReminderTable reminderTable = (ReminderTable) db
				.getTableObject("Reminder");
		
		reminderTable.updatePaymentModeInTransactions(oldPaymentMode,
				newPaymentMode,baseActivity);
		/* In Transfer table */
		TransferTable transferTable = (TransferTable) db
				.getTableObject("Transfer");
		
		transferTable.updatePaymentModeInTransactions(oldPaymentMode,
				newPaymentMode,baseActivity);

		/* In budget table */
		BudgetTable budgetTable = (BudgetTable) db
				.getTableObject("Budget");
		
		budgetTable.updatePaymentModeInTransactions(oldPaymentMode,
				newPaymentMode,baseActivity);

	}

	/*
	 * This is the scenario when some sub category is merged into other main
	 * category. So we are editting all transaction related to that category
	 */
	private void mergingTransactions_on_mergingSubCategoryToOtherMainCategory(
			String oldMainCategory, String oldsubcategory,
			String newMainCategory, Activity baseActivity) {
		// Each table receives the old main and sub pair plus only a new main name. No new
		// subcategory value is passed to any of them.
		AppDb db = AppDb.getInstance(baseActivity);
		/* In Transaction Table */
		TransactionTable transTable = (TransactionTable) db
				.getTableObject("Transactions");
		transTable.mergeSubCategoryToOtherMainCategory(oldMainCategory,
				oldsubcategory, newMainCategory, baseActivity);

		/* In Reminder table */
		ReminderTable reminderTable = (ReminderTable) db
				.getTableObject("Reminder");
		
		reminderTable.mergeSubCategoryToOtherMainCategory(oldMainCategory,
				oldsubcategory, newMainCategory, baseActivity);

		/* In Transfer table */
		TransferTable transferTable = (TransferTable) db
				.getTableObject("Transfer");
		
		transferTable.mergeSubCategoryToOtherMainCategory(oldMainCategory,
				oldsubcategory, newMainCategory, baseActivity);

		/* In Budget table */
		BudgetTable budgetTable = (BudgetTable) db
				.getTableObject("Budget");
		budgetTable.mergeSubCategoryToOtherMainCategory(oldMainCategory,
				oldsubcategory, newMainCategory, baseActivity);

		// Shown with deletionDone true, so the message appears without a fragment back-step.
		// Example text: Food(Lunch) data merged into Dining and, followed by the localized success
		// string.
		showPopupAccordingToInstance(
				baseActivity,
				true,
				oldMainCategory + "(" + oldsubcategory + ")"
						+ " data merged into " + newMainCategory + " and "
						+ baseActivity.getResources().getString(R.string.categoryUpdatedSuccessfully),
				true);

	}

	/*
	 * This is the scenario when some SubCategory is merged into another sub
	 * category of the same Main Category. So we are editting all transaction
	 * related to that category
	 */
	private void mergingTransactions_on_mergingSubCategoryToSameMainCategory_SubCategory(
			String oldsubcategory, String newSubCategory, Activity baseActivity) {
		// No main category name is passed to any table, only the old and new subcategory names.
		AppDb db = AppDb.getInstance(baseActivity);
		/* In Transaction Table */
		TransactionTable transTable = (TransactionTable) db
				.getTableObject("Transactions");
				transTable.mergeSubCategoryToSameMainCategory_SubCategory(oldsubcategory,
				newSubCategory, baseActivity);

		/* In Reminder table */
		ReminderTable remidnerTable = (ReminderTable) db
				.getTableObject("Reminder");
		remidnerTable.mergeSubCategoryToSameMainCategory_SubCategory(oldsubcategory,
				newSubCategory, baseActivity);

		/* In Transfer table */
		TransferTable transferTable = (TransferTable) db
				.getTableObject("Transfer");
		transferTable.mergeSubCategoryToSameMainCategory_SubCategory(oldsubcategory,
				newSubCategory, baseActivity);

		/* In Budget table */
		BudgetTable budgetTable = (BudgetTable) db
				.getTableObject("Budget");
				budgetTable.mergeSubCategoryToSameMainCategory_SubCategory(oldsubcategory,
				newSubCategory, baseActivity);

		// Unlike the merge into another main category, deletionDone is false here, so the calling
		// screen also steps back a fragment.
		showPopupAccordingToInstance(baseActivity, true, oldsubcategory
				+ " data merged into " + newSubCategory, false);

	}

	/**
	 * Both branches read the same transactions table; the flag only chooses between the last
	 * income row id and the last expense row id. -1 is returned only if the table itself returns
	 * it.
	 */
	public int getRowIdOfIncome_Expense(
			Context context, boolean income) {
		AppDb db = AppDb.getInstance(context);
		int rowId=-1;
		if (income) {
			TransactionTable incomeTable = (TransactionTable) db
					.getTableObject("Transactions");
			rowId=incomeTable.getLastIncomeTransactionRowId(context);
		} else {
			TransactionTable incomeTable = (TransactionTable) db
					.getTableObject("Transactions");
			
			rowId=incomeTable.getLastExpenseTransactionRowId(context);
		}
		return rowId;
		
	}

	/*
	 * Add category
	 */
	public void addCategoryToDb(Vector<CategoryBean> bean, Activity baseActivity,
			boolean sendOnServer, boolean showPopup,int addmillis) {
		// sendOnServer true means a locally created category: only the first bean is inserted,
		// together with addmillis. false means beans received from the server, inserted as a whole
		// list. An empty returned id is the failure signal.
		CategoryTable transTable = (CategoryTable) AppDb.getInstance(
				baseActivity)
				.getTableObject("Category");
		String id="";
		if(sendOnServer)
		id=transTable.insertCatgeory(bean.get(0), baseActivity,addmillis);
		else
			id=transTable.insertCatgeoryFromServer(bean, baseActivity);
		// A success toast appears only for local adds with showPopup set; server inserts refresh
		// the handler silently. On failure the helper gets showPopup false, so no toast is shown,
		// yet the dialog closes and the fragment steps back.
		if (!id.equals("")) {
			CategoryHandler handler = CategoryHandler
					.getCategoryHandler(baseActivity);
			handler.updateCategoryList(baseActivity);
			if (sendOnServer&&showPopup)
				showPopupAccordingToInstance(baseActivity, true, baseActivity
						.getResources().getString(R.string.categoryaddeSuccessfully),
						false);
		} else {
			if (showPopup)
				showPopupAccordingToInstance(baseActivity, false, baseActivity
					.getResources().getString(R.string.categoryaddeSuccessfully),
					false);
		}

	}

	/*
	 * Add payment mode
	 */
	public void addPaymentModeToDb(Vector<PaymentModeBean> beanList, Activity baseActivity,
			boolean sendOnServer, boolean showPopup,int millis) {
		// Mirrors addCategoryToDb. Local adds insert beanList element 0 with millis, server data
		// inserts the whole list, and an empty id means failure.
		PaymentModeTable transTable = (PaymentModeTable) AppDb.getInstance(
				baseActivity).getTableObject("Paymentmode");
		String id="";
		if(sendOnServer)
		 id = transTable.insertPaymentMode(baseActivity,beanList.get(0),millis);
		else
			 id = transTable.insertPaymentModeFromServer(baseActivity,beanList);
		if (!id.equals("")) {
			PaymentModeHandler handler = PaymentModeHandler
					.getPaymentModeHandler(baseActivity);
			handler.updatePaymentModeList(baseActivity);
			if (sendOnServer&&showPopup)
				showPopupAccordingToInstance(baseActivity, true, baseActivity
						.getResources().getString(R.string.paymentModeaddeSuccessfully),
						false);
		} else {
			if (showPopup)
				showPopupAccordingToInstance(baseActivity, false, baseActivity
					.getResources().getString(R.string.paymentModeaddeSuccessfully),
					false);
		}

	}

	/*
	 * Adding the transaction to the income/expense table
	 */

	public void addingTransactionto_Income_ExpenseTable(
			Activity baseActivity, Vector<AddTransactionBean> bean, String transactionId,boolean sendOnServer,int addMillis,boolean showPopup) {
		// Local adds insert only bean element 0, with addMillis. Server syncs pass the whole
		// vector. In both cases the popup text is chosen from element 0.
		String id = "";
		AppDb db = AppDb.getInstance(baseActivity);
		if (sendOnServer) {
			TransactionTable transTable = (TransactionTable) db
					.getTableObject("Transactions");
			id = transTable.insertData(bean.get(0), baseActivity,addMillis);
		} else {
			TransactionTable transTable = (TransactionTable) db
					.getTableObject("Transactions");
			id = transTable.insertDataFromServer(bean, baseActivity);
		}
		if (!id.equals("")) {
			if (showPopup) {
				// The message depends on type and inserted-from value: type 1 and not 12 gives
				// income; type 0 and not 12 gives expense; type 1 with 12 gives warranty income;
				// every remaining case gives the warranty expense text. Example: type 0 with
				// inserted-from 12 shows the warranty expense message.
				if (bean.get(0).getTransactionType() == 1&&bean.get(0).getTransaction_inserted_from()!=12)
					showPopupAccordingToInstance(baseActivity, true,
							baseActivity.getResources().getString(
									R.string.incomeaddedSuccessfully), false);
				else if (bean.get(0).getTransactionType() == 0&&bean.get(0).getTransaction_inserted_from()!=12)
					showPopupAccordingToInstance(baseActivity, true,
							baseActivity.getResources().getString(
									R.string.expenseaddedSuccessfully), false);
				else if(bean.get(0).getTransactionType() == 1&&bean.get(0).getTransaction_inserted_from()==12)
					showPopupAccordingToInstance(baseActivity, true,
							baseActivity.getResources().getString(
									R.string.warrantyincomeaddedSuccessfully), false);
				else
					showPopupAccordingToInstance(baseActivity, true,
							baseActivity.getResources().getString(
									R.string.warrantyexpenseaddedSuccessfully), false);
			}
		} else {
			
			// A failure passes showPopup false: no toast, but the dialog closes and the fragment
			// steps back.
			if (showPopup) {
				showPopupAccordingToInstance(baseActivity, false,
						baseActivity.getResources().getString(
								R.string.transactionaddedSuccessfully), false);
			}
		}
		// The timestamp is stored whether or not the insert succeeded, as a millisecond count in a
		// string.
		AppSharedPreferences.getInstance(baseActivity)
				.commitStringValue("last_transaction_time",
						System.currentTimeMillis() + "");

	}

	/*
	 * Adding the transaction to the Transfer table
	 */
	public void addingTransactionto_TransferTable(Activity baseActivity,
			 Vector<TransferBean> beanList,boolean sendOnServer,boolean showPopup) {

		String id = "";
		String id2="";
		String transferId;
		AppDb db = AppDb.getInstance(baseActivity);
		// One bean describes both legs of the transfer. It is first filled as the expense leg for
		// the source account; the same object is then edited into the income leg for the target
		// account. Every field apart from token and type is therefore shared by both rows.
		AddTransactionBean addBean= new AddTransactionBean();
		addBean.setAmount(beanList.get(0).getAmount());
		addBean.setCategory(beanList.get(0).getCategory());
		// The subcategory is copied only when the transfer has one, leaving the bean's default
		// otherwise.
		if (beanList.get(0).getSubcategory() != null)
			addBean.setSubCategory(beanList.get(0).getSubcategory());
		addBean.setDate(beanList.get(0).getDate());
		addBean.setPaymentmode(beanList.get(0).getPaymentMode());
		addBean.setTokenID(beanList.get(0).getAccountFromId());
		addBean.setTransactionType(0);
		// The inserted-from value 4 applies to both legs, because only token and type change
		// before the second insert.
		addBean.setTransaction_inserted_from(4);
		addBean.setPicDescription(beanList.get(0).getDescription());
		addBean.setLocation("");
		// Only local transfers create the paired transaction rows here. Transfers received from
		// the server reach only the transfer table in this method, leaving id and id2 empty.
		if(sendOnServer)
		{
		TransactionTable transTable = (TransactionTable) db
				.getTableObject("Transactions");
		// The expense leg is inserted with millis argument 0 and the income leg with 5. Each
		// returned id is stored on the transfer bean before that bean is inserted, so the transfer
		// row records both transaction ids.
		id = transTable.insertData(addBean, baseActivity,0);
		beanList.get(0).setExpenseTransactionId(id);
		}
		addBean.setTokenID(beanList.get(0).getAccountToId());
		addBean.setTransactionType(1);
		if(sendOnServer)
		{
			TransactionTable transTable = (TransactionTable) db
					.getTableObject("Transactions");
			id2 = transTable.insertData(addBean, baseActivity,5);
			beanList.get(0).setIncomeTransactionId(id2);
		}
		TransferTable transTable= (TransferTable) db
				.getTableObject("Transfer");
		if(sendOnServer)
		 transferId = transTable.insertData(beanList.get(0), baseActivity);
		else
			 transferId = transTable.insertDataFromServer(beanList,baseActivity);
		// The transaction rows are linked back to the transfer only after the transfer insert,
		// because its id does not exist earlier. Both legs receive the same transfer id.
		if (!transferId.equals("")) {
			if(sendOnServer)
			{
				TransactionTable table=(TransactionTable)db.getTableObject("Transactions");
				table.updatingTransferId(id2, transferId, baseActivity);
				table.updatingTransferId(id, transferId, baseActivity);
			}
			if (showPopup) {
				showPopupAccordingToInstance(baseActivity, true, baseActivity
						.getResources().getString(R.string.transferaddedSuccessfully),
						false);
			}
		} else {
			// As in the other add methods, a failed insert closes the dialog and steps back
			// without a toast, since showPopup is passed as false.
			if (showPopup) {
				showPopupAccordingToInstance(baseActivity, false, baseActivity
					.getResources().getString(R.string.transferaddedSuccessfully),
					false);
			}
		}

	}

	/*
	 * Adding the transaction to the Budget table
	 */
	public void addingTransactionto_BudgetTable(Activity baseActivity,
			 Vector<BudgetBean> bean,boolean sendOnServer,boolean showPopup) {

		// Same split between local and server data as the other add methods: a local add inserts
		// element 0, server data inserts the whole list, and an empty id is failure.
		BudgetTable transTable = (BudgetTable) AppDb.getInstance(baseActivity)
				.getTableObject("Budget");
		String id="";
		if(sendOnServer)
		 id = transTable.insertData(bean.get(0), baseActivity);
		else
			 id = transTable.insertDataFromServer(bean,baseActivity);
		if (!id.equals("")) {
			if (showPopup) {
				showPopupAccordingToInstance(baseActivity, true, baseActivity
						.getResources().getString(R.string.budgetaddedSuccessfully),
						false);
			}
		} else {
			if (showPopup) {
				showPopupAccordingToInstance(baseActivity, false, baseActivity
					.getResources().getString(R.string.budgetaddedSuccessfully),
					false);
			}
		}

	}

	/* Adding the reminder to the reminder table */
	public void addReminder(Activity baseActivity,
			 Vector<ReminderBean> beanList,boolean sendOnserver,boolean showPopup,int millis) {
		// The reminder table returns a numeric id, so success here is an id above 0 rather than a
		// non-empty string.
		long id=0;
		ReminderTable transTable = (ReminderTable) AppDb.getInstance(
				baseActivity).getTableObject("Reminder");
		
		if(sendOnserver)
		 id = transTable.addReminder(beanList.get(0), baseActivity,millis);
		else
			 id = transTable.addReminderFromServer(beanList, baseActivity);
		if (id > 0) {
			if (showPopup) {
				showPopupAccordingToInstance(baseActivity, true, baseActivity
						.getResources().getString(R.string.reminderaddedSuccessfully),
						false);
			}
		} else {
			if (showPopup) {
				showPopupAccordingToInstance(baseActivity, false, baseActivity
					.getResources().getString(R.string.reminderaddedSuccessfully),
					false);
			}
		}

	}

	/*
	 * Merging a main Category to other main category. The category table is
	 * merged first, then all transaction related to the old category get
	 * updated
	 */
	public void mergeMainCategory_toOther_MainCategory(Activity baseActivity,
			String oldMainCategory, String newmainCategory) {

		// The category table merge must succeed first. On failure the toast is printed directly,
		// bypassing the popup helper, so no dialog is closed and no fragment step happens.
		CategoryTable transTable = (CategoryTable) AppDb.getInstance(
				baseActivity).getTableObject("Category");
		if (!transTable.mergeMainCategory(oldMainCategory, newmainCategory,
				baseActivity))
			ExceptionToastHandler.printToast_ForValidation(baseActivity,
					baseActivity.getResources().getString(R.string.error));
		else {
			CategoryHandler handler = CategoryHandler
					.getCategoryHandler(baseActivity);
			handler.updateCategoryList(baseActivity);

			/*
			 * Code main Category -> Main Cateogy transaction update
			 */
			edittingTransactions_on_edittingCategories(oldMainCategory, "",
					newmainCategory, "", baseActivity);

			// Shown with deletionDone true after the cascade. Because the cascade ran with empty
			// subcategories, it used the main-category rename path.
			showPopupAccordingToInstance(
					baseActivity,
					true,
					oldMainCategory
							+ " data merged into "
							+ newmainCategory
							+ " and "
							+ baseActivity.getResources().getString(R.string.categoryUpdatedSuccessfully),
					true);

		}

	}

	/*
	 * Merging a subCategory to other main category
	 */
	public void mergeSubCategoryToOtherMainCategory(Activity baseActivity,
			String oldmainCategory, String oldsubCategory,
			String newMainCategory) {

		// Same order as the main-category merge: category table first, then the handler refresh,
		// then the dependent tables through the private merge helper, which shows the success
		// popup itself.
		CategoryTable transTable = (CategoryTable) AppDb.getInstance(
				baseActivity).getTableObject("Category");
		if (!transTable.mergeSubCategoryToOtherMainCategory(oldmainCategory,
				oldsubCategory, newMainCategory, baseActivity))
			ExceptionToastHandler.printToast_ForValidation(baseActivity,
					baseActivity.getResources().getString(R.string.error));
		else {
			CategoryHandler handler = CategoryHandler
					.getCategoryHandler(baseActivity);
			handler.updateCategoryList(baseActivity);
			/*
			 * Code subCategory -> Main Cateogy transaction update
			 */
			mergingTransactions_on_mergingSubCategoryToOtherMainCategory(
					oldmainCategory, oldsubCategory, newMainCategory,
					baseActivity);

		}

	}

	/*
	 * INSERT new User data in USer registered table on registration on server
	 */
	public void insertNewUser_And_UpdateOldUserOnRegistration(
			UserRegisterBean bean, Context ctx, boolean insertNew) {
		// insertNew false updates the existing user row with the registration data; true inserts
		// the bean as a new row.
		AppDb db = AppDb.getInstance(ctx);
		if (!insertNew) {
			UserProfileRegisterTable userTable = (UserProfileRegisterTable) db
					.getTableObject("UserInfo");
			userTable.updateUserOnRegistration(bean, ctx);
		} else {
			UserProfileRegisterTable userTable = (UserProfileRegisterTable) db
					.getTableObject("UserInfo");
			userTable.insertUser(ctx, bean);
		}

	}

	/*
	 * Merging a subCategory to another subCategory of the same main category
	 */
	public void mergeSubCategoryToSameMainCategory_SubCategory(
			Activity baseActivity, String oldsubCategory, String newSubCategory) {

		// Only the dependent tables are rewritten. This method does not change the category table
		// and passes no main category name.
		mergingTransactions_on_mergingSubCategoryToSameMainCategory_SubCategory(
				oldsubCategory, newSubCategory, baseActivity);

	}

	/**
	 * Returns the ids of category rows matching the main and subcategory names, as found by
	 * CategoryTable.
	 */
	public Vector<String> getCategoryTransactionId(String mainCategory,
			String subCategory, Context ctx) {
		AppDb db = AppDb.getInstance(ctx);
		Vector<String> ids = new Vector<String>();
		CategoryTable tab = (CategoryTable) db
				.getTableObject("Category");
		ids = tab.getTransactionId(mainCategory, subCategory, ctx);
		return ids;
	}

	public void mergeSubCategoryToOtherMainCategory_SubCategory(
			Activity baseActivity, String oldmainCategory,
			String oldsubCategory, String newMainCategory, String newSubCategory) {

		// Reuses the edit cascade with both old and new pairs, so rows move to the new main and
		// sub pair while the category table is left unchanged. An empty oldsubCategory would
		// switch the cascade to the main-only path.
		edittingTransactions_on_edittingCategories(oldmainCategory,
				oldsubCategory, newMainCategory, newSubCategory, baseActivity);
		showPopupAccordingToInstance(baseActivity, true, oldmainCategory + " ("
				+ oldsubCategory + ")" + " data merged into " + newMainCategory
				+ "(" + newSubCategory + ")", true);
	}

	/*
	 * Get All token ids from userregistered table
	 */

	public Vector<String> getAllTokenId(Activity activity) {
		// Only accounts not marked hidden are returned, as token id strings.
		Vector<String> tokenIds = new Vector<String>();
		UserProfileRegisterTable userTable = (UserProfileRegisterTable) AppDb
				.getInstance(activity).getTableObject("UserInfo");
		tokenIds = userTable.getAllTokenIDNotHidden(activity);
		return tokenIds;
	}
	
	/**
	 * The table call returns the hidden users' names, which are collected into the vector named
	 * tokenIds.
	 */
	public Vector<String> getAllHiddenAccounts(Activity activity) {
		Vector<String> tokenIds = new Vector<String>();
		UserProfileRegisterTable userTable = (UserProfileRegisterTable) AppDb.getInstance(activity).getTableObject("UserInfo");
		tokenIds = userTable.getAllHiddenUsersName(activity);
		return tokenIds;
	}

	/* Get All hidden accounts data */
	public Vector<UserRegisterBean> getAllHiddenAccountsData(Activity activity) {
		// Full records for hidden accounts, as opposed to the names from getAllHiddenAccounts.
		Vector<UserRegisterBean> v = new Vector<UserRegisterBean>();
		UserProfileRegisterTable userTable = (UserProfileRegisterTable) AppDb.getInstance(activity).getTableObject("UserInfo");
		v = userTable.getAllHiddenUsers(activity);
		return v;
	}

	/*
	 * Getting all transactions containing particular token id from transaction
	 * table and edit the token Id to a new token Id
	 */
	public void updateAllTablesTokenIds(Context context,String oldTokenId, String newTokenId) {
		// Re-keys each per-account table from oldTokenId to newTokenId. The transactions and
		// reminder tables use updatingTokenId; the transfer, budget, category and payment mode
		// tables use updatingTokenFromId.
		AppDb db = AppDb.getInstance(context);
		/* In Transaction Table */
		TransactionTable table = (TransactionTable) db
				.getTableObject("Transactions");
		table.updatingTokenId(oldTokenId, newTokenId, context);

		/* In Reminder Table */
		ReminderTable remindertable = (ReminderTable) db
				.getTableObject("Reminder");
		remindertable.updatingTokenId(oldTokenId, newTokenId, context);
		
		/* In  Transfer Table*/
		TransferTable transfertable = (TransferTable) db
				.getTableObject("Transfer");
		transfertable.updatingTokenFromId(oldTokenId, newTokenId, context);
		
		/* In Budget Table */
		BudgetTable budgettable = (BudgetTable) db
				.getTableObject("Budget");
		budgettable.updatingTokenFromId(oldTokenId, newTokenId, context);
		
		/* In Category Table */
		CategoryTable categorytable = (CategoryTable) db
				.getTableObject("Category");
		categorytable.updatingTokenFromId(oldTokenId, newTokenId, context);
		
		/* In Payment Mode Table */
		PaymentModeTable payementtable = (PaymentModeTable) db
				.getTableObject("Paymentmode");
		payementtable.updatingTokenFromId(oldTokenId, newTokenId, context);
		
	
		/*Updating in shared preferences*/
		AppSharedPreferences prefs = AppSharedPreferences.getInstance(context);
		// The currency preference is keyed by the part of the token before its first underscore.
		// Example: tokens abc_7 and xyz_7 read CURRENT_CURRENCY@@@@abc, falling back to
		// ParameterConstants.items[1], and write that value under CURRENT_CURRENCY@@@@xyz. A token
		// without an underscore is used whole. The old key is left in place.
		String currency = prefs.getStringValue(AppSharedPreferences.CURRENT_CURRENCY + "@@@@"
				+ oldTokenId.split("_")[0], ParameterConstants.items[1]);
		prefs.commitStringValue(AppSharedPreferences.CURRENT_CURRENCY + "@@@@"
				+ newTokenId.split("_")[0], currency);
		

	}

	/*
	 * This is the scenario when some particular account is deleted. In this
	 * case all the transaction containing that tokenId is then deleted.
	 */

	public void deleteTransactionsForAccountId(Context context,
			String accountTokenId, boolean sendOnServer) {
		// context is cast to Activity for the popup and for the server call, so a non-Activity
		// context throws ClassCastException once the user row is gone.
		AppDb db = AppDb.getInstance(context);
		/* In UserProfileTable Table */
		UserProfileRegisterTable table = (UserProfileRegisterTable) db
				.getTableObject("UserInfo");
		table.deleteUser(context, accountTokenId);
		// The popup is shown right after the user row is removed and before the dependent tables
		// are cleared. deletionDone true prevents a fragment back-step.
		showPopupAccordingToInstance(
				(Activity) context,
				true,
				context.getResources().getString(
						R.string.accountSuccessfullydeleted), true);

		/* In Transaction Table */
		TransactionTable transactiontable = (TransactionTable) db
				.getTableObject("Transactions");
		transactiontable.deleteTransactionForAccountId(accountTokenId, context);

		/* In Reminder Table */
		ReminderTable remindertable = (ReminderTable) db
				.getTableObject("Reminder");
		remindertable.deleteTransactionForAccountId(accountTokenId, context);

		/* In Transfer Table */
		TransferTable transfertable = (TransferTable) db
				.getTableObject("Transfer");
		// Transfers are removed in both directions: where the account is the source and where it
		// is the target.
		transfertable
				.deleteTransactionForAccountFromId(accountTokenId, context);
		transfertable.deleteTransactionForAccountToId(accountTokenId, context);

		/* In Budget Table */
		BudgetTable budgettable = (BudgetTable) db
				.getTableObject("Budget");
		// Category and payment mode rows for the account are not deleted by this method.
		budgettable.deleteTransactionForAccountId(accountTokenId, context);

		/* Send it on server */

		if (sendOnServer) {
			SendTransactionToServer send = new SendTransactionToServer();
			send.deleteSubAccountOnServer(accountTokenId, (Activity) context);
		}

	}

	/*
	 * Clearing the data of all tables, except the data which is still to be
	 * updated on server
	 */

	public void clearAllTablesLeavingDataNotOnServer(Context activity) {
		// Seven tables are cleared in this order. Whether rows still waiting for the server
		// survive is up to each table's deleteAllData. The queues of deleted transactions and
		// deleted accounts are not touched.
		AppDb db = AppDb.getInstance(activity);

		/* In checking UserProfile Table */
		UserProfileRegisterTable userTable = (UserProfileRegisterTable) db
				.getTableObject("UserInfo");
		userTable.deleteAllData(activity);

		/* In Transaction Table */

		TransactionTable transactionuserTable = (TransactionTable) db
				.getTableObject("Transactions");
		transactionuserTable.deleteAllData(activity);
		/* In Reminder table */

		ReminderTable reminderuserTable = (ReminderTable) db
				.getTableObject("Reminder");
		reminderuserTable.deleteAllData(activity);
		/* In Category table */
		CategoryTable categoryuserTable = (CategoryTable) db
				.getTableObject("Category");
		categoryuserTable.deleteAllData(activity);

		/* In Payment mode table */
		PaymentModeTable payementuserTable = (PaymentModeTable) db
				.getTableObject("Paymentmode");
		payementuserTable.deleteAllData(activity);
		
		/* In Transfer table */
		TransferTable transferuserTable = (TransferTable) db
				.getTableObject("Transfer");
		transferuserTable.deleteAllData(activity);

		/* In Budget table */
		BudgetTable budgetuserTable = (BudgetTable) db
				.getTableObject("Budget");
		budgetuserTable.deleteAllData(activity);


	}

	/* Get All Transactions */
	public Vector<AddTransactionBean> getAllTransactions(
			Activity activity,  String tokenId, boolean applyChecks) {

		AppDb db = AppDb.getInstance(activity);
		Vector<AddTransactionBean> beanList = new Vector<AddTransactionBean>();
		TransactionTable incomeTable = (TransactionTable) db
				.getTableObject("Transactions");
		// applyChecks is passed to the table unchanged together with tokenId.
		beanList = incomeTable.getAllTransactionsForID(tokenId, activity, applyChecks);
		return beanList;

	}
	
	/* Get Top 10 Transactions */
	public Vector<AddTransactionBean> getTopTenTransactions(
			Activity activity,  String tokenId) {

		AppDb db = AppDb.getInstance(activity);
		Vector<AddTransactionBean> beanList = new Vector<AddTransactionBean>();
		TransactionTable incomeTable = (TransactionTable) db
				.getTableObject("Transactions");
		// The ordering and the limit both come from getTopTenTransactionsForId.
		beanList = incomeTable.getTopTenTransactionsForId(tokenId, activity);
		return beanList;

	}

	/*
	 * Get All Transactions containing filter and view type
	 * 
	 * viewtype ::::Income/Expense/Both
	 */
	public Vector<AddTransactionBean> getAllTransactionswithFilterAndViewType(
			Activity activity,  String tokenId,
			String filter, String viewType,Vector<String> categfilterVal,
			Vector<String> paymentFilterVal,String orderingType,long startTime,long endTime) {

		AppDb db = AppDb.getInstance(activity);

		Vector<AddTransactionBean> beanList = new Vector<AddTransactionBean>();
		// viewType maps to the table's last argument: Income 1, Expense 0, Both -1. Any other
		// string skips the query and returns the empty vector created above.
		if (viewType.equals("Income")) {
			TransactionTable incomeTable = (TransactionTable) db
					.getTableObject("Transactions");
			beanList = incomeTable.getAllTransactionsForIDAndFilter(activity,
					tokenId, filter,categfilterVal,paymentFilterVal,orderingType,
					startTime,endTime,1);
		} else if (viewType.equals("Expense")) {
			TransactionTable incomeTable = (TransactionTable) db
					.getTableObject("Transactions");
			beanList = incomeTable.getAllTransactionsForIDAndFilter(activity,
					tokenId, filter,categfilterVal,paymentFilterVal,orderingType,
					startTime,endTime,0);
		}
else if (viewType.equals("Both")) {
			TransactionTable incomeTable = (TransactionTable) db
					.getTableObject("Transactions");
			beanList = incomeTable.getAllTransactionsForIDAndFilter(activity,
					tokenId, filter,categfilterVal,paymentFilterVal,orderingType,
					startTime,endTime,-1);
		}

		return beanList;

	}

	/* Get total income or expense filteration with view type from pie chart */
	public double getTotalIncome_ExpensewithFilterAndViewTypeGraph(
			Activity activity,  String tokenId, String filter,
			String viewType, String filterVal,String orderingType,long startTime,long endTime) {
		double amount = 0;
		AppDb db = AppDb.getInstance(activity);

		// Only Income (1) and Expense (0) are handled; Both or any other view type returns 0. Java
		// chooses this Activity overload over the Context one at the end of the class whenever an
		// Activity is passed.
		if (viewType.equals("Income")) {
			TransactionTable incomeTable = (TransactionTable) db
					.getTableObject("Transactions");
			amount = incomeTable.getTotalAmountForIDAndFilterPieChart(activity,
					tokenId, filter,filterVal,orderingType,startTime,endTime,1);
		} else if (viewType.equals("Expense")) {
			TransactionTable incomeTable = (TransactionTable) db
					.getTableObject("Transactions");
			amount = incomeTable.getTotalAmountForIDAndFilterPieChart(activity,
					tokenId, filter,filterVal,orderingType,startTime,endTime,0);
		}
		return amount;
	}

	/* update Bitmap in database */
	public void updateBitmapInDb(Bitmap b, String transactionId,
			Context ctx, int databaseType) {
		AppDb db = AppDb.getInstance(ctx);
		// databaseType picks the table: 0 or 1 transactions, 3 reminders, 6 categories, 8 or 9
		// user accounts; any other value changes nothing. The user table takes its arguments in a
		// different order, bitmap first, and receives transactionId as its key.
		if (databaseType == 1
				|| databaseType == 0) {
			TransactionTable income = (TransactionTable) db
					.getTableObject("Transactions");
			income.updateTransactionBitmap(transactionId, ctx, b);
		}

		else if (databaseType == 3) {
			ReminderTable income = (ReminderTable) db
					.getTableObject("Reminder");
			income.updateTransactionBitmap(transactionId, ctx, b);
		}

		else if (databaseType == 6) {
			CategoryTable income = (CategoryTable) db
					.getTableObject("Category");
			income.updateTransactionBitmap(transactionId, ctx, b);
		}
		else if (databaseType == 8 || databaseType == 9) {
			UserProfileRegisterTable income = (UserProfileRegisterTable) db
					.getTableObject("UserInfo");
			income.updateBitmap(b,ctx,transactionId);
		}
	}
	
	
	
	/*
	 * Show Popup according to the instance
	 */
	public void showPopupAccordingToInstance(Activity baseActivity,
			boolean showPopup, String text, boolean deletionDone) {
		// Dispatches on the concrete screen class. For most known screens the dialog is cancelled,
		// a fragment back-step runs unless deletionDone is true, and the toast prints only when
		// showPopup is true. showPopup false therefore still closes dialogs and navigates. An
		// Activity of any other class gets nothing, not even the toast.
		if (baseActivity instanceof AddTransaction) {
			AddTransaction addTransaction = (AddTransaction) baseActivity;
			addTransaction.cancelDialog();
		AppSharedPreferences appPrefs = AppSharedPreferences.getInstance(addTransaction);
		// When opened with "DETAIL" the screen simply closes once the transaction form ("1", on
		// top) has saved; a category or payment mode added on the way steps back as usual. The
		// fragment back handling and warranty text override are skipped, but the toast still follows.
		String calledThrough=appPrefs.getStringValue(AppSharedPreferences.ADDED_THROUGH_WIDGET,"");
		// findFragmentById can return null when the container is empty; the null check below
		// covers that before the tag is read.
		android.support.v4.app.Fragment top = addTransaction.getSupportFragmentManager().findFragmentById(R.id.activity_button_fragment);
		if(calledThrough.equals("DETAIL") && top != null && "1".equals(top.getTag()))
		{
		addTransaction.finish();
		}
		else
		{
		if (!deletionDone) {
				// The warranty message replaces whatever text the caller passed, so a warranty add
				// shows that toast in every case.
				if(addTransaction.fromWarranty)
					text=baseActivity.getResources().getString(R.string.warrantyAddedSuccessfully);
				addTransaction.handlingFragment_On_BackPress();
		}
			}
			
			if (showPopup)
				ExceptionToastHandler.printToast_ForValidation(baseActivity,
						text);

		} else if (baseActivity instanceof HistoryScreen) {
			HistoryScreen viewTransaction = (HistoryScreen) baseActivity;
			viewTransaction.cancelDialog();
			if (!deletionDone) {
				viewTransaction.handlingFragment_On_BackPress();
			}
			if (showPopup)
				ExceptionToastHandler.printToast_ForValidation(baseActivity,
						text);

		}else if (baseActivity instanceof WarrantyScreen) {
			WarrantyScreen viewTransaction = (WarrantyScreen) baseActivity;
			viewTransaction.cancelDialog();
			if (!deletionDone) {
				viewTransaction.handlingFragment_On_BackPress();
			}
			if (showPopup)
				ExceptionToastHandler.printToast_ForValidation(baseActivity,
						text);

		} else if (baseActivity instanceof ReminderScreen) {
			ReminderScreen reminder = (ReminderScreen) baseActivity;
			reminder.cancelDialog();
			if (!deletionDone) {
				reminder.handlingFragment_On_BackPress();
			}
			if (showPopup)
				ExceptionToastHandler.printToast_ForValidation(baseActivity,
						text);

		} else if (baseActivity instanceof TransferScreen) {
			TransferScreen transfer = (TransferScreen) baseActivity;
			transfer.cancelDialog();
			if (!deletionDone) {
				transfer.handlingFragment_On_BackPress();
			}
			if (showPopup)
				ExceptionToastHandler.printToast_ForValidation(baseActivity,
						text);

		} else if (baseActivity instanceof BudgetScreen) {
			BudgetScreen budget = (BudgetScreen) baseActivity;
			budget.cancelDialog();
			if (!deletionDone) {
				budget.handlingFragment_On_BackPress();
			}
			if (showPopup)
				ExceptionToastHandler.printToast_ForValidation(baseActivity,
						text);

		} else if (baseActivity instanceof AccountSetting) {
			AccountSetting accounts = (AccountSetting) baseActivity;
			accounts.cancelDialog();
			if (!deletionDone) {
				accounts.handlingFragment_On_BackPress();
			}
			if (showPopup)
				ExceptionToastHandler.printToast_ForValidation(baseActivity,
						text);

		} 
		
		else if (baseActivity instanceof SettingScreen) {
			SettingScreen accounts = (SettingScreen) baseActivity;
			accounts.cancelDialog();
			if (!deletionDone) {
				accounts.handlingFragment_On_BackPress();
			}
			if (showPopup)
				ExceptionToastHandler.printToast_ForValidation(baseActivity,
						text);

		} 
		
		else if (baseActivity instanceof UserProfileActivity) {
			UserProfileActivity accounts = (UserProfileActivity) baseActivity;
			
			// This screen has no dialog to cancel, so only the back-step and the toast apply.
			if (!deletionDone) {
				accounts.handlingFragment_On_BackPress();
			}
			if (showPopup)
				ExceptionToastHandler.printToast_ForValidation(baseActivity, text);

		} 
else if (baseActivity instanceof HomeScreen) {
			HomeScreen accounts = (HomeScreen) baseActivity;
			accounts.cancelDialog();
			if (!deletionDone) {
				// The home screen uses its account-save handler in place of a fragment back-step.
				accounts.handleFragOnAccountSave();
			}
			if (showPopup)
				ExceptionToastHandler.printToast_ForValidation(baseActivity, text);

		} 
	}

	/* Get all hidden and non hidden users data */
	public Vector<UserRegisterBean> getAllHidden_NonhiddenUsers(Context context) {
		// Returns user records regardless of hidden status, unlike getAllTokenId and
		// getAllHiddenAccountsData.
		Vector<UserRegisterBean> v = new Vector<UserRegisterBean>();
		UserProfileRegisterTable table = (UserProfileRegisterTable) AppDb
				.getInstance(context).getTableObject("UserInfo");
		v = table.getAllUsers_Hidden_NonHidden(context);
		return v;
	}

	/*
	 * Delete Transaction From the income or expense table
	 */
	public void deleteTransactionFrom_Income_Expense(Activity baseActivity,
			String transactionId, boolean sendOnServer, boolean showPopup) {
		AppDb db = AppDb.getInstance(baseActivity);
		// rowsAffected stays -1 when the id is empty or when the lookup or delete throws, and only
		// that value is treated as failure. A delete that removed zero rows still counts as
		// success.
		int rowsAffected = -1;
		AddTransactionBean bean=new AddTransactionBean();
		if (!transactionId.equals(""))
		{
			try
			{
			TransactionTable transTable = (TransactionTable) db
					.getTableObject("Transactions");
			// The row is read before it is deleted so that the server call below can describe what
			// was removed.
			bean = transTable.getTransactionForId(transactionId, baseActivity);
			rowsAffected = transTable.deleteTransaction(
					transactionId, baseActivity);
			}
			catch(Exception e)
			{
			e.printStackTrace();
			}
		}

		if (rowsAffected > -1) {
			// A null bean from the lookup skips the server call, but the popup still follows.
			if (bean != null) {
				if (sendOnServer) {
					SendTransactionToServer server = new SendTransactionToServer();
					server.deleteIncome_ExpenseTransactiononServer(bean, baseActivity);
				}
			}
			if (showPopup) {
					// Failures show no popup at all. The success text depends on whether the
					// caller is the warranty screen.
					if (baseActivity instanceof WarrantyScreen)
						showPopupAccordingToInstance(baseActivity, true,
								baseActivity.getResources().getString(
										R.string.warrantydeletedSuccessfully),
								false);
					else
						showPopupAccordingToInstance(baseActivity, true,
								baseActivity.getResources().getString(
										R.string.transactionsdeletedSuccessfully),
								false);
				
			}
		}

	}

	/**
	 * Each index of clicks selects one wipe: 0 and 1 clear transactions with arguments 1 and 0, 2
	 * reminders, 3 budgets, 4 transfers, and 5 the rows the transaction table selects for the
	 * value 12. The array needs at least six entries, and several flags may be set at once.
	 */
	public void deletingApplicationData(Activity baseActivity,
			boolean[] clicks) {
	
		AppDb db = AppDb.getInstance(baseActivity);
		if(clicks[0])
		{
			TransactionTable transTable = (TransactionTable) db
							.getTableObject("Transactions");
					transTable.deleteAllDataCompletely(baseActivity, 1);
		}
			
		if(clicks[1])
		{
			TransactionTable transTable = (TransactionTable) db
							.getTableObject("Transactions");
					transTable.deleteAllDataCompletely(baseActivity, 0);
		}
		if(clicks[2])
		{
			ReminderTable transTable = (ReminderTable) db
							.getTableObject("Reminder");
					transTable.deleteAllDataCompletely(baseActivity);
		}
		if(clicks[3])
		{
			BudgetTable transTable = (BudgetTable) db
							.getTableObject("Budget");
					transTable.deleteAllDataCompletely(baseActivity);
		}
		if(clicks[4])
		{
			TransferTable transTable = (TransferTable) db
							.getTableObject("Transfer");
					transTable.deleteAllDataCompletely(baseActivity);
		}
		if(clicks[5])
		{
			TransactionTable transTable = (TransactionTable) db
					.getTableObject("Transactions");
			transTable.deleteAllDataCompletelyContainingWarranty(baseActivity,12);
		}
	

	}

	/*
	 * Delete Transaction From Transfer table
	 */
	public void deleteTransactionFrom_Transfer(Activity baseActivity,
			String transactionId, boolean sendOnServer, boolean showpopup) {
		AppDb db = AppDb.getInstance(baseActivity);
		int rowsAffected = -1;
		TransferBean bean=new TransferBean();
		if (!transactionId.equals("")) {
			TransferTable transTable = (TransferTable) db
					.getTableObject("Transfer");
			// The transfer is read first, so its two linked transaction ids and the server payload
			// are still available after the delete.
			bean=transTable.getTransfer(transactionId, baseActivity);
			rowsAffected = transTable.deleteTransfer(
					transactionId, baseActivity);
		}
		if(bean!=null)
		{
			// Both linked rows go through the income/expense delete with sendOnServer and
			// showPopup false. They therefore make no server call and show no toast of their own.
			deleteTransactionFrom_Income_Expense(baseActivity, bean.getIncomeTransactionId(), false, false);
			deleteTransactionFrom_Income_Expense(baseActivity, bean.getExpenseTransactionId(), false, false);
			if(sendOnServer){
				SendTransactionToServer server=new SendTransactionToServer();
				server.deleteTransferonServer(bean, baseActivity);
			}
		}
		// Success is decided by the transfer delete alone. rowsAffected stays -1 only when
		// transactionId is empty.
		if (rowsAffected > -1) {
			if (showpopup) {
			showPopupAccordingToInstance(baseActivity, true, baseActivity
							.getResources().getString(
									R.string.transferdeletedSuccessfully),
							false);
			}
		} else {
			if (showpopup) {
				showPopupAccordingToInstance(baseActivity, false, baseActivity
					.getResources().getString(
							R.string.transferdeletedSuccessfully),
					false);
			}
		}
		
		
	}

	/*
	 * Delete Transaction From Budget table
	 */
	public void deleteTransactionFrom_Budget(Activity baseActivity,
			String transactionId, boolean sendOnServer, boolean showpopup) {
		AppDb db = AppDb.getInstance(baseActivity);
		BudgetBean bean=new BudgetBean();
		int rowsAffected = -1;
		if (!transactionId.equals("")) {
			BudgetTable transTable = (BudgetTable) db
					.getTableObject("Budget");
			// The budget is read before deletion so the server call below can receive it.
			bean=transTable.getBudget(transactionId, baseActivity);
			rowsAffected = transTable.deleteBudget(
					transactionId, baseActivity);
		}
		// Unlike transfers, the server is contacted only when a local delete was attempted, since
		// rowsAffected stays -1 for an empty id.
		if (rowsAffected > -1) {
			if (sendOnServer) {
				SendTransactionToServer server = new SendTransactionToServer();
				server.deleteBudgetonServer(bean, baseActivity);
			}
			if (showpopup) {
				showPopupAccordingToInstance(baseActivity, true, baseActivity
							.getResources().getString(
									R.string.budgetdeletedSuccessfully),
							false);
			}
		} else {
			if (showpopup) {
				showPopupAccordingToInstance(baseActivity, false, baseActivity
					.getResources().getString(
							R.string.budgetdeletedSuccessfully),
					false);
			}
		}
		
	}

	/*
	 * Delete Transaction From Reminder table
	 */
	public void deleteTransactionFrom_Reminder(Activity baseActivity,
			ReminderBean bean,boolean sendOnServer) {

		ReminderTable transTable = (ReminderTable) AppDb.getInstance(
				baseActivity).getTableObject("Reminder");
		// The delete is keyed by the bean's reminder row id. The server call below runs whatever
		// the local result was.
		int rowsAffected = transTable.deleteReminder(
				bean.getReminderRowId(), baseActivity);
		if (sendOnServer) {
			SendTransactionToServer server = new SendTransactionToServer();
			server.deleteReminderonServer(bean, baseActivity);
		}
		if (rowsAffected > -1) {
			// After a successful delete, the removed reminder's alarm is cancelled.
			new ReminderManager(baseActivity).cancelReminder(bean.getReminderRowId());

			// This method has no showPopup flag, so a toast is requested on both outcomes.
			showPopupAccordingToInstance(baseActivity, true, baseActivity
					.getResources().getString(R.string.reminderdeletedSuccessfully),
					false);
		}

		else {
			showPopupAccordingToInstance(baseActivity, false, baseActivity
					.getResources().getString(R.string.reminderdeletedSuccessfully),
					false);
		}
	
		
	}
	 public  void deleteReminderFromTransactionId(Activity baseActivity,String transactionId,boolean sendOnServer,boolean showPopup)
		{

			AppDb db=AppDb.getInstance(baseActivity);
			int rowsAffected=-1;
			ReminderBean bean=null;
			// With an empty transactionId nothing is read, bean stays null and rowsAffected
			// remains -1.
			if(!transactionId.equals(""))
			{
				ReminderTable transTable = (ReminderTable) db
						.getTableObject("Reminder");
				// The reminder is found through its transaction id, then deleted by its own row
				// id, as in deleteTransactionFrom_Reminder.
				bean=transTable.getReminderForTransactionId(transactionId, baseActivity);
				rowsAffected = transTable.deleteReminder(
					bean.getReminderRowId(), baseActivity);
			
			}
			if (sendOnServer) {
				SendTransactionToServer server = new SendTransactionToServer();
				server.deleteReminderonServer(bean, baseActivity);
			}
			if (rowsAffected > -1) {
				if(showPopup)
				{
					showPopupAccordingToInstance(baseActivity, true, baseActivity
							.getResources().getString(R.string.reminderdeletedSuccessfully),
							false);
				}
			} else {
				if(showPopup)
				{
				showPopupAccordingToInstance(baseActivity, false, baseActivity
						.getResources().getString(R.string.reminderdeletedSuccessfully),
						false);
				}
			}

		
		}
	 /* Updates the serverupdationtime on response received */
	 public void updateServerUpdationTimeOnResponse(Context context,int databaseType,String transactionId)
		{
		AppDb db=AppDb.getInstance(context);
			// Routes the server response to the table chosen by databaseType: 0 or 1 transactions
			// (the only table also given the type), 3 reminders, 4 transfers, 5 budgets, 6
			// categories, 7 payment modes. Other values do nothing.
			if(databaseType==1||databaseType==0)
			{
				TransactionTable userTable = (TransactionTable) db.getTableObject("Transactions");
				userTable.updateTransactionOnServer_Val(transactionId, context,databaseType);
			}
			else if(databaseType==3)
			{

				ReminderTable userTable = (ReminderTable) db.getTableObject("Reminder");
				userTable.updateTransactionOnServer_Val(transactionId, context);
			}
			else if(databaseType==4)
			{

				TransferTable userTable = (TransferTable) db.getTableObject("Transfer");
				userTable.updateTransactionOnServer_Val(transactionId, context);
			}
			else if(databaseType==5)
			{

				BudgetTable userTable = (BudgetTable) db.getTableObject("Budget");
				userTable.updateTransactionOnServer_Val(transactionId, context);
			}
			else if(databaseType==6)
			{

				CategoryTable userTable = (CategoryTable) db.getTableObject("Category");
				userTable.updateTransactionOnServer_Val(transactionId, context);
			}
			else if(databaseType==7)
			{

				PaymentModeTable userTable = (PaymentModeTable) db.getTableObject("Paymentmode");
				userTable.updateTransactionOnServer_Val(transactionId, context);
			}
		
		
		}


	public void deleteTransactionFrom_Pending(
			Activity baseActivity, int rowIdtobeDeleted) {
		int rowsAffected = -1;
			
		if (rowsAffected > -1) {
			showPopupAccordingToInstance(baseActivity, true, baseActivity
					.getResources().getString(
							R.string.transactionsdeletedSuccessfully), true);

		} else {
			showPopupAccordingToInstance(baseActivity, false, baseActivity
					.getResources().getString(
							R.string.transactionsdeletedSuccessfully), true);
		}
	}
	
	
	/*
	 * Updating the transaction in the income/expense table
	 */

	public void updatingTransactionto_Income_ExpenseTable(
			Activity baseActivity, AddTransactionBean bean, int dbSelect,
			String transactionId,boolean sendOnServer) {

		boolean updated = false;
		AppDb instance = AppDb.getInstance(baseActivity);
		
			// updated stays false if the table throws; the exception is only printed.
			try
			{
			TransactionTable transTable = (TransactionTable) instance
					.getTableObject("Transactions");
			updated = transTable.updatingTransactions(
					bean, transactionId, baseActivity);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
	
		// Toasts appear only when sendOnServer is true. On screens other than the warranty screen,
		// a failure passes showPopup false, which still cancels the dialog and steps back a
		// fragment.
		if (updated) {
			if (sendOnServer) {
				/* show popup */
				if (baseActivity instanceof WarrantyScreen)
					showPopupAccordingToInstance(baseActivity, true,
							baseActivity.getResources().getString(
									R.string.warrantyUpdatedSuccessfully),
							false);
				else
					showPopupAccordingToInstance(baseActivity, true,
							baseActivity.getResources().getString(
									R.string.transactionsUpdatedSuccessfully),
							false);
			}
		} else {
			if (sendOnServer) {
				/* show popup */
				if (baseActivity instanceof WarrantyScreen)
					showPopupAccordingToInstance(baseActivity, true,
							baseActivity.getResources().getString(
									R.string.warrantyUpdatedSuccessfully),
							false);
				else
					showPopupAccordingToInstance(baseActivity, false,
							baseActivity.getResources().getString(
									R.string.transactionsUpdatedSuccessfully),
							false);
			}
		}
	}
	
		/* interface to check whether transaction exist from refrence id of reminder */
	public boolean checkTransactionExistenseFromReminder(String transaction_reference_id,long transactionDate,Context ctx)
	{
		
		TransactionTable transactionTable = (TransactionTable) AppDb.getInstance(ctx)
				.getTableObject("Transactions");
		// The table method takes the date first and the reference id second, the reverse of this
		// method's parameter order.
		boolean val=transactionTable.getTransactionFromReminderExistence(transactionDate,transaction_reference_id,ctx);
		return val;
	}

	
	public void insertDataAtImport(Activity baseActivity,Object bean,int type,int milis)
	{
	
		// type selects both the table and the cast applied to bean: 11 transactions, 5 budgets, 6
		// categories with milis, 7 payment modes, 3 reminders, 4 transfers, 10 user accounts.
		// Unknown types do nothing, and a bean of the wrong class throws ClassCastException.
		AppDb db = AppDb.getInstance(baseActivity);
	
		if(type==11)
		{
		TransactionTable transTable = (TransactionTable) db
				.getTableObject("Transactions");
		transTable.insertDataOnImport((AddTransactionBean)bean, baseActivity);
		}
		if(type==5)
		{
			BudgetTable transTable = (BudgetTable) db
					.getTableObject("Budget");
			transTable.insertDataonImport((BudgetBean)bean, baseActivity);
		}
		if(type==6)
		{
			CategoryTable transTable = (CategoryTable) db
					.getTableObject("Category");
			transTable.insertCatgeoryonImport((CategoryBean)bean, baseActivity,milis);
		}
		if(type==7)
		{
			PaymentModeTable transTable = (PaymentModeTable) db
					.getTableObject("Paymentmode");
			transTable.insertPaymentModeonImport(baseActivity,(PaymentModeBean)bean);
		}
		if(type==3)
		{
			ReminderTable transTable = (ReminderTable) db
					.getTableObject("Reminder");
			long id = transTable.addReminderonImport((ReminderBean)bean, baseActivity);
			// An imported reminder gets its alarm set up through RefrenceWrapper with the new row
			// id, and only when the insert returned a positive id. It passes false where
			// updateReminder passes true.
			if (id > 0) {
				RefrenceWrapper wrapper = RefrenceWrapper.getRefrenceWrapper(baseActivity);
				wrapper.initReminder((ReminderBean)bean, String.valueOf(id), false,
						baseActivity);
			}
				
			
		}
		if(type==4)
		{

			TransferTable transTable = (TransferTable) db.getTableObject("Transfer");
			transTable.insertDataonImport((TransferBean)bean, baseActivity);
		}
		if(type==10)
		{
	
			UserProfileRegisterTable transTable = (UserProfileRegisterTable) db
					.getTableObject("UserInfo");
			transTable.insertUseronImport(baseActivity, (UserRegisterBean)bean);
		}
		
	
	}
	
	
	/* Get the total amount for all accounts for mainhomescreen */
	public double getTotalIncomeForAllAccounts(
			Activity activity)
	{
		// Sums income over the UserRegisterHandler accounts whose hide status is 0. Example:
		// accounts with income 100 and 50, plus a hidden one with 30, give 150. A null or empty
		// list returns 0 before the table is touched.
		double totalamountIncome=0;
		
		/* Get All Main Accounts */
		UserRegisterHandler handler = UserRegisterHandler
				.getUserRegisterHandler(activity);
		Vector<UserRegisterBean> allBeans = handler.getAllUserBean();
		
		if(allBeans==null||allBeans.size()<=0)
			return totalamountIncome;
		
		TransactionTable transTable = (TransactionTable) AppDb
				.getInstance(activity).getTableObject(
						"Transactions");
		for(int i=0;i<allBeans.size();i++)
		{
			UserRegisterBean userBean=allBeans.get(i);
			if(userBean.getHidestatus()==0)
			{
				totalamountIncome+=transTable.getTotalAmountForID(
						userBean.getTokenId(), 1, activity);
			}
		
		}
		return totalamountIncome;
	}
	
	/* Get the total amount for all accounts for mainhomescreen */
	public double getTotalExpenseForAllAccounts(
			Activity activity)
	{
		// Same walk as the income total but with type 0. Hidden accounts are skipped here too.
		double totalamountExpense=0;
		
		/* Get All Main Accounts */
		UserRegisterHandler handler = UserRegisterHandler
				.getUserRegisterHandler(activity);
		Vector<UserRegisterBean> allBeans = handler.getAllUserBean();
		
		if(allBeans==null||allBeans.size()<=0)
			return totalamountExpense;
		
		TransactionTable transTable = (TransactionTable) AppDb
				.getInstance(activity).getTableObject(
						"Transactions");
		for(int i=0;i<allBeans.size();i++)
		{
			UserRegisterBean userBean=allBeans.get(i);
			if(userBean.getHidestatus()==0)
			{
				totalamountExpense+=transTable.getTotalAmountForID(
						userBean.getTokenId(), 0, activity);
			}
		
		}
		return totalamountExpense;
	}
	
	
	/*
	 * Get the total amount for account id
	 */
	public double getTotalIncome(
			Activity activity, String tokenId) {
		// Same table call as the all-accounts totals, with 1 for income, for a single account
		// whatever its hidden status.
		double amount = 0;
		AppDb db = AppDb.getInstance(activity);
		TransactionTable transTable = (TransactionTable) db
				.getTableObject("Transactions");
		amount = transTable.getTotalAmountForID(tokenId, 1, activity);
		return amount;

	}

	/*
	 * Get the total amount for account id
	 */
	public double getTotalExpense(
			Activity activity, String tokenId) {
		// Expense counterpart of getTotalIncome, using type 0.
		double amount = 0;
		AppDb db = AppDb.getInstance(activity);
		TransactionTable transTable = (TransactionTable) db
				.getTableObject("Transactions");
		amount = transTable.getTotalAmountForID(tokenId, 0, activity);
		return amount;

	}

	/*
	 * Update a reminder in Reminder table
	 */

	public void updateReminder(Activity baseActivity,
			ReminderBean bean,boolean sendOnServer) {
		AppDb db = AppDb.getInstance(baseActivity);

		ReminderBean oldReminderBean= new ReminderBean();
		ReminderTable transTable = (ReminderTable) db
				.getTableObject("Reminder");
		// The stored reminder must be read before updateReminder overwrites it; otherwise there is
		// nothing to compare the new schedule against.
		oldReminderBean = transTable.getReminder(
				bean.getReminderRowId(), baseActivity);

		long id = transTable.updateReminder(bean, baseActivity);

		if (id > 0) {
			// The alarm is re-initialised when the date, time period, recurring type or
			// when-to-alert value changed. The else-if chain makes at most one initReminder call
			// even when several changed. Example: same date but a new period triggers the second
			// branch. A null old bean skips this, but the success toast still shows.
			if (oldReminderBean != null
					&& !(oldReminderBean.getReminderDate().getTime() == bean
							.getReminderDate().getTime())) {
				RefrenceWrapper wrapper = RefrenceWrapper
						.getRefrenceWrapper(baseActivity);
				wrapper.initReminder(bean,
						bean.getReminderRowId(), true,
						baseActivity);
			} else if (oldReminderBean != null
					&& !(oldReminderBean.getReminderTimePeriod() == bean
							.getReminderTimePeriod())) {
				RefrenceWrapper wrapper = RefrenceWrapper
						.getRefrenceWrapper(baseActivity);
				wrapper.initReminder(bean,
						bean.getReminderRowId(), true,
						baseActivity);
			} else if (oldReminderBean != null
					&& !(oldReminderBean.getReminderRecurringType() == bean
							.getReminderRecurringType())) {
				RefrenceWrapper wrapper = RefrenceWrapper
						.getRefrenceWrapper(baseActivity);
				wrapper.initReminder(bean,
						bean.getReminderRowId(), true,
						baseActivity);
			} else if (oldReminderBean != null
					&& !(oldReminderBean.getReminderWhenToAlert() == bean
							.getReminderWhenToAlert())) {
				RefrenceWrapper wrapper = RefrenceWrapper
						.getRefrenceWrapper(baseActivity);
				wrapper.initReminder(bean,
						bean.getReminderRowId(), true,
						baseActivity);
			}
			showPopupAccordingToInstance(baseActivity, true, baseActivity
					.getResources().getString(R.string.reminderupdatedSuccessfully),
					false);
		} else {
			showPopupAccordingToInstance(baseActivity, false, baseActivity
					.getResources().getString(R.string.reminderupdatedSuccessfully),
					false);
		}
	
	}
	/*
	 * Update a transfer to Transfer table
	 */

	public void updateTransfer(TransferScreen baseActivity,
			TransferBean bean,boolean sendOnServer) {
		AppDb db = AppDb.getInstance(baseActivity);
		
		boolean updated=false;
		
		// Both transaction legs are rebuilt from the transfer bean, as in
		// addingTransactionto_TransferTable, keyed by the stored expense and income ids. They are
		// updated before the transfer row.
		AddTransactionBean addBean= new AddTransactionBean();
		addBean.setAmount(bean.getAmount());
		addBean.setCategory(bean.getCategory());
		addBean.setDate(bean.getDate());
		addBean.setPaymentmode(bean.getPaymentMode());
		addBean.setTokenID(bean.getAccountFromId());
		addBean.setPicDescription(bean.getDescription());
		addBean.setTransactionType(0);
		if (bean.getSubcategory() != null)
			addBean.setSubCategory(bean.getSubcategory());
		addBean.setTransactionId(bean.getExpenseTransactionId());
		
		
		try
		{
			TransactionTable transactionTable = (TransactionTable) db.getTableObject("Transactions");
			updated=transactionTable.updatingTransactions(addBean, bean.getExpenseTransactionId(), baseActivity);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	
		addBean.setTokenID(bean.getAccountToId());
		addBean.setTransactionType(1);
		addBean.setTransactionId(bean.getIncomeTransactionId());
	
		try
		{
			TransactionTable transactionTable = (TransactionTable) db.getTableObject("Transactions");
			updated=transactionTable.updatingTransactions(addBean, bean.getIncomeTransactionId(), baseActivity);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		
		TransferTable transTable = (TransferTable) db
				.getTableObject("Transfer");
		
		// updated is reassigned at each step, so the popup reflects only the transfer row update.
		// Exceptions in either leg are printed and do not stop the later steps.
		updated = transTable.updateTransfer(bean, baseActivity);

		if (updated) {
			showPopupAccordingToInstance(baseActivity, true, baseActivity
					.getResources().getString(R.string.transferupdatedSuccessfully),
					false);
		} else {
			showPopupAccordingToInstance(baseActivity, false, baseActivity
					.getResources().getString(R.string.transferupdatedSuccessfully),
					false);
		}
	}
	
	/*
	 * Update a budget to Budget table
	 */

	public void updateBudget(Activity baseActivity,
			BudgetBean bean,boolean sendOnServer) {

		BudgetTable transTable = (BudgetTable) AppDb.getInstance(
				baseActivity).getTableObject("Budget");
		// Success is an id above 0 returned by the budget update.
		long id = transTable.updateBudget(bean, baseActivity);

		if (id > 0) {
			
			showPopupAccordingToInstance(baseActivity, true, baseActivity
					.getResources().getString(R.string.budgetupdatedSuccessfully),
					false);
			
		} else {
			showPopupAccordingToInstance(baseActivity, false, baseActivity
					.getResources().getString(R.string.budgetupdatedSuccessfully),
					false);
		}
		

	}

	
	/* get the TransferBean for transactionId */
	public TransferBean getTransferTransaction(Activity baseActivity,
			String transactionId) {
		TransferTable transferTable = (TransferTable) AppDb.getInstance(
				baseActivity).getTableObject("Transfer");
		// deleteTransactionFrom_Transfer reads transfers through the same table lookup before
		// deleting.
		return transferTable.getTransfer(transactionId, baseActivity);

	}
	
	/* get the BudgetBean for transactionId */
	public BudgetBean getBudgetTransaction(Activity baseActivity,
			String transactionId) {
		BudgetTable budgetTable = (BudgetTable) AppDb.getInstance(
				baseActivity).getTableObject("Budget");
		return budgetTable.getBudget(transactionId, baseActivity);
	}
	
	/* get the TransactionBean for transactionId */
	public AddTransactionBean getIncomeTransaction(Activity baseActivity,
			String transactionId) {
		TransactionTable pendingTable = (TransactionTable) AppDb.getInstance(
				baseActivity).getTableObject("Transactions");
		// Reads a single row from the transactions table by its id, the same lookup used before
		// deletes.
		return pendingTable.getTransactionForId(transactionId, baseActivity);
	}
	
	
	/* get the remindertransaction for rowId */
	public ReminderBean getReminderTransaction(Activity baseActivity,
			String rowId) {
		ReminderTable reminderTable = (ReminderTable) AppDb.getInstance(
				baseActivity).getTableObject("Reminder");
		// The row id is passed as a string, the same form stored on ReminderBean and used by
		// updateReminder.
		return reminderTable.getReminder(rowId, baseActivity);
	}
	
	/* get all the reminders for current token Id */
	public Vector<ReminderBean> getAllReminders(Activity baseActivity,
			String tokenId,boolean applyChecks) {
		ReminderTable reminderTable = (ReminderTable) AppDb.getInstance(
				baseActivity).getTableObject("Reminder");
		// applyChecks is forwarded unchanged to the reminder table along with tokenId.
		return reminderTable.getAllRemindersForId(tokenId, baseActivity,applyChecks);
	}

	/* get all the budget for current token Id */
	public Vector<BudgetBean> getAllBudget(Activity baseActivity,
			String tokenId,boolean applyChecks) {
		BudgetTable budgetTable = (BudgetTable) AppDb.getInstance(
				baseActivity).getTableObject("Budget");
		// getTop5ExceededBudgets calls this same table method with applyChecks true.
		return budgetTable.getAllBudgets(tokenId, baseActivity,applyChecks);
		
	}

	/**
	 * Updates the budget's home-screen flag through the table. getTop5ExceededBudgets keeps only
	 * budgets whose flag reads 0.
	 */
	public boolean updateBudgetShownOnHomeScreen(Activity baseActivity,
			String rowId) {
		BudgetTable budgetTable = (BudgetTable) AppDb.getInstance(
				baseActivity).getTableObject("Budget");
		return budgetTable.updatingShownOnHomeScreen(rowId, baseActivity);
		
	}

	/**
	 * Same flag update, applied to a warranty row in the transactions table.
	 */
	public boolean updateWarrantyShownOnHomeScreen(Activity baseActivity,
			String rowId) {
		TransactionTable budgetTable = (TransactionTable) AppDb.getInstance(
				baseActivity).getTableObject("Transactions");
		return budgetTable.updatingShownOnHomeScreen(rowId, baseActivity);
		
	}

	
	/* get the budgets whose amount has been exceeded */
	public Vector<BudgetBean> getTop5ExceededBudgets(Activity baseActivity,String tokenId) {
		AppDb db = AppDb.getInstance(baseActivity);
		Vector<BudgetBean> budgetList = new Vector<BudgetBean>();
		Vector<BudgetBean> exceededBudgetList = new Vector<BudgetBean>();
		BudgetTable transTable = (BudgetTable) db
				.getTableObject("Budget");
		// Each budget of tokenId, with checks applied, is compared with its spent total from
		// getTotalAmountSpentInaCategory, one query per budget. A budget is kept when spending
		// strictly exceeds its amount and its home-screen flag is 0. Example: amount 500 with 620
		// spent is kept; exactly 500 spent is not.
		budgetList=transTable.getAllBudgets(tokenId, baseActivity,true);
		for(int i=0;i<budgetList.size();i++)
		{
			BudgetBean bean=budgetList.get(i);
			double amountSpent=getTotalAmountSpentInaCategory(baseActivity,bean);
			if(bean.getAmount()<amountSpent&&bean.getShownOnHomeScreen()==0)
			{
				exceededBudgetList.add(bean);
			}
		}
		return exceededBudgetList;
	}

	/* get the top5 warranties which are to be expired */
	public Vector<AddTransactionBean> getTop5TobeExpiredWarranties(Activity baseActivity,String tokenId) {
		AppDb db = AppDb.getInstance(baseActivity);
		Vector<AddTransactionBean> warrantyList = new Vector<AddTransactionBean>();
		TransactionTable transTable = (TransactionTable) db
				.getTableObject("Transactions");
		// The selection and ordering of the warranties come from the transaction table.
		warrantyList=transTable.getTop5TobeExpiredWarraties(tokenId, baseActivity);
		return warrantyList;
	}


	/* get the all the transfers for currentTokenId */
	public Vector<TransferBean> getAllTransfer(Activity baseActivity,
			String tokenId,boolean applyChecks) {
		TransferTable budgetTable = (TransferTable) AppDb.getInstance(
				baseActivity).getTableObject("Transfer");
		return budgetTable.getAllTranfers(tokenId, baseActivity,applyChecks);
	}

	/* Insert a account in user table */
	public void addUserToUserRegisterTable(Activity baseActivity,
			UserRegisterBean bean, boolean sendOnServer) {
		UserProfileRegisterTable table = (UserProfileRegisterTable) AppDb
				.getInstance(baseActivity).getTableObject("UserInfo");
		long id=0;
		// Local adds use insertUser and server records use insertUserFromServer. A positive row id
		// is success.
		if(sendOnServer)
		 id = table.insertUser(baseActivity, bean);
		else
			 id = table.insertUserFromServer(baseActivity, bean);
		if (id > 0) {
			showPopupAccordingToInstance(baseActivity, true, baseActivity
					.getResources().getString(R.string.accountSuccessfullyAdded),
					false);
		} else {
			showPopupAccordingToInstance(baseActivity, false, baseActivity
					.getResources().getString(R.string.accountSuccessfullyAdded),
					false);
		}
	}
	
	/*Add The Default User to the userRegisterTable*/
	public void addDefaultUserToUserRegisterTable(Activity baseActivity,UserRegisterBean bean,boolean sendOnServer) {
		UserProfileRegisterTable table = (UserProfileRegisterTable) AppDb.getInstance(baseActivity).getTableObject("UserInfo");
		 // Adds the default account with no popup or dialog handling, unlike
		 // addUserToUserRegisterTable.
		 table.addDefaultUserOnRegistration(baseActivity, bean);
		
	}
	
	/* Update a account in user table */
	public void updateUserToUserRegisterTable(Activity baseActivity,
			UserRegisterBean bean, boolean sendOnServer, boolean mainAccount) {
		UserProfileRegisterTable table = (UserProfileRegisterTable) AppDb
				.getInstance(baseActivity).getTableObject("UserInfo");
		// Success is an id above 0 from updateAccount.
		long id = table.updateAccount(bean, baseActivity);
		if (id > 0) {
			showPopupAccordingToInstance(baseActivity, true, baseActivity
					.getResources().getString(R.string.accountSuccessfullyUpdated),
					false);
		} else {
			showPopupAccordingToInstance(baseActivity, false, baseActivity
					.getResources().getString(R.string.accountSuccessfullyUpdated),
					false);
		}
	}
	/* Get total income or expense filteration with view type from pie chart */
		public double getTotalIncome_ExpensewithFilterAndViewTypeGraph(
				Context activity,  String tokenId, String filter,
				String viewType, String filterVal,String orderingType,long startTime,long endTime) {
			// Context overload of the pie-chart total, for callers without an Activity. It uses
			// the same view-type mapping and returns 0 for anything other than Income or Expense.
			double amount = 0;
			AppDb db = AppDb.getInstance(activity);
		
			if (viewType.equals("Income")) {
				TransactionTable incomeTable = (TransactionTable) db
						.getTableObject("Transactions");
				amount = incomeTable.getTotalAmountForIDAndFilterPieChart(activity,
						tokenId, filter,filterVal,orderingType,startTime,endTime,1);
			} else if (viewType.equals("Expense")) {
				TransactionTable incomeTable = (TransactionTable) db
						.getTableObject("Transactions");
				amount = incomeTable.getTotalAmountForIDAndFilterPieChart(activity,
						tokenId, filter,filterVal,orderingType,startTime,endTime,0);
			}
			return amount;
		}

	

}
