/*
 * A fragment with a form to add a new payment mode or edit an existing one, including a toggle
 * that hides the mode. onCreateView builds the form and calls getPriveousFragmentData. That method
 * checks the arguments for a "TransactionBean" to choose between add and edit mode, sets the host
 * screen's heading and wires the host's save button to this fragment. On save, onClick sends
 * control to the add or update path. Each path trims the name and runs checkDetailsValidity, which
 * calls checkExistenceOfPaymentMode for the character, length and duplicate checks before writing
 * through AccessDatabaseTables and logging an event.
 */
package com.obbenix.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obbenix.AddTransaction;
import com.obbenix.BudgetScreen;
import com.obbenix.HistoryScreen;
import com.obbenix.RefrenceWrapper;
import com.obbenix.ReminderScreen;
import com.obbenix.SettingScreen;
import com.obbenix.TransferScreen;
import com.obbenix.WarrantyScreen;
import com.obbenix.db.AccessDatabaseTables;
import com.obbenix.ds.PaymentModeBean;
import com.obbenix.ds.PaymentModeHandler;
import com.obbenix.helper.ExceptionToastHandler;
import com.rallelin.ExpenseManager.analytics.LoggingConstants;
import com.rallelin.ExpenseManager.analytics.LoggingWrapper;

import in.velsario.ExpenseManager.R;

import java.util.Vector;

public class AddPaymentModeFragment extends Fragment implements View.OnClickListener {
	/**
	 * Shared helper that supplies the typeface, opens and hides the keyboard, shows dialogs and
	 * runs the special-character check.
	 */
	private RefrenceWrapper refrenceWrapper;
	public EditText paymentModeName;
	/**
	 * Set to true only when a bean arrives in the arguments; it selects the update path on save
	 * and the rename rule in checkDetailsValidity.
	 */
	private boolean updatingPaymentMode = false;
	private FragmentActivity baseActivity;
	/**
	 * Name of the mode when editing began; checkDetailsValidity compares it with the field so that
	 * an unchanged name skips the duplicate check.
	 */
	private String previousPaymentMode;
	/**
	 * 0 means visible and 1 means hidden; the icon shows notif_off for 0 and notif_on for 1, and
	 * the value is copied into the saved bean.
	 */
	private int hideStatus = 0;
	/**
	 * Supplies the transaction id and the old name that the update path sends to
	 * editingPaymentMode.
	 */
	private PaymentModeBean beanTobeEditted;
	private ImageView hideStatusImageView;


	/**
	 * Leaves baseActivity null, so onCreateView falls back to getActivity().
	 */
	public AddPaymentModeFragment() {

	}

