package com.obbenix.ds;

import java.util.Vector;

/**
 * One group of the history list: its header (a date, month, category ...), the transactions
 * under it and their income and expense totals.
 */
public class DataBeanForHistoryScreen {

	private String headerName;
	private double totalIncome;
	private double totalExpense;
	private Vector<AddTransactionBean> transactionList;

	public DataBeanForHistoryScreen() {
	}

	public String getHeaderName() {
		return headerName;
	}

	public void setHeaderName(String headerName) {
		this.headerName = headerName;
	}

	public double getTotalIncome() {
		return totalIncome;
	}

	public void setTotalIncome(double totalIncome) {
		this.totalIncome = totalIncome;
	}

	public double getTotalExpense() {
		return totalExpense;
	}

	public void setTotalExpense(double totalExpense) {
		this.totalExpense = totalExpense;
	}

	public Vector<AddTransactionBean> getTransactionList() {
		return transactionList;
	}

	public void setTransactionList(Vector<AddTransactionBean> transactionList) {
		this.transactionList = transactionList;
	}
}
