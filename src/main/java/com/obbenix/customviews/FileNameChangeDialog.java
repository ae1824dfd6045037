/*
 * Shows a dialog that lets the user edit the name of an export file before transactions are
 * written out. onCreate fills the text field with the given default name, minus any ".csv". The
 * export button passes the edited name through validateFileName, which strips known extensions and
 * appends the one that matches type. Type 0 writes CSV through ExportData.exportToCSV, and type 10
 * loads transactions from the database and writes a spreadsheet through exportToExcel. Other types
 * produce no export here, and a name that is empty after cleaning shows a validation toast
 * instead.
 */
package com.obbenix.customviews;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsario.import_export_data.ExportData;
import com.obbenix.RefrenceWrapper;
import com.obbenix.constants.ScreenConstants;
import com.obbenix.db.AccessDatabaseTables;
import com.obbenix.ds.AddTransactionBean;
import com.obbenix.fragments.SettingScreenFragment;
import com.obbenix.helper.ExceptionToastHandler;

import in.velsario.ExpenseManager.R;

import java.util.Vector;

public class FileNameChangeDialog extends Dialog implements View.OnClickListener
{
	private String defaultFileName = "";
	private LinearLayout okLinear;
	private FragmentActivity ctx;
	private ExportData exportData;
	private SettingScreenFragment settingFrag;
	/**
	 * Selects the export format: 0 for CSV, 10 for Excel, 11 for PDF, matching the branches in
	 * validateFileName.
	 */
	private int type;

	public FileNameChangeDialog(FragmentActivity context, String defaultName, SettingScreenFragment settingsFrag, int type)
	{
		super(context, R.style.Theme_CustomDialog);
		this.defaultFileName = defaultName;
		this.ctx = context;
		this.settingFrag = settingsFrag;
		this.type = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(null);
		setContentView(R.layout.export_file_name_change_popup);
		// Created on each onCreate; onClick builds a new one if the field is still null.
		exportData = new ExportData(ctx, settingFrag);
		int widthOfScreen = ScreenConstants.getInstance(ctx).screenWidth;
		((LinearLayout) findViewById(R.id.dialogBox)).setMinimumWidth((int) (widthOfScreen * .50f));
		setTypeFace();
		defaultFileName = defaultFileName.trim().replace(".csv", "");
		((EditText) findViewById(R.id.fileName)).setText(defaultFileName);
		okLinear = (LinearLayout) findViewById(R.id.exportBtn);
		okLinear.setOnClickListener(this);
	}

	private void setTypeFace()
	{
		((TextView) findViewById(R.id.exportTextView)).setTypeface(RefrenceWrapper.getRefrenceWrapper(ctx).getTypefaceBold());
		((TextView) findViewById(R.id.headerTextView)).setTypeface(RefrenceWrapper.getRefrenceWrapper(ctx).getTypefaceBold());
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.exportBtn)
		{
			// The dialog closes before validation, so an invalid name leaves only the toast shown
			// by validateFileName.
			cancel();
			String newFileName = ((EditText) findViewById(R.id.fileName)).getText().toString();
			newFileName = validateFileName(newFileName);
			// validateFileName returns "" on failure, and that skips the export entirely.
			if (newFileName.trim().length() > 0)
			{
				if (type == 0)
				{
					if (exportData != null)
					{
						exportData.exportToCSV(newFileName);
						cancel();
					}
					else
					{
						exportData = new ExportData(ctx, settingFrag);
						exportData.exportToCSV(newFileName);
						cancel();
					}
				}
				else if (type == 10)// Export Excel
				{
					// The Excel path reads the transaction list from the database up front and
					// passes the whole Vector to the exporter.
					Vector<AddTransactionBean> result = new AccessDatabaseTables().getAllTransactions(ctx, "", true);
					if (exportData != null)
					{

						exportData.exportToExcel(result, newFileName);
						cancel();
					}
					else
					{
						exportData = new ExportData(ctx, settingFrag);
						exportData.exportToExcel(result, newFileName);
						cancel();
					}
				}
			}
		}
	}

	private String validateFileName(String newFileName)
	{
		// Removes special characters through RefrenceWrapper, trims the name, deletes every
		// ".csv", ".xls" and ".pdf" anywhere in it, then appends the extension for type. For
		// example, with type 10, "Budget.csv" becomes "Budget" and then "Budget.xls", and
		// "a.csv.b" becomes "a.b.xls".
		String getProperName = RefrenceWrapper.getRefrenceWrapper(ctx).removeSpecialCharacterOccurence(newFileName);
		getProperName = getProperName.trim();
		getProperName = getProperName.trim().replace(".csv", "").replace(".xls", "").replace(".pdf", "");
		// len is measured after stripping, and replace is case-sensitive. So with type 10,
		// "Data.XLS" survives the replace, matches the equalsIgnoreCase suffix check below and is
		// returned unchanged.
		int len = getProperName.trim().length();
		if (len > 0 && getProperName.length() > 0)
		{
			if (type == 0)// if type== export csv
			{
				if (getProperName.trim().length() > 4 && getProperName.trim().substring(len - 4, len).equalsIgnoreCase(".csv"))
				{
					return getProperName;
				}
				else
				{
					return getProperName + ".csv";
				}
			}
			else if (type == 10) // Export Excel
			{
				if (getProperName.trim().length() > 4 && getProperName.trim().substring(len - 4, len).equalsIgnoreCase(".xls"))
				{
					return getProperName;
				}
				else
				{
					return getProperName + ".xls";
				}
			}
			else if (type == 11) // Export pdf
			{
				if (getProperName.trim().length() > 4 && getProperName.trim().substring(len - 4, len).equalsIgnoreCase(".pdf"))
				{
					return getProperName;
				}
				else
				{
					return getProperName + ".pdf";
				}
			}
		}
		else
		{
			// An empty cleaned name shows this toast. Both that case and any type other than 0, 10
			// or 11 fall through to the final return of "".
			String message = ctx.getResources().getString(R.string.enter_a_valid_file_name_);
			ExceptionToastHandler.printToast_ForValidation(ctx, message);
		}
		return "";
	}

}
