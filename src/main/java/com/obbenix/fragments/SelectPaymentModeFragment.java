/*
 * Shows the payment modes inside whichever host screen created it and lets the user pick, add,
 * edit or delete one. onCreateView sets up the host's header, binds the list through
 * PaymentModeAdapter using a mode flag chosen from the host type, and wires the click handlers.
 * Tapping a row records that row's transaction id in paymentModetransactionId, which the edit and
 * delete paths read later. Picking a mode stores it in shared preferences, moves it to the front
 * of a per-token "@@@@"-joined sequence and asks the host to handle a back press. Adding or
 * editing pushes AddPaymentModeFragment into the host's container; deletion runs in
 * deletePaymentModeAlert when it receives the view with id continu.
 */
package com.obbenix.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import com.obbenix.AddTransaction;
import com.obbenix.BudgetScreen;
import com.obbenix.HistoryScreen;
import com.obbenix.RefrenceWrapper;
import com.obbenix.ReminderScreen;
import com.obbenix.SettingScreen;
import com.obbenix.TransferScreen;
import com.obbenix.WarrantyScreen;
import com.obbenix.adapters.PaymentModeAdapter;
import com.obbenix.db.AccessDatabaseTables;
import com.obbenix.ds.PaymentModeBean;
import com.obbenix.ds.PaymentModeHandler;
import com.obbenix.sharedpreferences.AppSharedPreferences;
import com.rallelin.ExpenseManager.analytics.LoggingConstants;
import com.rallelin.ExpenseManager.analytics.LoggingWrapper;

import in.velsario.ExpenseManager.R;

import java.util.Vector;

public class SelectPaymentModeFragment extends Fragment implements android.view.View.OnClickListener, AdapterView.OnItemClickListener
{
	/**
	 * Hidden before every add, edit, delete and selection path in this class.
	 */
	public RelativeLayout moreOptionpopupVisibility_Relative;
	private ListView paymentModeListview;
	private RefrenceWrapper refrenceWrapper;
	/**
	 * Transaction id of the row whose more-options menu was last opened; an empty value makes
	 * start_AddPaymentMode_Fragment open a blank form, and it is also the id
	 * deletePaymentMode_Transaction removes.
	 */
	private String paymentModetransactionId;
	/**
	 * Anchor for the PopupMenu, taken from the tapped row in onItemClick.
	 */
	private View moreOptionView;

	/**
	 * Flag handed to PaymentModeAdapter: 1 for BudgetScreen, 2 for SettingScreen, 0 for any other
	 * host.
	 */
	private int overall=0;

	private FragmentActivity baseActivity;


