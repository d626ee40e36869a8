package de.bellero.filero.datasource.ws.jaxws;

import de.bellero.filero.datasource.FileroArchiveNode;
import de.bellero.filero.datasource.FileroCatalog;
import de.bellero.filero.datasource.FileroClass;
import de.bellero.filero.datasource.FileroException;
import de.bellero.filero.datasource.FileroRecord;
import de.bellero.filero.datasource.FileroRecordData;
import de.bellero.filero.datasource.FileroRecordDesc;
import de.bellero.filero.datasource.FileroSchema;
import de.bellero.filero.datasource.FileroSearchResult;
import de.bellero.filero.datasource.FileroSearchType;
import de.bellero.filero.datasource.FileroStatusCodes;
import de.bellero.filero.datasource.FileroStream;
import de.bellero.filero.datasource.FileroStreamMetadata;
import de.bellero.filero.datasource.FileroSystemInformation;
import de.bellero.filero.datasource.FileroTextStream;
import de.bellero.filero.datasource.FileroUser;
import de.bellero.filero.datasource.FileroUserGroup;
import de.bellero.filero.datasource.impl.FileroCatalogImpl;
import de.bellero.filero.datasource.impl.FileroRecordDescImpl;
import de.bellero.filero.datasource.util.ArgChecks;
import de.bellero.filero.datasource.ws.DataTypeConversion;
import de.bellero.filero.datasource.ws.WebServiceOperation;
import de.bellero.filero.datasource.ws.WsFileroConnection;
import de.bellero.filero.datasource.ws.Ticket;
import de.bellero.filero.datasource.ws.jaxws.soap.ArchiveNodeIdPath;
import de.bellero.filero.datasource.ws.jaxws.soap.ArchiveNodeInfo;
import de.bellero.filero.datasource.ws.jaxws.soap.AttributeValue;
import de.bellero.filero.datasource.ws.jaxws.soap.CatalogInfo;
import de.bellero.filero.datasource.ws.jaxws.soap.ClassInfo;
import de.bellero.filero.datasource.ws.jaxws.soap.RecordDescriptor;
import de.bellero.filero.datasource.ws.jaxws.soap.RecordValues;
import de.bellero.filero.datasource.ws.jaxws.soap.SearchResult;
import de.bellero.filero.datasource.ws.jaxws.soap.StreamData;
import de.bellero.filero.datasource.ws.jaxws.soap.StreamMetadataInfo;
import de.bellero.filero.datasource.ws.jaxws.soap.SystemInformation;
import de.bellero.filero.datasource.ws.jaxws.soap.TextStreamData;
import de.bellero.filero.datasource.ws.jaxws.soap.UserGroupInfo;
import de.bellero.filero.datasource.ws.jaxws.soap.UserInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.LongStream;

/**
 * A connection of the "jaxws" provider: it holds a stub and a ticket until it
 * is closed.
 */
public class JaxWsFileroConnection extends WsFileroConnection
{
	/**
	 * The stub belongs to this connection until close hands it back to the data source with
	 * release; no other connection uses it before then.
	 */
	private final JaxWsFileroDataSource.Stub stub;
	/**
	 * Volatile because call reads it without a lock, while close sets it under the connection's
	 * lock.
	 */
	private volatile boolean closed;

	JaxWsFileroConnection(JaxWsFileroDataSource dataSource, JaxWsFileroDataSource.Stub stub, Ticket ticket)
	{
		super(dataSource, ticket);
		this.stub = stub;
	}

	@Override
	protected JaxWsFileroDataSource getDataSource()
	{
		return (JaxWsFileroDataSource) super.getDataSource();
	}

	/**
	 * Calls one SOAP operation with this connection's ticket and app context;
	 * see {@link JaxWsFileroDataSource#call} for the fault mapping. A closed
	 * connection calls nothing and throws a {@link FileroException}.
	 */
	protected <T> T call(WebServiceOperation operation, JaxWsFileroDataSource.SoapCall<T> soapCall, Object... parameters) throws FileroException
	{
		// Checked before every call: after close the stub and ticket have been handed to release,
		// so a call must not go on with them.
		if (closed)
		{
			String msg = "The FILERO connection to '%s' is closed.";
			msg = String.format(msg, getDataSource().getEndpointBaseUrl());
			throw new FileroException(msg);
		}
		return getDataSource().call(ticket, appContext, operation, soapCall, parameters);
	}

