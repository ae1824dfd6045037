/*
 * Themed dialog that shows an indeterminate spinner tinted white and a message given at
 * construction. Its empty onBackPressed ignores the back key, so the code that shows it must
 * dismiss it.
 */
package in.velsario.ExpenseManager;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

public class CustomProgressDialog extends Dialog {


	ProgressBar spinner;
	String msg = "";

	public CustomProgressDialog(Context context, String msg) {
		super(context,R.style.Theme_CustomDialog);		
		this.msg = msg;
	}


	/** Called when the dialog is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Clears the window background so only the layout's own drawing is visible.
		this.getWindow().setBackgroundDrawable(null);

		setContentView(R.layout.custom_progress_dialog);
		spinner = (ProgressBar) findViewById(R.id.progressBar1);
			
		spinner.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
		((TextView) findViewById(R.id.textView1)).setText(msg);
	}
	
	
	@Override
		public void onBackPressed() {		
		}

}
