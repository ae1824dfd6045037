/*
 * Hosts the budget screens as a stack of fragments in one container, each found again by a short
 * string tag, and routes header clicks, layout click handlers, dialogs and activity results to
 * whichever fragment owns them. The budget list tagged "11" is added on a fresh start. The
 * add-budget form ("10"), the category and payment-mode pickers ("12", "23"), their add forms
 * ("3", "24"), the summing view ("29") and the account form ("18") sit above it. Both the system
 * back key and the header back button run handlingFragment_On_BackPress, which inspects the
 * fragment on top, closes its popups or pops it, then resets the shared header views and refreshes
 * the fragment underneath. The progress, completion, deletion and picture dialogs are built on
 * first use, reused, and shown only while the activity is not finishing.
 */
package com.obbenix;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ActionMode;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crittercism.app.Crittercism;
import com.obbenix.actionmodecallbacks.ActionModeCallback_Budgets;
import com.obbenix.constants.ParameterConstants;
import com.obbenix.customviews.CustomAlertDeletionDialog;
import com.obbenix.customviews.CustomProgressDialog;
import com.obbenix.customviews.ProcessCompletionDialog;
import com.obbenix.customviews.SelectPicDialog;
import com.obbenix.ds.CategoryHandler;
import com.obbenix.ds.PaymentModeHandler;
import com.obbenix.ds.UserRegisterHandler;
import com.obbenix.fragments.AddAccountFragment;
import com.obbenix.fragments.AddBudgetFragment;
import com.obbenix.fragments.AddCategoryFragment;
import com.obbenix.fragments.AddPaymentModeFragment;
import com.obbenix.fragments.SelectCategoryFragment;
import com.obbenix.fragments.SelectPaymentModeFragment;
import com.obbenix.fragments.ShowAllBudgetSummingTransaction;
import com.obbenix.fragments.ShowAllBudgets;
import com.obbenix.sharedpreferences.AppSharedPreferences;
import com.google.analytics.tracking.android.EasyTracker;

import in.velsario.ExpenseManager.R;

public class BudgetScreen extends FragmentActivity implements View.OnClickListener {

	/**
	 * Set only when onCreate builds the list on a fresh start; after a restore it stays null, and
	 * the list is always found by tag "11" instead.
	 */
	private ShowAllBudgets fragment;
	private FragmentManager fragmentManager;
	/**
	 * Reused field; onClick begins a new transaction before each use because a committed
	 * transaction cannot be committed again.
	 */
	private FragmentTransaction fragmentTransaction;
	public SelectPicDialog picDialog;
	private RefrenceWrapper refrenceWrapper;
	public ImageView icon;
	public RelativeLayout addCategory, saveCategory, editTransaction;
	public RelativeLayout deleteTransaction, addBudget, saveBudget;

