package com.obbenix;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crittercism.app.Crittercism;
import com.obbenix.customviews.CustomAlertDeletionDialog;
import com.obbenix.customviews.CustomProgressDialog;
import com.obbenix.customviews.ProcessCompletionDialog;
import com.obbenix.customviews.SelectPicDialog;
import com.obbenix.db.AccessDatabaseTables;
import com.obbenix.fragments.AddCategoryFragment;
import com.obbenix.fragments.AddPaymentModeFragment;
import com.obbenix.fragments.ChangeProfileFragment;
import com.obbenix.fragments.ProfileFragment;
import com.obbenix.fragments.SelectCategoryFragment;
import com.obbenix.fragments.SelectPaymentModeFragment;
import com.obbenix.fragments.SettingScreenFragment;
import com.obbenix.fragments.ShowCurrencyListFragment;
import com.obbenix.helper.DefaultValues;
import com.obbenix.sharedpreferences.AppSharedPreferences;
import com.google.analytics.tracking.android.EasyTracker;

import in.velsario.ExpenseManager.R;

import java.util.Vector;

/**
 * Hosts the settings fragments in R.id.settingsFragment and routes back navigation by the tag of
 * the top fragment: "25" settings list (root), "2" customise categories, "3" add category, "23"
 * customise payment modes, "24" add payment mode, "26" currency list, "31" password protection,
 * "33" custom export, "35" user profile, "34" change profile, "36" change log.
 */
public class SettingScreen extends FragmentActivity implements View.OnClickListener {

	/** Set by the importers after a file was imported; the home screen reads and clears it. */
	public static boolean justImportedAFile = false;

	public TextView heading;
	public ImageView icon;
	public RelativeLayout addCategory, saveCategory;
	public FragmentManager fragmentManager;
	public SelectPicDialog picDialog;
	/** Groups ticked in the delete-data dialog: income, expense, reminder, budget, transfer, warranty. */
	public boolean[] click = new boolean[6];
	/** Categories and payment modes chosen for the custom export; empty or null means all. */
	public Vector<String> selectedCatList, selectedPayModeList;
	public boolean[] selectCatogoriesCheckBoxes, paymentModeCheckBoxes;

