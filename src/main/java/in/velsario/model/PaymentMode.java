/*
 * Holds one payment-mode label and an integer row id; they start as an empty string and zero, and
 * only the setters change them.
 */
package in.velsario.model;

public class PaymentMode {
	private String paymentMode = "";
	private int rowId = 0;
	
	public PaymentMode() {		
	}

	public PaymentMode(String paymentMode) {
	
		this.setpaymentMode(paymentMode);
	}

	public void setpaymentMode(String paymentMode) {
		this.paymentMode = paymentMode;
	}
	
	public String getpaymentMode() {
		return paymentMode;
	}

	public void setRowId(int rowId) {
		this.rowId = rowId;
	}

	public int getRowId() {
		return rowId;
	}
}