	private boolean fromBackPress = false;
	private CustomProgressDialog progressDialog;
	private ProcessCompletionDialog processCompletionDialog;
	private CustomAlertDeletionDialog customalertDeletionDialog;
	public TextView heading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.budget_screen_actvity);

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		// enable status bar tint
		tintManager.setStatusBarTintEnabled(true);
		// enable navigation bar tint
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setStatusBarTintColor(getResources().getColor(
				R.color.blueHeader));

		Crittercism.initialize(getApplicationContext(), getResources()
				.getString(R.string.crittercism));
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(this);
		heading = (TextView) findViewById(R.id.activity_main_content_title);
		heading.setTypeface(refrenceWrapper.getTypefaceBold());

		addCategory = (RelativeLayout) findViewById(R.id.addCategory);
		saveCategory = (RelativeLayout) findViewById(R.id.saveCategory);
		icon = (ImageView) findViewById(R.id.homescreenPic);
		deleteTransaction = (RelativeLayout) findViewById(R.id.deleteTransaction);
		editTransaction = (RelativeLayout) findViewById(R.id.editTransaction);

		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		// Resets the chosen main category and payment mode to the "none" strings every time the
		// activity is created, so these keys start from the no-selection value rather than a
		// choice from an earlier visit.
		AppSharedPreferences
				.getInstance(BudgetScreen.this)
				.commitStringValue(
						AppSharedPreferences.MAIN_CATEGORY_SELECTED,
						getResources().getString(
								R.string.noCategory));

		AppSharedPreferences
				.getInstance(BudgetScreen.this)
				.commitStringValue(
						AppSharedPreferences.MAIN_PAYMENTMODE_SELECTED,
						getResources().getString(
								R.string.noPaymentMode));
		findViewById(R.id.backButton).setOnClickListener(BudgetScreen.this);
		addBudget = (RelativeLayout) findViewById(R.id.addBudget);
		addBudget.setOnClickListener(BudgetScreen.this);
		saveBudget = (RelativeLayout) findViewById(R.id.saveBudget);
		saveBudget.setOnClickListener(BudgetScreen.this);
		// On a restore the fragment manager rebuilds the stack itself, and adding here again would
		// put a second list tagged "11" in the container.
		if (savedInstanceState == null) {
			fragment = new ShowAllBudgets(BudgetScreen.this);

			fragmentTransaction.add(R.id.budget_fragments, fragment, "11");
			// The list is on the back stack, but back never pops it: when it is on top,
			// handlingFragment_On_BackPress finishes the activity instead, so the container is not
			// left empty.
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
		}

	}

	/**
	 * The dialog is built once and reused; the isFinishing check avoids showing a window for an
	 * activity that is closing, which the window manager rejects.
	 */
	public void showpicClickDialog() {
		if (picDialog == null) {
			picDialog = new SelectPicDialog(BudgetScreen.this);
		}
		if (!isFinishing()) {
			picDialog.show();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(BudgetScreen.this);

	}

	/**
	 * Layout click handler that hands the picture click to the account form tagged "18".
	 */
	public void picClick(View v) {
		AddAccountFragment fragment = (AddAccountFragment) fragmentManager
				.findFragmentByTag("18");
		fragment.picClick(v);
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(BudgetScreen.this);
	}

	/**
	 * Starts the contextual action bar for the list, giving the callback both this activity and
	 * the list fragment.
	 */
	public ActionMode startActionModeActivity(ShowAllBudgets showAll) {
		return startActionMode(new ActionModeCallback_Budgets(
				BudgetScreen.this, showAll));
	}

	/**
	 * The dialog is constructed with the first dialogScreen passed; later calls reuse it and push
	 * the new message and dialogScreen through setDialogText.
	 */
	public void showAlertDialog(String msg, int dialogScreen) {
		if (customalertDeletionDialog == null) {
			customalertDeletionDialog = new CustomAlertDeletionDialog(
					BudgetScreen.this, dialogScreen);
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

	public void deletePaymentMode(View v) {
		SelectPaymentModeFragment fragment = (SelectPaymentModeFragment) fragmentManager
				.findFragmentByTag("23");
		if (fragment != null) {
			fragment.deletePaymentModeAlert(v);
		}

	}

	public void deleteCategory(View v) {
		SelectCategoryFragment fragment = (SelectCategoryFragment) fragmentManager
				.findFragmentByTag("12");
		if (fragment != null) {
			fragment.deleteCategoryAlert(v);
		}

	}

	/**
	 * A delete confirmation goes to the summing view "29" when it exists, otherwise to the list
	 * "11"; if neither is in the manager, the click is dropped.
	 */
	public void deleteBudget(View v) {
		ShowAllBudgetSummingTransaction fragment = (ShowAllBudgetSummingTransaction) fragmentManager
				.findFragmentByTag("29");
		if (fragment != null) {
			fragment.onAlertPopupClick(v);
		} else if (fragmentManager.findFragmentByTag("11") != null) {
			// a delete chosen on the list itself (popup or action mode)
			((ShowAllBudgets) fragmentManager.findFragmentByTag("11")).onAlertPopupClick(v);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addBudget:
			// A fresh transaction is needed because the one begun in onCreate is already
			// committed.
			fragmentManager = getSupportFragmentManager();
			fragmentTransaction = fragmentManager.beginTransaction();
			AddBudgetFragment fragment = new AddBudgetFragment(BudgetScreen.this);
			// Tag "10" is what the back handler and both picker back steps use to find this form
			// again.
			fragmentTransaction.add(R.id.budget_fragments, fragment, "10");
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
			break;
		case R.id.backButton:
			fromBackPress = false;
			handlingFragment_On_BackPress();
			break;

		default:
			break;
		}

	}

	public void moreBudgetOptions(View v) {
		ShowAllBudgets frag = (ShowAllBudgets) fragmentManager
				.findFragmentByTag("11");
		frag.moreBudgetOptions(v);

	}

	/**
	 * Returns the header to its list state (only the add button visible, title set to the budget
	 * string), then asks the list to reload. Does nothing when "11" is absent. Back from the
	 * account form passes true; every other caller passes false.
	 */
	public void updateShowAllBudgetFragment(boolean accountAdded) {
		ShowAllBudgets remFrag = (ShowAllBudgets) fragmentManager
				.findFragmentByTag("11");
		if (remFrag != null) {
			editTransaction.setVisibility(View.GONE);
			deleteTransaction.setVisibility(View.GONE);
			addBudget.setVisibility(View.VISIBLE);
			saveBudget.setVisibility(View.GONE);
			saveCategory.setVisibility(View.GONE);
			heading.setText(getResources().getString(R.string.budget));
			remFrag.updatingFragmentDataFromActivity(accountAdded);
		}

	}

	@Override
	public void onBackPressed() {
		// The system key and the header back button share one handler, so a fragment reached
		// either way unwinds the same way.
		fromBackPress = true;
		handlingFragment_On_BackPress();
	}

	/**
	 * Releases the three handler singletons and clears the static lock-screen flag.
	 */
	private void handleDBOnDestroy() {
		UserRegisterHandler.getUserRegisterHandler(BudgetScreen.this)
				.destroyInstance();
		CategoryHandler.getCategoryHandler(BudgetScreen.this)
				.destroyInstance();
		PaymentModeHandler.getPaymentModeHandler(BudgetScreen.this)
				.destroyInstance();
		ParameterConstants.lockscreen_shown = false;
	}

	public void toggleMenu(View v) {
		fromBackPress = false;
		handlingFragment_On_BackPress();
	}

	/**
	 * The text reaches the dialog only through its constructor, so later calls show the text from
	 * the first call; the isShowing check stops a second show while it is up.
	 */
	public void showDialog(String text) {
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(BudgetScreen.this, text,
					R.color.grey);
		}
		if (progressDialog != null && (!progressDialog.isShowing())
				&& (!isFinishing())) {
			progressDialog.show();
		}
	}

	public void cancelDialog() {

		// Safe to call when nothing is showing; skipped once the activity is finishing.
		if (progressDialog != null && (!isFinishing())) {
			progressDialog.cancel();
		}
	}

	/**
	 * Unlike the progress dialog, the text is pushed on every show through setTextOnDialog; a call
	 * made while the dialog is already showing is ignored, so its message is never displayed.
	 */
	public void processCompletionDialog(String text, boolean deletionDone) {
		if (processCompletionDialog == null) {
			processCompletionDialog = new ProcessCompletionDialog(
					BudgetScreen.this, text);
		}
		if (processCompletionDialog != null
				&& (!processCompletionDialog.isShowing()) && (!isFinishing())) {
			processCompletionDialog.setTextOnDialog(text, deletionDone);
			processCompletionDialog.show();
		}

	}

	public void updateSelectCategoryFragmentragment() {
		SelectCategoryFragment historyFrag = (SelectCategoryFragment) fragmentManager
				.findFragmentByTag("12");
		if (historyFrag != null) {
			historyFrag.setChildAccordinggly();
		}
	}

	public void updateSelectPaymentModeFragmentragment() {
		SelectPaymentModeFragment historyFrag = (SelectPaymentModeFragment) fragmentManager
				.findFragmentByTag("23");
		if (historyFrag != null) {
			historyFrag.updatingFragment();
		}
	}

	/**
	 * Dispatches on the tag of the fragment currently in the container, which is the top of the
	 * stack. Example: list, then form, then category picker with its more-options popup open: the
	 * first back hides the popup, the second pops the picker and restores the form header, the
	 * third pops the form and refreshes the list, and the fourth finishes the activity.
	 */
	public void handlingFragment_On_BackPress() {
		Fragment frag = fragmentManager.findFragmentById(R.id.budget_fragments);
		if (frag != null && frag.getTag().equals("10")) {

			refrenceWrapper
					.hideKeyboard(
							(EditText) frag.getView().findViewById(
									R.id.enterAmount), BudgetScreen.this);
			// popBackStack is queued, not immediate; if the summing view "29" is also in the
			// manager, a second pop is queued so that back lands on the list, which is then
			// refreshed.
			fragmentManager.popBackStack();
			ShowAllBudgetSummingTransaction remFrag1 = (ShowAllBudgetSummingTransaction) fragmentManager
					.findFragmentByTag("29");
			if(remFrag1!=null){
				fragmentManager.popBackStack();
				}
			updateShowAllBudgetFragment(false);
		} else if (frag != null && frag.getTag().equals("3")) {
			AddCategoryFragment fragment = (AddCategoryFragment) frag;
			if (fragment != null) {
				refrenceWrapper.hideKeyboard(fragment.categoryName,
						BudgetScreen.this);
			}

			// Clears the stored edit data and restores the picker header before the pop; the
			// picker is refreshed so a newly added category shows.
			onBackPress_AddCategoryFragment();
			fragmentManager.popBackStack();
			updateSelectCategoryFragmentragment();

		} else if (frag != null && frag.getTag().equals("12")) {
			SelectCategoryFragment fragment = (SelectCategoryFragment) frag;
			// Any of the three popups being open makes back close them all and clear
			// EDIT_CATEGORY_DATA while keeping the picker; only with all three hidden is the
			// picker popped and the form header restored.
			if (fragment.moreOptionpopupVisibility_Relative.getVisibility() == View.VISIBLE
					|| fragment.allCategorymergeSelectionPopup_Relative
							.getVisibility() == View.VISIBLE
					|| fragment.mainCategorySelectionPopup_Relative
							.getVisibility() == View.VISIBLE) {
				AppSharedPreferences
						.getInstance(BudgetScreen.this)
						.commitStringValue(
								AppSharedPreferences.EDIT_CATEGORY_DATA, "");

				fragment.moreOptionpopupVisibility_Relative
						.setVisibility(View.GONE);
				fragment.allCategorymergeSelectionPopup_Relative
						.setVisibility(View.GONE);
				fragment.mainCategorySelectionPopup_Relative
						.setVisibility(View.GONE);
			} else {
				onBackPress_SelectCategoryFragment();
				fragmentManager.popBackStack();
			}
		} else if (frag != null && frag.getTag().equals("11")) {
			ShowAllBudgets fragment = (ShowAllBudgets) frag;
			// On the list, back first closes the more-options popup; only a back with no popup
			// open leaves the screen.
			if (fragment.moreOptionpopupVisibility_Relative.getVisibility() == View.VISIBLE) {
				fragment.moreOptionpopupVisibility_Relative
						.setVisibility(View.GONE);

			} else {

				BudgetScreen.this.finish();
			}
		} else if (frag != null && frag.getTag().equals("29")) {
			fragmentManager.popBackStack();
			// Back is always handled on the UI thread, so this runnable runs at once, before the
			// queued pop executes.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					updateShowAllBudgetFragment(false);

				}
			});

		} else if (frag != null && frag.getTag().equals("18")) {
			refrenceWrapper.hideKeyboard(
					((AddAccountFragment) frag).userName_Edittext,
					BudgetScreen.this);
			// The header icon is reset and the list is told an account was added before the form
			// is popped.
			icon.setBackgroundResource(R.drawable.budget_white_icon);
			updateShowAllBudgetFragment(true);
			fragmentManager.popBackStack();
		} else if (frag != null && frag.getTag().equals("24")) {
			AddPaymentModeFragment fragment = (AddPaymentModeFragment) frag;
			if (fragment != null) {
				refrenceWrapper.hideKeyboard(fragment.paymentModeName,
						BudgetScreen.this);
			}

			onBackPress_AddPaymentMode();
			fragmentManager.popBackStack();
			updateSelectPaymentModeFragmentragment();
		} else if (frag != null && frag.getTag().equals("23")) {

			SelectPaymentModeFragment fragment = (SelectPaymentModeFragment) frag;
			// Only the more-options popup is checked here, unlike the three checked on the
			// category picker.
			if (fragment.moreOptionpopupVisibility_Relative.getVisibility() == View.VISIBLE) {
				fragment.moreOptionpopupVisibility_Relative
						.setVisibility(View.GONE);

			} else {
				onBackPress_SelectPaymentModeFragment();
				fragmentManager.popBackStack();
			}

		}

	}

	// ------------------- onback press
	// functions---------------------------------//
	private void onBackPress_SelectPaymentModeFragment() {
		// Sets the title twice: the generic adding text stays only when form "10" is missing;
		// otherwise it is replaced by the edit or add title, chosen by whether the form holds a
		// bean being edited.
		addCategory.setVisibility(View.GONE);
		saveBudget.setVisibility(View.VISIBLE);
		heading.setText(getResources().getString(R.string.addingBudget));
		AddBudgetFragment addFrag = (AddBudgetFragment) fragmentManager
				.findFragmentByTag("10");
		if (addFrag != null) {
			refrenceWrapper.setPaymentmodeIconAccordingPaymentMode(
					BudgetScreen.this, addFrag.selectMode,
					addFrag.paymentModeIcon);
			if (addFrag.beanTobeEditted != null) {
				heading.setText(getResources().getString(R.string.editBudget));
			} else {
				heading.setText(getResources().getString(R.string.addBudget));
			}
		}

	}

	private void onBackPress_AddPaymentMode() {
		// Restyles the first child inside the add button back to its normal background.
		addCategory.getChildAt(0).setBackgroundResource(
				R.drawable.addtransactionbutton_bg);
		addCategory.setVisibility(View.VISIBLE);
		saveCategory.setVisibility(View.GONE);
		saveBudget.setVisibility(View.GONE);
		heading.setText(getResources().getString(R.string.selectMode));
	}

	private void onBackPress_AddCategoryFragment() {
		AppSharedPreferences.getInstance(BudgetScreen.this)
				.commitStringValue(AppSharedPreferences.EDIT_CATEGORY_DATA, "");
		addCategory.getChildAt(0).setBackgroundResource(
				R.drawable.addtransactionbutton_bg);
		addCategory.setVisibility(View.VISIBLE);
		saveCategory.setVisibility(View.GONE);
		heading.setText(getResources().getString(R.string.selectCategory));
	}

	/**
	 * Restores the form after leaving the category picker: the icon follows the chosen category,
	 * and the subcategory line follows the stored value.
	 */
	private void onBackPress_SelectCategoryFragment() {
		addCategory.setVisibility(View.GONE);
		saveBudget.setVisibility(View.VISIBLE);
		heading.setText(getResources().getString(R.string.addingBudget));
		AddBudgetFragment addFrag = (AddBudgetFragment) fragmentManager
				.findFragmentByTag("10");
		AppSharedPreferences prefs = AppSharedPreferences
				.getInstance(BudgetScreen.this);
		refrenceWrapper.setCategoryIconAccordingCategory(BudgetScreen.this,
				addFrag.selectCategoryTextview, addFrag.categoryIcon);
		// The stored subcategory decides the extra line: "" hides it, a missing key falls back to
		// the Entertainment string and shows that.
		String subCateg = prefs.getStringValue(
				AppSharedPreferences.MAIN_CATEGORY_WITH_SUBCATEGORY_SELECTED,
				getResources().getString(R.string.Entertainment));
		if (!subCateg.equals("")) {
			addFrag.subCategoryTextView.setVisibility(View.VISIBLE);
			addFrag.subCategoryTextView.setText(subCateg);
		} else {
			addFrag.subCategoryTextView.setVisibility(View.GONE);
		}
		if (addFrag.beanTobeEditted != null) {
			heading.setText(getResources().getString(R.string.editBudget));
		} else {
			heading.setText(getResources().getString(R.string.addBudget));
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Request codes 1, 2 and 3 are all forwarded to the account form unchanged; other codes
		// and any result other than OK are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				startOnActivityResultOf_AddAccountFragment(requestCode,
						resultCode, data);
				break;

			case 2:
				startOnActivityResultOf_AddAccountFragment(requestCode,
						resultCode, data);
				break;

			case 3:
				startOnActivityResultOf_AddAccountFragment(requestCode,
						resultCode, data);
				break;

			default:
				break;
			}

		}

	}

	private void startOnActivityResultOf_AddAccountFragment(int requestCode,
			int resultCode, Intent data) {
		// The result is dropped if the account form is no longer in the manager.
		AddAccountFragment fragment = (AddAccountFragment) fragmentManager
				.findFragmentByTag("18");
		if (fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}

	}

	public void cancelPicDialog() {
		if (picDialog != null) {
			picDialog.cancel();
		}

	}

}
