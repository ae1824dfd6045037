/*
 * Builds the app's left sliding-menu panel and acts on its taps. It inflates the menu layout,
 * shows or hides entries based on stored preferences and the store type, and fills in the current
 * user's name and picture. It then sends each tapped entry to the matching screen or action. The
 * host activity passes itself to the constructor, which also hooks open and close listeners that
 * show or hide the home screen's dark overlay. onCreateView must run before updatUserPhoto,
 * because the photo routine reads the inflated view and the wrapper that onCreateView stores.
 */
package com.obbenix.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsario.appdirectory.DemDirectoryOtherProducts;
import com.obbenix.BaseActivity;
import com.obbenix.DemDirectorySelectCity;
import com.obbenix.FirstTimeLoginActivity;
import com.obbenix.HomeScreen;
import com.obbenix.RefrenceWrapper;
import com.obbenix.StoreType;
import com.obbenix.ds.UserRegisterBean;
import com.obbenix.ds.UserRegisterHandler;
import com.obbenix.helper.DefaultValues;
import com.obbenix.helper.ExceptionToastHandler;
import com.obbenix.helper.IntentsFiredWithAnimations;
import com.obbenix.sharedpreferences.AppSharedPreferences;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.rallelin.ExpenseManager.analytics.LoggingWrapper;

import in.velsario.ExpenseManager.R;

public class LeftPanelFragment extends Fragment {
	private BaseActivity baseActivity;
	private RefrenceWrapper refrenceWrapper;
	private UserRegisterBean bean;
	/**
	 * Set to true once updatUserPhoto finds a registered user; nothing in this class resets it to
	 * false.
	 */
	private boolean doaction;
	/**
	 * Static, so these fields hold the directory entry and its divider from whichever panel
	 * instance was inflated most recently.
	 */
	public static LinearLayout demDirectory;
	public static RelativeLayout horizontalLine;
	public static boolean show = false;
	View view;

	/**
	 * Both listeners cast the activity to HomeScreen, so the host passed here has to be a
	 * HomeScreen.
	 */
	public LeftPanelFragment(BaseActivity activity) {
		baseActivity = activity;
		doaction = false;
		new LoggingWrapper(baseActivity);
		activity.getSlidingMenu().setOnOpenListener(onopenListener);
		activity.getSlidingMenu().setOnCloseListener(onCloseListener);
	}

