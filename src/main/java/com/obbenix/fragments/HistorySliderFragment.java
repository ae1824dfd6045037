/*
 * Shows one page of the history slider, picking the transaction type from the position argument: 0
 * is Income, 1 is Both and any other value is Expense. Each page keeps a
 * DisplayHistoryData_NotCustom for its type, building it for the first view and calling loadData
 * with each later inflated view. The owning ShowAllTransactions fragment supplies the base
 * activity and is looked up by tag "14" in the host HistoryScreen.
 */
package com.obbenix.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obbenix.HistoryScreen;
import com.obbenix.historyscreen_helperclasses.DisplayHistoryData_NotCustom;

import in.velsario.ExpenseManager.R;

public class HistorySliderFragment extends Fragment { 
	private static final String ARG_POSITION = "position";

    private int position=0; 
    public DisplayHistoryData_NotCustom d1,d3,d2;
    private HistoryScreen historyActivity;
    private ShowAllTransactions transactionFragment;
    
    public HistorySliderFragment(){}
    public HistorySliderFragment(ShowAllTransactions transactionFragment){
    	this.transactionFragment=transactionFragment;
    }

    /**
     * Position travels in the arguments Bundle, which onCreate reads; the transaction fragment
     * goes through the constructor but is replaced from the fragment manager in onCreateView.
     */
    public static HistorySliderFragment newInstance(int position,
    		ShowAllTransactions transactionFragment) {
    	HistorySliderFragment f = new HistorySliderFragment(transactionFragment);
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    // After The Fragment Is Initialised just set the value of position
    @Override 
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt(ARG_POSITION);
    }

    @Override
    public android.view.View onCreateView(final LayoutInflater inflater,final ViewGroup container,Bundle savedInstanceState) 
    {
        
        LinearLayout view=(LinearLayout)inflater.inflate(R.layout.history_screen_groupwise_expandablelist,null);
        String type;
        // historyActivity is assigned only here, so each instance's first view casts the host to
        // HistoryScreen and re-fetches the transaction fragment by tag, overriding any constructor
        // value.
        if(historyActivity==null){
            historyActivity=(HistoryScreen) getActivity();
            transactionFragment=(ShowAllTransactions) historyActivity.getSupportFragmentManager().
                    findFragmentByTag("14");
        }
        
        
        if (position == 0) {
            type = "Income";
            // An instance uses only the holder matching its position; for example, position 2 and
            // position 5 both use d3 with type Expense.
            if (d1 == null)
            	d1 = new DisplayHistoryData_NotCustom(
            			transactionFragment.baseActivity, view,transactionFragment,type);
            else
            	d1.loadData(view);
        } else if (position == 1) {
            type = "Both";
            if (d2 == null)
            	d2 = new DisplayHistoryData_NotCustom(
            			transactionFragment.baseActivity, view,transactionFragment,type);
            else
            	d2.loadData(view);
        } else  {
            type = "Expense";
            if (d3 == null)
            	d3 = new DisplayHistoryData_NotCustom(
            			transactionFragment.baseActivity, view,transactionFragment,type);
            else
            	d3.loadData(view);
        }
        
        return view;
    }
}
