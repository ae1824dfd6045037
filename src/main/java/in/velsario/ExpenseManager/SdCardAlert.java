package in.velsario.ExpenseManager;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class SdCardAlert extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sd_card_alert);
	}

	/**
	 * The result is set before finish(), which hands it to the caller.
	 */
	public void handleClick(View v) {
		setResult(RESULT_OK);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
	}
}
