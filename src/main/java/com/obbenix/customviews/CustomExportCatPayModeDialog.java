/*
 * A multi-select dialog picks which categories (listType 6) or payment modes (any other listType)
 * an export should cover. The check state is a boolean array, possibly the caller's own, kept
 * index-aligned with the loaded names. onCreate finds the views and calls initialize, which loads
 * the names, builds the adapter and works out whether "select all" is active. Row taps and toggle
 * then change the flags and the select-all image. On OK, submit turns the flags into names, which
 * are stored on the host activity and shown as a label and icon on the export fragment.
 */
package com.obbenix.customviews;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obbenix.RefrenceWrapper;
import com.obbenix.SettingScreen;
import com.obbenix.adapters.CustomExportDialogListViewAdapter;
import com.obbenix.constants.ScreenConstants;
import com.obbenix.ds.CategoryHandler;
import com.obbenix.ds.PaymentModeHandler;
import com.obbenix.fragments.CustomExportFragment;
import com.obbenix.helper.ExceptionToastHandler;

import in.velsario.ExpenseManager.R;

import java.util.Arrays;
import java.util.Vector;

public class CustomExportCatPayModeDialog extends Dialog implements View.OnClickListener {

	private FragmentActivity ctx;
	private ListView listView;
	/**
	 * Per-row checked flags, index-aligned with values; when the caller passed a non-empty array
	 * this is that same array, so changes are visible to its holder.
	 */
	private boolean[] checkboxes;
	private Vector<String> data;
	/**
	 * True when every row is checked; submit and the icon setters read it as "all".
	 */
	private boolean checkall;
	private Button ok_button, cancel_button;
	private String[] values;
	private CustomExportDialogListViewAdapter adapter;
	private ImageView checkbox_select_all;	
	private LinearLayout select_all_layout;
	private TextView noFilesTextView;
	/**
	 * 6 selects the category list; any other value selects payment modes.
	 */
	private int listType;
	CustomExportFragment exportFragment;
	RefrenceWrapper refrenceWrapper;
		

	public CustomExportCatPayModeDialog(FragmentActivity activity,CustomExportFragment fragment, int listType,boolean[] checkbox2) {		
		super(activity, R.style.Theme_CustomDialogDimEnabled);
		this.checkboxes = checkbox2;
		this.ctx = activity;
		this.listType=listType;
		this.exportFragment=fragment;		
		
		
	}
	
	/**
	 * Returns the live flag array, not a copy.
	 */
	public boolean[] getselected() {
		return checkboxes;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Log.e("oncreate ", "called");
		
		setContentView(R.layout.history_screen_category_paymenet_mode_dialog);	

		int width = ScreenConstants.getInstance(ctx).screenWidth;
		LinearLayout ll = (LinearLayout) findViewById(R.id.dialogBox);
		// Keeps the dialog at least half the screen width.
		ll.setMinimumWidth((int) (width * 0.5f));
		getWindow().setBackgroundDrawable(null);
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);

		ok_button = (Button) findViewById(R.id.ok_button);
		cancel_button = (Button) findViewById(R.id.cancel_button);
		ok_button.setOnClickListener(this);
		cancel_button.setOnClickListener(this);
		if(listType==6)
			((TextView) findViewById(R.id.heading)).setText(ctx.getResources().getString(R.string.selectCategory));
		else
			((TextView) findViewById(R.id.heading)).setText(ctx.getResources().getString(R.string.selectPaymentMode));

		listView = (ListView) findViewById(R.id.dialog_listview);
		noFilesTextView = (TextView) findViewById(R.id.nofiles_textview);
		checkbox_select_all = (ImageView) findViewById(R.id.dialogbox_selectall_checkbox);		
		
		select_all_layout = (LinearLayout) findViewById(R.id.dialogbox_selectall_layout);
		select_all_layout.setOnClickListener(this);
		// The dialog closes only through OK, Cancel or back, never by touching outside.
		setCancelable(false);
		setCanceledOnTouchOutside(false);

