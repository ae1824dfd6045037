package com.obbenix;

/**
 * The store this build is sold through. ObbeNix sets exactly one flag from assets/storetype.txt
 * when the app starts; until then the Google Play build is assumed.
 */
public class StoreType {

	public static boolean GOOGLE = true;
	public static boolean SAMSUNG = false;
	public static boolean AMAZON = false;
	public static boolean GETJAR = false;

	private static final String PACKAGE_NAME = "in.velsario.ExpenseManager";

	/**
	 * The page of this app in the chosen store, where the user can rate it or get the latest
	 * version. GetJar has no review page of its own, so the Play page is given there.
	 */
	public static String getReviewUrlForPro() {
		// Checked in this order, so Samsung wins if several flags are set; GOOGLE and GETJAR both
		// fall through to the market link below.
		if (SAMSUNG) {
			return "samsungapps://ProductDetail/" + PACKAGE_NAME;
		} else if (AMAZON) {
			return "amzn://apps/android?p=" + PACKAGE_NAME;
		}
		return "market://details?id=" + PACKAGE_NAME;
	}
}
