/*
 * Forwards each shown FileroConnection operation unchanged to one inner connection held in a
 * protected field, so a subclass can override just the calls it wants to change or observe and
 * inherit pass-through for the rest. Arguments, including null boxed values and varargs arrays, go
 * to the delegate as received, and results and exceptions come back untouched. Since
 * FileroException extends RuntimeException, the throws clauses only document failures; methods
 * without one, such as getWebLinkForRecord, can still pass a FileroException up from the delegate.
 * The one exception is setAppContext, which returns the wrapper rather than the delegate's result.
 */
package de.bellero.filero.datasource;

import java.io.InputStream;
import java.io.Reader;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Being abstract, it cannot be instantiated directly; each concrete subclass decides which calls
 * to intercept, and every call it does not override reaches the wrapped connection exactly once.
 */
public abstract class FileroConnectionWrapper implements FileroConnection {
    /**
     * The delegate for every forwarded call. It is protected and not final, so a subclass may swap
     * it later; from then on all inherited methods talk to the new connection, and the old one is
     * not closed here.
     */
    protected FileroConnection wrapped;

    /**
     * Stores the delegate without any check, so passing null only shows up as a
     * NullPointerException on the first forwarded call, not at construction.
     */
    protected FileroConnectionWrapper(FileroConnection wrapped) {
        this.wrapped = wrapped;
    }

    /**
     * Extension lookups are answered by the inner connection, so a type that only the wrapper
     * implements is not found this way unless a subclass overrides this method.
     */
    public <T> T getExtension(Class<T> type) {
        return wrapped.getExtension(type);
    }

    public FileroSystemInformation getSystemInformation() throws FileroException {
        return wrapped.getSystemInformation();
    }

    /**
     * Both globalSearch overloads stay separate on the delegate, so the one-argument form does not
     * pick a search type here; the delegate chooses that itself.
     */
    public FileroSearchResult globalSearch(String searchExpression) throws FileroException {
        return wrapped.globalSearch(searchExpression);
    }

	public FileroSearchResult globalSearch(FileroSearchType type, String searchExpression) throws FileroException{
		return wrapped.globalSearch(type, searchExpression);
	}

	public <T> FileroSearchResult exactSearch(FileroSearchType type, String searchExpression,
											  String attributeName, Object exactValue) throws FileroException {
		return wrapped.exactSearch(type, searchExpression, attributeName, exactValue);
	}

	/**
	 * The type parameter ties the attribute's value type to exactValue, so, for example, an
	 * Attribute<Long> only compiles with a Long value before the call is forwarded.
	 */
	public <T> FileroSearchResult exactSearch(FileroSearchType type, String searchExpression,
											  FileroSchema.Attribute<T> attribute, T exactValue) throws FileroException {
		return wrapped.exactSearch(type, searchExpression, attribute, exactValue);
	}

	public FileroSearchResult exactSearch(FileroSearchType type, String searchExpression,
										  Map<String, Object> exactValues) throws FileroException {
		return wrapped.exactSearch(type, searchExpression, exactValues);
	}

	public FileroSearchResult exactSearch(FileroSearchType type, String searchExpression,
										  FileroTypedValues exactValues) throws FileroException {
		return wrapped.exactSearch(type, searchExpression, exactValues);
	}

	public FileroRecord findAny(String searchExpression) throws FileroException {
		return wrapped.findAny(searchExpression);
	}

	/**
	 * The varargs array is passed on as one array, so the delegate's varargs overload is always
	 * the one called, even with zero references, where it receives an empty array rather than
	 * falling back to findAny(String).
	 */
	public FileroRecord findAny(String searchExpression,
								FileroSchema.ReferenceAttribute<?>... eagerlyLoadedReferences) throws FileroException {
		return wrapped.findAny(searchExpression, eagerlyLoadedReferences);
	}

	/**
	 * A FileroNonUniqueRecordException from the delegate passes through as is, so callers can
	 * still tell a non-unique match apart from other failures.
	 */
	public FileroRecord findUnique(String searchExpression) throws FileroNonUniqueRecordException, FileroException {
		return wrapped.findUnique(searchExpression);
	}

	public FileroRecord findUnique(String searchExpression,
									FileroSchema.ReferenceAttribute<?>... eagerlyLoadedReferences) throws FileroNonUniqueRecordException, FileroException {
		return wrapped.findUnique(searchExpression, eagerlyLoadedReferences);
	}

