/*
 * Builds and launches plain-text email intents addressed to the feedback address from resources.
 * There are four kinds: data retrieval, password retrieval, corrupted-CSV reports and feedback.
 * Each puts the app name, a version string and the caller's subject into the subject line. Each
 * body starts with the device model and the identifier from GetIMEINO. Each then opens a chooser
 * so the user picks the mail app. The only state the methods touch is the wrapper field, and each
 * one reassigns it.
 */
package com.obbenix.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obbenix.RefrenceWrapper;

import in.velsario.ExpenseManager.R;

import java.io.File;

public class SendMail {
	private RefrenceWrapper wrapper;
	/**
	 * This one takes its identifier from getIMEINOForRetrieve and its version from the wrapper
	 * instead of the version resource. Its body adds the API level, the Android release and the
	 * phonenumber text, and it does not use bodyOfemail. The subject reads: app name, versionText,
	 * version, " ; ", then subject.
	 */
	public void sendMailForReterivingData(final Context context,String message ,String subject,String bodyOfemail) {
		wrapper=RefrenceWrapper.getRefrenceWrapper(context);
		String phoneId=GetIMEINO.getIMEINOForRetrieve(context);
		String appVersion=" "+context.getString(R.string.versionText)+" "+wrapper.getApplicationVersion(context);
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {context.getString(R.string.feedback_EMail_ID)});
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,context.getString(R.string.app_name)+appVersion+" ; "+subject);
		
		String deviceName=android.os.Build.MODEL;
		String Androidversion = android.os.Build.VERSION.RELEASE;
		String Api=android.os.Build.VERSION.SDK;
		// A null model is replaced by the not_found resource; otherwise the concatenation would
		// print "null".
		if(deviceName == null)
		{
		    deviceName=context.getResources().getString(R.string.not_found);
		}
		String phoneNumberText=context.getResources().getString(R.string.phonenumber);
		// message follows the phonenumber text directly, with no space or newline between them.
		String bpdy=context.getResources().getString(R.string.Device_Name)+" "+deviceName+"\n\n"+
				"Current API : "+Api+"\n\n"+"Android Release : "+Androidversion+"\n\n"+
				context.getString(R.string.IMEIno)+phoneId+"\n\n"+phoneNumberText+message;
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, bpdy);
		// createChooser shows an app picker titled by the sending_mail resource rather than going
		// straight to a default app.
		context.startActivity(Intent.createChooser(emailIntent,context.getResources().getString(R.string.sending_mail)));
	}

	/**
	 * Uses getIMEINO and the version resource. The body ends with bodyOfemail followed directly by
	 * message, with nothing between them.
	 */
	public void sendMailForReterivingPassword(final Context context,String message ,String subject,String bodyOfemail) {
		wrapper=RefrenceWrapper.getRefrenceWrapper(context);
		String phoneId=GetIMEINO.getIMEINO(context);
		String appVersion=" "+context.getString(R.string.versionText)+" "+context.getString(R.string.version);
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {context.getString(R.string.feedback_EMail_ID)});
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,context.getString(R.string.app_name)+appVersion+" ; "+subject);
		String deviceName=android.os.Build.MODEL;
		if(deviceName == null)
		{
		    deviceName=context.getResources().getString(R.string.not_found);
		}
		String bpdy=context.getResources().getString(R.string.Device_Name)+" "+deviceName+"\n\n"+
				context.getString(R.string.IMEIno)+phoneId+"\n\n"+
				bodyOfemail+message;
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, bpdy);
		context.startActivity(Intent.createChooser(emailIntent,context.getResources().getString(R.string.sending_mail)));
	}

	/**
	 * Same subject and body as the password mail, plus file d attached through EXTRA_STREAM as a
	 * file-scheme Uri.
	 */
	public void sendMailForCorruptedCsv(final Context context,String message ,String subject,String bodyOfemail,File d) {
		wrapper=RefrenceWrapper.getRefrenceWrapper(context);
		String phoneId=GetIMEINO.getIMEINO(context);
		String appVersion=" "+context.getString(R.string.versionText)+" "+context.getString(R.string.version);
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {context.getString(R.string.feedback_EMail_ID)});
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,context.getString(R.string.app_name)+appVersion+" ; "+subject);
		emailIntent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(d));
		String deviceName=android.os.Build.MODEL;
		if(deviceName == null)
		{
		    deviceName=context.getResources().getString(R.string.not_found);
		}
		String bpdy=context.getResources().getString(R.string.Device_Name)+" "+deviceName+"\n\n"+
				context.getString(R.string.IMEIno)+phoneId+"\n\n"+
				bodyOfemail+message;
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, bpdy);
		context.startActivity(Intent.createChooser(emailIntent,context.getResources().getString(R.string.sending_mail)));
	}

	/**
	 * Same as the password mail except that the feedback resource is appended to the version part
	 * of the subject.
	 */
	public void sendMailForReterivingFeedback(final Context context,String message ,String subject,String bodyOfemail) {
		wrapper=RefrenceWrapper.getRefrenceWrapper(context);
		String phoneId=GetIMEINO.getIMEINO(context);
		String appVersion=" "+context.getString(R.string.versionText)+" "+context.getString(R.string.version)+" "+context.getString(R.string.feedback);
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {context.getString(R.string.feedback_EMail_ID)});
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,context.getString(R.string.app_name)+appVersion+" ; "+subject);
		String deviceName=android.os.Build.MODEL;
		if(deviceName == null)
		{
		    deviceName=context.getResources().getString(R.string.not_found);
		}
		String bpdy=context.getResources().getString(R.string.Device_Name)+" "+deviceName+"\n\n"+
				context.getString(R.string.IMEIno)+phoneId+"\n\n"+
				bodyOfemail+message;
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, bpdy);
		context.startActivity(Intent.createChooser(emailIntent,context.getResources().getString(R.string.sending_mail)));
	}

}
