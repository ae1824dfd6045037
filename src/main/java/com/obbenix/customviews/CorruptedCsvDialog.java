/*
 * Shows a dialog about a corrupted CSV file. When its send row is tapped, the dialog closes itself
 * and hands the file to SendMail with a text taken from resources. onCreate must set the content
 * view before initializeAndSetTypefaces looks up the views, and the click listener can only be
 * attached after that lookup fills sendMail.
 */
package com.obbenix.customviews;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbenix.RefrenceWrapper;
import com.obbenix.constants.ScreenConstants;
import com.obbenix.helper.ExceptionToastHandler;
import com.obbenix.helper.SendMail;

import in.velsario.ExpenseManager.R;

import java.io.File;

public class CorruptedCsvDialog extends Dialog implements View.OnClickListener{
	
	private FragmentActivity ctx;
	private TextView textview;
	private File file;
	private LinearLayout sendMail;
	private SendMail sendmail;
	
	public CorruptedCsvDialog(FragmentActivity context, File file) {
		super(context,R.style.Theme_CustomDialog);
		ctx=context;
		this.file=file;
	}
	
	@Override	
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        getWindow().setBackgroundDrawable(null); 
		setContentView(R.layout.sendcorrptedcsvdialog);
		initializeAndSetTypefaces();
		sendMail.setOnClickListener(this);

    } 
	
	private void initializeAndSetTypefaces() {
		
		int width=ScreenConstants.getInstance(ctx).screenWidth;
		LinearLayout llback=(LinearLayout)findViewById(R.id.dialogBoxsendfile);

		// Keeps the dialog at least 80% of the shared screen width, for example 864 pixels on a
		// 1080-pixel screen.
		llback.setMinimumWidth((int)(width*.8f));
		sendMail=(LinearLayout)findViewById(R.id.sendcsvll);
		textview=(TextView)findViewById(R.id.corruptfile_popup_textview);
		
		((TextView)findViewById(R.id.header)).setTypeface(RefrenceWrapper.getRefrenceWrapper(ctx).getTypefaceBold());
		((TextView)findViewById(R.id.sendcsv)).setTypeface(RefrenceWrapper.getRefrenceWrapper(ctx).getTypefaceBold());
		textview.setTypeface(RefrenceWrapper.getRefrenceWrapper(ctx).getTypeface());
		
			
	}
	
	@Override
	public void onClick(View v) {
		
		if(v.getId()==R.id.sendcsvll){
			// The dialog is cancelled before sendMailForCorruptedCsv is called, which receives
			// empty strings as its second and fourth arguments.
			this.cancel();
			sendmail = new SendMail();
			sendmail.sendMailForCorruptedCsv(ctx, "", ctx.getResources().getString(R.string.mailCorruptedFileText), "", file);		
		}		
	}
	
	/**
	 * Builds an ACTION_SEND intent with the corrupted-file subject and the feedback address as
	 * recipient, then shows a chooser; if no activity can handle it, ActivityNotFoundException is
	 * turned into a validation toast.
	 */
	public void sendEmail(File file) {

		 Intent i = new Intent(Intent.ACTION_SEND);
	      i.setType("text/html");
	      i.putExtra(Intent.EXTRA_SUBJECT, ctx.getResources().getString(R.string.mailCorruptedFileText));
	      i.putExtra(Intent.EXTRA_EMAIL, new String[]{ctx.getResources().getString(R.string.feedback_EMail_ID)});
	      
	      try {
	          ctx.startActivity(Intent.createChooser(i, ctx.getResources().getString(R.string.Send_mail)));	         
	      } catch (ActivityNotFoundException e) {
	    	  String msg=ctx.getResources().getString(R.string.No_email_clent_installed);
	    	  ExceptionToastHandler.printToast_ForValidation(ctx, msg);
	      }
	 }
}
