/*
 * Lets the user tick data groups (income, expense, reminder, budget, transfer, warranty) to delete
 * from SettingScreen. Each row toggles a flag in the activity's click array, swaps the checkbox
 * image and keeps the readable list of chosen names in tablesSelected. OK refuses an empty list
 * with a validation toast. Otherwise it passes a confirmation message to
 * SettingScreen.showAlertDialog and closes. Selection state therefore lives in two places: the
 * flags belong to the activity, while the name list belongs to this dialog instance.
 */
package com.obbenix.customviews;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbenix.RefrenceWrapper;
import com.obbenix.SettingScreen;
import com.obbenix.constants.ScreenConstants;
import com.obbenix.helper.ExceptionToastHandler;

import in.velsario.ExpenseManager.R;

public class SettingScreenDeleteDemDataDailog extends Dialog implements View.OnClickListener {

	/**
	 * Typed as SettingScreen, not Context, because the dialog reads and writes its click array and
	 * calls showAlertDialog.
	 */
	private SettingScreen ctx;

	/**
	 * Names of the ticked groups joined by ", " in the order they were ticked. An empty string
	 * means nothing is selected.
	 */
	private String tablesSelected = "";

	public SettingScreenDeleteDemDataDailog(SettingScreen context) {
		super(context, R.style.Theme_CustomDialog);
		ctx = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(null);
		setContentView(R.layout.setting_screen_delete_dem_dialog);
		int width = ScreenConstants.getInstance(ctx).screenWidth;
		LinearLayout dialoglayout = (LinearLayout) findViewById(R.id.dialogBox);
		int dialogWidth = (int) (width * 0.8f);
		dialoglayout.setMinimumWidth(dialogWidth);
		setTypeFace();
		Button deleteButton = (Button) findViewById(R.id.ok_button);
		deleteButton.setOnClickListener(this);
		Button cancelButton = (Button) findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(this);

		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.deleteMainLayout);
		// The layout must hold seven TextViews tagged deleteDataTextView0 to deleteDataTextView6.
		// findViewWithTag returns null for a missing tag, and the next line would then fail.
		for (int i = 0; i < 7; i++) {
			TextView deleteText = (TextView) mainLayout
					.findViewWithTag("deleteDataTextView" + i);
			deleteText
					.setTypeface(RefrenceWrapper.getRefrenceWrapper(ctx).getTypeface());
		}

