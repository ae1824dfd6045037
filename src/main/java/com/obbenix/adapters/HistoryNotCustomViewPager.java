/*
 * Drives a three-tab pager of transaction history whose tabs are income, both and expense. Each
 * tab gets a new slider fragment built from its position and the owning transactions fragment, and
 * its title comes from the app's localized strings.
 */
package com.obbenix.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obbenix.fragments.HistorySliderFragment;
import com.obbenix.fragments.ShowAllTransactions;

import in.velsario.ExpenseManager.R;

public class HistoryNotCustomViewPager extends FragmentStatePagerAdapter {

	String s = new String();

	// tab titles
	private String[] TITLES = { "INCOME", "BOTH", "EXPENSE" };

	public HistoryNotCustomViewPager(FragmentManager fm,
									 ShowAllTransactions transactionFragment) {
		super(fm);
		this.transactionFragment = transactionFragment;
		// The default titles are replaced in place with localized strings read through the owning
		// fragment's activity, so that activity must already be set when this adapter is built.
		TITLES[0] = transactionFragment.baseActivity.getResources().getString(
				R.string.income);
		TITLES[1] = transactionFragment.baseActivity.getResources().getString(
				R.string.both);
		TITLES[2] = transactionFragment.baseActivity.getResources().getString(
				R.string.expense);
	}

	private ShowAllTransactions transactionFragment;

	@Override
	public CharSequence getPageTitle(int position) {
		// Valid positions are 0 to 2, matching the three-entry title array.
		return TITLES[position];
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}

	@Override
	public Fragment getItem(int position) {
		// The position tells the fragment which list to show, and the shared transactions fragment
		// is passed along to it.
		return HistorySliderFragment.newInstance(position, transactionFragment);
	}
}
