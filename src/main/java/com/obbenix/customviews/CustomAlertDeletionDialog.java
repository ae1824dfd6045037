/*
 * Shows a two-button confirmation dialog whose heading is chosen by an integer screen code. On
 * continue it starts a RefrenceWrapper.DeletionTaskPOC with the clicked view, the context and that
 * code. The context must be an Activity, and for code 12 it must be a SettingScreen whose click
 * flags name the data sets listed in the heading. setDialogText can change the code before or
 * after the dialog is shown, which changes what the task receives.
 */
package com.obbenix.customviews;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbenix.RefrenceWrapper;
import com.obbenix.SettingScreen;
import com.obbenix.constants.ScreenConstants;

import in.velsario.ExpenseManager.R;

public class CustomAlertDeletionDialog extends Dialog implements View.OnClickListener{
	
	private Context ctx;
	private Button cancel;
	private Button continueButton;
	private TextView heading;
	private TextView subheading;
	private RefrenceWrapper.DeletionTaskPOC DeletionTask;
	private RefrenceWrapper refrenceWrapper;
	/**
	 * Always replaced by the constructor argument, and passed unchanged to the deletion task.
	 */
	private int dialogScreen=6;

	public CustomAlertDeletionDialog(Context context, int dialogScreen) {
		super(context,R.style.Theme_CustomDialogDimEnabled);
		ctx=context;
		this.dialogScreen=dialogScreen;
	}
	
	@Override	
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        getWindow().setBackgroundDrawable(null); 
		setContentView(R.layout.alert_popup);

		// The cast to Activity means this dialog works only with an Activity context.
		int width = ScreenConstants.getInstance((Activity) ctx).screenWidth;
		LinearLayout llback = (LinearLayout)findViewById(R.id.dialogBox);
		llback.setMinimumWidth((int) (width * .5f));
		
		setCanceledOnTouchOutside(false);
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
		cancel = (Button)findViewById(R.id.cancel);
		heading=(TextView)findViewById(R.id.heading);
		heading.setTypeface(refrenceWrapper.getTypefaceBold());
		subheading = (TextView) findViewById(R.id.subheading);
		subheading.setTypeface(refrenceWrapper.getTypefaceBold());

		// Codes 0, 1 and 3 to 8 pick a fixed message and 12 builds a list of the selected data;
		// every other code, including 2, falls back to the already-logged-in text.
		if(dialogScreen==8){
			heading.setText(ctx.getResources().getString(R.string.deletingaccountwilldeletedata));
		}else if(dialogScreen==6){
			heading.setText(ctx.getResources().getString(R.string.deletingthiscategorywilldeleteitstransactions));
		}else if(dialogScreen==7){
			heading.setText(ctx.getResources().getString(R.string.deletePaymentMode));
		}else if(dialogScreen == 5){
			heading.setText(ctx.getResources().getString(R.string.areyousuretodeletebudget));
		}else if(dialogScreen == 3){
			heading.setText(ctx.getResources().getString(R.string.areyousuretodeletereminder));
		}else if(dialogScreen == 4){
			heading.setText(ctx.getResources().getString(R.string.areyousuretodeletetransfer));
		}else if(dialogScreen==1){
			heading.setText(ctx.getResources().getString(R.string.areyousuretodeletetransaction));
		}else if(dialogScreen==0){
			heading.setText(ctx.getResources().getString(R.string.areyousuretodeletewarranty));
		}else if(dialogScreen == 12){
			// Requires ctx to be a SettingScreen whose click array holds at least six entries;
			// otherwise the cast, or the indexing in getSelectedTables, throws.
			SettingScreen settings = (SettingScreen)ctx;
			String tablesSelected = getSelectedTables(settings.click);
			heading.setText(ctx.getResources().getString(R.string.deletefolloeingselecteddata)+" "+tablesSelected+ " ?");
			subheading.setText(ctx.getResources().getString(R.string._you_will_not_be_able_to_retrieve_this_data_from_server_also));
			subheading.setVisibility(View.VISIBLE);
		}else{
			heading.setText(ctx.getResources().getString(R.string.alreadyloggedin));	
		}
		continueButton = (Button)findViewById(R.id.continu);
		cancel.setOnClickListener(this);
		continueButton.setOnClickListener(this);

		cancel.setTypeface(refrenceWrapper.getTypefaceBold());
		continueButton.setTypeface(refrenceWrapper.getTypefaceBold());
		// This replaces the bold face set on heading above, so the heading ends up in the regular
		// typeface.
		heading.setTypeface(refrenceWrapper.getTypeface());
		
		((TextView)findViewById(R.id.headingTextView)).setTypeface(refrenceWrapper.getTypefaceBold());
    }

	/**
	 * Joins the names of the checked entries in the fixed order income, expense, reminder, budget,
	 * transfer, warranty, separated by a comma and space. For example, flags true, false, false,
	 * true, false, false give the income string, then ", ", then the budget string. If no entry is
	 * checked, the result is an empty string.
	 */
	private String getSelectedTables(boolean[] click) {
		String tablesSelected = "";

		if(click[0]){
			// An empty running string marks the first item, which goes in without a leading
			// separator.
			if(tablesSelected.equals("")){
				tablesSelected = ctx.getResources().getString(R.string.income);
			}else{
				tablesSelected = tablesSelected +", "+ ctx.getResources().getString(R.string.income);
			}
		}
		if(click[1]){
			if(tablesSelected.equals("")){
				tablesSelected = ctx.getResources().getString(R.string.expense);
			}else{
				tablesSelected = tablesSelected +", "+ ctx.getResources().getString(R.string.expense);
			}
		}
		if(click[2]){
			if(tablesSelected.equals("")){
				tablesSelected = ctx.getResources().getString(R.string.reminder);
			}else{
				tablesSelected = tablesSelected +", "+ ctx.getResources().getString(R.string.reminder);
			}
		}
		if(click[3]){
			if(tablesSelected.equals("")){
				tablesSelected = ctx.getResources().getString(R.string.budget);
			}else{
				tablesSelected = tablesSelected +", "+ ctx.getResources().getString(R.string.budget);
			}
		}
		if(click[4]){
			if(tablesSelected.equals("")){
				tablesSelected = ctx.getResources().getString(R.string.transferDone);
			}else{
				tablesSelected = tablesSelected +", "+ ctx.getResources().getString(R.string.transferDone);
			}
		}
		if(click[5]){
			if(tablesSelected.equals("")){
				tablesSelected = ctx.getResources().getString(R.string.warranty);
			}else{
				tablesSelected = tablesSelected +", "+ ctx.getResources().getString(R.string.warranty);
			}
		}
		return tablesSelected;
	}

	/**
	 * Before onCreate, heading is still null, so only the code is stored and onCreate later picks
	 * the text from it; after onCreate, the message is shown directly.
	 */
	public void setDialogText(String msg, int dialogType){		
		if(heading!=null){
			heading.setText(msg);
		}
		dialogScreen=dialogType;
	}
	
	@Override
	public void onBackPressed() {
		// Uses dismiss rather than cancel, so a back press does not fire any cancel listener.
		dismiss();
	}
	
	@Override
	public void onClick(View v) {				
		// Both buttons close the dialog first; only the continue button then builds a new
		// DeletionTaskPOC and calls execute.
		this.cancel();
		if(v.getId()==R.id.continu){
				DeletionTask=refrenceWrapper.new DeletionTaskPOC(v, ctx, dialogScreen);
				DeletionTask.execute();
		}		
	}
}
