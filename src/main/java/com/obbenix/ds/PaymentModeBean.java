/*
 * Serializable holder for one payment mode record: its name, local and server update timestamps,
 * transaction id, row id, hide status and token id. The name starts empty and the ints start at 0,
 * while the timestamps, transaction id and token id stay null until set.
 */
package com.obbenix.ds;

import java.io.Serializable;
import java.sql.Timestamp;

public class PaymentModeBean implements Serializable {

	/**
	 * Fixed at 1 so that serialized objects stay readable as long as this value is unchanged;
	 * changing it makes earlier serialized forms fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String paymentMode = "";
	private Timestamp updation_date;
	private Timestamp server_updation_date;
	private String transactionId;
	private int rowId = 0;
	/**
	 * Written through setHideSatus and read through getHideStatus, so callers must use both names
	 * as spelled.
	 */
	private int hideStatus = 0;
	private String tokenId;
	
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
	public String getTransactionId() {
		return transactionId;
	}
	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}
	public void setpaymentMode(String categName){
		paymentMode = categName;
	}
	public String getpaymentMode(){
		return paymentMode;
	}
	public void setRowId(int rowIdNo){
		rowId = rowIdNo;
	}
	public int getRowId(){
		return rowId;
	}
	public void setHideSatus(int hideSatus){
		hideStatus = hideSatus;
	}
	public int getHideStatus(){
		return hideStatus;
	}
	public String getTokenId() {
		return tokenId;
	}
	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}
}
