/*
 * Handles a login response. It parses the main account from "data" and checks a per-token logout
 * flag to decide whether to load account data. When loading, it inserts the main user and each
 * entry of "subaccounts" and requests their avatars, which arrive in onBitmapLoaded keyed by token
 * id. It then sets the login flags, restarts HomeScreen and finishes the login screen. The context
 * must be a FirstTimeLoginActivity, because it is cast to one.
 */
package com.velsario.networkconnection.callbacks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.obbenix.FirstTimeLoginActivity;
import com.obbenix.HomeScreen;
import com.obbenix.RefrenceWrapper;
import com.obbenix.constants.ParameterConstants;
import com.obbenix.constants.ScreenConstants;
import com.obbenix.db.AccessDatabaseTables;
import com.obbenix.db.AppDb;
import com.obbenix.db.UserProfileRegisterTable;
import com.obbenix.ds.CategoryHandler;
import com.obbenix.ds.PaymentModeHandler;
import com.obbenix.ds.UserRegisterBean;
import com.obbenix.fragments.HomeScreenFragment;
import com.obbenix.helper.ExceptionToastHandler;
import com.obbenix.loader.BitmapCacher;
import com.obbenix.loader.OnBitmapSetListener;
import com.obbenix.sharedpreferences.AppSharedPreferences;

import in.velsario.ExpenseManager.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*********
 *
 * a call back class to handle the changes made when user is logged in
 *
 */
public class UpdatePasswordServiceCallback implements OnBitmapSetListener{
	
	/**
	 * Response holding "data" (the main account) and "subaccounts".
	 */
	private JSONObject obj;
	private Context context;
	
	/**
	 * Parses and navigates during construction. A JSONException shows a network-error toast
	 * instead.
	 */
	public UpdatePasswordServiceCallback(JSONObject jobj, Context context) {
		this.obj  = jobj;
		this.context = context;
		try {
			parseResponse();
		} catch (JSONException e) {
			ExceptionToastHandler.printToast_NetworkException((Activity)context, context.getResources().getString(R.string.networkException));
			e.printStackTrace();
		}
	}
	
