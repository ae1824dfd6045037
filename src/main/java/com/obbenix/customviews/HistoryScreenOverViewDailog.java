/*
 * Shows a dialog for limiting the transaction history to expenses, incomes or both. Tapping a row
 * stores the choice in type and redraws the three radio icons. OK sends the matching label to the
 * ShowAllTransactions fragment via setFilters and closes the dialog, while back closes it without
 * applying anything.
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

public class HistoryScreenOverViewDailog extends Dialog implements View.OnClickListener {

	private ShowAllTransactions alltransactionsFragment;
	private Context ctx;
	/**
	 * Holds the selected filter: -1 is both, 0 is expense and 1 is income. The constructor sets it
	 * to -1 again, so each new dialog starts on both.
	 */
	private int type = -1;
	
	public HistoryScreenOverViewDailog(Context context,ShowAllTransactions alltransactionFragments) {
		super(context, R.style.Theme_CustomDialog);
		alltransactionsFragment = alltransactionFragments;
		ctx = context;
		type = -1;
	}
	
	public void setFragmentInstance(ShowAllTransactions fragment){
		alltransactionsFragment = fragment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		getWindow().setBackgroundDrawable(null);
		setContentView(R.layout.history_view_data_dialog);
		
		// The cast requires an Activity context; any other Context throws ClassCastException.
		int width = ScreenConstants.getInstance((Activity)HistoryScreenOverViewDailog.this.ctx).screenWidth;
		LinearLayout layoutMainDialog	=	(LinearLayout)findViewById(R.id.dialogBox);
		
		// Sets the minimum width to 80 percent of the screen, so a 720-pixel-wide screen gives at
		// least 576 pixels.
		layoutMainDialog.setMinimumWidth((int) (0.8f*width));
		
		// setTypeFace must follow setContentView, because it finds its views in that layout.
		setTypeFace();
		
		LinearLayout tempLinearLayout	=	null;
		
		tempLinearLayout	=	(LinearLayout)findViewById(R.id.buttonBothLayout);
		tempLinearLayout.setOnClickListener(this);
		
		tempLinearLayout	=	(LinearLayout)findViewById(R.id.buttonExpenseLayout);
		tempLinearLayout.setOnClickListener(this);
		
		tempLinearLayout	=	(LinearLayout)findViewById(R.id.buttonIncomeLayout);
		tempLinearLayout.setOnClickListener(this);
		
		Button ok = (Button)findViewById(R.id.ok);
		ok.setOnClickListener(this);		
	}
	
	private void setTypeFace(){
		TextView heading	=	(TextView)findViewById(R.id.heading);
		
		heading.setTypeface(RefrenceWrapper.getRefrenceWrapper(HistoryScreenOverViewDailog.this.ctx).getTypefaceBold());
		
		TextView expenseTextView	=	(TextView)findViewById(R.id.expenseTextView);
		
		expenseTextView.setTypeface(RefrenceWrapper.getRefrenceWrapper(HistoryScreenOverViewDailog.this.ctx).getTypeface());
		
		TextView incomeTextView	=	(TextView)findViewById(R.id.incomeTextView);
		
		incomeTextView.setTypeface(RefrenceWrapper.getRefrenceWrapper(HistoryScreenOverViewDailog.this.ctx).getTypeface());
		
		TextView bothTextView	=	(TextView)findViewById(R.id.bothTextView);
		
		bothTextView.setTypeface(RefrenceWrapper.getRefrenceWrapper(HistoryScreenOverViewDailog.this.ctx).getTypeface());
		
		Button ok = (Button)findViewById(R.id.ok);
		
		ok.setTypeface(RefrenceWrapper.getRefrenceWrapper(HistoryScreenOverViewDailog.this.ctx).getTypefaceBold());
	}
	
	/**
	 * Exactly one of the three icons is set active. The else branch handles income (1), and it
	 * also handles any value other than -1 or 0.
	 */
	public void setRadialButton(){
		
		if(type == -1){
			((ImageView)findViewById(R.id.radialButtonBoth)).setBackgroundResource(R.drawable.radial_button_active);
			((ImageView)findViewById(R.id.radialButtonIncome)).setBackgroundResource(R.drawable.radial_button);
			((ImageView)findViewById(R.id.radialButtonExpense)).setBackgroundResource(R.drawable.radial_button);
		}else if(type == 0){
			((ImageView)findViewById(R.id.radialButtonBoth)).setBackgroundResource(R.drawable.radial_button);
			((ImageView)findViewById(R.id.radialButtonIncome)).setBackgroundResource(R.drawable.radial_button);
			((ImageView)findViewById(R.id.radialButtonExpense)).setBackgroundResource(R.drawable.radial_button_active);
		}else{
			((ImageView)findViewById(R.id.radialButtonBoth)).setBackgroundResource(R.drawable.radial_button);
			((ImageView)findViewById(R.id.radialButtonIncome)).setBackgroundResource(R.drawable.radial_button_active);
			((ImageView)findViewById(R.id.radialButtonExpense)).setBackgroundResource(R.drawable.radial_button);
		}
	}
	
	/**
	 * Handles the back key press
	 * 
	 */
	@Override
	public void onBackPressed() {
		cancel();
	}

	@Override
	public void onClick(View v) {
		int id	=	v.getId();
		
		// Row clicks only update the selection. The fragment is not told anything until OK is
		// pressed.
		if(id == R.id.buttonBothLayout){
			type = -1;
			setRadialButton();
		}else if(id == R.id.buttonExpenseLayout){
			type = 0;
			setRadialButton();
		}else if(id == R.id.buttonIncomeLayout){
			type = 1;
			setRadialButton();
		}else if(id == R.id.ok){
			
			// The labels go to setFilters as they stand, each with a null second argument.
			if(type == -1){
				alltransactionsFragment.setFilters("Both",null);
			}else if(type == 0){
				alltransactionsFragment.setFilters("Expense",null);
			}else if(type == 1){
				alltransactionsFragment.setFilters("Income",null);
			}
			
			// The dialog closes after OK whatever type holds.
			cancel();
		}
	}

}
