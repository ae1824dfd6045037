/*
 * Asks whether to send a backup file by email. "Now" closes the dialog and opens the system share
 * chooser with the file attached, and "later" only closes it. The dialog's width and typefaces are
 * set up in onCreate before the two click listeners are attached.
 */
package com.obbenix.customviews;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbenix.RefrenceWrapper;
import com.obbenix.constants.ScreenConstants;
import com.obbenix.helper.ExceptionToastHandler;

import in.velsario.ExpenseManager.R;

import java.io.File;

public class EmailBackupPopup extends Dialog implements View.OnClickListener {

	
	private LinearLayout updatenow,updatelater;
	private TextView textview;
	private FragmentActivity ctx;
	private File file;
	
	public EmailBackupPopup(FragmentActivity context, File file) {
		super(context, R.style.Theme_CustomDialog);
		ctx = context;
		this.file = file;
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clearing the window background leaves only the layout's own drawing visible.
		this.getWindow().setBackgroundDrawable(null);
		setContentView(R.layout.email_backup_popup);
		initializeAndSetTypefaces();
		updatenow.setOnClickListener(this);
		updatelater.setOnClickListener(this);
	}

	private void initializeAndSetTypefaces() {
		int width = ScreenConstants.getInstance(ctx).screenWidth;
		((LinearLayout)findViewById(R.id.dialogBox)).setMinimumWidth((int)(width*0.8F));
		updatenow = (LinearLayout) findViewById(R.id.updatepopup_now);
		updatelater = (LinearLayout) findViewById(R.id.updatepopup_later);
		textview =  (TextView) findViewById(R.id.update_popup_textview);
		((TextView)findViewById(R.id.header)).setTypeface(RefrenceWrapper.getRefrenceWrapper(ctx).getTypefaceBold());
		((TextView)findViewById(R.id.cancel)).setTypeface(RefrenceWrapper.getRefrenceWrapper(ctx).getTypefaceBold());
		((TextView)findViewById(R.id.continu)).setTypeface(RefrenceWrapper.getRefrenceWrapper(ctx).getTypefaceBold());
		textview.setTypeface(RefrenceWrapper.getRefrenceWrapper(ctx).getTypeface());
	}
	
	@Override
	public void onClick(View v) {

		int id = v.getId();
		
		if(id == R.id.updatepopup_now){
			// The dialog is closed first, so the chooser opens over the activity rather than over
			// this popup.
			cancel();
			sendEmail(file);
		}
		
		if(id == R.id.updatepopup_later)
			cancel();
	}
	
	/**
	 * Builds an ACTION_SEND intent with a subject from resources and the file as a file Uri
	 * stream. If no app can handle the chooser, a validation toast says that no email client is
	 * installed.
	 */
	public void sendEmail(File file) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/html");
        i.putExtra(Intent.EXTRA_SUBJECT,ctx.getResources().getString(R.string.Daily_Expense_Manager_Backup));
        i.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(file));
        try {
            ctx.startActivity(Intent.createChooser(i, ctx.getResources().getString(R.string.Send_mail)));
        } catch (ActivityNotFoundException ex) {
			String msg = ctx.getResources().getString(R.string.No_email_clent_installed);
			ExceptionToastHandler.printToast_ForValidation(ctx,msg );
        }
    }
}
