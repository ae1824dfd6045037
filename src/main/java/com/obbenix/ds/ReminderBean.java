/*
 * Holds one reminder's data as a serializable bean: dates, texts, category and payment details,
 * alert settings and state flags, with a getter and setter for each field. The constructor gives
 * every String field except transactionId an empty string, the ints 0 and the flags false, while
 * the three Timestamp fields and transactionId start null. Only getReminderDescription does more
 * than return its field: it flattens line breaks.
 */
package com.obbenix.ds;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.sql.Timestamp;

public class ReminderBean implements Serializable{
	
	/**
	 * Fixed version id; Java serialization compares it when reading a bean back, so a stream
	 * written with a different id fails to load.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The constructor does not set these timestamps, so they read null until a setter runs.
	 */
	private Timestamp updation_date;
    private Timestamp server_updation_date;
	private String tokenId;
	/**
	 * Unlike the other strings, transactionId is left null by the constructor.
	 */
	private String transactionId;
	
	private String reminderRowId;
	private Timestamp reminderDate;
	private String reminderHeading;
	private String reminderPrice;
	private String reminderDescription;
	/**
	 * Stays null until setReminderImage is called.
	 */
	private Bitmap reminderImage;
	private String reminderTransactionType;
	private String reminderCategory;
	private String remindersubCategory;
	private String reminderPaymentMode;
	private String reminderRecurringType;
	
	private int reminderWhenToAlert;
	private int reminderTimePeriod;
	private boolean reminderHasSubAlarm;
	
	private boolean reminderAlarmInvoked;
	private boolean reminderAlertOn;
	

	
	/**
	 * The int, boolean and image assignments repeat Java's defaults; the empty strings are what
	 * make a new bean return "" instead of null for unset text.
	 */
	public ReminderBean(){
		tokenId = "";
		reminderRowId = "";
		reminderHeading = "";
		reminderPrice = "";
		reminderDescription = "";
		reminderImage = null;
		reminderTransactionType = "";
		reminderCategory = "";
		remindersubCategory = "";
		reminderPaymentMode = "";
		reminderRecurringType = "";
		
		reminderWhenToAlert =0;
		reminderTimePeriod = 0;
		reminderHasSubAlarm = false;
		
		reminderAlarmInvoked = false;
		reminderAlertOn = false;
	}
	
	
	public void setReminderRowId(String reminderRowId){
		this.reminderRowId = reminderRowId;
	}

	public String getReminderRowId(){
		return reminderRowId;
	}
	
	public void setReminderDate(Timestamp reminderDate){
		this.reminderDate = reminderDate;
	}
	
	public Timestamp getReminderDate(){
		return reminderDate;
	}
	
	public void setReminderHeading(String reminderHeading){
		this.reminderHeading = reminderHeading;
	}
	
	public String getReminderHeading(){
		return reminderHeading;
	}
	
	public void setReminderPrice(String reminderPrice){
		this.reminderPrice = reminderPrice;
	}
	
	public String getReminderPrice(){
		return reminderPrice;
	}
	
	public void setReminderImage(Bitmap reminderImage){
		this.reminderImage = reminderImage;
	}
	
	public Bitmap getReminderImage(){
		return reminderImage;
	}
	
	public void setReminderRecurringType(String reminderRecurringType){
		this.reminderRecurringType = reminderRecurringType;
	}
	
	public String getReminderRecurringType(){
		return reminderRecurringType;
	}
	
	public void setReminderTransactionType(String reminderTransactionType){
		this.reminderTransactionType = reminderTransactionType;
	}
	
	public String getReminderTransactionType(){
		return reminderTransactionType;
	}
	
	public void setReminderDescription(String reminderDescription){
		this.reminderDescription = reminderDescription;
	}
	
	public String getReminderDescription(){
		// Writes the flattened text back into the field, so the stored description changes on the
		// first read. For example, "Pay\nrent" becomes "Pay rent". Only "\n" is replaced; the "\r"
		// of a "\r\n" pair stays.
		reminderDescription = reminderDescription.replace("\n", " ");
		return reminderDescription;
	}
	
	public void setReminderAlertOn(boolean reminderAlertOn){
		this.reminderAlertOn = reminderAlertOn;
	}
	
	/**
	 * Both flags are plain stored values; nothing in this class derives them from reminderDate or
	 * the alert settings.
	 */
	public boolean isReminderAlertOn(){
		return reminderAlertOn;
	}
		
	public void setReminderCategory(String reminderCategory){
		this.reminderCategory = reminderCategory;
	}
	
	public String getReminderCategory(){
		return reminderCategory;
	}
	
	public void setReminderPaymentMode(String reminderPaymentMode){
		this.reminderPaymentMode = reminderPaymentMode;
	}
	
	public String getReminderPaymentMode(){
		return reminderPaymentMode;
	}
	
	public void setReminderAlarmInvoked(boolean reminderAlarmInvoked){
		this.reminderAlarmInvoked = reminderAlarmInvoked;
	}
	
	public boolean isReminderAlarmInvoked(){
		return reminderAlarmInvoked;
	}
	
	public void setReminderWhenToAlert(int reminderWhenToAlert){
		this.reminderWhenToAlert= reminderWhenToAlert;
	}
	
	public int getReminderWhenToAlert(){
		return reminderWhenToAlert;
	}
	
	
	public void setReminderTimePeriod(int reminderTimePeriod){
		this.reminderTimePeriod = reminderTimePeriod;
	}
	
	public int getReminderTimePeriod(){
		return reminderTimePeriod;
	}
	
	public void setReminderHasSubAlarm(boolean reminderHasSubAlarm){
		this.reminderHasSubAlarm = reminderHasSubAlarm;
	}
	
	public boolean isReminderHasSubAlarm(){
		return reminderHasSubAlarm;
	}


	public String getTokenId() {
		return tokenId;
	}


	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}


	public String getRemindersubCategory() {
		return remindersubCategory;
	}


	public void setRemindersubCategory(String remindersubCategory) {
		this.remindersubCategory = remindersubCategory;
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
	
	
}
