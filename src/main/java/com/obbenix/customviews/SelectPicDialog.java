/*
 * Offers two choices, gallery and camera, and hands the tapped option's view to the picClick
 * method of the hosting activity. onCreate sizes the dialog, sets fonts and registers this dialog
 * as the click listener for both options. onClick picks the receiver by checking the context's
 * concrete activity type in turn. The context must be an Activity because it is cast for
 * ScreenConstants. Touches outside the dialog do not close it, and onClick never dismisses it, so
 * only the back key or the receiving activity can close it.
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
import com.obbenix.BudgetScreen;
import com.obbenix.HistoryScreen;
import com.obbenix.HomeScreen;
import com.obbenix.NewUserLoginActivity;
import com.obbenix.RefrenceWrapper;
import com.obbenix.ReminderScreen;
import com.obbenix.SettingScreen;
import com.obbenix.TransferScreen;
import com.obbenix.UserProfileActivity;
import com.obbenix.WarrantyScreen;
import com.obbenix.constants.ScreenConstants;

import in.velsario.ExpenseManager.R;

public class SelectPicDialog extends Dialog implements View.OnClickListener {
	private LinearLayout  gallery,camera;
	private Context ctx;
	private RefrenceWrapper refrenceWrapper;

	
	public SelectPicDialog(Context context) {
		super(context, R.style.Theme_CustomDialogDimEnabled);
	    ctx=context; 

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(null);
		setContentView(R.layout.select_picture_popup);
		setCanceledOnTouchOutside(false);
		int width = ScreenConstants.getInstance((Activity) ctx).screenWidth;
		LinearLayout dialoglayout = (LinearLayout) findViewById(R.id.dialogBox);
		// At least 80% of the screen width, so 720 px gives a 576 px minimum.
		int dialogWidth = (int) (width * 0.8f);
	    dialoglayout.setMinimumWidth(dialogWidth);
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
		gallery = (LinearLayout) findViewById(R.id.gallery);
		camera = (LinearLayout) findViewById(R.id.camera);
		gallery.setOnClickListener(this);
		camera.setOnClickListener(this);
		TextView heading = (TextView) findViewById(R.id.heading);
		Typeface typeface = refrenceWrapper.getTypefaceBold();
		heading.setTypeface(typeface);
	   ((TextView)gallery.getChildAt(1)).setTypeface(refrenceWrapper.getTypeface());
	   ((TextView)camera.getChildAt(1)).setTypeface(refrenceWrapper.getTypeface());
	}
	@Override
	public void onBackPressed(){
		dismiss();
	}
	
	@Override
	public void onClick(View v) {
		// Only the first matching type receives the click. If the context matches none of the
		// listed activities, the tap does nothing and the dialog stays open.
		if((Activity)ctx instanceof AccountSetting){
			final AccountSetting account =(AccountSetting) ctx; 
			account.picClick(v);	
		}else if((Activity)ctx instanceof NewUserLoginActivity){
			final NewUserLoginActivity account =(NewUserLoginActivity) ctx; 
			account.picClick(v);
		}else if((Activity) ctx instanceof SettingScreen){
			SettingScreen account =(SettingScreen) ctx;
			account.picClick(v);
		}else if((Activity) ctx instanceof UserProfileActivity){
			UserProfileActivity account =(UserProfileActivity) ctx;
			account.picClick(v);
		}
		else if((Activity) ctx instanceof HomeScreen){
				final HomeScreen account =(HomeScreen) ctx; 
				account.picClick(v);	
	   }
		else if((Activity) ctx instanceof HistoryScreen){
			final HistoryScreen account =(HistoryScreen) ctx; 
			account.picClick(v);	
	  }
		else if((Activity) ctx instanceof ReminderScreen){
			final ReminderScreen account =(ReminderScreen) ctx; 
			account.picClick(v);	
	   }
		else if((Activity) ctx instanceof BudgetScreen){
			final BudgetScreen account =(BudgetScreen) ctx; 
			account.picClick(v);	
	   }else if((Activity) ctx instanceof WarrantyScreen){
			final WarrantyScreen account =(WarrantyScreen) ctx; 
			account.picClick(v);	
	   }
		else if((Activity) ctx instanceof BudgetScreen){
			final BudgetScreen account =(BudgetScreen) ctx; 
			account.picClick(v);	
	   }
		else if((Activity) ctx instanceof TransferScreen){
			final TransferScreen account =(TransferScreen) ctx; 
			account.picClick(v);	
	   }
		
	}

}
