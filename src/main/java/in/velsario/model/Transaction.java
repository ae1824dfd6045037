/*
 * Mutable record for one transaction: it holds id, description, category, date, price and payment
 * mode, plus the flags isHeading and isTotal and the fields dateText, totalPrice, monthYearText
 * and day. Eight constructors each fill a different subset of these fields. A field that a
 * constructor skips keeps its Java default (0, 0.0, false or null). transactionType, image and day
 * are set only through setters. Getters and setters neither copy nor check values.
 */
package in.velsario.model;

import java.util.Date;

public class Transaction {
	private int id;
	private String description;
	private String category;
	private Date date;
	private double price;
	private boolean isHeading; 
	private boolean isTotal;
	private String dateText; 
	private double totalPrice;
	private String paymentMode;
	private String transactionType;
	private byte[] image = null;
	private String day;
	
	/**
	 * monthYearText is declared below its accessors; only this setter and the two constructors
	 * that take monthYearText first assign it.
	 */
	public String getMonthYearText() {
		return monthYearText;
	}

	public void setMonthYearText(String monthYearText) {
		this.monthYearText = monthYearText;
	}

	private String monthYearText;
	
		
	/**
	 * Sets only id, description, category and price, so getDate and getPaymentMode return null and
	 * both flags are false.
	 */
	public Transaction(int id, String description, String category,double price) {
		super();
		this.id = id;
		this.description = description;
		this.category = category;		
		this.price = price;
	}
	
	/**
	 * Argument order differs from field order: paymentMode comes before date, and price comes
	 * last. Swapping category and paymentMode still compiles, because both are Strings.
	 */
	public Transaction(int id, String description, String category, String paymentMode, Date date,double price) {
		super();
		this.id = id;
		this.description = description;
		this.category = category;
		this.date = date;
		this.price = price;
		this.paymentMode = paymentMode;
						
	}	
		
	
	
	/**
	 * Takes every list argument plus paymentMode; the next constructor takes the same arguments
	 * without it and leaves paymentMode null.
	 */
	public Transaction(int id, String description, String category, String paymentMode, Date date,double price, boolean isHeading, boolean isTotal,
			String dateText, double totalPrice) {
		super();
		this.id = id;
		this.description = description;
		this.category = category;
		this.date = date;
		this.price =price;
		this.isHeading = isHeading;
		this.isTotal = isTotal;
		this.dateText = dateText;
		this.totalPrice = totalPrice;	
		this.paymentMode = paymentMode;
	}	
	
	
	public Transaction(int id, String description, String category, Date date,double price, boolean isHeading, boolean isTotal,
			String dateText, double totalPrice) {
		super();
		this.id = id;
		this.description = description;
		this.category = category;
		this.date = date;
		this.price =price;
		this.isHeading = isHeading;
		this.isTotal = isTotal;
		this.dateText = dateText;
		this.totalPrice = totalPrice;		
	}
	
	/**
	 * Sets no id, category or date, so id stays 0 and date stays null.
	 */
	public Transaction(String description, double price,boolean isHeading, boolean isTotal, String dateText, double totalPrice) {
		super();
		this.description = description;
		this.price = price;
		this.isHeading = isHeading;
		this.isTotal = isTotal;
		this.dateText = dateText;
		this.totalPrice = totalPrice;
	}

	/**
	 * Sets only date and monthYearText; price and totalPrice stay 0.0 and description stays null.
	 */
	public Transaction(String monthYearText, Date date) {
		this.date = date;
		this.monthYearText = monthYearText;
	}

	
	
	/**
	 * Here price comes after dateText, unlike the description-first constructor where price is
	 * second; description and date are left null.
	 */
	public Transaction(String monthYearText, boolean isHeading, boolean isTotal,
			String dateText, double price, double totalPrice) {
		super();		
		this.isHeading = isHeading;
		this.isTotal = isTotal;
		this.dateText = dateText;
		this.totalPrice = totalPrice;		
		this.monthYearText = monthYearText;
		this.price = price;
	}

	/**
	 * The third argument goes into totalPrice, not price, so price stays 0.0; id and description
	 * are not set.
	 */
	public Transaction(Date date, String dateText, double totalExpense) {

		this.date = date;
		this.totalPrice = totalExpense;
		this.dateText = dateText;
	}

	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public String getDescription() {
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

	/**
	 * The accessors drop the field's is prefix: the flag is isHeading with setHeading, and isTotal
	 * with setTotal.
	 */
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

	public void setTransactionType(String transactionType) {
		this.transactionType = transactionType;
	}

	public String getTransactionType() {
		return transactionType;
	}

	/**
	 * Keeps the caller's array, not a copy; getImage returns that same reference, or null if no
	 * image was set.
	 */
	public void setImage(byte[] image) {
		this.image = image;
	}

	public byte[] getImage() {
		return image;
	}
	/**
	 * No constructor fills day, so it stays null until this setter runs.
	 */
	public void setDay(String day) {
		this.day = day;
	}
	public String getDay() {
		return day;
	}
	
	
	
	

}
