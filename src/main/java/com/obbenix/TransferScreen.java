/*
 * Runs the money-transfer screens in one fragment container: the transfer list sits at the bottom
 * of the back stack, and the add/edit, details, category, payment-mode and account fragments are
 * added above it. Public methods look a target fragment up by its tag and forward the call to it,
 * doing nothing when that fragment is not present. The header views are public fields that
 * fragments and this activity both change. The back handler sets them to match whichever fragment
 * ends up visible. Dialogs are built on first use, reused afterwards, and shown only while the
 * activity is not finishing.
 */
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
import com.obbenix.fragments.AddAccountFragment;
import com.obbenix.fragments.AddCategoryFragment;
import com.obbenix.fragments.AddPaymentModeFragment;
import com.obbenix.fragments.AddTransferFragment;
import com.obbenix.fragments.SelectCategoryFragment;
import com.obbenix.fragments.SelectPaymentModeFragment;
import com.obbenix.fragments.ShowAllTransfers;
import com.obbenix.fragments.ShowTransferDetails;
import com.obbenix.sharedpreferences.AppSharedPreferences;
import com.google.analytics.tracking.android.EasyTracker;

import in.velsario.ExpenseManager.R;

/**
 * Hosts the transfer fragments in R.id.transfer_fragments and routes back navigation by the tag
 * of the top fragment: "6" transfer list, "9" add/edit transfer, "16" transfer details, "8" select
 * category, "3" add category, "23" select payment mode, "24" add payment mode, "18" add account.
 */
public class TransferScreen extends FragmentActivity implements View.OnClickListener {

	/**
	 * Obtained once in onCreate; every tag lookup, pop and transaction in this class goes through
	 * this one manager.
	 */
	private FragmentManager fragmentManager;
	/**
	 * Reassigned with a fresh beginTransaction before each use, because a transaction can be
	 * committed only once.
	 */
	private FragmentTransaction fragmentTransaction;
	/**
	 * Built on the first showpicClickDialog call and kept, so cancelPicDialog does nothing before
	 * then.
	 */
	public SelectPicDialog picDialog;
	private RefrenceWrapper refrenceWrapper;
	public ImageView icon;
	/**
	 * Header controls from the activity layout, public so fragments can switch them; each back
	 * branch restores the visibilities its destination expects.
	 */
	public RelativeLayout addCategory, saveCategory, editTransaction;
	public RelativeLayout deleteTransaction, addTransfer, saveTransfer;

