/*
 * Serializable bundle of everything one reminder carries: its date and time text, heading, price,
 * description, optional image, transaction type, category and payment mode, recurrence, alert
 * settings, two hide flags, a transaction id and two timestamps. Every field has a plain getter
 * and setter, except that the description getter normalises line breaks and the category hide flag
 * has two accessor pairs. Prices and times are kept as strings, so no parsing or arithmetic
 * happens here.
 */
package com.obbenix.upgradefromdemfree.model;

import java.io.Serializable;
import java.util.Date;

public class Reminder implements Serializable{
	/**
	 * Unlike Category and PaymentMode, the transaction id here is a String, defaulting to "".
	 */
	private String transactionId="";
	private long current_timestamp=0;
	private long server_update_timestamp=0;
	
	private String reminderRowId = "";
	/**
	 * Date and image default to null and every other field to "", 0 or false, so a fresh instance
	 * returns no null string until a setter stores one.
	 */
	private Date reminderDate = null;
	private String reminderTime = "";
	private String reminderHeading = "";
	private String reminderPrice = "";
	private String reminderDescription = "";
	private byte[] reminderImage = null;
	private String reminderTransactionType = "";
	private String reminderCategory = "";
	private String reminderPaymentMode = "";
	private String reminderRecurringType = "";
	private int reminderWhenToAlert = 0;
	private int reminderTimePeriod = 0;
	private boolean reminderHasSubAlarm = false;
	private boolean reminderAlarmInvoked = false;
	private boolean reminderAlertOn = false;
	private int  hideStatusCategory=0;
	private int  hideStatusPmode=0;
	
	
	
	/**
	 * getHideStatusCategory/setHideStatusCategory and the differently cased
	 * getHidestatusCategory/setHidestatusCategory read and write the same field, so either pair
	 * sees the other's changes.
	 */
	public int getHideStatusCategory() {
		return hideStatusCategory;
	}
	public void setHideStatusCategory(int hideStatusCategory) {
		this.hideStatusCategory = hideStatusCategory;
	}
	
	public void setReminderRowId(String id){
		this.reminderRowId = id;
	}
	
	public String getReminderRowId(){
		return this.reminderRowId;
	}
	
	public void setReminderDate(Date date){
		this.reminderDate = date;
	}
	
	public Date getReminderDate(){
		return this.reminderDate;
	}
	
	public void setReminderHeading(String heading){
		this.reminderHeading = heading;
	}
	
	public String getReminderHeading(){
		return this.reminderHeading;
	}
	
	public void setReminderPrice(String price){
		this.reminderPrice = price;
	}
	
	public String getReminderPrice(){
		return this.reminderPrice;
	}
	
	/**
	 * Keeps the caller's array reference, so later edits to that array show up through
	 * getReminderImage.
	 */
	public void setReminderImage(byte[] image){
		this.reminderImage = image;
	}
	
	public byte[] getReminderImage(){
		return this.reminderImage;
	}
	
	public void setReminderRecurringType(String recurringType){
		this.reminderRecurringType = recurringType;
	}
	
	public String getReminderRecurringType(){
		return this.reminderRecurringType;
	}
	
	public void setReminderTransactionType(String transactionType){
		this.reminderTransactionType = transactionType;
	}
	
	public String getReminderTransactionType(){
		return this.reminderTransactionType;
	}
	
	public void setReminderTime(String time){
		this.reminderTime = time;
	}
	
	public String getReminderTime(){
		return this.reminderTime;
	}
	
	public void setReminderDescription(String description){
		this.reminderDescription = description;
	}
	
	public String getReminderDescription(){
		// Rewrites the stored description on each read, turning every "\n" into a space, e.g.
		// "Rent\nMay" becomes "Rent May"; a null description set earlier makes this throw
		// NullPointerException.
		this.reminderDescription = this.reminderDescription.replace("\n", " ");
		return this.reminderDescription;
	}
	
	public void setReminderAlertOn(boolean isOn){
		this.reminderAlertOn = isOn;
	}
	
	public boolean isReminderAlertOn(){
		return this.reminderAlertOn;
	}
	
	public void setReminderCategory(String category){
		this.reminderCategory = category;
	}
	
	public String getReminderCategory(){
		return this.reminderCategory;
	}
	
	public void setReminderPaymentMode(String paymentMode){
		this.reminderPaymentMode = paymentMode;
	}
	
	public String getReminderPaymentMode(){
		return this.reminderPaymentMode;
	}
	
	public void setReminderAlarmInvoked(boolean isAlarmInvoked){
		this.reminderAlarmInvoked = isAlarmInvoked;
	}
	
	public boolean isReminderAlarmInvoked(){
		return this.reminderAlarmInvoked;
	}
	
	/**
	 * Stored unchanged; no unit conversion or range check is applied here or in
	 * setReminderTimePeriod.
	 */
	public void setReminderWhenToAlert(int minutes){
		this.reminderWhenToAlert = minutes;
	}
	
	public int getReminderWhenToAlert(){
		return this.reminderWhenToAlert;
	}
	
	public void setReminderTimePeriod(int minutes){
		this.reminderTimePeriod = minutes;
	}
	
	public int getReminderTimePeriod(){
		return this.reminderTimePeriod;
	}
	
	public void setReminderHasSubAlarm(boolean subAlarm){
		this.reminderHasSubAlarm = subAlarm;
	}
	
	public boolean isReminderHasSubAlarm(){
		return this.reminderHasSubAlarm;
	}
	
	public void setHidestatusCategory(int HidestatusCategory) {
		this.hideStatusCategory = HidestatusCategory;
	}
	public int getHidestatusCategory() {
		return this.hideStatusCategory ;
	}
	/**
	 * Payment-mode hide flag, kept apart from the category flag above.
	 */
	public void setHideStatusPmode(int HidestatudPmode) {
		this.hideStatusPmode = HidestatudPmode;
	}
	public int getHideStatusPmode() {
		return this.hideStatusPmode ;
	}
	
	public String getTransactionId() {
		return transactionId;
	}
	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}
	public long getServer_update_timestamp() {
		return server_update_timestamp;
	}
	public void setServer_update_timestamp(long server_update_timestamp) {
		this.server_update_timestamp = server_update_timestamp;
	}
	public long getCurrent_timestamp() {
		return current_timestamp;
	}
	public void setCurrent_timestamp(long current_timestamp) {
		this.current_timestamp = current_timestamp;
	}

	
	
}
