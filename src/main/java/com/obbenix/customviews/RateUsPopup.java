/*
 * Shows a rating prompt with three choices: close it, open the store review page, or write
 * feedback by mail. onCreate builds the layout, sizes it to at least 80% of the screen width and
 * applies fonts, and onClick handles the three rows. Choosing to rate logs the review and records
 * the REVIEW preference as true, even when no app could open the link. The context must be an
 * Activity because it is cast for sizing and toasts.
 */
package com.obbenix.customviews;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbenix.RefrenceWrapper;
import com.obbenix.StoreType;
import com.obbenix.constants.ScreenConstants;
import com.obbenix.helper.ExceptionToastHandler;
import com.obbenix.helper.SendMail;
import com.obbenix.sharedpreferences.AppSharedPreferences;
import com.rallelin.ExpenseManager.analytics.LoggingWrapper;

import in.velsario.ExpenseManager.R;

public class RateUsPopup extends Dialog implements
		android.view.View.OnClickListener {

	private Context ctx;
	private LinearLayout rateuslater,rateusnow,sendFeedback;
	private RefrenceWrapper refrenceWrapper;
	
	public RateUsPopup(Context context) {
		super(context, R.style.Theme_CustomDialog);
		this.ctx = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setBackgroundDrawable(null);
		setContentView(R.layout.rate_us_popup_google);
		new LoggingWrapper(ctx);
		// Must be assigned before setTypeFace runs, because setTypeFace reads this field.
		refrenceWrapper=RefrenceWrapper.getRefrenceWrapper(ctx);
		int width = ScreenConstants.getInstance((Activity)ctx).screenWidth;
        LinearLayout dialogBoxLayout = (LinearLayout)findViewById(R.id.dialogBox);
        // At least 80% of the screen width, e.g. a 1080 px screen gives 864 px.
        dialogBoxLayout.setMinimumWidth((int) (width*.8f));
        
		/* Getting type face */
		setTypeFace();
		rateuslater=(LinearLayout)findViewById(R.id.rateus_later);
		sendFeedback=(LinearLayout)findViewById(R.id.sendFeedback);
		rateusnow=(LinearLayout)findViewById(R.id.rateus_now);
		rateusnow.setOnClickListener(this);
		rateuslater.setOnClickListener(this);
		sendFeedback.setOnClickListener(this);
		
		// Only in the GOOGLE store build: the views tagged t1 to t4 get fonts, with t1 bold and t2
		// to t4 regular.
		if(StoreType.GOOGLE){
			LinearLayout rootLay = (LinearLayout)findViewById(R.id.dialogBox);
			for(int i = 1; i <=4; i++){
				if(i == 1)
					((TextView)rootLay.findViewWithTag("t"+i)).setTypeface(refrenceWrapper.getTypefaceBold());
				else
					((TextView)rootLay.findViewWithTag("t"+i)).setTypeface(refrenceWrapper.getTypeface());
			}
		}
	}

	private void setTypeFace() {
		((TextView)findViewById(R.id.rateus_heading)).setTypeface(refrenceWrapper.getTypefaceBold());
		((TextView)findViewById(R.id.rateus_popup_text)).setTypeface(refrenceWrapper.getTypeface());
		((TextView)findViewById(R.id.continu)).setTypeface(refrenceWrapper.getTypeface());
		((TextView)findViewById(R.id.ratUsTextView)).setTypeface(refrenceWrapper.getTypefaceBold());
	}
	
	@Override
	public void onBackPressed() {
		cancel();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rateus_later:
			cancel();
			break;
		case R.id.rateus_now:
			try {
			        // Any failure to start the view intent, such as no app able to handle the URL,
			        // is caught and shown as a browser-not-found toast.
			        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(StoreType.getReviewUrlForPro()));
					ctx.startActivity(browserIntent);
			} catch (Exception e) {
				ExceptionToastHandler.printToast_ForValidation((Activity)ctx, ctx.getResources().getString(R.string.browser_not_found));
			}
			// Runs whether or not the link opened, so the prompt is recorded as reviewed either
			// way.
			LoggingWrapper.pageReview();
			AppSharedPreferences.getInstance(ctx).commitBooleanValue(AppSharedPreferences.REVIEW, true);
			cancel();
			break;
		case R.id.sendFeedback:
				// The dialog stays open after the mail is started.
				SendMail smail = new SendMail();
				smail.sendMailForReterivingFeedback(ctx, "", "", "");
			break;
		}
	}
}
