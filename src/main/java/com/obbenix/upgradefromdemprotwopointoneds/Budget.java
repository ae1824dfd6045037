/*
 * Serializable data holder for one budget: description, category, payment mode, a from and to
 * Date, an amount, a type string, ids and timestamps. It has only getters and setters with no
 * checks, so any value, null included, is stored as given.
 */
package com.obbenix.upgradefromdemprotwopointoneds;

import java.io.Serializable;
import java.util.Date;

/**
 * Model class for budget
 */
public class Budget implements Serializable {
	private String description;
	private int budgetRowId;
	private String category;
	private String paymentMode;
	/**
	 * These two Date fields and budgetType are public, so callers can change them without going
	 * through their setters.
	 */
	public Date fromDateString;
	public Date toDateString;
	private double budgetPrice;
	public String budgetType;
	/**
	 * Stored as long values, while timeStamp below holds a String; the setters do not link or
	 * convert between them.
	 */
	private long transaction_id;
	private long current_TimeStamp;
	private long server_timeStamp;
    private String timeStamp;
    /**
     * Plain int flags copied in and out unchanged; no range is enforced here.
     */
    private int hideStatusCat;
    private int hideStatusPay;
    
	public long getTransaction_id() {
		return transaction_id;
	}
	
	public void setTransaction_id(long transaction_id) {
		this.transaction_id = transaction_id;
	}
	
	public long getCurrent_TimeStamp() {
		return current_TimeStamp;
	}
	
	public void setCurrent_TimeStamp(long current_TimeStamp) {
		this.current_TimeStamp = current_TimeStamp;
	}

	public long getServer_timeStamp() {
		return server_timeStamp;
	}

	public void setServer_timeStamp(long server_timeStamp) {
		this.server_timeStamp = server_timeStamp;
	}
	
	public String getTimeStamp() {
		return timeStamp;
	}
	
	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public int getHideStatusCat() {
		return hideStatusCat;
	}

	public void setHideStatusCat(int hideStatusCat) {
		this.hideStatusCat = hideStatusCat;
	}

	public int getHideStatusPay() {
		return hideStatusPay;
	}

	public void setHideStatusPay(int hideStatusPay) {
		this.hideStatusPay = hideStatusPay;
	}

	/* Getters and Setters */

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getBudgetRowId() {
		return budgetRowId;
	}

	public void setBudgetRowId(int budgetRowId) {
		this.budgetRowId = budgetRowId;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getPaymentMode() {
		return paymentMode;
	}

	public void setPaymentMode(String paymentMode) {
		this.paymentMode = paymentMode;
	}

	public double getBudgetPrice() {
		return budgetPrice;
	}

	public void setBudgetPrice(double budgetPrice) {
		this.budgetPrice = budgetPrice;
	}

	public Date getFromDateString() {
		return fromDateString;
	}

	public void setFromDateString(Date fromDateString) {
		this.fromDateString = fromDateString;
	}

	public Date getToDateString() {
		return toDateString;
	}

	public void setToDateString(Date toDateString) {
		this.toDateString = toDateString;
	}

	public String getBudgetType() {
		return budgetType;
	}

	/**
	 * The parameter is named budget but it sets budgetType.
	 */
	public void setBudgetType(String budget) {
		this.budgetType = budget;
	}

}
