package de.bellero.filero.datasource;

/**
 * Extends the {@linkplain FileroException} by the possibility to wrap an underlying {@linkplain
 * InterruptedException}.
 *
 */
public class FileroInterruptedException extends FileroException {

    private static final long serialVersionUID = -6868299310909830853L;

    public FileroInterruptedException(String message) {
        super(message);
    }

    public FileroInterruptedException(String message, Throwable cause) {
        super(message, cause);
    }

}
