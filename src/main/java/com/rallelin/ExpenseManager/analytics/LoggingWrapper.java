/*
 * Sends analytics hits through one static Google Analytics tracker shared by the whole app. The
 * constructor has to run with a Context before any static method can report anything, because it
 * creates the tracker and stamps it with the app name and version from string resources. Each
 * event method maps an integer type code to a fixed category and action. It copies the caller's
 * label into a matching static field of LoggingConstants, then sends an event with that label and
 * a null value. The page methods send a screen view by name. Event methods catch and discard any
 * exception from sending, while page methods skip sending while the tracker is null.
 */
package com.rallelin.ExpenseManager.analytics;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;

import in.velsario.ExpenseManager.R;

public class LoggingWrapper {
	/**
	 * Null until the first constructor call, then kept for the life of the process, since later
	 * constructors only update the EasyTracker context.
	 */
	private static Tracker tracker;

	public LoggingWrapper(Context context) {
		// This runs on every construction, so the newest Context replaces the earlier one even
		// after the tracker already exists.
		EasyTracker.getInstance().setContext(context);
		// Setup happens once: a second LoggingWrapper reuses the existing tracker and does not
		// reapply the app name or version.
		if (tracker == null) {
			tracker = EasyTracker.getTracker();
			tracker.setAppName(context.getString(R.string.app_name));
			tracker.setAppVersion(context.getString(R.string.version));
		}
	}

	/**
	 * HISTORY
	 */

	public static void eventHistory(int i) {
		// Index 0 to 5 selects the label All, Date, Month, Category, PaymentMode or Custom under
		// category HISTORY and action View. Any other index matches no case and sends nothing. For
		// example, eventHistory(2) sends HISTORY / View / Month.
		switch (i) {
			case 0:
				// Each case has its own try, so a null tracker fails silently for that one case
				// only.
				try {
					tracker.sendEvent("HISTORY", "View",
							"All", null);
				} catch (Exception e) {
				}
				break;
			case 1:
				try {
					tracker.sendEvent("HISTORY", "View",
							"Date", null);
				} catch (Exception e) {
				}
				break;
			case 2:
				try {
					tracker.sendEvent("HISTORY", "View",
							"Month", null);
				} catch (Exception e) {
				}
				break;
			case 3:
				try {
					tracker.sendEvent("HISTORY", "View",
							"Category", null);
				} catch (Exception e) {
				}
				break;
			case 4:
				try {
					tracker.sendEvent("HISTORY", "View",
							"PaymentMode", null);
				} catch (Exception e) {
				}
				break;
			case 5:
				try {
					tracker.sendEvent("HISTORY", "View",
							"Custom", null);
				} catch (Exception e) {
				}
				break;
		}
	}

	/**
	 * DATABASE
	 */

