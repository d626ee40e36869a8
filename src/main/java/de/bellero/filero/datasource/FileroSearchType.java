package de.bellero.filero.datasource;

/**
 * The search type for record searches.
 */
public enum FileroSearchType {
        
    /** Search in all versions of records. */
    ALL_VERSIONS, 
    
    /** Search only in the current version of records. */
    CURRENT_VERSION;
}
