package de.bellero.filero.datasource;

/**
 * Thrown to indicate an authentication error, i.e. for invalid credentials.
 */
public class FileroAuthenticationException extends FileroException {

    private static final long serialVersionUID = -2776287463140040180L;

    public FileroAuthenticationException(String message) {
        super(message);
    }

    public FileroAuthenticationException(String message, Throwable cause) {
        super(message, cause);
    }

}