	/**
	 * Leaves baseActivity null; onCreateView then falls back to getActivity() before it needs the
	 * activity.
	 */
	public LeftPanelFragment() {
		doaction = false;
	}
	SlidingMenu.OnOpenListener onopenListener = new SlidingMenu.OnOpenListener() {
		
		@Override
		public void onOpen() {
			((HomeScreen) baseActivity).darkLayout.setVisibility(View.VISIBLE);
		}
	};
	SlidingMenu.OnCloseListener onCloseListener = new SlidingMenu.OnCloseListener() {
		
		@Override
		public void onClose() {
			((HomeScreen) baseActivity).darkLayout.setVisibility(View.GONE);
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null root, the root layout's parameters are not applied at inflation time.
		view = inflater.inflate(R.layout.leftpanel_layout, null);

		demDirectory = (LinearLayout) view.findViewById(R.id.directory);
		horizontalLine = (RelativeLayout) view.findViewById(com.android.datetimepicker.R.id.line);
		// The directory and its divider appear only when the stored flag reads "true", in any
		// letter case, and the build is not GETJAR. A missing key returns the default, which never
		// matches, so both stay hidden.
		if (AppSharedPreferences.getInstance(baseActivity)
				.getStringValue(AppSharedPreferences.IsDemDirectoryVisible, "")
				.equalsIgnoreCase("true")
				&& !StoreType.GETJAR) {
			demDirectory.setVisibility(View.VISIBLE);
			horizontalLine.setVisibility(View.VISIBLE);
		}

		LinearLayout rateUs = (LinearLayout) view.findViewById(R.id.rate);
		if (StoreType.GETJAR) {
			rateUs.setVisibility(View.GONE);
		}

		// The update entry stays visible until the update branch of leftPanelClick clears this
		// flag.
		if (AppSharedPreferences.getInstance(baseActivity)
				.getBooleanValue(AppSharedPreferences.UPDATE_AVAILABLE, false)) {
			((LinearLayout) view.findViewById(R.id.updateOuter))
					.setVisibility(View.VISIBLE);
		}

		if (baseActivity == null) {
			baseActivity = (BaseActivity) getActivity();
		}
		// When getActivity() also returns null, refrenceWrapper stays unset and the user photo is
		// not loaded.
		if (baseActivity != null) {
			refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(baseActivity);
			updatUserPhoto(baseActivity);
		}

		// Tagged menu labels: indices up to 6 are bold, the rest regular; tag 8 does not exist
		for (int i = -1; i < 14; i++) {
			if (i == 8)
				continue;
			TextView textView = (TextView) view.findViewWithTag("leftpannelTextView" + i);
			if (i > -2 && i < 7) {
				textView.setTypeface(refrenceWrapper.getTypefaceBold());
			} else {
				textView.setTypeface(refrenceWrapper.getTypeface());
			}
		}

		return view;
	}

	public void updatUserPhoto(final Activity activity) {
		// runOnUiThread runs the block at once if already on the UI thread, and posts it to the UI
		// thread otherwise.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				TextView userName = (TextView) view
						.findViewById(R.id.userLeftPanelName);
				userName.setTypeface(refrenceWrapper.getTypeface());

				UserRegisterHandler handler = UserRegisterHandler
						.getUserRegisterHandler(baseActivity);
				// Only the first stored user bean is used for the name.
				if (handler.getAllUserBean() != null && handler.getAllUserBean().size() > 0) {
					bean = handler.getAllUserBean().get(0);
					userName.setText(bean.getUserName());
				}
				ImageView userImage = (ImageView) view
						.findViewById(R.id.userLeftPanelImage);

				// bean is a field, so when the list is empty it keeps the value found by an
				// earlier call.
				if (handler.getAllUserBean() != null && handler.getAllUserBean().size() > 0) {
					bean = handler.getAllUserBean().get(0);
				}
				if (bean != null) {
					// A registered token shows Logout and hides Sign In and the upper line.
					// Otherwise only the help and logout divider lines are hidden.
					if (refrenceWrapper.checkUserDefaultOrRegistered(bean
							.getTokenId())) {
						RelativeLayout line = (RelativeLayout) view
								.findViewById(R.id.bottomLineLogout);
						line.setVisibility(View.GONE);
						((LinearLayout) view.findViewById(R.id.logout))
								.setVisibility(View.VISIBLE);
						((LinearLayout) view.findViewById(R.id.SignIn))
								.setVisibility(View.GONE);
						((RelativeLayout) view
								.findViewById(R.id.homeUpperLine))
								.setVisibility(View.GONE);
						doaction = true;
					} else {
						RelativeLayout line = (RelativeLayout) view
								.findViewById(R.id.bottomLineHelp);
						line.setVisibility(View.GONE);
						line = (RelativeLayout) view
								.findViewById(R.id.bottomLineLogout);
						line.setVisibility(View.GONE);
					}

					// A non-null getB result goes to getCicularBitmap together with the image
					// view. Otherwise the default user picture is shown.
					if (bean.getB() != null) {
						refrenceWrapper.getCicularBitmap(baseActivity,
								bean.getB(), userImage);
					} else {
						userImage.setImageBitmap(new DefaultValues(
								baseActivity).getDefaultUserPic());
					}
				} else {
					userImage.setImageBitmap(new DefaultValues(baseActivity)
							.getDefaultUserPic());
				}
				// Runs in every path, so the picture never shows a background fill.
				userImage.setBackgroundColor(Color.TRANSPARENT);
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Replaces baseActivity with the activity passed in, so later handlers and the photo routine
	 * use it. Only the branches that call toggle close the menu.
	 */
	public void leftPanelClick(View v, BaseActivity activity) {
		int id = v.getId();
		baseActivity = activity;
		// On any screen other than HomeScreen, tapping Home does nothing, not even closing the
		// menu.
		if (id == R.id.home) {
			if(baseActivity instanceof HomeScreen){
				activity.toggle();
			}
		} else if (id == R.id.directory) {
			
			// An empty stored city sends the user to city selection first. Any saved city opens
			// the directory products screen directly.
			if (AppSharedPreferences.getInstance(activity).getStringValue(AppSharedPreferences.CITY_SELECTED, "").equals("")){
				Intent i = new Intent(activity,DemDirectorySelectCity.class);
				startActivity(i);
				activity.toggle();
			} else {
				Intent i = new Intent(activity, DemDirectoryOtherProducts.class);
				startActivity(i);
				activity.toggle();
			}

			// Called after startActivity, so the slide animation applies to the screen just
			// launched.
			baseActivity.overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		} else if (id == R.id.warranty) {
			IntentsFiredWithAnimations.getInstance().WarrantyScreen(baseActivity);
		} else if (id == R.id.rate) {
			try {
				// If no app can open the review URL, a toast is shown instead. The logging call
				// and the menu close still run either way.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(StoreType.getReviewUrlForPro()));
				baseActivity.startActivity(browserIntent);
			} catch (Exception e) {
				ExceptionToastHandler.printToast_ForValidation(baseActivity, baseActivity.getResources().getString(R.string.browser_not_found));
			}
			LoggingWrapper.pageReview();
			activity.toggle();
		} else if (id == R.id.update) {
			try {
				// When no update URL is stored, the review URL is used.
				Intent browserIntent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse(AppSharedPreferences.getInstance(
								baseActivity).getStringValue(
								AppSharedPreferences.UPDATE_URL,
								StoreType.getReviewUrlForPro())));
				baseActivity.startActivity(browserIntent);
				// Reached only if startActivity succeeded. After a failure the flag stays set and
				// the update entry keeps showing.
				AppSharedPreferences.getInstance(baseActivity)
						.commitBooleanValue(
								AppSharedPreferences.UPDATE_AVAILABLE, false);

			} catch (Exception e) {
				ExceptionToastHandler.printToast_ForValidation(
						baseActivity,
						baseActivity.getResources().getString(
								R.string.browser_not_found));
			}
			activity.toggle();
		} else if (id == R.id.SignIn) {
			// The cast assumes the host is a HomeScreen. The "from" extra tells the login screen
			// which caller opened it.
			refrenceWrapper.setHomeScreenRefrence((HomeScreen) baseActivity);
			Intent in = new Intent(getActivity(), FirstTimeLoginActivity.class);
			in.putExtra("from", "leftpanelfragment");
			startActivity(in);
			activity.toggle();
		} else if (id == R.id.like) {
			// Open the page in the Facebook app if installed, otherwise in the browser
			try {
				// getPackageInfo throws when the package is absent, and that exception is what
				// selects the web fallback below.
				activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000")));
			} catch (Exception e) {
				activity.startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://www.facebook.com/examplepage")));
			}
			LoggingWrapper.pageFacebookPage();
			activity.toggle();
		} else if (id == R.id.addTransaction) {
			addTransactionClick(activity);
		} else if (id == R.id.viewHistory) {
			viewHistoryClick(activity);
		} else if (id == R.id.reminders) {
			remindersClick(activity);
		} else if (id == R.id.transfer) {
			transferClick(activity);
		} else if (id == R.id.budget2) {
			budgetClick(activity);
		}	
		 else if (id == R.id.setting) {
			settingClick(activity);
		} else if (id == R.id.help) {
			IntentsFiredWithAnimations ani = IntentsFiredWithAnimations
					.getInstance();
			ani.HelpScreen(baseActivity);
		} else if (id == R.id.userimagelayout_ll) {
			UserImageClick(activity);
		} else if (id == R.id.logout) {
			if(baseActivity instanceof HomeScreen){
				HomeScreen homeScreen = (HomeScreen)baseActivity;
				// The home fragment is looked up by its tag "32". If it is not found, nothing
				// happens and the menu stays open.
				HomeScreenFragment frag = (HomeScreenFragment) homeScreen.fragmentManager
						.findFragmentByTag("32");
				if (frag != null) {
					baseActivity.toggle();
					 frag.loggingOut(
					 activity.getResources().getString(R.string.loggingout),
					 0);
				}
			}
		}
	}

	private void remindersClick(BaseActivity baseActivity) {
		IntentsFiredWithAnimations.getInstance()
				.ReminderScreenIntent(baseActivity);
	}

	private void settingClick(BaseActivity baseActivity) {
		IntentsFiredWithAnimations.getInstance().SettingScreenIntent(
				baseActivity);
	}

	private void transferClick(BaseActivity baseActivity) {
		IntentsFiredWithAnimations.getInstance().TransferScreenIntent(
				baseActivity);
	}

	private void budgetClick(BaseActivity baseActivity) {
		IntentsFiredWithAnimations.getInstance().BudgetScreenIntent(
				baseActivity);
	}

	private void addTransactionClick(BaseActivity baseActivity) {
		IntentsFiredWithAnimations.getInstance().AddTransactionScreen(
				baseActivity);
	}

	private void viewHistoryClick(BaseActivity baseActivity) {
		// This is the only helper that passes an extra argument, true, to its screen launcher.
		IntentsFiredWithAnimations.getInstance().ViewHistoryIntent(
				baseActivity, true);
	}

	private void UserImageClick(BaseActivity baseActivity) {
		IntentsFiredWithAnimations.getInstance().UserImageClick(baseActivity);
	}

}
