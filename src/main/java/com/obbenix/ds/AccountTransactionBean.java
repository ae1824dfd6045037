/*
 * Carries two double totals, expense and income, each starting at 0.0 and replaced whole through
 * its setters; no method here adds to them or checks them.
 */
package com.obbenix.ds;

import java.io.Serializable;

public class AccountTransactionBean  implements Serializable {

	public AccountTransactionBean() {
	}

	double total_expense = 0.0;
	double total_income = 0.0;

	

	public double getTotalExpense() {
		return total_expense;
	}

	public void setTotalExpense(double total_expense) {
		this.total_expense = total_expense;
	}

	public double getTotalIncome() {
		return total_income;
	}

	public void setTotalIncome(double total_income) {
		this.total_income = total_income;
	}

}
