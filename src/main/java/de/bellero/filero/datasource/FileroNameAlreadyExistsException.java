package de.bellero.filero.datasource;

/**
 * This exception occurs when an archive node cannot be created or renamed
 * because the name is already in use.
 */
public class FileroNameAlreadyExistsException extends FileroException {

	private static final long serialVersionUID = -1629632534901183257L;

	public FileroNameAlreadyExistsException(String msg, long statusCode) {
		super(msg, statusCode);
	}
}
