package com.obbenix.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import in.velsario.ExpenseManager.R;

/**
 * This is a class for validation for checking if network connection available
 * or not.
 */

public class NetworkConnectivityCheck {

	/**
	 * The network state is kept in shared static fields, so concurrent callers overwrite each
	 * other's values.
	 */
	private static NetworkInfo activeNetworkInfo;
	private static ConnectivityManager connectivityManager;

	/**
	 * This method is use for checking if network available or not.
	 */
	public static boolean checkNetConnectivity(Context handler, boolean showToast) {
		connectivityManager = (ConnectivityManager) handler.getSystemService(Context.CONNECTIVITY_SERVICE);
		activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	
		if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
			return true;
		}
		if(showToast){
			ExceptionToastHandler.printToast_ForValidation(handler, handler.getResources().getString(R.string.checknetwork));
	}return false;
}
}
