package com.obbenix.upgradefromdemfree.model;

import java.io.Serializable;

/**
 * A pending transaction of the older version: one the user noted down to book later. The amount
 * and date are kept as the strings the older database stored (the date as "MM-dd-yyyy").
 */
public class Pending implements Serializable {

	/**
	 * Changing this value makes objects serialized with the current value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/* transaction type as the older version stored it; carried over as it is */
	private int type;
	private String description;
	/**
	 * Kept as the text the older database held, not parsed into a number.
	 */
	private String price;
	private String date;
	private String category;
	private String paymentMode;
	/**
	 * Only setImage fills this; both constructors leave it null when no picture was attached.
	 */
	private byte[] image = null;
	private int hideStatusCategory;
	private int hideStatusPayment;

	public Pending() {
	}

	/**
	 * The image is not a parameter; set it with setImage after construction.
	 */
	public Pending(int type, String description, String price, String date, String category,
			String paymentMode, int hideStatusCategory, int hideStatusPayment) {
		this.type = type;
		this.description = description;
		this.price = price;
		this.date = date;
		this.category = category;
		this.paymentMode = paymentMode;
		this.hideStatusCategory = hideStatusCategory;
		this.hideStatusPayment = hideStatusPayment;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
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

	public byte[] getImage() {
		return image;
	}

	public void setImage(byte[] image) {
		this.image = image;
	}
}
