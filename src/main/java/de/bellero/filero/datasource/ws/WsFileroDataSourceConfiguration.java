/*
 * Wraps a caller-supplied map of configuration values and gives typed access to it. The
 * constructor writes defaults into that same map for the pool size, the timeouts, the ticket
 * threshold, the catalog cache age, the call listener and the message domain. The getters then
 * cast the stored objects, converting numbers through Number.intValue. Ticket lifetime, web link
 * base URL and web link callback get no default, so their getters can return null.
 */
package de.bellero.filero.datasource.ws;

import de.bellero.filero.datasource.FileroWebLinkCallback;
import de.bellero.filero.datasource.util.ArgChecks;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Forwards calls to accessors to the underlying value store, substituting defaults where values are not set.
 */
public class WsFileroDataSourceConfiguration implements WsFileroDataSourceProperties {

    /**
     * Holds the caller's map by reference, not a copy, so the defaults written below are visible
     * to the caller.
     */
    private Map<String, Object> configuration;

    /**
     * Constructor; initializes defaults where the given value store does not contain one.
     * 
     * @param configuration The value store to perform  operations on.
     */
    public WsFileroDataSourceConfiguration(Map<String, Object> configuration) {
        // Must run before any get or put on the map.
        ArgChecks.notNull(configuration, "configuration");

        this.configuration = configuration;

        //initialize defaults where not set
        Number maxConnections = (Number) configuration.get(MAX_CONNECTIONS);
        // Only a missing key or an explicit null mapping gets the default; a value that is not a
        // Number makes the cast throw ClassCastException.
        if (maxConnections == null)
            configuration.put(MAX_CONNECTIONS, 12);

        Number connectionTimeout = (Number) configuration.get(CONNECTION_TIMEOUT);
        if (connectionTimeout == null)
            configuration.put(CONNECTION_TIMEOUT, 30);

        Number requestTimeout = (Number) configuration.get(REQUEST_TIMEOUT);
        if (requestTimeout == null)
            configuration.put(REQUEST_TIMEOUT, 600);

        Number poolTimeout = (Number) configuration.get(POOL_TIMEOUT);
        if (poolTimeout == null)
            configuration.put(POOL_TIMEOUT, 30);

        Number ticketPreExpirationThreshold = (Number) configuration.get(TICKET_PRE_EXPIRATION_THRESHOLD);
        if (ticketPreExpirationThreshold == null)
            configuration.put(TICKET_PRE_EXPIRATION_THRESHOLD, TimeUnit.MINUTES.toSeconds(5L));

        Number cacheCatalogMaxAge = (Number) configuration.get(CACHE_CATALOG_MAX_AGE);
        if (cacheCatalogMaxAge == null)
            configuration.put(CACHE_CATALOG_MAX_AGE, TimeUnit.MINUTES.toSeconds(15L));

        WebServiceCallListener webServiceCallListener = (WebServiceCallListener) configuration.get(WEB_SERVICE_CALL_LISTENER);
        if (webServiceCallListener == null)
            configuration.put(WEB_SERVICE_CALL_LISTENER, new LoggingWsCallListener());

        String messageDomain = (String) configuration.get(MESSAGE_DOMAIN);
        if (messageDomain == null)
            configuration.put(MESSAGE_DOMAIN, "FileroDictNew");
    }
    
    public Map<String, Object> getValues() {
        // Read-only view; later changes to the underlying map still show through it.
        return Collections.unmodifiableMap(configuration);
    }

    public int getMaxConnections() {
        // Accepts any Number type, so a stored Double of 12.7 yields 12.
        return ((Number) configuration.get(MAX_CONNECTIONS)).intValue();
    }

    public Integer getTicketLifetime() {
        Number ticketLifetime = (Number) configuration.get(TICKET_LIFETIME);
        // Returns a boxed Integer because the constructor sets no default, keeping null for an
        // unset lifetime.
        return ticketLifetime != null ? ticketLifetime.intValue() : null;
    }

    public int getTicketPreExpirationThreshold() {
        return ((Number) configuration.get(TICKET_PRE_EXPIRATION_THRESHOLD)).intValue();
    }

    public int getConnectionTimeout() {
        return ((Number) configuration.get(CONNECTION_TIMEOUT)).intValue();
    }

    public int getRequestTimeout() {
        return ((Number) configuration.get(REQUEST_TIMEOUT)).intValue();
    }

    public int getPoolTimeout() {
        return ((Number) configuration.get(POOL_TIMEOUT)).intValue();
    }

    public int getCatalogCacheMaxAge() {
        return ((Number) configuration.get(CACHE_CATALOG_MAX_AGE)).intValue();
    }

    public WebServiceCallListener getWebServiceCallListener() {
        return (WebServiceCallListener) configuration.get(WEB_SERVICE_CALL_LISTENER);
    }

    public String getWebLinkBaseUrl() {
        return (String) configuration.get(WEB_LINK_BASE_URL);
    }

    public FileroWebLinkCallback getWebLinkCallback() {
        return (FileroWebLinkCallback) configuration.get(WEB_LINK_CALLBACK);
    }

    public String getMessageDomain() {
        return (String) configuration.get(MESSAGE_DOMAIN);
    }
}
