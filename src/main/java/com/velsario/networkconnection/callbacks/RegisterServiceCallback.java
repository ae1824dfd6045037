/*
 * Handles the server response to a new registration: the main account is parsed from "data",
 * stored with a picture, and the caller is replaced by a HomeScreen started with a "Register"
 * extra. Parsing runs in the constructor, and a JSONException shows the network-error toast. An
 * optional Gmail photo is fetched through BitmapCacher and written back in onBitmapLoaded, keyed
 * by the token id tag. Unlike the login callback, navigation runs directly on the calling thread.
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
import com.obbenix.NewUserLoginActivity;
import com.obbenix.RefrenceWrapper;
import com.obbenix.constants.ScreenConstants;
import com.obbenix.db.AccessDatabaseTables;
import com.obbenix.db.AppDb;
import com.obbenix.db.UserProfileRegisterTable;
import com.obbenix.ds.UserRegisterBean;
import com.obbenix.ds.UserRegisterHandler;
import com.obbenix.fragments.FragmentLogin;
import com.obbenix.helper.DefaultValues;
import com.obbenix.helper.ExceptionToastHandler;
import com.obbenix.loader.BitmapCacher;
import com.obbenix.loader.OnBitmapSetListener;
import com.obbenix.sharedpreferences.AppSharedPreferences;

import in.velsario.ExpenseManager.R;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterServiceCallback implements OnBitmapSetListener {
	private JSONObject obj;
	private Context context;

	public RegisterServiceCallback(JSONObject jobj, Context context) {
		this.obj = jobj;
		this.context = context;
		try {
			// No "cn" key is read here; every response is handled as one new account.
			parseResponse();
		} catch (JSONException e) {
			ExceptionToastHandler.printToast_NetworkException(
					(Activity) context,
					context.getResources()
							.getString(R.string.networkException));
			
			
			e.printStackTrace();
		}
	}

	/**
	 * Perform the parsing of response received from server after registering
	 * 
	 * @throws JSONException
	 */
	private void parseResponse() throws JSONException {
		JSONObject objNew = (JSONObject) obj.get("data");
		
		UserRegisterBean bean = new UserRegisterBean();
		bean = new ParseJsonAccordingTable().parseMainAccountData(objNew,
				context);
		
		// The user is inserted before the Gmail photo is requested, so the row exists by the time
		// onBitmapLoaded updates its bitmap.
		insertUserInfoTo_DB(bean);
		
		if (FragmentLogin.personPhotoUrl != null) {
			ScreenConstants.getInstance((Activity)context);
			BitmapCacher bitCac;
			bitCac = BitmapCacher.getInstance((Activity)context, -1, -1);
			bitCac.setListener(this);
			ImageView v = new ImageView(context);
			v.setTag(bean.getTokenId());
			bitCac.displayImage(FragmentLogin.personPhotoUrl, v);
			// Cleared so a later login or registration does not reuse the same photo.
			FragmentLogin.personPhotoUrl = null;
		}
		
		// Same flag pattern as the login callback's logged-out branch: global LOGIN_DONE false,
		// per-main-token LOGIN_DONE true.
		AppSharedPreferences.getInstance(context).commitBooleanValue(AppSharedPreferences.LOGIN_DONE, false);
        AppSharedPreferences.getInstance(context).commitBooleanValue(AppSharedPreferences.LOGIN_DONE + "@@@@" +  RefrenceWrapper.getRefrenceWrapper(context).getMainTokenId(context), true);
		HomeScreen homeScreen = RefrenceWrapper.getRefrenceWrapper(context).getHomeScreenRefrence();
		if(homeScreen != null)
		{
			homeScreen.finish();
		}
		Intent i = new Intent(context, HomeScreen.class);
		// Only registration adds this extra; the login callback starts HomeScreen without it.
		i.putExtra("Register", "Register");
		context.startActivity(i);
		((Activity)context).overridePendingTransition(
				android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		
		// A caller of any other activity type is left running.
		if(context instanceof NewUserLoginActivity)
			((NewUserLoginActivity)context).finish();
		else if(context instanceof FirstTimeLoginActivity)
			((FirstTimeLoginActivity)context).finish();
		
	}

	/**
	 * Update the bitmap
	 * @param b
	 * @param ctx
	 * @param tokenId
	 */
	private void updateBitmapToDb(Bitmap b, Context ctx, String tokenId) {

		UserProfileRegisterTable userTable = (UserProfileRegisterTable) AppDb
				.getInstance(context).getTableObject(
						"UserInfo");
		userTable.updateBitmap(b, ctx, tokenId);
	}

	@Override
	public void onBitmapLoaded(View imgView, Bitmap b) {
		if (b != null && imgView != null && imgView.getTag() != null) {
			updateBitmapToDb(b, context, imgView.getTag().toString());
		}
	}
	
	/**
	 * Insert the user in the database
	 * @param bean
	 */
	private void insertUserInfoTo_DB(UserRegisterBean bean)
	{
		 UserRegisterHandler handler = UserRegisterHandler.getUserRegisterHandler((Activity)context);
		Vector<String> users = handler.getUsers();
			// Uses the picture held in the static NewUserLoginActivity.photo if one is set,
			// otherwise the default user picture.
			if(NewUserLoginActivity.photo!=null)
			{
				bean.setB(NewUserLoginActivity.photo);
				addToDb(bean,users);
			}
		    else
		    {
		    	 Bitmap b =  new DefaultValues(context).getDefaultUserPic();
				bean.setB(b);
				addToDb(bean,users);
		    }
			
	}
	
	private void addToDb(UserRegisterBean bean,Vector<String> users)
	{
		// When users already exist, the new user is inserted with the flag false and a guest user
		// with token "0_GUEST" and the localized guest name is added. With a null or empty list,
		// the flag is true and no guest is added.
		if(users!=null && users.size()>0)
		{
			new AccessDatabaseTables().insertNewUser_And_UpdateOldUserOnRegistration(bean,context, false);
			UserRegisterBean beanGuest = new UserRegisterBean();
			beanGuest.setUserName(context.getResources().getString(R.string.guest));
			beanGuest.setTokenId("0_GUEST");
			new AccessDatabaseTables().addDefaultUserToUserRegisterTable((Activity)context, beanGuest, false);
		}
		else
			new AccessDatabaseTables().insertNewUser_And_UpdateOldUserOnRegistration(bean,context, true);
		
	}

}
