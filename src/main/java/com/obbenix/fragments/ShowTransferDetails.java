/*
 * Shows one transfer read-only and lets the user edit or delete it through the host
 * TransferScreen's header buttons. onCreateView takes over those shared header controls: it shows
 * edit and delete and routes them to this fragment, hides add and changes the title. It then loads
 * the hidden accounts and fills the inflated layout from the TransferBean. Edit stacks an
 * AddTransferFragment that carries the same bean. Delete raises a confirmation dialog, and
 * onAlertPopupClick handles the button pressed there by logging the event and removing the
 * transfer from the database.
 */
package com.obbenix.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbenix.RefrenceWrapper;
import com.obbenix.TransferScreen;
import com.obbenix.db.AccessDatabaseTables;
import com.obbenix.ds.TransferBean;
import com.obbenix.ds.UserRegisterBean;
import com.obbenix.ds.UserRegisterHandler;
import com.obbenix.helper.DefaultValues;
import com.rallelin.ExpenseManager.analytics.LoggingConstants;
import com.rallelin.ExpenseManager.analytics.LoggingWrapper;

import in.velsario.ExpenseManager.R;

import java.util.Vector;

public class ShowTransferDetails extends Fragment implements View.OnClickListener{
	private TextView amount;
	private ImageView categoyIcon;
	private ImageView paymentModeIcon;
	private TextView accountFrom;
	private TextView accountTo;
	private TextView category;
	private TextView date;
	private TextView time;
	private TextView description;
	
	

	private TextView paymentMode;

	private TransferScreen baseActivity;
	private RefrenceWrapper refrenceWrapper;
	/**
	 * Transfer being displayed; null when the fragment is built through the no-argument
	 * constructor, in which case no values are filled in.
	 */
	private TransferBean bean;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
    /**
     * Starts empty and is replaced in onCreateView; it must be loaded before
     * setValuesandImagesOfAdd, which passes it to the hidden-account name lookup.
     */
    private Vector<UserRegisterBean> hiddenAccounts = new Vector<UserRegisterBean>();

	/**
	 * The no-argument form leaves baseActivity and bean unset; onCreateView then takes the
	 * activity from getActivity, but bean stays null.
	 */
	public ShowTransferDetails()
	{
		
	}
	
	public ShowTransferDetails(TransferScreen baseActivity,TransferBean bean) {
		this.baseActivity = baseActivity;
		this.bean=bean;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.transfer_details_fragment, null);
		// The cast assumes the host activity is a TransferScreen; any other host throws
		// ClassCastException.
		if (baseActivity==null )
			baseActivity = (TransferScreen) getActivity(); 
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(baseActivity);
		// Constructed only for its side effects; the instance is not kept.
		new LoggingWrapper(baseActivity);
		
		baseActivity.editTransaction.setVisibility(View.VISIBLE);
		baseActivity.deleteTransaction.setVisibility(View.VISIBLE);
		// Both buttons belong to the activity, so their clicks reach this fragment's onClick only
		// while it is the last listener set on them.
		baseActivity.editTransaction.setOnClickListener(this);
		baseActivity.deleteTransaction.setOnClickListener(this);
		// Read before the bean is rendered so that accounts missing from the registered-user list
		// can still be named.
		hiddenAccounts = new AccessDatabaseTables().getAllHiddenAccountsData(baseActivity);
		
		baseActivity.addTransfer.setVisibility(View.GONE);
		baseActivity.heading.setText(getResources().getString(R.string.details));

		amount=(TextView) view.findViewById(R.id.amount);

		categoyIcon = (ImageView) view.findViewById(R.id.categoryIcon);
		paymentModeIcon =(ImageView) view.findViewById(R.id.paymentModeIcon);

