/*
 * Turns a login response into local state, then replaces the calling activity with a fresh
 * HomeScreen. Parsing starts in the constructor: ParseJsonAccordingTable pulls out the main
 * account and stores its token ids and currency in preferences. The user and any sub-accounts are
 * then written to the UserInfo table, and their avatars are requested through BitmapCacher using
 * detached ImageViews tagged with the token id. When a bitmap arrives, onBitmapLoaded uses that
 * tag to save it on the matching row. Login flags in AppSharedPreferences, some global and some
 * keyed per main token with "@@@@", record the outcome.
 */
package com.velsario.networkconnection.callbacks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.obbenix.ObbeNix;
import com.obbenix.FirstTimeLoginActivity;
import com.obbenix.HomeScreen;
import com.obbenix.RefrenceWrapper;
import com.obbenix.constants.ParameterConstants;
import com.obbenix.db.AccessDatabaseTables;
import com.obbenix.db.AppDb;
import com.obbenix.db.UserProfileRegisterTable;
import com.obbenix.ds.CategoryHandler;
import com.obbenix.ds.PaymentModeHandler;
import com.obbenix.ds.UserRegisterBean;
import com.obbenix.fragments.FragmentLogin;
import com.obbenix.helper.ExceptionToastHandler;
import com.obbenix.loader.BitmapCacher;
import com.obbenix.loader.OnBitmapSetListener;
import com.obbenix.sharedpreferences.AppSharedPreferences;

