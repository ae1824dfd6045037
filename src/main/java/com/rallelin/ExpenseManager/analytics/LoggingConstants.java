/*
 * Holds the string and int constants used to name logged events: category names, action names per
 * category with matching int codes, mutable label fields, and a few standalone strings. Nothing
 * here sends anything; it only supplies values.
 */
package com.rallelin.ExpenseManager.analytics;

/**
 * This class contains all the constants required for logging in Events. It
 * contains Category which is the module in which action will be performed and
 * Action type that will be performed in that particular category.
 * 
 * For any new category and action, please add it here so that it can be used by
 * other clients.
 */
public class LoggingConstants {

	// All Event Catagories

	public static final String REGISTERATION = "REGISTRATION";
	/**
	 * Category values are the strings that reach the logs, and several differ from their field
	 * names, so match on the value, not the name.
	 */
	public static final String NORMAL_LOGIN = "NORMAL_LOGIN";
	public static final String GOOGLE_LOGIN = "GOOLE_LOGIN";
	public static final String REVIEW_PAGE = "REVIEW";
	public static final String SHARE_PAGE = "SHARE";
	public static final String FEEDBACK_PAGE = "FEEDBACK";
	public static final String FACEBOOK_PAGE = "FACEBOOK_PAGE";
	public static final String TWITTER_PAGE = "TWITTER_PAGE";
	public static final String MORE_APP_PAGE = "MORE_APP";

	public static final String TRANSACTION_CATEGORY = "TRANSACTION";
	public static final String REMINDER_CATEGORY = "REMINDER";
	public static final String BUDGET_CATEGORY = "BUDGET";
	public static final String TRANSFER_CATEGORY = "TRANSFER";
	public static final String CATEGORY_CATEGORY = "CATEGORY";
	public static final String PAYMENTMODE_CATEGORY = "PAYMENTMODE";
	public static final String DATABASE_CATEGORY = "DATABASE";
	public static final String STATE = "STATE";
	public static final String HISTORY_CATEGORY = "HISTORY";
	public static final String STATE_ACTION = "State";
	public static final String SESSION_CATEGORY = "SESSION";

	// All Action
	public static final String TRANSACTION_ACTION_ADD = "Add";
	/**
	 * Action strings repeat across categories, for example Add appears for transactions,
	 * reminders, budgets and more, so only the category tells two such events apart.
	 */
	public static final String TRANSACTION_ACTION_EDIT = "Edit";
	public static final String TRANSACTION_ACTION_DELETE = "Delete";

	/**
	 * In this and the following blocks up to database, each TYPE code follows its action string in
	 * order: Add is 0, Edit 1, Delete 2, and View 3 where a category has it.
	 */
	public static final int TRANSACTION_TYPE_ADD = 0;
	public static final int TRANSACTION_TYPE_EDIT = 1;
	public static final int TRANSACTION_TYPE_DELETE = 2;

	public static final String REMINDER_ACTION_ADD = "Add";
	public static final String REMINDER_ACTION_EDIT = "Edit";
	public static final String REMINDER_ACTION_DELETE = "Delete";
	public static final String REMINDER_ACTION_VIEW = "View";
	public static final int REMINDER_TYPE_ADD = 0;
	public static final int REMINDER_TYPE_EDIT = 1;
	public static final int REMINDER_TYPE_DELETE = 2;
	public static final int REMINDER_TYPE_VIEW = 3;

	public static final String BUDGET_ACTION_ADD = "Add";
	public static final String BUDGET_ACTION_EDIT = "Edit";
	public static final String BUDGET_ACTION_DELETE = "Delete";
	public static final String BUDGET_ACTION_VIEW = "View";
	public static final int BUDGET_TYPE_ADD = 0;
	public static final int BUDGET_TYPE_EDIT = 1;
	public static final int BUDGET_TYPE_DELETE = 2;
	public static final int BUDGET_TYPE_VIEW = 3;

	public static final String TRANSFER_ACTION_ADD = "Add";
	public static final String TRANSFER_ACTION_EDIT = "Edit";
	public static final String TRANSFER_ACTION_DELETE = "Delete";
	public static final String TRANSFER_ACTION_VIEW = "View";
	public static final int TRANSFER_TYPE_ADD = 0;
	public static final int TRANSFER_TYPE_EDIT = 1;
	public static final int TRANSFER_TYPE_DELETE = 2;
	public static final int TRANSFER_TYPE_VIEW = 3;

