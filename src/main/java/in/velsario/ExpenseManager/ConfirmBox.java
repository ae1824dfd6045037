/*
 * Shows a confirmation screen whose heading and title come from the launching intent's extras. It
 * finishes with RESULT_OK only when button1 is pressed; any other button finishes without setting
 * a result.
 */
package in.velsario.ExpenseManager;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class ConfirmBox extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm);
		// The caller must supply the extras "heading" and "title".
		Bundle bundle = this.getIntent().getExtras();
		
		String heading = bundle.getString("heading");
		String title = bundle.getString("title");
		
		((TextView)findViewById(R.id.header)).setText(heading);
		((TextView)findViewById(R.id.title)).setText(title);
	}
	
	public void handleButtonClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			setResult(RESULT_OK);
			break;
			
		default:
			break;
		}
		
		// Every button closes the screen; the caller tells the two choices apart by the result
		// code.
		finish();
	}

}
