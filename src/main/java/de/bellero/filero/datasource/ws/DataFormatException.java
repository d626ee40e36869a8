package de.bellero.filero.datasource.ws;

/**
 * Thrown when a value cannot be parsed from or formatted to its FILERO string
 * representation.
 */
public class DataFormatException extends IllegalArgumentException {

    private static final long serialVersionUID = 4473390227623105263L;

    public DataFormatException(String message, Throwable cause) {
        super(message, cause);
    }
}
