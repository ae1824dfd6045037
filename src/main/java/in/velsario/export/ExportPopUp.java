/*
 * Shows the title and message passed in by Export. When changeBg is true it is a failure popup,
 * with a red background and a single button labelled OK. On a success popup the main button
 * returns RESULT_OK to the caller, while the other button just closes it.
 */
package in.velsario.export;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import in.velsario.ExpenseManager.R;

public class ExportPopUp extends Activity {

	private boolean changeBg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.export_pop_up);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String title = bundle.getString("title");
			String msg = bundle.getString("msg");
			changeBg = bundle.getBoolean("changeBg");
			if (changeBg) {
				findViewById(R.id.relativeLayout1).setBackgroundResource(R.drawable.reminder_red_bg);
				findViewById(R.id.button2).setVisibility(View.GONE);
				((TextView) findViewById(R.id.button1)).setText(getString(R.string.ok));
			}
			((TextView) findViewById(R.id.title)).setText(title);
			((TextView) findViewById(R.id.msg)).setText(msg);
		}	
	}

	public void handleButtonClick(View v) {
		switch (v.getId()) {
		case R.id.button2:
			finish();
			break;
		case R.id.button1:
			if(changeBg)
			finish();
			else {
				// Only this path sets a result; button2 and the failure popup finish without one.
				setResult(RESULT_OK);
				finish();
			}
			break;
		}
	}
}
