package de.bellero.filero.datasource.ws;

import de.bellero.filero.datasource.FileroDataSource;

import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The {@link WebServiceCallListener} implementation that logs the sent and
 * received SOAP messages.
 * 
 * <p>
 * The request and response SOAP messages are logged on the level
 * {@link Level#FINE FINE} into the specified logger.
 * </p>
 * <p>
 * The {@link #LoggingWsCallListener() default constructor} creates the default
 * instance that logs all SOAP messages and requires a <code>logging.properties
 * </code> file that specifies the logging level for the logger
 * <code>de.bellero.filero.datasource.FileroDataSource.soap</code> e.g.:
 * 
 * <pre>
 * de.bellero.filero.datasource.FileroDataSource.soap.level = FINE
 * </pre>
 * 
 * </p>
 */
public class LoggingWsCallListener implements WebServiceCallListener {

    private Set<WebServiceOperation> loggedOperations;
    private Logger logger = Logger.getLogger(FileroDataSource.class.getName() + ".soap");

    /**
     * Constructs the default instance that logs all SOAP messages and requires a
     * <code>logging.properties</code> file that specifies the logging level for the
     * logger <code>de.bellero.filero.datasource.FileroDataSource.soap</code> e.g.:
     * 
     * <pre>
     * de.bellero.filero.datasource.FileroDataSource.soap.level = FINE
     * </pre>
     * 
     */
    public LoggingWsCallListener() {
    }

    /**
     * Constructs the instance that logs only the SOAP messages of the specified
     * operations to the specified logger.
     * 
     * @param loggedOperations the operations for that SOAP messages should be logged
     *                         or <code>null</code> to log all operations
     * @param logger           the logger into that the SOAP messages should be
     *                         logged
     */
    public LoggingWsCallListener(Set<WebServiceOperation> loggedOperations, Logger logger) {
        this.loggedOperations = loggedOperations;
        this.logger = logger;
    }

    /**
     * @return the operations for that SOAP messages should be logged
     */
    public Set<WebServiceOperation> getLoggedOperations() {
        return loggedOperations;
    }

    /**
     * Sets the operations for that SOAP messages should be logged.
     * 
     * @param loggedOperations the operations for that SOAP messages should be logged
     *                         or <code>null</code> to log all operations
     */
    public void setLoggedOperations(Set<WebServiceOperation> loggedOperations) {
        this.loggedOperations = loggedOperations;
    }

    /**
     * @return the logger into that the SOAP messages should be logged
     */
    public Logger getLogger() {
        return logger;
    }

    /**
     * Sets the logger into that the SOAP messages should be logged.
     * 
     * @param logger the logger into that the SOAP messages should be logged
     */
    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    /**
     * Logs the SOAP request on the logging level {@link Level#FINE FINE} into the
     * specified logger.
     */
    @Override
    public void beforeCall(CallDetails callDetails) {

        if (!logger.isLoggable(Level.FINE)) {
            return;
        }

        if (loggedOperations == null || loggedOperations.contains(callDetails.getOperation())) {
            if (callDetails.getAppContext().isEmpty()) {
                final String msg = "FILERO SOAP >>> %d >>> %s%n%s";
                logger.fine(String.format(msg, callDetails.getRequestId(), callDetails.getOperation(),
                        callDetails.getMessage()));
            } else {
                final String msg = "FILERO SOAP >>> %d >>> %s%n%s%n%s";
                logger.fine(String.format(msg, callDetails.getRequestId(), callDetails.getOperation(),
                        callDetails.getAppContext(), callDetails.getMessage()));
            }
        }
    }

    /**
     * Logs the SOAP response on the logging level {@link Level#FINE FINE} into the
     * specified logger.
     */
    @Override
    public void afterCall(CallDetails callDetails) {

        if (!logger.isLoggable(Level.FINE)) {
            return;
        }

        if (loggedOperations == null || loggedOperations.contains(callDetails.getOperation())) {
            final String msg = "FILERO SOAP <<< %d <<< %s%n%s";
            logger.fine(String.format(msg, callDetails.getRequestId(), callDetails.getOperation(),
                    callDetails.getMessage()));
        }
    }
}
