package com.obbenix.actionmodecallbacks;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.obbenix.BudgetScreen;
import com.obbenix.fragments.ShowAllBudgets;

import in.velsario.ExpenseManager.R;

/**
 * Action mode shown over the budget list after a long press on a budget: edit or delete it.
 * Either choice closes the mode.
 */
public class ActionModeCallback_Budgets implements ActionMode.Callback {

	/**
	 * Kept so the click handler and onDestroyActionMode can reach the list fragment that started
	 * this mode.
	 */
	private BudgetScreen baseActivity;
	private ShowAllBudgets showAll;

	public ActionModeCallback_Budgets(BudgetScreen baseActivity, ShowAllBudgets showAll) {
		this.baseActivity = baseActivity;
		this.showAll = showAll;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		baseActivity.getMenuInflater().inflate(R.menu.edit_del_main, menu);
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// False tells the framework the menu was not changed; the items inflated in
		// onCreateActionMode stay as they are.
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		if (item.getItemId() == R.id.one) {
			showAll.editingBudget();
		} else if (item.getItemId() == R.id.two) {
			showAll.deletingBudget();
		} else {
			// Any other item is left unhandled and the mode stays open.
			return false;
		}
		mode.finish();
		return true;
	}

	/** The list starts a new mode on the next long press only once this one is forgotten. */
	@Override
	public void onDestroyActionMode(ActionMode mode) {
		showAll.mActionMode = null;
	}
}
