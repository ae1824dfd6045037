/*
 * Shows a dialog for choosing how the transaction history is filtered: by category, by payment
 * mode, or by both. It reads and writes public fields of the ShowAllTransactions fragment it
 * holds. It uses selectedCategList and selectedPaymentList for display, representationType to
 * choose the layout, and filterType and setFilters to apply the choice. Tapping a selector records
 * the mode in type, refreshes the display and asks the fragment's baseActivity to open a picker
 * for 6 or 7. Tapping OK calls setFilters with a mode string, and every click, selectors included,
 * closes this dialog.
 */
package com.obbenix.customviews;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbenix.RefrenceWrapper;
import com.obbenix.constants.ScreenConstants;
import com.obbenix.fragments.ShowAllTransactions;

import in.velsario.ExpenseManager.R;

import java.util.Vector;

public class HistoryScreenFilterDailog extends Dialog implements View.OnClickListener
{
	private ShowAllTransactions alltransactionsFragment;
	private Context ctx;
	private int type = 6; // 6->categories,7->payment mode

	public HistoryScreenFilterDailog(Context context, ShowAllTransactions alltransactionFragments)
	{
		super(context, R.style.Theme_CustomDialog);
		this.alltransactionsFragment = alltransactionFragments;
		this.ctx = context;
	}

	/**
	 * Replaces the fragment after construction. Every later read goes through this reference, so
	 * it must be non-null before onCreate runs setRadialButtonVisibility.
	 */
	public void setFragmentInstance(ShowAllTransactions fragment)
	{
		this.alltransactionsFragment = fragment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(null);
		setContentView(R.layout.history_filter_data_dialog);
		int widthOfScreen = ScreenConstants.getInstance((Activity) ctx).screenWidth;
		((LinearLayout) findViewById(R.id.dialogBox)).setMinimumWidth((int) (widthOfScreen * .80f));
		setTypeFace();
		((Button) findViewById(R.id.ok)).setOnClickListener(this);
		((TextView) findViewById(R.id.categoryViewTextView)).setTypeface(RefrenceWrapper.getRefrenceWrapper(ctx).getTypeface());
		((LinearLayout) findViewById(R.id.selectCategoryLayout)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.selectPaymentModeLayout)).setOnClickListener(this);
		setRadialButtonVisibility();
	}

	private void setTypeFace()
	{
		((TextView) findViewById(R.id.heading)).setTypeface(RefrenceWrapper.getRefrenceWrapper(ctx).getTypefaceBold());
		((TextView) findViewById(R.id.selectCategoryTextView)).setTypeface(RefrenceWrapper.getRefrenceWrapper(ctx).getTypeface());
		((TextView) findViewById(R.id.selectPaymentModeTextView)).setTypeface(RefrenceWrapper.getRefrenceWrapper(ctx).getTypeface());
		((TextView) findViewById(R.id.categoryViewTextView)).setTypeface(RefrenceWrapper.getRefrenceWrapper(ctx).getTypeface());
		((TextView) findViewById(R.id.paymentModeViewTextView)).setTypeface(RefrenceWrapper.getRefrenceWrapper(ctx).getTypeface());
		((Button) findViewById(R.id.ok)).setTypeface(RefrenceWrapper.getRefrenceWrapper(ctx).getTypefaceBold());
	}

	/**
	 * In graph mode only one filter is shown, chosen by type, and its name is written to the
	 * fragment's filterType. In any other mode both lists are shown and the radio images are
	 * hidden. For example, graph mode with type 7 shows the payment names, hides the category text
	 * and marks the payment radio active.
	 */
	public void setRadialButtonVisibility()
	{
		TextView caTextView = (TextView) findViewById(R.id.categoryViewTextView);
		TextView paymentTextView = (TextView) findViewById(R.id.paymentModeViewTextView);
		if (alltransactionsFragment.representationType.equals(ctx.getResources().getString(R.string.graph)))
		{
			((ImageView) findViewById(R.id.radialButtonCategory)).setVisibility(View.VISIBLE);
			((ImageView) findViewById(R.id.radialButtonPayment)).setVisibility(View.VISIBLE);
			if (type == 6)
			{
				setNames(caTextView, alltransactionsFragment.selectedCategList);
				paymentTextView.setVisibility(View.GONE);
				alltransactionsFragment.filterType = "Category";
				((ImageView) findViewById(R.id.radialButtonCategory)).setBackgroundResource(R.drawable.radial_button_active);
				((ImageView) findViewById(R.id.radialButtonPayment)).setBackgroundResource(R.drawable.radial_button);
			}
			else
			{
				setNames(paymentTextView, alltransactionsFragment.selectedPaymentList);
				caTextView.setVisibility(View.GONE);
				alltransactionsFragment.filterType = "Payment Mode";
				((ImageView) findViewById(R.id.radialButtonCategory)).setBackgroundResource(R.drawable.radial_button);
				((ImageView) findViewById(R.id.radialButtonPayment)).setBackgroundResource(R.drawable.radial_button_active);
			}
		}
		else
		{
			setNames(paymentTextView, alltransactionsFragment.selectedPaymentList);
			setNames(caTextView, alltransactionsFragment.selectedCategList);
			((ImageView) findViewById(R.id.radialButtonCategory)).setVisibility(View.GONE);
			((ImageView) findViewById(R.id.radialButtonPayment)).setVisibility(View.GONE);
		}
	}

	/**
	 * Joins the names with " , " and ends with a space, so ["Food", "Rent"] becomes "Food , Rent
	 * ". The view is made visible even when the list is null or empty; in that case its existing
	 * text is left unchanged.
	 */
	private void setNames(TextView caTextView, Vector<String> nameList)
	{
		caTextView.setVisibility(View.VISIBLE);
		String catName = "";
		if (nameList != null && nameList.size() > 0)
		{
			for (int i = 0; i < nameList.size(); i++)
			{
				if (i == nameList.size() - 1)
				{
					catName = catName + nameList.get(i) + " ";
				}
				else
				{
					catName = catName + nameList.get(i) + " , ";
				}
				// setText runs on every pass through the loop, so the last pass leaves the full
				// joined string in place.
				caTextView.setText(catName);
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		cancel();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.selectCategoryLayout:
			{
				type = 6;
				setRadialButtonVisibility();
				// type and the display are updated before the picker opens, so the radio state
				// already shows categories while the picker is on screen.
				alltransactionsFragment.baseActivity.selectPaymentCategoryDialog(6);
				break;
			}
			case R.id.selectPaymentModeLayout:
			{
				type = 7;
				setRadialButtonVisibility();
				alltransactionsFragment.baseActivity.selectPaymentCategoryDialog(7);
				break;
			}
			case R.id.ok:
			{
				// The mode depends on type and on the other list. With type 6 and no payment modes
				// selected, the filter is category only. With type 7 and no categories selected,
				// it is payment only. Otherwise both apply, for example type 6 with one payment
				// mode chosen.
				if (type == 6 && alltransactionsFragment.selectedPaymentList.size() <= 0)
				{
					alltransactionsFragment.setFilters("Category", null);
				}
				else if (type == 7 && alltransactionsFragment.selectedCategList.size() <= 0)
				{
					alltransactionsFragment.setFilters("Payment Mode", null);
				}
				else
				{
					alltransactionsFragment.setFilters("Category_Payment", null);
				}
				break;
			}
			default:
				break;
		}
		// Reached after every case, so choosing a category or payment mode also closes this dialog
		// while the picker opens.
		cancel();
	}

}