	/**
	 * Android recreates fragments through the public no-argument constructor; baseActivity then
	 * stays null until onCreateView falls back to getActivity().
	 */
	public SelectPaymentModeFragment()
	{

	}
	public SelectPaymentModeFragment(FragmentActivity activity)
	{
		baseActivity = activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{

		// Inflated with a null parent, so no layout params from the container are applied.
		View view = inflater.inflate(R.layout.payment_mode_fragment, null);
		// baseActivity must be set here, before RefrenceWrapper and the header setup use it.
		if(baseActivity==null)
		{
			baseActivity = getActivity();
		}
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(baseActivity);
		showHeadersAccordingToBaseActivity();
		paymentModeListview = (ListView)view.findViewById(R.id.paymentModeListview);
		moreOptionpopupVisibility_Relative = (RelativeLayout)view.findViewById(R.id.moreOptionPopup);
		// Must run after the findViewById calls, since updatingFragment sets the adapter on
		// paymentModeListview.
		updatingFragment();
		paymentModeListview.setOnItemClickListener(this);
		view.findViewById(R.id.edit).setOnClickListener(this);
		view.findViewById(R.id.delete).setOnClickListener(this);
		return view;
	}
	/**
	 * Rebuilds the adapter on the UI thread, so the list can be refreshed from any thread; it is
	 * called on creation and again after a successful delete.
	 */
	public void updatingFragment()
	{
		baseActivity.runOnUiThread(new Runnable() 
		{

			@Override
			public void run() 
			{
				if(baseActivity instanceof BudgetScreen)
				{
					overall=1;
				}
				else if(baseActivity instanceof SettingScreen)
				{
					overall=2;
				}
				else
				{
					overall=0;
				}
				paymentModeListview.setAdapter(new PaymentModeAdapter(baseActivity,SelectPaymentModeFragment.this,overall));
			}
		});
	}
	/**
	 * The alert dialog is cancelled for any view, but the payment mode is deleted only when the
	 * view id is continu.
	 */
	public void deletePaymentModeAlert(View view) 
	{
		if(view.getId()==R.id.continu)
		{
			deletePaymentMode_Transaction();
		}
		refrenceWrapper.cancelAlertDialog(baseActivity);

	}
	@Override
	public void onClick(View view)
	{
		// addCategory is the host's header button wired in showHeadersAccordingToBaseActivity;
		// groupClick views carry the chosen payment mode in their tag.
		int id = view.getId();
		if(id==R.id.addCategory)
		{
			// Clearing the id makes start_AddPaymentMode_Fragment open an empty form with no
			// arguments.
			paymentModetransactionId = "";
			moreOptionpopupVisibility_Relative.setVisibility(View.GONE);
			start_AddPaymentMode_Fragment();
		}
		else if(id==R.id.groupClick)
		{
			moreOptionpopupVisibility_Relative.setVisibility(View.GONE);
			// The chosen mode is saved before the host closes this fragment and before the
			// sequence is reordered.
			AppSharedPreferences.getInstance(baseActivity).commitStringValue(AppSharedPreferences.MAIN_PAYMENTMODE_SELECTED, view.getTag().toString());
			getRespectiveBaseActivityForBackPress();
			commitPaymentModeSequence(view.getTag().toString());
		}
		else
		{
			clickswithPopup(id);
		}
	}
	private void commitPaymentModeSequence(String tag) 
	{
		AppSharedPreferences pref = AppSharedPreferences.getInstance(baseActivity);
		String prevCategory=pref.getStringValue("selected_main_paymentmode_sequence@@@@"+refrenceWrapper.getMainTokenId(baseActivity), "");
		if(!prevCategory.equals(""))
		{
			Vector<String>paymentModeVector=new Vector<String>();
			// A sequence holding a single entry has no separator and takes the else branch.
			if(prevCategory.contains("@@@@"))
			{
				String[]prevArray=prevCategory.split("@@@@");
				for(int i=0;i<prevArray.length;i++)
				{
					if(prevArray[i].equalsIgnoreCase(tag))
					{
						// Matches go to index 0 and the comparison ignores case, so the stored
						// spelling is kept rather than the tag's.
						paymentModeVector.add(0,prevArray[i]);
					}
					else
					{
						paymentModeVector.add(prevArray[i]);
					}
				}
				// Prepends the tag only when no stored entry matched it.
				if(!paymentModeVector.get(0).equalsIgnoreCase(tag))
				{
					paymentModeVector.add(0,tag);
				}

			}
			else
			{
				// With one stored entry "Cash", tag "Card" gives "Card@@@@Cash", while tag "cash"
				// keeps just "Cash".
				if(!prevCategory.equalsIgnoreCase(tag))
				{

					paymentModeVector.add(0,tag);
				}
				paymentModeVector.add(prevCategory);
			}
			String newString="";
			// Puts the separator between entries, with none after the last.
			for(int i=0;i<paymentModeVector.size();i++)
			{
				if(i<paymentModeVector.size()-1)
				{
					newString+=paymentModeVector.get(i)+"@@@@";
				}
				else
				{
					newString+=paymentModeVector.get(i);
				}
			}

			pref.commitStringValue("selected_main_paymentmode_sequence@@@@"+refrenceWrapper.getMainTokenId(baseActivity), newString);

		}
		else
		{
			// The first selection is stored on its own, with no separator.
			pref.commitStringValue("selected_main_paymentmode_sequence@@@@"+refrenceWrapper.getMainTokenId(baseActivity),  tag);

		}
		// Updates PaymentModeHandler's list after the preference has changed.
		PaymentModeHandler.getPaymentModeHandler(baseActivity).updatePaymentModeList(baseActivity);

	}
	/**
	 * Each host has its own heading, addCategory and save-button fields, so each type is cast
	 * separately; only SettingScreen gets the customize title and keeps its save button. Any
	 * unlisted host gets no header changes, so its addCategory clicks never reach this fragment.
	 */
	private void showHeadersAccordingToBaseActivity() 
	{
		if(baseActivity instanceof AddTransaction)
		{
			AddTransaction baseAcivityAdd = (AddTransaction)baseActivity;
			baseAcivityAdd.heading.setText(baseActivity.getResources().getString(R.string.selectPaymentMode));
			baseAcivityAdd.addCategory.setVisibility(View.VISIBLE);
			baseAcivityAdd.addCategory.setOnClickListener(this);
			baseAcivityAdd.saveTransaction.setVisibility(View.GONE);
		}
		else if(baseActivity instanceof ReminderScreen)
		{
			ReminderScreen baseAcivityReminder = (ReminderScreen)baseActivity;
			baseAcivityReminder.heading.setText(baseActivity.getResources().getString(R.string.selectPaymentMode));
			baseAcivityReminder.addCategory.setVisibility(View.VISIBLE);
			baseAcivityReminder.addCategory.setOnClickListener(this);
			baseAcivityReminder.saveReminder.setVisibility(View.GONE);
		}
		else if(baseActivity instanceof TransferScreen)
		{
			TransferScreen baseAcivityTransfer = (TransferScreen)baseActivity;
			baseAcivityTransfer.heading.setText(baseActivity.getResources().getString(R.string.selectPaymentMode));
			baseAcivityTransfer.addCategory.setVisibility(View.VISIBLE);
			baseAcivityTransfer.addCategory.setOnClickListener(this);
			baseAcivityTransfer.saveTransfer.setVisibility(View.GONE);
		}
		else if(baseActivity instanceof BudgetScreen)
		{
			BudgetScreen baseAcivityBudget = (BudgetScreen)baseActivity;
			baseAcivityBudget.heading.setText(baseActivity.getResources().getString(R.string.selectPaymentMode));
			baseAcivityBudget.addCategory.setVisibility(View.VISIBLE);
			baseAcivityBudget.addCategory.setOnClickListener(this);
			baseAcivityBudget.saveBudget.setVisibility(View.GONE);
		}
		else if(baseActivity instanceof HistoryScreen)
		{
			HistoryScreen baseAcivityPending = (HistoryScreen)baseActivity;
			baseAcivityPending.heading.setText(baseActivity.getResources().getString(R.string.selectPaymentMode));
			baseAcivityPending.addCategory.setVisibility(View.VISIBLE);
			baseAcivityPending.addCategory.setOnClickListener(this);
			baseAcivityPending.editHistoryTransaction.setVisibility(View.GONE);
		}
		else if(baseActivity instanceof SettingScreen)
		{
			SettingScreen baseAcivityPending = (SettingScreen)baseActivity;
			baseAcivityPending.heading.setText(baseActivity.getResources().getString(R.string.customizepaymentMode));
			baseAcivityPending.addCategory.setVisibility(View.VISIBLE);
			baseAcivityPending.addCategory.setOnClickListener(this);
		}
		else if(baseActivity instanceof WarrantyScreen)
		{
			WarrantyScreen baseAcivityPending = (WarrantyScreen)baseActivity;
			baseAcivityPending.heading.setText(baseActivity.getResources().getString(R.string.selectPaymentMode));
			baseAcivityPending.addCategory.setVisibility(View.VISIBLE);
			baseAcivityPending.saveTransaction.setVisibility(View.GONE);
			baseAcivityPending.addCategory.setOnClickListener(this);
		}
	}
	/**
	 * Closes the picker through the host's handlingFragment_On_BackPress; SettingScreen has no
	 * branch here, so selecting there leaves the host as it is.
	 */
	private void getRespectiveBaseActivityForBackPress() 
	{
		if(baseActivity instanceof AddTransaction)
		{
			AddTransaction baseAcivityAdd = (AddTransaction)baseActivity;
			baseAcivityAdd.handlingFragment_On_BackPress();
		}
		else if(baseActivity instanceof ReminderScreen)
		{
			ReminderScreen baseAcivityReminder = (ReminderScreen)baseActivity;
			baseAcivityReminder.handlingFragment_On_BackPress();
		}
		else if(baseActivity instanceof TransferScreen)
		{
			TransferScreen baseAcivityTransfer = (TransferScreen)baseActivity;
			baseAcivityTransfer.handlingFragment_On_BackPress();
		}
		else if(baseActivity instanceof BudgetScreen)
		{
			BudgetScreen baseAcivityBudget = (BudgetScreen)baseActivity;
			baseAcivityBudget.handlingFragment_On_BackPress();
		}
		else if(baseActivity instanceof HistoryScreen)
		{
			HistoryScreen baseAcivityPending = (HistoryScreen)baseActivity;
			baseAcivityPending.handlingFragment_On_BackPress();
		}
		else if(baseActivity instanceof WarrantyScreen)
		{
			WarrantyScreen baseAcivityPending = (WarrantyScreen)baseActivity;
			baseAcivityPending.handlingFragment_On_BackPress();
		}
	}

	/**
	 * Handles the edit and delete views of the moreOptionPopup layout, with the same behaviour as
	 * editClick and deleteClick.
	 */
	private void clickswithPopup(int id) 
	{
		PaymentModeHandler handler;
		switch (id)
		{
		case R.id.edit:
			moreOptionpopupVisibility_Relative.setVisibility(View.GONE);
			start_AddPaymentMode_Fragment();
			break;

		case R.id.delete:
			handler = PaymentModeHandler.getPaymentModeHandler(baseActivity);
			// At least two payment modes must exist, so the last remaining one is refused with an
			// explanatory dialog.
			if(handler.getAllPaymentMode().size()>1)
			{
				refrenceWrapper.showAlertDialog(baseActivity.getResources().getString(R.string.deletePaymentMode),
						baseActivity, 7);
			}
			else
			{
				refrenceWrapper.showRespectiveDialogs(baseActivity.getResources().getString(R.string.singlePaymentCannotBeDeleted)
						,baseActivity,true);
			}
			moreOptionpopupVisibility_Relative.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}
	/**
	 * Re-reads the bean by paymentModetransactionId; if none is found, nothing is deleted, logged
	 * or refreshed.
	 */
	private void deletePaymentMode_Transaction() 
	{
		PaymentModeBean bean = new AccessDatabaseTables().getPaymentModeForTransactionId(paymentModetransactionId, baseActivity);
		if(bean!=null)
		{
			new AccessDatabaseTables().deletingPaymentMode(bean.getTransactionId(), baseActivity, true);
			LoggingWrapper.eventPaymentMode(LoggingConstants.PAYMENTMODE_TYPE_DELETE,bean.getpaymentMode());
			updatingFragment();

		}
	}
	/**
	 * Adds the editor over this list, tagged "24", into the container matching the host type; a
	 * host matching none gets no add call but the transaction is still committed. Because it goes
	 * on the back stack, pressing back returns to this list.
	 */
	private void start_AddPaymentMode_Fragment() 
	{
		FragmentManager fm = baseActivity.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		AddPaymentModeFragment paymentModeFragment = new AddPaymentModeFragment(baseActivity);
		if(baseActivity instanceof AddTransaction)
		{
			ft.add(R.id.activity_button_fragment, paymentModeFragment,"24");
		}
		else if(baseActivity instanceof ReminderScreen)
		{
			ft.add(R.id.reminder_fragments, paymentModeFragment,"24");
		}
		else if(baseActivity instanceof TransferScreen)
		{
			ft.add(R.id.transfer_fragments, paymentModeFragment,"24");
		}
		else if(baseActivity instanceof BudgetScreen)
		{
			ft.add(R.id.budget_fragments, paymentModeFragment,"24");
		}
		else if(baseActivity instanceof HistoryScreen)
		{
			ft.add(R.id.history_fragments, paymentModeFragment,"24");
		}
		else if(baseActivity instanceof SettingScreen)
		{
			ft.add(R.id.settingsFragment, paymentModeFragment,"24");
		}
		else if(baseActivity instanceof WarrantyScreen)
		{
			ft.add(R.id.warranty_fragments, paymentModeFragment,"24");
		}


		// The bean is passed only for an existing id that the database still returns; otherwise
		// the editor gets no arguments and treats the entry as new.
		Bundle bundle = new Bundle();
		if(paymentModetransactionId!=null&&!paymentModetransactionId.equals(""))
		{
			PaymentModeBean bean = new AccessDatabaseTables().getPaymentModeForTransactionId(paymentModetransactionId, baseActivity);
			if(bean!=null)
			{
				bundle.putSerializable("TransactionBean",bean);
				paymentModeFragment.setArguments(bundle);
			}
		}
		ft.addToBackStack(null);
		ft.commit();
	}
	/**
	 * Anchored to the more-options view of the last tapped row; item one edits, and every other
	 * item deletes.
	 */
	private void setPopupPosition() 
	{
		final PopupMenu popMenu = new PopupMenu(baseActivity, moreOptionView);
		MenuInflater inflater = popMenu.getMenuInflater();
		inflater.inflate(R.menu.edit_del_main, popMenu.getMenu());
		popMenu.show();
		popMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() 
		{
			@Override
			public boolean onMenuItemClick(MenuItem item) 
			{
				if(item.getItemId()==R.id.one)
				{
					editClick();
				}
				else
				{
					deleteClick();
				}
				return true;
			}
		});
	}
	/**
	 * Same as the edit branch of clickswithPopup, using the id saved by onItemClick.
	 */
	private void editClick()
	{
		moreOptionpopupVisibility_Relative.setVisibility(View.GONE);
		start_AddPaymentMode_Fragment();
	}
	/**
	 * Same as the delete branch of clickswithPopup, including the rule that one payment mode must
	 * remain.
	 */
	private void deleteClick()
	{
		PaymentModeHandler handler = PaymentModeHandler.getPaymentModeHandler(baseActivity);
		if(handler.getAllPaymentMode().size()>1)
		{
			refrenceWrapper.showAlertDialog(baseActivity.getResources().getString(R.string.deletePaymentMode),
					baseActivity, 7);
		}
		else
		{
			refrenceWrapper.showRespectiveDialogs(baseActivity.getResources().getString(R.string.singlePaymentCannotBeDeleted)
					,baseActivity,true);
		}
		moreOptionpopupVisibility_Relative.setVisibility(View.GONE);
	}

	/**
	 * The row's more-options view carries the transaction id in its tag; rows without a tag open
	 * no menu and leave paymentModetransactionId unchanged.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
	{
		if(parent.getId()==R.id.paymentModeListview)
		{
			moreOptionView = view.findViewById(R.id.paymentModeMoreOptions);
			if(moreOptionView.getTag()!=null)
			{
				paymentModetransactionId = moreOptionView.getTag().toString();
				setPopupPosition();
			}
		}
	}
}