	private void parseResponse() throws JSONException
	{
		
		JSONObject objNew = (JSONObject) obj.get("data");
		UserRegisterBean bean = new ParseJsonAccordingTable().parseMainAccountData(objNew, context);
		
		RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(context);

		// A forced password reset clears local tables except data not yet on the server. It then
		// clears this token's logout flag, so the loading branch below runs, and resets the reset
		// flag so this happens only once.
		boolean forgotPass = AppSharedPreferences.getInstance(context).getBooleanValue(AppSharedPreferences.FORCEFULL_FORGOT_PASSWORD, false);
		if(forgotPass)
		{
			new AccessDatabaseTables().clearAllTablesLeavingDataNotOnServer(context);
			AppSharedPreferences.getInstance(context).commitBooleanValue(AppSharedPreferences.LOGOUT_DONE_ACCORDINGTOKEN+"@@@@"+refrenceWrapper.getMainTokenId(context), false);
			AppSharedPreferences.getInstance(context).commitBooleanValue(AppSharedPreferences.FORCEFULL_FORGOT_PASSWORD, false);
		}
		// Key is LOGOUT_DONE_ACCORDINGTOKEN + "@@@@" + main token, e.g. token "abc" gives
		// "...@@@@abc".
		boolean logoutDone = AppSharedPreferences.getInstance(context).getBooleanValue(AppSharedPreferences.LOGOUT_DONE_ACCORDINGTOKEN+"@@@@"+refrenceWrapper.getMainTokenId(context), false);
		
		if(!logoutDone)
		{
			insertUserInfoTo_DB(bean.getEmailAddress(), bean.getTokenId(), bean.getUserName(), bean.getDob(),bean.getPassword());
			String imgUrl = objNew.getString("avatar");
			imgUrl = imgUrl.replace("\\", "");
			
			ScreenConstants.getInstance((Activity) context);
			
			BitmapCacher bitCac = BitmapCacher.getInstance((Activity)context, -1, -1);
			bitCac.setListener(this);
			
			ImageView v = new ImageView(context);
			// The whole tag is the token id, with no prefix, because onBitmapLoaded passes the tag
			// straight through as the token.
			v.setTag(bean.getTokenId());
			bitCac.displayImage(imgUrl, v);
			
			// "subaccounts" is read from the top-level response, not from "data".
			JSONArray jArray = obj.getJSONArray("subaccounts");
			for(int i=0;i<jArray.length();i++)
			{
				JSONObject jObject = jArray.getJSONObject(i);
				UserRegisterBean bean1 = new ParseJsonAccordingTable().parseSubAccountData(jObject, context);
				String url = jObject.getString("avatar");
				url = url.replace("\\", "");
				insertSubAccountsInfoTo_DB(bean1.getTokenId(), bean1.getUserName(), bean1.getHidestatus());
				ImageView v1 = new ImageView(context);
				v1.setTag(bean1.getTokenId());
				bitCac.displayImage(url, v1);
			}
			
			// The download flag is reset in both branches.
			ParameterConstants.DOWNLOAD_STARTED=false;
			
			// The global LOGIN_DONE is set true and the per-token flag false. The other branch
			// sets the reverse.
			AppSharedPreferences.getInstance(context).commitBooleanValue(AppSharedPreferences.LOGIN_DONE, true);
			AppSharedPreferences.getInstance(context).commitBooleanValue(AppSharedPreferences.LOGIN_DONE+"@@@@"+RefrenceWrapper.getRefrenceWrapper(context).getMainTokenId(context),false);

		}
		else
		{
			ParameterConstants.DOWNLOAD_STARTED=false;
			
			AppSharedPreferences.getInstance(context).commitBooleanValue(AppSharedPreferences.LOGIN_DONE, false);
			AppSharedPreferences.getInstance(context).commitBooleanValue(AppSharedPreferences.LOGIN_DONE+"@@@@"+RefrenceWrapper.getRefrenceWrapper(context).getMainTokenId(context),true);

			// When this token was logged out, the cached payment mode and category handlers are
			// destroyed.
			PaymentModeHandler.getPaymentModeHandler(context).destroyInstance();
			CategoryHandler.getCategoryHandler(context).destroyInstance();
		}
		AppSharedPreferences.getInstance(context).commitBooleanValue(AppSharedPreferences.REMOVE_DUPLICATE_ENTRIES+"@@@@"+RefrenceWrapper.getRefrenceWrapper(context).getMainTokenId(context), false);
		
		// Finishes any existing HomeScreen before a new one is started.
		HomeScreen homeScreen = RefrenceWrapper.getRefrenceWrapper(context).getHomeScreenRefrence();
		if(homeScreen != null)
		{
			homeScreen.finish();
		}
		
		Intent i = new Intent(context,HomeScreen.class);
		context.startActivity(i);
		((Activity)context).overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
		((FirstTimeLoginActivity)context).finish();
		((Activity)context).overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
		
		
		((Activity)context).runOnUiThread(new Runnable() {
	
				@Override
				public void run() {
					try
					{
						// Any exception, including a null fragment for tag "32", is caught and
						// printed.
						AppSharedPreferences.getInstance(context).commitStringValue(AppSharedPreferences.LastSynced, System.currentTimeMillis()+"");
						if(context instanceof HomeScreen)
						{
							HomeScreenFragment fragment = (HomeScreenFragment) ((HomeScreen)context).getSupportFragmentManager().findFragmentByTag("32");
							fragment.syncedString();
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			});
		
	}
	
	private void insertUserInfoTo_DB(String email,String tokenId,String name,String dob, String pass) {
		UserProfileRegisterTable userTable;
		AppDb db = AppDb.getInstance(context);
		userTable = (UserProfileRegisterTable) db.getTableObject("UserInfo");
		userTable.insertUserFromServer(context,addUserSuccessfully(email, tokenId, name, dob,pass));
	}
	
	private void insertSubAccountsInfoTo_DB(String tokenId,String name,int hideStatus) {
		UserProfileRegisterTable userTable;
		AppDb db = AppDb.getInstance(context);
		userTable = (UserProfileRegisterTable) db.getTableObject("UserInfo");
		// Sub-accounts are stored with empty email, date of birth and password, plus their hide
		// status.
		UserRegisterBean subAccount = addUserSuccessfully("", tokenId, name, "","");
		subAccount.setHidestatus(hideStatus);
		userTable.insertUserFromServer(context,subAccount); 
	}
	
	/**
	 * The table comes from the field context, while the update call gets ctx.
	 */
	private void updateBitmapToDb(Bitmap bitmap,Context ctx,String tokenId) {

		UserProfileRegisterTable userTable;
		AppDb db = AppDb.getInstance(context);
		userTable = (UserProfileRegisterTable) db.getTableObject("UserInfo");
		userTable.updateBitmap(bitmap, ctx, tokenId);

	}
	
	/**
	 * Builds a register bean from the five given values; other fields stay at their defaults.
	 */
	private UserRegisterBean addUserSuccessfully(String email,String tokenId,String name,String dob, String pass)
	{
		UserRegisterBean register = new UserRegisterBean();
		register.setDob(dob);
		register.setEmailAddress(email);
		register.setUserName(name);
		register.setTokenId(tokenId);
		register.setPassword(pass);
		return register;
	}

	@Override
	public void onBitmapLoaded(View imgView, Bitmap bitmap) {
		// The tag set at request time is the token id of the account whose avatar has arrived.
		if(bitmap != null && imgView!=null && imgView.getTag()!=null)
		{
			updateBitmapToDb(bitmap, context,imgView.getTag().toString());
		}

	}

}
