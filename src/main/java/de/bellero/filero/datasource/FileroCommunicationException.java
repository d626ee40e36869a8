/*
 * Signals a communication failure as a subtype of FileroException.
 */
package de.bellero.filero.datasource;

/**
 * Thrown to indicate a communication error.
 */
public class FileroCommunicationException
        extends FileroException {

    private static final long serialVersionUID = -1162080429078006349L;


    /**
     * Hands the message, cause and possiblyTemporary flag unchanged to the FileroException
     * constructor.
     */
    public FileroCommunicationException(String message, Throwable cause, boolean possiblyTemporary) {
        super(message, cause, possiblyTemporary);
    }

}