		RelativeLayout incomeDeletelayout = (RelativeLayout) findViewById(R.id.incomeDeletelayout);
		incomeDeletelayout.setOnClickListener(this);
		RelativeLayout expenseDeleteLayout = (RelativeLayout) findViewById(R.id.expenseDeleteLayout);
		expenseDeleteLayout.setOnClickListener(this);
		RelativeLayout reminderDeletelayout = (RelativeLayout) findViewById(R.id.reminderDeletelayout);
		reminderDeletelayout.setOnClickListener(this);
		RelativeLayout transferDeleteLayout = (RelativeLayout) findViewById(R.id.transferDeleteLayout);
		transferDeleteLayout.setOnClickListener(this);
		RelativeLayout budgetDeleteLayout = (RelativeLayout) findViewById(R.id.budgetDeleteLayout);
		budgetDeleteLayout.setOnClickListener(this);
		RelativeLayout warrantyDeleteLayout = (RelativeLayout) findViewById(R.id.warrantyDeleteLayout);
		warrantyDeleteLayout.setOnClickListener(this);

	}

	private void setTypeFace() {
		TextView dailogTitle = (TextView) findViewById(R.id.heading);
		Typeface tf = RefrenceWrapper.getRefrenceWrapper(ctx).getTypefaceBold();
		dailogTitle.setTypeface(tf);
		Button okbutton = (Button) findViewById(R.id.ok_button);
		Typeface buttonFont = RefrenceWrapper.getRefrenceWrapper(ctx)
				.getTypefaceBold();
		okbutton.setTypeface(buttonFont);
		Button cancelButton = (Button) findViewById(R.id.cancel_button);
		cancelButton.setTypeface(RefrenceWrapper.getRefrenceWrapper(ctx)
				.getTypefaceBold());

	}


	/**
	 * Splits on ", ", drops empty pieces and every piece equal to name, and rejoins the rest in
	 * order. Example: "Income, Expense, Budget" without "Expense" becomes "Income, Budget", and
	 * removing the only name leaves "" again.
	 */
	private void removeSelected(String name) {
		StringBuilder rebuilt = new StringBuilder();
		for (String part : tablesSelected.split(", ")) {
			if (part.length() > 0 && !part.equals(name)) {
				if (rebuilt.length() > 0) {
					rebuilt.append(", ");
				}
				rebuilt.append(part);
			}
		}
		tablesSelected = rebuilt.toString();
	}

	@Override
	public void onBackPressed() {
		cancel();
	}

	@Override
	public void onClick(View v) {

		// The click array indexes are 0 income, 1 expense, 2 reminder, 3 budget, 4 transfer and 5
		// warranty. Checking a group appends its name to tablesSelected, while unchecking it
		// clears the flag and removes the name from the text.
		switch (v.getId()) {

		case R.id.expenseDeleteLayout:
			if (ctx.click[1]) {
				ctx.click[1] = false;
				removeSelected(ctx.getResources().getString(R.string.expense));
				final ImageView expcheckbox = (ImageView) findViewById(R.id.expenseDelete_checkbox);
				expcheckbox.setBackgroundResource(R.drawable.check_box);
			} else {
				final ImageView expcheckbox = (ImageView) findViewById(R.id.expenseDelete_checkbox);
				expcheckbox.setBackgroundResource(R.drawable.check_box_active);
				ctx.click[1] = true;
				// The first name goes in without a separator, so the list never starts with ", "
				// and removeSelected can split it cleanly.
				if (tablesSelected.equals("")) {
					tablesSelected = ctx.getResources().getString(R.string.expense);
				} else {
					tablesSelected += ", " + ctx.getResources().getString(R.string.expense);
				}
			}
			break;

		case R.id.incomeDeletelayout:
			if (ctx.click[0]) {
				ctx.click[0] = false;
				removeSelected(ctx.getResources().getString(R.string.income));
				final ImageView checkBox = (ImageView) findViewById(R.id.incomeDelete_checkbox);
				checkBox.setBackgroundResource(R.drawable.check_box);

			} else {
				final ImageView checkBox = (ImageView) findViewById(R.id.incomeDelete_checkbox);
				checkBox.setBackgroundResource(R.drawable.check_box_active);
				ctx.click[0] = true;
				if (tablesSelected.equals("")) {
					tablesSelected = ctx.getResources().getString(R.string.income);
				} else {
					tablesSelected += ", " + ctx.getResources().getString(R.string.income);
				}
			}

			break;

		case R.id.reminderDeletelayout:
			if (ctx.click[2]) {
				ctx.click[2] = false;
				removeSelected(ctx.getResources().getString(R.string.reminder));
				final ImageView checkBox = (ImageView) findViewById(R.id.reminderDelete_checkbox);
				checkBox.setBackgroundResource(R.drawable.check_box);
			} else {
				final ImageView checkBox = (ImageView) findViewById(R.id.reminderDelete_checkbox);
				checkBox.setBackgroundResource(R.drawable.check_box_active);
				ctx.click[2] = true;
				if (tablesSelected.equals("")) {
					tablesSelected = ctx.getResources().getString(R.string.reminder);
				} else {
					tablesSelected += ", " + ctx.getResources().getString(R.string.reminder);
				}
			}
			break;

		case R.id.budgetDeleteLayout:
			if (ctx.click[3]) {
				ctx.click[3] = false;
				removeSelected(ctx.getResources().getString(R.string.budget));
				final ImageView checkBox = (ImageView) findViewById(R.id.budgetDelete_checkbox);
				checkBox.setBackgroundResource(R.drawable.check_box);
			} else {
				final ImageView checkBox = (ImageView) findViewById(R.id.budgetDelete_checkbox);
				checkBox.setBackgroundResource(R.drawable.check_box_active);
				ctx.click[3] = true;
				if (tablesSelected.equals("")) {
					tablesSelected = ctx.getResources().getString(R.string.budget);
				} else {
					tablesSelected += ", " + ctx.getResources().getString(R.string.budget);
				}
			}
			break;

		case R.id.transferDeleteLayout:
			if (ctx.click[4]) {
				ctx.click[4] = false;
				// The transfer group uses the transferDone string, so the same resource must be
				// used when adding and removing, or removeSelected will not find the name.
				removeSelected(ctx.getResources().getString(R.string.transferDone));
				final ImageView checkBox = (ImageView) findViewById(R.id.transferDelete_checkbox);
				checkBox.setBackgroundResource(R.drawable.check_box);
			} else {
				final ImageView checkBox = (ImageView) findViewById(R.id.transferDelete_checkbox);
				checkBox.setBackgroundResource(R.drawable.check_box_active);
				ctx.click[4] = true;
				if (tablesSelected.equals("")) {
					tablesSelected = ctx.getResources().getString(R.string.transferDone);
				} else {
					tablesSelected += ", " + ctx.getResources().getString(R.string.transferDone);
				}
			}
			break;

		case R.id.warrantyDeleteLayout:
			if (ctx.click[5]) {
				ctx.click[5] = false;
				removeSelected(ctx.getResources().getString(R.string.warranty));
				final ImageView checkBox = (ImageView) findViewById(R.id.warrantyDelete_checkbox);
				checkBox.setBackgroundResource(R.drawable.check_box);
			} else {
				final ImageView checkBox = (ImageView) findViewById(R.id.warrantyDelete_checkbox);
				checkBox.setBackgroundResource(R.drawable.check_box_active);
				ctx.click[5] = true;
				if (tablesSelected.equals("")) {
					tablesSelected = ctx.getResources().getString(R.string.warranty);
				} else {
					tablesSelected += ", " + ctx.getResources().getString(R.string.warranty);
				}
			}
			break;

		case R.id.ok_button:
			// An empty list means no group is ticked, so only the toast is shown and the dialog
			// stays open.
			if (tablesSelected.equals("")) {
				ExceptionToastHandler.printToast_ForValidation(ctx, ctx
						.getResources().getString(R.string.selectTable));
			} else {
				// Builds the prompt as the localized question, a space, the names and " ?", for
				// example "... Income, Budget ?". The dialog closes only after the alert has been
				// requested.
				ctx.showAlertDialog(ctx.getResources().getString(
						R.string.deletefolloeingselecteddata)
						+ " " + tablesSelected + " ?", 12);
				cancel();
			}
			break;

		// Cancel and back only close the dialog. They leave the activity's click flags as they
		// are.
		case R.id.cancel_button:
			cancel();
			break;
		}
	}

}
