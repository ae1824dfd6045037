package com.velsario.networkconnection.callbacks;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.obbenix.HomeScreen;
import com.obbenix.RefrenceWrapper;
import com.obbenix.customviews.CustomProgressDialogLogin;
import com.obbenix.db.AccessDatabaseTables;
import com.obbenix.ds.AddTransactionBean;
import com.obbenix.ds.BudgetBean;
import com.obbenix.ds.CategoryBean;
import com.obbenix.ds.CategoryHandler;
import com.obbenix.ds.DownloadImageUrl;
import com.obbenix.ds.PaymentModeBean;
import com.obbenix.ds.ReminderBean;
import com.obbenix.ds.SendTransactionToServer;
import com.obbenix.ds.TransferBean;
import com.obbenix.fragments.HomeScreenFragment;
import com.obbenix.fragments.LeftPanelFragment;
import com.obbenix.helper.ExceptionToastHandler;
import com.obbenix.loader.BitmapCacher;
import com.obbenix.loader.OnBitmapSetListener;
import com.obbenix.sharedpreferences.AppSharedPreferences;

import in.velsario.ExpenseManager.R;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * this class gets called on fetching all the transactions and other data from the server on login of an user
 */
public class SuccessfullAllTransactionOnLoginCallbacks implements OnBitmapSetListener{
	private JSONObject obj;
	private Context context;
	private AppSharedPreferences pref;
	private Vector<DownloadImageUrl> imagesVector = new Vector<DownloadImageUrl>();

	public SuccessfullAllTransactionOnLoginCallbacks(JSONObject jobj,
			Context context) {
		obj = jobj;
		this.context = context;
		pref = AppSharedPreferences.getInstance(context);
		try {
			parseResponse();
		} catch (JSONException e) {
			ExceptionToastHandler.printToast_NetworkException((Activity) context
					, context.getResources().getString(R.string.networkException));
			e.printStackTrace();
		}
	}

	/**
	 * Parse all the transaction data coming from server and insert to db
	 * 
	 * @throws JSONException
	 */
	private void parseResponse() throws JSONException {
		// "data", "cn" and "count" must all be present, or a JSONException aborts the whole step
		// and only a toast is shown, leaving the login chain stopped.
		JSONArray jArray = obj.getJSONArray("data");
		String callname = obj.getString("cn");
		int length = obj.getInt("count");
		int databaseType = 0;
		int jSonSize = 0;
		BitmapCacher bitCac = BitmapCacher.getInstance((Activity) context, -1, -1);
		bitCac.setListener(this);
		Vector<AddTransactionBean> income_expense = new Vector<AddTransactionBean>();
		Vector<CategoryBean> category = new Vector<CategoryBean>();
		Vector<PaymentModeBean> payment = new Vector<PaymentModeBean>();
		Vector<ReminderBean> reminder = new Vector<ReminderBean>();
		Vector<TransferBean> transfer = new Vector<TransferBean>();
		Vector<BudgetBean> budget = new Vector<BudgetBean>();
		// Types 0 and 1 are both income/expense transactions; any other type not listed below is
		// skipped silently.
		if (jArray != null && jArray.length() > 0) {
			jSonSize = jArray.length();
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jObject = jArray.getJSONObject(i);
				databaseType = jObject.getInt("databaseType");
				if (databaseType != 1
						&& databaseType != 0) {
					if (databaseType == 6) {
						CategoryBean bean = new ParseJsonAccordingTable().parseCategoryJson(jObject, context);
						category.add(bean);
						// Only categories, reminders and transactions queue attachments, and each
						// of these rows must carry an "attachments" key even when it is empty.
						addToDownloadVector(databaseType, bean.getTransactionId(), jObject.getString("attachments"));
					} 
					else if (databaseType == 7) 
					{
						//Parses to payment mode bean
						PaymentModeBean bean = new ParseJsonAccordingTable().parsePaymentMode(jObject, context);
						payment.add(bean);
					} 
					else if (databaseType == 3) 
					{
						//Parses to reminder bean
						ReminderBean bean = new ParseJsonAccordingTable().parseReminder(jObject, context);
						reminder.add(bean);
						addToDownloadVector(databaseType, bean.getTransactionId(), jObject.getString("attachments"));
					}
					else if(databaseType == 4)
					{
						//Parsing to transfer bean
						TransferBean bean = new ParseJsonAccordingTable().parseTransfer(jObject, context);
						transfer.add(bean);
					} 
					else if(databaseType == 5)
					{
						//Parses to budget bean
						BudgetBean bean = new ParseJsonAccordingTable().parseBudget(jObject, context);
						budget.add(bean);
					}
				} 
				else 
				{
					//Parses to add transaction bean
					AddTransactionBean bean = new ParseJsonAccordingTable().parseAddTransactionBean_Json(jObject, context);
					income_expense.add(bean);
					addToDownloadVector(databaseType, bean.getTransactionId(), jObject.getString("attachments"));
				}
			}
		} 
		else 
		{
			// On an empty page the table type comes from the call name so the chain can still
			// advance; an unknown call name leaves it 0, which later ends the login.
			if (callname.equals("getAllCategories")) 
			{
				databaseType = 6;
			} 
			else if (callname.equals("getAllModes")) 
			{
				databaseType = 7;
				updateProgressBarUi(6);
			} 
			else if (callname.equals("getAllTransfer")) 
			{
				databaseType = 4;
				updateProgressBarUi(7);
			} 
			else if (callname.equals("getAllBudget")) 
			{
				databaseType = 5;
				updateProgressBarUi(4);
			} 
			else if (callname.equals("getAllReminders")) 
			{
				databaseType = 3;
				updateProgressBarUi(5);
			}
			else if(callname.equals("getAllTrans"))
			{
				databaseType = 1;
				updateProgressBarUi(3);
			}
		}
		// Tables are written before the attachment downloads start, so the update in
		// onBitmapLoaded finds an existing row.
		if (category.size() > 0){
			updateProgressBarUi(-1);
			new AccessDatabaseTables().addCategoryToDb(category,
					(FragmentActivity) context, false, false, 0);
		}
		if (payment.size() > 0)
		{
			updateProgressBarUi(6);
			new AccessDatabaseTables().addPaymentModeToDb(payment,(FragmentActivity) context, false, false, 0);
		}
		