	/**
	 * Each of these three dialogs is created at most once per activity instance and then reused.
	 */
	private CustomProgressDialog progressDialog;
	private ProcessCompletionDialog processCompletionDialog;
	private CustomAlertDeletionDialog customalertDeletionDialog;
	public TextView heading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_screen_activity);

		// Tinting runs after setContentView, so the window it changes already exists; below API 21
		// the call leaves the status bar as it is.
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		// enable status bar tint
		tintManager.setStatusBarTintEnabled(true);
		// enable navigation bar tint
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setStatusBarTintColor(getResources().getColor(
				R.color.blueHeader));

		Crittercism.initialize(getApplicationContext(), getResources()
				.getString(R.string.crittercism));
		// Supplies the bold header typeface and the keyboard and category/payment icon helpers
		// used by the back handler.
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(this);
		heading = (TextView) findViewById(R.id.activity_main_content_title);
		heading.setTypeface(refrenceWrapper.getTypefaceBold());

		addCategory = (RelativeLayout) findViewById(R.id.addCategory);
		saveCategory = (RelativeLayout) findViewById(R.id.saveCategory);
		icon = (ImageView) findViewById(R.id.homescreenPic);
		deleteTransaction = (RelativeLayout) findViewById(R.id.deleteTransaction);
		editTransaction = (RelativeLayout) findViewById(R.id.editTransaction);

		// A transaction is begun on every create but committed only on a fresh start; after a
		// recreation the fragment manager restores the existing fragments with their tags.
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		// Category and payment-mode selections are reset to their "none" strings on every create,
		// so an add-transfer form never starts with a choice left over from an earlier screen.
		AppSharedPreferences.getInstance(TransferScreen.this).commitStringValue(
				AppSharedPreferences.MAIN_CATEGORY_SELECTED,
				getResources().getString(R.string.noCategory));
		AppSharedPreferences.getInstance(TransferScreen.this).commitStringValue(
				AppSharedPreferences.MAIN_PAYMENTMODE_SELECTED,
				getResources().getString(R.string.noPaymentMode));
		// Only the back button and the add button are routed through onClick; the other header
		// controls get no listener here.
		findViewById(R.id.backButton).setOnClickListener(TransferScreen.this);
		addTransfer = (RelativeLayout) findViewById(R.id.addTransfer);
		addTransfer.setOnClickListener(TransferScreen.this);
		saveTransfer = (RelativeLayout) findViewById(R.id.saveTransfer);

		// The list goes on the back stack too, so a system pop never leaves the container empty;
		// reaching it on back finishes the activity instead of popping. Tag "6" is what
		// moreTransferOptions, updateShowAllTransfersFragment and the back handler look up.
		if (savedInstanceState == null) {
			ShowAllTransfers fragment = new ShowAllTransfers(TransferScreen.this);
			fragmentTransaction.add(R.id.transfer_fragments, fragment, "6");
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
		}
	}

	/**
	 * Shows the picture chooser, creating it the first time it is needed.
	 */
	public void showpicClickDialog() {
		if (picDialog == null) {
			picDialog = new SelectPicDialog(TransferScreen.this);
		}
		// Skipped while finishing, because a dialog needs a live window to attach to.
		if (!isFinishing()) {
			picDialog.show();
		}
	}

	public void cancelPicDialog() {
		if (picDialog != null) {
			picDialog.cancel();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(TransferScreen.this);
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(TransferScreen.this);
	}

	/**
	 * Only the add-account fragment (tag "18") picks a picture on this screen.
	 */
	public void picClick(View v) {
		// The cast holds only while every fragment added under tag "18" is an AddAccountFragment.
		AddAccountFragment fragment = (AddAccountFragment) fragmentManager
				.findFragmentByTag("18");
		if (fragment != null) {
			fragment.picClick(v);
		}
	}

	/**
	 * The dialogScreen value reaches the constructor only on the first call; later calls pass it
	 * through setDialogText, so one dialog serves several screens.
	 */
	public void showAlertDialog(String msg, int dialogScreen) {
		if (customalertDeletionDialog == null) {
			customalertDeletionDialog = new CustomAlertDeletionDialog(
					TransferScreen.this, dialogScreen);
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
	 * Forwards to the payment-mode selection fragment's delete prompt, if that fragment is
	 * present.
	 */
	public void deletePaymentMode(View v) {
		SelectPaymentModeFragment fragment = (SelectPaymentModeFragment) fragmentManager
				.findFragmentByTag("23");
		if (fragment != null) {
			fragment.deletePaymentModeAlert(v);
		}
	}

	/**
	 * Forwards to the category selection fragment's delete prompt, if that fragment is present.
	 */
	public void deleteCategory(View v) {
		SelectCategoryFragment fragment = (SelectCategoryFragment) fragmentManager
				.findFragmentByTag("8");
		if (fragment != null) {
			fragment.deleteCategoryAlert(v);
		}
	}

	/**
	 * The delete confirmation comes from the details fragment (tag "16") or, when no details are
	 * shown, from the list's popup (tag "6").
	 */
	public void deleteTransfer(View v) {
		// Details are checked first, so while both "16" and "6" exist the details fragment handles
		// the click.
		ShowTransferDetails fragment = (ShowTransferDetails) fragmentManager
				.findFragmentByTag("16");
		if (fragment != null) {
			fragment.onAlertPopupClick(v);
		} else if (fragmentManager.findFragmentByTag("6") != null) {
			((ShowAllTransfers) fragmentManager.findFragmentByTag("6")).onAlertPopupClick(v);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The add form is placed on top of the list in the same container. For example, the stack
		// goes from [list "6"] to [list "6", add "9"], and the back handler then finds "9" as the
		// top fragment.
		case R.id.addTransfer:
			fragmentTransaction = fragmentManager.beginTransaction();
			AddTransferFragment addFragment = new AddTransferFragment(TransferScreen.this);
			fragmentTransaction.add(R.id.transfer_fragments, addFragment, "9");
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
			break;
		case R.id.backButton:
			handlingFragment_On_BackPress();
			break;

		default:
			break;
		}
	}

	/**
	 * Opens the list's more-options popup; the back handler closes that popup before it finishes
	 * the activity.
	 */
	public void moreTransferOptions(View v) {
		ShowAllTransfers frag = (ShowAllTransfers) fragmentManager
				.findFragmentByTag("6");
		if (frag != null) {
			frag.moreTransferOptions(v);
		}
	}

	/**
	 * Resets the header to the list's state (only the add button visible, the transfers heading)
	 * and reloads the list's data. The accountAdded flag is true only when leaving add-account,
	 * and false on every other path.
	 */
	public void updateShowAllTransfersFragment(boolean accountAdded) {
		ShowAllTransfers listFrag = (ShowAllTransfers) fragmentManager
				.findFragmentByTag("6");
		if (listFrag != null) {
			editTransaction.setVisibility(View.GONE);
			deleteTransaction.setVisibility(View.GONE);
			addTransfer.setVisibility(View.VISIBLE);
			saveTransfer.setVisibility(View.GONE);
			saveCategory.setVisibility(View.GONE);
			heading.setText(getResources().getString(R.string.transfers));
			listFrag.updatingFragmentDataFromActivity(accountAdded);
		}
	}

	/**
	 * System back and the header back button share the same handler, so both follow the same tag
	 * rules.
	 */
	@Override
	public void onBackPressed() {
		handlingFragment_On_BackPress();
	}

	/**
	 * Also goes back, like the back button.
	 */
	public void toggleMenu(View v) {
		handlingFragment_On_BackPress();
	}

	public void showDialog(String text) {
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(TransferScreen.this, text,
					R.color.grey);
		}
		// The progress dialog keeps the text it was first built with.
		if (progressDialog != null && (!progressDialog.isShowing())
				&& (!isFinishing())) {
			progressDialog.show();
		}
	}

	/**
	 * Not cancelled while finishing; the window is already going away then.
	 */
	public void cancelDialog() {
		if (progressDialog != null && (!isFinishing())) {
			progressDialog.cancel();
		}
	}

	/**
	 * The constructor text is used only the first time. After that, setTextOnDialog applies each
	 * call's text. While the dialog is showing, a new call is ignored along with its text.
	 */
	public void processCompletionDialog(String text, boolean deletionDone) {
		if (processCompletionDialog == null) {
			processCompletionDialog = new ProcessCompletionDialog(
					TransferScreen.this, text);
		}
		if (processCompletionDialog != null
				&& (!processCompletionDialog.isShowing()) && (!isFinishing())) {
			processCompletionDialog.setTextOnDialog(text, deletionDone);
			processCompletionDialog.show();
		}
	}

	/**
	 * Refreshes the category list, called after returning from add-category so a new category
	 * appears.
	 */
	public void updateSelectCategoryFragment() {
		SelectCategoryFragment categoryFrag = (SelectCategoryFragment) fragmentManager
				.findFragmentByTag("8");
		if (categoryFrag != null) {
			categoryFrag.setChildAccordinggly();
		}
	}

	/**
	 * Same refresh for the payment-mode list after returning from add-payment-mode.
	 */
	public void updateSelectPaymentModeFragment() {
		SelectPaymentModeFragment paymentModeFrag = (SelectPaymentModeFragment) fragmentManager
				.findFragmentByTag("23");
		if (paymentModeFrag != null) {
			paymentModeFrag.updatingFragment();
		}
	}

	/**
	 * Each branch resets the header views before or around its pop, because this activity owns the
	 * header and the fragments that set it go away with the pop.
	 */
	public void handlingFragment_On_BackPress() {
		// Decisions use the fragment currently shown in the container, so each branch must match
		// a tag passed to add().
		Fragment frag = fragmentManager.findFragmentById(R.id.transfer_fragments);
		// ADD / EDIT TRANSFER FRAGMENT
		if (frag != null && frag.getTag().equals("9")) {
			// The keyboard is hidden before popping because the amount field goes away with the
			// pop.
			refrenceWrapper.hideKeyboard((EditText) frag.getView().findViewById(
					R.id.enterAmount), TransferScreen.this);
			fragmentManager.popBackStack();
			// popBackStack is asynchronous, so the details fragment ("16") of an edited transfer
			// can still be found here; a second pop leaves that screen too.
			ShowTransferDetails detailsFrag = (ShowTransferDetails) fragmentManager
					.findFragmentByTag("16");
			if (detailsFrag != null) {
				fragmentManager.popBackStack();
			}
			// This runs at once, while the queued pops are still pending; the list fragment "6"
			// stays in the manager under the form, so the lookup still finds it.
			updateShowAllTransfersFragment(false);
		}
		// TRANSFER DETAILS FRAGMENT
		else if (frag != null && frag.getTag().equals("16")) {
			// A delete reaches here from DeletionTaskPOC on a worker thread, so the header reset,
			// the pop and the refresh are posted together to the UI thread.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Pops back to the list, whose header and data are then reset.
					fragmentManager.popBackStack();
					updateShowAllTransfersFragment(false);
				}
			});
		}
		// TRANSFER LIST
		else if (frag != null && frag.getTag().equals("6")) {
			// The first back only closes an open options popup; the next back finishes the
			// activity without popping the list.
			ShowAllTransfers listFrag = (ShowAllTransfers) frag;
			if (listFrag.moreOptionpopupVisibility_Relative.getVisibility() == View.VISIBLE) {
				listFrag.moreOptionpopupVisibility_Relative.setVisibility(View.GONE);
			} else {
				TransferScreen.this.finish();
			}
		}
		// ADD CATEGORY FRAGMENT
		else if (frag != null && frag.getTag().equals("3")) {
			refrenceWrapper.hideKeyboard(((AddCategoryFragment) frag).categoryName,
					TransferScreen.this);
			// The header is set back to the select-category state before the pop, so the header
			// and the fragment underneath agree.
			onBackPress_AddCategoryFragment();
			fragmentManager.popBackStack();
			updateSelectCategoryFragment();
		}
		// SELECT CATEGORY FRAGMENT
		else if (frag != null && frag.getTag().equals("8")) {
			// If any of the three popups is open, all are closed, the category being edited is
			// cleared, and the screen stays; otherwise back leaves for the add form.
			SelectCategoryFragment categoryFrag = (SelectCategoryFragment) frag;
			if (categoryFrag.moreOptionpopupVisibility_Relative.getVisibility() == View.VISIBLE
					|| categoryFrag.allCategorymergeSelectionPopup_Relative.getVisibility() == View.VISIBLE
					|| categoryFrag.mainCategorySelectionPopup_Relative.getVisibility() == View.VISIBLE) {
				AppSharedPreferences.getInstance(TransferScreen.this).commitStringValue(
						AppSharedPreferences.EDIT_CATEGORY_DATA, "");
				categoryFrag.moreOptionpopupVisibility_Relative.setVisibility(View.GONE);
				categoryFrag.allCategorymergeSelectionPopup_Relative.setVisibility(View.GONE);
				categoryFrag.mainCategorySelectionPopup_Relative.setVisibility(View.GONE);
			} else {
				// Restores the add-transfer header and the chosen category before popping to the
				// form.
				onBackPress_SelectCategoryFragment();
				fragmentManager.popBackStack();
			}
		}
		// ADD PAYMENT MODE FRAGMENT
		else if (frag != null && frag.getTag().equals("24")) {
			// Mirrors the add-category branch: hide the keyboard, reset the header, pop, then
			// refresh the list beneath.
			refrenceWrapper.hideKeyboard(((AddPaymentModeFragment) frag).paymentModeName,
					TransferScreen.this);
			onBackPress_AddPaymentMode();
			fragmentManager.popBackStack();
			updateSelectPaymentModeFragment();
		}
		// SELECT PAYMENT MODE FRAGMENT
		else if (frag != null && frag.getTag().equals("23")) {
			SelectPaymentModeFragment paymentModeFrag = (SelectPaymentModeFragment) frag;
			// An open options popup absorbs one back press; the next returns to the add form with
			// the chosen mode.
			if (paymentModeFrag.moreOptionpopupVisibility_Relative.getVisibility() == View.VISIBLE) {
				paymentModeFrag.moreOptionpopupVisibility_Relative.setVisibility(View.GONE);
			} else {
				onBackPress_SelectPaymentModeFragment();
				fragmentManager.popBackStack();
			}
		}
		// ADD ACCOUNT FRAGMENT
		else if (frag != null && frag.getTag().equals("18")) {
			refrenceWrapper.hideKeyboard(((AddAccountFragment) frag).userName_Edittext,
					TransferScreen.this);
			// Leaving add-account restores the transfer icon in the header and reloads the
			// accounts of the list.
			icon.setBackgroundResource(R.drawable.transfer);
			// Restores the list's add button, which add-account swaps for a save button.
			addTransfer.setVisibility(View.VISIBLE);
			saveTransfer.setVisibility(View.GONE);
			fragmentManager.popBackStack();
			updateShowAllTransfersFragment(true);
		}
	}

	// ------------------- onback press functions---------------------------------//
	private void onBackPress_AddCategoryFragment() {
		AppSharedPreferences.getInstance(TransferScreen.this).commitStringValue(
				AppSharedPreferences.EDIT_CATEGORY_DATA, "");
		// Assumes the add button layout has at least one child; the first child gets the normal
		// add background back.
		addCategory.getChildAt(0).setBackgroundResource(R.drawable.addtransactionbutton_bg);
		addCategory.setVisibility(View.VISIBLE);
		saveCategory.setVisibility(View.GONE);
		heading.setText(getResources().getString(R.string.selectCategory));
	}

	private void onBackPress_AddPaymentMode() {
		// Same header reset as for add category, plus hiding the transfer save button, with the
		// select-mode heading.
		addCategory.getChildAt(0).setBackgroundResource(R.drawable.addtransactionbutton_bg);
		addCategory.setVisibility(View.VISIBLE);
		saveCategory.setVisibility(View.GONE);
		saveTransfer.setVisibility(View.GONE);
		heading.setText(getResources().getString(R.string.selectMode));
	}

	/**
	 * Returns the header to the add-transfer form and copies the chosen category into it.
	 */
	private void onBackPress_SelectCategoryFragment() {
		addCategory.setVisibility(View.GONE);
		saveTransfer.setVisibility(View.VISIBLE);
		AddTransferFragment addFrag = (AddTransferFragment) fragmentManager
				.findFragmentByTag("9");
		if (addFrag != null) {
			refrenceWrapper.setCategoryIconAccordingCategory(TransferScreen.this,
					addFrag.selectCategory, addFrag.categoryIcon);
			// When the key is missing, the Entertainment string is used; a stored empty string
			// hides the sub-category row.
			String subCateg = AppSharedPreferences.getInstance(TransferScreen.this).getStringValue(
					AppSharedPreferences.MAIN_CATEGORY_WITH_SUBCATEGORY_SELECTED,
					getResources().getString(R.string.Entertainment));
			if (!subCateg.equals("")) {
				addFrag.subCategory.setVisibility(View.VISIBLE);
				addFrag.subCategory.setText(subCateg);
			} else {
				addFrag.subCategory.setVisibility(View.GONE);
			}
			setAddTransferHeading(addFrag);
		}
	}

	private void onBackPress_SelectPaymentModeFragment() {
		// Returns the header to the add-transfer form and refreshes its payment-mode icon from the
		// chosen mode.
		addCategory.setVisibility(View.GONE);
		saveTransfer.setVisibility(View.VISIBLE);
		AddTransferFragment addFrag = (AddTransferFragment) fragmentManager
				.findFragmentByTag("9");
		if (addFrag != null) {
			refrenceWrapper.setPaymentmodeIconAccordingPaymentMode(TransferScreen.this,
					addFrag.selectMode, addFrag.paymentModeIcon);
			setAddTransferHeading(addFrag);
		}
	}

	private void setAddTransferHeading(AddTransferFragment addFrag) {
		// A non-null bean means the form is editing an existing transfer, which picks the edit
		// heading instead of the add heading.
		if (addFrag.beanTobeEditted != null) {
			heading.setText(getResources().getString(R.string.editTransfer));
		} else {
			heading.setText(getResources().getString(R.string.addTransfer));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Request codes 1 to 3 (camera, crop, gallery) all belong to the add-account fragment;
		// cancelled results and other codes are ignored.
		if (resultCode == RESULT_OK) {
			// For example, a gallery pick that returns RESULT_OK with code 3 reaches the
			// add-account fragment; a cancelled camera or an unknown code does nothing.
			switch (requestCode) {
			case 1:
			case 2:
			case 3:
				AddAccountFragment accountFrag = (AddAccountFragment) fragmentManager
						.findFragmentByTag("18");
				if (accountFrag != null) {
					accountFrag.onActivityResult(requestCode, resultCode, data);
				}
				break;

			default:
				break;
			}
		}
	}
}
