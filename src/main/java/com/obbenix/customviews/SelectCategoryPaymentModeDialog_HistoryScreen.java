/*
 * Lets the user pick which categories or payment modes filter the transaction list on the history
 * screen. The entries and their check states live in two parallel arrays, values and checkboxes,
 * plus a checkall flag that is true when every entry is checked. Row taps, the select-all row and
 * toggle all update this state and push it to the adapter. On OK, submit turns the checks into a
 * name array, which is saved on the ShowAllTransactions fragment before its setFilters is called.
 * The check array is the caller's own object, so edits made here show through the caller's
 * reference too.
 */
package com.obbenix.customviews;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obbenix.HistoryScreen;
import com.obbenix.RefrenceWrapper;
import com.obbenix.adapters.CustomExportDialogListViewAdapter;
import com.obbenix.constants.ScreenConstants;
import com.obbenix.ds.CategoryHandler;
import com.obbenix.ds.PaymentModeHandler;
import com.obbenix.fragments.ShowAllTransactions;
import com.obbenix.helper.ExceptionToastHandler;

import in.velsario.ExpenseManager.R;

import java.util.Arrays;
import java.util.Vector;

public class SelectCategoryPaymentModeDialog_HistoryScreen extends Dialog implements View.OnClickListener {

	private FragmentActivity ctx;
	private ListView listView;
	private TextView noFilesTextView;
	private String[] values;
	private Button ok_button, cancel_button;
	/**
	 * True when every entry in checkboxes is true. In that case submit returns the whole values
	 * array without scanning.
	 */
	private boolean checkall;
	private ImageView checkbox_select_all;
	private LinearLayout select_all_layout;
	private CustomExportDialogListViewAdapter adapter;
	private Vector<String> data;
	/**
	 * 6 selects categories; any other value selects payment modes.
	 */
	private int listType;
	private boolean[] checkboxes;
	private RefrenceWrapper refrenceWrapper;
	private ShowAllTransactions allFragment;
	
	/**
	 * Overloaded constructor which intializes member variables.
	 * 
	 * @param context     Hosting activity.
	 * @param allFragment Fragment receiving the selected filters.
	 * @param listType    6 for categories, otherwise payment modes.
	 * @param checks      Current check states of the list items.
	 */
	public SelectCategoryPaymentModeDialog_HistoryScreen(FragmentActivity context, ShowAllTransactions allFragment , int listType, boolean[] checks ) {
		super(context, R.style.Theme_CustomDialogDimEnabled);
		// Stored as given, not copied. A null or empty array makes initialize start with every
		// entry checked.
		checkboxes = checks;
		this.ctx = context;
		this.listType = listType;
		this.allFragment = allFragment;
	}

	/**
	 * Returns the live array this dialog edits, not a copy.
	 */
	public boolean[] getselected(){
		return checkboxes;
	}
	/**
	 * Takes effect only when initialize runs again. The heading text is set just once, in
	 * onCreate.
	 */
	public void setListType(int type , boolean[] checkboxes){
		this.listType = type;
		this.checkboxes = checkboxes;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_screen_category_paymenet_mode_dialog);
		
		int width = ScreenConstants.getInstance(ctx).screenWidth;
		LinearLayout dialogBoxLayout = (LinearLayout) findViewById(R.id.dialogBox);
		// At least half the screen width, e.g. a 1080 px screen gives 540 px.
		dialogBoxLayout.setMinimumWidth((int) (width * .5f));
		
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
		checkbox_select_all = (ImageView)findViewById(R.id.dialogbox_selectall_checkbox) ;// checkbox in dialog popup
		select_all_layout =  (LinearLayout)findViewById(R.id.dialogbox_selectall_layout); // entire layout for select all

		select_all_layout.setOnClickListener(this);
		
		// These block outside taps only. The back key still closes the dialog, because
		// onBackPressed below calls cancel() directly.
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
		
		// Runs after the select-all view lookup, because initialize and toggle set that view's
		// icon.
		initialize();
		
		/*
		 * Getting type face
		 * */
		setTypeFace();
		
		/*
		 * Adding listener to individual item in listview for handling click 
		 * at the individual item of listview.
		 * */
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// Checking an item turns select-all on only if every item is now checked. E.g.
				// with {true,true,false}, tapping position 2 makes all true, so checkall becomes
				// true.
				if(!checkboxes[position]){
					checkboxes[position] = true;
					boolean sum = true;
					for(boolean b :checkboxes ){
						sum = sum && b;
						if(!sum)
							break;
					}
					if(!sum){
						checkbox_select_all.setBackgroundResource(R.drawable.check_box);
					}
					else{
						checkall = true;
						checkbox_select_all.setBackgroundResource(R.drawable.check_box_active);
					}
				}
				else{
					// Unchecking any item always clears select-all.
					checkboxes[position] = false;
					checkbox_select_all.setBackgroundResource(R.drawable.check_box);
					checkall = false;
				}
				