		 accountFrom=(TextView) view.findViewById(R.id.accountFrom);
		 accountTo=(TextView) view.findViewById(R.id.accountTo);
		 paymentMode=(TextView) view.findViewById(R.id.paymentMode);
		 category=(TextView) view.findViewById(R.id.category);
		 date=(TextView) view.findViewById(R.id.date);
		 time=(TextView) view.findViewById(R.id.time);
		 description=(TextView) view.findViewById(R.id.description);
		 description.setMovementMethod(new ScrollingMovementMethod());
		 setTypefaces();
		setValuesandImagesOfAdd(bean);
		// Applies the shared typeface to static labels tagged showTransactionTextView0 through
		// showTransactionTextView7; tags absent from the layout are skipped by the null check.
		for(int i=0;i<8;i++)
		{
			if((TextView) view.findViewWithTag("showTransactionTextView"+i)!=null)
				((TextView) view.findViewWithTag("showTransactionTextView"+i)).setTypeface(refrenceWrapper.getTypeface());
		}
		return view;
	}

	private void setTypefaces() {
		accountFrom.setTypeface(refrenceWrapper.getTypeface());
		accountTo.setTypeface(refrenceWrapper.getTypeface());
		amount.setTypeface(refrenceWrapper.getTypeface());
		category.setTypeface(refrenceWrapper.getTypeface());
		date.setTypeface(refrenceWrapper.getTypeface());
		description.setTypeface(refrenceWrapper.getTypeface());
		paymentMode.setTypeface(refrenceWrapper.getTypeface());
		time.setTypeface(refrenceWrapper.getTypeface());
	}

	/**
	 * Does nothing when bean is null, leaving the layout's default texts in place.
	 */
	private void setValuesandImagesOfAdd(TransferBean bean) {
		if(bean!=null){
			time.setText(refrenceWrapper.getHours_Minutes(bean.getDate().getTime())+refrenceWrapper.getAM_PM(bean.getDate().getTime()));
			date.setText(refrenceWrapper.getDate(bean.getDate().getTime())+" "+refrenceWrapper.getMonthAccordingMillis(baseActivity,bean.getDate().getTime()));
			// A subcategory is shown in brackets only if it is non-empty and the category is not
			// the literal text "null"; for example, category Food with subcategory Lunch shows
			// "Food (Lunch)".
			if(bean.getSubcategory()!=null && !bean.getSubcategory().equals("") && !bean.getCategory().trim().equals("null"))
			{
				category.setText(bean.getCategory()+" ("+bean.getSubcategory()+")");
			}
			else
				category.setText(bean.getCategory());
			refrenceWrapper.setCategoryIconAccordingString(baseActivity,bean.getCategory(), categoyIcon);//update icon for category
			refrenceWrapper.setPaymentModeIconAccordingString(baseActivity,bean.getPaymentMode(), paymentModeIcon);//update icon for payment mode
			if(bean.getDescription()!=null && !bean.getDescription().equals(""))
			{
				description.setText(bean.getDescription());
			}
			else {
				description.setText(baseActivity.getResources().getString(R.string.nodescription));	
			}
				
			// The currency symbol is the one stored for the account the money leaves, followed by
			// a space and the amount as formatted by the wrapper.
			amount.setText(new DefaultValues(baseActivity).getDefaultCurrency(bean.getAccountFromId())+ " "+refrenceWrapper.getConvertedTextFromDecimalFormat(bean.getAmount(),true));
			paymentMode.setText(bean.getPaymentMode());
			UserRegisterHandler registerHandler = UserRegisterHandler.getUserRegisterHandler(baseActivity);
			UserRegisterBean registerBean = registerHandler.getUser(bean.getAccountFromId());
			// Registered accounts show their user name; otherwise the name is resolved against the
			// hidden accounts loaded in onCreateView.
			if(registerBean!=null)
				accountFrom.setText(registerBean.getUserName());
			else refrenceWrapper.setAccountNameIfHidden(baseActivity, bean.getAccountFromId(), accountFrom, hiddenAccounts);
			
			// The destination lookup below uses the overload that takes the whole bean rather than
			// the account id.
			registerBean = registerHandler.getUser(bean.getAccountToId());
			if(registerBean!=null)
				accountTo.setText(registerBean.getUserName());
			else refrenceWrapper.setAccountNameIfHidden(baseActivity,bean, accountTo, hiddenAccounts);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.editTransaction:
			Bundle bundle_add = new Bundle();
			// The bean travels under the key TransactionBean so the edit form starts prefilled;
			// the form is added over this fragment with tag "9" and put on the back stack, so Back
			// returns here.
			bundle_add.putSerializable("TransactionBean", bean);
			fragmentManager = baseActivity.getSupportFragmentManager();
			fragmentTransaction = fragmentManager.beginTransaction();
			AddTransferFragment addtrnsfer = new AddTransferFragment(baseActivity);
			addtrnsfer.setArguments(bundle_add);
			fragmentTransaction.add(R.id.transfer_fragments, addtrnsfer,"9");
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
			break;
	
		case R.id.deleteTransaction:
			// The final argument 4 is passed through to the wrapper's dialog; the answer arrives
			// through onAlertPopupClick.
			refrenceWrapper.showAlertDialog(baseActivity.getResources().getString(R.string.areyousuretodeletetransfer), baseActivity,4);
			break;

		}
	}

	/**
	 * Handles the delete dialog; any button other than continue, or continue with no transfer
	 * loaded, just closes it.
	 */
	public void onAlertPopupClick(View v){
		if(v.getId()==R.id.continu && bean!=null)
		{
			LoggingWrapper.eventTransfer(LoggingConstants.TRANSFER_TYPE_DELETE,bean.getCategory()+" ; "+bean.getPaymentMode());
			new AccessDatabaseTables().deleteTransactionFrom_Transfer(baseActivity,bean.getTransactionId(),true,true);
		}
	
		// The dialog is closed whichever button was pressed.
		refrenceWrapper.cancelAlertDialog(baseActivity);
	}
}
