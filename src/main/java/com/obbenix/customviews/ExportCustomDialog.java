/*
 * Offers export choices in a dialog. Tapping the first or second row closes it and opens a
 * FileNameChangeDialog with a suggested name from ExportData, passing on the same export code.
 * Tapping the fourth row closes it, retitles the settings screen and adds CustomExportFragment
 * over the settings container. The activity and the SettingScreenFragment given to the constructor
 * are passed to whatever opens next.
 */
package com.obbenix.customviews;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsario.import_export_data.ExportData;
import com.obbenix.RefrenceWrapper;
import com.obbenix.SettingScreen;
import com.obbenix.fragments.CustomExportFragment;
import com.obbenix.fragments.SettingScreenFragment;

import in.velsario.ExpenseManager.R;

public class ExportCustomDialog extends Dialog implements View.OnClickListener {

	/**
	 * Rows hold the TextViews that carry the option text.
	 */
	private LinearLayout textLL1,textLL2,textLL3,textLL4;
	private TextView text1,text2,text3,text4;
	private FragmentActivity ctx;
	private SettingScreenFragment settingFrag;
	
	public ExportCustomDialog(FragmentActivity context, SettingScreenFragment settingFrag) {
		super(context, R.style.Theme_CustomDialog);
		ctx = context;
		this.settingFrag = settingFrag;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setBackgroundDrawable(null);
		setContentView(R.layout.export_custom_dialog);
		initialize();
		setTypeFace();
		setOnClickListeners();
	}
	
	private void setOnClickListeners() {
		
		textLL1.setOnClickListener(this);
		textLL2.setOnClickListener(this);
		textLL4.setOnClickListener(this);
	}
	private void initialize() {
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);
		text4 = (TextView) findViewById(R.id.text4);
		textLL1 = (LinearLayout) findViewById(R.id.textll1);
		textLL2 = (LinearLayout) findViewById(R.id.textll2);
		textLL3 = (LinearLayout) findViewById(R.id.textll3);
		textLL4 = (LinearLayout) findViewById(R.id.textll4);
		
	}
	private void setTypeFace()
	{
		RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
		text1.setTypeface(refrenceWrapper.getTypeface());
		text2.setTypeface(refrenceWrapper.getTypeface());
		text3.setTypeface(refrenceWrapper.getTypeface());
		text4.setTypeface(refrenceWrapper.getTypeface());
		((TextView)findViewById(R.id.heading)).setTypeface(refrenceWrapper.getTypefaceBold());
	}
	
	/**
	 * Back always cancels the dialog, so any cancel listener runs.
	 */
	@Override
	public void onBackPressed() {
		cancel();
	}
	@Override
	public void onClick(View v) {

		int id = v.getId();
		
		if(id==R.id.textll1){
			cancel();
			// The same code goes to getFileName and to the dialog, so the suggested name fits the
			// export that dialog will run.
			String defaultFileName = ExportData.getFileName(0, ctx);
			FileNameChangeDialog fileNameChangeDialog = new FileNameChangeDialog(ctx, defaultFileName, settingFrag, 0);
			fileNameChangeDialog.show();
		}
		if(id==R.id.textll2){
			cancel();
			String defaultFileName = ExportData.getFileName(10, ctx);
			FileNameChangeDialog fileNameChangeDialog = new FileNameChangeDialog(ctx, defaultFileName, settingFrag, 10);
			fileNameChangeDialog.show();
		}
		
		if(id==R.id.textll4){
			cancel();
			((SettingScreen)ctx).heading.setText(R.string.customize_your_export);
			FragmentManager fm = ctx.getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			CustomExportFragment customExportFragment = new CustomExportFragment(ctx, settingFrag );
			// The fragment is added, not swapped in, under the tag "33". The back stack entry
			// makes Back remove it and show the settings beneath again.
			ft.add(R.id.settingsFragment, customExportFragment, "33");
			ft.addToBackStack(null);
			ft.commit();	
		}
		
	}
}
