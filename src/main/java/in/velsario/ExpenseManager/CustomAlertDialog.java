package in.velsario.ExpenseManager;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Small message dialog with a single OK button that closes it.
 */
public class CustomAlertDialog extends Dialog {

	/**
	 * Read only in onCreate; changing it after the dialog is first created does not update the
	 * text.
	 */
	String msg = "";

	public CustomAlertDialog(Activity context, String msg) {
		super(context,R.style.Theme_CustomDialog);		
		this.msg = msg;
	}


	/** Called when the dialog is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.custom_alert_dialog);
		((TextView) findViewById(R.id.textView1)).setText(msg);
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

}
