/*
 * Serializable record of one payment mode name with a hide flag, a row id, a transaction id and
 * two long timestamps, built the same way as Category but with its own accessor names.
 */
package com.obbenix.upgradefromdemfree.model;

import java.io.Serializable;

public class PaymentMode implements Serializable{

	/**
	 * Defaults to "", which the no-arg constructor leaves in place; rowId and hideStatus start at
	 * 0.
	 */
	private String paymentMode = "";
	private int rowId = 0;
	private int hideStatus = 0;
	private long transaction_id;
	private long serverUpdatedTimeStamp;
	private long currentTimeStamp;
	
	public long getCurrentTimeStamp() {
		return currentTimeStamp;
	}

	public void setCurrentTimeStamp(long currentTimeStamp) {
		this.currentTimeStamp = currentTimeStamp;
	}

	public long getServerUpdatedTimeStamp() {
		return serverUpdatedTimeStamp;
	}

	public void setServerUpdatedTimeStamp(long serverUpdatedTimeStamp) {
		this.serverUpdatedTimeStamp = serverUpdatedTimeStamp;
	}

	public long getTransaction_id() {
		return transaction_id;
	}

	public void setTransaction_id(long transaction_id) {
		this.transaction_id = transaction_id;
	}

	public PaymentMode(String payment) {
		super();
		setpaymentMode(payment);
	}
	public PaymentMode(String payment , int hideStatus) {
		super();
		setpaymentMode(payment);
		setHideSatus(hideStatus);
	}
	
	
	/**
	 * The current timestamp comes before the server-updated one in the argument list, and each is
	 * stored through its setter.
	 */
	public PaymentMode(String payment, int hideStatus, long transaction_id,
			long currentTimeStamp, long serverUpdatedTimeStamp) {
		super();
		setpaymentMode(payment);
		setHideSatus(hideStatus);
		setTransaction_id(transaction_id);
		setCurrentTimeStamp(currentTimeStamp);
		setServerUpdatedTimeStamp(serverUpdatedTimeStamp);
	}

	public PaymentMode() {}

	/**
	 * Lower-case p in setpaymentMode and getpaymentMode; callers must use these exact names.
	 */
	public void setpaymentMode(String payment){
		this.paymentMode = payment;
	}

	public String getpaymentMode(){
		return this.paymentMode;
	}
	public void setRowId(int rowId){
		this.rowId = rowId;
	}

	public int getRowId(){
		return this.rowId;
	}

	public void setHideSatus(int status) {
		this.hideStatus = status;
	}

	public int getHideStatus() {
		return hideStatus;
	}
	

}
