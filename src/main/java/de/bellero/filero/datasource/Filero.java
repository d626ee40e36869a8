package de.bellero.filero.datasource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

/**
 * Provides access to all FILERO provider that can be found on the classpath and
 * in other, suitable vendor JAR files.
 */
public final class Filero {

    /**
     * Shared by every call that names no provider and read or written only while holding the
     * Filero class lock. Nothing here clears it, so once chosen, the same provider instance serves
     * all later default calls.
     */
    private static FileroCommunicationProvider chosenDefaultProvider;

    /**
     * Creates a new FILERO data source by querying all registered FILERO
     * providers for one that can serve the specified data source. The provider
     * with the ID "jaxws" is preferred; if it is not available, another
     * registered provider will be chosen.
     * 
     * @param baseUrl base URL to the target Filero Servive Domain, without any
     * suffix
     *   (e.g. https://example.com/production)
     * @param username administrator username for authentication
     * @param password administrator password for authentication
     * @return a new FILERO data source for use by clients
     * @throws FileroException if creating the dat source failed. The instance
     *   of {@link FileroException} should give a reason for the failure. Note
     *   that implementations can, for example, throw an instance of class
     *   {@link FileroAuthenticationException} if invalid credentials were
     *   provided.
     */
    public static FileroDataSource createDataSource(String baseUrl, String username, String password) throws FileroException {
            // A null configuration cannot name a provider, so this always takes the
            // default-provider path.
            return createDataSource(baseUrl, username, password, null);
    }
    
    /**
     * Creates a new FILERO data source by querying all registered FILERO
     * providers for one that can serve the specified data source. The provider
     * with the ID "jaxws" is preferred; if it is not available, another
     * registered provider will be chosen.<br>
     * <br>
     * If the given configuration map contains an entry
     * “de.bellero.filero.datasource.communicationProvider” that maps to the
     * ID of an available provider as returned by {@link FileroCommunicationProvider#getId()},
     * then that communication provider will always be chosen.
     * 
     * @param baseUrl base URL to the target Filero Servive Domain, without any
     * suffix
     *   (e.g. https://example.com/production)
     * @param username administrator username for authentication
     * @param password administrator password for authentication
     * @param configuration optional, vendor-specific settings as a
     *   key-to-value map. Can be null. You should provide a meaning full
     *   equals/hashCode implementation for your configuration type.
     *   
     * @return a new FILERO data source for use by clients
     * @throws FileroException if creating the dat source failed. The instance
     *   of {@link FileroException} should give a reason for the failure. Note
     *   that implementations can, for example, throw an instance of class
     *   {@link FileroAuthenticationException} if invalid credentials were
     *   provided.
     */
    public synchronized static FileroDataSource createDataSource(String baseUrl, String username, String password, Map<String, Object> configuration) throws FileroException {
        
        FileroCommunicationProvider selectedProvider = null;
        
        synchronized (Filero.class){
            Object providerId = null;
            if(configuration != null) providerId = configuration.get(FileroDataSourceProperties.PROVIDER);

            if(providerId != null){
                // search for provider with specified id.
                ServiceLoader<FileroCommunicationProvider> serviceLoader = ServiceLoader.load(FileroCommunicationProvider.class, Filero.class.getClassLoader());

                for(FileroCommunicationProvider provider : serviceLoader){
                    // The comparison uses equals on the configured value, so a value that is not a
                    // String never matches. If several providers share the ID, the last one found
                    // wins. No match leaves the selection null, and the call below throws.
                    if(provider.getId().equals(providerId)){
                        selectedProvider = provider;
                    }
                }
            } else {
                // search for provider with id 'jaxws'.
                // if not available, search for any other available provider.

                // quick check, if the default provider has already been chossen
                if(chosenDefaultProvider == null){
                    ServiceLoader<FileroCommunicationProvider> serviceLoader = ServiceLoader.load(FileroCommunicationProvider.class, Filero.class.getClassLoader());

                    for(FileroCommunicationProvider provider : serviceLoader){
                        // Keeps the first provider found, but any provider with ID "jaxws"
                        // replaces it. For example, loader order [a, jaxws, b] yields jaxws, and
                        // [a, b] yields a.
                        if(provider.getId().equals("jaxws") || chosenDefaultProvider == null){
                            chosenDefaultProvider = provider;
                        }
                    }
                }

                // Reuses the cached choice without reloading, so providers that become visible to
                // the class loader later are not considered on this path.
                selectedProvider = chosenDefaultProvider;
            }
        }

        if(selectedProvider == null){
            throw new FileroException("No FILERO provider found.");
        } else {
            return selectedProvider.getDataSource(baseUrl, username, password, configuration);
        }
    }
    
    /**
     * Returns a list of available FILERO provider names. This list and the
     * available providers cannot change, as they depend on the vendor JAR
     * files on the classpath.
     * 
     * @return list of FILERO provider names
     */
    static List<String> getAvailableProviders() {
        List<String> providers = new ArrayList<>();

        // Uses a fresh loader on each call, so the list holds one entry per provider in loader
        // order, and duplicate IDs appear more than once.
        ServiceLoader<FileroCommunicationProvider> serviceLoader = ServiceLoader.load(FileroCommunicationProvider.class, Filero.class.getClassLoader());

        for(FileroCommunicationProvider provider : serviceLoader) {
            providers.add(provider.getId());
        }

        return providers;
    }
}
