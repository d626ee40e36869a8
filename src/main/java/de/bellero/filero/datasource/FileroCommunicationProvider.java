package de.bellero.filero.datasource;

import java.util.Map;

/**
 * Enables a different, vendor-specific implementation of the FILERO client-side
 * communication with the server. Used as part of the service-loading APIs for
 * FILERO. Implementations should have a non-argument constructor.
 */
public interface FileroCommunicationProvider {

    /**
     * Returns the ID of this provider. The ID has to be unique for each
     * provider. In general, organizations should use their reverse internet
     * domain name as a prefix for generating unique identifiers. An ID is
     * case-insensitive and can be any non-empty string - but should avoid
     * annoying character. The default FILERO provider uses the name "jaxws"
     * as its ID.
     * 
     * @return unique provider ID, e.g. "jaxws" or "example.com.def", but not
     *   null or empty
     */
    public String getId();

    /**
     * Creates a data source for use in {@link Filero#createDataSource(java.lang.String, java.lang.String, java.lang.String, java.util.Map)}.
     * 
     * @param baseUrl base URL to the base folder of the target Filero Servive
     *   Domain
     * @param username administrator username for authentication
     * @param password administrator password for authentication
     * @param configuration optional, vendor-specific settings as an key-to-
     *   value map. Can be null. You should provide a meaning full
     *   equals/hashCode implementation for your configuration type.
     * @return a new FILERO data source for use by clients
     */
    public FileroDataSource getDataSource(String baseUrl, String username, String password, Map<String, Object> configuration);
    
}
