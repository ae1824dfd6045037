/*
 * Shows a modal dialog that reports, row by row, the progress of a multi-stage fetch: categories,
 * payment modes, transfers, budgets, reminders and finally the income/expense transactions. Each
 * row pairs a spinner, a label and a tick image; onCreate inflates the layout, binds these views
 * to fields and ends by resetting every row to the fetching state. Callers then call one stage
 * method as each stage completes, and each of these also marks every earlier stage done, so stages
 * are expected to finish in that fixed order. Back presses and outside touches are ignored, so
 * only code dismisses it.
 */
package com.obbenix.customviews;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obbenix.RefrenceWrapper;

import in.velsario.ExpenseManager.R;

public class CustomProgressDialogLogin extends Dialog {
	/**
	 * spinner1 and textviewTransactions belong to the transactions row, found by the ids
	 * progressBar1 and textView1; only allFetched marks that row done.
	 */
	private ProgressBar spinner1;
	private ProgressBar spinnerCategory;
	private ProgressBar spinnerPayment;
	private ProgressBar spinnerTransfer;
	private ProgressBar spinnerReminder;
	private ProgressBar spinnerBudget;

	private TextView textviewTransactions;
	private TextView textviewCategories;
	private TextView textviewPayment;
	private TextView textviewTransfers;
	private TextView textviewBudgets;
	private TextView textviewReminders;

	/**
	 * Initial text for textView1; noneFetched, run at the end of onCreate, replaces it with the
	 * transactions fetching label.
	 */
	private String msg = "";

	private Typeface typeface;
	private RefrenceWrapper refrenceWrapper;
	private Context ctx;

	/**
	 * Only stores the message and context; views are looked up in onCreate, so no stage method may
	 * run before the dialog is created.
	 */
	public CustomProgressDialogLogin(Context context, String msg,
			int backGroundColor) {
		super(context, R.style.Theme_CustomDialog);
		this.msg = msg;
		this.ctx = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Removes the window's default background so only the inflated layout shows.
		getWindow().setBackgroundDrawable(null);
		setContentView(R.layout.custom_progress_dialog_onlogin);
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
		setCanceledOnTouchOutside(false);
		// Runs after setContentView because it looks up textView1; the bold typeface applied to
		// that view below replaces the regular one it sets.
		setTypeFace();

		// All six spinners get the same color filter from the white color resource; each spinner
		// must exist in the layout or the chained call throws NullPointerException.
		spinner1 = (ProgressBar) findViewById(R.id.progressBar1);
		spinner1.getIndeterminateDrawable()
				.setColorFilter(
						CustomProgressDialogLogin.this.getContext()
								.getResources().getColor(R.color.white),
						PorterDuff.Mode.MULTIPLY);

		spinnerBudget = (ProgressBar) findViewById(R.id.progressBarBudget);
		spinnerBudget.getIndeterminateDrawable()
				.setColorFilter(
						CustomProgressDialogLogin.this.getContext()
								.getResources().getColor(R.color.white),
						PorterDuff.Mode.MULTIPLY);

		spinnerCategory = (ProgressBar) findViewById(R.id.progressBarCategory);
		spinnerCategory.getIndeterminateDrawable()
				.setColorFilter(
						CustomProgressDialogLogin.this.getContext()
								.getResources().getColor(R.color.white),
						PorterDuff.Mode.MULTIPLY);

		spinnerPayment = (ProgressBar) findViewById(R.id.progressBarPayment);
		spinnerPayment.getIndeterminateDrawable()
				.setColorFilter(
						CustomProgressDialogLogin.this.getContext()
								.getResources().getColor(R.color.white),
						PorterDuff.Mode.MULTIPLY);

		spinnerReminder = (ProgressBar) findViewById(R.id.progressBarReminder);
		spinnerReminder.getIndeterminateDrawable()
				.setColorFilter(
						CustomProgressDialogLogin.this.getContext()
								.getResources().getColor(R.color.white),
						PorterDuff.Mode.MULTIPLY);

		spinnerTransfer = (ProgressBar) findViewById(R.id.progressBarTransfer);
		spinnerTransfer.getIndeterminateDrawable()
				.setColorFilter(
						CustomProgressDialogLogin.this.getContext()
								.getResources().getColor(R.color.white),
						PorterDuff.Mode.MULTIPLY);

		// Every row label, plus the heading, uses the bold typeface from the shared
		// RefrenceWrapper.
		textviewTransactions = ((TextView) findViewById(R.id.textView1));
		textviewTransactions.setText(msg);
		textviewTransactions.setTypeface(refrenceWrapper.getTypefaceBold());

		textviewBudgets = ((TextView) findViewById(R.id.textViewBudget));
		textviewBudgets.setTypeface(refrenceWrapper.getTypefaceBold());

		textviewCategories = ((TextView) findViewById(R.id.textViewCategory));
		textviewCategories.setTypeface(refrenceWrapper.getTypefaceBold());

		textviewPayment = ((TextView) findViewById(R.id.textViewPaymentMode));
		textviewPayment.setTypeface(refrenceWrapper.getTypefaceBold());

		textviewReminders = ((TextView) findViewById(R.id.textViewReminder));
		textviewReminders.setTypeface(refrenceWrapper.getTypefaceBold());

		textviewTransfers = ((TextView) findViewById(R.id.textViewTransfer));
		textviewTransfers.setTypeface(refrenceWrapper.getTypefaceBold());

		((TextView) findViewById(R.id.headingTextView))
				.setTypeface(refrenceWrapper.getTypefaceBold());
		
		// Resets all six rows to the fetching state, which also overwrites the msg text set on
		// textView1 above.
		noneFetched();

	}

