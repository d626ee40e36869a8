package de.bellero.filero.datasource.ws.jaxws;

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
import de.bellero.filero.datasource.util.ArgChecks;
import de.bellero.filero.datasource.ws.WebServiceOperation;
import de.bellero.filero.datasource.ws.WsFileroConnection;
import de.bellero.filero.datasource.ws.Ticket;
import de.bellero.filero.datasource.ws.jaxws.soap.SystemInformation;
import de.bellero.filero.datasource.ws.jaxws.soap.UserGroupInfo;
import de.bellero.filero.datasource.ws.jaxws.soap.UserInfo;

import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * A connection of the "jaxws" provider: it holds a stub and a ticket until it
 * is closed.
 */
public class JaxWsFileroConnection extends WsFileroConnection
{
	private final JaxWsFileroDataSource.Stub stub;
	private boolean closed;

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
	 * see {@link JaxWsFileroDataSource#call} for the fault mapping.
	 */
	protected <T> T call(WebServiceOperation operation, JaxWsFileroDataSource.SoapCall<T> soapCall, Object... parameters) throws FileroException
	{
		return getDataSource().call(ticket, appContext, operation, soapCall, parameters);
	}

	protected byte[] ticketBytes()
	{
		return ticket.getBytes();
	}

	@Override
	public void close() throws FileroException
	{
		if (!closed)
		{
			closed = true;
			getDataSource().release(stub, ticket);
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
		throw new UnsupportedOperationException("globalSearch is not implemented yet");
	}

	@Override
	public FileroSearchResult exactSearch(FileroSearchType type, String className, Map<String, Object> values) throws FileroException
	{
		throw new UnsupportedOperationException("exactSearch is not implemented yet");
	}

	@Override
	public FileroRecord newRecord(String className, String archiveNode) throws FileroException
	{
		throw new UnsupportedOperationException("newRecord is not implemented yet");
	}

	@Override
	public FileroRecord getRecord(long id) throws FileroException
	{
		throw new UnsupportedOperationException("getRecord is not implemented yet");
	}

	@Override
	public List<FileroRecord> getRecords(long... ids) throws FileroException
	{
		throw new UnsupportedOperationException("getRecords is not implemented yet");
	}

	@Override
	public List<FileroRecord> getChildRecords(long parentId, String className, FileroSchema.ReferenceAttribute<?>... eagerlyLoadedReferences)
			throws FileroException
	{
		throw new UnsupportedOperationException("getChildRecords is not implemented yet");
	}

	@Override
	public List<FileroRecordDesc> getRecordDescriptors(Collection<Long> ids) throws FileroException
	{
		throw new UnsupportedOperationException("getRecordDescriptors is not implemented yet");
	}

	@Override
	public List<FileroRecordDesc> getChildRecordDescriptors(long parentId, String className) throws FileroException
	{
		throw new UnsupportedOperationException("getChildRecordDescriptors is not implemented yet");
	}

	@Override
	public long setRecord(FileroRecord record) throws FileroException
	{
		throw new UnsupportedOperationException("setRecord is not implemented yet");
	}

	@Override
	public long setRecords(Collection<FileroRecord> records) throws FileroException
	{
		throw new UnsupportedOperationException("setRecords is not implemented yet");
	}

	@Override
	public long setRecords(FileroRecordData... records) throws FileroException
	{
		throw new UnsupportedOperationException("setRecords is not implemented yet");
	}

	@Override
	public void moveRecord(long recordId, Long newParentId, String archiveNode) throws FileroException
	{
		throw new UnsupportedOperationException("moveRecord is not implemented yet");
	}

	@Override
	public void deleteRecord(long recordId) throws FileroException
	{
		throw new UnsupportedOperationException("deleteRecord is not implemented yet");
	}

	@Override
	public Long getArchiveNodeId(String archiveNodePath) throws FileroException
	{
		throw new UnsupportedOperationException("getArchiveNodeId is not implemented yet");
	}

	@Override
	public String getArchiveNodePath(long archiveNodeId) throws FileroException
	{
		throw new UnsupportedOperationException("getArchiveNodePath is not implemented yet");
	}

	// ---- streams, previews and documents ----

	@Override
	public FileroStream openStream(long recordId, String attributeName) throws FileroException
	{
		throw new UnsupportedOperationException("openStream is not implemented yet");
	}

	@Override
	public void setStream(long recordId, String attributeName, String fileName, InputStream data) throws FileroException
	{
		throw new UnsupportedOperationException("setStream is not implemented yet");
	}

	@Override
	public FileroTextStream openTextStream(long recordId, String attributeName) throws FileroException
	{
		throw new UnsupportedOperationException("openTextStream is not implemented yet");
	}

	@Override
	public void setTextStream(long recordId, String attributeName, String fileName, Reader data) throws FileroException
	{
		throw new UnsupportedOperationException("setTextStream is not implemented yet");
	}

	@Override
	public FileroStreamMetadata getStreamMetadata(long recordId, String attributeName) throws FileroException
	{
		throw new UnsupportedOperationException("getStreamMetadata is not implemented yet");
	}

	@Override
	public FileroStream getStreamPreview(long recordId, String attributeName) throws FileroException
	{
		throw new UnsupportedOperationException("getStreamPreview is not implemented yet");
	}

	@Override
	public FileroStream getStreamPreview(long recordId, String attributeName, Integer width, Integer height) throws FileroException
	{
		throw new UnsupportedOperationException("getStreamPreview is not implemented yet");
	}

	@Override
	public long addDocument(long archiveNodeId, byte[] fileContent, String fileName, String mimeType, String documentName) throws FileroException
	{
		throw new UnsupportedOperationException("addDocument is not implemented yet");
	}

	// ---- class schema and catalog ----

	@Override
	public FileroClass getFileroClass(String className) throws FileroException
	{
		throw new UnsupportedOperationException("getFileroClass is not implemented yet");
	}

	@Override
	public FileroCatalog getCatalog() throws FileroException
	{
		throw new UnsupportedOperationException("getCatalog is not implemented yet");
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
		return readUser(username, 0, username);
	}

	@Override
	public FileroUser getUser(long id) throws FileroException
	{
		return readUser(null, id, id);
	}

	/** The user by name, or (name null) by ID; null when the server answers USER_NOT_FOUND. */
	private FileroUser readUser(String username, long id, Object parameter) throws FileroException
	{
		try
		{
			return new JaxWsFileroUser(call(WebServiceOperation.getUser, () -> stub.systemApi.getUser(ticketBytes(), username, id), parameter));
		}
		catch (FileroException ex)
		{
			if (ex.hasStatusCode(FileroStatusCodes.USER_NOT_FOUND))
				return null;
			throw ex;
		}
	}

	/**
	 * An unsaved user with the given name; a taken name gives a
	 * {@link FileroException} with the status code USER_NAME_ALREADY_EXISTS.
	 */
	@Override
	public FileroUser newUser(String username) throws FileroException
	{
		ArgChecks.notEmpty(username, "username");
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
		try
		{
			return new JaxWsFileroUserGroup(call(WebServiceOperation.getGroup, () -> stub.systemApi.getGroup(ticketBytes(), groupName, id), parameter));
		}
		catch (FileroException ex)
		{
			if (ex.hasStatusCode(FileroStatusCodes.USER_GROUP_NOT_FOUND))
				return null;
			throw ex;
		}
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
		info.id = call(WebServiceOperation.setGroup, () -> stub.systemApi.setGroup(ticketBytes(), info), info.name);
		return info.id;
	}
}
