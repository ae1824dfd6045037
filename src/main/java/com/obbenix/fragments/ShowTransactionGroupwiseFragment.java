/*
 * Offers eight ways to group the transaction history, and opens the matching list for whichever
 * option is tapped. Each tap creates a ShowAllTransactions fragment and passes it the option's
 * localized label. That fragment is added to history_fragments with tag "14" and put on the back
 * stack. The same label then becomes the host's heading. The host must be a HistoryScreen, because
 * its icon, heading and container are used directly.
 */
package com.obbenix.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbenix.HistoryScreen;
import com.obbenix.RefrenceWrapper;

import in.velsario.ExpenseManager.R;

public class ShowTransactionGroupwiseFragment extends Fragment implements
		View.OnClickListener {

	/**
	 * Its icon, heading and fragment manager are used on every click.
	 */
	private HistoryScreen baseActivity;
	private RefrenceWrapper refrenceWrapper;
 
	public ShowTransactionGroupwiseFragment(HistoryScreen baseActivity) {
		this.baseActivity = baseActivity;
	}

	/**
	 * With this constructor, onCreateView casts getActivity() to HistoryScreen, so any other host
	 * throws ClassCastException.
	 */
	public ShowTransactionGroupwiseFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(
				R.layout.transaction_grouping_selection_fragment, null);
		if (baseActivity == null)
			baseActivity=  (HistoryScreen) getActivity();
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(baseActivity);
		((LinearLayout) mainView.findViewById(R.id.all)).setOnClickListener(this);
		((LinearLayout) mainView.findViewById(R.id.yearly)).setOnClickListener(this);
		((LinearLayout) mainView.findViewById(R.id.monthly)).setOnClickListener(this);
		((LinearLayout) mainView.findViewById(R.id.weekly)).setOnClickListener(this);
		((LinearLayout) mainView.findViewById(R.id.daily)).setOnClickListener(this);
		((LinearLayout) mainView.findViewById(R.id.category)).setOnClickListener(this);
		((LinearLayout) mainView.findViewById(R.id.payment)).setOnClickListener(this);
		((LinearLayout) mainView.findViewById(R.id.custom)).setOnClickListener(this);
		
		// Sets two typefaces per row: tags "text1" to "text8" get bold, and "text11" to "text18"
		// get regular. For i = 1 the second tag is "text1"+1, which is "text11".
		for (int i = 1; i <= 8; i++) {
			TextView textview = (TextView) mainView.findViewWithTag("text"
					+ i);
			textview.setTypeface(refrenceWrapper.getTypefaceBold());
			TextView textview1 = (TextView) mainView.findViewWithTag("text1"
					+ i);
			textview1.setTypeface(refrenceWrapper.getTypeface());
		}

		return mainView;
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		// The transaction is begun before the switch; an unknown id leaves it uncommitted.
		FragmentTransaction fragmentTransaction = baseActivity.getSupportFragmentManager().beginTransaction();
		ShowAllTransactions fragment ;

		// The icon is hidden for every tap before the option is checked.
		baseActivity.icon.setVisibility(View.GONE);
		switch (id) {
		case R.id.all:
			  // The grouping is passed as display text, not as a code, so the label string must
			  // match what ShowAllTransactions compares against in every language.
			  fragment  =	new ShowAllTransactions(baseActivity,
	     		            baseActivity.getResources().getString(R.string.all));
		      // Adding instead of replacing keeps this menu underneath, and the back-stack entry
		      // brings it back when Back is pressed.
		      fragmentTransaction.add(R.id.history_fragments,fragment,"14");
			  fragmentTransaction.addToBackStack(null);
			  fragmentTransaction.commit();
				baseActivity.heading.setText(baseActivity.getResources().getString(R.string.all));
			break;
		case R.id.yearly:
			fragment  =	new ShowAllTransactions(baseActivity,
     		            baseActivity.getResources().getString(R.string.yearly));
			  fragmentTransaction.add(R.id.history_fragments,fragment,"14");
			  fragmentTransaction.addToBackStack(null);
			  fragmentTransaction.commit();
				baseActivity.heading.setText(baseActivity.getResources().getString(R.string.yearly));
			break;
		case R.id.monthly:
			fragment  =	new ShowAllTransactions(baseActivity,
     		            baseActivity.getResources().getString(R.string.monthly));
			  fragmentTransaction.add(R.id.history_fragments,fragment,"14");
			  fragmentTransaction.addToBackStack(null);
			  fragmentTransaction.commit();
				baseActivity.heading.setText(baseActivity.getResources().getString(R.string.monthly));
			break;
		case R.id.weekly:
			fragment  =	new ShowAllTransactions(baseActivity,
     		            baseActivity.getResources().getString(R.string.weekly));
			  fragmentTransaction.add(R.id.history_fragments,fragment,"14");
			  fragmentTransaction.addToBackStack(null);
			  fragmentTransaction.commit();
				baseActivity.heading.setText(baseActivity.getResources().getString(R.string.weekly));
			break;
		case R.id.daily:
			fragment  =	new ShowAllTransactions(baseActivity,
     		            baseActivity.getResources().getString(R.string.daily));
			  fragmentTransaction.add(R.id.history_fragments,fragment,"14");
			  fragmentTransaction.addToBackStack(null);
			  fragmentTransaction.commit();
				baseActivity.heading.setText(baseActivity.getResources().getString(R.string.daily));
			
			break;
		case R.id.category:
			fragment  =	new ShowAllTransactions(baseActivity,
     		            baseActivity.getResources().getString(R.string.category));
			  fragmentTransaction.add(R.id.history_fragments,fragment,"14");
			  fragmentTransaction.addToBackStack(null);
			  fragmentTransaction.commit();
				baseActivity.heading.setText(baseActivity.getResources().getString(R.string.category));
			
			break;
		case R.id.payment:
			fragment  =	new ShowAllTransactions(baseActivity,
     		            baseActivity.getResources().getString(R.string.paymentMode));
			  fragmentTransaction.add(R.id.history_fragments,fragment,"14");
			  fragmentTransaction.addToBackStack(null);
			  fragmentTransaction.commit();
				baseActivity.heading.setText(baseActivity.getResources().getString(R.string.paymentMode));
			break;
		case R.id.custom:
			// Same steps as the other options; the second icon-hiding call below repeats the one
			// made before the switch.
			fragment  =	new ShowAllTransactions(baseActivity,
     		            baseActivity.getResources().getString(R.string.custom));
			  fragmentTransaction.add(R.id.history_fragments,fragment,"14");
			  fragmentTransaction.addToBackStack(null);
			  fragmentTransaction.commit();
				baseActivity.icon.setVisibility(View.GONE);
				baseActivity.heading.setText(baseActivity.getResources().getString(R.string.custom));
			break;

		default:
			break;
		}
	}

}
