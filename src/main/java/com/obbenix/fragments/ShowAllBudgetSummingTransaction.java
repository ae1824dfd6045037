/*
 * Shows one budget's details (date range, category, payment mode, amount, account owner and
 * description) above a list of the transactions counted against it. onCreateView binds the views
 * and applies the shared typeface. It then reads the budget from the "TransactionBean" argument,
 * fills the fields, attaches the transaction list and expands the ListView to its full height. The
 * host activity's edit and delete buttons are pointed at this fragment: edit opens
 * AddBudgetFragment with the same budget, and delete asks for confirmation, with onAlertPopupClick
 * removing the budget when continue is pressed.
 */
package com.obbenix.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obbenix.BudgetScreen;
import com.obbenix.RefrenceWrapper;
import com.obbenix.adapters.TransactionViewBudgetScreen;
import com.obbenix.db.AccessDatabaseTables;
import com.obbenix.ds.AddTransactionBean;
import com.obbenix.ds.BudgetBean;
import com.obbenix.ds.UserRegisterBean;
import com.obbenix.ds.UserRegisterHandler;
import com.obbenix.helper.DefaultValues;
import com.rallelin.ExpenseManager.analytics.LoggingWrapper;

import in.velsario.ExpenseManager.R;

import java.util.Vector;

