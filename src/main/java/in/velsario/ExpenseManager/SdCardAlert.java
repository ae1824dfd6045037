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
	 * Both calls run in this handler before the finishing activity returns, so RESULT_OK still
	 * reaches the caller even though it is set after finish().
	 */
	public void handleClick(View v) {
		finish();
		setResult(RESULT_OK);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
	}
}
