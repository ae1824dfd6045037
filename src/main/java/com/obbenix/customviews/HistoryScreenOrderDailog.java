/*
 * Shows a dialog for choosing how the transaction history is ordered, with four options: most
 * recent, oldest, highest amount and lowest amount. Tapping a row only records the choice in type
 * and redraws the radio icons. Pressing OK sends the matching label to the ShowAllTransactions
 * fragment through setFilters and closes the dialog. Pressing back also closes it, but no filter
 * is applied.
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

public class HistoryScreenOrderDailog extends Dialog implements View.OnClickListener {

	/**
	 * The fragment that receives the chosen order. setFragmentInstance can replace it after
	 * construction, and the OK handler reads it only when OK is clicked.
	 */
	private ShowAllTransactions alltransactionsFragment;
	private Context ctx;
	/**
	 * Holds the selected order: 0 is recent, 1 is old, 2 is highest amount and 3 is lowest amount.
	 * It starts at 1, and onCreate never resets it.
	 */
	private int type = 1;
	
	public HistoryScreenOrderDailog(Context context,ShowAllTransactions alltransactionFragments) {
		super(context, R.style.Theme_CustomDialog);
		alltransactionsFragment = alltransactionFragments;
		ctx = context;
	}
	
	public void setFragmentInstance(ShowAllTransactions fragment){
		alltransactionsFragment = fragment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		getWindow().setBackgroundDrawable(null);
		setContentView(R.layout.history_order_data_dialog);
		
		// The cast requires the dialog to be built with an Activity context; any other Context
		// throws ClassCastException here.
		int width = ScreenConstants.getInstance((Activity)HistoryScreenOrderDailog.this.ctx).screenWidth;
		LinearLayout layoutMainDialog	=	(LinearLayout)findViewById(R.id.dialogBox);
		
		// Sets the minimum width to 80 percent of the screen, so a 1080-pixel-wide screen gives a
		// dialog at least 864 pixels wide.
		layoutMainDialog.setMinimumWidth((int) (0.8f*width));
		
		// This has to run after setContentView, because setTypeFace looks up views in the inflated
		// layout.
		setTypeFace();
		
		Button ok = (Button)findViewById(R.id.ok);
		ok.setOnClickListener(this);		
		
		// One variable is reused to wire all four option rows. onClick tells the rows apart by
		// their view ids.
		LinearLayout tempLinearLayout	=	null;
		
		tempLinearLayout = (LinearLayout)findViewById(R.id.buttonrecenTransactionLayout);
		tempLinearLayout.setOnClickListener(this);
		
		tempLinearLayout = (LinearLayout)findViewById(R.id.buttonoldTransactionLayout);
		tempLinearLayout.setOnClickListener(this);
		
		tempLinearLayout = (LinearLayout)findViewById(R.id.buttonheightAmountLayout);
		tempLinearLayout.setOnClickListener(this);
		
		tempLinearLayout = (LinearLayout)findViewById(R.id.buttonLowestAmountLayout);
		tempLinearLayout.setOnClickListener(this);
	}
	
	/**
	 * The heading and the OK button get the bold typeface, and the four option labels get the
	 * regular one.
	 */
	private void setTypeFace(){
		TextView heading	=	(TextView)findViewById(R.id.heading);
		
		heading.setTypeface(RefrenceWrapper.getRefrenceWrapper(HistoryScreenOrderDailog.this.ctx).getTypefaceBold());
		
		TextView recenTransactionTextView	=	(TextView)findViewById(R.id.recenTransactionTextView);
		
		recenTransactionTextView.setTypeface(RefrenceWrapper.getRefrenceWrapper(HistoryScreenOrderDailog.this.ctx).getTypeface());
		
		TextView oldTransactionTextView	=	(TextView)findViewById(R.id.oldTransactionTextView);
		
		oldTransactionTextView.setTypeface(RefrenceWrapper.getRefrenceWrapper(HistoryScreenOrderDailog.this.ctx).getTypeface());
		
		TextView heightAmountTextView	=	(TextView)findViewById(R.id.heightAmountTextView);
		
		heightAmountTextView.setTypeface(RefrenceWrapper.getRefrenceWrapper(HistoryScreenOrderDailog.this.ctx).getTypeface());
		
		TextView lowestAmountTextView	=	(TextView)findViewById(R.id.lowestAmountTextView);
		
		lowestAmountTextView.setTypeface(RefrenceWrapper.getRefrenceWrapper(HistoryScreenOrderDailog.this.ctx).getTypeface());
		
		Button ok = (Button)findViewById(R.id.ok);
		
		ok.setTypeface(RefrenceWrapper.getRefrenceWrapper(HistoryScreenOrderDailog.this.ctx).getTypefaceBold());

	}
	
	/**
	 * Exactly one of the four icons is set active. The final else handles type 3, and it also
	 * handles any value outside 0 to 2.
	 */
	public void setRadialButton(){
		
		if(type == 0){
			((ImageView)findViewById(R.id.radialButtonrecenTransaction)).setBackgroundResource(R.drawable.radial_button_active);
			((ImageView)findViewById(R.id.radialButtonoldTransaction)).setBackgroundResource(R.drawable.radial_button);
			((ImageView)findViewById(R.id.radialButtonheightAmount)).setBackgroundResource(R.drawable.radial_button);
			((ImageView)findViewById(R.id.radialButtonlowestAmount)).setBackgroundResource(R.drawable.radial_button);
		}else if(type == 1){
			((ImageView)findViewById(R.id.radialButtonrecenTransaction)).setBackgroundResource(R.drawable.radial_button);
			((ImageView)findViewById(R.id.radialButtonoldTransaction)).setBackgroundResource(R.drawable.radial_button_active);
			((ImageView)findViewById(R.id.radialButtonheightAmount)).setBackgroundResource(R.drawable.radial_button);
			((ImageView)findViewById(R.id.radialButtonlowestAmount)).setBackgroundResource(R.drawable.radial_button);
		}else if(type == 2){
			((ImageView)findViewById(R.id.radialButtonrecenTransaction)).setBackgroundResource(R.drawable.radial_button);
			((ImageView)findViewById(R.id.radialButtonoldTransaction)).setBackgroundResource(R.drawable.radial_button);
			((ImageView)findViewById(R.id.radialButtonheightAmount)).setBackgroundResource(R.drawable.radial_button_active);
			((ImageView)findViewById(R.id.radialButtonlowestAmount)).setBackgroundResource(R.drawable.radial_button);
		}else{
			((ImageView)findViewById(R.id.radialButtonrecenTransaction)).setBackgroundResource(R.drawable.radial_button);
			((ImageView)findViewById(R.id.radialButtonoldTransaction)).setBackgroundResource(R.drawable.radial_button);
			((ImageView)findViewById(R.id.radialButtonheightAmount)).setBackgroundResource(R.drawable.radial_button);
			((ImageView)findViewById(R.id.radialButtonlowestAmount)).setBackgroundResource(R.drawable.radial_button_active);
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
		// A row click only changes the selection. Nothing reaches the fragment until OK is
		// pressed.
		int id	=	v.getId();
		
		if(id == R.id.buttonrecenTransactionLayout){
			type = 0;
			setRadialButton();
		}else if(id == R.id.buttonoldTransactionLayout){
			type = 1;
			setRadialButton();
		}else if(id == R.id.buttonheightAmountLayout){
			type = 2;
			setRadialButton();
		}else if(id == R.id.buttonLowestAmountLayout){
			type = 3;
			setRadialButton();
		}else if(id == R.id.ok){
			
			// The label strings are passed to setFilters as they stand, each with a null second
			// argument. A type outside 0 to 3 sends nothing, but the dialog still closes.
			if(type == 0){
				alltransactionsFragment.setFilters("Recent Transactions",null);
			}else if(type == 1){
				alltransactionsFragment.setFilters("Old Transactions",null);
			}else if(type == 2){
				alltransactionsFragment.setFilters("Highest Amount",null);
			}else if(type == 3){
				alltransactionsFragment.setFilters("Lowest Amount",null);
			}
			
			// cancel dismisses the dialog. Because type is kept, reopening this same instance
			// starts with the last choice.
			cancel();
		}
	}

}
