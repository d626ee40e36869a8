package de.bellero.filero.datasource;

/**
 * Common interface for the schema-level attributes; i.e. both the attributes
 * of a {@link FileroClass} and weled attributes.
 */
public interface FileroAttribute {

    /**
     * Returns the technical name of this attribute.
     * 
     * @return the name of this attribute.
     */
    String getName();

    /**
     * Returns the data type of this attribute.
     * 
     * @return the data type of this attribute.
     */
    FileroDataType<?> getType();

    /**
     * Returns whether this attribute is allowed to have multiple values.
     * 
     * @return true if the attribute is multi-valued; else false.
     */
    boolean isMultivalued();

}
