package com.obbenix.ds;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import com.obbenix.RefrenceWrapper;
import com.obbenix.db.AccessDatabaseTables;
import com.obbenix.helper.DefaultValues;
import com.obbenix.helper.GetIMEINO;
import com.obbenix.sharedpreferences.AppSharedPreferences;
import com.velsario.networkconnection.NetworkConstants;
import com.velsario.networkconnection.ServiceRequestSent;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the sync requests of a signed-in user: the paged download at login, the pull of what
 * other devices changed, the upload of local rows not yet on the server, the account and currency
 * updates, and the session calls. Every form request starts with "cn" (NetworkConnection picks the
 * host by it) and names the user by the main token id; the replies are handled in NetworkCallback,
 * whose callbacks are the only place where rows are marked as sent.
 */
public class SendTransactionToServer {

	public SendTransactionToServer() {

	}

	/**
	 * Sent once when a guest skips the sign-in, so the server knows the device. The reply only
	 * clears GUEST_EMAIL_SEND.
	 */
	public void sendGuestEmailId(Activity activity) {
		RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(activity);
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("cn", "guestEmailId"));
		pairs.add(new BasicNameValuePair("deviceid", GetIMEINO.getIMEINO(activity)));
		pairs.add(new BasicNameValuePair("device_name", refrenceWrapper.device_name));
		pairs.add(new BasicNameValuePair("timezone", text(refrenceWrapper.timeZone)));
		pairs.add(new BasicNameValuePair("app_version", refrenceWrapper.getApplicationVersion(activity)));
		new ServiceRequestSent(activity, pairs);
	}

	/* Pull of the records other devices added, edited or deleted; each reply starts the next. */
	public void getAllAddedDataFromServer(Activity activity) {
		new ServiceRequestSent(activity, request(activity, "getAddedTransaction"));
	}

	public void getAllEditedTransactionFromServer(Activity activity) {
		new ServiceRequestSent(activity, request(activity, "getEditedTransaction"));
	}

	public void getAllDeletedTransactionFromServer(Activity activity) {
		new ServiceRequestSent(activity, request(activity, "getDeletedTransaction"));
	}

	/*
	 * Download after a login, one page of a table per call. offset is the number of rows of that
	 * table already received; the reply's count is the page size.
	 */
	public void getAllCategoriesFromServerAtLogin(Context ctx, int offset) {
		getPageAtLogin(ctx, "getAllCategories", offset);
	}

	public void getAllPaymentFromServerAtLogin(Context ctx, int offset) {
		getPageAtLogin(ctx, "getAllModes", offset);
	}

	public void getAllTransferFromServerAtLogin(Context ctx, int offset) {
		getPageAtLogin(ctx, "getAllTransfer", offset);
	}

	public void getAllBudgetsFromServerAtLogin(Context ctx, int offset) {
		getPageAtLogin(ctx, "getAllBudget", offset);
	}

	public void getAllRemindersFromServerAtLogin(Context ctx, int offset) {
		getPageAtLogin(ctx, "getAllReminders", offset);
	}

	public void getAllTransactionFromServerAtLogin(Context ctx, int offset) {
		getPageAtLogin(ctx, "getAllTrans", offset);
	}

	private void getPageAtLogin(Context ctx, String callName, int offset) {
		List<BasicNameValuePair> pairs = request(ctx, callName);
		pairs.add(new BasicNameValuePair("offset", String.valueOf(offset)));
		new ServiceRequestSent(ctx, pairs);
	}

	/**
	 * Uploads the rows never sent (server_updation_date 0) as addDataUpgrade; when none are left,
	 * the rows edited since their last upload as editDataUpgrade. Each table gives at most 50 rows
	 * a call, and the acknowledgement calls this again, so the batches follow one another until
	 * nothing is left. Nothing is sent when there is nothing to upload.
	 */
	public void addAllDataOnServer(Context ctx) {
		AccessDatabaseTables access = new AccessDatabaseTables();
		try {
			JSONArray data = new JSONArray();
			putCategories(data, access.getAllCategoryToBeAddedOnServer(ctx));
			putPaymentModes(data, access.getAllPaymentModeToBeAddedOnServer(ctx));
			putTransactions(data, access.getAllTransactionToBeAddedOnServer(ctx, 0));
			putTransfers(data, access.getAllTransferToBeAddedOnServer(ctx));
			putBudgets(data, access.getAllBudgetToBeAddedOnServer(ctx));
			putReminders(data, access.getAllRemindersToBeAddedOnServer(ctx));
			if (data.length() > 0) {
				NetworkConstants.ADD_ALL_DATA_TO_SERVER_REQUEST = true;
				sendJson(ctx, "addDataUpgrade", data);
				return;
			}
			if (NetworkConstants.EDIT_ALL_DATA_TO_SERVER_REQUEST) {
				return;
			}
			putCategories(data, access.getAllCategoryToBeEditedOnServer(ctx));
			putPaymentModes(data, access.getAllPaymentModeToBeEditedOnServer(ctx));
			putTransactions(data, access.getAllTransactionToBeEditedOnServer(ctx, 0));
			putTransfers(data, access.getAllTransferToBeEditedOnServer(ctx));
			putBudgets(data, access.getAllBudgetToBeEditedOnServer(ctx));
			putReminders(data, access.getAllRemindersToBeEditedOnServer(ctx));
			if (data.length() > 0) {
				// the edit upload also holds back new add uploads until it is answered
				NetworkConstants.ADD_ALL_DATA_TO_SERVER_REQUEST = true;
				NetworkConstants.EDIT_ALL_DATA_TO_SERVER_REQUEST = true;
				sendJson(ctx, "editDataUpgrade", data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the whole deleted-rows queue of the main account. The reply removes each
	 * acknowledged row from the queue.
	 */
	public void deleteAllDeletedAppDataFromServer(Activity activity) {
		Vector<DeleteTransactionBean> deleted = new AccessDatabaseTables().getAllIdTobeDeletedFromServer(activity);
		if (deleted.size() == 0) {
			return;
		}
		try {
			JSONArray data = new JSONArray();
			for (DeleteTransactionBean bean : deleted) {
				JSONObject json = new JSONObject();
				json.put("transaction_id", text(bean.getTransactionId()));
				json.put("transaction_type", bean.getDatabaseType());
				json.put("usertoken_id", text(bean.getUserToken()));
				json.put("boolean", bean.getCategoryCombination());
				data.put(json);
			}
			NetworkConstants.DELETE_ALL_DATA_TO_SERVER_REQUEST = true;
			sendJson(activity, "deleteDataUpgrade", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/* Message, update notice and directory visibility, asked at the start of a session. */
	public void serviceMessageAnsAdsStatus(Activity activity) {
		RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(activity);
		List<BasicNameValuePair> pairs = request(activity, "smaas");
		pairs.add(new BasicNameValuePair("app_version", refrenceWrapper.getApplicationVersion(activity)));
		pairs.add(new BasicNameValuePair("language", text(refrenceWrapper.locale)));
		new ServiceRequestSent(activity, pairs);
	}

	/* The main account's profile after a local edit (name, birthday, password, photo). */
	public void editMainAccountsOnServer(Activity activity) {
		Vector<UserRegisterBean> accounts = new AccessDatabaseTables().getMainAccountsToBeEditedOnServer(activity);
		for (UserRegisterBean bean : accounts) {
			NetworkConstants.EDITING_MAIN_ACCOUNT_REQUEST = true;
			List<BasicNameValuePair> pairs = request(activity, "editMainAccount");
			pairs.add(new BasicNameValuePair("account_id", bean.getTokenId()));
			pairs.add(new BasicNameValuePair("name", text(bean.getUserName())));
			pairs.add(new BasicNameValuePair("email", text(bean.getEmailAddress())));
			pairs.add(new BasicNameValuePair("dob", text(bean.getDob())));
			pairs.add(new BasicNameValuePair("password", text(bean.getPassword())));
			pairs.add(new BasicNameValuePair("avatar", encode(bean.getB(), Bitmap.CompressFormat.JPEG)));
			new ServiceRequestSent(activity, pairs);
		}
	}

	/* Sub-accounts never sent, one request each; the reply marks the account as sent. */
	public void addAllSubAccountsOnServer(Activity activity) {
		Vector<UserRegisterBean> accounts = new AccessDatabaseTables().getAllSubAccountsToBeAddedOnServer(activity);
		for (UserRegisterBean bean : accounts) {
			NetworkConstants.ADD_SUB_ACCOUNT_REQUEST = true;
			new ServiceRequestSent(activity, subAccountRequest(activity, "addSubaccount", bean));
		}
	}

	/* Sub-accounts changed since they were last sent. */
	public void editAllSubAccountsOnServer(Activity activity) {
		Vector<UserRegisterBean> accounts = new AccessDatabaseTables().getAllSubAccountsToBeEditedOnServer(activity);
		for (UserRegisterBean bean : accounts) {
			NetworkConstants.EDITING_SUB_ACCOUNT_REQUEST = true;
			new ServiceRequestSent(activity, subAccountRequest(activity, "editSubaccount", bean));
		}
	}

	/* Sub-accounts in the deleted-accounts queue; the reply takes each out of the queue. */
	public void deleteAllDeletedAccountsFromServer(Activity activity) {
		Vector<String> accounts = new AccessDatabaseTables().getAllAccountsTobeDeletedFromServer(activity);
		for (String accountId : accounts) {
			NetworkConstants.DELETE_SUB_ACCOUNT_REQUEST = true;
			List<BasicNameValuePair> pairs = request(activity, "deleteSubaccount");
			pairs.add(new BasicNameValuePair("account_id", accountId));
			new ServiceRequestSent(activity, pairs);
		}
	}

	/* Asks whether this device still holds the account's active session. */
	public void checkActiveUser(Activity activity) {
		new ServiceRequestSent(activity, request(activity, "checkLogin"));
	}

	public void sendCurrentCurrencyOnServer(Activity activity) {
		NetworkConstants.CURRENCY_SET_REQUEST = true;
		List<BasicNameValuePair> pairs = request(activity, "editCurrency");
		pairs.add(new BasicNameValuePair("currency", new DefaultValues(activity)
				.getCompleteDefaultCurrency(RefrenceWrapper.getRefrenceWrapper(activity).getMainTokenId(activity))));
		new ServiceRequestSent(activity, pairs);
	}

	/* Ends the session of this device; the reply clears the local data. */
	public void logoutHit(Activity activity) {
		new ServiceRequestSent(activity, request(activity, "Logout"));
	}

	/*
	 * The delete…onServer methods queue a deleted row in the deleted-rows table (only for a
	 * registered account); deleteAllDeletedAppDataFromServer sends the queue at the next sync.
	 */
	public void deleteIncome_ExpenseTransactiononServer(AddTransactionBean bean, Context ctx) {
		if (bean != null) {
			queueDeletion(ctx, bean.getTransactionId(), bean.getTokenID(), bean.getTransactionType(), 0);
		}
	}

	public void deleteCategoryonServer(String transactionId, Context ctx, int categoryCombination) {
		queueDeletion(ctx, transactionId, currentTokenId(ctx), 6, categoryCombination);
	}

	public void deletePaymentModeonServer(PaymentModeBean bean, Context ctx) {
		if (bean != null) {
			queueDeletion(ctx, bean.getTransactionId(), currentTokenId(ctx), 7, 0);
		}
	}

	public void deleteTransferonServer(TransferBean bean, Context ctx) {
		if (bean != null) {
			queueDeletion(ctx, bean.getTransactionId(), bean.getAccountFromId(), 4, 0);
		}
	}

	public void deleteBudgetonServer(BudgetBean bean, Context ctx) {
		if (bean != null) {
			queueDeletion(ctx, bean.getTransactionId(), bean.getAccount(), 5, 0);
		}
	}

	public void deleteReminderonServer(ReminderBean bean, Context ctx) {
		if (bean != null) {
			queueDeletion(ctx, bean.getTransactionId(), bean.getTokenId(), 3, 0);
		}
	}

	public void deleteSubAccountOnServer(String accountTokenId, Context ctx) {
		new AccessDatabaseTables().insertAccountToDeletedAccountTable(accountTokenId, ctx);
	}

	private void queueDeletion(Context ctx, String transactionId, String tokenId, int type, int categoryCombination) {
		if (transactionId != null && tokenId != null && tokenId.length() > 1) {
			new AccessDatabaseTables().insertTransactionToDeletedTransactionsTable(ctx, transactionId, tokenId, type,
					categoryCombination);
		}
	}

	/*
	 * "cn" first, then the main token id that names the user on the server and this device's id,
	 * which the server checks the session against and keeps with each change so that the pull of
	 * this device leaves out its own changes.
	 */
	private List<BasicNameValuePair> request(Context ctx, String callName) {
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("cn", callName));
		pairs.add(new BasicNameValuePair("token_id", RefrenceWrapper.getRefrenceWrapper(ctx).getMainTokenId(ctx)));
		pairs.add(new BasicNameValuePair("deviceid", GetIMEINO.getIMEINO(ctx)));
		return pairs;
	}

	private List<BasicNameValuePair> subAccountRequest(Context ctx, String callName, UserRegisterBean bean) {
		List<BasicNameValuePair> pairs = request(ctx, callName);
		pairs.add(new BasicNameValuePair("account_id", bean.getTokenId()));
		pairs.add(new BasicNameValuePair("name", text(bean.getUserName())));
		pairs.add(new BasicNameValuePair("hide_status", String.valueOf(bean.getHidestatus())));
		pairs.add(new BasicNameValuePair("currency", new DefaultValues(ctx).getCompleteDefaultCurrency(bean.getTokenId())));
		pairs.add(new BasicNameValuePair("avatar", encode(bean.getB(), Bitmap.CompressFormat.JPEG)));
		return pairs;
	}

	/* The JSON kind: NetworkConnection posts it as cn=<cn>, data=<this object>. */
	private void sendJson(Context ctx, String callName, JSONArray data) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("cn", callName);
		json.put("token_id", RefrenceWrapper.getRefrenceWrapper(ctx).getMainTokenId(ctx));
		json.put("deviceid", GetIMEINO.getIMEINO(ctx));
		json.put("data", data);
		new ServiceRequestSent().ServiceRequestSentJSON(ctx, json);
	}

	/*
	 * The records below carry the fields ParseJsonAccordingTable reads back, with databaseType;
	 * "attachments" holds the picture as Base64, or "" when there is none.
	 */
	private void putTransactions(JSONArray data, Vector<AddTransactionBean> beans) throws JSONException {
		for (AddTransactionBean bean : beans) {
			JSONObject json = record(bean.getTransactionType(), bean.getTransactionId());
			json.put("price", String.valueOf(bean.getAmount()));
			json.put("category", text(bean.getCategory()));
			json.put("sub_category", text(bean.getSubCategory()));
			json.put("location", text(bean.getLocation()));
			json.put("payment_mode", text(bean.getPaymentmode()));
			json.put("description", text(bean.getPicDescription()));
			json.put("account_id", text(bean.getTokenID()));
			json.put("warranty", bean.getWarranty() == null ? 0 : bean.getWarranty().getTime());
			json.put("transaction_date", bean.getDate().getTime());
			json.put("person", text(bean.getWithperson()));
			json.put("transaction_type", bean.getTransactionType());
			json.put("transaction_insert_from", bean.getTransaction_inserted_from());
			json.put("transaction_reference_id", text(bean.getTransactionReferenceId()));
			json.put("attachments", encode(bean.getB(), Bitmap.CompressFormat.JPEG));
			data.put(json);
		}
	}

	private void putCategories(JSONArray data, Vector<CategoryBean> beans) throws JSONException {
		for (CategoryBean bean : beans) {
			JSONObject json = record(6, bean.getTransactionId());
			json.put("category", text(bean.getCategory()));
			Vector<String> sub = bean.getSubCtageories();
			json.put("sub_category", sub == null || sub.size() == 0 ? "" : text(sub.get(0)));
			json.put("transaction_type", bean.getCategoryClass());
			json.put("hide_status", String.valueOf(bean.getHideStatus()));
			json.put("attachments", encode(bean.getIcon(), Bitmap.CompressFormat.PNG));
			data.put(json);
		}
	}

	private void putPaymentModes(JSONArray data, Vector<PaymentModeBean> beans) throws JSONException {
		for (PaymentModeBean bean : beans) {
			JSONObject json = record(7, bean.getTransactionId());
			json.put("payment_mode", text(bean.getpaymentMode()));
			json.put("hide_status", String.valueOf(bean.getHideStatus()));
			data.put(json);
		}
	}

	private void putTransfers(JSONArray data, Vector<TransferBean> beans) throws JSONException {
		for (TransferBean bean : beans) {
			JSONObject json = record(4, bean.getTransactionId());
			json.put("price", bean.getAmount());
			json.put("category", text(bean.getCategory()));
			json.put("sub_category", text(bean.getSubcategory()));
			json.put("description", text(bean.getDescription()));
			json.put("payment_mode", text(bean.getPaymentMode()));
			json.put("usertoken_id_from", text(bean.getAccountFromId()));
			json.put("usertoken_id_to", text(bean.getAccountToId()));
			json.put("income_id", text(bean.getIncomeTransactionId()));
			json.put("expense_id", text(bean.getExpenseTransactionId()));
			json.put("transaction_date", bean.getDate().getTime());
			data.put(json);
		}
	}

	private void putBudgets(JSONArray data, Vector<BudgetBean> beans) throws JSONException {
		for (BudgetBean bean : beans) {
			JSONObject json = record(5, bean.getTransactionId());
			json.put("price", bean.getAmount());
			json.put("category", text(bean.getCategory()));
			json.put("sub_category", text(bean.getSubcategory()));
			json.put("account_id", text(bean.getAccount()));
			json.put("description", text(bean.getDescription()));
			json.put("payment_mode", text(bean.getPaymentMode()));
			json.put("budget_date_from", bean.getDateFrom().getTime());
			json.put("budget_date_to", bean.getDateTo().getTime());
			data.put(json);
		}
	}

	private void putReminders(JSONArray data, Vector<ReminderBean> beans) throws JSONException {
		for (ReminderBean bean : beans) {
			JSONObject json = record(3, bean.getTransactionId());
			json.put("price", text(bean.getReminderPrice()));
			json.put("category", text(bean.getReminderCategory()));
			json.put("sub_category", text(bean.getRemindersubCategory()));
			json.put("payment_mode", text(bean.getReminderPaymentMode()));
			json.put("description", text(bean.getReminderDescription()));
			json.put("reminder_heading", text(bean.getReminderHeading()));
			json.put("account_id", text(bean.getTokenId()));
			json.put("transaction_date", bean.getReminderDate().getTime());
			json.put("reminder_recurring_type", text(bean.getReminderRecurringType()));
			json.put("reminder_time_period", bean.getReminderTimePeriod());
			json.put("reminder_when_to_alert", bean.getReminderWhenToAlert());
			// the same codes parseReminder reads back: 0 Expense, 1 Income, 2 None
			String type = text(bean.getReminderTransactionType());
			json.put("transaction_type", type.equalsIgnoreCase("Expense") ? 0 : type.equalsIgnoreCase("Income") ? 1 : 2);
			json.put("reminder_alarm", bean.isReminderAlarmInvoked() ? 1 : 0);
			json.put("reminder_alert", bean.isReminderAlertOn() ? 1 : 0);
			json.put("reminder_sub_alarm", bean.isReminderHasSubAlarm() ? 1 : 0);
			json.put("attachments", encode(bean.getReminderImage(), Bitmap.CompressFormat.JPEG));
			data.put(json);
		}
	}

	private JSONObject record(int databaseType, String transactionId) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("databaseType", databaseType);
		json.put("transaction_id", text(transactionId));
		return json;
	}

	/* Base64 of the picture, as the registration sends its avatar; "" when there is none. */
	private String encode(Bitmap bitmap, Bitmap.CompressFormat format) {
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(format, 100, baos);
		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	}

	private String currentTokenId(Context ctx) {
		return AppSharedPreferences.getInstance(ctx).getStringValue(AppSharedPreferences.CURRENT_TOKEN_ID, "0_GUEST");
	}

	private String text(String value) {
		return value == null ? "" : value;
	}
}
