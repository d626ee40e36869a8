package de.bellero.filero.datasource.ws;

import de.bellero.filero.datasource.FileroDataSourceProperties;

/**
 * Interface for accessing and specifying ws- implementation-specific properties in a uniform way,
 * as opposed to passing values as key-value pairs of raw objects in a configuration map.
 */
public interface WsFileroDataSourceProperties extends FileroDataSourceProperties {
    /**
     * A listener that is notified of web-service calls.
     * The type of this property is {@link WebServiceCallListener}.<br>
     * If no listener is supplied, it defaults to an internal implementation that logs calls.
     * 
     * @see WebServiceCallListener
     */
    public static final String WEB_SERVICE_CALL_LISTENER = "de.bellero.filero.datasource.ws.webServiceCallListener";
}
