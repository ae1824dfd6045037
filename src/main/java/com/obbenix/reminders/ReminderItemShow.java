/*
 * Shows the details of one reminder or one transaction in a single fragment container, choosing
 * which from the extras of the launching intent. onCreate loads the record through
 * AccessDatabaseTables, adds the matching details fragment and keeps the fragment manager in fm
 * for handlingBackpress. Both the system back key and the on-screen back button go through that
 * one method. onStart and onStop pair the EasyTracker activity start and stop calls.
 */
package com.obbenix.reminders;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crittercism.app.Crittercism;
import com.obbenix.RefrenceWrapper;
import com.obbenix.SystemBarTintManager;
import com.obbenix.constants.ParameterConstants;
import com.obbenix.db.AccessDatabaseTables;
import com.obbenix.fragments.ShowReminderDetails;
import com.obbenix.fragments.ShowTransactionDetails;
import com.google.analytics.tracking.android.EasyTracker;

import in.velsario.ExpenseManager.R;

public class ReminderItemShow extends FragmentActivity implements View.OnClickListener{

	 
	public TextView heading;
	
	private String rowId;
	
	private FragmentManager fm;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transaction_item_show);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
		
		Crittercism.initialize(getApplicationContext(), getResources().getString(R.string.crittercism));
		
		heading=(TextView)findViewById(R.id.activity_main_content_title);
        heading.setTypeface(RefrenceWrapper.getRefrenceWrapper(this).getTypeface());
		
		LinearLayout backButton = (LinearLayout) findViewById(R.id.backButton);
		backButton.setOnClickListener(this);
		
		Intent thisIntent= getIntent();
		fm = getSupportFragmentManager();
		FragmentTransaction ft=fm.beginTransaction();
		
		if(thisIntent!=null && thisIntent.getExtras() !=null)
		{
			// A non-null ROW_ID_REMINDER extra selects the reminder view. Any other extras fall to
			// the transaction branch, which reads TRANSACTIONID and passes null to the lookup when
			// that extra is absent as well.
			if(thisIntent.getExtras().getString(ParameterConstants.ROW_ID_REMINDER)!=null)
			{
				rowId=thisIntent.getExtras().getString(ParameterConstants.ROW_ID_REMINDER);
				Log.e("Reminder Item Show row id ","=!!!!"+rowId);
				com.obbenix.ds.ReminderBean bean =new AccessDatabaseTables().getReminderTransaction(this, rowId);
				ShowReminderDetails fragment=new ShowReminderDetails(this, bean);
				// Both branches tag their fragment "16", and handlingBackpress pops the back stack
				// only for tag "27", so with these fragments showing, back finishes the activity.
				ft.add(R.id.reminderItem, fragment, "16");	
			}
			else{
				rowId=thisIntent.getExtras().getString(ParameterConstants.TRANSACTIONID);
				Log.e("Reminder Item Show transaction id ","=!!!!"+rowId);
				com.obbenix.ds.AddTransactionBean bean=new AccessDatabaseTables().getIncomeTransaction(this, rowId);	
				ShowTransactionDetails fragment=new ShowTransactionDetails(this, bean);
				ft.add(R.id.reminderItem, fragment, "16");
			}
		}
		// Once the fragment is built, both ids on this intent are overwritten with empty strings,
		// so later reads of getIntent() see "" rather than the original ids.
		thisIntent.putExtra(ParameterConstants.ROW_ID_REMINDER, "");
		thisIntent.putExtra(ParameterConstants.TRANSACTIONID, "");
		// The first fragment goes on the back stack in the same transaction that adds it.
		ft.addToBackStack(null);
		ft.commit();
		
				
	} 
	
	@Override public void onStart() {
	    super.onStart();

	    EasyTracker.getInstance().activityStart(this);
	  }
	
	@Override protected void onStop() {
	    super.onStop();

	    EasyTracker.getInstance().activityStop(this);
	  }
	 
	
	@Override
	public void onBackPressed() {
		handlingBackpress();	
	}
	
	
	/**
	 * Checks whatever fragment currently fills R.id.reminderItem. Only a fragment tagged "27" is
	 * popped; any other fragment, or none, ends the activity.
	 */
	private void handlingBackpress()
	{ 
		Fragment frag;
		frag = fm.findFragmentById(R.id.reminderItem);		
		if(frag!=null && frag.getTag().equals("27"))
			fm.popBackStack();
		else
			finish();
	}


	/**
	 * The layout's back button behaves exactly like the system back key.
	 */
	@Override
	public void onClick(View res) {
		
		handlingBackpress();
		
	}
	
}
