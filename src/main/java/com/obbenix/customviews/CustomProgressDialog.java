/*
 * Shows a modal spinner dialog with one message line on a colored panel. The constructor only
 * stores the message and context; onCreate inflates the layout and styles the spinner, text and
 * panel, after which setText can change the message. Back presses and outside touches are ignored,
 * so only code can dismiss it.
 */
package com.obbenix.customviews;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbenix.RefrenceWrapper;

import in.velsario.ExpenseManager.R;

//This is custom progress dialog
public class CustomProgressDialog extends Dialog {
	private ProgressBar spinner;
	private String msg = "";
	private int backGroundColor;

	private Typeface typeface;
	private RefrenceWrapper refrenceWrapper;
	private Context ctx;

	public CustomProgressDialog(Context context, String msg,
			int backGroundColor) {
		super(context, R.style.Theme_CustomDialog);
		this.backGroundColor = backGroundColor;
		this.backGroundColor = context.getResources().getColor(
				R.color.dialogblue);
		this.msg = msg;
		this.ctx = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(null);
		setContentView(R.layout.custom_progress_dialog);
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
		setCanceledOnTouchOutside(false);
		// Must follow setContentView because setTypeFace looks up textView1; the bold typeface
		// applied a few lines below replaces the one it sets.
		setTypeFace();

		spinner = (ProgressBar) findViewById(R.id.progressBar1);
		spinner.getIndeterminateDrawable()
				.setColorFilter(
						CustomProgressDialog.this.getContext().getResources()
								.getColor(R.color.white), PorterDuff.Mode.MULTIPLY);

		((TextView) findViewById(R.id.textView1)).setText(msg);
		((TextView) findViewById(R.id.textView1))
				.setTypeface(refrenceWrapper.getTypefaceBold());
		((RelativeLayout) findViewById(R.id.customProgress))
				.setBackgroundColor(backGroundColor);
	}

	/**
	 * Returns quietly when textView1 is not found, as when the layout has not been inflated yet.
	 */
	public void setText(String msg) {
		TextView textView = (TextView) findViewById(R.id.textView1);
		if (textView != null) {
			textView.setText(msg);
		}
	}

	/**
	 * Casts the stored context to Activity, so a dialog built with a non-Activity context throws
	 * ClassCastException here.
	 */
	private void setTypeFace() {
		typeface = RefrenceWrapper
				.getRefrenceWrapper((Activity) ctx)
				.getTypeface();
		((TextView) findViewById(R.id.textView1)).setTypeface(typeface);

	}

	@Override
	public void onBackPressed() {
		return;
	}
}
