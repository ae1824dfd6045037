package com.obbenix.upgradefromdemfree.databaseconverter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.TextView;

import com.velsario.import_export_data.ImportData;
import com.velsario.import_export_data.ImportProData;
import com.obbenix.RefrenceWrapper;
import com.obbenix.db.AccessDatabaseTables;
import com.obbenix.ds.AddTransactionBean;
import com.obbenix.ds.BudgetBean;
import com.obbenix.ds.CategoryBean;
import com.obbenix.ds.CategoryHandler;
import com.obbenix.ds.PaymentModeBean;
import com.obbenix.ds.PaymentModeHandler;
import com.obbenix.ds.ReminderBean;
import com.obbenix.helper.DefaultValues;
import com.obbenix.sharedpreferences.AppSharedPreferences;
import com.obbenix.upgradefromdemfree.model.Category;
import com.obbenix.upgradefromdemfree.model.PaymentMode;
import com.obbenix.upgradefromdemfree.model.Pending;
import com.obbenix.upgradefromdemfree.model.Reminder;
import com.obbenix.upgradefromdemfree.model.Transaction;

import in.velsario.ExpenseManager.R;

import java.io.File;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Vector;

public class SyncHandler {

	private static SyncHandler syncHandler;

	/**
	 * Will hold the context of the Activity that initialises it.
	 */
	private Context ctx;

	/**
	 * It is a shortcut to access the functions defined in RefrenceWrapper
	 * class.
	 */
	private RefrenceWrapper refrenceWrapper;

	private CategoryHandler categoryHandler;

	private PaymentModeHandler paymentModeHandler;
	/**
	 * Date format used to parse the dates of pending transactions.
	 */
	private DateFormat df;
	private int payMode = 0;
	private int category = 0;

	private Vector<String> inBuiltMainCategories = new Vector<String>();
	private Vector<String> inBuiltSubCategories = new Vector<String>();
	private Vector<String> inBuiltPaymentModes = new Vector<String>();
	private HashMap<String, String> changeInCategory = new HashMap<String, String>();
	private HashMap<String, String> changeInPayMode = new HashMap<String, String>();
private int expenseMaxTime=0;
private int incomeMaxTime=0;
	/**
	 * This field denotes whether the db from the old version of the app was
	 * found in External Memory.
	 */
	public static boolean checkDbExternal;
	/**
	 * This counter will help to to upgrade our text view which counts the
	 * number of imported transactions.
	 */
	private static int countForCSVImport;
	public SyncHandler(Context ctx) {
		this.ctx = ctx;
	}

	public static SyncHandler getSyncHandlerWrapper(Context ctx) {
		if (syncHandler == null) {
			syncHandler = new SyncHandler(ctx);
		}
		return syncHandler;
	}

	public boolean checkOldDemDbExist() {

		// Sets the static flag read later by dropOldDb, so this must run before
		// getAndSetDemFreeData for the external copies to be deleted.
		checkDbExternal = new CheckForDb().checkForAlreadyCreatedDBInExternalMemory(ctx);
		boolean checkDb = new CheckForDb().checkForDBInInternalMemeory(ctx);

		// Below statement denotes that the database may be in internal memory
		// of the device.
		if (checkDb) {
			// Records that the old database was found in internal memory, under the "internal" key
			// of the "auto12" preferences.
			SharedPreferences tmPre = ctx.getSharedPreferences("auto12", 0);
		    SharedPreferences.Editor editMe = tmPre.edit();
		    editMe.putBoolean("internal", true);
		    editMe.commit();
		}
		// Returns true when either the internal or the external copy exists.
		if (!checkDb && !checkDbExternal) {
			return false;
		}

		else {
			return true;
		}

	}