	/**
	 * Like {@link #call}, but answers null when the server answers with the
	 * given status code (an unknown record, user, group or class).
	 */
	protected <T> T callOrNull(long notFoundStatusCode, WebServiceOperation operation, JaxWsFileroDataSource.SoapCall<T> soapCall, Object... parameters)
			throws FileroException
	{
		try
		{
			return call(operation, soapCall, parameters);
		}
		catch (FileroException ex)
		{
			// Only the given status code turns into null; every other fault and every
			// communication failure reaches the caller unchanged.
			if (!ex.hasStatusCode(notFoundStatusCode))
				throw ex;
			getDataSource().getLogger().fine(String.format("FILERO operation %s found nothing for %s.", operation, Arrays.toString(parameters)));
			return null;
		}
	}

	protected byte[] ticketBytes()
	{
		return ticket.getBytes();
	}

	@Override
	public synchronized void close() throws FileroException
	{
		// Close may run twice, from the owner and from the data source's shutdown; the lock and
		// the flag make release happen at most once.
		if (!closed)
		{
			// Set before release, so a call that starts after this point fails instead of using
			// the stub being handed back.
			closed = true;
			getDataSource().release(this, stub, ticket, holdsPermit);
		}
	}

	// ---- system information ----

	@Override
	public FileroSystemInformation getSystemInformation() throws FileroException
	{
		SystemInformation info = call(WebServiceOperation.getSystemInformation, () -> stub.systemApi.getSystemInformation(ticketBytes()));
		return new FileroSystemInformation(info.major, info.minor, info.lastPatchLevel, info.build, info.buildDate, info.buildTime);
	}

	// ---- records (search, read, write, move, delete, archive node paths) ----

	@Override
	public FileroSearchResult globalSearch(FileroSearchType type, String searchExpression) throws FileroException
	{
		ArgChecks.notNull(type, "type");
		ArgChecks.notNull(searchExpression, "searchExpression");
		SearchResult result = call(WebServiceOperation.globalSearch, () -> stub.userApi.globalSearch(ticketBytes(), type.name(), searchExpression),
				type, searchExpression);
		// The search expression labels the result; the times come in milliseconds, e.g. 1500
		// becomes a Duration of 1.5 seconds.
		return toSearchResult(searchExpression, result);
	}

	/**
	 * Exact search; values that are not strings yet are formatted with
	 * {@link DataTypeConversion#formatValueGuessed}.
	 */
	@Override
	public FileroSearchResult exactSearch(FileroSearchType type, String className, Map<String, Object> values) throws FileroException
	{
		ArgChecks.notNull(type, "type");
		ArgChecks.notNull(className, "className");
		ArgChecks.notNull(values, "values");
		// All values are formatted before the call, so a value that cannot be formatted fails
		// before anything is sent. The entries keep the map's iteration order.
		List<AttributeValue> exactValues = new ArrayList<>(values.size());
		for (Map.Entry<String, Object> entry : values.entrySet())
			exactValues.add(new AttributeValue(entry.getKey(), DataTypeConversion.formatValueGuessed(entry.getValue(), getDataSource().valueFormats())));
		SearchResult result = call(WebServiceOperation.exactSearch, () -> stub.userApi.exactSearch(ticketBytes(), type.name(), className, exactValues),
				type, className, values);
		// The class name labels the result in place of a search expression.
		return toSearchResult(className, result);
	}

	private static FileroSearchResult toSearchResult(String searchExpression, SearchResult result)
	{
		List<FileroSearchResult.Item> items = new ArrayList<>(result.hits.size());
		for (RecordDescriptor hit : result.hits)
			items.add(new FileroSearchResult.Item(hit.id, hit.className));
		return new FileroSearchResult(searchExpression, Duration.ofMillis(result.searchTimeMillis), Duration.ofMillis(result.adminTimeMillis),
				result.findDeleted, items);
	}