	/**
	 * Casts ctx to Activity, so constructing the dialog with any other Context fails with
	 * ClassCastException at creation.
	 */
	private void setTypeFace() {
		typeface = RefrenceWrapper
				.getRefrenceWrapper((Activity) ctx)
				.getTypeface();
		((TextView) findViewById(R.id.textView1)).setTypeface(typeface);
	}

	/**
	 * Consumes the back key without calling super, so back never cancels the dialog.
	 */
	@Override
	public void onBackPressed() {
		return;
	}

	/**
	 * Marks the categories row done: the label becomes the categories string plus " - DONE", the
	 * spinner is hidden with GONE and the tick is shown. Like the other stage methods it
	 * dereferences fields set in onCreate, so calling it before the dialog is created throws
	 * NullPointerException.
	 */
	public void categoriesFetched() {
		textviewCategories
				.setText(ctx.getResources().getString(R.string.categories)
						+ " - DONE");

		spinnerCategory.setVisibility(View.GONE);
		((ImageView) findViewById(R.id.tickCategory)).setVisibility(View.VISIBLE);
	}

	/**
	 * Marks categories and payment modes done; for example, after this call the transfers,
	 * budgets, reminders and transactions rows still show " - Fetching" with their spinners.
	 */
	public void paymentsFetched() {
		textviewCategories
				.setText(ctx.getResources().getString(R.string.categories)
						+ " - DONE");

		spinnerCategory.setVisibility(View.GONE);
		((ImageView) findViewById(R.id.tickCategory)).setVisibility(View.VISIBLE);

		textviewPayment.setText(ctx.getResources().getString(
				R.string.paymentModes)
				+ " - DONE");

		spinnerPayment.setVisibility(View.GONE);
		((ImageView) findViewById(R.id.tickPayment)).setVisibility(View.VISIBLE);
	}

	/**
	 * Marks categories, payment modes and transfers done, repeating the earlier stages' updates so
	 * the display is consistent even if an earlier stage method was never called.
	 */
	public void transfersFetched() {
		textviewCategories
				.setText(ctx.getResources().getString(R.string.categories)
						+ " - DONE");

		spinnerCategory.setVisibility(View.GONE);
		((ImageView) findViewById(R.id.tickCategory)).setVisibility(View.VISIBLE);

		textviewPayment.setText(ctx.getResources().getString(
				R.string.paymentModes)
				+ " - DONE");

		spinnerPayment.setVisibility(View.GONE);
		((ImageView) findViewById(R.id.tickPayment)).setVisibility(View.VISIBLE);

		textviewTransfers.setText(ctx.getResources().getString(
				R.string.transfers)
				+ " - DONE");

		spinnerTransfer.setVisibility(View.GONE);
		((ImageView) findViewById(R.id.tickTransfer)).setVisibility(View.VISIBLE);
	}

	/**
	 * Adds the budgets row to the three rows transfersFetched completes, four rows in all.
	 */
	public void budgetsFetched() {
		textviewCategories
				.setText(ctx.getResources().getString(R.string.categories)
						+ " - DONE");

		spinnerCategory.setVisibility(View.GONE);
		((ImageView) findViewById(R.id.tickCategory)).setVisibility(View.VISIBLE);

		textviewPayment.setText(ctx.getResources().getString(
				R.string.paymentModes)
				+ " - DONE");

		spinnerPayment.setVisibility(View.GONE);
		((ImageView) findViewById(R.id.tickPayment)).setVisibility(View.VISIBLE);

		textviewTransfers.setText(ctx.getResources().getString(
				R.string.transfers)
				+ " - DONE");

		spinnerTransfer.setVisibility(View.GONE);
		((ImageView) findViewById(R.id.tickTransfer)).setVisibility(View.VISIBLE);

		textviewBudgets.setText(ctx.getResources().getString(R.string.budgets)
				+ " - DONE");

		spinnerBudget.setVisibility(View.GONE);
		((ImageView) findViewById(R.id.tickBudget)).setVisibility(View.VISIBLE);
	}