		initialize();
		setTypeFace();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, final int i, long id) {

				// Checking a row scans every flag and makes select-all active only when all are
				// true; unchecking any row always clears it. Example: with flags
				// [true,true,false], tapping row 2 gives all true, so checkall becomes true.
				boolean sum = true;
				if (!checkboxes[i]) {
					checkboxes[i] = true;
					for (boolean b : checkboxes) {
						sum = sum && b;
						if (!sum)
							break;
					}
					if (!sum) {
						checkbox_select_all.setBackgroundResource(R.drawable.check_box);
					} else {
						checkall = true;
						checkbox_select_all.setBackgroundResource(R.drawable.check_box_active);
					}
				} else {
					checkboxes[i] = false;
					checkbox_select_all.setBackgroundResource(R.drawable.check_box);
					checkall = false;
				}
				// The adapter gets the array to redraw the ticks.
				adapter.updatechecks(checkboxes);
			}
		});

	}

	/**
	 * Pushes another flag array to the adapter for display only; the checkboxes field is not
	 * replaced.
	 */
	public void setupdatelist(boolean[] arr){
		adapter.updatechecks(arr);
	}
	
	/**
	 * Must run after onCreate has found listView, noFilesTextView and checkbox_select_all, since
	 * it writes to all three.
	 */
	public void initialize() {
		Log.e("intitalizing  the dialog", "called");
		

		try {
			if (listType == 6) {
				CategoryHandler categoryHandler = CategoryHandler.getCategoryHandler(this.ctx);
				this.data = categoryHandler.getAllCategoryList();				
				
				
			} else {
				PaymentModeHandler paymentModeHandler = PaymentModeHandler.getPaymentModeHandler(this.ctx);
				this.data = paymentModeHandler.getAllPaymentMode();
			

			}
		}

		catch (Exception ex) {
			Log.e("Exception while reading dat", "Custom list Dialog:" + ex);
		}

		// Copies the names in order so each index matches the same index in checkboxes.
		values = new String[data.size()];
		// The values are filled first; the adapter and check array are then set up once.
		for (int i = 0; i < data.size(); i++) {
			values[i] = data.get(i);
		}

			// An empty list shows the placeholder text instead; an adapter is still set so later
			// updatechecks calls have one.
			if (values != null && values.length > 0) {
				listView.setVisibility(View.VISIBLE);
				noFilesTextView.setVisibility(View.GONE);
				adapter = new CustomExportDialogListViewAdapter(this.ctx, values);
				listView.setAdapter(adapter);
			} else {
				listView.setVisibility(View.GONE);
				noFilesTextView.setVisibility(View.VISIBLE);
				adapter = new CustomExportDialogListViewAdapter(this.ctx, values);
				listView.setAdapter(adapter);
			}

			// With no saved state a fresh all-false array is made; toggle, seeing checkall false,
			// flips every flag to true, so a first opening starts with everything selected.
			if (checkboxes == null || checkboxes.length == 0) {
				checkboxes = new boolean[data.size()];
				checkall = false;
				toggle();
				Log.e("data length", " " + data.size());
			}
			adapter.updatechecks(checkboxes);
		// Same all-true scan as a row tap; for example saved flags [true,false] leave select-all
		// inactive.
		boolean sum = true;
		for (boolean b : checkboxes) {
			sum = sum && b;
			if (!sum)
				break;
		}

		if (sum) {
			checkbox_select_all.setBackgroundResource(R.drawable.check_box_active);
			checkall = true;
		} else {
			checkbox_select_all.setBackgroundResource(R.drawable.check_box);
		}

	}

	/**
	 * Heading and buttons use the bold face, the select-all label the regular one.
	 */
	private void setTypeFace() {
		((TextView) findViewById(R.id.heading)).setTypeface(RefrenceWrapper
				.getRefrenceWrapper(ctx).getTypefaceBold());
		((TextView) findViewById(R.id.dialog_selectall_textview))
				.setTypeface(RefrenceWrapper.getRefrenceWrapper(ctx)
						.getTypeface());
		ok_button.setTypeface(RefrenceWrapper.getRefrenceWrapper(ctx)
				.getTypefaceBold());
		cancel_button.setTypeface(RefrenceWrapper.getRefrenceWrapper(ctx)
				.getTypefaceBold());
	}

	

	@Override
	public void onBackPressed() {
		// Back closes the dialog the same way OK does, with cancel.
		cancel();
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.dialogbox_selectall_layout: {
			toggle();

		}
			break;

		case R.id.ok_button: {
			Log.e("ok ", "ok");
			
			// submit returns null when nothing is checked, so a toast asks for a choice and the
			// dialog stays open.
			String[] selectedList = submit();
			if (selectedList == null) {
				String msg = "Select atleast one Item.";

				ExceptionToastHandler.printToast_ForValidation(ctx, msg);
				break;
			}
			if (selectedList.length == 0 || selectedList.length <= 0) {
				break;
			}
			
			// The host activity must be a SettingScreen; the cast throws ClassCastException
			// otherwise.
			if (listType == 6) {
				
				((SettingScreen)ctx).selectCatogoriesCheckBoxes = checkboxes;
				((SettingScreen)ctx).selectedCatList = new Vector<String>(Arrays.asList(selectedList));
				setCategoryIcon(selectedList);

			} else {
				((SettingScreen)ctx).paymentModeCheckBoxes = checkboxes;
				((SettingScreen)ctx).selectedPayModeList = new Vector<String>(Arrays.asList(selectedList));
				setPaymentModeIcon(selectedList);
			}
			this.cancel();
		}
			break;

		case R.id.cancel_button: {
			// Closes without writing anything to the activity or fragment, so their earlier
			// selection stays shown.
			this.dismiss();
		}
			break;
		}
	}

	/**
	 * Runs after onClick has stored the flags, so for "all" the saved array on the activity ends
	 * up null; the fragment shows the "all" label and icon.
	 */
	private void setAllIcon() {
		if (listType == 6 ) {
			((SettingScreen)ctx).selectCatogoriesCheckBoxes = null;
			refrenceWrapper.setCategoryIconAccordingString(ctx,ctx.getResources().getString(R.string.all), exportFragment.categoryIcon);
			exportFragment.selectCategoryTextview.setText(ctx.getResources().getString(R.string.all));
		} else {
			((SettingScreen)ctx).paymentModeCheckBoxes = null;
			refrenceWrapper.setPaymentModeIconAccordingString(ctx, ctx.getResources().getString(R.string.all), exportFragment.paymentModeIcon);
			exportFragment.selectMode.setText(ctx.getResources().getString(R.string.all));

		}

	}

	/**
	 * Three display cases: all, one name with its own icon, or the first name plus a count with an
	 * empty name passed for the icon. Example: [Cash, Card, Cheque] shows "Cash( +2 )".
	 */
	private void setPaymentModeIcon(String[] selectedList) {
		if (checkall) {
			setAllIcon();
			refrenceWrapper.setPaymentModeIconAccordingString(ctx, ctx.getResources().getString(R.string.all), exportFragment.paymentModeIcon);
		} else if (selectedList.length == 1) {
			exportFragment.selectMode.setText(selectedList[0]);
			refrenceWrapper.setPaymentModeIconAccordingString(ctx, selectedList[0], exportFragment.paymentModeIcon);
		} else {
			refrenceWrapper.setPaymentModeIconAccordingString(ctx,"", exportFragment.paymentModeIcon);
			exportFragment.selectMode.setText(new StringBuilder(selectedList[0]).append("( +").append(selectedList.length - 1).append(" )").toString());
		}
	}

	/**
	 * Same three cases as setPaymentModeIcon, applied to the category label and icon.
	 */
	private void setCategoryIcon(String[] selectedList) {
		
		if (checkall) {
			setAllIcon();
			refrenceWrapper.setCategoryIconAccordingString(ctx,ctx.getResources().getString(R.string.all), exportFragment.categoryIcon);
		} else if (selectedList.length == 1) {
		
			refrenceWrapper.setCategoryIconAccordingString(ctx,selectedList[0], exportFragment.categoryIcon);
			exportFragment.selectCategoryTextview.setText(selectedList[0]);
		} else {
			
			refrenceWrapper.setCategoryIconAccordingString(ctx,"", exportFragment.categoryIcon);
			exportFragment.selectCategoryTextview.setText(new StringBuilder(selectedList[0]).append("( +").append(selectedList.length - 1).append(" )").toString());
		}
		
	}

	/**
	 * With checkall set, returns every name; otherwise joins the checked names with commas and
	 * splits them again. Example: values [A,B,C] with flags [true,false,true] give "A,C" and then
	 * [A,C]. Returns null when nothing is checked.
	 */
	public String[] submit() {

		String[] arr = null;
		String allNames = "";
		if (!checkall) {
			for (int i = 0; i < values.length; i++)
				if (checkboxes[i]) {
					if (allNames.length() == 0)
						allNames = values[i];
					else
						allNames = new StringBuilder(allNames).append(",").append(values[i]).toString();
				}
			if (allNames.length() > 0)
				arr = allNames.split(",");
		} else {
			arr = values;
		}
		return arr;

	}

	/**
	 * Flips checkall and sets every flag to the new value, so the flags and the select-all image
	 * stay in step; initialize also relies on it to select everything at first.
	 */
	public void toggle() {

		Log.e("toggle method ", "called");
		if (!checkall) {
			Log.d("value unchecked ", " selecting now");
			checkbox_select_all.setBackgroundResource(R.drawable.check_box_active);
			checkall = true;
			for (int i = 0; i < checkboxes.length; i++) {
				checkboxes[i] = true;
			}
		} else {
			checkbox_select_all.setBackgroundResource(R.drawable.check_box);
			checkall = false;
			for (int i = 0; i < checkboxes.length; i++) {
				checkboxes[i] = false;
			}
		}
		
		Log.d("Select all ", "calling update");
		adapter.updatechecks(checkboxes);
	}

}