	/**
	 * A new record from the server's template for the class, with a temporary
	 * negative ID; the archive node is given by its ID (a number) or its dot path.
	 */
	@Override
	public FileroRecord newRecord(String className, String archiveNode) throws FileroException
	{
		ArgChecks.notNull(className, "className");
		long archiveNodeId = archiveNodeId(archiveNode);
		RecordValues template = call(WebServiceOperation.newRecord, () -> stub.userApi.newRecord(ticketBytes(), className, archiveNodeId),
				className, archiveNodeId);
		JaxWsFileroRecord record = toRecord(template);
		// The first record takes the counter's current value and the next one a lower value. If
		// the counter stands at -5, two new records get -5 and -6.
		record.setTemporaryId(NEXT_TEMP_ID.getAndDecrement());
		return record;
	}

	/** The record, or null when the server answers RECORD_NOT_FOUND. */
	@Override
	public FileroRecord getRecord(long id) throws FileroException
	{
		// Only RECORD_NOT_FOUND gives null; any other fault still throws.
		RecordValues values = callOrNull(FileroStatusCodes.RECORD_NOT_FOUND, WebServiceOperation.getRecord, () -> stub.userApi.getRecord(ticketBytes(), id), id);
		return values != null ? toRecord(values) : null;
	}

	@Override
	public List<FileroRecord> getRecords(long... ids) throws FileroException
	{
		ArgChecks.notNull(ids, "ids");
		List<FileroRecord> records = new ArrayList<>(ids.length);
		// An empty array makes no server call and gives an empty list.
		if (ids.length == 0)
			return records;
		// The boxed list serves both as the call's argument and as the logged parameter.
		List<Long> idList = LongStream.of(ids).boxed().collect(Collectors.toList());
		for (RecordValues data : call(WebServiceOperation.getRecords, () -> stub.userApi.getRecords(ticketBytes(), idList), idList))
			records.add(toRecord(data));
		return records;
	}

	@Override
	public List<FileroRecord> getChildRecords(long parentId, String className, FileroSchema.ReferenceAttribute<?>... eagerlyLoadedReferences)
			throws FileroException
	{
		List<Long> ids = new ArrayList<>();
		// This costs two server calls: one for the child descriptors, then one to load the records
		// by their IDs.
		for (RecordDescriptor child : children(parentId, className))
			ids.add(child.id);
		return getRecords(ids, eagerlyLoadedReferences);
	}

	@Override
	public List<FileroRecordDesc> getRecordDescriptors(Collection<Long> ids) throws FileroException
	{
		// Copied into a list because the operation takes a List.
		List<Long> idList = new ArrayList<>(ArgChecks.noNulls(ids, "ids"));
		return toDescriptors(call(WebServiceOperation.getIdentsAndANIDs, () -> stub.userApi.getIdentsAndANIDs(ticketBytes(), idList), idList));
	}

	@Override
	public List<FileroRecordDesc> getChildRecordDescriptors(long parentId, String className) throws FileroException
	{
		return toDescriptors(children(parentId, className));
	}

	private List<RecordDescriptor> children(long parentId, String className) throws FileroException
	{
		return call(WebServiceOperation.getChildren, () -> stub.userApi.getChildren(ticketBytes(), parentId, className), parentId, className);
	}

	private static List<FileroRecordDesc> toDescriptors(List<RecordDescriptor> descriptors)
	{
		List<FileroRecordDesc> list = new ArrayList<>();
		for (RecordDescriptor d : descriptors)
			list.add(new FileroRecordDescImpl(d.id, d.className, d.identifier, d.archiveNodeId, d.archiveNodePath, d.hasChildren));
		return list;
	}

	/**
	 * Creates or updates the record, which then holds the state the server
	 * answered; an unchanged record is not sent.
	 */
	@Override
	public long setRecord(FileroRecord record) throws FileroException
	{
		// Only records of this provider can be saved; any other FileroRecord fails this cast with
		// a ClassCastException.
		JaxWsFileroRecord r = (JaxWsFileroRecord) ArgChecks.notNull(record, "record");
		if (r.isChanged())
			r.update(call(WebServiceOperation.setRecord, () -> stub.userApi.setRecord(ticketBytes(), r.toWire()), r.getId()));
		return r.getId();
	}

