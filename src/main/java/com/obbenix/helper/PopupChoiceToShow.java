/*
 * Decides which promotion popup, if any, to show and shows it, keeping its progress in
 * AppSharedPreferences. showPopupAccordingly rotates through Rate Us, Facebook and Google+ in
 * turn, moving POPUP_TO_SHOW_VAL from 0 to 1 to 2 and back to 0. It does so only when the stored
 * timestamp is two days old, a popup session is flagged as started and HOMESCREEN_COUNTER has
 * reached 7. The Rate Us, Facebook and update dialogs are created lazily and kept in fields, so
 * one instance reuses them, while Google+ opens as an activity.
 */
package com.obbenix.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obbenix.StoreType;
import com.obbenix.customviews.FacebookPopup;
import com.obbenix.customviews.GooglePlusPopup;
import com.obbenix.customviews.RateUsPopup;
import com.obbenix.customviews.UpdateDialog;
import com.obbenix.sharedpreferences.AppSharedPreferences;

import in.velsario.ExpenseManager.R;

public class PopupChoiceToShow {
	private RateUsPopup ratedialog;
	private FacebookPopup facebookdialog;
	private UpdateDialog updatedialog;
	
	
	/***
	 * Once two days have passed since the stored time, this function calls
	 * the Popups (Rate Us, Facebook, Google+) one by one, each after the
	 * home screen counter reaches 7, tracking the next one in POPUP_TO_SHOW_VAL.
	 * 
	 * @param ctx
	 * ***/
	
	
	public void showPopupAccordingly(Context ctx){
		
		AppSharedPreferences pref = AppSharedPreferences.getInstance(ctx);
		
		// If no timestamp is stored, the default is the current time, so the two-day test fails on
		// that call.
		long appInstallMilis = Long.parseLong(pref.getStringValue(AppSharedPreferences.TWO_DAYS_GAP_TO_SHOW_POPUP, ""+System.currentTimeMillis()));
		long currentMillis = System.currentTimeMillis();
		
		boolean  facebookLike= pref.getBooleanValue(AppSharedPreferences.FACEBOOK_LIKE, false);
		
		boolean googleLike= pref.getBooleanValue(AppSharedPreferences.GOOGLE_LIKE, false);
		
		boolean review= pref.getBooleanValue(AppSharedPreferences.REVIEW, false);
		
		// 2*24*60*60*1000 is 172,800,000 ms, which fits in an int; a timestamp stored at noon on
		// one day qualifies from noon two days later.
		if(currentMillis>= (appInstallMilis + 2 *24*60*60*1000)){	//	2 days checker
			
			if(pref.getBooleanValue(AppSharedPreferences.POPUP_SESSION_STARTED, false)){
			
					
					// Only this first test defaults POPUP_TO_SHOW_VAL to 0, so a missing value
					// starts the cycle at Rate Us.
					if(pref.getIntValue(AppSharedPreferences.POPUP_TO_SHOW_VAL, 0)==0 && pref.getIntValue(AppSharedPreferences.HOMESCREEN_COUNTER, 0)>=7){
						if(!review){
						pref.commitIntValue(AppSharedPreferences.HOMESCREEN_COUNTER, 0);
						pref.commitBooleanValue(AppSharedPreferences.POPUP_SESSION_STARTED, false);
						if(!StoreType.GETJAR)
						callRateUsPopup(ctx);
					
						}
					// The state advances even when the popup is skipped, and the counter and
					// session flag then stay unchanged, so the next call can move straight on to
					// Facebook; with GETJAR set, the counter resets but nothing is shown.
					pref.commitIntValue(AppSharedPreferences.POPUP_TO_SHOW_VAL, 1);	
						
					}else if(pref.getIntValue(AppSharedPreferences.POPUP_TO_SHOW_VAL, -1)==1 && pref.getIntValue(AppSharedPreferences.HOMESCREEN_COUNTER, 0)>=7){
					
						if(!facebookLike){
						callFacebookPopup(ctx);
						pref.commitIntValue(AppSharedPreferences.HOMESCREEN_COUNTER, 0);
						pref.commitBooleanValue(AppSharedPreferences.POPUP_SESSION_STARTED, false);
						
						}
						pref.commitIntValue(AppSharedPreferences.POPUP_TO_SHOW_VAL, 2);
						
					}else if(pref.getIntValue(AppSharedPreferences.POPUP_TO_SHOW_VAL, -1)==2 && pref.getIntValue(AppSharedPreferences.HOMESCREEN_COUNTER, 0)>=7){
						
						if(!googleLike){
						callGooglePlusPopup(ctx);
						pref.commitIntValue(AppSharedPreferences.HOMESCREEN_COUNTER, 0);
						pref.commitBooleanValue(AppSharedPreferences.POPUP_SESSION_STARTED, false);
						
						
						}
						pref.commitIntValue(AppSharedPreferences.POPUP_TO_SHOW_VAL, 0);			
					
					}
				}
		}
	}
	
	


	/***
	 * This method will call Rate Us Popup.
	 * @param ctx
	 * ***/
	
	
	public void callRateUsPopup(Context ctx){
		if(ratedialog == null)
			ratedialog = new RateUsPopup(ctx);
		
		if(ratedialog!=null){
				// The cast requires ctx to be an Activity; a finishing activity or an already
				// visible dialog suppresses the show.
				if (!((Activity) ctx).isFinishing() && !ratedialog.isShowing())
			ratedialog.show();
		}
	}
	
	

	
	/***
	 * This method will Call Facebook Popup
	 * @param ctx
	 * ***/

	public void callFacebookPopup(Context ctx){
		if(facebookdialog == null)
			facebookdialog = new FacebookPopup(ctx);
		
		if(facebookdialog!=null){
			if (!((Activity) ctx).isFinishing() && !facebookdialog.isShowing())
				facebookdialog.show();
		}
	}

	
	
	/***
	 * This method will Call Google Plus Popup
	 * @param ctx
	 * ***/

	public void callGooglePlusPopup(Context ctx){
		ctx.startActivity(new Intent(ctx, GooglePlusPopup.class));

	}
	
	
	/***
	 * This method will call Update Dialog.
	 * @param ctx
	 * ***/
	
	public  void callUpdateDialog(Context ctx){
		AppSharedPreferences prefs = AppSharedPreferences.getInstance(ctx);
		// The URL and message are read only when the dialog is first created, so later calls reuse
		// them even if the preferences change.
		if(updatedialog == null)
			updatedialog = new UpdateDialog(ctx,prefs.getStringValue(AppSharedPreferences.UPDATE_URL, StoreType.getReviewUrlForPro()),prefs.getStringValue(AppSharedPreferences.UPDATE_MESSAGE, ctx.getResources().getString(R.string.update_popup_text)));
		
		if(updatedialog!=null){
			if (!((Activity) ctx).isFinishing() && !updatedialog.isShowing())
				updatedialog.show();
			
			}
	}
	
	}