	/**
	 * Completes five rows, everything except the transactions row, which stays with spinner1
	 * visible.
	 */
	public void remindersFetched() {
		textviewCategories
				.setText(ctx.getResources().getString(R.string.categories)
						+ " - DONE");

		spinnerCategory.setVisibility(View.GONE);
		((ImageView) findViewById(R.id.tickCategory)).setVisibility(View.VISIBLE);

		textviewPayment.setText(ctx.getResources().getString(
				R.string.paymentModes)
				+ " - DONE");

		spinnerPayment.setVisibility(View.GONE);
		((ImageView) findViewById(R.id.tickPayment)).setVisibility(View.VISIBLE);

		textviewTransfers.setText(ctx.getResources().getString(
				R.string.transfers)
				+ " - DONE");

		spinnerTransfer.setVisibility(View.GONE);
		((ImageView) findViewById(R.id.tickTransfer)).setVisibility(View.VISIBLE);

		textviewBudgets.setText(ctx.getResources().getString(R.string.budgets)
				+ " - DONE");

		spinnerBudget.setVisibility(View.GONE);
		((ImageView) findViewById(R.id.tickBudget)).setVisibility(View.VISIBLE);

		textviewReminders.setText(ctx.getResources().getString(
				R.string.reminder)
				+ " - DONE");

		spinnerReminder.setVisibility(View.GONE);
		((ImageView) findViewById(R.id.tickReminder)).setVisibility(View.VISIBLE);

	}

	/**
	 * Completes all six rows, including the transactions row whose label is rebuilt from the
	 * income_expense string; calling it again only reapplies the same state.
	 */
	public void allFetched() {
		textviewCategories
				.setText(ctx.getResources().getString(R.string.categories)
						+ " - DONE");

		spinnerCategory.setVisibility(View.GONE);
		((ImageView) findViewById(R.id.tickCategory)).setVisibility(View.VISIBLE);

		textviewPayment.setText(ctx.getResources().getString(
				R.string.paymentModes)
				+ " - DONE");

		spinnerPayment.setVisibility(View.GONE);
		((ImageView) findViewById(R.id.tickPayment)).setVisibility(View.VISIBLE);

		textviewTransfers.setText(ctx.getResources().getString(
				R.string.transfers)
				+ " - DONE");

		spinnerTransfer.setVisibility(View.GONE);
		((ImageView) findViewById(R.id.tickTransfer)).setVisibility(View.VISIBLE);

		textviewBudgets.setText(ctx.getResources().getString(R.string.budgets)
				+ " - DONE");

		spinnerBudget.setVisibility(View.GONE);
		((ImageView) findViewById(R.id.tickBudget)).setVisibility(View.VISIBLE);

		textviewReminders.setText(ctx.getResources().getString(
				R.string.reminder)
				+ " - DONE");

		spinnerReminder.setVisibility(View.GONE);
		((ImageView) findViewById(R.id.tickReminder)).setVisibility(View.VISIBLE);

		textviewTransactions.setText(ctx.getResources().getString(
				R.string.income_expense)
				+ " - DONE");

		spinner1.setVisibility(View.GONE);
		((ImageView) findViewById(R.id.tick1)).setVisibility(View.VISIBLE);

	}

	/**
	 * Inverse of allFetched: sets every label to its resource string plus " - Fetching", shows
	 * every spinner and hides every tick, so it can also restart the display after stages were
	 * marked done.
	 */
	public void noneFetched() {
		textviewCategories
				.setText(ctx.getResources().getString(R.string.categories)
						+ " - Fetching");

		spinnerCategory.setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.tickCategory)).setVisibility(View.GONE);

		textviewPayment.setText(ctx.getResources().getString(
				R.string.paymentModes)
				+ " - Fetching");

		spinnerPayment.setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.tickPayment)).setVisibility(View.GONE);

		textviewTransfers.setText(ctx.getResources().getString(
				R.string.transfers)
				+ " - Fetching");

		spinnerTransfer.setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.tickTransfer)).setVisibility(View.GONE);

		textviewBudgets.setText(ctx.getResources().getString(R.string.budgets)
				+ " - Fetching");

		spinnerBudget.setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.tickBudget)).setVisibility(View.GONE);

		textviewReminders.setText(ctx.getResources().getString(
				R.string.reminder)
				+ " - Fetching");

		spinnerReminder.setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.tickReminder)).setVisibility(View.GONE);

		textviewTransactions.setText(ctx.getResources().getString(
				R.string.income_expense)
				+ " - Fetching");

		spinner1.setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.tick1)).setVisibility(View.GONE);

	}
}