	/**
	 * Sends the changed records in one setRecordStructure call, in their order:
	 * the server replaces the temporary IDs of records saved before where they
	 * are used as parent ID or reference value.
	 * @return The ID of the last record.
	 */
	@Override
	public long setRecords(Collection<FileroRecord> records) throws FileroException
	{
		ArgChecks.noNulls(records, "records");
		List<JaxWsFileroRecord> changed = new ArrayList<>();
		List<RecordValues> wire = new ArrayList<>();
		for (FileroRecord record : records)
		{
			// The two lists grow together, so index i of the answer belongs to changed record i.
			if (record.isChanged())
			{
				changed.add((JaxWsFileroRecord) record);
				wire.add(((JaxWsFileroRecord) record).toWire());
			}
		}
		if (!changed.isEmpty())
		{
			// Only the count is passed as a parameter, not the record values.
			List<RecordValues> saved = call(WebServiceOperation.setRecordStructure, () -> stub.userApi.setRecordStructure(ticketBytes(), wire), wire.size());
			// This relies on the server answering one record per sent record, in the same order.
			for (int i = 0; i < changed.size(); i++)
				changed.get(i).update(saved.get(i));
		}
		// The last record counts even when it was unchanged and not sent; an empty collection
		// gives 0.
		long lastId = 0;
		for (FileroRecord record : records)
			lastId = record.getId();
		return lastId;
	}

	/**
	 * Turns each record data into a record (new for an ID of 0 or below, else
	 * loaded by its ID) and saves them as {@link #setRecords(Collection)} does.
	 */
	@Override
	public long setRecords(FileroRecordData... records) throws FileroException
	{
		ArgChecks.noNulls(records, "records");
		List<FileroRecord> list = new ArrayList<>(records.length);
		for (FileroRecordData data : records)
		{
			// Every record is created or loaded before anything is saved, so a missing ID stops
			// the whole batch before any write. Each lookup is a separate server call.
			FileroRecord record = data.getId() <= 0 ? newRecord(data.getClassName(), data.getArchiveNodeId()) : getRecord(data.getId());
			if (record == null)
			{
				String msg = "setRecords could not be performed (record ID %s does not exist)";
				msg = String.format(msg, data.getId());
				throw new FileroException(msg);
			}
			record.setData(data);
			list.add(record);
		}
		return setRecords(list);
	}

	@Override
	public void moveRecord(long recordId, Long newParentId, String archiveNode) throws FileroException
	{
		// Resolved before the move; a dot path can cost its own server call.
		long archiveNodeId = archiveNodeId(archiveNode);
		// A void operation returns null so it fits SoapCall.
		call(WebServiceOperation.moveRecordEx, () -> {
			stub.userApi.moveRecordEx(ticketBytes(), recordId, newParentId, archiveNodeId);
			return null;
		}, recordId, newParentId, archiveNodeId);
	}

	/** Deletes the record with its child records. */
	@Override
	public void deleteRecord(long recordId) throws FileroException
	{
		call(WebServiceOperation.deleteRecord, () -> {
			stub.userApi.deleteRecord(ticketBytes(), recordId);
			return null;
		}, recordId);
	}

	/** The ID of the archive node with the absolute dot path (such as ".Sales"), null if there is none. */
	@Override
	public Long getArchiveNodeId(String archiveNodePath) throws FileroException
	{
		ArgChecks.notNull(archiveNodePath, "archiveNodePath");
		// Only lookups that gave both ID and path are cached, so an unknown path is asked again on
		// every call.
		Long id = getDataSource().archiveNodeIds().getIfPresent(archiveNodePath);
		return id != null ? id : archiveNode(null, archiveNodePath).id;
	}

	/** The absolute dot path (such as ".Sales") of the archive node, null if there is none. */
	@Override
	public String getArchiveNodePath(long archiveNodeId) throws FileroException
	{
		String path = getDataSource().archiveNodePaths().getIfPresent(archiveNodeId);
		return path != null ? path : archiveNode(archiveNodeId, null).path;
	}

	private ArchiveNodeIdPath archiveNode(Long id, String path) throws FileroException
	{
		ArchiveNodeIdPath node = call(WebServiceOperation.getArchiveNodeIdPath, () -> stub.userApi.getArchiveNodeIdPath(ticketBytes(), id, path), id, path);
		// A half-empty answer is not cached, so a miss is never remembered.
		if (node.id != null && node.path != null)
		{
			// Both directions are stored together to keep the two caches consistent.
			getDataSource().archiveNodeIds().put(node.path, node.id);
			getDataSource().archiveNodePaths().put(node.id, node.path);
		}
		return node;
	}

