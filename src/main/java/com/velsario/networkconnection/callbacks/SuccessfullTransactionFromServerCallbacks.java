/*
 * Applies each entry of a server response's "data" array to the local database: callNameType 0
 * inserts, 1 updates and 2 deletes. The constructor runs the whole parse at once, so a
 * JSONException on any entry stops the loop and shows a network-error toast; entries before it
 * stay written. For inserted or updated rows, an off-screen ImageView tagged "img@<type>@<id>" is
 * passed to the BitmapCacher along with the row's image URL, and onBitmapLoaded splits that tag to
 * store the bitmap against the row. After the loop, the last-synced time is saved and the home
 * fragment is refreshed on the UI thread.
 */
package com.velsario.networkconnection.callbacks;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.obbenix.HomeScreen;
import com.obbenix.TransferScreen;
import com.obbenix.db.AccessDatabaseTables;
import com.obbenix.db.AppDb;
import com.obbenix.db.CategoryTable;
import com.obbenix.db.PaymentModeTable;
import com.obbenix.ds.AddTransactionBean;
import com.obbenix.ds.BudgetBean;
import com.obbenix.ds.CategoryBean;
import com.obbenix.ds.PaymentModeBean;
import com.obbenix.ds.ReminderBean;
import com.obbenix.ds.TransferBean;
import com.obbenix.ds.UserRegisterBean;
import com.obbenix.fragments.HomeScreenFragment;
import com.obbenix.helper.ExceptionToastHandler;
import com.obbenix.loader.BitmapCacher;
import com.obbenix.loader.OnBitmapSetListener;
import com.obbenix.sharedpreferences.AppSharedPreferences;

import in.velsario.ExpenseManager.R;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/********
 * 
 * a class is used to save /delete /update data when user is successfully same to server/ fetched user data from server
 *
 */
public class SuccessfullTransactionFromServerCallbacks implements OnBitmapSetListener {

	/**
	 * Server response; parseResponse reads its "data" array.
	 */
	private JSONObject obj;
	private Context context;
	/**
	 * Selects the action: 0 adds, 1 updates, 2 deletes.
	 */
	private int callNameType;

	/**
	 * Does all the work during construction. The context is cast to Activity here and to
	 * FragmentActivity or TransferScreen in some branches, so it must be such an activity.
	 */
	public SuccessfullTransactionFromServerCallbacks(JSONObject jobj, Context context, int callNameType) {
		this.obj = jobj;
		this.context = context;
		this.callNameType = callNameType;
		try {
			parseResponse();
		} catch (JSONException e) {
			ExceptionToastHandler.printToast_NetworkException((Activity)context, context.getResources().getString(R.string.networkException));
			e.printStackTrace();
		}
	}

