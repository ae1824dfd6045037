/*
 * Applies a server success response for an account call: it reads the token id from the "data"
 * object, then either marks that account as synced in the user profile table or, for a
 * "deleteSubaccount" call, removes it from the deleted-accounts table.
 */
package com.velsario.networkconnection.callbacks;

import android.app.Activity;
import android.content.Context;

import com.obbenix.db.AppDb;
import com.obbenix.db.DeletedAccountTable;
import com.obbenix.db.UserProfileRegisterTable;
import com.obbenix.helper.ExceptionToastHandler;

import in.velsario.ExpenseManager.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SuccessfullAccountsCallbacks {
	private JSONObject obj;
	private Context context;
	
	/**
	 * Parsing runs inside the constructor, so creating the object applies the response; context
	 * must be an Activity, since the error toast casts it.
	 */
	public SuccessfullAccountsCallbacks(JSONObject jobj,Context context) {
		obj = jobj;
		this.context=context;
		try {
			parseResponse();
		} catch (JSONException e) {
			ExceptionToastHandler.printToast_NetworkException((Activity) context
					, context.getResources().getString(
							R.string.networkException));
			e.printStackTrace();
		}
	}
	
	private void parseResponse() throws JSONException {
		String  tokenId = "";
		// A missing "data" or "usertoken_id" throws before any table is touched.
		JSONObject jObject = (JSONObject) obj.get("data");
		tokenId = jObject.getString("usertoken_id");
		AppDb db = AppDb.getInstance(context);
		// Every call name except "deleteSubaccount" takes the update branch.
		if(!obj.getString("cn").equals("deleteSubaccount"))
		{
			UserProfileRegisterTable userTable = (UserProfileRegisterTable) db
					.getTableObject("UserInfo");
			userTable.updateAccountOnServer_Val(tokenId, context);
		}
		else
		{
			DeletedAccountTable updateOnServer = (DeletedAccountTable) db
					.getTableObject("UpdateOnServerAccountsTable");
			updateOnServer.deleteTransactionId(tokenId, context);
		}
		
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
			}
		});
	}
}
