/*
 * Lists importable files in a dialog and starts an import when one is tapped. The constructor's
 * type picks the source: 1 uses ImportProData alone, and 2 lists files through ImportData. For
 * type 2, the file's first line then decides which importer runs. initialize fills the list, or
 * shows a no-files message when nothing is found.
 */
package com.obbenix.customviews;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velsario.import_export_data.ImportData;
import com.velsario.import_export_data.ImportProData;
import com.obbenix.RefrenceWrapper;
import com.obbenix.adapters.ImportDialogListAdapter;

import in.velsario.ExpenseManager.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * Customise Dialog class for the import option
 * 
 */
public class ImportDataDialog extends Dialog {

	private FragmentActivity ctx;
	private String[] values;
	private ListView listView;
	private Typeface typeface;
	/**
	 * The import source: 1 for pro data, 2 for the free-data listing. Both initialize and the item
	 * click handler branch on it.
	 */
	private int type;
	/**
	 * Created for both type 1 and type 2. Under type 2 it is used only for files whose header
	 * matches the pro column list.
	 */
	private ImportProData importData;
	private ImportData importFreeData;
	public static boolean callfordemtodempro=false;
	private TextView noFilesTextView;

	public ImportDataDialog(FragmentActivity context, int type) {
		super(context, R.style.Theme_CustomDialog);
		ctx = context;
		this.type = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setBackgroundDrawable(null);
		setContentView(R.layout.import_data_dialog);

		listView = (ListView) findViewById(R.id.import_file_List_view);
		noFilesTextView=(TextView)findViewById(R.id.nofiles_textview);
		// initialize must come after both findViewById calls, because it switches the visibility
		// of listView and noFilesTextView.
		initialize(type);
		setTypeFace();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
            public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The dialog is cancelled first, so the import runs after it has been dismissed.
				cancel();
				if (type == 1){


					// The chosen file name is set before updateList and the import call.
					importData.setImportFileName(values[position]);
					importData.updateList(type);
					importData.importingData();
					
					
				} else if (type == 2) {
					
					try {
						// Opens the chosen file inside the DEM_TO_DEMPRO folder on external
						// storage so that its header line can be read.
						BufferedReader br = new BufferedReader(
								new InputStreamReader(new FileInputStream(new File(
										Environment.getExternalStorageDirectory()+File.separator+"DEM_TO_DEMPRO"+File.separator+
										values[position]))));
						String firstline=br.readLine();
						String clmns="SNo,Date,Time,DateFormat,Heading,Category,PaymentMode,WhenToAlert,TimePeriod,SubAlarm,Cost,Description,TransactionType,RecurringType,Alarm,Text,ReminderAlert,Image,Timestamp,InsertFor";
						
						// Only an exact match of the whole header line selects the pro importer.
						// Any other header, including one with extra spaces, goes to the free
						// importer. For an empty file, readLine returns null, so equals throws and
						// the catch below handles it.
						if(firstline.equals(clmns)){
							importData.setImportFileName(values[position]);
							importData.updateList(type);
							importData.importingDataDemToDemPro();
						}
						else{
							importFreeData.setImportFileName(values[position]);
							importFreeData.updateList(type);
							importFreeData.importingData(type);
						}
					} catch (Exception ex) { 
						ex.printStackTrace();
					}
					
					
					
					
				}
			}
		});
	}

	public int getType() {
		return type;
	}

	/**
	 * Type 2 creates both importers, because the click handler may route a file to either of them.
	 * Any other type creates no importer and leaves values as it was, so on the first call the
	 * no-files message appears.
	 */
	public void initialize(int type) {
		if (type == 1) {

			importData = new ImportProData(ctx);

			values = importData.updateList(type);
			this.type = type;
		} else if (type == 2) {
			importFreeData = new ImportData(ctx);
			values = importFreeData.updateList(type);
			this.type = type;
			importData = new ImportProData(ctx);
		}

		// A null or empty list hides the ListView and shows the no-files text instead.
		if (values == null || values.length <= 0) {
			listView.setVisibility(View.GONE);
			noFilesTextView.setVisibility(View.VISIBLE);
			
		} else {
			listView.setVisibility(View.VISIBLE);
			noFilesTextView.setVisibility(View.GONE);
			ImportDialogListAdapter listAdapter = new ImportDialogListAdapter(
					ctx, values, 0, type);
			listView.setAdapter(listAdapter);
		}
	}

	private void setTypeFace() {
		typeface = RefrenceWrapper.getRefrenceWrapper(ImportDataDialog.this.ctx).getTypefaceBold();
		
		TextView heading = (TextView) findViewById(R.id.heading);
		heading.setTypeface(typeface);
	}

	/**
	 * Handles the back key press
	 * 
	 */
	@Override
	public void onBackPressed() {
		cancel();
	}

}