	public static void eventDatabase(int i, String label) {
		try {
			// The label is stored before the switch, so it stays in LoggingConstants even when the
			// type code matches no case and nothing is sent.
			LoggingConstants.DATABASE_LABEL = label;
			// The type code picks Export, Import, Delete or ViewXLS, and the label sent is read
			// back from the static field just written.
			switch (i) {
				case LoggingConstants.DATABASE_TYPE_EXPORT:
					tracker.sendEvent("DATABASE", "Export",
							LoggingConstants.DATABASE_LABEL, null);
					break;
				case LoggingConstants.DATABASE_TYPE_IMPORT:
					tracker.sendEvent("DATABASE", "Import",
							LoggingConstants.DATABASE_LABEL, null);
					break;
				case LoggingConstants.DATABASE_TYPE_DELETE:
					tracker.sendEvent("DATABASE", "Delete",
							LoggingConstants.DATABASE_LABEL, null);
					break;
				case LoggingConstants.DATABASE_TYPE_VIEW:
					tracker.sendEvent("DATABASE", "ViewXLS",
							LoggingConstants.DATABASE_LABEL, null);
					break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * TRANSACTION
	 */

	public static void eventTransaction(int i, String label) {
		try {
			// The label is written before the switch, so an unknown type code still updates
			// TRANSACTION_LABEL.
			LoggingConstants.TRANSACTION_LABEL = label;
			switch (i) {
				case LoggingConstants.TRANSACTION_TYPE_ADD:
					tracker.sendEvent("TRANSACTION", "Add",
							LoggingConstants.TRANSACTION_LABEL, null);
					break;
				case LoggingConstants.TRANSACTION_TYPE_EDIT:
					tracker.sendEvent("TRANSACTION", "Edit",
							LoggingConstants.TRANSACTION_LABEL, null);
					break;
				case LoggingConstants.TRANSACTION_TYPE_DELETE:
					tracker.sendEvent("TRANSACTION", "Delete",
							LoggingConstants.TRANSACTION_LABEL, null);
					break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * BUDGET
	 */

	public static void eventBuget(int i, String label) {
		try {
			// Add, Edit and Delete are the only BUDGET actions, and any other code sends nothing.
			LoggingConstants.BUDGET_LABEL = label;
			switch (i) {
				case LoggingConstants.BUDGET_TYPE_ADD:
					tracker.sendEvent("BUDGET", "Add",
							LoggingConstants.BUDGET_LABEL, null);
					break;
				case LoggingConstants.BUDGET_TYPE_EDIT:
					tracker.sendEvent("BUDGET", "Edit",
							LoggingConstants.BUDGET_LABEL, null);
					break;
				case LoggingConstants.BUDGET_TYPE_DELETE:
					tracker.sendEvent("BUDGET", "Delete",
							LoggingConstants.BUDGET_LABEL, null);
					break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * TRANSFER
	 */

	public static void eventTransfer(int i, String label) {
		try {
			LoggingConstants.TRANSFER_LABEL = label;
			switch (i) {
				case LoggingConstants.TRANSFER_TYPE_ADD:
					tracker.sendEvent("TRANSFER", "Add",
							LoggingConstants.TRANSFER_LABEL, null);
					break;
				case LoggingConstants.TRANSFER_TYPE_EDIT:
					tracker.sendEvent("TRANSFER", "Edit",
							LoggingConstants.TRANSFER_LABEL, null);
					break;
				case LoggingConstants.TRANSFER_TYPE_DELETE:
					tracker.sendEvent("TRANSFER", "Delete",
							LoggingConstants.TRANSFER_LABEL, null);
					break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * REMINDER
	 */

	public static void eventReminder(int i, String label) {
		try {
			LoggingConstants.REMINDER_LABEL = label;
			// REMINDER has a fourth action, View, which the transfer, category and payment mode
			// methods lack.
			switch (i) {
				case LoggingConstants.REMINDER_TYPE_ADD:
					tracker.sendEvent("REMINDER", "Add",
							LoggingConstants.REMINDER_LABEL, null);
					break;
				case LoggingConstants.REMINDER_TYPE_EDIT:
					tracker.sendEvent("REMINDER", "Edit",
							LoggingConstants.REMINDER_LABEL, null);
					break;
				case LoggingConstants.REMINDER_TYPE_DELETE:
					tracker.sendEvent("REMINDER", "Delete",
							LoggingConstants.REMINDER_LABEL, null);
					break;
				case LoggingConstants.REMINDER_TYPE_VIEW:
					tracker.sendEvent("REMINDER", "View",
							LoggingConstants.REMINDER_LABEL, null);
					break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * CATEGORY
	 */

	public static void eventCategory(int i, String label) {
		try {
			LoggingConstants.CATEGORY_LABEL = label;
			switch (i) {
				case LoggingConstants.CATEGORY_TYPE_ADD:
					tracker.sendEvent("CATEGORY", "Add",
							LoggingConstants.CATEGORY_LABEL, null);
					break;
				case LoggingConstants.CATEGORY_TYPE_EDIT:
					tracker.sendEvent("CATEGORY", "Edit",
							LoggingConstants.CATEGORY_LABEL, null);
					break;
				case LoggingConstants.CATEGORY_TYPE_DELETE:
					tracker.sendEvent("CATEGORY", "Delete",
							LoggingConstants.CATEGORY_LABEL, null);
					break;
			}
		} catch (Exception e) {
		}

	}

	/**
	 * PAYMENT MODE
	 */

	public static void eventPaymentMode(int i, String label) {
		try {
			// The category is sent as PAYMENTMODE with no space or underscore, while the label is
			// taken from PAYMENTMODE_LABEL.
			LoggingConstants.PAYMENTMODE_LABEL = label;
			switch (i) {
				case LoggingConstants.PAYMENTMODE_TYPE_ADD:
					tracker.sendEvent("PAYMENTMODE", "Add",
							LoggingConstants.PAYMENTMODE_LABEL, null);
					break;
				case LoggingConstants.PAYMENTMODE_TYPE_EDIT:
					tracker.sendEvent("PAYMENTMODE", "Edit",
							LoggingConstants.PAYMENTMODE_LABEL, null);
					break;
				case LoggingConstants.PAYMENTMODE_TYPE_DELETE:
					tracker.sendEvent("PAYMENTMODE", "Delete",
							LoggingConstants.PAYMENTMODE_LABEL, null);
					break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * REVIEW PAGE
	 */

	public static void pageReview() {
		// A null check is used here instead of a catch: calling this before any constructor skips
		// the view without error.
		if (tracker != null)
			tracker.sendView("REVIEW");
	}

	/**
	 * FACEBOOK PAGE
	 */

	public static void pageFacebookPage() {
		if (tracker != null)
			tracker.sendView("FACEBOOK_PAGE");
	}

	/**
	 * NORMAL LOGIN
	 */

	public static void normalLogin() {
		if (tracker != null)
			tracker.sendView("NORMAL_LOGIN");
	}

	/**
	 * GOOGLE LOGIN
	 */

	public static void GOOGLELogin() {
		if (tracker != null)
			tracker.sendView("GOOLE_LOGIN");
	}

	/**
	 * REGISTRATION
	 */

	public static void registrationDone() {
		if (tracker != null)
			tracker.sendView("REGISTRATION");
	}

	/**
	 * STATE
	 */

	public static void eventState(String state) {
		// No null check or catch surrounds this send, so the tracker must already exist. The state
		// string is both stored in LoggingConstants and sent as the label.
		LoggingConstants.STATE_LABEL = state;
		tracker.sendEvent("STATE", "State", LoggingConstants.STATE_LABEL,
				null);
	}

	/**
	 * OTHER PRODUCTS
	 */
	public static void eventOtherapps(String category, String label) {
		try {
			// The label is written into TRANSACTION_LABEL, and the next eventTransaction call
			// overwrites it. The category argument becomes the action under OTHER PRODUCTS, and
			// the label is sent straight from the parameter.
			LoggingConstants.TRANSACTION_LABEL = label;
			tracker.sendEvent("OTHER PRODUCTS", category, label, null);
		} catch (Exception e) {
		}
	}
}