	public List<FileroRecord> findAll(String searchExpression) throws FileroException {
		return wrapped.findAll(searchExpression);
	}

    public List<FileroRecord> findAll(String searchExpression,
                                      FileroSchema.ReferenceAttribute<?>... eagerlyLoadedReferences) throws FileroException {
        return wrapped.findAll(searchExpression, eagerlyLoadedReferences);
    }

	public FileroRecord newRecord(String fileroClassName, long archiveNodeId) throws FileroException {
		return wrapped.newRecord(fileroClassName, archiveNodeId);
	}

	public FileroRecord newRecord(String fileroClassName, String archiveNodePath) throws FileroException {
		return wrapped.newRecord(fileroClassName, archiveNodePath);
	}

	public FileroRecord newRecord(FileroSchema.Class fileroClass, long archiveNodeId) throws FileroException {
		return wrapped.newRecord(fileroClass, archiveNodeId);
	}

	public FileroRecord newRecord(FileroSchema.Class fileroClass, String archiveNodePath) throws FileroException {
		return wrapped.newRecord(fileroClass, archiveNodePath);
	}

	public FileroRecord newRecord(FileroSchema.Class fileroClass, FileroSchema.ArchiveNode archiveNode) throws FileroException {
		return wrapped.newRecord(fileroClass, archiveNode);
	}

	/**
	 * The parent id and archive node path both go to the delegate; how the two are checked against
	 * each other is left entirely to the inner connection.
	 */
	public FileroRecord newRecord(String fileroClassName, long parentId, String archiveNodePath) throws FileroException {
		return wrapped.newRecord(fileroClassName, parentId, archiveNodePath);
	}

	public FileroRecord newRecord(FileroSchema.Class fileroClass, long parentId, String archiveNodePath) throws FileroException {
		return wrapped.newRecord(fileroClass, parentId, archiveNodePath);
	}

	public FileroRecord getRecord(long id) throws FileroException {
		return wrapped.getRecord(id);
	}

	public FileroRecord getRecord(long id, FileroSchema.ReferenceAttribute<?>... eagerlyLoadedReferences) throws FileroException{
		return wrapped.getRecord(id, eagerlyLoadedReferences);
	}

	/**
	 * The ids array is handed over as the same instance, so any change the delegate makes to it is
	 * visible to the caller.
	 */
	public List<FileroRecord> getRecords(long... ids) throws FileroException {
		return wrapped.getRecords(ids);
	}

	public List<FileroRecord> getRecords(Collection<Long> ids) throws FileroException {
		return wrapped.getRecords(ids);
	}

	public List<FileroRecord> getRecords(Collection<Long> ids, FileroSchema.ReferenceAttribute<?>... eagerlyLoadedReferences) throws FileroException {
		return wrapped.getRecords(ids, eagerlyLoadedReferences);
	}

	public List<FileroRecord> getChildRecords(long parentId) throws FileroException {
		return wrapped.getChildRecords(parentId);
	}

	public List<FileroRecord> getChildRecords(long parentId, FileroSchema.ReferenceAttribute<?>... eagerlyLoadedReferences) throws FileroException{
		return wrapped.getChildRecords(parentId, eagerlyLoadedReferences);
	}

	public List<FileroRecord> getChildRecords(long parentId, FileroSchema.Class fileroClass) throws FileroException {
		return wrapped.getChildRecords(parentId, fileroClass);
	}

	public List<FileroRecord> getChildRecords(long parentId, FileroSchema.Class fileroClass, FileroSchema.ReferenceAttribute<?>... eagerlyLoadedReferences) throws FileroException{
		return wrapped.getChildRecords(parentId, fileroClass, eagerlyLoadedReferences);
	}

	public List<FileroRecord> getChildRecords(long parentId, String fileroClassName) throws FileroException {
		return wrapped.getChildRecords(parentId, fileroClassName);
	}

	public List<FileroRecord> getChildRecords(long parentId, String fileroClassName,
											  FileroSchema.ReferenceAttribute<?>... eagerlyLoadedReferences) throws FileroException{
		return wrapped.getChildRecords(parentId, fileroClassName, eagerlyLoadedReferences);
	}

	public List<FileroRecordDesc> getRecordDescriptors(Collection<Long> ids) throws FileroException {
		return wrapped.getRecordDescriptors(ids);
	}