	/** The ID of an archive node given by its ID (a number) or its dot path. */
	private long archiveNodeId(String archiveNode) throws FileroException
	{
		ArgChecks.notNull(archiveNode, "archiveNode");
		// Only plain ASCII digits count as an ID; "-5" or "+5" is looked up as a path. More digits
		// than a long can hold make parseLong throw a NumberFormatException.
		if (archiveNode.matches("\\d+"))
			return Long.parseLong(archiveNode);
		Long id = getArchiveNodeId(archiveNode);
		if (id == null)
		{
			String msg = "The archive node path '%s' was not found.";
			msg = String.format(msg, archiveNode);
			throw new FileroException(msg);
		}
		return id;
	}

	private JaxWsFileroRecord toRecord(RecordValues data)
	{
		return new JaxWsFileroRecord(getDataSource().valueFormats(), data);
	}

	// ---- streams, previews and documents ----

	@Override
	public FileroStream openStream(long recordId, String attributeName) throws FileroException
	{
		StreamData data = call(WebServiceOperation.openStream, () -> stub.userApi.openStream(ticketBytes(), recordId, attributeName), recordId,
				attributeName);
		return new JaxWsFileroStream(data.fileName, data.data);
	}

	@Override
	public void setStream(long recordId, String attributeName, String fileName, InputStream data) throws FileroException
	{
		ArgChecks.notNull(data, "data");
		byte[] bytes;
		try
		{
			// The whole input is read into memory before the call. The stream is not closed here;
			// it stays the caller's.
			bytes = data.readAllBytes();
		}
		catch (IOException ex)
		{
			String msg = "Could not read the data for stream '%s' of record %d.";
			msg = String.format(msg, attributeName, recordId);
			throw new FileroException(msg, ex);
		}
		// A read failure throws before any server call, so nothing is written.
		call(WebServiceOperation.setStream, () -> {
			stub.userApi.setStream(ticketBytes(), recordId, attributeName, fileName, bytes);
			return null;
		}, recordId, attributeName, fileName);
	}

	@Override
	public FileroTextStream openTextStream(long recordId, String attributeName) throws FileroException
	{
		TextStreamData data = call(WebServiceOperation.openTextStream, () -> stub.userApi.openTextStream(ticketBytes(), recordId, attributeName),
				recordId, attributeName);
		return new JaxWsFileroTextStream(data.fileName, data.text);
	}

	@Override
	public void setTextStream(long recordId, String attributeName, String fileName, Reader data) throws FileroException
	{
		ArgChecks.notNull(data, "data");
		StringWriter text = new StringWriter();
		try
		{
			// The whole text is read before the call; transferTo leaves the reader open.
			data.transferTo(text);
		}
		catch (IOException ex)
		{
			String msg = "Could not read the text for stream '%s' of record %d.";
			msg = String.format(msg, attributeName, recordId);
			throw new FileroException(msg, ex);
		}
		call(WebServiceOperation.setTextStream, () -> {
			stub.userApi.setTextStream(ticketBytes(), recordId, attributeName, fileName, text.toString());
			return null;
		}, recordId, attributeName, fileName);
	}

	@Override
	public FileroStreamMetadata getStreamMetadata(long recordId, String attributeName) throws FileroException
	{
		StreamMetadataInfo info = call(WebServiceOperation.getStreamMetadata,
				() -> stub.userApi.getStreamMetadata(ticketBytes(), recordId, attributeName), recordId, attributeName);
		return new FileroStreamMetadata(recordId, attributeName, info.fileName, info.size, info.mimeType, info.md5);
	}

	@Override
	public FileroStream getStreamPreview(long recordId, String attributeName) throws FileroException
	{
		// Width and height are passed as null.
		return getStreamPreview(recordId, attributeName, null, null);
	}

	@Override
	public FileroStream getStreamPreview(long recordId, String attributeName, Integer width, Integer height) throws FileroException
	{
		StreamData data = call(WebServiceOperation.getFileroThumb,
				() -> stub.userApi.getFileroThumb(ticketBytes(), recordId, attributeName, width, height), recordId, attributeName, width, height);
		return new JaxWsFileroStream(data.fileName, data.data);
	}

