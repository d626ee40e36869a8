package de.bellero.filero.datasource.util;

/**
 * Thrown when a required argument is null.
 */
public class NullArgumentException extends IllegalArgumentException {

    private static final long serialVersionUID = -3164392658154309817L;

    public NullArgumentException(String message) {
        super(message);
    }
}
