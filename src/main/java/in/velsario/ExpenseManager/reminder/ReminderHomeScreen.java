/*
 * Shows the reminder menu as four tappable rows, sizes them so they share the screen height left
 * under the top layout, and opens the add, edit, view or delete screen for the row that was
 * tapped.
 */
package in.velsario.ExpenseManager.reminder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import in.velsario.ExpenseManager.R;

public class ReminderHomeScreen extends Activity {
	RelativeLayout parentLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reminder_home);
		parentLayout = (RelativeLayout) this.findViewById(R.id.relativeLayout1)
				.getParent();
		// Posting defers the sizing until after the first layout pass, when relativeLayout1 has a
		// measured height; run directly inside onCreate, getHeight would still return 0.
		parentLayout.post(new Runnable() {
			public void run() {
				adjustButtonsHeight();
			}
		});
	}

	private void adjustButtonsHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int actual_height = dm.heightPixels;

		// Each row gets a quarter of the height that relativeLayout1 leaves: a 1920-pixel display
		// with a 200-pixel header gives round(1720 / 4.0) = 430 pixels per row.
		int height = actual_height - findViewById(R.id.relativeLayout1).getHeight();

		int viewActualHeight = Math.round(height / 4.0f);
		int buttonHeight = viewActualHeight;

		// first button
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.relativeLayout2);
		LayoutParams rel_btn = (LayoutParams) layout
				.getLayoutParams();
		rel_btn.height = buttonHeight;
		layout.setLayoutParams(rel_btn);

		// second button
		 layout = (RelativeLayout) findViewById(R.id.relativeLayout3);
		 rel_btn = (LayoutParams) layout.getLayoutParams();
		rel_btn.height = buttonHeight;
		layout.setLayoutParams(rel_btn);

		// third button
		layout = (RelativeLayout) findViewById(R.id.relativeLayout4);
		rel_btn = (LayoutParams) layout.getLayoutParams();
		rel_btn.height = buttonHeight;
		layout.setLayoutParams(rel_btn);

		// fourth button
		 layout = (RelativeLayout) findViewById(R.id.relativeLayout5);
		 rel_btn = (LayoutParams) layout.getLayoutParams();
		rel_btn.height = buttonHeight;
		layout.setLayoutParams(rel_btn);


	}

	/**
	 * Starts the screen that matches the tapped view's id; any id other than the four rows does
	 * nothing.
	 */
	public void handleClick(View v) {
		switch (v.getId()) {
		case R.id.relativeLayout2:
			startActivity(new Intent(ReminderHomeScreen.this,
					AddReminder.class));
			break;

		case R.id.relativeLayout3:
			startActivity(new Intent(ReminderHomeScreen.this,
					EditReminder.class));
			break;

		case R.id.relativeLayout4:
			startActivity(new Intent(ReminderHomeScreen.this,
					ViewReminder.class));
			break;

		case R.id.relativeLayout5:
			startActivity(new Intent(ReminderHomeScreen.this,
					DeleteReminder.class));
			break;
		}
	}

}