	public List<FileroRecordDesc> getChildRecordDescriptors(long parentId) throws FileroException {
		return wrapped.getChildRecordDescriptors(parentId);
	}

	public List<FileroRecordDesc> getChildRecordDescriptors(long parentId, FileroSchema.Class fileroClass)
            throws FileroException {
		return wrapped.getChildRecordDescriptors(parentId, fileroClass);
	}

	public List<FileroRecordDesc> getChildRecordDescriptors(long parentId, String fileroClassName)
            throws FileroException {
		return wrapped.getChildRecordDescriptors(parentId, fileroClassName);
	}

	/**
	 * The long result is whatever the delegate returns; the wrapper neither reads nor stores it.
	 */
	public long setRecord(FileroRecord record) throws FileroException {
		return wrapped.setRecord(record);
	}

	public long setRecords(FileroRecord... records) throws FileroException {
		return wrapped.setRecords(records);
	}

	public long setRecords(Collection<FileroRecord> records) throws FileroException {
		return wrapped.setRecords(records);
	}

	/**
	 * This overload and setRecords(FileroRecord...) are both varargs, so only the argument's
	 * element type decides which one a caller reaches before it is forwarded.
	 */
	public long setRecords(FileroRecordData... recordDatas) throws FileroException {
		return wrapped.setRecords(recordDatas);
	}

    /**
     * newParentId is a boxed Long and goes to the delegate unchanged, including null, so the
     * meaning of a missing parent is defined by the inner connection.
     */
    public void moveRecord(long id, Long newParentId, long newArchiveNodeId) throws FileroException {
        wrapped.moveRecord(id, newParentId, newArchiveNodeId);
    }

    public void moveRecord(long id, Long newParentId, String newArchiveNodePath) throws FileroException {
        wrapped.moveRecord(id, newParentId, newArchiveNodePath);
    }

    public void deleteRecord(long id) throws FileroException {
        wrapped.deleteRecord(id);
    }

	public Long getArchiveNodeId(String archiveNodePath) throws FileroException {
		return wrapped.getArchiveNodeId(archiveNodePath);
	}

	public String getArchiveNodePath(long archiveNodeId) throws FileroException {
		return wrapped.getArchiveNodePath(archiveNodeId);
	}

	public FileroStream openStream(long recordId, String attributeName) throws FileroException {
		return wrapped.openStream(recordId, attributeName);
	}

	public FileroStream openStream(long recordId, FileroSchema.Attribute<?> attribute) throws FileroException {
		return wrapped.openStream(recordId, attribute);
	}

    /**
     * The InputStream is passed on without being read, buffered or closed here, so when it is
     * consumed and who closes it depend on the delegate and the caller.
     */
    public void setStream(long recordId, String attributeName, String fileName, InputStream data) throws FileroException{
        wrapped.setStream(recordId, attributeName, fileName, data);
    }

    public void setStream(long recordId, FileroSchema.Attribute<?> attribute, String fileName, InputStream data) throws FileroException{
        wrapped.setStream(recordId, attribute, fileName, data);
    }

	public FileroTextStream openTextStream(long recordId, String attributeName) throws FileroException {
		return wrapped.openTextStream(recordId, attributeName);
	}

	public FileroTextStream openTextStream(long recordId, FileroSchema.Attribute<?> attribute) throws FileroException {
		return wrapped.openTextStream(recordId, attribute);
	}

    /**
     * As with setStream, the Reader is handed over untouched; the wrapper applies no character
     * decoding of its own.
     */
    public void setTextStream(long recordId, String attributeName, String fileName, Reader data) throws FileroException{
        wrapped.setTextStream(recordId, attributeName, fileName, data);
    }

    public void setTextStream(long recordId, FileroSchema.Attribute<?> attribute, String fileName, Reader data) throws FileroException{
        wrapped.setTextStream(recordId, attribute, fileName, data);
    }

    public FileroStreamMetadata getStreamMetadata(long recordId, String attributeName) throws FileroException {
        return wrapped.getStreamMetadata(recordId, attributeName);
    }

    public FileroStreamMetadata getStreamMetadata(long recordId, FileroSchema.Attribute<?> attribute) throws FileroException {
        return wrapped.getStreamMetadata(recordId, attribute);
    }

	public FileroStream getStreamPreview(long recordId, String attributeName) throws FileroException {
		return wrapped.getStreamPreview(recordId, attributeName);
	}

