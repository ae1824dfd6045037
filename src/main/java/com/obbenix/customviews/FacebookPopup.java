/*
 * Shows a dialog that asks the user to like a social page. The confirm control opens the page in
 * its native app when that app's package is installed, and otherwise opens it in a browser. It
 * then logs the visit, stores a flag in shared preferences and closes. The cancel control and the
 * back key only close the dialog. The context given to the constructor must be an Activity,
 * because onCreate and setTypeFace cast it to read screen width and fonts.
 */
package com.obbenix.customviews;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbenix.RefrenceWrapper;
import com.obbenix.constants.ScreenConstants;
import com.obbenix.sharedpreferences.AppSharedPreferences;
import com.rallelin.ExpenseManager.analytics.LoggingWrapper;

import in.velsario.ExpenseManager.R;

public class FacebookPopup extends Dialog implements View.OnClickListener
{
	private LinearLayout likecancel;
	private LinearLayout likeclick;
	private Typeface typeface;
	private Context ctx;

	public FacebookPopup(Context context)
	{
		super(context, R.style.Theme_CustomDialog);
		this.ctx = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Clears the window's default background so that only the area drawn by the layout is
		// visible.
		getWindow().setBackgroundDrawable(null);
		setContentView(R.layout.facebook_popup);
		new LoggingWrapper(ctx);
		likeclick = (LinearLayout) findViewById(R.id.ok_facebook_popup);
		// Forces the dialog box to at least 80% of the screen width; for example, a 1080 px screen
		// gives a minimum of 864 px.
		int widthOfScreen = ScreenConstants.getInstance((Activity) ctx).screenWidth;
		((LinearLayout) findViewById(R.id.dialogBox)).setMinimumWidth((int) (widthOfScreen * .80f));
		likeclick.setOnClickListener(this);
		likecancel = (LinearLayout) findViewById(R.id.facebook_cancel);
		likecancel.setOnClickListener(this);
		setTypeFace();
	}

	private void setTypeFace()
	{
		typeface = RefrenceWrapper.getRefrenceWrapper((Activity) ctx).getTypeface();
		((TextView) findViewById(R.id.facebook_popup_heading)).setTypeface(RefrenceWrapper.getRefrenceWrapper((Activity) ctx).getTypefaceBold());
		((TextView) findViewById(R.id.facebook_popup_text)).setTypeface(typeface);
		((TextView) findViewById(R.id.likeTextView)).setTypeface(RefrenceWrapper.getRefrenceWrapper((Activity) ctx).getTypefaceBold());
		((TextView) findViewById(R.id.canceltextView)).setTypeface(RefrenceWrapper.getRefrenceWrapper((Activity) ctx).getTypefaceBold());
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
			case R.id.ok_facebook_popup:
			{
				// open fb page through app, fall back to the web page
				try
				{
					// getPackageInfo throws when the package is absent, which sends control to the
					// web fallback in the catch block; the catch also covers a failing
					// startActivity.
					ctx.getPackageManager().getPackageInfo("com.facebook.katana", 0);
					ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000000")));
				}
				catch (Exception e)
				{
					ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepage")));
				}
				// The logging and the preference flag run whichever URL was opened, so the flag
				// records that the prompt was acted on, not that a like actually happened.
				LoggingWrapper.pageFacebookPage();
				AppSharedPreferences.getInstance(ctx).commitBooleanValue(AppSharedPreferences.FACEBOOK_LIKE, true);
				cancel();
			}
				break;

			case R.id.facebook_cancel:
			{
				cancel();
			}
				break;
			default:
				break;
		}
	}
}