	private void parseResponse() throws JSONException {
		JSONArray jArray = obj.getJSONArray("data");
		// Registers this object to receive the bitmaps requested in setBitmapDownloadListener.
		BitmapCacher bitCac = BitmapCacher.getInstance((Activity)context, -1, -1);
		bitCac.setListener(this);
		
		if(callNameType != 2)
		{
			for(int i=0;i<jArray.length();i++)
			{
				JSONObject jObject = jArray.getJSONObject(i);
				// The table is picked by databaseType: 0 or 1 income/expense, 3 reminder, 6
				// category, 7 payment mode, 4 transfer, 5 budget, 8 and 9 user register entries.
				// Any other value is skipped.
				int databaseType = jObject.getInt("databaseType");
				
				if(databaseType == 0 || databaseType == 1)
				{
					AddTransactionBean bean = new ParseJsonAccordingTable().parseAddTransactionBean_Json(jObject, context);
					// The add methods take a vector, so the single bean is wrapped in a
					// one-element vector.
					Vector<AddTransactionBean> beanVector = new Vector<AddTransactionBean>();
					beanVector.add(bean);
					if(callNameType == 0)
					{
						new AccessDatabaseTables().addingTransactionto_Income_ExpenseTable((FragmentActivity)context,beanVector,"",false,0,false);
					}
					else if(callNameType == 1)
					{
						new AccessDatabaseTables().updatingTransactionto_Income_ExpenseTable((FragmentActivity)context,bean,bean.getTransactionType(),bean.getTransactionId(),false);
					}
					// Runs for both adds and updates. A missing "attachments" key throws, which
					// aborts all remaining entries.
					setBitmapDownloadListener(databaseType, bean.getTransactionId(), jObject, bitCac,"attachments");
				}
				else if(databaseType == 3)
				{
					ReminderBean bean = new ParseJsonAccordingTable().parseReminder(jObject,context);
					if(callNameType == 0)
					{
						Vector<ReminderBean> beanVector = new Vector<ReminderBean>();
						beanVector.add(bean);
						new AccessDatabaseTables().addReminder((FragmentActivity)context,beanVector,false,false,0);
					}
					else if(callNameType == 1)
					{
						new AccessDatabaseTables().updateReminder((FragmentActivity)context,bean,false);
					}
					setBitmapDownloadListener(databaseType, bean.getTransactionId(), jObject, bitCac,"attachments");

				}
				else if(databaseType == 6)
				{
					CategoryBean bean = new ParseJsonAccordingTable().parseCategoryJson(jObject,context);
					
					Vector<CategoryBean> beanVector = new Vector<CategoryBean>();
					AppDb db = AppDb.getInstance(context);
					CategoryTable tab = (CategoryTable) db.getTableObject("Category");
					// Looks up the stored category and subcategory for this id. An empty result
					// means the category does not exist locally.
					Vector<String> categ = tab.getCategory_SubcategoryForTransactionid(bean.getTransactionId(), context);
					// a category not yet known locally is added even on an update call
					if(callNameType == 0  || categ.size()==0 )
					{
						beanVector.add(bean);
						new AccessDatabaseTables().addCategoryToDb(beanVector,(FragmentActivity)context,false,false,0);
					}
					else if(callNameType == 1)
					{
						// Two entries pass the old category and subcategory to the edit. One entry
						// passes "" as the subcategory.
						if(categ!= null && categ.size()>1)
						{
							new AccessDatabaseTables().editingCategory(categ.get(0),categ.get(1),bean,(FragmentActivity)context,false,false);
						}
						else
						{
							new AccessDatabaseTables().editingCategory(categ.get(0),"",bean,(FragmentActivity)context,false,false);
						}

					}

					setBitmapDownloadListener(databaseType, bean.getTransactionId(), jObject, bitCac,"attachments");

				}
				else if(databaseType == 7)
				{
					PaymentModeBean bean = new ParseJsonAccordingTable().parsePaymentMode(jObject,context);

					AppDb db = AppDb.getInstance(context);
					PaymentModeBean beanOld = new PaymentModeBean();
					PaymentModeTable tab = (PaymentModeTable) db.getTableObject("Paymentmode");
					// The stored mode is read before any change because an update needs the
					// previous mode name.
					beanOld = tab.getPaymentModeForId(bean.getTransactionId(), context);

					if(callNameType == 0)
					{
						Vector<PaymentModeBean> beanVector = new Vector<PaymentModeBean>();
						beanVector.add(bean);
						new AccessDatabaseTables().addPaymentModeToDb(beanVector,(Activity)context,false,false,0);
					}
					else if(callNameType == 1)
					{
						new AccessDatabaseTables().editingPaymentMode(bean, beanOld.getpaymentMode(),(Activity)context,false);
					}
					
				}
				else if(databaseType == 4)
				{
					TransferBean bean = new ParseJsonAccordingTable().parseTransfer(jObject, context);
					if(callNameType == 0)
					{
						Vector<TransferBean> beanVector = new Vector<TransferBean>();
						beanVector.add(bean);
						new AccessDatabaseTables().addingTransactionto_TransferTable((Activity)context,beanVector,false,false);
					}
					else if(callNameType == 1)
					{
						// On updates the context must be a TransferScreen, or this cast throws.
						new AccessDatabaseTables().updateTransfer((TransferScreen)context, bean,false);
					}
				}
				else if(databaseType == 5)
				{
					BudgetBean bean = new ParseJsonAccordingTable().parseBudget(jObject, context);
					if(callNameType == 0)
					{
						Vector<BudgetBean> beanVector = new Vector<BudgetBean>();
						beanVector.add(bean);
						new AccessDatabaseTables().addingTransactionto_BudgetTable((Activity)context,beanVector,false,false);
					}
					else if(callNameType == 1)
					{
						new AccessDatabaseTables().updateBudget((Activity)context, bean,false);
					}
				}
				else if(databaseType == 8)
				{
					UserRegisterBean bean = new ParseJsonAccordingTable().parseSubAccountData(jObject, context);
					// Type 8 is only updated, never added, but its avatar is still fetched.
					if(callNameType == 1)
					{
						new AccessDatabaseTables().updateUserToUserRegisterTable((Activity)context,bean,false,true);
					}
					setBitmapDownloadListener(databaseType, bean.getTokenId(), jObject, bitCac,"avatar");
				}
				else if(databaseType == 9)
				{
					UserRegisterBean bean = new ParseJsonAccordingTable().parseSubAccountData(jObject, context);
					if(callNameType == 0)
					{
						new AccessDatabaseTables().addUserToUserRegisterTable((Activity)context,bean,false);
					}
					else if(callNameType == 1)
					{
						new AccessDatabaseTables().updateUserToUserRegisterTable((Activity)context,bean,false,false);
					}
					setBitmapDownloadListener(databaseType, bean.getTokenId(), jObject, bitCac,"avatar");				}
			}
			
		}
		else
		{
			for(int i=0;i<jArray.length();i++)
			{
				JSONObject jObject = jArray.getJSONObject(i);
				int transactionType;

				// Only the part before the first "_" is used as the id, e.g. "123_abc" gives
				// "123".
				String[] completeTransaction = jObject.getString("transaction_id").split("_");
				// Deletes branch on "transaction_type", not on "databaseType" as the other calls
				// do.
				transactionType = jObject.getInt("transaction_type");
				
				if(transactionType == 1)
				{
					// Types 1 and 0 make the same delete call.
					new AccessDatabaseTables().deleteTransactionFrom_Income_Expense((FragmentActivity)context,completeTransaction[0],false, false);
				}
				else if(transactionType == 0)
				{
					new AccessDatabaseTables().deleteTransactionFrom_Income_Expense((FragmentActivity)context,completeTransaction[0],false, false);
				}
				else if(transactionType == 6)
				{
					int categorycombination;
					// The integer "boolean" field is passed through to deletingCategory unchanged.
					categorycombination = jObject.getInt("boolean");
					new AccessDatabaseTables().deletingCategory(completeTransaction[0],(FragmentActivity)context,false,categorycombination);
				}
				else if(transactionType == 7)
				{
					new AccessDatabaseTables().deletingPaymentMode(completeTransaction[0],(FragmentActivity)context,false);				}
				else if(transactionType == 3)
				{
					new AccessDatabaseTables().deleteReminderFromTransactionId((FragmentActivity)context,completeTransaction[0],false, false);
				}
				else if(transactionType == 5)
				{
					new AccessDatabaseTables().deleteTransactionFrom_Budget((FragmentActivity)context,completeTransaction[0],false, false);
				}
				else if(transactionType == 4)
				{
					new AccessDatabaseTables().deleteTransactionFrom_Transfer((FragmentActivity)context,completeTransaction[0],false, false);
				}
				else if(transactionType == 9 )
				{
					// an account id ("<token>_<NAME>") is used whole
					new AccessDatabaseTables().deleteTransactionsForAccountId((FragmentActivity)context , jObject.getString("transaction_id"), false);					
				}
			}
			
		}
		((Activity)context).runOnUiThread(new Runnable() {

			// Runs after every call type, deletes included.
			@Override
			public void run() {
				// store the last synced time after every sync
				AppSharedPreferences.getInstance(context).commitStringValue(AppSharedPreferences.LastSynced, System.currentTimeMillis()+"");

				if(context instanceof HomeScreen)
				{
					// The home fragment is looked up by tag "32". Nothing is refreshed if it is
					// not attached.
					HomeScreenFragment fragment = (HomeScreenFragment) ((HomeScreen)context).getSupportFragmentManager().findFragmentByTag("32");
					if(fragment!=null)
					{
						fragment.syncedString();
						fragment.showUserDetails(0,false);
					}
				}
				
			}
		});
		((Activity)context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
			}
		});
		
	}
	
	private void setBitmapDownloadListener(int transactionType, String transactionId, JSONObject json_data, BitmapCacher bitCac, String parameterType) throws JSONException {
		String imgUrl = json_data.getString(parameterType);
		imgUrl = imgUrl.replace("\\", "");
		if(imgUrl!=null && !imgUrl.equals(""))
		{
			ImageView v1 = new ImageView(context);
			v1.setTag("img@"+transactionType+"@"+transactionId);
			bitCac.displayImage(imgUrl, v1);
		}
	}

	@Override
	public void onBitmapLoaded(View imgView, Bitmap bitmap) {
		if(bitmap!=null && imgView!=null && imgView.getTag()!=null)
		{
			// "img@3@45" splits into ["img","3","45"], so ids[2] is the row id and ids[1] the
			// type. Tags with fewer parts are ignored. An id that itself contains "@" would be cut
			// at that character.
			String[] ids = imgView.getTag().toString().split("@");
			if(ids.length>2)
			{
				new AccessDatabaseTables().updateBitmapInDb(bitmap, ids[2],context,Integer.parseInt(ids[1]));
			}
		}
	}
}