import in.velsario.ExpenseManager.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginServiceCallback implements OnBitmapSetListener {
	/**
	 * Raw server response, read only by parseResponse.
	 */
	private JSONObject obj;
	/**
	 * Must be an Activity: it is cast for the error toast, BitmapCacher and the final navigation,
	 * and it is reused later from onBitmapLoaded.
	 */
	private Context context;

	public LoginServiceCallback(JSONObject jobj, Context context) {
		this.obj = jobj;
		this.context = context;
		try {
			// All work happens inside the constructor, so creating the object is what processes
			// the response. A JSONException from any missing key stops parsing partway, shows the
			// network-error toast and leaves whatever was already stored.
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
	 * Parse the response that we get after the login
	 * 
	 * @throws JSONException
	 */
	private void parseResponse() throws JSONException {
		// The account comes under "data" and the request kind under "cn"; if either is missing, a
		// JSONException reaches the constructor.
		JSONObject objNew = (JSONObject) obj.get("data");
		String callname = obj.getString("cn");

		UserRegisterBean bean = new UserRegisterBean();
		// parseMainAccountData also writes MAIN_TOKEN_ID, CURRENT_TOKEN_ID and the currency to
		// preferences; the bean's token id is the "AccountId" value.
		bean = new ParseJsonAccordingTable().parseMainAccountData(objNew,
				context);
        RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(context);
        //FORCE LOGIN AND GMAIL LOGIN DO THIS
        if (callname.equals("forceLogin") || callname.equals("GmailLogin")) {
            //clear the tables, keeping data not yet on the server
            new AccessDatabaseTables().clearAllTablesLeavingDataNotOnServer(context);
            //set shared preference to false.
            AppSharedPreferences.getInstance(context).commitBooleanValue(AppSharedPreferences.LOGOUT_DONE_ACCORDINGTOKEN + "@@@@" + refrenceWrapper.getMainTokenId(context), false);
        }

        // Defaults to false when the per-token flag was never written; forceLogin and GmailLogin
        // have just set it to false, so those two calls always take the insert branch.
        boolean logoutDone  = AppSharedPreferences.getInstance(context).getBooleanValue(AppSharedPreferences.LOGOUT_DONE_ACCORDINGTOKEN + "@@@@" + refrenceWrapper.getMainTokenId(context), false);



		if (logoutDone == false) {
            insertUserInfoTo_DB(bean.getEmailAddress(), bean.getTokenId(),
                    bean.getUserName(), bean.getDob(),
                    bean.getPassword());
			// A Gmail login takes its avatar from the static FragmentLogin.personPhotoUrl and only
			// when it is set; any other login reads "avatar" from the data object.
			if (callname.equals("GmailLogin")) {

				if (FragmentLogin.personPhotoUrl != null) {
					BitmapCacher bitCac;
					bitCac = BitmapCacher.getInstance((Activity) context, -1,
							-1);
					bitCac.setListener(this);
					ImageView v = new ImageView(context);
					// The view is never shown; its tag carries the token id so onBitmapLoaded
					// knows which UserInfo row receives the bitmap.
					v.setTag(bean.getTokenId());
					bitCac.displayImage(FragmentLogin.personPhotoUrl, v);
					// Cleared after use so a later login does not fetch the same photo again.
					FragmentLogin.personPhotoUrl = null;
				}
			} else {
				String imgUrl = objNew.getString("avatar");
				// Removes JSON escape backslashes, so a value such as a\/b.png becomes a/b.png.
				imgUrl = imgUrl.replace("\\", "");
				BitmapCacher bitCac;
				bitCac = BitmapCacher.getInstance((Activity) context, -1, -1);
				bitCac.setListener(this);
				ImageView v = new ImageView(context);
				v.setTag(bean.getTokenId());
				bitCac.displayImage(imgUrl, v);
			}

			// Required key: an empty array just skips the loop, but a missing one throws after the
			// main user has already been inserted.
			JSONArray jArray = obj.getJSONArray("subaccounts");

			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jObject = jArray.getJSONObject(i);
				UserRegisterBean bean1 = new ParseJsonAccordingTable().parseSubAccountData(
						jObject, context);
				String url = jObject.getString("avatar");
				url = url.replace("\\", "");

				// Sub-accounts are stored without email, birth date or password; only token id,
				// name and hide status are kept.
				insertSubAccountsInfoTo_DB(bean1.getTokenId(),
						bean1.getUserName(), bean1.getHidestatus());

				ImageView v = new ImageView(context);
				// Tagged with the sub-account's token id, the same key onBitmapLoaded reads.
				v.setTag(bean1.getTokenId());
				BitmapCacher bitCac;
				bitCac = BitmapCacher.getInstance((Activity) context, -1,-1);
				bitCac.displayImage(url, v);
			}
            // Success path: global LOGIN_DONE becomes true while the per-token LOGIN_DONE is set
            // false, the reverse of the else branch.
            ParameterConstants.DOWNLOAD_STARTED = false;
            AppSharedPreferences.getInstance(context).commitBooleanValue(AppSharedPreferences.LOGIN_DONE, true);
            AppSharedPreferences.getInstance(context).commitBooleanValue(AppSharedPreferences.LOGIN_DONE + "@@@@" + RefrenceWrapper.getRefrenceWrapper(context).getMainTokenId(context), false);
        }
        else
        {
            // Taken when a logout was recorded for this main token: nothing is inserted, the two
            // flags are inverted, and the payment mode and category handler instances are
            // destroyed.
            ParameterConstants.DOWNLOAD_STARTED = false;
            AppSharedPreferences.getInstance(context).commitBooleanValue(AppSharedPreferences.LOGIN_DONE, false);
            AppSharedPreferences.getInstance(context).commitBooleanValue(AppSharedPreferences.LOGIN_DONE + "@@@@" + RefrenceWrapper.getRefrenceWrapper(context).getMainTokenId(context), true);
            PaymentModeHandler.getPaymentModeHandler(context).destroyInstance();
            CategoryHandler.getCategoryHandler(context).destroyInstance();
        }

		((Activity) context).runOnUiThread(new Runnable() {
			// Posted through runOnUiThread so the preference reset and the activity switch happen
			// on the UI thread, whichever thread parsed the response.
			@Override
			public void run() {

                //make shared preference false
                AppSharedPreferences.getInstance(context).commitBooleanValue(AppSharedPreferences.REMOVE_DUPLICATE_ENTRIES + "@@@@" + RefrenceWrapper.getRefrenceWrapper(context).getMainTokenId(context),false);
				// An existing HomeScreen is finished first so the new one does not open on top of
				// an old instance.
				HomeScreen homeScreen = RefrenceWrapper.getRefrenceWrapper(context).getHomeScreenRefrence();
				if (homeScreen != null) {
					homeScreen.finish();
				}

				Intent i = new Intent(context, HomeScreen.class);
				context.startActivity(i);
				((Activity) context).overridePendingTransition(
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
				// Any context that is neither ObbeNix nor FirstTimeLoginActivity fails
				// the cast here.
				if (context instanceof ObbeNix)
					((ObbeNix) context).finish();
				else
					((FirstTimeLoginActivity) context).finish();
			}
		});

	}

	/**
	 * insert the user in the database
	 * 
	 * @param email
	 * @param tokenId
	 * @param name
	 * @param dob
	 * @param pass
	 */
	private void insertUserInfoTo_DB(String email, String tokenId, String name,
			String dob, String pass) {
		// Looks up the table by the name "UserInfo" and casts it; the inserted bean is built by
		// addUserSuccessfully from the parsed fields.
		UserProfileRegisterTable userTable = (UserProfileRegisterTable) AppDb
				.getInstance(context).getTableObject(
						"UserInfo");
		userTable.insertUserFromServer(context, addUserSuccessfully(email,
				tokenId, name, dob, pass));
	}

	/**
	 * Insert the sub account in the database
	 * 
	 * @param tokenId
	 * @param name
	 * @param hideStatus
	 */
	private void insertSubAccountsInfoTo_DB(String tokenId, String name, int hideStatus) {
		UserProfileRegisterTable userTable = (UserProfileRegisterTable) AppDb
				.getInstance(context).getTableObject(
						"UserInfo");
		UserRegisterBean subAccount = addUserSuccessfully("", tokenId, name, "", "");
		// Hide status is not among addUserSuccessfully's fields, so it is set on the bean
		// afterwards.
		subAccount.setHidestatus(hideStatus);
		userTable.insertUserFromServer(context, subAccount);
	}

	/**
	 * Update the bitmap to user info table
	 * 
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

	/**
	 * Returns the user profile bean to be saved in the database
	 * 
	 * @param email
	 * @param tokenId
	 * @param name
	 * @param dob
	 * @param pass
	 * @return
	 */
	private UserRegisterBean addUserSuccessfully(String email, String tokenId,
			String name, String dob, String pass) {

		// Builds a new bean holding only the five passed values; hide status and bitmap stay
		// unset.
		UserRegisterBean register = new UserRegisterBean();

		register.setDob(dob);
		register.setEmailAddress(email);
		register.setUserName(name);
		register.setTokenId(tokenId);
		register.setPassword(pass);

		return register;
	}

	@Override
	public void onBitmapLoaded(View imgView, Bitmap b) {
		// Ignores a failed load or an untagged view; the tag's string form is the token id set
		// when the view was created.
		if (b != null && imgView != null && imgView.getTag() != null) {
			updateBitmapToDb(b, context, imgView.getTag().toString());
		}
	}
}
