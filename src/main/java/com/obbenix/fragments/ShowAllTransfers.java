package com.obbenix.fragments;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.obbenix.RefrenceWrapper;
import com.obbenix.TransferScreen;
import com.obbenix.adapters.TransferView;
import com.obbenix.constants.ScreenConstants;
import com.obbenix.db.AccessDatabaseTables;
import com.obbenix.ds.TransferBean;
import com.obbenix.ds.UserRegisterBean;
import com.obbenix.ds.UserRegisterHandler;
import com.obbenix.helper.DefaultValues;
import com.obbenix.helper.ExceptionToastHandler;
import com.obbenix.sharedpreferences.AppSharedPreferences;
import com.obbenix.spinners.AccountsSpinnerTransferScreen;

import in.velsario.ExpenseManager.R;

import java.util.Vector;

public class ShowAllTransfers extends Fragment implements View.OnClickListener,View.OnTouchListener,AdapterView.OnItemClickListener{

	private RefrenceWrapper refrenceWrapper;
	private Spinner selectAccount;
	private ImageView userImage;
	private View v;
	private Vector<UserRegisterBean> userBean = new Vector<UserRegisterBean>();
	private TransferScreen baseActivity;
	private View moreOptionsView;
	public RelativeLayout moreOptionpopupVisibility_Relative;
	private FragmentManager fragmentManager ;
	private FragmentTransaction fragmentTransaction ;
	public Vector<TransferBean> transfer = new Vector<TransferBean>();
	int loadPosition =0;
	private RelativeLayout selectorAccount;

	/**
	 * Default constructor to be used by android OS to instantiate the fragment.
	 */
	public ShowAllTransfers(){
		
	}
	
	/**
	 * The activity given here is used until onCreateView; after the system recreates the fragment
	 * through the empty constructor it is taken from getActivity().
	 */
	public ShowAllTransfers(TransferScreen refrenceActivity){
		this.baseActivity = refrenceActivity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.transfer_all_data_fragment, null);
		/*
		 * check if the instance of base activity is null, if yes set it from the hosting activity
		 */
		if(baseActivity == null){
			baseActivity = (TransferScreen)getActivity();
		}
		
		v = view;
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(baseActivity);
		selectorAccount = (RelativeLayout)view.findViewById(R.id.selectorAccount);
		selectAccount = (Spinner)view.findViewById(R.id.selectAccount);
		userImage = (ImageView)view.findViewById(R.id.userImage);
		new AccountsSpinnerTransferScreen(baseActivity,selectAccount,this);
		selectorAccount.setOnClickListener(this);
		selectAccount.setOnTouchListener(this);
		UserRegisterHandler handler = UserRegisterHandler.getUserRegisterHandler(baseActivity);
		userBean = handler.getAllUserBean();