	private FragmentTransaction fragmentTransaction;
	private RefrenceWrapper refrenceWrapper;
	private CustomProgressDialog progressDialog;
	private ProcessCompletionDialog processCompletionDialog;
	private CustomAlertDeletionDialog customalertDeletionDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_screen_activity);

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		// enable status bar tint
		tintManager.setStatusBarTintEnabled(true);
		// enable navigation bar tint
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setStatusBarTintColor(getResources().getColor(R.color.blueHeader));

		Crittercism.initialize(getApplicationContext(), getResources().getString(R.string.crittercism));
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(this);
		heading = (TextView) findViewById(R.id.activity_main_content_title);
		heading.setTypeface(refrenceWrapper.getTypefaceBold());
		icon = (ImageView) findViewById(R.id.homescreenPic);
		addCategory = (RelativeLayout) findViewById(R.id.addCategory);
		saveCategory = (RelativeLayout) findViewById(R.id.saveCategory);
		findViewById(R.id.backButton).setOnClickListener(this);

		fragmentManager = getSupportFragmentManager();
		// After re-creation the fragment manager restores the list with its tag and back stack, so
		// adding it again would stack a second list.
		if (savedInstanceState == null) {
			fragmentTransaction = fragmentManager.beginTransaction();
			// The settings list goes on the back stack too, so a system pop never leaves the container
			// empty; the back handler finishes the activity when tag "25" is on top.
			SettingScreenFragment fragment = new SettingScreenFragment(this);
			fragmentTransaction.add(R.id.settingsFragment, fragment, "25");
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
			handlingFragment_On_BackPress();
			break;

		default:
			break;
		}
	}

	public void showpicClickDialog() {
		if (picDialog == null) {
			picDialog = new SelectPicDialog(this);
		}
		if (!isFinishing()) {
			picDialog.show();
		}
	}

	public void cancelPicDialog() {
		if (picDialog != null) {
			picDialog.cancel();
		}
	}

	/**
	 * Only the change-profile fragment (tag "34") picks a picture on this screen.
	 */
	public void picClick(View v) {
		// Tag "34" is looked up as a ProfileFragment; nothing happens when it is not in the
		// manager.
		ProfileFragment fragment = (ProfileFragment) fragmentManager.findFragmentByTag("34");
		if (fragment != null) {
			fragment.picClick(v);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Camera (1), crop (2) and gallery (3) were started by the change-profile fragment through
		// this activity; cancelled results and other codes are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
			case 2:
			case 3:
				// A result that arrives when tag "34" is no longer in the manager is dropped.
				ProfileFragment fragment = (ProfileFragment) fragmentManager.findFragmentByTag("34");
				if (fragment != null) {
					fragment.onActivityResult(requestCode, resultCode, data);
				}
				break;

			default:
				break;
			}
		}
	}

	public void showDialog(String text) {
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(this, text, R.color.grey);
		}
		// The progress dialog keeps the text it was first built with.
		if (progressDialog != null && !progressDialog.isShowing() && !isFinishing()) {
			progressDialog.show();
		}
	}

	public void cancelDialog() {
		// The dialog is not cancelled while the activity is finishing.
		if (progressDialog != null && !isFinishing()) {
			progressDialog.cancel();
		}
	}

	/**
	 * Built once; the text and deletion flag are set again on each show, but a call made while it
	 * is already showing is dropped.
	 */
	public void processCompletionDialog(String text, boolean deletionDone) {
		if (processCompletionDialog == null) {
			processCompletionDialog = new ProcessCompletionDialog(this, text);
		}
		if (processCompletionDialog != null && !processCompletionDialog.isShowing() && !isFinishing()) {
			processCompletionDialog.setTextOnDialog(text, deletionDone);
			processCompletionDialog.show();
		}
	}

	public void showAlertDialog(String msg, int dialogScreen) {
		// The dialog is built once with the first dialogScreen; later calls update its text and
		// screen through setDialogText.
		if (customalertDeletionDialog == null) {
			customalertDeletionDialog = new CustomAlertDeletionDialog(this, dialogScreen);
		}
		if (!isFinishing()) {
			customalertDeletionDialog.setDialogText(msg, dialogScreen);
			customalertDeletionDialog.show();
		}
	}

	public void cancelAlertDialog() {
		if (customalertDeletionDialog != null) {
			customalertDeletionDialog.cancel();
		}
	}

	/**
	 * Forwarded to the category picker (tag "2") only while it is in the manager.
	 */
	public void deleteCategory(View v) {
		SelectCategoryFragment fragment = (SelectCategoryFragment) fragmentManager.findFragmentByTag("2");
		if (fragment != null) {
			fragment.deleteCategoryAlert(v);
		}
	}

	/**
	 * Forwarded to the payment-mode picker (tag "23") only while it is in the manager.
	 */
	public void deletePaymentMode(View v) {
		SelectPaymentModeFragment fragment = (SelectPaymentModeFragment) fragmentManager.findFragmentByTag("23");
		if (fragment != null) {
			fragment.deletePaymentModeAlert(v);
		}
	}

	/**
	 * Deletes the groups ticked in click. DeletionTaskPOC calls this on its worker thread, so only
	 * the completion dialog is posted to the UI thread.
	 */
	public void deleteDemData(View v) {
		// This runs on the calling thread with click as it stands, so the ticks must be set before
		// the deletion task starts.
		new AccessDatabaseTables().deletingApplicationData(this, click);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The completion dialog is shown with deletionDone set.
				processCompletionDialog(getResources().getString(R.string.transactionsdeletedSuccessfully), true);
			}
		});
	}

	public void updateSelectCategoryFragment() {
		SelectCategoryFragment categoryFrag = (SelectCategoryFragment) fragmentManager.findFragmentByTag("2");
		if (categoryFrag != null) {
			categoryFrag.setChildAccordinggly();
		}
	}

	public void updateSelectPaymentModeFragment() {
		SelectPaymentModeFragment paymentModeFrag = (SelectPaymentModeFragment) fragmentManager.findFragmentByTag("23");
		if (paymentModeFrag != null) {
			paymentModeFrag.updatingFragment();
		}
	}

	@Override
	public void onBackPressed() {
		handlingFragment_On_BackPress();
	}

	public void toggleMenu(View v) {
		handlingFragment_On_BackPress();
	}

	/**
	 * Back is decided by the tag of the fragment now in R.id.settingsFragment; each branch restores
	 * the header of the screen it returns to.
	 */
	public void handlingFragment_On_BackPress() {
		// findFragmentById gives the fragment most recently added to the container, which is the
		// one on top.
		Fragment frag = fragmentManager.findFragmentById(R.id.settingsFragment);

		// SETTINGS LIST
		if (frag != null && frag.getTag().equals("25")) {
			// The settings list is the root, so back finishes the activity without popping the
			// list's back-stack entry.
			finish();
		}
		// CUSTOMISE CATEGORIES
		else if (frag != null && frag.getTag().equals("2")) {
			SelectCategoryFragment fragment = (SelectCategoryFragment) frag;
			// an open popup is closed first; otherwise leave the fragment
			if (fragment.moreOptionpopupVisibility_Relative.getVisibility() == View.VISIBLE
					|| fragment.allCategorymergeSelectionPopup_Relative.getVisibility() == View.VISIBLE
					|| fragment.mainCategorySelectionPopup_Relative.getVisibility() == View.VISIBLE) {
				// Closing a popup drops any category held for editing, the same as leaving the add
				// category screen does.
				AppSharedPreferences.getInstance(this).commitStringValue(AppSharedPreferences.EDIT_CATEGORY_DATA, "");
				fragment.moreOptionpopupVisibility_Relative.setVisibility(View.GONE);
				fragment.allCategorymergeSelectionPopup_Relative.setVisibility(View.GONE);
				fragment.mainCategorySelectionPopup_Relative.setVisibility(View.GONE);
			} else {
				// The settings list has no add button, so the button is hidden before returning
				// there.
				addCategory.setVisibility(View.GONE);
				onBackPress_ToSettings();
				// popBackStack is asynchronous; the fragment is removed after this method returns.
				fragmentManager.popBackStack();
			}
		}
		// ADD CATEGORY
		else if (frag != null && frag.getTag().equals("3")) {
			refrenceWrapper.hideKeyboard(((AddCategoryFragment) frag).categoryName, this);
			// Clears any category picked for editing, so reopening the add screen starts empty.
			AppSharedPreferences.getInstance(this).commitStringValue(AppSharedPreferences.EDIT_CATEGORY_DATA, "");
			// The header's first child gets the add button's background back. This needs
			// addCategory to have at least one child.
			addCategory.getChildAt(0).setBackgroundResource(R.drawable.addtransactionbutton_bg);
			addCategory.setVisibility(View.VISIBLE);
			saveCategory.setVisibility(View.GONE);
			heading.setText(getResources().getString(R.string.customizecategories));
			fragmentManager.popBackStack();
			// The pop runs later, so the category picker is still in the manager and is refreshed
			// right away.
			updateSelectCategoryFragment();
		}
		// CUSTOMISE PAYMENT MODES
		else if (frag != null && frag.getTag().equals("23")) {
			SelectPaymentModeFragment fragment = (SelectPaymentModeFragment) frag;
			if (fragment.moreOptionpopupVisibility_Relative.getVisibility() == View.VISIBLE) {
				fragment.moreOptionpopupVisibility_Relative.setVisibility(View.GONE);
			} else {
				addCategory.setVisibility(View.GONE);
				onBackPress_ToSettings();
				fragmentManager.popBackStack();
			}
		}
		// ADD PAYMENT MODE
		else if (frag != null && frag.getTag().equals("24")) {
			refrenceWrapper.hideKeyboard(((AddPaymentModeFragment) frag).paymentModeName, this);
			// The payment-mode screens use the same addCategory and saveCategory header buttons as
			// the category screens.
			addCategory.getChildAt(0).setBackgroundResource(R.drawable.addtransactionbutton_bg);
			addCategory.setVisibility(View.VISIBLE);
			saveCategory.setVisibility(View.GONE);
			heading.setText(getResources().getString(R.string.customizepaymentMode));
			fragmentManager.popBackStack();
			// The pop runs later, so the payment-mode picker is still in the manager and is
			// refreshed right away.
			updateSelectPaymentModeFragment();
		}
		// CURRENCY LIST
		else if (frag != null && frag.getTag().equals("26")) {
			refrenceWrapper.hideKeyboard(((ShowCurrencyListFragment) frag).searchEditText, this);
			// The settings list stays at the bottom of the stack, so its currency row can be
			// updated before the pop.
			onBackPress_CurrencyList();
			onBackPress_ToSettings();
			fragmentManager.popBackStack();
		}
		// PASSWORD PROTECTION
		else if (frag != null && frag.getTag().equals("31")) {
			// The password field is looked up in the fragment's view so the keyboard can be hidden
			// before the pop.
			refrenceWrapper.hideKeyboard((EditText) frag.getView().findViewById(R.id.password_input), this);
			onBackPress_ToSettings();
			fragmentManager.popBackStack();
		}
		// CHANGE PROFILE
		else if (frag != null && frag.getTag().equals("34")) {
			refrenceWrapper.hideKeyboard((EditText) frag.getView().findViewById(R.id.accountName), this);
			// Change profile returns to the user profile, not to settings, so the header icon is
			// left as it is.
			heading.setText(getResources().getString(R.string.UserProfile));
			fragmentManager.popBackStack();
			// The profile under it shows the name and picture just saved.
			ChangeProfileFragment profileFrag = (ChangeProfileFragment) fragmentManager.findFragmentByTag("35");
			if (profileFrag != null) {
				profileFrag.updateFragmentData();
			}
		}
		// CUSTOM EXPORT, USER PROFILE, CHANGE LOG
		else if (frag != null && (frag.getTag().equals("33") || frag.getTag().equals("35")
				|| frag.getTag().equals("36"))) {
			onBackPress_ToSettings();
			fragmentManager.popBackStack();
		}
	}

	// ------------------- onback press functions---------------------------------//
	private void onBackPress_ToSettings() {
		heading.setText(getResources().getString(R.string.settings));
		// The header icon is shown again for the settings list.
		icon.setVisibility(View.VISIBLE);
	}

	/**
	 * The currency list stores the picked currency for the main account; the settings row under it
	 * shows the symbol now stored.
	 */
	private void onBackPress_CurrencyList() {
		SettingScreenFragment settingFrag = (SettingScreenFragment) fragmentManager.findFragmentByTag("25");
		if (settingFrag != null) {
			// For example, when the default currency of the main account is "$", the row reads the
			// selectCurrency text followed by " ($)".
			settingFrag.changeCurrencyText.setText(getResources().getString(R.string.selectCurrency) + " ("
					+ new DefaultValues(this).getDefaultCurrency(refrenceWrapper.getMainTokenId(this)) + ")");
		}
	}
}
