/*
 * Shows a modal notice with a heading, a message and one button, using values passed to the
 * constructor and applied to the layout in onCreate. Pressing the button or back dismisses the
 * dialog. The button also opens the given url in whatever app handles a view intent, and shows a
 * toast if that launch throws. Fonts come from the shared RefrenceWrapper, looked up through the
 * hosting activity.
 */
package com.obbenix.customviews;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbenix.RefrenceWrapper;
import com.obbenix.constants.ScreenConstants;
import com.obbenix.helper.ExceptionToastHandler;

import in.velsario.ExpenseManager.R;

public class UpgradeAttentionDialog extends Dialog implements
		android.view.View.OnClickListener {

	private Button ok_button;
	private Activity ctx;
	private String header;
	private String message;
	private String url;
	private String buttonText;

	/**
	 * An Activity is required rather than a plain context because onClick starts the view intent
	 * through it, and onCreate and setTypeFace read screen width and fonts from it.
	 */
	public UpgradeAttentionDialog(Activity context, String header,
			String message, String buttosnText, String url) {
		super(context, R.style.Theme_CustomDialog);
		this.ctx = context;
		this.header = header;
		this.message = message;
		this.buttonText = buttosnText;
		this.url = url;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clearing the window background leaves only the layout's own drawing visible, so the
		// theme's default dialog frame does not show around the box.
		getWindow().setBackgroundDrawable(null);
		setContentView(R.layout.upgrade_info_popup);
		int width = ScreenConstants.getInstance(ctx).screenWidth;
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.dialogBox);
		// The minimum width is 80% of the screen width: on a 1080-pixel-wide screen, (int)(1080 *
		// 0.8f) = 864 pixels. This keeps the box wide even when the text is short.
		mainLayout.setMinimumWidth((int) (width * .8f));
		ok_button = (Button) findViewById(R.id.ok_button);
		ok_button.setOnClickListener(this);
		((TextView) findViewById(R.id.heading)).setText(header);
		((TextView) findViewById(R.id.midText1)).setText(message);
		ok_button.setText(buttonText);
		// setTypeFace uses ok_button, so it must run after the lookups above; it also writes the
		// same three texts again.
		setTypeFace();
	}

	private void setTypeFace() {
		((TextView) findViewById(R.id.heading))
				.setTypeface(RefrenceWrapper.getRefrenceWrapper(ctx)
						.getTypefaceBold());
		((TextView) findViewById(R.id.midText1)).setTypeface(RefrenceWrapper
				.getRefrenceWrapper(ctx).getTypeface());
		ok_button.setTypeface(RefrenceWrapper.getRefrenceWrapper(ctx)
				.getTypefaceBold());
		((TextView) findViewById(R.id.heading)).setText(header);
		((TextView) findViewById(R.id.midText1)).setText(message);
		ok_button.setText(buttonText);

	}

	@Override
	public void onBackPressed() {
		cancel();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_button:
			// The dialog is dismissed before the url check, so the button closes it whether or not
			// a url was given.
			cancel();
			// A null or empty url means the button only dismisses.
			if (url != null && !url.equals("")) {
				try {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					ctx.startActivity(browserIntent);

				} catch (Exception e) {
					// Any failure to start the view activity, such as no installed app handling
					// the uri, becomes a toast instead of propagating.
					ExceptionToastHandler.printToast_ForValidation(ctx, ctx
							.getResources().getString(R.string.browser_not_found));
				}
			}
			break;
		}
	}

}
