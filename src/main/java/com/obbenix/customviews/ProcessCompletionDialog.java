/*
 * Shows a one-button message dialog after an operation finishes. When its OK row is tapped, the
 * dialog closes itself and steers the hosting activity onward. The message comes from the
 * constructor and can be replaced later through setTextOnDialog, which also records whether the
 * operation was a deletion. onClick reads that flag together with the runtime type of the hosting
 * context: after a deletion most hosts are left as they are, otherwise the host's fragment
 * back-press handling runs. The context must be an Activity, since onCreate and setTypeFace cast
 * it.
 */
package com.obbenix.customviews;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbenix.AccountSetting;
import com.obbenix.AddTransaction;
import com.obbenix.BudgetScreen;
import com.obbenix.HistoryScreen;
import com.obbenix.RefrenceWrapper;
import com.obbenix.ReminderScreen;
import com.obbenix.SettingScreen;
import com.obbenix.TransferScreen;
import com.obbenix.constants.ScreenConstants;
import com.obbenix.helper.IntentsFiredWithAnimations;
import com.obbenix.sharedpreferences.AppSharedPreferences;

import in.velsario.ExpenseManager.R;

/**
 * This dialog is used to display the process 
 * completion either of a import operation or of
 * export operation or of an deletion operation.
 * 
 */
public class ProcessCompletionDialog extends Dialog implements View.OnClickListener {
	
	private String msg = "";
	private Context ctx;
	private LinearLayout okLinear;
	private Typeface typeface;
	 /**
	  * Set only by setTextOnDialog. While false, tapping OK also moves the host back a step. While
	  * true, the host stays on its current screen, except in the AddTransaction DETAIL case.
	  */
	 private boolean deletionDone=false;
	
	public ProcessCompletionDialog(Context context,String message) {
		super(context,R.style.Theme_CustomDialog);
		this.msg = message;
		this.ctx = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setBackgroundDrawable(null);
		setContentView(R.layout.all_process_completion_popup);
		
		int width = ScreenConstants.getInstance((Activity)ctx).screenWidth;
        LinearLayout dialogBoxLayout = (LinearLayout)findViewById(R.id.dialogBox);
        // Gives the dialog at least 80% of the screen width, e.g. a 1080 px screen gives a minimum
        // of 864 px.
        dialogBoxLayout.setMinimumWidth((int) (width*.8f));
        
		/* Getting type face */
		setTypeFace();
		TextView mainText = (TextView) findViewById(R.id.mainText);
		mainText.setText(msg);
		okLinear = (LinearLayout) findViewById(R.id.ok);
		okLinear.setOnClickListener(this);
	}

	/**
	 * Set the text to be displayed in the dialog..
	 * @param Msg
	 * @param deletion
	 */
	public void setTextOnDialog(String Msg,boolean deletion){
		TextView mainText = (TextView)findViewById(R.id.mainText);
		
		// The view may not be found when this is called before the dialog is created. The text
		// update is then skipped, but the deletion flag below is still stored.
		if(mainText!=null){
			mainText.setText(Msg);
		}
		deletionDone = deletion;
	}
	private void setTypeFace() {
		typeface = RefrenceWrapper.getRefrenceWrapper((Activity)ctx).getTypeface();
		((TextView)findViewById(R.id.mainText)).setTypeface(typeface);
		((TextView)findViewById(R.id.okTextView)).setTypeface(RefrenceWrapper.getRefrenceWrapper((Activity)ctx).getTypefaceBold());
		((TextView)findViewById(R.id.headerTextView)).setTypeface(RefrenceWrapper.getRefrenceWrapper((Activity)ctx).getTypefaceBold());
	}

	@Override
	public void onBackPressed() {
		cancel();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			// The dialog is closed first, before any host is told to move on.
			cancel();
			if(ctx instanceof AddTransaction){
				String addedFrom=AppSharedPreferences.getInstance(ctx).getStringValue(AppSharedPreferences.ADDED_THROUGH_WIDGET, "");
				// Any other stored value, including the empty default returned when nothing was
				// saved, takes the else branch.
				if(addedFrom.equals("DETAIL"))
					((Activity)ctx).finish();
				else {
					AddTransaction addTransaction=(AddTransaction)ctx;
					// After a deletion the AddTransaction host is left on its current screen.
					if(!deletionDone){
					if (addTransaction.fromWarranty)
						new IntentsFiredWithAnimations().WarrantyScreen((Activity)ctx);
					else
						addTransaction.handlingFragment_On_BackPress();
					}
				}
			}

			else if(ctx instanceof HistoryScreen){
				if(!deletionDone){
					HistoryScreen historyScreen=(HistoryScreen)ctx;
					historyScreen.handlingFragment_On_BackPress();
				}
			}

			else if(ctx instanceof BudgetScreen){
				if(!deletionDone){
					BudgetScreen budgetScreen=(BudgetScreen)ctx;
					budgetScreen.handlingFragment_On_BackPress();
				}
			}
			else if(ctx instanceof TransferScreen){
				if(!deletionDone){
					TransferScreen transferScreen=(TransferScreen)ctx;
					transferScreen.handlingFragment_On_BackPress();
				}
			}
			else if(ctx instanceof ReminderScreen){
				if(!deletionDone){
					ReminderScreen reminderScreen=(ReminderScreen)ctx;
					reminderScreen.handlingFragment_On_BackPress();
				}
			}
			else if(ctx instanceof AccountSetting){
				if(!deletionDone){
					AccountSetting accountSetting=(AccountSetting)ctx;
					accountSetting.handlingFragment_On_BackPress();
				}
			}
			else if(ctx instanceof SettingScreen){
				if(!deletionDone){
					SettingScreen settingScreen=(SettingScreen)ctx;
					settingScreen.handlingFragment_On_BackPress();
				}
			}

		default:
			break;
		}
	}

}
