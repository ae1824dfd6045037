package com.obbenix.customviews;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velsario.import_export_data.ImportData;
import com.obbenix.RefrenceWrapper;
import com.obbenix.adapters.ImportDialogListAdapter;

import in.velsario.ExpenseManager.R;

public class ReportFilesDialog extends Dialog {
	private FragmentActivity ctx;
	private ListView listView;
	private TextView noFilesTextView;
	private String[] values;
	private Typeface typeface;
	private ImportData importData;
	
	public ReportFilesDialog(FragmentActivity context) {
		super(context, R.style.Theme_CustomDialog);
		this.ctx = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setBackgroundDrawable(null);
		setContentView(R.layout.view_report_files_dialog);

		listView = (ListView) findViewById(R.id.import_file_List_view);
		noFilesTextView = (TextView) findViewById(R.id.nofiles_textview);
		
		// initialize must run after listView and noFilesTextView are found, because it sets their
		// visibility.
		initialize();
		/* Getting type face */
		setTypeFace();
		
		/*
		 * Adding listener to individual item in listview for handling click 
		 * at the individual item of listview.
		 * */
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
					// The dialog is closed first, then the chosen report file is opened.
					ReportFilesDialog.this.cancel();
					// position indexes values, which match the adapter items one for one.
					importData.openXls(values[position]);	
				}
		});
	}

	public void initialize() {
		importData = new ImportData(ctx);
		// A null or empty result shows the "no files" text instead of the list.
		values = importData.updateListOfReports();
		/*
		 * Check the values array is empty or not. If empty then listview will be a invisible 
		 * & textview telling there is no files to show will be visible.If not empty textview 
		 * telling there is no files to show will be invisible and listview will be made visible.
		 * */

		if (values != null && values.length > 0) {
			listView.setVisibility(View.VISIBLE);
			noFilesTextView.setVisibility(View.GONE);
			/* Adding elements to listview */
			ImportDialogListAdapter listAdapter = new ImportDialogListAdapter(ctx, values, 1, 0);
			listView.setAdapter(listAdapter);

		} else {
			listView.setVisibility(View.GONE);
			noFilesTextView.setVisibility(View.VISIBLE);
		}
	}

	private void setTypeFace() {
			typeface = RefrenceWrapper.getRefrenceWrapper(ctx).getTypefaceBold();
			((TextView) findViewById(R.id.heading)).setTypeface(typeface);
	}

	@Override
	public void onBackPressed() {
		cancel();
	}

}
