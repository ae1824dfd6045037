package in.velsario.ExpenseManager.helper;

/**
 * Process-wide holder of the type chosen on the add/edit screens: 0 for expense, 1 for income.
 * Starts as expense.
 */
public class TransactionType {
	private static TransactionType instance = null;
	private int transactionType = 0;

	private TransactionType() {
	}

	/**
	 * Made on the first call and then kept for the whole process, so a type chosen on one screen
	 * is still set on the next.
	 */
	public static TransactionType getInstance() {
		if (instance == null) {
			instance = new TransactionType();
		}
		return instance;
	}

	public int getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(int transactionType) {
		this.transactionType = transactionType;
	}
}
