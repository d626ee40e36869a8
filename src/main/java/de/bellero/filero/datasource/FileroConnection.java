package de.bellero.filero.datasource;

import de.bellero.filero.datasource.ext.Extensible;

import java.io.InputStream;
import java.io.Reader;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Provides access to all data and metadata in a FILERO system and handles
 * the connection to the backend.
 */
public interface FileroConnection
        extends AutoCloseable, Extensible {

    /**
     * Returns information about the system that is accessed through this
     * connection.
     *
     * @return information about the backend system
     * @throws FileroException thrown in case of a technical or logical error
     */
    public FileroSystemInformation getSystemInformation()
            throws FileroException;

    /**
     * Performs a full-text search on all records of the configured archive
     * node.
     *
     * @param searchString the full-text search term.
     * @return the search result
     * @throws FileroException thrown in case of a technical or logical error
     */
    public FileroSearchResult globalSearch(String searchString)
            throws FileroException;

    /**
     * Performs a full-text search on all records of the configured archive
     * node using the provided search type.
     *
     * @param searchType Type of the search.
     * @param searchString The full-text search term.
     * @return the search result
     * @throws FileroException thrown in case of a technical or logical error
     */
    public FileroSearchResult globalSearch(FileroSearchType searchType, String searchString)
            throws FileroException;

    /**
     * Performs a search within a record class for matching attribute-value
     * pairs. The values must match the stored data exactly, as they are
     * compared using the equality operator (=). This may lead to problems because various
     * {@code FileroDataType}s can be truncated when stored in FILERO. For
     * instance, a string may become shorter due to this restriction or a value
     * can be rounded to the number of digits allowed by the data type.
     *
     * @param <T> the data type of the matched values
     * @param searchType the search type indicating whether the search should be
     * handled as an AND or OR
     * @param className the name of the {@code FileroClass} in which to search
     * for records
     * @param attrName the name of the attribute to match
     * @param attrValue the value of the attributed
     * @return the search result with the matching records
     * @throws FileroException thrown in case of a technical or logical error
     */
    public <T> FileroSearchResult exactSearch(FileroSearchType searchType, String className,
            String attrName, Object attrValue)
            throws FileroException;

    /**
     * See {@link #exactSearch(de.bellero.filero.datasource.FileroSearchType, java.lang.String, java.lang.String, java.lang.Object)}.
     * 
     * @param <T> the data type of the matched values
     * @param searchType the search type indicating whether the search should be
     * handled as an AND or OR
     * @param className the name of the {@code FileroClass} in which to search
     * for records
     * @param attribute the attribute to match
     * @param attrValue the value of the attribute
     * @return the search result with the matching records
     * @throws FileroException thrown in case of a technical or logical error
     */
    public <T> FileroSearchResult exactSearch(FileroSearchType searchType, String className,
            FileroSchema.Attribute<T> attribute, T attrValue)
            throws FileroException;

    /**
     * Performs a search within a record class for matching attribute-value
     * pairs. The values must match the stored data exactly, as they are
     * compared using the equality operator (=). This may lead to problems because various
     * {@code FileroDataType}s can be truncated when stored in FILERO. For
     * instance, a string may become shorter due to this restriction or a value
     * can be rounded to the number of digits allowed by the data type.
     *
     * @param searchType the search type indicating whether the search should be
     * handled as an AND or OR
     * @param className the name of the {@code FileroClass} in which to search
     * for records
     * @param values map of the attributes to match for the record's
     *   multi-values. The map is indexed by the attribute name; see also
     *   {@link FileroDataType#getMultiValueStorage()}.
     *
     * @return the search result with the matching records
     * @throws FileroException thrown in case of a technical or logical error
     */
    public FileroSearchResult exactSearch(FileroSearchType searchType, String className, Map<String, Object> values)
            throws FileroException;

    /**
     * See {@link #exactSearch(de.bellero.filero.datasource.FileroSearchType, java.lang.String, java.util.Map)}.
     *
     * @param searchType the search type indicating whether the search should be
     * handled as an AND or OR
     * @param className the name of the {@code FileroClass} in which to search
     * for records
     * @param values typed values for which the record values are matched
     * @return the search result with the matching records
     * @throws FileroException thrown in case of a technical or logical error
     */
    public FileroSearchResult exactSearch(FileroSearchType searchType, String className, FileroTypedValues values)
            throws FileroException;

    /**
     * Retrieves any main record by its records ID. This methods does not load
     * any eagerly loaded child records (= directly referenced records that are
     * not in an archive node and cannot be opened on their own).<br>
     * <br>
     * See {@link #findAny(java.lang.String, de.bellero.filero.datasource.FileroSchema.ReferenceAttribute[])}
     * if the referenced child records shall be loaded, too.
     *
     * @param searchExpression the search expression of the record to load.
     * @return the loaded record
     * @throws FileroException thrown in case of a technical or logical error
     * @see #findAny(java.lang.String, de.bellero.filero.datasource.FileroSchema.ReferenceAttribute[]) 
     */
    public FileroRecord findAny(String searchExpression)
            throws FileroException;

    /**
     * Retrieves a main record by its records ID. This methods does not load
     * any eagerly loaded child records (= directly referenced records that are
     * not in an archive node and cannot be opened on their own). However, the
     * references listed in the <var>eagerlyLoadedReferences</var> will be
     * loaded as additional data instances.
     *
     * @param searchExpression the search expression of the record to load.
     * @param eagerlyLoadedReferences the references whose target records should
     * be eagerly loaded.
     * @return the loaded record
     * @throws FileroException thrown in case of a technical or logical error
     */
    public FileroRecord findAny(String searchExpression, FileroSchema.ReferenceAttribute<?>... eagerlyLoadedReferences)
            throws FileroException;

    /**
     * Retrieves any main record; like {@link #findAny(java.lang.String) }, but
     * throws an {@link FileroNonUniqueRecordException} when multiple records
     * have that same name. As such, this method is only useful if the record
     * names are actually meant to be unique. Unfortunately, this not always
     * the case in FILERO.<br>
     * <br>
     * Note that this <i>not</i> thrown if a multiple records with the same
     * have been compiled into one node that was found by this method.
     *
     * @param name the name of the record to load.
     *
     * @return the loaded record
     * @throws FileroNonUniqueRecordException thrown if multiple records with
     * the specified name exist
     * @throws FileroException thrown in case of a technical or logical error
     */
    public FileroRecord findUnique(String name)
            throws FileroNonUniqueRecordException, FileroException;

    /**
     * Version of {@link #findUnique(java.lang.String) }, but the references
     * listed in the <var>eagerlyLoadedReferences</var> will be loaded as
     * additional data instances
     *
     * @param name the name of the record to load.
     * @param eagerlyLoadedReferences the references whose target records should
     * be eagerly loaded.
     *
     * @return the loaded record of that name.
     * @throws FileroNonUniqueRecordException thrown if multiple records with
     * the specified name exist
     * @throws FileroException thrown in case of a technical or logical error
     */
    public FileroRecord findUnique(String name, FileroSchema.ReferenceAttribute<?>... eagerlyLoadedReferences)
            throws FileroNonUniqueRecordException, FileroException;

    /**
     * Retrieves all main records with the desired name. Note that several
     * records might share that same name, especially for records of different
     * classes. Furthermore, for Main Records, this is a <i>search by name</i>
     * and, therefore, not very fast.
     *
     * @param name the name for which to search records
     *
     * @return list of records with the specified name
     * @throws FileroException thrown in case of a technical or logical error
     */
    public List<FileroRecord> findAll(String name)
            throws FileroException;

    /**
     * Version of {@link #findAll(java.lang.String) }, but the references
     * listed in the <var>eagerlyLoadedReferences</var> will be loaded as
     * additional data instances
     *
     * @param name the name for which to search records
     * @param eagerlyLoadedReferences the references whose target records should
     * be eagerly loaded
     *
     * @return list of records with the specified name
     * @throws FileroException thrown in case of a technical or logical error
     */
    public List<FileroRecord> findAll(String name, FileroSchema.ReferenceAttribute<?>... eagerlyLoadedReferences)
            throws FileroException;

    /**
     * Creates a new record for the specified class and archive node.
     *
     * @param className name of the class for which to create a record
     * @param archiveNodeId ID of the archive node in which the new nodes should
     * be placed
     *
     * @return the created record instance
     * @throws FileroException thrown in case of a technical or logical error
     */
    public FileroRecord newRecord(String className, long archiveNodeId)
            throws FileroException;

    /**
     * See {@link #newRecord(java.lang.String, long) }.
     *
     * @param className name of the class for which to create a record
     * @param archiveNodePath path of the archive node in which the new record
     * should be placed
     *
     * @return the created record instance
     * @throws FileroException thrown in case of a technical or logical error
     */
    public FileroRecord newRecord(String className, String archiveNodePath)
            throws FileroException;

    /**
     * See {@link #newRecord(java.lang.String, long) }.
     *
     * @param fileroClass the class for which to create a record
     * @param archiveNodeId ID of the archive node in which the new nodes should
     * be placed
     *
     * @return the created record instance
     * @throws FileroException thrown in case of a technical or logical error
     */
    public FileroRecord newRecord(FileroSchema.Class fileroClass, long archiveNodeId)
            throws FileroException;

    /**
     * See {@link #newRecord(java.lang.String, long) }.
     *
     * @param fileroClass the class for which to create a record
     * @param archiveNodePath path of the archive node in which the new record
     * should be placed
     *
     * @return the created record instance
     * @throws FileroException thrown in case of a technical or logical error
     */
    public FileroRecord newRecord(FileroSchema.Class fileroClass, String archiveNodePath)
            throws FileroException;

    /**
     * See {@link #newRecord(java.lang.String, long) }.
     *
     * @param fileroClass the class for which to create a record
     * @param archiveNode the archive node in which the new nodes should be
     * placed
     *
     * @return the created record instance
     * @throws FileroException thrown in case of a technical or logical error
     */
    public FileroRecord newRecord(FileroSchema.Class fileroClass, FileroSchema.ArchiveNode archiveNode)
            throws FileroException;

    /**
     * Creates a new record for the specified class and archive node as a
     * child of the given parent record.
     *
     * @param className name of the class for which to create a record
     * @param parentId ID of the parent record of the new record
     * @param archiveNodePath path of the archive node in which the new record
     * should be placed, relative to the parent record's one or absolute
     *
     * @return the created record instance
     * @throws FileroException thrown in case of a technical or logical error
     */
    public FileroRecord newRecord(String className, long parentId, String archiveNodePath)
            throws FileroException;

    /**
     * A version of {@link #newRecord(java.lang.String, long, java.lang.String) }
     * that accepts a {@link FileroClass} instead of its name.
     *
     * @param fileroClass the class for which to create a record
     * @param parentId ID of the parent record of the new record
     * @param archiveNodePath path of the archive node in which the new record
     * should be placed, relative to the parent record's one or absolute
     *
     * @return the created record instance
     * @throws FileroException thrown in case of a technical or logical error
     */
    public FileroRecord newRecord(FileroSchema.Class fileroClass, long parentId, String archiveNodePath)
            throws FileroException;

    /**
     * Retrieves the data instance of the record with the desired unique ID.
     *
     * @param id the ID of the record to retrieve.
     * @return data instance of the record with the desired ID
     * @throws FileroException thrown in case of a technical or logical error
     */
    public FileroRecord getRecord(long id)
            throws FileroException;

    /**
     * Retrieves the data instance of the record with the desired unique ID. The
     * references listed in the <var>eagerlyLoadedReferences</var> will be
     * loaded as additional data instances.
     *
     * @param id the ID of the record to retrieve.
     * @param eagerlyLoadedReferences the references whose target records should
     * be eagerly loaded.
     * @return data instance of the record with the desired ID
     * @throws FileroException thrown in case of a technical or logical error
     */
    public FileroRecord getRecord(long id, FileroSchema.ReferenceAttribute<?>... eagerlyLoadedReferences)
            throws FileroException;

    /**
     * Retrieves the data instances of the main records with the desired IDs.
     *
     * @param ids array of IDs of which to retrieve the corresponding data
     * instances.
     * @return list of records with the desired IDs
     * @throws FileroException thrown in case of a technical or logical error
     */
    public List<FileroRecord> getRecords(long... ids)
            throws FileroException;

    /**
     * Retrieves the data instances of the main records with the desired IDs.
     *
     * @param ids collection of IDs of which to retrieve the corresponding data
     * instances.
     * @return list of records with the desired IDs
     * @throws FileroException thrown in case of a technical or logical error
     */
    public List<FileroRecord> getRecords(Collection<Long> ids)
            throws FileroException;

    /**
     * Retrieves the data instances of main records with the desired IDs. The
     * references listed in the <var>eagerlyLoadedReferences</var> will be
     * loaded as additional data instances.
     *
     * @param ids collection of IDs of which to retrieve the corresponding data
     * instances.
     * @param eagerlyLoadedReferences the references whose target records should
     * be eagerly loaded.
     * @return list of records with the desired IDs
     * @throws FileroException thrown in case of a technical or logical error
     */
    public List<FileroRecord> getRecords(Collection<Long> ids, FileroSchema.ReferenceAttribute<?>... eagerlyLoadedReferences)
            throws FileroException;

    /**
     * Convenience form that returns children of all classes with no eagerly loaded references. It
     * reaches the abstract method through the varargs overload below.
     */
    public default List<FileroRecord> getChildRecords(long id)
            throws FileroException {
        // The explicit empty array matches the varargs overload directly, so this resolves to the
        // two-argument form, which adds the null class name. No references are loaded eagerly.
        return getChildRecords(id, new FileroSchema.ReferenceAttribute[0]);
    }

    /**
     * A null class name means children of all classes. The (String) cast is required: a bare null
     * also fits the FileroSchema.Class overload with the same varargs tail, and the call would
     * then be ambiguous and fail to compile.
     */
    public default List<FileroRecord> getChildRecords(long parentId, FileroSchema.ReferenceAttribute<?>... eagerlyLoadedReferences)
            throws FileroException {
        return getChildRecords(parentId, (String) null, eagerlyLoadedReferences);
    }

    /**
     * A null class is mapped to a null name, which selects children of all classes instead of
     * failing on name().
     */
    public default List<FileroRecord> getChildRecords(long parentId, FileroSchema.Class fileroClass)
            throws FileroException {
        // Only the class name is passed on, so the abstract method filters by name alone.
        return getChildRecords(parentId, fileroClass == null ? null : fileroClass.name(),
                               new FileroSchema.ReferenceAttribute[0]);
    }

    /**
     * The same null-to-all-classes mapping as above, with the eagerly loaded references passed
     * through unchanged.
     */
    public default List<FileroRecord> getChildRecords(long parentId, FileroSchema.Class fileroClass, FileroSchema.ReferenceAttribute<?>... eagerlyLoadedReferences)
            throws FileroException {
        // A null fileroClass gives a null name here, never a call on null.
        return getChildRecords(parentId, fileroClass == null ? null : fileroClass.name(), eagerlyLoadedReferences);
    }

    /**
     * Filters by class name without eager references. A null name still means all classes, as in
     * the abstract method.
     */
    public default List<FileroRecord> getChildRecords(long parentId, String fileroClassName)
            throws FileroException {
        // The String argument rules out the FileroSchema.Class overload, so this resolves straight
        // to the abstract three-argument method with an empty reference array.
        return getChildRecords(parentId, fileroClassName, new FileroSchema.ReferenceAttribute[0]);
    }

    /**
     * Retrieves all child records of the main record with the desired ID.
     * Eagerly loaded child records can exist as part of the composition. The
     * references listed in the <var>eagerlyLoadedReferences</var> can be loaded
     * as additional data instances.
     *
     * @param parentId ID of the parent record
     * @param fileroClassName name of the class to which the child must belong
     * or null to include children of all classes
     * @param eagerlyLoadedReferences the references whose target records should
     * be eagerly loaded.
     * @return list of child records of the main record with the desired ID;
     * basically the childs records as part of this record's composition
     * @throws FileroException thrown in case of a technical or logical error
     */
    public List<FileroRecord> getChildRecords(long parentId, String fileroClassName,
            FileroSchema.ReferenceAttribute<?>... eagerlyLoadedReferences)
            throws FileroException;

    /**
     * Retrieves the child records of the main record with the desired ID.
     * These child data instances only contain the IDs of the included record
     * and all other values will be empty.
     *
     * @param ids collection of IDs of which to retrieve the corresponding data
     * instances.
     * @return list of child data instances belonging to the main record with
     * the desired ID; basically the childs records as part of this record's
     * composition but without any values
     * @throws FileroException thrown in case of a technical or logical error
     */
    public List<FileroRecordDesc> getRecordDescriptors(Collection<Long> ids)
            throws FileroException;

    /**
     * Descriptors of children of all classes. Per getRecordDescriptors, descriptors carry IDs but
     * no values.
     */
    public default List<FileroRecordDesc> getChildRecordDescriptors(long parentId)
            throws FileroException {
        // The (String) cast selects the String overload. A bare null fits both the
        // FileroSchema.Class and the String form, so without the cast the call is ambiguous.
        return getChildRecordDescriptors(parentId, (String) null);
    }

    /**
     * No default bridges this to the String form, so every implementation must provide both
     * overloads itself.
     */
    public List<FileroRecordDesc> getChildRecordDescriptors(long parentId, FileroSchema.Class fileroClass)
            throws FileroException;

    /**
     * Implementations receive a null name from the one-argument overload and must treat it as "all
     * classes", matching getChildRecords.
     */
    public List<FileroRecordDesc> getChildRecordDescriptors(long parentId, String fileroClassName)
            throws FileroException;

    /**
     * Creates or updates the given record data instance.
     *
     * @param record data instance of the record to set/update.
     * @return the ID of the added/updated record
     * @throws FileroException thrown in case of a technical or logical error
     */
    public long setRecord(FileroRecord record)
            throws FileroException;

    /**
     * Varargs convenience that delegates to the collection form. Its result is that form's result,
     * the ID of the last added or updated record. A null array makes Arrays.asList throw a
     * NullPointerException before anything is sent.
     */
    public default long setRecords(FileroRecord... records)
            throws FileroException {
        // Arrays.asList wraps the caller's array as a fixed-size list backed by it, with no copy
        // made.
        return setRecords(Arrays.asList(records));
    }

    /**
     * Creates or updates a one or more record data instances.
     *
     * @param records collection of data instances
     * @return the records ID of the last added/updated record
     * @throws FileroException thrown in case of a technical or logical error
     */
    public long setRecords(Collection<FileroRecord> records)
            throws FileroException;

    /**
     * Creates or updates a one or more record data instances that were received
     * from this or another connection. For instance, you received this array;
     * only minimally modified the STRING attribute "FirstName"; and now want
     * to send it back to FILERO using this method. See also
     * {@link #setRecords(FileroRecord...)}.
     *
     * @param records array of data instances
     * @return the records ID of the last added/updated record
     * @throws FileroException thrown in case of a technical or logical error
     */
    public long setRecords(FileroRecordData... records)
            throws FileroException;

    /**
     * Moves the specified record's folder of references (Fol) to the specified
     * archive node.
     *
     * @param recordId the record composition whose folder is to be moved
     * @param newParentId ID of the new parent record (or null for none)
     * @param archiveNodeId ID of the destination archive node
     * @throws FileroException thrown in case of a technical or logical error
     */
    public void moveRecord(long recordId, Long newParentId, long archiveNodeId)
            throws FileroException;

    /**
     * Moves the specified record's folder of references (Fol) to the specified
     * archive node.
     *
     * @param recordId ID of the referenced record composition
     * @param newParentId ID of the new parent record (or null for none)
     * @param archiveNodePath the path of the target archive node
     * @throws FileroException thrown in case of a technical or logical error
     */
    public void moveRecord(long recordId, Long newParentId, String archiveNodePath)
            throws FileroException;

    /**
     * Deletes the record composition with the given ID and all references and
     * all referenced compositions. Note that this may end in an error if any
     * other main records have an ILRWS reference or EE reference to this
     * record or if such a reference points to any of the referenced records.
     *
     * @param recordId ID of the main record to delete.
     * @throws FileroException thrown in case of a technical or logical error
     */
    public void deleteRecord(long recordId)
            throws FileroException;

    /**
     * Retrieves the ID of the specified archive node.
     *
     * @param archiveNodePath technical path of the desired archive node
     * @return the ID of the desired node
     * @throws FileroException thrown in case of a technical or logical error
     */
    public Long getArchiveNodeId(String archiveNodePath)
            throws FileroException;

    /**
     * Retrieves the path of the specified archive node.
     *
     * @param nodeId the ID of the desired archive node
     * @return the desired node's technical path
     * @throws FileroException thrown in case of a technical or logical error
     */
    public String getArchiveNodePath(long nodeId)
            throws FileroException;

    /**
     * Opens the desired stream for reading. File name and MIME type of the
     * returned instance are not necessarily filled. Stream attributes of
     * weled records will have no MIME type.<br>
     * <br>
     * Please note that you <b>must</b> close this instance; else database
     * resources can remain open.
     *
     * @param recordId record from which to read the specified stream.
     * @param attributeName technical name of the stream attribute.
     *
     * @return a stream instance for the desired stream attribute.
     * @throws FileroException thrown in case of a technical or logical error
     */
    public FileroStream openStream(long recordId, String attributeName)
            throws FileroException;

    /**
     * See {@link #openStream(long, java.lang.String)}.
     *
     * @param recordId record from which to read the specified stream.
     * @param attribute the stream attribute
     *
     * @return a stream instance for the desired stream attribute.
     * @throws FileroException thrown in case of a technical or logical error
     */
    public FileroStream openStream(long recordId, FileroSchema.Attribute<?> attribute)
            throws FileroException;

    /**
     * Writes the given stream into the desired stream attribute of the record
     * with the desired ID. Note that, while this method can overwrite existing
     * streams, you can only use this method for single-value stream attributes.
     * It cannot be used for attributes that are part of an aggregation and not
     * of the main record.
     *
     * @param recordId the ID of the main record whose stream attribute is to be
     * filled.
     * @param attributeName the technical name of the stream attribute to be
     * filled.
     * @param filename name of the stream in case that it writes a BINARY or
     * TEXT stream; null may be specified for a XML stream, because no filename
     * can be stored for a XML.
     * @param streamSource the source of the input
     * @throws FileroException thrown in case of a technical or logical error
     */
    public void setStream(long recordId, String attributeName, String filename, InputStream streamSource)
            throws FileroException;

    /**
     * See {@link #setStream(long, java.lang.String, java.lang.String, java.io.InputStream)}.
     *
     * @param recordId the ID of the main record whose stream attribute is to be
     * filled.
     * @param attribute the stream attribute to be filled.
     * @param filename name of the stream in case that it writes a BINARY or
     * TEXT stream; null may be specified for a XML stream, because no filename
     * can be stored for a XML.
     * @param streamSource the source of the input
     * @throws FileroException thrown in case of a technical or logical error
     */
    public void setStream(long recordId, FileroSchema.Attribute<?> attribute, String filename, InputStream streamSource)
            throws FileroException;

    /**
     * Opens the desired stream for reading. Stream attributes of weled records
     * will have no MIME type.<br>
     * <br>
     * Please note that you <b>must</b> close this instance; else database
     * resources can remain open.
     *
     * @param recordId record from which to read the specified stream.
     * @param attributeName technical name of the stream attribute.
     *
     * @return a stream instance for the desired stream attribute.
     * @throws FileroException thrown in case of a technical or logical error
     */
    public FileroTextStream openTextStream(long recordId, String attributeName)
            throws FileroException;

    /**
     * See {@link #openTextStream(long, java.lang.String)}.
     *
     * @param recordId record from which to read the specified stream.
     * @param attribute the stream attribute
     *
     * @return a stream instance for the desired stream attribute.
     * @throws FileroException thrown in case of a technical or logical error
     */
    public FileroTextStream openTextStream(long recordId, FileroSchema.Attribute<?> attribute)
            throws FileroException;

    /**
     * Writes the given text stream into the desired stream attribute of the
     * record with the desired ID. Note that, while this method can overwrite
     * existing streams, you can only use this method for single-value stream
     * attributes. It cannot be used for attributes that are part of an
     * aggregation and not of the main record.
     *
     * @param recordId the ID of the main record whose stream attribute is to be
     * filled.
     * @param attributeName the technical name of the stream attribute to be
     * filled.
     * @param filename name of the stream in case that it writes a TEXT stream;
     * null may be specified for a XML stream, because no filename can be stored
     * for a XML.
     * @param streamSource the reader whose content is the otput
     * @throws FileroException thrown in case of a technical or logical error
     */
    public void setTextStream(long recordId, String attributeName, String filename, Reader streamSource)
            throws FileroException;

    /**
     * See {@link #setTextStream(long, java.lang.String, java.lang.String, java.io.Reader)}.
     *
     * @param recordId the ID of the main record whose stream attribute is to be
     * filled.
     * @param attribute the stream attribute to be filled.
     * @param filename name of the stream in case that it writes a TEXT stream;
     * null may be specified for a XML stream, because no filename can be stored
     * for a XML.
     * @param streamSource the reader whose content is the otput
     * @throws FileroException thrown in case of a technical or logical error
     */
    public void setTextStream(long recordId, FileroSchema.Attribute<?> attribute, String filename, Reader streamSource)
            throws FileroException;

    /**
     * Get various meta data about a stream attribute.
     *
     * @param recordId the records ID
     * @param attributeName the stream attribute
     * @return the meta data
     * @throws FileroException thrown in case of a technical or logical error
     */
    public FileroStreamMetadata getStreamMetadata(long recordId, String attributeName)
            throws FileroException;

    /**
     * See {@link #getStreamMetadata(long, java.lang.String)}.
     *
     * @param recordId the records ID
     * @param attribute the stream attribute
     * @return the meta data
     * @throws FileroException thrown in case of a technical or logical error
     */
    public FileroStreamMetadata getStreamMetadata(long recordId, FileroSchema.Attribute<?> attribute)
            throws FileroException;

    /**
     * Retrieves the preview of a stream attribute. The size of the preview is
     * determined by the solution designer.
     *
     * @param recordId the record whose stream to read
     * @param attributeName the stream attribute
     * @return the stream
     * @throws FileroException thrown in case of a technical or logical error
     */
    public FileroStream getStreamPreview(long recordId, String attributeName)
            throws FileroException;

    /**
     * See {@link #getStreamPreview(long, java.lang.String)}
     *
     * @param recordId the record whose stream to read
     * @param attribute the stream attribute
     * @return the stream
     * @throws FileroException thrown in case of a technical or logical error
     */
    public FileroStream getStreamPreview(long recordId, FileroSchema.Attribute<?> attribute)
            throws FileroException;

    /**
     * Retrieves a stream preview of the specified attribute. The preview's size
     * is determined by the specified rectangle.
     *
     * @param recordId the records whose stream to read
     * @param attributeName the stream attribute
     * @param width width of the bounding box in pixels
     * @param height height of the bounding box in pixels
     * @return the preview
     * @throws FileroException thrown in case of a technical or logical error
     */
    public FileroStream getStreamPreview(long recordId, String attributeName, Integer width,
            Integer height)
            throws FileroException;

    /**
     * See {@link #getStreamPreview(long, java.lang.String, java.lang.Integer, java.lang.Integer)}
     *
     * @param recordId the records whose stream to read
     * @param attribute the stream attribute
     * @param width width of the bounding box in pixels
     * @param height height of the bounding box in pixels
     * @return the preview
     * @throws FileroException thrown in case of a technical or logical error
     */
    public FileroStream getStreamPreview(long recordId, FileroSchema.Attribute<?> attribute, Integer width,
            Integer height)
            throws FileroException;

    /**
     * The whole file content arrives as one byte array and is held in memory at once. setStream
     * takes an InputStream for writing stream attributes instead.
     */
    public long addDocument(long archiveNodeId, byte[] fileContent, String filename, String mimeType, String documentName)
            throws FileroException;

    /**
     * Resolves a schema-level class constant to its FileroClass description.
     */
    public FileroClass getFileroClass(FileroSchema.Class fileroClass)
            throws FileroException;

    /**
     * The same lookup by technical class name.
     */
    public FileroClass getFileroClass(String fileroClass)
            throws FileroException;

    public FileroCatalog getCatalog()
            throws FileroException;

    /**
     * Class, function name and parameters are plain strings. This interface imposes no structure
     * on the parameters or on the returned string.
     */
    public String customerFunction(String className, String functionName, String parameters)
            throws FileroException;

    /**
     * Returns only the names, not the full FileroUser objects that getUsers builds for every user;
     * see the note on getUsers about list size.
     */
    public List<String> getUserNames()
            throws FileroException;

    /**
     * Returns a list of all FILERO users.<br>
     * <br>
     * The list of users can be significant. Therefore, it should be avoided to
     * retrieve a copy of the list all users. Instead, the users attributes
     * should be used, which knows how to retrieve filtered list of users, e.g.
     * via an AutoCompleteField.
     *
     * @return list of all users; it is not recommended to use this method
     * @throws FileroException signals a communication or a logical error.
     */
    public List<FileroUser> getUsers()
            throws FileroException;

    /**
     * Looks up a single user by user name.
     */
    public FileroUser getUser(String username)
            throws FileroException;

    /**
     * Looks up a single user by numeric ID.
     */
    public FileroUser getUser(long id)
            throws FileroException;

    /**
     * Creates a user instance for the given user name, the counterpart of newRecord for records.
     */
    public FileroUser newUser(String username)
            throws FileroException;

    /**
     * Returns a long, like setRecord, which returns the ID of the added or updated record.
     */
    public long setUser(FileroUser user)
            throws FileroException;

    /**
     * Returns group names only, not the full FileroUserGroup objects that getUserGroups returns;
     * see its note on list size.
     */
    public List<String> getUserGroupNames()
            throws FileroException;

    /**
     * Returns a list of all FILERO user groups.<br>
     * <br>
     * The list of user groups can be significant. Therefore, it should be
     * avoided to retrieve a copy of the list all user groups. Instead, the
     * user groups attributes should be used, which knows how to retrieve
     * filtered list of user groups, e.g. via an AutoCompleteField.
     *
     * @return list of all user groups; it is not recommended to use this method
     * @throws FileroException signals a communication or a logical error.
     */
    public List<FileroUserGroup> getUserGroups()
            throws FileroException;

    /**
     * Looks up a single user group by name.
     */
    public FileroUserGroup getUserGroup(String usergroupname)
            throws FileroException;

    /**
     * Looks up a single user group by numeric ID.
     */
    public FileroUserGroup getUserGroup(long id)
            throws FileroException;

    /**
     * Creates a user group instance for the given name, mirroring newUser.
     */
    public FileroUserGroup newUserGroup(String groupname)
            throws FileroException;

    /**
     * Returns a long, mirroring setUser and setRecord.
     */
    public long setUserGroup(FileroUserGroup usergroup)
            throws FileroException;

    /**
     * Returns a link to the recordId for the web client.
     *
     * @param fileroClass the records class
     * @param recordId the records ID
     * @return link to the record in the web client.
     */
    public String getWebLinkForRecord(FileroSchema.Class fileroClass, long recordId);

    /**
     * Returns a link to the recordId for the web client.
     *
     * @param className name of the records class
     * @param recordId the records ID
     * @return link to the record in the web client.
     */
    public String getWebLinkForRecord(String className, long recordId);

    /**
     * Returns a link to the given record for the web client.
     *
     * @param fileroRecord the record defining class and ID.
     * @return link to the record in the web client.
     */
    public String getWebLinkForRecord(FileroRecord fileroRecord);

    /**
     * Redeclared to narrow AutoCloseable's "throws Exception" to FileroException.
     * Try-with-resources blocks over a FileroConnection then only have to handle FileroException.
     */
    @Override
    public void close()
            throws FileroException;

    /**
     * Sets the specified context-value for this connection.
     * @param key name of the context
     * @param value value for the key
     * @return this connection instance for chained method calls
     */
    public FileroConnection setAppContext(String key, String value);
}
