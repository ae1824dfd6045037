/*
 * Mutable holder for one reminder: a date with a separate time string, text fields, an optional
 * image, two int settings and three boolean flags. Every field has a default (empty strings, null
 * date and image, zero, false), and there is only the implicit no-argument constructor, so a new
 * instance reads as blank until setters fill it. The setters store values without checks or
 * copies, including null, and the getters return them unchanged.
 */
package in.velsario.model;

import java.util.Date;

public class Reminder {
	/**
	 * The row id is text here, unlike the int row id in PaymentMode, so callers convert it
	 * themselves.
	 */
	private String reminderRowId = "";
	/**
	 * Only this field and the image start as null, so code that formats the date must handle a
	 * reminder whose date was never set.
	 */
	private Date reminderDate = null;
	/**
	 * Time of day is kept apart from reminderDate as free text; nothing here joins the two or
	 * checks that they agree.
	 */
	private String reminderTime = "";
	private String reminderHeading = "";	
	/**
	 * Price is stored as text, not a number, so any parsing or validation happens outside this
	 * class.
	 */
	private String reminderPrice = "";
	private String reminderDescription = "";
	private byte[] reminderImage = null;	
	private String reminderTransactionType = "";
	private String reminderCategory = "";	
	private String reminderPaymentMode = "";
	private String reminderRecurringType = "";
	/**
	 * Both int settings start at 0 and are stored with no range check.
	 */
	private int reminderWhenToAlert = 0;
	private int reminderTimePeriod = 0;
	/**
	 * The three flags start false and each has its own setter; nothing here keeps them consistent
	 * with one another.
	 */
	private boolean reminderHasSubAlarm = false;
	private boolean reminderAlarmInvoked = false;	
	private boolean reminderAlertOn = false;

	
	public void setReminderRowId(String reminderRowId) {
		this.reminderRowId = reminderRowId;
	}

	public String getReminderRowId() {
		return reminderRowId;
	}

	public void setReminderDate(Date reminderDate) {
		this.reminderDate = reminderDate;
	}

	public Date getReminderDate() {
		return reminderDate;
	}
	
	public void setReminderHeading(String reminderHeading) {
		this.reminderHeading = reminderHeading;
	}

	public String getReminderHeading() {
		return reminderHeading;
	}	

	public void setReminderPrice(String reminderPrice) {
		this.reminderPrice = reminderPrice;
	}

	public String getReminderPrice() {
		return reminderPrice;
	}	
	
	/**
	 * Keeps the caller's array itself, not a copy, so later changes to that array show through
	 * getReminderImage.
	 */
	public void setReminderImage(byte[] reminderImage) {
		this.reminderImage = reminderImage;
	}

	/**
	 * Returns the stored array reference, or null if no image was ever set.
	 */
	public byte[] getReminderImage() {
		return reminderImage;
	}
	
	public void setReminderRecurringType(String reminderRecurringType) {
		this.reminderRecurringType = reminderRecurringType;
	}

	public String getReminderRecurringType() {
		return reminderRecurringType;
	}
	
	public void setReminderTransactionType(String reminderTransactionType) {
		this.reminderTransactionType = reminderTransactionType;
	}

	public String getReminderTransactionType() {
		return reminderTransactionType;
	}	
	
	public void setReminderTime(String reminderTime) {
		this.reminderTime = reminderTime;
	}

	public String getReminderTime() {
		return reminderTime;
	}

	public void setReminderDescription(String reminderDescription) {
		this.reminderDescription = reminderDescription;
	}

	public String getReminderDescription() {
		return reminderDescription;
	}
	
	public void setReminderAlertOn(boolean reminderAlertOn) {
		this.reminderAlertOn = reminderAlertOn;
	}
	
	public boolean isReminderAlertOn() {
		return reminderAlertOn;
	}

	public void setReminderCategory(String reminderCategory) {
		this.reminderCategory = reminderCategory;
	}

	public String getReminderCategory() {
		return reminderCategory;
	}
	
	public void setReminderPaymentMode(String reminderPaymentMode) {
		this.reminderPaymentMode = reminderPaymentMode;
	}

	public String getReminderPaymentMode() {
		return reminderPaymentMode;
	}

	public void setReminderAlarmInvoked(boolean reminderAlarmInvoked) {
		this.reminderAlarmInvoked = reminderAlarmInvoked;
	}

	public boolean isReminderAlarmInvoked() {
		return reminderAlarmInvoked;
	}

	public void setReminderWhenToAlert(int reminderWhenToAlert) {
		this.reminderWhenToAlert = reminderWhenToAlert;
	}

	public int getReminderWhenToAlert() {
		return reminderWhenToAlert;
	}

	public void setReminderTimePeriod(int reminderTimePeriod) {
		this.reminderTimePeriod = reminderTimePeriod;
	}

	public int getReminderTimePeriod() {
		return reminderTimePeriod;
	}

	public void setReminderHasSubAlarm(boolean reminderHasSubAlarm) {
		this.reminderHasSubAlarm = reminderHasSubAlarm;
	}

	public boolean isReminderHasSubAlarm() {
		return reminderHasSubAlarm;
	}	
}
