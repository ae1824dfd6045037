package com.obbenix.ds;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * A transfer of money from one account to another, as one row of the transfer table. The
 * transfer is also booked as an expense on the source account and an income on the target
 * account, whose transaction ids it keeps.
 */
public class TransferBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/* row id in the transfer table */
	private int rowId;
	/* token id of the account the money leaves */
	private String accountFromId;
	/* token id of the account the money goes to */
	private String accountToId;
	private double amount;
	private String category;
	private String subcategory;
	private String paymentMode;
	private String description;
	/* when the transfer took place */
	private Timestamp date;
	/* id shared with the server; unset until the row is saved */
	private String transactionId;
	/* the income booked on the target account */
	private String incomeTransactionId;
	/* the expense booked on the source account */
	private String expenseTransactionId;
	/* last local change */
	private Timestamp updation_date;
	/* last change known to the server; the epoch when never synced */
	private Timestamp server_updation_date;

	/**
	 * Every field starts unset (null, or 0 for the numbers) until the screen or table fills it.
	 */
	public TransferBean() {
	}

	public int getRowId() {
		return rowId;
	}

	public void setRowId(int rowId) {
		this.rowId = rowId;
	}

	public String getAccountFromId() {
		return accountFromId;
	}

	public void setAccountFromId(String accountFromId) {
		this.accountFromId = accountFromId;
	}

	public String getAccountToId() {
		return accountToId;
	}

	public void setAccountToId(String accountToId) {
		this.accountToId = accountToId;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getSubcategory() {
		return subcategory;
	}

	public void setSubcategory(String subcategory) {
		this.subcategory = subcategory;
	}

	public String getPaymentMode() {
		return paymentMode;
	}

	public void setPaymentMode(String paymentMode) {
		this.paymentMode = paymentMode;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Timestamp getDate() {
		return date;
	}

	public void setDate(Timestamp date) {
		this.date = date;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public String getIncomeTransactionId() {
		return incomeTransactionId;
	}

	public void setIncomeTransactionId(String incomeTransactionId) {
		this.incomeTransactionId = incomeTransactionId;
	}

	public String getExpenseTransactionId() {
		return expenseTransactionId;
	}

	public void setExpenseTransactionId(String expenseTransactionId) {
		this.expenseTransactionId = expenseTransactionId;
	}

	public Timestamp getUpdation_date() {
		return updation_date;
	}

	public void setUpdation_date(Timestamp updation_date) {
		this.updation_date = updation_date;
	}

	public Timestamp getServer_updation_date() {
		return server_updation_date;
	}

	public void setServer_updation_date(Timestamp server_updation_date) {
		this.server_updation_date = server_updation_date;
	}
}
