package com.velsario.networkconnection.callbacks;

import android.app.Activity;
import android.content.Context;

import com.velsario.networkconnection.NetworkConstants;
import com.obbenix.HomeScreen;
import com.obbenix.db.AccessDatabaseTables;
import com.obbenix.db.AppDb;
import com.obbenix.db.DeletedTransactionsTable;
import com.obbenix.ds.SendTransactionToServer;
import com.obbenix.fragments.HomeScreenFragment;
import com.obbenix.helper.ExceptionToastHandler;
import com.obbenix.sharedpreferences.AppSharedPreferences;

import in.velsario.ExpenseManager.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * When a transaction gets written in the local database, the same transaction must get inserted in the server too
 * This class parses all the transactions and marks them as written in the server.
 *
 */
public class SuccessfullTransactionCallbacks_AddedFromClient{
	private JSONObject obj;
	private Context context;
	private boolean updationTimeVal=false;
	public SuccessfullTransactionCallbacks_AddedFromClient(JSONObject jobj,Context context,boolean updateTimeVal) {
		obj = jobj;
		this.context=context;
		this.updationTimeVal =updateTimeVal;
		try {
			parseResponse();
		} catch (JSONException e) {
			ExceptionToastHandler.printToast_NetworkException((Activity) context
					, context.getResources().getString(
							R.string.networkException));
			e.printStackTrace();
		}
	}
	/**
	 * parse the transaction one by one and either update their server updation time or
	 * delete them from the Deleted transaction table so that the next set of transaction
	 * to be deleted can be fetched from the database and deleted from the server.
	 * @throws JSONException
	 */
	private void parseResponse() throws JSONException {
		// A missing "data" array throws a JSONException, which is caught by the constructor and
		// shown as a network toast.
		JSONArray jArray = obj.getJSONArray("data");
		AppDb db = AppDb.getInstance(context);
		try
		{
		// A failure on any row stops the loop and is only logged, but the UI step below still runs
		// and clears the request flags.
		for (int i = 0; i < jArray.length(); i++) {
			JSONObject jObject = jArray.getJSONObject(i);
			String transactionId = jObject.getString("transaction_id");
			if(updationTimeVal){
			int databaseType = jObject.getInt("databaseType");
			new AccessDatabaseTables().updateServerUpdationTimeOnResponse(context, databaseType,transactionId);
			//update the last synced time
			AppSharedPreferences.getInstance(context).commitStringValue(AppSharedPreferences.LastSynced,
					""+System.currentTimeMillis());
			}
			else{				
			String tokenId = jObject.getString("usertoken_id");
			DeletedTransactionsTable updateOnServer = (DeletedTransactionsTable) db
					.getTableObject("UpdateOnServerTransactionsTable");
			// The transaction id must be numeric here, or the NumberFormatException ends the loop.
			updateOnServer.deleteTransactionId(Long.parseLong(transactionId), tokenId, context);
			}
		}
		}catch(Exception e){
			e.printStackTrace();
		}
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				// The request flags are reset only when the context is a HomeScreen; otherwise
				// they stay set.
				if(context instanceof HomeScreen)
				{
					if(updationTimeVal){
						
						HomeScreenFragment homeScreenFragment=(HomeScreenFragment) ((HomeScreen)context).
								getSupportFragmentManager().findFragmentByTag("32");	
						if(homeScreenFragment!=null){
							homeScreenFragment.syncedString();
						}
						
						// The flags are cleared before the next upload is started so that the new
						// request is not blocked as if one were still running.
						NetworkConstants.ADD_ALL_DATA_TO_SERVER_REQUEST = false;
						NetworkConstants.EDIT_ALL_DATA_TO_SERVER_REQUEST = false;
						//send any remaining data to server
						new SendTransactionToServer().addAllDataOnServer((Activity)context);
					}
					else{
						NetworkConstants.DELETE_ALL_DATA_TO_SERVER_REQUEST = false;
					}
				}
			}
		});
	}
}
