/*
 * Pairs a transaction id and an integer type with a URL string; nothing is initialised, so the
 * getters return null or 0 until the setters are called.
 */
package com.obbenix.ds;

public class DownloadImageUrl {

	private String transactionId;
	private int transactioType;
	private String url;
	
	public String getTransactionId() {
		return transactionId;
	}
	public void setTransactionId(String tranx_id) {
		this.transactionId = tranx_id;
	}
	public int getTransactioType() {
		return transactioType;
	}
	public void setTransactioType(int transactio_type) {
		this.transactioType = transactio_type;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
}