	public static final String CATEGORY_ACTION_ADD = "Add";
	public static final String CATEGORY_ACTION_EDIT = "Edit";
	public static final String CATEGORY_ACTION_DELETE = "Delete";
	public static final int CATEGORY_TYPE_ADD = 0;
	public static final int CATEGORY_TYPE_EDIT = 1;
	public static final int CATEGORY_TYPE_DELETE = 2;

	public static final String PAYMENTMODE_ACTION_ADD = "Add";
	public static final String PAYMENTMODE_ACTION_EDIT = "Edit";
	public static final String PAYMENTMODE_ACTION_DELETE = "Delete";
	public static final int PAYMENTMODE_TYPE_ADD = 0;
	public static final int PAYMENTMODE_TYPE_EDIT = 1;
	public static final int PAYMENTMODE_TYPE_DELETE = 2;

	/**
	 * Database codes do not follow declaration order: EXPORT is 0 and IMPORT is 1, so map by name
	 * rather than by position.
	 */
	public static final String DATABASE_ACTION_IMPORT = "Import";
	public static final String DATABASE_ACTION_EXPORT = "Export";
	public static final String DATABASE_ACTION_DELETE = "Delete";
	/**
	 * The view action value is ViewXLS, not View as in the other categories.
	 */
	public static final String DATABASE_ACTION_VIEW = "ViewXLS";
	public static final int DATABASE_TYPE_IMPORT = 1;
	public static final int DATABASE_TYPE_EXPORT = 0;
	public static final int DATABASE_TYPE_DELETE = 2;
	public static final int DATABASE_TYPE_VIEW = 3;

	/**
	 * All history events share the single action View; the label gives the mode.
	 */
	public static final String HISTORY_ACTION = "View";
	public static final String HISTORY_LABEL_ALL = "All";
	public static final String HISTORY_LABEL_DATE = "Date";
	public static final String HISTORY_LABEL_MONTH = "Month";
	public static final String HISTORY_LABEL_CUSTOM = "Custom";
	public static final String HISTORY_LABEL_CATEGORY = "Category";
	public static final String HISTORY_LABEL_PAYMENTMODE = "PaymentMode";
	/**
	 * History codes differ from the label order: CUSTOM is declared fourth among labels but its
	 * code is 5, after PAYMENTMODE at 4.
	 */
	public static final int HISTORY_TYPE_ALL = 0;
	public static final int HISTORY_TYPE_DATE = 1;
	public static final int HISTORY_TYPE_MONTH = 2;
	public static final int HISTORY_TYPE_CATEGORY = 3;
	public static final int HISTORY_TYPE_PAYMENTMODE = 4;
	public static final int HISTORY_TYPE_CUSTOM = 5;

	/**
	 * Session start and end each have an action and a separate label value, and no int code.
	 */
	public static final String SESSION_ACTION_START = "Start";
	public static final String SESSION_LABEL_START = "SessionStart";
	public static final String SESSION_ACTION_END = "End";
	public static final String SESSION_LABEL_END = "SessionEnd";

	// All labels
	public static String TRANSACTION_LABEL = "";
	/**
	 * These label fields, starting with TRANSACTION_LABEL above, are static but not final and
	 * start empty, so any code can overwrite them and every reader sees the last value written.
	 */
	public static String REMINDER_LABEL = "";
	public static String BUDGET_LABEL = "";
	public static String TRANSFER_LABEL = "";
	public static String CATEGORY_LABEL = "";
	public static String PAYMENTMODE_LABEL = "";
	public static String DATABASE_LABEL = "";
	public static String STATE_LABEL = "";

	/**
	 * Standalone strings with no category or int code defined alongside them here.
	 */
	public final static String DOWNLOAD = "download";
	public final static String CALLING = "calling";

	/**
	 * Fixed strings for spending kinds; like the two above, nothing in this class ties them to a
	 * category or action.
	 */
	public final static String FOOD = "Food";
	public final static String RECHARGE = "Recharge";
	public final static String SHOPPING = "Shopping";
	public final static String CAB = "Cab";
	public final static String TRAVEL = "Travel";
	public final static String ENTERTAINMENT = "Entertainment";

}
