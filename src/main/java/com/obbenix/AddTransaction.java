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
import com.obbenix.fragments.AddCategoryFragment;
import com.obbenix.fragments.AddPaymentModeFragment;
import com.obbenix.fragments.AddTransactionFragment;
import com.obbenix.fragments.SelectCategoryFragment;
import com.obbenix.fragments.SelectPaymentModeFragment;
import com.obbenix.helper.IntentsFiredWithAnimations;
import com.obbenix.sharedpreferences.AppSharedPreferences;
import com.google.analytics.tracking.android.EasyTracker;

import in.velsario.ExpenseManager.R;

/**
 * Screen for adding one transaction, or a warranty when started with the extra "VALUE" =
 * "WarrantyScreen". Its fragments sit in R.id.activity_button_fragment and are found by tag: "1"
 * add transaction (root), "2" select category, "3" add category, "23" select payment mode, "24"
 * add payment mode, "27" image view.
 */
public class AddTransaction extends FragmentActivity implements View.OnClickListener {

	/**
	 * saveTransaction belongs to the add form. addCategory and saveCategory are the header buttons
	 * of both the category pickers and the payment-mode pickers.
	 */
	public RelativeLayout saveTransaction, addCategory, saveCategory;
	public TextView heading;
	/** Set when the screen was opened from the warranty screen to add a warranty. */
	public boolean fromWarranty = false;

	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private RefrenceWrapper refrenceWrapper;
	private ImageView icon;
	private CustomProgressDialog progressDialog;
	private CustomAlertDeletionDialog customalertDeletionDialog;
	private ProcessCompletionDialog processCompletionDialog;
	/** The heading shown with the add form, restored when a picker is left. */
	private String screenHeading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_transaction_activity);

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
		saveTransaction = (RelativeLayout) findViewById(R.id.saveTransaction);
		addCategory = (RelativeLayout) findViewById(R.id.addCategory);
		saveCategory = (RelativeLayout) findViewById(R.id.saveCategory);
		findViewById(R.id.backButton).setOnClickListener(this);

		// "WarrantyScreen" opens the warranty form; "DETAIL" comes from the notification and is
		// kept in ADDED_THROUGH_WIDGET, so saving or leaving closes the screen directly. Any other
		// start clears the mark, since the fragment writes to the database only when it is empty
		// or "DETAIL".
		String value = null;
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			value = intent.getExtras().getString("VALUE");
		}
		AppSharedPreferences.getInstance(this).commitStringValue(AppSharedPreferences.ADDED_THROUGH_WIDGET,
				"DETAIL".equals(value) ? "DETAIL" : "");
		if ("WarrantyScreen".equals(value)) {
			fromWarranty = true;
			heading.setText(getResources().getString(R.string.warranty));
			icon.setBackgroundResource(R.drawable.warranty_icon_white);
		}
		// Read after the warranty heading is set, so the pickers return to the warranty title when
		// the screen was opened for a warranty.
		screenHeading = heading.getText().toString();

		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		// Tag "1" is what picClick, onActivityResult and the back handler look up. The form is the
		// first fragment and is not put on the back stack: back on it closes the screen.
		AddTransactionFragment fragment = new AddTransactionFragment(this, null, fromWarranty);
		fragmentTransaction.add(R.id.activity_button_fragment, fragment, "1");
		fragmentTransaction.commit();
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

	/**
	 * The camera and gallery views of the add form call this through their layout onClick.
	 */
	public void picClick(View v) {
		// Nothing happens when the form (tag "1") is not in the manager.
		AddTransactionFragment fragment = (AddTransactionFragment) fragmentManager.findFragmentByTag("1");
		if (fragment != null) {
			fragment.picClick(v);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Camera (1), crop (2) and gallery (3) were started by the add form through this activity,
		// so their results are passed on to it; cancelled results and other codes are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
			case 2:
			case 3:
				AddTransactionFragment fragment = (AddTransactionFragment) fragmentManager.findFragmentByTag("1");
				if (fragment != null) {
					fragment.onActivityResult(requestCode, resultCode, data);
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * The dialog is created once; later calls only show it again with its first text.
	 */
	public void showDialog(String text) {
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(this, text, R.color.grey);
		}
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
	 * Built once with the first dialogScreen; each later call passes its own dialogScreen through
	 * setDialogText.
	 */
	public void showAlertDialog(String msg, int dialogScreen) {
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
	 * Back is decided by the tag of the fragment now in R.id.activity_button_fragment; each branch
	 * restores the header of the screen it returns to. Leaving the add form closes the screen.
	 */
	public void handlingFragment_On_BackPress() {
		// findFragmentById gives the fragment most recently added to the container, which is the
		// one on top.
		Fragment frag = fragmentManager.findFragmentById(R.id.activity_button_fragment);

		// ADD TRANSACTION FRAGMENT
		if (frag != null && frag.getTag().equals("1")) {
			// The amount field is looked up in the form's view, and the keyboard is hidden before
			// the activity finishes.
			refrenceWrapper.hideKeyboard((EditText) frag.getView().findViewById(R.id.enterAmount), this);
			// The warranty period unit goes back to years for the next form.
			AppSharedPreferences.getInstance(this).commitStringValue(AppSharedPreferences.DATE_PERIOD,
					getResources().getString(R.string.years));
			// The list of warranties finishes the warranty screen when it opens this one without a
			// result, so the warranty screen is opened again; when it waits for a result it is
			// still there underneath.
			if (fromWarranty && getCallingActivity() == null) {
				new IntentsFiredWithAnimations().WarrantyScreen(this);
			}
			finish();
		}
		// IMAGE VIEW FRAGMENT
		else if (frag != null && frag.getTag().equals("27")) {
			// The image view sits over the add form, and the form's save button is shown again as
			// the form comes back.
			saveTransaction.setVisibility(View.VISIBLE);
			// popBackStack is asynchronous; the fragment is removed after this method returns.
			fragmentManager.popBackStack();
		}
		// ADD CATEGORY FRAGMENT
		else if (frag != null && frag.getTag().equals("3")) {
			refrenceWrapper.hideKeyboard(((AddCategoryFragment) frag).categoryName, this);
			onBackPress_AddCategoryFragment();
			fragmentManager.popBackStack();
			// The pop runs later, so the category picker is still in the manager under the add
			// screen and is refreshed right away.
			updateSelectCategoryFragment();
		}
		// SELECT CATEGORY FRAGMENT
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
				onBackPress_SelectCategoryFragment();
				fragmentManager.popBackStack();
			}
		}
		// ADD PAYMENT MODE FRAGMENT
		else if (frag != null && frag.getTag().equals("24")) {
			refrenceWrapper.hideKeyboard(((AddPaymentModeFragment) frag).paymentModeName, this);
			onBackPress_AddPaymentMode();
			fragmentManager.popBackStack();
			// The pop runs later, so the payment-mode picker is still in the manager and is
			// refreshed right away.
			updateSelectPaymentModeFragment();
		}
		// SELECT PAYMENT MODE FRAGMENT
		else if (frag != null && frag.getTag().equals("23")) {
			SelectPaymentModeFragment fragment = (SelectPaymentModeFragment) frag;
			if (fragment.moreOptionpopupVisibility_Relative.getVisibility() == View.VISIBLE) {
				fragment.moreOptionpopupVisibility_Relative.setVisibility(View.GONE);
			} else {
				onBackPress_SelectPaymentModeFragment();
				fragmentManager.popBackStack();
			}
		}
	}

	// ------------------- onback press functions---------------------------------//
	private void onBackPress_AddCategoryFragment() {
		// Clears any category picked for editing, so reopening the add screen starts empty.
		AppSharedPreferences.getInstance(this).commitStringValue(AppSharedPreferences.EDIT_CATEGORY_DATA, "");
		// The header's first child gets the add button's background back. This needs addCategory
		// to have at least one child.
		addCategory.getChildAt(0).setBackgroundResource(R.drawable.addtransactionbutton_bg);
		addCategory.setVisibility(View.VISIBLE);
		saveCategory.setVisibility(View.GONE);
		heading.setText(getResources().getString(R.string.selectCategory));
	}

	private void onBackPress_AddPaymentMode() {
		// Payment-mode pickers use the same addCategory and saveCategory buttons as the category
		// pickers.
		addCategory.getChildAt(0).setBackgroundResource(R.drawable.addtransactionbutton_bg);
		addCategory.setVisibility(View.VISIBLE);
		saveCategory.setVisibility(View.GONE);
		heading.setText(getResources().getString(R.string.selectMode));
	}

	private void onBackPress_SelectCategoryFragment() {
		// Back on the add form, the picker's add button is hidden and the form's save button is
		// shown.
		addCategory.setVisibility(View.GONE);
		saveTransaction.setVisibility(View.VISIBLE);
		heading.setText(screenHeading);
		// The form is never popped, so it is still in the manager under the picker.
		AddTransactionFragment addFrag = (AddTransactionFragment) fragmentManager.findFragmentByTag("1");
		if (addFrag != null) {
			// The form's category icon is set to match the category now selected.
			refrenceWrapper.setCategoryIconAccordingCategory(this, addFrag.selectCategory, addFrag.categoryIcon);
			// An empty stored subcategory hides its label; Entertainment is only the default when
			// nothing is stored.
			String subCateg = AppSharedPreferences.getInstance(this).getStringValue(
					AppSharedPreferences.MAIN_CATEGORY_WITH_SUBCATEGORY_SELECTED,
					getResources().getString(R.string.Entertainment));
			if (!subCateg.equals("")) {
				addFrag.subCategory.setVisibility(View.VISIBLE);
				addFrag.subCategory.setText(subCateg);
			} else {
				addFrag.subCategory.setVisibility(View.GONE);
			}
		}
	}

	private void onBackPress_SelectPaymentModeFragment() {
		addCategory.setVisibility(View.GONE);
		saveTransaction.setVisibility(View.VISIBLE);
		heading.setText(screenHeading);
		AddTransactionFragment addFrag = (AddTransactionFragment) fragmentManager.findFragmentByTag("1");
		if (addFrag != null) {
			// The form's payment-mode icon is set to match the mode now selected.
			refrenceWrapper.setPaymentmodeIconAccordingPaymentMode(this, addFrag.selectMode, addFrag.paymentModeIcon);
		}
	}
}