		moreOptionpopupVisibility_Relative = (RelativeLayout)view.findViewById(R.id.moreOptionPopup);
		moreOptionpopupVisibility_Relative.findViewById(R.id.edit).setOnClickListener(this);
		moreOptionpopupVisibility_Relative.findViewById(R.id.delete).setOnClickListener(this);
		userImage = (ImageView)view.findViewById(R.id.userImage);
		refrenceWrapper.setPlusButtonOnScreen(((TextView)view.findViewById(R.id.textPlus)), baseActivity, this, false);
		((TextView)view.findViewById(R.id.notransferFoundTextView)).setTypeface(refrenceWrapper.getTypefaceBold());
		((TextView)view.findViewById(R.id.textPlus)).setTypeface(refrenceWrapper.getTypeface());
		((TextView)view.findViewById(R.id.notransferFoundTextView)).setText(baseActivity.getResources().getString(R.string.notransfers_initial));
		return view;
	}


	/**
	 * This method is used to set the userImage to image from DB if it exist else show default image
	 * @param tokenId to get the user from DB
	 */
	private void setUserImageAccordingToKenid(String tokenId){
		UserRegisterHandler handler = UserRegisterHandler.getUserRegisterHandler(baseActivity);
		if(tokenId!=null && !tokenId.equals("")){
			UserRegisterBean bean = handler.getUser(tokenId);
			if(bean != null){
				if(bean.getB() != null){
					userImage.setImageBitmap(refrenceWrapper.getCicularBitmap(baseActivity,bean.getB(),userImage));	
				}else{
					userImage.setImageBitmap(new DefaultValues(baseActivity).getDefaultUserPic());
				}
			}else{
				userImage.setImageBitmap(new DefaultValues(baseActivity).getDefaultUserPic());
			}

		}else{
			// With no token id the image comes from the account saved as current, falling back to
			// the "0_GUEST" key; a null bean here throws.
			UserRegisterBean bean = handler.getUser(AppSharedPreferences.getInstance(baseActivity).getStringValue(AppSharedPreferences.CURRENT_TOKEN_ID,"0_GUEST"));
			refrenceWrapper.getCicularBitmap(baseActivity, bean.getB(), userImage);
		}	

		//clear the background color of the user image
		userImage.setBackgroundColor(0);
	}

	/**
	 * This method is invoked once we see any transaction on the list and click it
	 */
	public void onItemclickListener(View v){
		//check if the user pressed edit or delete PopUP . if yes it stays visibale,so donot allow the click
		//method to work in this case
		if(moreOptionpopupVisibility_Relative.getVisibility() == View.GONE){
			//the transaction id is stored as the tag of the categoryName view, use it to
			//fetch the transaction from DB
			String tokenId = v.findViewById(R.id.categoryName).getTag().toString();
			TransferBean bean =  new AccessDatabaseTables().getTransferTransaction(baseActivity, tokenId);
			fragmentManager = baseActivity.getSupportFragmentManager();  
			fragmentTransaction = fragmentManager.beginTransaction();
			ShowTransferDetails fragf = new ShowTransferDetails(baseActivity,bean);				
			// Added on top rather than replaced, so this list stays underneath and back returns to
			// it.
			fragmentTransaction.add(R.id.transfer_fragments, fragf,"16");
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();	
		}
	}




	/**
	 * This method is called to show the details of the account selected in the preferences.
	 * When more than one account exists, the spinner position is shifted by one.
	 * @param position not used
	 */
	public void showDetailsOf(int position) {
		AppSharedPreferences prefs = AppSharedPreferences.getInstance(baseActivity);
		// The stored selection counts real accounts only; with more than one account the spinner
		// has an extra entry at position 0, so the stored index is shifted by one to land on the
		// same account.
		int newPosition = prefs.getIntValue(AppSharedPreferences.CURRENT_TOKEN_ID_SELECTED_INSIDE, 0);
		if(userBean!=null && userBean.size() > 1){
			newPosition++;
		}
		// Clamps a negative stored value to the first spinner entry so setSelection never gets a
		// negative index.
		if(newPosition<0){
			newPosition =0;
		}
		selectAccount.setSelection(newPosition);
		loadPosition= newPosition;
		showAccountPc(loadPosition);
		AsyncTaskRunner myTask = new AsyncTaskRunner();
		// From API 11 plain execute() runs tasks one at a time on a shared serial executor; the
		// thread pool keeps this load from queuing behind other tasks.
		if(Build.VERSION.SDK_INT >= 11){ 
			myTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else{
			myTask.execute();
		}

	}


	/**
	 * Display particular account details on topLeft of the screen.
	 * @param position to display various accounts on top left of the screen.
	 */
	public void showAccountPc(int position){
		final UserRegisterBean currentBeanDisplayed;
		// Position 0 is the extra entry that exists only when there are several accounts; an empty
		// bean has a null token id, which later selects the default image or all transfers.
		if(userBean!=null && userBean.size() >1 && position == 0){
			currentBeanDisplayed = new UserRegisterBean();
		}else if(userBean!=null && userBean.size() >1 && position != 0){
			// Spinner positions past the extra entry are one ahead of the account list, so
			// position 2 maps to userBean index 1.
			currentBeanDisplayed =  userBean.get(position-1);
		}else{
			// With zero or one account there is no extra entry and positions map directly, so an
			// empty list makes this get throw.
			currentBeanDisplayed =  userBean.get(position);
		}	


		// Called from showDetailsOf and possibly from the background task, so the image update is
		// posted to the UI thread.
		baseActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setUserImageAccordingToKenid(currentBeanDisplayed.getTokenId());
			}
		});
	}


	/**
	 * This method is used to load the data of a particular account on to the screen
	 * @param position
	 */
	public void loadData(int position){
		// Same position-to-account mapping as showAccountPc; both must change together or the
		// image and the list will show different accounts.
		final UserRegisterBean currentBeanDisplayed;
		if(userBean!=null && userBean.size() >1 && position == 0){
			currentBeanDisplayed = new UserRegisterBean();
		}else if(userBean!=null && userBean.size() >1 && position != 0){
			currentBeanDisplayed =  userBean.get(position-1);
		}else{
			currentBeanDisplayed =  userBean.get(position);
		}	


		// An empty token id is passed when no single account is chosen, covering the extra entry
		// at position 0.
		if(currentBeanDisplayed.getTokenId() != null && !currentBeanDisplayed.getTokenId().equals("")){
			// Runs on the AsyncTask worker thread; the database read stays here and only view work
			// is posted to the UI thread below.
			transfer = new AccessDatabaseTables().getAllTransfer(baseActivity,currentBeanDisplayed.getTokenId(),true);

		}else{
			transfer = new AccessDatabaseTables().getAllTransfer(baseActivity,"",true);
		}
		baseActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ListView historyListview = (ListView)v.findViewById(R.id.transferListview);

				// The listener is attached again on every load, replacing the previous one.
				setOnScrollListeners(historyListview);
				if(transfer!=null && transfer.size()>0){
					historyListview.setVisibility(View.VISIBLE);
					TransferView transactionViews = new TransferView(transfer,baseActivity);
					((LinearLayout)v.findViewById(R.id.othertransfer)).setVisibility(View.VISIBLE);
					historyListview.setAdapter(transactionViews);
					historyListview.setOnItemClickListener(ShowAllTransfers.this);
					((LinearLayout)v.findViewById(R.id.notransfers)).setVisibility(View.GONE);
				}else{
					((LinearLayout)v.findViewById(R.id.notransfers)).setVisibility(View.VISIBLE);
					((LinearLayout)v.findViewById(R.id.othertransfer)).setVisibility(View.GONE);
				}
				((TextView)v.findViewById(R.id.notransferFoundTextView)).setText(baseActivity.getResources().getString(R.string.notransfers));
				((ProgressBar)v.findViewById(R.id.progressBar1)).setVisibility(View.GONE);
			}
		});	
	}



	private void setOnScrollListeners(ListView historyListview) {
		historyListview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any scroll state change hides the popup, since its position was fixed to screen
				// coordinates when it was shown.
				moreOptionpopupVisibility_Relative .setVisibility(View.GONE);				

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}
	/**
	 * Shows the edit or delete popup next to the given view, unless the popup is already visible
	 */
	public void moreTransferOptions(View v){
		//check if the user pressed edit or delete PopUP . if yes it stays visibale,so donot allow the click
		//method to work in this case
		if(moreOptionpopupVisibility_Relative.getVisibility() == View.GONE){
			moreOptionsView = v;
			if(moreOptionpopupVisibility_Relative.getVisibility() == View.GONE){	
				setPopupPosition();
			}else{
				moreOptionpopupVisibility_Relative.setVisibility(View.GONE);
			}
		}


	}

	/**
	 * This method is used to set the margins according to hight & width of the 
	 * screen 
	 *
	 */
	private void setPopupPosition(){
		Handler handler = new Handler();
		// The short delay lets layout settle so getLocationOnScreen returns the row's final
		// position.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				int []location = new int[2];
				moreOptionsView.getLocationOnScreen(location);
				android.widget.RelativeLayout.LayoutParams newParams = new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
				// Shifts the popup left of the tapped view by the width margin from
				// ScreenConstants, keeping its top level with the view.
				newParams.setMargins(location[0] - ScreenConstants.getInstance(baseActivity).editDeletePopupWidthMargin(baseActivity), location[1], 0, 0);
				moreOptionpopupVisibility_Relative .setLayoutParams(newParams);
				moreOptionpopupVisibility_Relative .setVisibility(View.VISIBLE);
			}
		}, 10);

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){

		case R.id.edit:
			String tokenId = "";
			// Without a tagged view the lookup runs with an empty token id.
			if(moreOptionsView != null && moreOptionsView.getTag() != null){
				tokenId = moreOptionsView.getTag().toString();
			}
			TransferBean bean=  new AccessDatabaseTables().getTransferTransaction(baseActivity,tokenId);
			Bundle bundle = new Bundle();
			// AddTransferFragment receives the transfer under the "TransactionBean" key; a missing
			// bean leaves the form for a new transfer.
			bundle.putSerializable("TransactionBean", bean);
			fragmentManager = baseActivity.getSupportFragmentManager();  
			fragmentTransaction = fragmentManager.beginTransaction();
			AddTransferFragment fragment = new AddTransferFragment(baseActivity);
			fragment.setArguments(bundle);
			fragmentTransaction.add(R.id.transfer_fragments, fragment,"9");
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();	
			break;

		case R.id.delete:
			// The last argument selects which dialog action the wrapper runs; the popup is hidden
			// at once, whatever the answer.
			refrenceWrapper.showAlertDialog(baseActivity.getResources().getString(R.string.areyousuretodeletetransfer),baseActivity,4);
			moreOptionpopupVisibility_Relative.setVisibility(View.GONE);
			break;
		case R.id.textPlus:
			fragmentManager = baseActivity.getSupportFragmentManager();  
			fragmentTransaction = fragmentManager.beginTransaction();
			AddTransferFragment fragmentS = new AddTransferFragment(baseActivity);
			fragmentTransaction.add(R.id.transfer_fragments, fragmentS,"9");
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();	
			break;

		}
	}


	/**
	 * Handles the delete dialog opened from the popup: continue deletes the transfer whose row
	 * opened the popup. The list stays open and is reloaded, so no popup back handling is asked for.
	 */
	public void onAlertPopupClick(View v){
		if(v.getId()==R.id.continu){
			new AccessDatabaseTables().deleteTransactionFrom_Transfer(baseActivity,moreOptionsView.getTag().toString(),true,false);
			ExceptionToastHandler.printToast_ForValidation(baseActivity,baseActivity.getResources().getString(R.string.transferdeletedSuccessfully));
			baseActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					baseActivity.updateShowAllTransfersFragment(false);
				}
			});
		}
		refrenceWrapper.cancelAlertDialog(baseActivity);
	}

	/**
	 * This method is invoked by TransferScreen Activity to update the Transfer fragment
	 */
	public void updatingFragmentDataFromActivity(boolean isAddSucess) {
		moreOptionpopupVisibility_Relative.setVisibility(View.GONE);
		// A successful add rebuilds the spinner from a fresh account list, and that spinner drives
		// the reload; otherwise the current selection is reloaded directly.
		if(isAddSucess){
			//reload the accounts and rebuild the spinner
			UserRegisterHandler handler = UserRegisterHandler.getUserRegisterHandler(baseActivity);
			userBean = handler.getAllUserBean();
			new AccountsSpinnerTransferScreen(baseActivity, selectAccount, this);
		}else{
			showDetailsOf(0);
		}
	}


	/**
	 * Briefly highlights the given layout, then restores its default background
	 */
	private void changeBackgroudManually_On_RelativeLayout(final RelativeLayout view){
		// The highlight lasts 200 ms and then returns to the text_bg drawable; the Handler is
		// bound to the calling thread's looper, here the UI thread.
		view.setBackgroundColor(baseActivity.getResources().getColor(R.color.textBG));
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				view.setBackgroundResource(R.drawable.text_bg);
			}
		},200);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			if(v.getId() == R.id.selectAccount){
				changeBackgroudManually_On_RelativeLayout(selectorAccount);
			}
			break;

		}
		// Returning false leaves the touch to the spinner, so it still opens normally after the
		// highlight.
		return false;
	}

	/**
	 * AsyncTask to load data in the background in order to avoid ANR.	
	 */
	private class AsyncTaskRunner extends AsyncTask<String, String, String>{
		private String resp;

		@Override
		protected String doInBackground(String... params) {
			// Reads loadPosition when the task runs, so a later showDetailsOf call can change
			// which account is loaded.
			loadData(loadPosition);
			// The result is always null; all output is posted to the UI thread inside loadData.
			return resp;
		}

		@Override
		protected void onPostExecute(String result) {
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(String... text) {
		}

	}





	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {
		ShowAllTransfers.this.onItemclickListener(view);		
	}
}