	public AddPaymentModeFragment(FragmentActivity activity) {
		baseActivity = activity;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {

		// Inflated with a null root; the fragment framework attaches the returned view to the
		// container.
		View view = inflater.inflate(R.layout.payment_mode_add_fragment, null);

		if (baseActivity == null)
			baseActivity = getActivity();
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(baseActivity);
		paymentModeName = (EditText) view.findViewById(R.id.paymentModeName);
		// The name field takes focus and the keyboard is opened for it before the view is
		// returned.
		paymentModeName.requestFocus();
		paymentModeName.setTypeface(refrenceWrapper.getTypeface());
		hideStatusImageView = (ImageView) view.findViewById(R.id.hideStatus);
		LinearLayout hideStatusLayout = (LinearLayout) view
				.findViewById(R.id.hidestatus);
		// The whole row is the click target, and its id R.id.hidestatus is the case onClick
		// matches for the hide toggle.
		hideStatusLayout.setOnClickListener(this);
		// Must run after the views are looked up, because it writes into paymentModeName and
		// hideStatusImageView.
		getPriveousFragmentData();

		refrenceWrapper.openKeyBoard(baseActivity, paymentModeName);
		return view;
	}

	private void getPriveousFragmentData() {
		// With no arguments this is null and the getSerializable call throws; the catch then sets
		// up the host for add mode.
		Bundle priveousfragmentArgs = getArguments();
		// A value of the wrong type also throws a ClassCastException here and falls through to add
		// mode; if arguments exist but hold no bean, the header is left unchanged.
		try {
			PaymentModeBean priveousfragmentbean = (PaymentModeBean) priveousfragmentArgs
					.getSerializable("TransactionBean");
			if (priveousfragmentbean != null) {
				showHeadersAccordingToBaseActivity(1);
				updatingPaymentMode = true;
				previousPaymentMode = priveousfragmentbean.getpaymentMode();
				paymentModeName.setText(priveousfragmentbean.getpaymentMode());
				// Any nonzero hide status from the bean is stored as 1, so hideStatus only ever
				// holds 0 or 1.
				if (priveousfragmentbean.getHideStatus() == 0) {
					hideStatus = 0;
					hideStatusImageView.setBackgroundResource(R.drawable.notif_off);
				} else {
					hideStatus = 1;
					hideStatusImageView.setBackgroundResource(R.drawable.notif_on);
				}
				beanTobeEditted = priveousfragmentbean;
			}
		} catch (Exception e) {
			showHeadersAccordingToBaseActivity(0);
			e.printStackTrace();
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Closes the keyboard opened in onCreateView when the form view is torn down.
		refrenceWrapper.hideKeyboard(paymentModeName, baseActivity);
	}

	/**
	 * Sets the heading of the hosting screen for adding (0) or editing
	 * (otherwise) a payment mode and shows its save button.
	 *
	 * @param updating 0 for add, otherwise edit.
	 */
	private void showHeadersAccordingToBaseActivity(int updating) {
		// Every branch does the same steps for a different host type; a host not listed gets no
		// heading and no save listener, so save clicks never reach this fragment.
		if (baseActivity instanceof AddTransaction) {
			AddTransaction baseAcivityAdd = ((AddTransaction) baseActivity);
			if (updating == 0)
				baseAcivityAdd.heading.setText(baseActivity.getResources()
						.getString(R.string.addPayment));

			else
				baseAcivityAdd.heading.setText(baseActivity.getResources()
						.getString(R.string.editPayment));
			baseAcivityAdd.saveCategory.getChildAt(0)
					.setBackgroundResource(R.drawable.okbutton_bg);
			// onClick routes this click only if the save view carries the id R.id.saveCategory.
			baseAcivityAdd.saveCategory.setOnClickListener(this);
			baseAcivityAdd.addCategory.setVisibility(View.GONE);
			baseAcivityAdd.saveCategory.setVisibility(View.VISIBLE);
		} else if (baseActivity instanceof ReminderScreen) {
			ReminderScreen baseAcivityReminder = ((ReminderScreen) baseActivity);
			if (updating == 0)
				baseAcivityReminder.heading.setText(baseActivity.getResources()
						.getString(R.string.addPayment));

			else
				baseAcivityReminder.heading.setText(baseActivity.getResources()
						.getString(R.string.editPayment));
			baseAcivityReminder.saveCategory.getChildAt(0)
					.setBackgroundResource(R.drawable.okbutton_bg);
			baseAcivityReminder.saveCategory.setOnClickListener(this);
			baseAcivityReminder.addCategory.setVisibility(View.GONE);
			baseAcivityReminder.saveCategory.setVisibility(View.VISIBLE);
		}  else if (baseActivity instanceof TransferScreen) {
			TransferScreen baseAcivityTransfer = ((TransferScreen) baseActivity);
			if (updating == 0)
				baseAcivityTransfer.heading.setText(baseActivity.getResources()
						.getString(R.string.addPayment));

			else
				baseAcivityTransfer.heading.setText(baseActivity.getResources()
						.getString(R.string.editPayment));
			baseAcivityTransfer.saveCategory.getChildAt(0)
					.setBackgroundResource(R.drawable.okbutton_bg);
			baseAcivityTransfer.saveCategory.setOnClickListener(this);
			baseAcivityTransfer.addCategory.setVisibility(View.GONE);
			baseAcivityTransfer.saveCategory.setVisibility(View.VISIBLE);
		}else if (baseActivity instanceof BudgetScreen) {
			BudgetScreen baseAcivityBudget = ((BudgetScreen) baseActivity);
			if (updating == 0)
				baseAcivityBudget.heading.setText(baseActivity.getResources()
						.getString(R.string.addPayment));

			else
				baseAcivityBudget.heading.setText(baseActivity.getResources()
						.getString(R.string.editPayment));
			baseAcivityBudget.saveCategory.getChildAt(0)
					.setBackgroundResource(R.drawable.okbutton_bg);
			baseAcivityBudget.saveCategory.setOnClickListener(this);
			baseAcivityBudget.addCategory.setVisibility(View.GONE);
			baseAcivityBudget.saveCategory.setVisibility(View.VISIBLE);
		}else if (baseActivity instanceof HistoryScreen) {
			HistoryScreen baseAcivityPending = ((HistoryScreen) baseActivity);
			if (updating == 0)
				baseAcivityPending.heading.setText(baseActivity.getResources()
						.getString(R.string.addPayment));

			else
				baseAcivityPending.heading.setText(baseActivity.getResources()
						.getString(R.string.editPayment));
			baseAcivityPending.saveCategory.getChildAt(0)
					.setBackgroundResource(R.drawable.okbutton_bg);
			baseAcivityPending.saveCategory.setOnClickListener(this);
			baseAcivityPending.addCategory.setVisibility(View.GONE);
			baseAcivityPending.saveCategory.setVisibility(View.VISIBLE);
		}else if (baseActivity instanceof SettingScreen) {
			SettingScreen baseAcivityPending = ((SettingScreen) baseActivity);
			if (updating == 0)
				baseAcivityPending.heading.setText(baseActivity.getResources()
						.getString(R.string.addPayment));

			else
				baseAcivityPending.heading.setText(baseActivity.getResources()
						.getString(R.string.editPayment));
			baseAcivityPending.saveCategory.getChildAt(0)
					.setBackgroundResource(R.drawable.okbutton_bg);
			baseAcivityPending.saveCategory.setOnClickListener(this);
			baseAcivityPending.addCategory.setVisibility(View.GONE);
			baseAcivityPending.saveCategory.setVisibility(View.VISIBLE);
		}
		else if (baseActivity instanceof WarrantyScreen) {
			WarrantyScreen baseAcivityAdd = ((WarrantyScreen) baseActivity);
			if (updating == 0)
				baseAcivityAdd.heading.setText(baseActivity.getResources()
						.getString(R.string.addPayment));

			else
				baseAcivityAdd.heading.setText(baseActivity.getResources()
						.getString(R.string.editPayment));
			baseAcivityAdd.saveCategory.setVisibility(View.VISIBLE);
			baseAcivityAdd.saveCategory.getChildAt(0)
					.setBackgroundResource(R.drawable.okbutton_bg);
			baseAcivityAdd.saveCategory.setOnClickListener(this);
			baseAcivityAdd.addCategory.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.saveCategory: {

				// The mode is fixed when the view is created, so the same fragment always adds or
				// always updates.
				if (!updatingPaymentMode) {
					addPaymentModeToDb();
				} else {
					updatingPaymentModeToDb();
				}
				break;
			}
			case R.id.hidestatus: {
				// Turning hiding off is always allowed.
				if (hideStatus == 1) {
					hideStatus = 0;
					hideStatusImageView
							.setBackgroundResource(R.drawable.notif_off);
				} else {
					// Hiding is allowed only while more than one visible mode exists, for example
					// with a single mode, size 1 fails the test, the refusal dialog shows and
					// hideStatus stays 0.
					PaymentModeHandler paymentHandler = PaymentModeHandler.getPaymentModeHandler(baseActivity);
					Vector<String> paymentModeList = paymentHandler.getAllPaymentMode();
					if (paymentModeList != null && paymentModeList.size() > 1) {
						hideStatus = 1;
						hideStatusImageView
								.setBackgroundResource(R.drawable.notif_on);
						// Sets the flag and icon first, then shows the hidingPayment message;
						// nothing is written until save.
						refrenceWrapper.showRespectiveDialogs(
								baseActivity.getResources().getString(
										R.string.hidingPayment), baseActivity,
								true);
					} else {
						refrenceWrapper.showRespectiveDialogs(baseActivity
										.getResources()
										.getString(
												R.string.singlePaymentCannotBeHidden),
								baseActivity, true);
					}

				}

				break;
			}
			default:
				break;

		}

	}

	private void updatingPaymentModeToDb() {
		// Writes the trimmed text back into the field, so validation and the saved name both use
		// it; for example, "  Card " becomes "Card".
		paymentModeName.setText(paymentModeName.getText().toString().trim());
		if (checkDetailsValidity()) {
			PaymentModeBean paymentModeToBeupdate = new PaymentModeBean();
			paymentModeToBeupdate.setpaymentMode(paymentModeName.getText()
					.toString());
			// The old transaction id keeps the same record, and the old name is passed as the
			// second argument to editingPaymentMode.
			paymentModeToBeupdate.setTransactionId(beanTobeEditted
					.getTransactionId());
			paymentModeToBeupdate.setHideSatus(hideStatus);
			AccessDatabaseTables editTransactionPaymentMode = new AccessDatabaseTables();
			editTransactionPaymentMode.editingPaymentMode(paymentModeToBeupdate,
					beanTobeEditted.getpaymentMode(), baseActivity, true);
			// Logged only after validation passes, with the new name.
			LoggingWrapper.eventPaymentMode(LoggingConstants.PAYMENTMODE_TYPE_EDIT, paymentModeToBeupdate.getpaymentMode());
		}

	}

	private void addPaymentModeToDb() {
		paymentModeName.setText(paymentModeName.getText().toString().trim());
		if (checkDetailsValidity()) {
			PaymentModeBean bean = new PaymentModeBean();
			bean.setpaymentMode(paymentModeName.getText().toString().trim());
			bean.setHideSatus(hideStatus);
			Vector<PaymentModeBean> vectorPaymentModeBean = new Vector<PaymentModeBean>();
			// The database call takes a vector, so the single new bean is wrapped in a one-element
			// list.
			vectorPaymentModeBean.add(bean);
			AccessDatabaseTables addPaymentModeTable = new AccessDatabaseTables();
			addPaymentModeTable.addPaymentModeToDb(vectorPaymentModeBean,
					baseActivity, true, true, 0);
			LoggingWrapper.eventPaymentMode(LoggingConstants.PAYMENTMODE_TYPE_ADD, bean.getpaymentMode());
		}

	}

	/**
	 * Returns true only for a non-blank name that is either unchanged during an edit or passes
	 * checkExistenceOfPaymentMode; a blank or whitespace-only name shows the nameNull toast.
	 */
	private boolean checkDetailsValidity() {
		if (paymentModeName != null) {
			if (paymentModeName.getText() != null
					&& !paymentModeName.getText().toString().trim().equals("")) {
				if (!updatingPaymentMode) {
					return checkExistenceOfPaymentMode(paymentModeName.getText().toString());

				} else {
					// This comparison is case-sensitive, but the duplicate check is not. Renaming
					// "Cash" to "cash" fails here, then matches the stored "Cash" and is rejected
					// as existing.
					if (previousPaymentMode.equals(paymentModeName.getText().toString())) {
						return true;
					} else {
						return checkExistenceOfPaymentMode(paymentModeName.getText().toString());
					}

				}
			} else {
				ExceptionToastHandler
						.printToast_ForValidation(baseActivity,
								baseActivity.getResources().getString(
										R.string.nameNull));
				return false;
			}

		} else {
			ExceptionToastHandler.printToast_ForValidation(baseActivity,
					baseActivity.getResources().getString(R.string.nameNull));
			return false;
		}

	}

	/**
	 * Checks the payment mode name for special characters, its length and
	 * whether it already exists in the db (hidden modes included).
	 *
	 * @param paymentModename the payment mode name to check
	 * @return true if the name can be used.
	 */
	private boolean checkExistenceOfPaymentMode(String paymentModename) {
		// A name with special characters is cleared from the field and the hint turns red, so the
		// user sees the empty field flagged.
		if (refrenceWrapper.checkForSpecialCharacterOccurence(paymentModename)) {
			paymentModeName.setText("");
			paymentModeName.setHintTextColor(Color.RED);
			ExceptionToastHandler.printToast_ForValidation(baseActivity,
					baseActivity.getResources().getString(R.string.specialCharactersNotAllowed));
			return false;
		} else {
			boolean flag = false;
			// The length limit is inclusive: 50 characters pass and 51 are rejected.
			if (paymentModename.length() <= 50) {
				PaymentModeHandler paymentHandler = PaymentModeHandler.getPaymentModeHandler(baseActivity);
				// Hidden modes are included, so a new or renamed mode cannot take a hidden mode's
				// name.
				Vector<String> paymentModeVector = paymentHandler.getAllPaymentModeHiddenAlso();
				for (int i = 0; i < paymentModeVector.size(); i++) {
					// The match ignores case, so "CARD" collides with a stored "Card"; the loop
					// stops at the first match.
					if (paymentModename.equalsIgnoreCase(paymentModeVector.get(i))) {
						flag = true;
						break;
					}
				}

				if (flag) {
					ExceptionToastHandler
							.printToast_ForValidation(
									baseActivity,
									baseActivity.getResources().getString(
											R.string.paymentModeExists));
					return false;
				}
				return true;
			} else {
				// A name that is too long is cleared and flagged the same way as special
				// characters, with the morethan50notallowed message.
				paymentModeName.setText("");
				paymentModeName.setHintTextColor(Color.RED);
				ExceptionToastHandler.printToast_ForValidation(baseActivity,
						baseActivity.getResources().getString(R.string.morethan50notallowed));
				return false;
			}
		}

	}

}
