package de.bellero.filero.datasource;

/**
 * This exception occurs if the identifier for a record does not identify the
 * record uniquely, i.e. the identifier is also assigned to other records.
 */
public class FileroNonUniqueRecordException extends FileroException {

	private static final long serialVersionUID = -6604255599890533222L;

	public FileroNonUniqueRecordException(String msg) {
		super(msg);
	}

	public FileroNonUniqueRecordException(String msg, Throwable nested) {
		super(msg, nested);
	}
}