	public FileroStream getStreamPreview(long recordId, FileroSchema.Attribute<?> attribute) throws FileroException {
		return wrapped.getStreamPreview(recordId, attribute);
	}

	/**
	 * maxWidth and maxHeight are boxed Integers, so null can reach the delegate; any limit or
	 * default for them is applied there, not here.
	 */
	public FileroStream getStreamPreview(long recordId, String attributeName,
										 Integer maxWidth, Integer maxHeight) throws FileroException {
		return wrapped.getStreamPreview(recordId, attributeName, maxWidth, maxHeight);
	}

	public FileroStream getStreamPreview(long recordId, FileroSchema.Attribute<?> attribute,
										 Integer maxWidth, Integer maxHeight) throws FileroException {
		return wrapped.getStreamPreview(recordId, attribute, maxWidth, maxHeight);
	}

    /**
     * The document byte array goes to the delegate as the same instance, with no copy made by the
     * wrapper.
     */
    public long addDocument(long parentRecordId, byte[] document, String documentName, String creator, String owner)
            throws FileroException {
        return wrapped.addDocument(parentRecordId, document, documentName, creator, owner);
    }

	public FileroClass getFileroClass(FileroSchema.Class fileroClass) throws FileroException {
		return wrapped.getFileroClass(fileroClass);
	}

	public FileroClass getFileroClass(String fileroClassName) throws FileroException {
		return wrapped.getFileroClass(fileroClassName);
	}

    public FileroCatalog getCatalog() throws FileroException {
        return wrapped.getCatalog();
    }

    /**
     * All three strings pass through as plain text; the wrapper does not parse or check the
     * request content or the response.
     */
    public String customerFunction(String functionName, String requestTypeId, String requestContent)
            throws FileroException {
        return wrapped.customerFunction(functionName, requestTypeId, requestContent);
    }

    public List<String> getUserNames() throws FileroException {
        return wrapped.getUserNames();
    }

    public List<FileroUser> getUsers() throws FileroException {
        return wrapped.getUsers();
    }

    public FileroUser getUser(String userName) throws FileroException {
        return wrapped.getUser(userName);
    }

    public FileroUser getUser(long userId) throws FileroException {
        return wrapped.getUser(userId);
    }

    /**
     * The new user comes from the delegate, so a later setUser on this wrapper sends it back to
     * the same inner connection.
     */
    public FileroUser newUser(String username) throws FileroException {
        return wrapped.newUser(username);
    }

    public long setUser(FileroUser user) throws FileroException {
        return wrapped.setUser(user);
    }

    public List<String> getUserGroupNames() throws FileroException {
        return wrapped.getUserGroupNames();
    }

    public List<FileroUserGroup> getUserGroups() throws FileroException {
        return wrapped.getUserGroups();
    }

    public FileroUserGroup getUserGroup(String groupName) throws FileroException {
        return wrapped.getUserGroup(groupName);
    }

    public FileroUserGroup getUserGroup(long groupId) throws FileroException {
        return wrapped.getUserGroup(groupId);
    }

    public FileroUserGroup newUserGroup(String groupName) throws FileroException {
        return wrapped.newUserGroup(groupName);
    }

    public long setUserGroup(FileroUserGroup group) throws FileroException {
        return wrapped.setUserGroup(group);
    }

	/**
	 * This and the other getWebLinkForRecord overloads declare no checked exception, yet a
	 * FileroException from the delegate can still surface, as it is unchecked.
	 */
	public String getWebLinkForRecord(FileroSchema.Class fileroClass, long id) {
		return wrapped.getWebLinkForRecord(fileroClass, id);
	}

	public String getWebLinkForRecord(String fileroClassName, long id) {
		return wrapped.getWebLinkForRecord(fileroClassName, id);
	}

	public String getWebLinkForRecord(FileroRecord record) {
		return wrapped.getWebLinkForRecord(record);
	}

    /**
     * Closing the wrapper closes the inner connection; the wrapper keeps no resource of its own,
     * so a subclass holding extra state must override this and call it as well.
     */
    public void close() throws FileroException {
        wrapped.close();
    }

    /**
     * The delegate's return value is dropped and this wrapper is returned instead, so chained
     * calls such as setAppContext(a, b).findAny(x) keep going through the wrapper and any subclass
     * overrides rather than bypassing them on the inner connection.
     */
    public FileroConnection setAppContext(String key, String value) {
        wrapped.setAppContext(key, value);
        return this;
    }
}