public class ShowAllBudgetSummingTransaction extends Fragment implements
		View.OnClickListener {

	private BudgetScreen baseActivity;
	private TextView dateFrom, dateTo, paymentMode, amount, category,
			description, account;
	private ImageView categoyIcon, paymentModeIcon;
	private RefrenceWrapper refrenceWrapper;
	private Vector<AddTransactionBean> transactionList;
	private BudgetBean bean;

	/**
	 * Stores the host activity, the transactions to list and the budget. Fragments built with the
	 * no-argument constructor get their activity in onCreateView and have no transaction list.
	 */
	public ShowAllBudgetSummingTransaction(BudgetScreen budgetScreen,
			Vector<AddTransactionBean> transactionList, BudgetBean bean) {
		this.baseActivity = budgetScreen;
		this.transactionList = transactionList;
		this.bean = bean;
	}

	public ShowAllBudgetSummingTransaction() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.budget_details_transactions,
				null);
		// Covers the no-argument constructor path, where the host activity is taken from the
		// attached activity.
		if (baseActivity == null)
			baseActivity = (BudgetScreen) getActivity();

		@SuppressWarnings("unused")
		LoggingWrapper loggingWrapper = new LoggingWrapper(baseActivity);
		if (baseActivity instanceof BudgetScreen) {
			((BudgetScreen) baseActivity).addBudget.setVisibility(View.GONE);
			((BudgetScreen) baseActivity).heading.setText(getResources()
					.getString(R.string.details));
		}
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(baseActivity);
		amount = (TextView) view.findViewById(R.id.amount);
		categoyIcon = (ImageView) view.findViewById(R.id.categoryIcon);
		paymentModeIcon = (ImageView) view.findViewById(R.id.paymentModeIcon);
		account = (TextView) view.findViewById(R.id.account);
		paymentMode = (TextView) view.findViewById(R.id.paymentMode);
		category = (TextView) view.findViewById(R.id.category);
		dateFrom = (TextView) view.findViewById(R.id.dateFrom);
		dateTo = (TextView) view.findViewById(R.id.dateTo);
		description = (TextView) view.findViewById(R.id.description);

		// The edit and delete buttons belong to the activity, so registering this fragment as
		// their listener sends their clicks to onClick here.
		baseActivity.editTransaction.setVisibility(View.VISIBLE);
		baseActivity.deleteTransaction.setVisibility(View.VISIBLE);
		baseActivity.editTransaction.setOnClickListener(this);
		baseActivity.deleteTransaction.setOnClickListener(this);
		description.setMovementMethod(new ScrollingMovementMethod());
		setTypefaces();
		// Must run after the views and refrenceWrapper are set, because filling the budget writes
		// into those fields.
		getPriveousFragmentData();
		ListView tenTransactions = (ListView) view
				.findViewById(R.id.transactionList);
		TransactionViewBudgetScreen transactions = new TransactionViewBudgetScreen(
				transactionList, baseActivity);
		tenTransactions.setAdapter(transactions);
		if (transactionList != null && transactionList.size() > 0)
			((TextView) view.findViewById(R.id.textHeading)).setText(getResources().getString(R.string.transactionTitle));
		else
			((TextView) view.findViewById(R.id.textHeading)).setText(getResources().getString(R.string.notransactionsrecorded));
		// Runs after setAdapter, because the height is computed from the adapter's rows.
		setListViewHeightBasedOnChildren(tenTransactions);
		((TextView) view.findViewById(R.id.textHeading))
				.setTypeface(refrenceWrapper.getTypeface());
		// Expects seven label TextViews tagged budgetShowTextView0 to budgetShowTextView6 in the
		// layout.
		for (int i = 0; i < 7; i++) {
			((TextView) view.findViewWithTag("budgetShowTextView" + i))
					.setTypeface(refrenceWrapper.getTypeface());
		}
		return view;
	}

	private void setTypefaces() {
		account.setTypeface(refrenceWrapper.getTypeface());
		amount.setTypeface(refrenceWrapper.getTypeface());
		category.setTypeface(refrenceWrapper.getTypeface());
		dateFrom.setTypeface(refrenceWrapper.getTypeface());
		description.setTypeface(refrenceWrapper.getTypeface());
		paymentMode.setTypeface(refrenceWrapper.getTypeface());
		dateTo.setTypeface(refrenceWrapper.getTypeface());

	}

	/**
	 * Sizes a ListView so all rows show without scrolling. Each row's measured height is summed,
	 * and one divider is added between each pair of rows. For example, three rows of 100px with a
	 * 2px divider give 300 + 2 × 2 = 304px. With no rows the divider term is minus one divider
	 * height.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		// sum the measured heights of all rows so the list needs no scrolling
		int totalHeight = 0;
		// Uses the list's current width but in UNSPECIFIED mode, so rows are not constrained
		// horizontally.
		int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
				View.MeasureSpec.UNSPECIFIED);
		View view = null;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// Passes the previous row back as the convertView, so the adapter can reuse one view
			// for measuring.
			view = listAdapter.getView(i, view, listView);
			// Layout params are set only on the first row; later iterations receive that same view
			// back as the convertView.
			if (i == 0)
				view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth,
						ViewGroup.LayoutParams.WRAP_CONTENT));

			view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
			totalHeight += view.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	/**
	 * Replaces the constructor's budget with the one in the arguments. Any exception, including a
	 * missing arguments bundle, is printed and leaves the fields unfilled and the budget as it
	 * was.
	 */
	private void getPriveousFragmentData() {
		Bundle bundle = getArguments();
		try {
			if (baseActivity instanceof BudgetScreen) {
				bean = (BudgetBean) bundle.getSerializable("TransactionBean");
				setValuesandImagesOfAdd(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setValuesandImagesOfAdd(BudgetBean bean) {
		if (bean != null) {

			// Each date is shown as the day text, a space, then the month text for the same
			// milliseconds.
			dateFrom.setText(refrenceWrapper.getDate(bean.getDateFrom()
					.getTime())
					+ " "
					+ refrenceWrapper.getMonthAccordingMillis(baseActivity,
							bean.getDateFrom().getTime()));
			dateTo.setText(refrenceWrapper.getDate(bean.getDateTo().getTime())
					+ " "
					+ refrenceWrapper.getMonthAccordingMillis(baseActivity,
							bean.getDateTo().getTime()));
			// A non-empty subcategory is appended in brackets, for example "Food (Snacks)";
			// otherwise only the category is shown.
			if (bean.getSubcategory() != null
					&& !bean.getSubcategory().equals(""))
				category.setText(bean.getCategory() + " ("
						+ bean.getSubcategory() + ")");
			else
				category.setText(bean.getCategory());
			refrenceWrapper.setCategoryIconAccordingString(baseActivity,
					bean.getCategory(), categoyIcon);
			refrenceWrapper.setPaymentModeIconAccordingString(baseActivity,
					bean.getPaymentMode(), paymentModeIcon);
			if (bean.getDescription() != null
					&& (!bean.getDescription().equals("")))
				description.setText(bean.getDescription());
			else
				description.setText(baseActivity.getResources().getString(
						R.string.nodescription));

			// Prefixes the amount with the default currency of the budget's account.
			amount.setText(new DefaultValues(baseActivity)
					.getDefaultCurrency(bean.getAccount())
					+ " "
					+ refrenceWrapper.getConvertedTextFromDecimalFormat(
							bean.getAmount(), true));
			paymentMode.setText(bean.getPaymentMode());
			UserRegisterHandler registerHandler = UserRegisterHandler
					.getUserRegisterHandler(baseActivity);
			// Looks up the budget's account; when no user is found, the guest label is shown
			// instead.
			UserRegisterBean registerBean = registerHandler.getUser(bean
					.getAccount());
			if (registerBean != null)
				account.setText(registerBean.getUserName());
			else
				account.setText(baseActivity.getResources().getString(
						R.string.guest));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.editTransaction:
			Bundle bundle = new Bundle();
			bundle.putSerializable("TransactionBean", bean);
			FragmentManager fragmentManager = baseActivity
					.getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			// Adds the edit form over this fragment rather than replacing it, and puts it on the
			// back stack so back returns here.
			AddBudgetFragment fragment = new AddBudgetFragment(baseActivity);
			fragment.setArguments(bundle);
			fragmentTransaction.add(R.id.budget_fragments, fragment,
					"10");
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
			break;
		case R.id.deleteTransaction:
			// Shows the delete confirmation with dialog code 5. The follow-up action is handled in
			// onAlertPopupClick.
			refrenceWrapper.showAlertDialog(
					baseActivity.getResources().getString(R.string.areyousuretodeletebudget),
					baseActivity,
					5);
			break;

		}

	}

	/**
	 * Handles a button from the confirmation dialog. Only the continue button deletes, and the
	 * dialog is closed for every button.
	 */
	public void onAlertPopupClick(View view) {
		switch (view.getId()) {
		case R.id.continu:
			// Logs budget event 2 with the category and payment mode before the row is deleted.
			LoggingWrapper.eventBuget(
					2,
					bean.getCategory() + " ; " + bean.getPaymentMode());
			// Deletes the budget by its transaction id.
			new AccessDatabaseTables().deleteTransactionFrom_Budget(
					baseActivity, bean.getTransactionId(), true, true);
			break;
		}
		refrenceWrapper.cancelAlertDialog(baseActivity);
	}
}
