/*
 * Holds the identifiers for deleting one transaction: a transaction id, a user token, a main token
 * id, and two integer codes. The strings start empty and the integers start at 0, so a getter
 * never returns null unless null is set explicitly.
 */
package com.obbenix.ds;

public class DeleteTransactionBean {

	private String transactionId = "";
	private String userToken = "";
	private String mainTokenId = "";
	/**
	 * No check limits these two codes; any int set here is returned unchanged.
	 */
	private int  categoryCombination = 0;
	private int databaseType = 0;
	
	public int getDatabaseType() {
		return databaseType;
	}
	public void setDatabaseType(int databaseType) {
		this.databaseType = databaseType;
	}
	public String getUserToken() {
		return userToken;
	}
	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}
	public String getTransactionId() {
		return transactionId;
	}
	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}
	public String getMainTokenId() {
		return mainTokenId;
	}
	public void setMainTokenId(String mainTokenId) {
		this.mainTokenId = mainTokenId;
	}
	public int  getCategoryCombination() {
		return categoryCombination;
	}
	public void setCategoryCombination(int categoryCombination) {
		this. categoryCombination =  categoryCombination;
	}

	
}
