package com.obbenix.upgradefromdemfree.databaseconverter;

public class DemSqliteException extends Exception {

	private static final long serialVersionUID = 6829351879881991427L;

	/**
	 * Wraps the given exception, keeping its message, cause and stack trace.
	 */
	public DemSqliteException(Exception e) {
		// Takes the wrapped exception's cause rather than the exception itself, so e does not
		// appear in the cause chain.
		super(e.getMessage(), e.getCause());
		setStackTrace(e.getStackTrace());
	}

}
