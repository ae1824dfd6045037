/*
 * A modal popup shows the privacy text and closes only on OK or back, not on an outside touch. Its
 * typefaces come from RefrenceWrapper, and the cast in setTypeFace means the context passed in
 * must be an Activity.
 */
package com.obbenix.customviews;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obbenix.RefrenceWrapper;

import in.velsario.ExpenseManager.R;

public class CustomPrivacyPopupDialog extends Dialog implements View.OnClickListener {
	private Typeface typeface;
	private Context ctx;
	
	public CustomPrivacyPopupDialog(Context ctx) {
		super(ctx, R.style.Theme_CustomDialogDimEnabled);
		this.ctx = ctx;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(null);
		
		setContentView(R.layout.privacypolicy_popup);
		setCanceledOnTouchOutside(false);
		setTypeFace();
	}

	private void setTypeFace() {
		// The cast throws ClassCastException if ctx is not an Activity.
		typeface = RefrenceWrapper.getRefrenceWrapper((Activity) ctx).getTypeface();
		((TextView) findViewById(R.id.heading)).setTypeface(
				RefrenceWrapper.getRefrenceWrapper((Activity) ctx).getTypefaceBold());
		((TextView) findViewById(R.id.midText1)).setTypeface(typeface);
		((Button)findViewById(R.id.ok)).setTypeface(typeface);
		((Button)findViewById(R.id.ok)).setOnClickListener(this);
	}
	@Override
	public void onBackPressed() {
		cancel();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ok) {
			cancel();
		}
	}

}
