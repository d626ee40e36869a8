package de.bellero.filero.datasource;

/**
 * Defines various pool and other related settings (timeouts, etc.) that influence the
 * {@linkplain FileroDataSource#getConnection() pooled filero rest communication}.
 * <br>
 * <p>
 * Dedicated property values allow to override defaults for timeouts and pool characteristics.
 * If no such properties are set, the default values will be used.
 * </p>
 * 
 * @param communicationProvider
 *   Identifier for the used communication provider implementation.
 *          
 * @param maxConnections
 *   Maximum number of concurrent rest connections to the remote filero server.
 *   Consider to adjust also the default number of available http connections of the corresponding communication provider.
 * 
 * @param connectionTimeout
 *   The connection timeout for the remote filero server (http connections).
 *   Consider to adjust the connection timeout of the corresponding communication provider.
 *   
 * @param requestTimeout
 *   The request timeout for the remote filero server (http connections).
 *   Consider to adjust the request timeout of the corresponding communication provider.
 *   
 * @param poolTimeout
 *   Timeout waiting to acquire a connection to the remote filero server.
 *
 * @param ticketLifetime
 *   The lifetime (time span from now) of security tickets (session identifiers) that are used to identify
 *   requests as belonging to an active session of an authenticated filero user.
 *   The value must be a time span in ISO-8601 format (e.g. <code>"PT140M"</code>).
 *   
 * @param ticketPreExpirationThreshold
 *   The threshold to prevent expiration of ticket during usage in execution of a request.
 *   The value must be a duration in ISO-8601 format (e.g. <code>"PT10M"</code>) below the ticket lifetime.
 *   As soon as a request is processed with a ticket whose lifetime is less than threshold it will be renewed.
 *   
 * @param cacheCatalogMaxAge
 *   Value must be a time span in ISO-8601 format (e.g. <code>"PT140M"</code>) for which the filero catalog
 *   will be cached.
 *   
 * @param webLinkBaseUrl
 *   URL for the filero web application.
 *   Allows to generate web links for records.
 *   Example: "http://filero.example:8080/webapp" 
 *   
 * @param webLinkCallback
 *   URL of a webapp callback for the generation of custom links for records.
 *   
 * @param messageDomain
 *   Use the specified string as a domain in the log messages of this connection.
 *   Should be chosen to identify the operation on the filero server and help to find log messages in the logs. 
 * 
 */
public interface FileroDataSourceProperties {

    String PROVIDER                             = "de.bellero.filero.datasource.communicationProvider";

    // http connection and rest pool settings:
    String MAX_CONNECTIONS                      = "de.bellero.filero.datasource.maxConnections";
    
    String CONNECTION_TIMEOUT                   = "de.bellero.filero.datasource.connectionTimeout";

    String REQUEST_TIMEOUT                      = "de.bellero.filero.datasource.requestTimeout";

    String POOL_TIMEOUT                         = "de.bellero.filero.datasource.poolTimeout";

    // security ticket settings:
    String TICKET_LIFETIME                      = "de.bellero.filero.datasource.ticketExpirationAge";

    String TICKET_PRE_EXPIRATION_THRESHOLD      = "de.bellero.filero.datasource.ticketPreExpirationThreshold";
    
    // Catalog settings
    String CACHE_CATALOG_MAX_AGE                = "de.bellero.filero.datasource.cacheCatalogMaxAge";

    // deep link settings:
    String WEB_LINK_BASE_URL                    = "de.bellero.filero.datasource.webLinkBaseUrl";

    String WEB_LINK_CALLBACK                    = "de.bellero.filero.datasource.webLinkCallback";
    
    // Log settings
    String MESSAGE_DOMAIN                       = "de.bellero.filero.datasource.messageDomain";
    
}
