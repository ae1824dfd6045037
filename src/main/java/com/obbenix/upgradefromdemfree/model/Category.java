/*
 * Serializable record of one category name with a hide flag, a row id, a transaction id and two
 * long timestamps. The constructors that take arguments pass them through the public setters, and
 * no value is checked or derived.
 */
package com.obbenix.upgradefromdemfree.model;

import java.io.Serializable;

public class Category implements Serializable{

	/**
	 * Starts as "" so a no-arg instance returns an empty name, not null; setCategory can still
	 * store null.
	 */
	private String category = "";
	private int rowId = 0;
	private int hideStatus = 0;
	/**
	 * The three long fields stay 0 unless the five-argument constructor or their setters fill
	 * them.
	 */
	private long transaction_id;
	private long currentTimeStamp;
	private long serverUpdatedTime;
	
	public Category() {
		super();
	}

	public Category(String cat) {
		super();
		setCategory(cat);
	}
	public Category(String cat ,int hideStatus) {
		super();
		setCategory(cat);
		setHideSatus(hideStatus);
	}
	

	public Category(String cat, int hideStatus, long transaction_id,
			long currentTimeStamp, long serverUpdatedTime) {
		super();
		setCategory(cat);
		setHideSatus(hideStatus);
		setTransaction_id(transaction_id);
		setCurrentTimeStamp(currentTimeStamp);
		setServerUpdatedTime(serverUpdatedTime);
	}

	public long getServerUpdatedTime() {
		return serverUpdatedTime;
	}

	public void setServerUpdatedTime(long serverUpdatedTime) {
		this.serverUpdatedTime = serverUpdatedTime;
	}

	public long getCurrentTimeStamp() {
		return currentTimeStamp;
	}

	public void setCurrentTimeStamp(long currentTimeStamp) {
		this.currentTimeStamp = currentTimeStamp;
	}

	public long getTransaction_id() {
		return transaction_id;
	}

	public void setTransaction_id(long transaction_id) {
		this.transaction_id = transaction_id;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCategory() {

		return category;
	}

	/**
	 * Pairs with getHideStatus despite the spelling; both constructors that take a hide flag call
	 * it.
	 */
	public void setHideSatus(int status) {
		this.hideStatus = status;
	}

	public void setRowId(int rowId) {
		this.rowId = rowId;
	}

	public int getRowId() {
		return rowId;
	}

	public int getHideStatus() {
		return hideStatus;
	}
	
	

}