	@Override
	public long addDocument(long archiveNodeId, byte[] fileContent, String fileName, String mimeType, String documentName) throws FileroException
	{
		ArgChecks.notNull(fileContent, "fileContent");
		return call(WebServiceOperation.addDocument,
				() -> stub.userApi.addDocument(ticketBytes(), archiveNodeId, fileContent, fileName, mimeType, documentName), archiveNodeId, fileName,
				mimeType, documentName);
	}

	// ---- class schema and catalog ----

	/**
	 * The class from the data source's class cache, else from the server;
	 * null for a class the server does not know (it answers INVALID_ATTRIBUTE).
	 */
	@Override
	public FileroClass getFileroClass(String className) throws FileroException
	{
		ArgChecks.notEmpty(className, "className");
		// The cache is keyed by the class name exactly as given.
		FileroClass fileroClass = getDataSource().classCache().getIfPresent(className);
		if (fileroClass != null)
			return fileroClass;

		// A class the server does not know is not cached, so it is asked for again each time.
		ClassInfo info = callOrNull(FileroStatusCodes.INVALID_ATTRIBUTE, WebServiceOperation.getClass,
				() -> stub.systemApi.getFileroClass(ticketBytes(), className), className);
		if (info == null)
			return null;
		fileroClass = new JaxWsFileroClass(info, getDataSource().valueFormats());
		getDataSource().classCache().put(className, fileroClass);
		return fileroClass;
	}

	/**
	 * The catalog from the data source's catalog cache (per user), else from
	 * the server; its classes also go into the class cache.
	 */
	@Override
	public FileroCatalog getCatalog() throws FileroException
	{
		// Lower-cased with Locale.ENGLISH so user names differing only in case share one entry,
		// whatever the default locale's case rules.
		String key = ticket.getUsername().toLowerCase(Locale.ENGLISH);
		FileroCatalog catalog = getDataSource().catalogCache().getIfPresent(key);
		if (catalog != null)
			return catalog;

		CatalogInfo info = call(WebServiceOperation.getCatalog, () -> stub.systemApi.getCatalog(ticketBytes()));
		Map<String, FileroClass> classes = new LinkedHashMap<>();
		// The LinkedHashMap keeps the server's order; each class also replaces the class cache
		// entry of the same name.
		for (ClassInfo classInfo : info.classes)
		{
			FileroClass fileroClass = new JaxWsFileroClass(classInfo, getDataSource().valueFormats());
			classes.put(classInfo.name, fileroClass);
			getDataSource().classCache().put(classInfo.name, fileroClass);
		}
		Map<Long, FileroArchiveNode> archiveNodes = new LinkedHashMap<>();
		for (ArchiveNodeInfo node : info.archiveNodes)
			archiveNodes.put(node.id, new JaxWsFileroArchiveNode(node));
		catalog = new FileroCatalogImpl(classes, archiveNodes);
		getDataSource().catalogCache().put(key, catalog);
		return catalog;
	}

	// ---- users, groups and customer functions ----

	@Override
	public String customerFunction(String className, String functionName, String parameters) throws FileroException
	{
		ArgChecks.notEmpty(className, "className");
		ArgChecks.notEmpty(functionName, "functionName");
		return call(WebServiceOperation.customerFunction, () -> stub.systemApi.customerFunction(ticketBytes(), className, functionName, parameters),
				className, functionName, parameters);
	}

	@Override
	public List<String> getUserNames() throws FileroException
	{
		List<String> names = new ArrayList<>();
		for (FileroUser user : getUsers())
			names.add(user.getUserName());
		return names;
	}

	@Override
	public List<FileroUser> getUsers() throws FileroException
	{
		List<FileroUser> users = new ArrayList<>();
		for (UserInfo info : call(WebServiceOperation.getUserList, () -> stub.systemApi.getUserList(ticketBytes())))
			users.add(new JaxWsFileroUser(info));
		return users;
	}

	@Override
	public FileroUser getUser(String username) throws FileroException
	{
		ArgChecks.notEmpty(username, "username");
		// A name lookup sends ID 0; the name is the logged parameter.
		return readUser(username, 0, username);
	}

	@Override
	public FileroUser getUser(long id) throws FileroException
	{
		// A null name makes the server look the user up by ID.
		return readUser(null, id, id);
	}

