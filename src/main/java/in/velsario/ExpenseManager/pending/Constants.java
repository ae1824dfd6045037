/*
 * Four shared string constants, each holding its own name as its value.
 */
package in.velsario.ExpenseManager.pending;

public class Constants {

	public static final String CAMERA = "CAMERA";
	public static final String DETAIL = "DETAIL";
	public static final String QUICK = "QUICK";
	public static final String VALUE = "VALUE";
	
}
