/*
 * Serializable row for one money transaction: description, category, payment mode, date, price,
 * type, optional image, hide flags for its category and payment mode, a transaction id, two long
 * timestamps and several string fields for time zone and date text. It also carries isHeading,
 * isTotal, totalPrice, dateText and monthYearText, which no constructor sets and only the setters
 * fill. The description getter rewrites its stored value, and the two hide flags can be set only
 * through the nine-argument constructor.
 */
package com.obbenix.upgradefromdemfree.model;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;

public class Transaction implements Serializable {

	/**
	 * Fixed serialization version; changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private long transaction_id;
	private String description;
	private String category;
	private String paymentMode;
	private Date date;
	private double price;
	private boolean isHeading;
	private boolean isTotal;
	private String dateText;
	private double totalPrice;
	private String monthYearText;
	private String transactionType;
	private byte[] image = null;
	private String day;
	/**
	 * Kept as a String, apart from the long current_TimeStamp and server_timeStamp fields;
	 * setTimestemp and getTimestamp both use it.
	 */
	private String timestamp;
	private int HideStatusCategory;
	private int HideStatusPayment;
	private long current_TimeStamp;
	private long server_timeStamp;
	//time zone and date time
	private String timeZone;
	private String date_time;
	private String Edate2;
	/**
	 * Leaves every reference field null, including description, so getDescription throws until
	 * setDescription is called.
	 */
	public Transaction() {
	}
	
	/**
	 * The id parameter is stored as given.
	 * transaction_id, type, image and both long timestamps are left unset.
	 */
	public Transaction(int id,String description,String catagory,String paymentmode,Date date,double price,String timestamp,int hidestatuscatagory,int hidestauspaymentmode){
	// The two hide flags stored below have getters but no setters, so this constructor is the only
	// way to set them.
	this.id=id;
	this.description=description;
	this.category=catagory;
	this.paymentMode=paymentmode;
	this.date=date;
	this.price=price;
	this.timestamp=timestamp;
	this.HideStatusCategory=hidestatuscatagory;
	this.HideStatusPayment=hidestauspaymentmode;
	}
	
	

	@Override
	public String toString() {
		// Image bytes print one by one through Arrays.toString ("null" when absent);
		// current_TimeStamp and server_timeStamp are not included.
		return "Transaction [id=" + id + ", transaction_id=" + transaction_id
				+ ", description=" + description + ", category=" + category
				+ ", paymentMode=" + paymentMode + ", date=" + date
				+ ", price=" + price + ", isHeading=" + isHeading
				+ ", isTotal=" + isTotal + ", dateText=" + dateText
				+ ", totalPrice=" + totalPrice + ", monthYearText="
				+ monthYearText + ", transactionType=" + transactionType
				+ ", image=" + Arrays.toString(image) + ", day=" + day
				+ ", timestamp=" + timestamp + ", HideStatusCategory="
				+ HideStatusCategory + ", HideStatusPayment="
				+ HideStatusPayment + ", timeZone=" + timeZone
				+ ", date_time=" + date_time + ", Edate2=" + Edate2 + "]";
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDescription() {
		// Each read replaces every "\n" in the stored description with a space, so the field
		// itself changes; e.g. "Fuel\nTrip" is saved back as "Fuel Trip".
		this.description = this.description.replace("\n", " ");
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public boolean isHeading() {
		return isHeading;
	}

	public void setHeading(boolean isHeading) {
		this.isHeading = isHeading;
	}

	public boolean isTotal() {
		return isTotal;
	}

	public void setTotal(boolean isTotal) {
		this.isTotal = isTotal;
	}

	public String getDateText() {
		return dateText;
	}

	public void setDateText(String dateText) {
		this.dateText = dateText;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getPaymentMode() {
		return paymentMode;
	}

	public void setPaymentMode(String paymentMode) {
		this.paymentMode = paymentMode;
	}

	public String getMonthYearText() {
		return monthYearText;
	}

	public void setMonthYearText(String monthYearText) {
		this.monthYearText = monthYearText;
	}

	public void setTransactionType(String type) {
		this.transactionType = type;
	}

	public long getTransaction_id() {
		return transaction_id;
	}

	public void setTransaction_id(long transaction_id) {
		this.transaction_id = transaction_id;
	}
	
	
	
	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public String getDate_time() {
		return date_time;
	}

	public void setDate_time(String date_time) {
		this.date_time = date_time;
	}

	public String getEdate2() {
		return Edate2;
	}

	/**
	 * Assigns without this because the parameter's case differs from the field name.
	 */
	public void setEdate2(String edate2) {
		Edate2 = edate2;
	}

	public String getTransactionType() {
		return this.transactionType;
	}

	/**
	 * Stores the caller's array itself, not a copy, so outside edits to it show through getImage.
	 */
	public void setImage(byte[] image) {
		this.image = image;
	}

	public byte[] getImage() {
		return this.image;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getDay() {
		return this.day;
	}

	/**
	 * Spelled setTimestemp, unlike getTimestamp; the string is stored as given.
	 */
	public void setTimestemp(String timestemp) {
		this.timestamp = timestemp;
	}

	public String getTimestamp() {
		return this.timestamp;
	}

	public int getCategoryHideStatus() {
		return this.HideStatusCategory;
	}

	public int getPaymentHideStatus() {
		return this.HideStatusPayment;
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
	

}