				//Adapter refreshed
				adapter.updatechecks(checkboxes);
				}
		});
	}
	
	/**
	 * Refreshes only the adapter's checks. The dialog's own checkboxes array and checkall are left
	 * unchanged.
	 */
	public void setupdatelist(boolean[] arr){
		adapter.updatechecks(arr);
	}

	public void initialize(){
		try{
			if(listType==6){
				CategoryHandler categoryHandler =CategoryHandler.getCategoryHandler(ctx);
				data = categoryHandler.getAllCategoryList();
			}
			else{
				PaymentModeHandler paymentModeHandler = PaymentModeHandler.getPaymentModeHandler(ctx);
				data = paymentModeHandler.getAllPaymentMode();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		int len = data.size();
		values = new String[len];
		// The values are filled first; the adapter and check array are then set up once.
		for (int i = 0 ; i < len ; i++){
			values[i] = data.get(i);	
		}
			/*
			 * Check the values array is empty or not. If empty then listview will be a invisible 
			 * & textview telling there is no files to show will be visible.If not empty textview 
			 * telling there is no files to show will be invisible and listview will be made visible.
			 * */
			if (values != null && values.length > 0) {
				listView.setVisibility(View.VISIBLE);
				noFilesTextView.setVisibility(View.GONE);
				/*
				 * Adding elements to listview
				 * */
				adapter = new CustomExportDialogListViewAdapter(ctx,values);
				listView.setAdapter(adapter);

			} else {
				listView.setVisibility(View.GONE);
				noFilesTextView.setVisibility(View.VISIBLE);
				// The adapter is still created for an empty list, so the updatechecks and toggle
				// calls below have an adapter to work on.
				adapter = new CustomExportDialogListViewAdapter(ctx,values);
				listView.setAdapter(adapter);
			}
			
			
			if(checkboxes == null || checkboxes.length == 0){
				// With no saved state, checkall is forced false so that toggle flips it on and
				// marks every entry checked.
				checkboxes = new boolean[len];
				checkall = false;
				toggle(); //setting all to true
			}
			
			adapter.updatechecks(checkboxes);
		boolean sum = true;
		
		// Recomputes the select-all state from the array now in use. E.g. {true,false,true} stops
		// at index 1 and leaves the icon unchecked, while an empty array counts as all checked.
		if(checkboxes!=null){
			for(boolean b :checkboxes ){
				sum = sum && b;
				if(!sum)
					break;
			}
		}
		if(sum){
			checkbox_select_all.setBackgroundResource(R.drawable.check_box_active);
			checkall = true;
		}
		else{
			checkbox_select_all.setBackgroundResource(R.drawable.check_box);
		}
	}

	private void setTypeFace() {
		((TextView) findViewById(R.id.heading)).setTypeface(RefrenceWrapper.getRefrenceWrapper(ctx).getTypefaceBold());
		((TextView)findViewById(R.id.dialog_selectall_textview)).setTypeface(RefrenceWrapper.getRefrenceWrapper(ctx).getTypeface());
		
		ok_button.setTypeface(RefrenceWrapper.getRefrenceWrapper(ctx).getTypefaceBold());
		cancel_button.setTypeface(RefrenceWrapper.getRefrenceWrapper(ctx).getTypefaceBold());
		
	}

	@Override
	public void onBackPressed() {
		cancel();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.dialogbox_selectall_layout:
			toggle();
			break;
		case R.id.ok_button:
			/*
			 * fetching all elements which is check by user
			 * */
			String[] selectedList=submit();
			// submit returns null when nothing is checked, which leads to the toast below.
			if(selectedList!=null){
			if(selectedList.length!=0 && selectedList.length > 0){
				if(listType==6){
					((HistoryScreen)ctx).selectCatogoriesCheckBoxes=checkboxes;
					// Each list field gets its own new Vector built from the selected names.
					allFragment.selectedCategList=new Vector<>(Arrays.asList(selectedList));
					allFragment.filterVal_categories_or_payment=new Vector<>(Arrays.asList(selectedList));
				}
				else{
					((HistoryScreen)ctx).paymentModeCheckBoxes=checkboxes;
					allFragment.selectedPaymentList=new Vector<>(Arrays.asList(selectedList));
					allFragment.filterVal_categories_or_payment=new Vector<>(Arrays.asList(selectedList));			
				}				
				// The graph view filters by the chosen list alone. Any other representation uses
				// the combined Category_Payment filter.
				if(allFragment.representationType.equals(ctx.getResources().getString(R.string.graph))){
					if(listType==6)
						allFragment.setFilters("Category",null);
					else
						allFragment.setFilters("Payment Mode",null);	
				}
				else
					allFragment.setFilters("Category_Payment",null);

				cancel();
			}
			}
			else{
				String msg = "Select atleast one Item.";
				ExceptionToastHandler.printToast_ForValidation(ctx, msg);
			}
			
			break;
		case R.id.cancel_button:
			// Closes without applying any filter, but check changes already made remain in the
			// shared array.
			dismiss();
			break;
		}

	}

	public String[] submit(){
		/*
		 * fetching all elements which is check by user
		 * */
		String arr[] = null;
		String allNames = "";
		if(!checkall){
			// Joins the checked names with commas and then splits them back. E.g. values {Food,
			// Rent, Fuel} with checks {true,false,true} give "Food,Fuel" and then [Food, Fuel].
			for (int i = 0; i < values.length; i++) {
				if (checkboxes[i]) {
					if (allNames.length() == 0) {
						allNames = values[i];
					} else {
						allNames += ("," + values[i]);
					}
				}
			}
			if(allNames.length() > 0)
				arr = allNames.split(",");
		}
		else{
			// When all entries are checked, the values array itself is returned.
			arr = values;
		}
		return arr;
	}
	
	/**toggle the entire elements of checkbox to true to false or false to true*/
	public void toggle(){
		// Flips between all checked and all unchecked based on checkall, then refreshes the
		// adapter. It needs the adapter and the select-all view to exist, so it can only run after
		// onCreate has set them up.
		if(!checkall){
			checkbox_select_all.setBackgroundResource(R.drawable.check_box_active);
			checkall = true;
			for(int i = 0; i < checkboxes.length; i++){
				checkboxes[i] = true;
			}
		}
		else{
			checkbox_select_all.setBackgroundResource(R.drawable.check_box);
			checkall = false;
			for(int i = 0; i < checkboxes.length; i++){
				checkboxes[i] = false;
			}
		}
		adapter.updatechecks(checkboxes);
	}
}