	/**
	 * This member function fetches all the data from the old DEM Free version
	 * of the app and sets it in the current version.
	 */
	public void getAndSetDemFreeData(RefrenceWrapper refWrapper) {
		try{
		refrenceWrapper = refWrapper;
		// The date-format preference is only written when the old app had a non-empty format; the
		// stored flag is false when it matches the default format string and true otherwise.
		String demNewDateFormat = new GetPreviousDemData().getDateFormatFromDemFree(ctx);
		if (demNewDateFormat != null && demNewDateFormat.length()>0) {
			if (demNewDateFormat.equalsIgnoreCase(ctx.getResources().getString(R.string.defaultFormat))) {
				AppSharedPreferences.getInstance(ctx).commitBooleanValue(AppSharedPreferences.DATE_FORMAT, false);
			} else {
				AppSharedPreferences.getInstance(ctx).commitBooleanValue(AppSharedPreferences.DATE_FORMAT, true);
			}
		}
		// Order matters: categories and payment modes go first so that insertIntoCategory loads
		// inBuiltSubCategories and fills changeInCategory/changeInPayMode, which the transaction,
		// reminder and pending inserts read. Expense must come before income, and income before
		// pending, because each one's time offset builds on the previous maximum.
		insertIntoCategory(getCategoryData(), false);
		insertIntoPaymentMode(getPaymentModeData(), false);
		insertIntoExpense(getExpenseData(), false);
		insertIntoIncome(getIncomeData(), false);

		insertIntoReminder(getReminderData(), false);
		insertIntoPending(getPendingData(), false);
		// The upgrade flag is committed before dropOldDb, which deletes the old databases only
		// when this flag reads true.
		AppSharedPreferences.getInstance(ctx).commitBooleanValue(AppSharedPreferences.UpgradeFromDemFreeToDemNew, true);
		dropOldDb(ctx);
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * This member function fetch the Category related data from the old
	 * DEM Free version of the app.
	 * 
	 * @return It returns the vector of {@link Category}.
	 */

	public Vector<Category> getCategoryData() {

		Vector<Category> vector = new GetPreviousDemData().getCategoryData(ctx);
		return vector;
	}

	public Vector<Category> getproCategoryData() {

		Vector<Category> vector = new GetPreviousDemData().getCategoryData(ctx);
		return vector;
	}

	/**
	 * This member function fetch the PaymentMode related data from the old
	 * DEM Free version of the app.
	 * 
	 * @return It returns the vector of {@link PaymentMode}.
	 */
	public Vector<PaymentMode> getPaymentModeData() {
		Vector<PaymentMode> vector = new GetPreviousDemData().getPaymentModeData(ctx);
		return vector;
	}

	/**
	 * This member function fetch all the expense transactions from the old
	 * DEM Free version of the app.
	 * 
	 * @return It returns the vector of {@link Transaction}.
	 */
	public Vector<Transaction> getExpenseData() {
		Vector<Transaction> vector = new GetPreviousDemData().getExpenseData(ctx);
		return vector;
	}

	/**
	 * This member function fetch all the income transactions from the old
	 * DEM Free version of the app.
	 * 
	 * @return It returns the vector of {@link Transaction}.
	 */
	public Vector<Transaction> getIncomeData() {
		Vector<Transaction> vector = new GetPreviousDemData().getIncomeData(ctx);
		return vector;
	}

	/**
	 * This member function fetch all the reminders from the old DEM Free
	 * version of the app.
	 * 
	 * @return It returns the vector of {@link Reminder}.
	 */
	public Vector<Reminder> getReminderData() {
		Vector<Reminder> vector = new GetPreviousDemData().getReminderData(ctx);
		return vector;
	}

	/**
	 * This member function fetch all the pending transaction from the old
	 * DEM Free version of the app.
	 * 
	 * @return It returns the vector of {@link Pending}.
	 */
	public Vector<Pending> getPendingData() {
		Vector<Pending> vector = new GetPreviousDemData().getPendingData(ctx);
		return vector;
	}

	/**
	 * This member fuction inserts the data in the vector of class
	 * {@link Category} into the database of the current version of the app.
	 * 
	 * @param vector
	 *            vector of all the category data from the previous version of
	 *            the app.
	 */
	public void insertIntoCategory(Vector<Category> vector, boolean showTextViewProgess) {
		// The shared progress counter restarts here. Because it is static and incremented on the
		// UI thread, the displayed count trails the loop.
		countForCSVImport = 0;
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
		categoryHandler = CategoryHandler.getCategoryHandler(ctx);
		// These lists include hidden entries, so a hidden built-in category is matched and updated
		// rather than added again.
		inBuiltMainCategories = categoryHandler.getAllCategoryListWithHidden();
		inBuiltSubCategories = categoryHandler.getAllSubCategoriesWithHidden();
		if (vector.size() > 0) {

			for (int i = 0; i < vector.size(); i++) {
				try {
					CategoryBean category = new CategoryBean();
					Category tempC = vector.get(i);
					String cat = tempC.getCategory();
					cat = cat.trim();
					if(showTextViewProgess){
						((Activity) ctx).runOnUiThread(new Runnable() {
							public void run() {
								if (ImportProData.progressTextView != null) {
									ImportProData.progressTextView.setText("Importing Data \n" + (countForCSVImport++) + "/"
											+ ImportProData.sizeOfAllVectorNewImport);
								} else {
									if (ImportData.progressTextView != null) {
										ImportData.progressTextView.setText("Importing Data \n" + (countForCSVImport++) + "/" + ImportData.sizeOfAllBean);
									}
								}
							}
						});
					}

					// A name that matches a built-in main category only has its hide status
					// copied. Its icon is reloaded from the existing bean.
					if (refrenceWrapper.checkExistense(inBuiltMainCategories, cat)) {
						category = categoryHandler.getBean(cat);
						category.setHideStatus(tempC.getHideStatus());
						category.setIcon(categoryHandler.getBean(cat).getIcon());

						new AccessDatabaseTables().editingCategory(cat, "", category, (Activity) ctx, false,false);
					} else {
						// A name that matches a built-in subcategory is skipped entirely. Any
						// other name is normalised by checkAndChange and added as a new class-0
						// category.
						if (!refrenceWrapper.checkExistense(inBuiltSubCategories, cat)) {
							cat = checkAndChange(cat, 6);
							category.setCategory(cat);
							category.setHideStatus(tempC.getHideStatus());
							category.setCategoryClass(0);
							try {
								// If the name is unknown, getBean or getIcon throws and the
								// default category icon is used.
								if (categoryHandler.getBean(cat).getIcon() != null) {
									category.setIcon(categoryHandler.getBean(cat).getIcon());
								}
							} catch (Exception ex) {
								ex.printStackTrace();
								category.setIcon(new DefaultValues(ctx).getDefaultCategoryIcon());
							}
							category.setSubCtageories(null);
							Vector<CategoryBean> v_cat_Bean = new Vector<CategoryBean>();
							v_cat_Bean.add(category);
							// (7+i)*7 is passed through to AccessDatabaseTables, presumably as a
							// per-row offset; for i=0,1,2 it gives 49, 56, 63.
							new AccessDatabaseTables().addCategoryToDb(v_cat_Bean, (Activity) ctx, true,false,(7+i)*7);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * This member fuction inserts the data in the vector of class
	 * {@link PaymentMode} into the database of the current version of the app.
	 * 
	 * @param vector
	 *            vector of all the payment mode data from the previous version
	 *            of the app.
	 */

	public void insertIntoPaymentMode(Vector<PaymentMode> vector, boolean showTextViewProgess) {
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
		paymentModeHandler = PaymentModeHandler.getPaymentModeHandler(ctx);
		inBuiltPaymentModes = paymentModeHandler.getAllPaymentModeHiddenAlso();
		// temp limits the "check" to "Cheque" renaming to the first matching payment mode in this
		// list. Later matches keep their own name.
		int temp = 0;
		if (vector.size() > 0) {

			for (int i = 0; i < vector.size(); i++) {

				try {
					PaymentModeBean pMode = new PaymentModeBean();
					PaymentMode tempPm = vector.get(i);
					String pModeString = tempPm.getpaymentMode();
					pModeString = pModeString.trim();
					if(showTextViewProgess){
						((Activity) ctx).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (ImportProData.progressTextView != null) {
									ImportProData.progressTextView.setText("Importing Data \n" + (countForCSVImport++) + "/"
											+ ImportProData.sizeOfAllVectorNewImport);
								} else {
									if (ImportData.progressTextView != null) {
										ImportData.progressTextView.setText("Importing Data \n" + (countForCSVImport++) + "/" + ImportData.sizeOfAllBean);
									}
								}
							}
						});
					}
					// Only names that contain special characters go through checkAndChange, which
					// records the renamed value in changeInPayMode for the transactions that
					// follow.
					if (refrenceWrapper.checkForSpecialCharacterOccurence(pModeString)) {
						pModeString = checkAndChange(pModeString, 7);
					}

					if (pModeString.equalsIgnoreCase(ctx.getResources().getString(R.string.check)) && temp==0) {
						pModeString = ctx.getResources().getString(R.string.Cheque);temp=-1;

					}

					// A name that is not yet present is added with its hide status. An existing
					// one, hidden ones included, only has its hide status updated.
					if (!refrenceWrapper.checkExistense(inBuiltPaymentModes, pModeString)) {

						pMode.setpaymentMode(pModeString);
						pMode.setHideSatus(tempPm.getHideStatus());
						Vector<PaymentModeBean> v_pm = new Vector<PaymentModeBean>();
						v_pm.add(pMode);
						new AccessDatabaseTables().addPaymentModeToDb(v_pm, (Activity) ctx, true,false,(7+i)*7);
					} else {
						PaymentModeBean tempPmode = paymentModeHandler.getPaymentModeBean(pModeString);
						tempPmode.setHideSatus(tempPm.getHideStatus());
						new AccessDatabaseTables().editingPaymentMode(tempPmode, pModeString, (Activity) ctx, false);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * This member fuction inserts the data in the vector of class
	 * {@link Transaction} into the database of the current version of the app.
	 * 
	 * @param expenseList
	 *            vector of all the expense data from the previous version of
	 *            the app.
	 */

	public void insertIntoExpense(Vector<Transaction> expenseList, boolean showTextViewProgess) {
// Reset so that the income offsets start after this run's expenses; if the list is empty, income
// starts from 0.
expenseMaxTime=0;
		if (expenseList != null) {
			refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
			for (int i = 0; i < expenseList.size(); i++) {
				try {
					AddTransactionBean tr1 = new AddTransactionBean();

					if(showTextViewProgess){
						((Activity) ctx).runOnUiThread(new Runnable() {
							public void run() {
								if (ImportProData.progressTextView != null) {
									ImportProData.progressTextView.setText("Importing Data \n" + (countForCSVImport++) + "/"
											+ ImportProData.sizeOfAllVectorNewImport);
								} else {
									if (ImportData.progressTextView != null) {
										ImportData.progressTextView.setText("Importing Data \n" + (countForCSVImport++) + "/" + ImportData.sizeOfAllBean);
									}
								}
							}
						});
					}

					Transaction tempExp = expenseList.get(i);

					tr1.setAmount(tempExp.getPrice());
					if(showTextViewProgess){
						// The current account token is used only for progress-tracked imports. The
						// DEM Free upgrade always assigns rows to "0_GUEST".
						tr1.setTokenID(AppSharedPreferences.getInstance(ctx).getStringValue(AppSharedPreferences.CURRENT_TOKEN_ID, "0_GUEST"));
					}else {
						tr1.setTokenID("0_GUEST");
					}
					Bitmap b;
					if (tempExp.getImage() != null) {
						b = BitmapFactory.decodeByteArray(tempExp.getImage(), 0, tempExp.getImage().length);
					} else {
						b = null;
					}
					tr1.setB(b);
					tr1.setPicDescription(refrenceWrapper.removeSpecialCharacterOccurence(tempExp.getDescription()));
					tr1.setDate(refrenceWrapper.getTimestampFromMillis(tempExp.getDate().getTime()));

					String category = tempExp.getCategory();
					category = category.trim();

					// A built-in subcategory is stored under its parent main category. Any other
					// name is resolved through changeInCategory, and unseen names are created as
					// class-0 categories and mapped to themselves.
					if (refrenceWrapper.checkExistense(inBuiltSubCategories, category)) {
						String mainCategory = refrenceWrapper.getCategoryKeyByValue(category);
						tr1.setCategory(mainCategory);
						tr1.setSubCategory(category);
					} else {
						if (changeInCategory.containsKey(category)) {
							category = changeInCategory.get(category);
						} else {
							addCategoryFromTransactions(category, 0,i);
							changeInCategory.put(category, category);
						}

						tr1.setCategory(category);
					}
					String paymentMode1 = tempExp.getPaymentMode();
					paymentMode1 = paymentMode1.trim();
					// Special characters are replaced here without adding the result to the map,
					// so the lookup below uses the cleaned name.
					if (refrenceWrapper.checkForSpecialCharacterOccurence(paymentMode1)) {
						paymentMode1 = refrenceWrapper.replaceSpecialCharacterOccurence(paymentMode1);
					}
					if (paymentMode1.equalsIgnoreCase(ctx.getResources().getString(R.string.check))) {
						paymentMode1 = ctx.getResources().getString(R.string.Cheque);
					}
					// A payment mode seen for the first time is added to the table and then
					// cached, so each name is inserted at most once during a run.
					if (changeInPayMode.containsKey(paymentMode1)) {
						paymentMode1 = changeInPayMode.get(paymentMode1);
					} else {
						addPaymentModeFromTransactions(paymentMode1,i);
						changeInPayMode.put(paymentMode1, paymentMode1);
					}
					tr1.setPaymentmode(paymentMode1);
					tr1.setTransactionType(0);
					// A new bean gets an empty location and a zero (epoch) warranty, so these
					// columns are never written as null.
					if (tr1.getLocation() == null) {
						tr1.setLocation("");
					}
					if (tr1.getWarranty() == null) {
						Timestamp tmstmp = new Timestamp(0);
						tr1.setWarranty(tmstmp);
					}

					Vector<AddTransactionBean> v_Tr = new Vector<AddTransactionBean>();
					v_Tr.add(tr1);
					new AccessDatabaseTables().addingTransactionto_Income_ExpenseTable((Activity) ctx, v_Tr, "", true,(7+i)*7,false);
// Holds the offset of the last expense that was inserted. A row that throws leaves the previous
// value in place.
expenseMaxTime=(7+i)*7;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * This member fuction adds the category of the transaction to the
	 * category table.
	 * 
	 * @param category
	 *            category of the transaction in string format.
	 * @param type
	 *            type corresponding to category.
	 */
	private void addCategoryFromTransactions(String category, int type,int i) {

		CategoryBean trCat = new CategoryBean();
		trCat.setCategory(category);
		trCat.setCategoryClass(type);
		try {
			// If no bean exists for the name, this throws and the default icon is used instead.
			trCat.setIcon(categoryHandler.getBean(category).getIcon());
		} catch (Exception ex) {
			ex.printStackTrace();
			trCat.setIcon(new DefaultValues(ctx).getDefaultCategoryIcon());
		}
		Vector<CategoryBean> v_cat_Bean = new Vector<CategoryBean>();
		v_cat_Bean.add(trCat);
		// The offset uses the index of the calling row, matching the offset of the transaction
		// that triggered it.
		new AccessDatabaseTables().addCategoryToDb(v_cat_Bean, (Activity) ctx, true,false,(i+7)*7);

	}

	/**
	 * This member fuction adds the Payment Mode of the transaction to the
	 * payment mode table.
	 * 
	 * @param payment_mode1
	 *            Payment Mode of the transaction in string format.
	 */

	private void addPaymentModeFromTransactions(String payment_mode1,int i) {

		PaymentModeBean trPayMode = new PaymentModeBean();
		trPayMode.setpaymentMode(payment_mode1);

		Vector<PaymentModeBean> v_pm = new Vector<PaymentModeBean>();
		v_pm.add(trPayMode);
		// The mode is added with only its name set; the hide status stays at the bean default.
		new AccessDatabaseTables().addPaymentModeToDb(v_pm, (Activity) ctx, true,false,(i+7)*7);

	}

	/**
	 * This member fuction inserts the data in the vector of class
	 * {@link Transaction} into the database of the current version of the app.
	 * 
	 * @param incomeList
	 *            vector of all the income data from the previous version of
	 *            the app.
	 */

	public void insertIntoIncome(Vector<Transaction> incomeList, boolean showTextViewProgess) {
incomeMaxTime=0;
		if (incomeList != null) {
			refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
			for (int i = 0; i < incomeList.size(); i++) {
				try {
					AddTransactionBean tr1 = new AddTransactionBean();

					if(showTextViewProgess){
						((Activity) ctx).runOnUiThread(new Runnable() {
							public void run() {
								if (ImportProData.progressTextView != null) {
									ImportProData.progressTextView.setText("Importing Data \n" + (countForCSVImport++) + "/"
											+ ImportProData.sizeOfAllVectorNewImport);
								} else {
									if (ImportData.progressTextView != null) {
										ImportData.progressTextView.setText("Importing Data \n" + (countForCSVImport++) + "/" + ImportData.sizeOfAllBean);
									}
								}
							}
						});
					}

					Transaction tempIncome = incomeList.get(i);

					tr1.setAmount(tempIncome.getPrice());
					if(showTextViewProgess){
						tr1.setTokenID(AppSharedPreferences.getInstance(ctx).getStringValue(AppSharedPreferences.CURRENT_TOKEN_ID, "0_GUEST"));
					}else {
						tr1.setTokenID("0_GUEST");
					}
					Bitmap b;
					if (tempIncome.getImage() != null) {
						b = BitmapFactory.decodeByteArray(tempIncome.getImage(), 0, tempIncome.getImage().length);
					} else {
						b = null;
					}
					tr1.setB(b);
					tr1.setPicDescription(refrenceWrapper.removeSpecialCharacterOccurence(tempIncome.getDescription()));
					tr1.setDate(refrenceWrapper.getTimestampFromMillis(tempIncome.getDate().getTime()));

					String category = tempIncome.getCategory();
					category = category.trim();

					if (refrenceWrapper.checkExistense(inBuiltSubCategories, category)) {
						String mainCategory = refrenceWrapper.getCategoryKeyByValue(category);
						tr1.setCategory(mainCategory);
						tr1.setSubCategory(category);
					} else {
						if (changeInCategory.containsKey(category)) {
							category = changeInCategory.get(category);
						} else {
							addCategoryFromTransactions(category, 1,i);
							changeInCategory.put(category, category);
						}

						tr1.setCategory(category);
					}
					String paymentMode1 = tempIncome.getPaymentMode();
					paymentMode1 = paymentMode1.trim();
					if (refrenceWrapper.checkForSpecialCharacterOccurence(paymentMode1)) {
						paymentMode1 = refrenceWrapper.replaceSpecialCharacterOccurence(paymentMode1);
					}
					if (paymentMode1.equalsIgnoreCase(ctx.getResources().getString(R.string.check))) {
						paymentMode1 = ctx.getResources().getString(R.string.Cheque);
					}
					if (changeInPayMode.containsKey(paymentMode1)) {
						paymentMode1 = changeInPayMode.get(paymentMode1);
					} else {
						addPaymentModeFromTransactions(paymentMode1,i);

						changeInPayMode.put(paymentMode1, paymentMode1);
					}
					tr1.setPaymentmode(paymentMode1);
					tr1.setTransactionType(1);
					if (tr1.getLocation() == null) {
						tr1.setLocation("");
					}
					if (tr1.getWarranty() == null) {
						Timestamp tmstmp = new Timestamp(0);
						tr1.setWarranty(tmstmp);
					}

					Vector<AddTransactionBean> v_Tr = new Vector<AddTransactionBean>();
					v_Tr.add(tr1);
					// Income offsets use (4+i)*4 on top of the last expense offset; for example,
					// with expenseMaxTime 63, i=0 gives 79 and i=1 gives 83.
					new AccessDatabaseTables().addingTransactionto_Income_ExpenseTable((Activity) ctx, v_Tr, "", true,(4+i)*4+expenseMaxTime,false);
					incomeMaxTime=(4+i)*4+expenseMaxTime;

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * This member fuction inserts the data in the vector of class
	 * {@link BudgetBean} into the database of the current version of the app.
	 * 
	 * @param budgetData
	 *            vector of all the budget data from the previous version of
	 *            the app.
	 */
	public void insertIntoBudget(Vector<BudgetBean> budgetData, boolean showTextViewProgess) {
		if (budgetData != null) {

			refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
			// The budget import restarts the shared progress counter. Categories created here
			// always use class 1.
			countForCSVImport = 0;
			for (int i = 0; i < budgetData.size(); i++) {
				try {

					BudgetBean tempBudget = new BudgetBean();
					if(showTextViewProgess){
						((Activity) ctx).runOnUiThread(new Runnable() {
							public void run() {
								if (ImportProData.progressTextView != null) {
									ImportProData.progressTextView.setText("Importing Data \n" + (countForCSVImport++) + "/"
											+ ImportProData.sizeOfAllVectorNewImport);
								} else {
									if (ImportData.progressTextView != null) {
										ImportData.progressTextView.setText("Importing Data \n" + (countForCSVImport++) + "/" + ImportData.sizeOfAllBean);
									}
								}
							}
						});
					}

					BudgetBean temp2 = budgetData.get(i);
					tempBudget.setAmount(temp2.getAmount());
					if(showTextViewProgess){

						tempBudget.setAccount(AppSharedPreferences.getInstance(ctx).getStringValue(AppSharedPreferences.CURRENT_TOKEN_ID, "0_GUEST"));
					}else {
						tempBudget.setAccount("0_GUEST");
					}
					tempBudget.setDescription(refrenceWrapper.removeSpecialCharacterOccurence(temp2.getDescription()));

					String category = temp2.getCategory().trim();
					if (refrenceWrapper.checkExistense(inBuiltSubCategories, category)) {
						String mainCategory = refrenceWrapper.getCategoryKeyByValue(category);
						tempBudget.setCategory(mainCategory);
						tempBudget.setSubcategory(category);
					} else {
						if (changeInCategory.containsKey(category)) {
							category = changeInCategory.get(category);
						} else {
							// Missing categories are created with type 1, which is the same type
							// the income inserts use.
							addCategoryFromTransactions(category, 1,i);
							changeInCategory.put(category, category);
						}

						tempBudget.setCategory(category);
					}

					String paymentMode1 = temp2.getPaymentMode().trim();
					if (refrenceWrapper.checkForSpecialCharacterOccurence(paymentMode1)) {
						paymentMode1 = refrenceWrapper.replaceSpecialCharacterOccurence(paymentMode1);
					}
					if (paymentMode1.equalsIgnoreCase(ctx.getResources().getString(R.string.check))) {
						paymentMode1 = ctx.getResources().getString(R.string.Cheque);
					}
					if (changeInPayMode.containsKey(paymentMode1)) {
						paymentMode1 = changeInPayMode.get(paymentMode1);
					} else {
						addPaymentModeFromTransactions(paymentMode1,i);

						changeInPayMode.put(paymentMode1, paymentMode1);
					}

					tempBudget.setPaymentMode(paymentMode1);
					tempBudget.setDateFrom(temp2.getDateFrom());
					tempBudget.setDateTo(temp2.getDateTo());
					Vector<BudgetBean> v_Tr = new Vector<BudgetBean>();
					v_Tr.add(tempBudget);
					new AccessDatabaseTables().addingTransactionto_BudgetTable((Activity) ctx, v_Tr, true,false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * This member fuction inserts the data in the vector of class
	 * {@link Reminder} into the database of the current version of the app.
	 * 
	 * @param reminderList
	 *            vector of all the reminder data from the previous version of
	 *            the app.
	 */
	public void insertIntoReminder(Vector<Reminder> reminderList, boolean showTextViewProgess) {
		// Unlike the expense and income inserts, a null list throws here because size() is called
		// on it.
		if (reminderList.size() > 0) {

			refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
			// The reminder date and its "HH:mm" time are joined as "yyyy-MM-dd HH:mm:00" before
			// conversion; for example, 2020-01-05 plus 09:30 gives "2020-01-05 09:30:00".
			SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
			countForCSVImport = 0;
			for (int i = 0; i < reminderList.size(); i++) {

				try {
					if(showTextViewProgess){
						((Activity) ctx).runOnUiThread(new Runnable() {
							public void run() {
								if (ImportProData.progressTextView != null) {
									ImportProData.progressTextView.setText("Importing Data \n" + (countForCSVImport++) + "/"
											+ ImportProData.sizeOfAllVectorNewImport);
								} else {
									if (ImportData.progressTextView != null) {
										ImportData.progressTextView.setText("Importing Data \n" + (countForCSVImport++) + "/" + ImportData.sizeOfAllBean);
									}
								}
							}
						});
					}

					ReminderBean tr1 = new ReminderBean();
					Reminder tempExp = reminderList.get(i);
					tr1.setReminderPrice(tempExp.getReminderPrice());
					tr1.setReminderHeading(refrenceWrapper.removeSpecialCharacterOccurence(tempExp.getReminderHeading()));
					tr1.setReminderDescription(refrenceWrapper.removeSpecialCharacterOccurence(tempExp.getReminderDescription()));
					tr1.setReminderRecurringType(checkForRecurringType(refrenceWrapper.removeSpecialCharacterOccurence(tempExp.getReminderRecurringType())));
					tr1.setReminderDate(refrenceWrapper.getTimestampFromMillis(
							refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(df1.format(tempExp.getReminderDate()) + " " + tempExp.getReminderTime() + ":00")));
					tr1.setReminderTransactionType(refrenceWrapper.removeSpecialCharacterOccurence(tempExp.getReminderTransactionType()));
					String category = tempExp.getReminderCategory();
					category = category.trim();

					if (refrenceWrapper.checkExistense(inBuiltSubCategories, category)) {
						String mainCategory = refrenceWrapper.getCategoryKeyByValue(category);
						tr1.setReminderCategory(mainCategory);
						tr1.setRemindersubCategory(category);
					} else {
						if (changeInCategory.containsKey(category)) {
							category = changeInCategory.get(category);
						} else {
							addCategoryFromTransactions(category, 0,i);
							changeInCategory.put(category, category);
						}

						tr1.setReminderCategory(category);
					}

					String payMode = tempExp.getReminderPaymentMode();
					payMode = payMode.trim();
					if (refrenceWrapper.checkForSpecialCharacterOccurence(payMode)) {
						payMode = refrenceWrapper.replaceSpecialCharacterOccurence(payMode);
					}
					if (payMode.equalsIgnoreCase(ctx.getResources().getString(R.string.check))) {
						payMode = ctx.getResources().getString(R.string.Cheque);
					}
					if (changeInPayMode.containsKey(payMode)) {
						payMode = changeInPayMode.get(payMode);
					} else {
						addPaymentModeFromTransactions(payMode,i);
						changeInPayMode.put(payMode, payMode);
					}
					tr1.setReminderPaymentMode(payMode);
					// Reminders always take the current token, whatever the value of
					// showTextViewProgess.
					tr1.setTokenId(AppSharedPreferences.getInstance(ctx).getStringValue(AppSharedPreferences.CURRENT_TOKEN_ID, "0_GUEST"));
					tr1.setReminderWhenToAlert(tempExp.getReminderWhenToAlert());
					tr1.setReminderTimePeriod(tempExp.getReminderTimePeriod());
					tr1.setReminderHasSubAlarm(tempExp.isReminderHasSubAlarm());
					tr1.setReminderAlertOn(tempExp.isReminderAlertOn());
					tr1.setReminderAlarmInvoked(tempExp.isReminderAlarmInvoked());

					byte[] image = tempExp.getReminderImage();
					Bitmap b;
					if (image != null) {
						b = BitmapFactory.decodeByteArray(image, 0, image.length);
					} else {
						b = null;
					}
					tr1.setReminderImage(b);

					Vector<ReminderBean> v_Tr = new Vector<ReminderBean>();
					v_Tr.add(tr1);
					new AccessDatabaseTables().addReminder((Activity) ctx, v_Tr, true,false,(7+i)*7);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * This function maps the recurring types of the previous version to the
	 * recurring types of the current version.
	 * 
	 * @param recurringType
	 *            recurring type in String format.
	 * @return recurring type corresponding to the current version.
	 */
	private String checkForRecurringType(String recurringType) {
		// Only the week and month strings are mapped, to weekly and monthly; any other value is
		// returned unchanged.
		if (recurringType.equalsIgnoreCase(ctx.getResources().getString(R.string.week))) {
			recurringType = ctx.getResources().getString(R.string.weekly);
		} else {
			if (recurringType.equalsIgnoreCase(ctx.getResources().getString(R.string.month))) {
				recurringType = ctx.getResources().getString(R.string.monthly);
			}
		}
		return recurringType;
	}

	/**
	 * This member fuction inserts the data in the vector of class
	 * {@link Pending} into the database of the current version of the app.
	 * 
	 * @param pendingList
	 *            vector of all the pending data from the previous version of
	 *            the app.
	 */

	private void insertIntoPending(Vector<Pending> pendingList, boolean showTextViewProgess) {
		if (pendingList.size() > 0) {
			// Pending dates are stored as "MM-dd-yyyy" strings. A date that fails to parse throws,
			// and that row is skipped.
			df = new SimpleDateFormat("MM-dd-yyyy");
			countForCSVImport = 0;
			refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
			for (int i = 0; i < pendingList.size(); i++) {
				try {
					AddTransactionBean tr1 = new AddTransactionBean();


					if(showTextViewProgess){
						((Activity) ctx).runOnUiThread(new Runnable() {
							public void run() {
								if (ImportProData.progressTextView != null) {
									ImportProData.progressTextView.setText("Importing Data \n" + (countForCSVImport++) + "/"
											+ ImportProData.sizeOfAllVectorNewImport);
								} else {
									if (ImportData.progressTextView != null) {
										ImportData.progressTextView.setText("Importing Data \n" + (countForCSVImport++) + "/" + ImportData.sizeOfAllBean);
									}
								}
							}
						});
					}


					Pending tempExp = pendingList.get(i);
					String date = tempExp.getDate();
					tr1.setAmount(Double.valueOf(tempExp.getPrice()));
					// Pending rows are always stored under "0_GUEST", even during progress-tracked
					// imports.
					tr1.setTokenID("0_GUEST");
					Bitmap b;
					if (tempExp.getImage() != null) {
						b = BitmapFactory.decodeByteArray(tempExp.getImage(), 0, tempExp.getImage().length);
					} else {
						b = null;
					}
					tr1.setB(b);
					tr1.setPicDescription(refrenceWrapper.removeSpecialCharacterOccurence(tempExp.getDescription()));
					tr1.setDate(refrenceWrapper.getTimestampFromMillis(df.parse(date).getTime()));

					String category = tempExp.getCategory();
					category = category.trim();

					if (refrenceWrapper.checkExistense(inBuiltSubCategories, category)) {
						String mainCategory = refrenceWrapper.getCategoryKeyByValue(category);
						tr1.setCategory(mainCategory);
						tr1.setSubCategory(category);
					} else {
						if (changeInCategory.containsKey(category)) {
							category = changeInCategory.get(category);
						} else {
							addCategoryFromTransactions(category, 0,i);
							changeInCategory.put(category, category);
						}

						tr1.setCategory(category);
					}
					String paymentMode1 = tempExp.getPaymentMode().trim();
					if (refrenceWrapper.checkForSpecialCharacterOccurence(paymentMode1)) {
						paymentMode1 = refrenceWrapper.replaceSpecialCharacterOccurence(paymentMode1);
					}
					if (paymentMode1.equalsIgnoreCase(ctx.getResources().getString(R.string.check))) {
						paymentMode1 = ctx.getResources().getString(R.string.Cheque);
					}
					if (changeInPayMode.containsKey(paymentMode1)) {
						paymentMode1 = changeInPayMode.get(paymentMode1);
					} else {

						addPaymentModeFromTransactions(paymentMode1,i);
						changeInPayMode.put(paymentMode1, paymentMode1);
					}
					tr1.setPaymentmode(paymentMode1);
					// The transaction type comes from the old row as it is, unlike expenses (0)
					// and income (1).
					int type = tempExp.getType();
					tr1.setTransactionType(type);
					Vector<AddTransactionBean> v_Tr = new Vector<AddTransactionBean>();
					v_Tr.add(tr1);
					// These offsets come after the last income offset; if the income list was
					// empty, incomeMaxTime stays at whatever value it held before.
					new AccessDatabaseTables().addingTransactionto_Income_ExpenseTable((Activity) ctx, v_Tr, "", true,(7+i)*7+incomeMaxTime,false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

	}

	private void dropOldDb(Context ctx) {
		// Deletes the internal databases only after the upgrade flag is set, so a failed migration
		// keeps its source data.
		if (AppSharedPreferences.getInstance(ctx).getBooleanValue(AppSharedPreferences.UpgradeFromDemFreeToDemNew, false)) {
			ctx.deleteDatabase("expense_database");
			ctx.deleteDatabase("incomeDatabase");
			ctx.deleteDatabase("category_database");
			ctx.deleteDatabase("paymentMode_database");
			ctx.deleteDatabase("pendingDatabase");
			ctx.deleteDatabase("reminderDatabase");
			// The external copies sit either in the package folder or in its databases subfolder,
			// so both places are cleared, together with each file's -journal file. Failed deletes
			// are ignored.
			if (checkDbExternal) {
				String name[] = { "expense_database", "incomeDatabase", "category_database", "paymentMode_database", "pendingDatabase", "reminderDatabase" };
				File dbLocation = new File(Environment.getExternalStorageDirectory()+"/Android/data/"+ctx.getPackageName()+"/databases");
	     		File dbLocation1 = new File(Environment.getExternalStorageDirectory()+"/Android/data/"+ctx.getPackageName());
				for (int i = 0; i < name.length; i++) {
					try {
						File t = new File(dbLocation, name[i]);
						t.delete();
						File t1 = new File(dbLocation1, name[i]);
						t1.delete();
						File t2 = new File(dbLocation, name[i] + "-journal");
						t2.delete();
						File t3 = new File(dbLocation1, name[i] + "-journal");
						t3.delete();

					} catch (Exception exs) {
						exs.printStackTrace();
					}

				}
			}
		}
	}

	/**
	 * This member function will check for special characters in a string and
	 * change it with valid character if the string is made of all special
	 * characters.
	 * 
	 * @param s
	 *            input string in which special characters has to be checked.
	 * @param request
	 *            It can be 6(It denotes category will be passed as string) or
	 *            7(It denotes payment mode will be passed as string)
	 * @return updated string
	 */
	public String checkAndChange(String s, int request) {
		// s1 is the name with special characters replaced. s2 is the name with them removed, and
		// it is used only to test whether any normal characters remain.
		String s1;
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
		s1 = refrenceWrapper.replaceSpecialCharacterOccurence(s);
		String s2 = refrenceWrapper.removeSpecialCharacterOccurence(s);
		s2 = s2.trim();
		// A name that still has normal characters maps to its replaced form. A name made only of
		// special characters gets a numbered name instead, such as the category label followed by
		// 1, then 2.
		if (s2.length() > 0) {
			// A request of 6 uses the category map; any other value is treated as a payment mode.
			if (request == 6) {
				changeInCategory.put(s, s1);
			} else {
				changeInPayMode.put(s, s1);
			}
		} else {
			if (request == 6) {
				category++;
				s1 = ctx.getResources().getString(R.string.category) + category;
				changeInCategory.put(s, s1);

			} else {
				payMode++;
				s1 = ctx.getResources().getString(R.string.paymentMode) + payMode;
				changeInPayMode.put(s, s1);
			}
		}
		return s1;
	}
}