	/** The user by name, or (name null) by ID; null when the server answers USER_NOT_FOUND. */
	private FileroUser readUser(String username, long id, Object parameter) throws FileroException
	{
		UserInfo info = callOrNull(FileroStatusCodes.USER_NOT_FOUND, WebServiceOperation.getUser, () -> stub.systemApi.getUser(ticketBytes(), username, id), parameter);
		return info != null ? new JaxWsFileroUser(info) : null;
	}

	/**
	 * An unsaved user with the given name; a taken name gives a
	 * {@link FileroException} with the status code USER_NAME_ALREADY_EXISTS.
	 */
	@Override
	public FileroUser newUser(String username) throws FileroException
	{
		ArgChecks.notEmpty(username, "username");
		// Even a new user costs a server call, which rejects a taken name.
		return new JaxWsFileroUser(call(WebServiceOperation.newUser, () -> stub.systemApi.newUser(ticketBytes(), username), username));
	}

	/**
	 * Creates or updates a user from {@link #newUser} or {@link #getUser}; a
	 * password set on it becomes the user's new password.
	 *
	 * @return the user's ID, also set on the user
	 */
	@Override
	public long setUser(FileroUser user) throws FileroException
	{
		UserInfo info = ((JaxWsFileroUser) ArgChecks.notNull(user, "user")).info;
		// Only the user name goes to the call hooks, not the info with its password. The returned
		// ID is written into the info, so saving the same user again updates it.
		info.id = call(WebServiceOperation.setUser, () -> stub.systemApi.setUser(ticketBytes(), info), info.userName);
		return info.id;
	}

	@Override
	public List<String> getUserGroupNames() throws FileroException
	{
		List<String> names = new ArrayList<>();
		for (FileroUserGroup group : getUserGroups())
			names.add(group.getName());
		return names;
	}

	@Override
	public List<FileroUserGroup> getUserGroups() throws FileroException
	{
		List<FileroUserGroup> groups = new ArrayList<>();
		for (UserGroupInfo info : call(WebServiceOperation.getGroupList, () -> stub.systemApi.getGroupList(ticketBytes())))
			groups.add(new JaxWsFileroUserGroup(info));
		return groups;
	}

	@Override
	public FileroUserGroup getUserGroup(String groupName) throws FileroException
	{
		ArgChecks.notEmpty(groupName, "groupName");
		return readUserGroup(groupName, 0, groupName);
	}

	@Override
	public FileroUserGroup getUserGroup(long id) throws FileroException
	{
		return readUserGroup(null, id, id);
	}

	/** The group by name, or (name null) by ID; null when the server answers USER_GROUP_NOT_FOUND. */
	private FileroUserGroup readUserGroup(String groupName, long id, Object parameter) throws FileroException
	{
		UserGroupInfo info = callOrNull(FileroStatusCodes.USER_GROUP_NOT_FOUND, WebServiceOperation.getGroup,
				() -> stub.systemApi.getGroup(ticketBytes(), groupName, id), parameter);
		return info != null ? new JaxWsFileroUserGroup(info) : null;
	}

	/**
	 * An unsaved group with the given name; a taken name gives a
	 * {@link FileroException} with the status code GROUP_NAME_ALREADY_EXISTS.
	 */
	@Override
	public FileroUserGroup newUserGroup(String groupName) throws FileroException
	{
		ArgChecks.notEmpty(groupName, "groupName");
		return new JaxWsFileroUserGroup(call(WebServiceOperation.newGroup, () -> stub.systemApi.newGroup(ticketBytes(), groupName), groupName));
	}

	/**
	 * Creates or updates a group from {@link #newUserGroup} or
	 * {@link #getUserGroup}; the members are sent by name (as in
	 * {@link FileroUserGroup#getMembers()}), an unknown one gives a
	 * {@link FileroException} with the status code USER_GROUP_NOT_FOUND.
	 *
	 * @return the group's ID, also set on the group
	 */
	@Override
	public long setUserGroup(FileroUserGroup group) throws FileroException
	{
		UserGroupInfo info = ((JaxWsFileroUserGroup) ArgChecks.notNull(group, "group")).info;
		// The ID is written back as in setUser, so a second save updates the group; only the group
		// name goes to the hooks.
		info.id = call(WebServiceOperation.setGroup, () -> stub.systemApi.setGroup(ticketBytes(), info), info.name);
		return info.id;
	}
}
