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

    private Map<String, Object> configuration;

    /**
     * Constructor; initializes defaults where the given value store does not contain one.
     * 
     * @param configuration The value store to perform  operations on.
     */
    public WsFileroDataSourceConfiguration(Map<String, Object> configuration) {
        ArgChecks.notNull(configuration, "configuration");

        this.configuration = configuration;

        //initialize defaults where not set
        Number maxConnections = (Number) configuration.get("de.bellero.filero.datasource.maxConnections");
        if (maxConnections == null)
            configuration.put("de.bellero.filero.datasource.maxConnections", 12);

        Number connectionTimeout = (Number) configuration.get("de.bellero.filero.datasource.connectionTimeout");
        if (connectionTimeout == null)
            configuration.put("de.bellero.filero.datasource.connectionTimeout", 30);

        Number requestTimeout = (Number) configuration.get("de.bellero.filero.datasource.requestTimeout");
        if (requestTimeout == null)
            configuration.put("de.bellero.filero.datasource.requestTimeout", 600);

        Number poolTimeout = (Number) configuration.get("de.bellero.filero.datasource.poolTimeout");
        if (poolTimeout == null)
            configuration.put("de.bellero.filero.datasource.poolTimeout", 30);

        Number ticketPreExpirationThreshold = (Number) configuration.get("de.bellero.filero.datasource.ticketPreExpirationThreshold");
        if (ticketPreExpirationThreshold == null)
            configuration.put("de.bellero.filero.datasource.ticketPreExpirationThreshold", TimeUnit.MINUTES.toSeconds(5L));

        Number cacheCatalogMaxAge = (Number) configuration.get("de.bellero.filero.datasource.cacheCatalogMaxAge");
        if (cacheCatalogMaxAge == null)
            configuration.put("de.bellero.filero.datasource.cacheCatalogMaxAge", TimeUnit.MINUTES.toSeconds(15L));

        WebServiceCallListener webServiceCallListener = (WebServiceCallListener) configuration.get(WEB_SERVICE_CALL_LISTENER);
        if (webServiceCallListener == null)
            configuration.put(WEB_SERVICE_CALL_LISTENER, new LoggingWsCallListener());

        String messageDomain = (String) configuration.get("de.bellero.filero.datasource.messageDomain");
        if (messageDomain == null)
            configuration.put("de.bellero.filero.datasource.messageDomain", "FileroDictNew");
    }
    
    public Map<String, Object> getValues() {
        return Collections.unmodifiableMap(configuration);
    }

    public int getMaxConnections() {
        return ((Number) configuration.get("de.bellero.filero.datasource.maxConnections")).intValue();
    }

    public Integer getTicketLifetime() {
        Number ticketLifetime = (Number) configuration.get("de.bellero.filero.datasource.ticketExpirationAge");
        return ticketLifetime != null ? ticketLifetime.intValue() : null;
    }

    public int getTicketPreExpirationThreshold() {
        return ((Number) configuration.get("de.bellero.filero.datasource.ticketPreExpirationThreshold")).intValue();
    }

    public int getConnectionTimeout() {
        return ((Number) configuration.get("de.bellero.filero.datasource.connectionTimeout")).intValue();
    }

    public int getRequestTimeout() {
        return ((Number) configuration.get("de.bellero.filero.datasource.requestTimeout")).intValue();
    }

    public int getPoolTimeout() {
        return ((Number) configuration.get("de.bellero.filero.datasource.poolTimeout")).intValue();
    }

    public int getCatalogCacheMaxAge() {
        return ((Number) configuration.get("de.bellero.filero.datasource.cacheCatalogMaxAge")).intValue();
    }

    public WebServiceCallListener getWebServiceCallListener() {
        return (WebServiceCallListener) configuration.get(WEB_SERVICE_CALL_LISTENER);
    }

    public String getWebLinkBaseUrl() {
        return (String) configuration.get("de.bellero.filero.datasource.webLinkBaseUrl");
    }

    public FileroWebLinkCallback getWebLinkCallback() {
        return (FileroWebLinkCallback) configuration.get("de.bellero.filero.datasource.webLinkCallback");
    }

    public String getMessageDomain() {
        return (String) configuration.get("de.bellero.filero.datasource.messageDomain");
    }
}
