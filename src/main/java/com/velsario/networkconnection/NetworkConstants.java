package com.velsario.networkconnection;

/**
 * Global in-flight markers, one per request kind. NetworkConnection resets each one to false when
 * its request finishes, whether it worked or not.
 */
public class NetworkConstants {
	// global boolean for editing main account
	public static boolean EDITING_MAIN_ACCOUNT_REQUEST = false;
	// global boolean for editing sub account
	public static boolean EDITING_SUB_ACCOUNT_REQUEST = false;
	// global boolean for add sub account
	public static boolean ADD_SUB_ACCOUNT_REQUEST = false;

	public static boolean ADD_ALL_DATA_TO_SERVER_REQUEST = false;

	public static boolean EDIT_ALL_DATA_TO_SERVER_REQUEST = false;

	public static boolean DELETE_ALL_DATA_TO_SERVER_REQUEST = false;

	// global boolean for delete sub account
	public static boolean DELETE_SUB_ACCOUNT_REQUEST = false;

	// global boolean for edit currency
	public static boolean CURRENCY_SET_REQUEST = false;
}