		if (transfer.size() > 0)
		{
			updateProgressBarUi(7);
			new AccessDatabaseTables().addingTransactionto_TransferTable((Activity) context, transfer, false, false);
		}
		
		if (budget.size() > 0)
		{
			updateProgressBarUi(4);
			new AccessDatabaseTables().addingTransactionto_BudgetTable((Activity) context, budget, false, false);
		}
		
		if (reminder.size() > 0)
		{
			updateProgressBarUi(5);
			new AccessDatabaseTables().addReminder((FragmentActivity) context,reminder, false, false, 0);
		}
		
		if (income_expense.size() > 0)
		{
			updateProgressBarUi(3);
			new AccessDatabaseTables().addingTransactionto_Income_ExpenseTable(
					(FragmentActivity) context, income_expense, "", false, 0, false);
		}
	
		// The queue is cleared after use so that attachments are not downloaded again on a later
		// page.
		if(imagesVector!=null && imagesVector.size()>0)
		{
			for(int i=0;i<imagesVector.size();i++)
			{
				setBitmapDownloadListener(imagesVector.get(i).getTransactioType(),
						imagesVector.get(i).getTransactionId(), imagesVector.get(i).getUrl(), bitCac);
			}
			imagesVector.clear();
			imagesVector = new Vector<DownloadImageUrl>(); 
		}
		// With an empty page jSonSize is 0, so this goes to calling() unless the server count is
		// also 0 or less.
		calculateNextDataToFetch(jSonSize, length, databaseType);
	}

	/**
	 * Add a JSON object to a vector so that later we can download the bitmap
	 * of the same
	 * @param transactionType type of transaction
	 * @param transactionId 
	 * @param url : attachment url from the server
	 */
	private void addToDownloadVector(int transactionType, String transactionId,
			String url)
	{
		DownloadImageUrl dBean = new DownloadImageUrl();
		dBean.setTransactionId(transactionId);
		dBean.setTransactioType(transactionType);
		dBean.setUrl(url);
		imagesVector.add(dBean);
	}
	/**
	 * In case all the data of a table is not received, this function will decide to fetch
	 * the next set of data
	 * @param jSonSize : size of the response fetched
	 * @param length : count sent by the server with the response
	 * @param databaseType : table type
	 */
	private void calculateNextDataToFetch(int jSonSize, int length,
			int databaseType)
	{
		RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(context);
		// Keys are suffixed with the main token id so progress is stored per user; the type and
		// offset let an interrupted login resume.
		int prevTablecount = pref.getIntValue("last_table_count@@@@"+refrenceWrapper.getMainTokenId(context), 0);
		if (jSonSize >= length) {
			// remember the table and the number of entries fetched so far
			int newTablecount = prevTablecount + jSonSize;
			pref.commitIntValue("last_table_type@@@@"+refrenceWrapper.getMainTokenId(context), databaseType);
			pref.commitIntValue("last_table_count@@@@"+refrenceWrapper.getMainTokenId(context), newTablecount);
			//Fetch tables depending upon the table type
			if (databaseType != 1
					&& databaseType != 0)
			{
				if (databaseType == 5) 
				{
					//fetch budgets of all categories from server to client
					new SendTransactionToServer().getAllBudgetsFromServerAtLogin(context, newTablecount);
				} 
				else if (databaseType == 3)
				{
					//fetch reminders from server to client
					new SendTransactionToServer().getAllRemindersFromServerAtLogin(context, newTablecount);
				} 
				else if (databaseType == 4) 
				{
					//fetch transfers from server to client
					new SendTransactionToServer().getAllTransferFromServerAtLogin(context, newTablecount);
				} 
				
				else if (databaseType == 6)
				{
					//fetch categories from server to client
					new SendTransactionToServer().getAllCategoriesFromServerAtLogin(context,newTablecount);
				} 
				else if (databaseType == 7)
				{
					//fetch payments from server to client
					new SendTransactionToServer().getAllPaymentFromServerAtLogin(context, newTablecount);
				}
			} 
			else
			{
				//fetch transaction from server to client
				new SendTransactionToServer().getAllTransactionFromServerAtLogin(context, newTablecount);
			}
		} else {
			// call the next call
			calling(databaseType);
		}
	}

	/**
	 * It will update the home screen Ui on finish of parsing all the
	 * data on login time
	 */
	private void updateHomeScreen()
	{
		RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(context);
		pref.commitBooleanValue(AppSharedPreferences.LOGIN_DONE+"@@@@"+RefrenceWrapper.getRefrenceWrapper(context).getMainTokenId(context), true);
		pref.commitIntValue("last_table_type@@@@"+refrenceWrapper.getMainTokenId(context), 6);
		pref.commitIntValue("last_table_count@@@@"+refrenceWrapper.getMainTokenId(context), 0);
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				pref.commitBooleanValue(AppSharedPreferences.LANGUAGE_DATA_CONVERSION
						+"@@@@"+RefrenceWrapper.getRefrenceWrapper(context).getMainTokenId(context), false);
				pref.commitBooleanValue(AppSharedPreferences.REMOVE_DUPLICATE_ENTRIES
						+"@@@@"+RefrenceWrapper.getRefrenceWrapper(context).getMainTokenId(context), false);
				// Clears the unsuffixed LOGIN_DONE flag, which is separate from the per-user one
				// set above.
				pref.commitBooleanValue(AppSharedPreferences.LOGIN_DONE, false);
				if(context instanceof HomeScreen){

					HomeScreen homeScreen =((HomeScreen) context);
					// The home fragment is looked up by tag "32"; the login dialog is cancelled
					// only when that fragment is found.
					HomeScreenFragment homeFragment = (HomeScreenFragment) homeScreen.fragmentManager.
							findFragmentByTag("32");
					if(homeFragment!=null){
						homeFragment.showUserDetails(0, false);
						homeScreen.cancelLoginDialog();
					}
					LeftPanelFragment mFrag = (LeftPanelFragment) homeScreen.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
					if(mFrag!=null)
						mFrag.updatUserPhoto((Activity) context);
				}
			}
		});
	}

	/**
	 * Updates the Progress bar
	 * @param dbType : database type 
	 */
	private void updateProgressBarUi(final int dbType) {
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				// Assumes the context is a HomeScreen with a login dialog; any other activity
				// fails with a ClassCastException on the UI thread.
				final CustomProgressDialogLogin pDialog = ((HomeScreen)context).getLoginProgressDialog();
				if (dbType == 6) 
				{
					// All categories are fetched
					pDialog.categoriesFetched();
				} 
				else if (dbType == 7) 
				{
					// All payment mode are fetched
					pDialog.paymentsFetched();
				}
				else if (dbType == 4) 
				{
					// All transfers are fetched
					pDialog.transfersFetched();
				}
				else if (dbType == 5) 
				{
					// All budgets are fetched
					pDialog.budgetsFetched();
				}
				else if (dbType == 3) 
				{
					// All reminders are fetched
					pDialog.remindersFetched();
				}
				else if(dbType == 1 ||
						dbType == 0)
				{
					// Fetching of all the data is finished
					pDialog.allFetched();
				}
			}
		});
	}
	
	/**
	 * Called when the server returned fewer entries than its count, so the
	 * current table is complete. Starts fetching the next table, or finishes
	 * the login once the transactions are done.
	 * 
	 * @param databaseType : table that has just been completed
	 */
	private void calling(int databaseType) {
		RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(context);
		// The next table always starts at offset 0; the stored type is written after the request
		// so that a resume goes to the new table.
		pref.commitIntValue("last_table_count@@@@"+refrenceWrapper.getMainTokenId(context), 0);
		if (databaseType == 6) {
			// fetch all the payment mode
			new SendTransactionToServer().getAllPaymentFromServerAtLogin(context, 0);
			pref.commitIntValue("last_table_type@@@@"+refrenceWrapper.getMainTokenId(context), 7);
		} else if (databaseType == 7) {
			// fetch all the transfers
			new SendTransactionToServer().getAllTransferFromServerAtLogin(context, 0);
			pref.commitIntValue("last_table_type@@@@"+refrenceWrapper.getMainTokenId(context), 4);
		}
		else if(databaseType == 4)
		{
			//fetch all the budgets
			new SendTransactionToServer().getAllBudgetsFromServerAtLogin(context, 0);
			pref.commitIntValue("last_table_type@@@@"+refrenceWrapper.getMainTokenId(context), 5);
		} else if (databaseType == 5) {
			// fetch all the reminder
			new SendTransactionToServer().getAllRemindersFromServerAtLogin(context, 0);
			pref.commitIntValue("last_table_type@@@@"+refrenceWrapper.getMainTokenId(context), 3);
		}
		else if (databaseType == 3) {
			// Fetch all the transaction
			new SendTransactionToServer().getAllTransactionFromServerAtLogin(context, 0);
			pref.commitIntValue("last_table_type@@@@"+refrenceWrapper.getMainTokenId(context), 1);
		} 
		else {
			// update home screen
			updateProgressBarUi(1);
			updateHomeScreen();
		}
	}

	/**
	 * Gives the attachment to a particular URL and sets as a bitmap
	 * @param databaseType
	 * @param transactionId
	 * @param url
	 * @param bitCac 
	 * @throws JSONException
	 */
	private void setBitmapDownloadListener(int databaseType, String transactionId,
			String url, BitmapCacher bitCac) throws JSONException {

		// Backslashes are removed from the server URL before it is used; an empty result downloads
		// nothing.
		String imageUrl = url.replace("\\", "");
		if(imageUrl!=null && !imageUrl.equals(""))
		{
			ImageView imageView = new ImageView(context);
			// The tag carries the type and transaction id through the asynchronous load;
			// onBitmapLoaded splits it again on "@".
			imageView.setTag("img@"+databaseType+"@"+transactionId);
			bitCac.displayImage(imageUrl, imageView);
		}
	}
	/**
	 * Tag will have the following string content "img@"+databaseType+"@"+transactionId
	 */
	@Override
	public void onBitmapLoaded(View imgView, Bitmap bitmap) {
		if(bitmap!=null && imgView!=null && imgView.getTag()!=null)
		{
			// Ids that themselves contain "@" would move the fields, so split[2] takes only the
			// part before the second "@".
			String[] split = imgView.getTag().toString().split("@");
			if(split!=null && split.length>2)
			{
				new AccessDatabaseTables().updateBitmapInDb(bitmap,split[2],
						context, Integer.parseInt(split[1]));
				if(Integer.parseInt(split[1])==6)
				{
					// Drops the cached category handler so that category icons are reloaded with
					// the new image.
					CategoryHandler.getCategoryHandler(context).destroyInstance();
				}
			}
		}
	}
}
