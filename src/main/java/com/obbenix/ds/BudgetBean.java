package com.obbenix.ds;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * A budget: an amount the user means to spend at most from one account in a period, for a
 * category, sub-category or payment mode, as one row of the budget table.
 */
public class BudgetBean implements Serializable {

	/**
	 * Fixed, so a compatible change to the fields keeps earlier serialized budgets readable.
	 */
	private static final long serialVersionUID = 1L;

	/* row id in the budget table */
	private int rowId;
	/* token id of the account */
	private String account;
	/**
	 * Stored as double, so sums of many amounts can pick up small rounding errors.
	 */
	private double amount;
	private String category;
	private String subcategory;
	private String paymentMode;
	private String description;
	/* first day of the period */
	private Timestamp dateFrom;
	/* last day of the period */
	private Timestamp dateTo;
	/* id shared with the server; unset until the row is saved */
	private String transactionId;
	/* last local change */
	private Timestamp updation_date;
	/* last change known to the server; the epoch when never synced */
	private Timestamp server_updation_date;
	/* 1 once the home screen's "budget exceeded" note has been dismissed, else 0 */
	private int shownOnHomeScreen;

	/**
	 * Every field starts unset (null, or 0 for the numbers) until the screen or table fills it. A
	 * new budget has not been dismissed from the home screen (shownOnHomeScreen 0).
	 */
	public BudgetBean() {
		shownOnHomeScreen = 0;
	}

	public int getRowId() {
		return rowId;
	}

	public void setRowId(int rowId) {
		this.rowId = rowId;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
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

	public Timestamp getDateFrom() {
		// Hands out the stored Timestamp itself, which is mutable. Changing it changes this
		// budget; the same holds for the other Timestamp getters.
		return dateFrom;
	}

	public void setDateFrom(Timestamp dateFrom) {
		this.dateFrom = dateFrom;
	}

	public Timestamp getDateTo() {
		return dateTo;
	}

	public void setDateTo(Timestamp dateTo) {
		this.dateTo = dateTo;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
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

	public int getShownOnHomeScreen() {
		return shownOnHomeScreen;
	}

	public void setShownOnHomeScreen(int shownOnHomeScreen) {
		this.shownOnHomeScreen = shownOnHomeScreen;
	}
}
