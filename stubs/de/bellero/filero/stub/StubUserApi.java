/*
 * Stand-in for the FILERO server (not the vendor's): the user API endpoint.
 */
package de.bellero.filero.stub;

import de.bellero.filero.datasource.ws.jaxws.soap.ArchiveNodeIdPath;
import de.bellero.filero.datasource.ws.jaxws.soap.AttributeValue;
import de.bellero.filero.datasource.ws.jaxws.soap.FileroFault;
import de.bellero.filero.datasource.ws.jaxws.soap.FileroUserApi;
import de.bellero.filero.datasource.ws.jaxws.soap.LoginResult;
import de.bellero.filero.datasource.ws.jaxws.soap.RecordDescriptor;
import de.bellero.filero.datasource.ws.jaxws.soap.RecordValues;
import de.bellero.filero.datasource.ws.jaxws.soap.SearchResult;
import de.bellero.filero.datasource.ws.jaxws.soap.StreamData;
import de.bellero.filero.datasource.ws.jaxws.soap.StreamMetadataInfo;
import de.bellero.filero.datasource.ws.jaxws.soap.TextStreamData;

import jakarta.jws.WebService;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The stand-in's user API at {@code Filero.Soap.Api.cls}.
 */
@WebService(endpointInterface = "de.bellero.filero.datasource.ws.jaxws.soap.FileroUserApi", targetNamespace = FileroUserApi.NAMESPACE,
		serviceName = FileroUserApi.SERVICE_NAME, portName = FileroUserApi.PORT_NAME)
public class StubUserApi implements FileroUserApi
{
	private final StubState state;

	public StubUserApi(StubState state)
	{
		this.state = state;
	}

	// ---- login and tickets ----

	@Override
	public LoginResult login(String username, String password, String messageDomain) throws FileroFault
	{
		return state.login("login", username, password, messageDomain, state.settings.ticketLifetimeSeconds);
	}

	@Override
	public LoginResult loginAndSetExpiration(String username, String password, String messageDomain, int lifetimeSeconds) throws FileroFault
	{
		return state.login("loginAndSetExpiration", username, password, messageDomain, lifetimeSeconds);
	}

	@Override
	public boolean isValidTicket(byte[] ticket)
	{
		return state.isValid(ticket);
	}

	@Override
	public LoginResult impersonateToUser(byte[] ticket, String username) throws FileroFault
	{
		return state.impersonate(ticket, username);
	}

	// ---- records (search, read, write, move, delete, archive node paths) ----

	@Override
	public SearchResult globalSearch(byte[] ticket, String searchType, String expression) throws FileroFault
	{
		state.session(ticket, "globalSearch");
		return StubRecords.globalSearch(state, searchType, expression);
	}

	@Override
	public SearchResult exactSearch(byte[] ticket, String searchType, String className, List<AttributeValue> values) throws FileroFault
	{
		state.session(ticket, "exactSearch");
		return StubRecords.exactSearch(state, searchType, className, values);
	}

	@Override
	public RecordValues newRecord(byte[] ticket, String className, long archiveNodeId) throws FileroFault
	{
		state.session(ticket, "newRecord");
		return StubRecords.template(state, className, archiveNodeId);
	}

	@Override
	public RecordValues getRecord(byte[] ticket, long id) throws FileroFault
	{
		state.session(ticket, "getRecord");
		return StubRecords.toWire(state, state.record(id));
	}

	@Override
	public List<RecordValues> getRecords(byte[] ticket, List<Long> ids) throws FileroFault
	{
		state.session(ticket, "getRecords");
		return StubRecords.records(state, ids);
	}

	@Override
	public RecordValues setRecord(byte[] ticket, RecordValues record) throws FileroFault
	{
		return StubRecords.save(state, state.session(ticket, "setRecord"), List.of(record)).get(0);
	}

	@Override
	public List<RecordValues> setRecordStructure(byte[] ticket, List<RecordValues> records) throws FileroFault
	{
		return StubRecords.save(state, state.session(ticket, "setRecordStructure"), records);
	}

	@Override
	public void moveRecordEx(byte[] ticket, long id, Long parentId, long archiveNodeId) throws FileroFault
	{
		state.session(ticket, "moveRecordEx");
		StubRecords.move(state, id, parentId, archiveNodeId);
	}

	@Override
	public void deleteRecord(byte[] ticket, long id) throws FileroFault
	{
		state.session(ticket, "deleteRecord");
		StubRecords.delete(state, id);
	}

	@Override
	public List<RecordDescriptor> getChildren(byte[] ticket, long parentId, String className) throws FileroFault
	{
		state.session(ticket, "getChildren");
		return StubRecords.children(state, parentId, className);
	}

	@Override
	public List<RecordDescriptor> getIdentsAndANIDs(byte[] ticket, List<Long> ids) throws FileroFault
	{
		state.session(ticket, "getIdentsAndANIDs");
		return StubRecords.descriptors(state, ids);
	}

	@Override
	public ArchiveNodeIdPath getArchiveNodeIdPath(byte[] ticket, Long archiveNodeId, String archiveNodePath) throws FileroFault
	{
		state.session(ticket, "getArchiveNodeIdPath");
		return StubRecords.archiveNode(state, archiveNodeId, archiveNodePath);
	}

	// ---- streams, previews and documents ----

	private final StubStreams streams = new StubStreams();

	@Override
	public void setStream(byte[] ticket, long recordId, String attributeName, String fileName, byte[] data) throws FileroFault
	{
		state.session(ticket, "setStream");
		streams.put(state, state.record(recordId), attributeName, fileName, null, data);
	}

	@Override
	public StreamData openStream(byte[] ticket, long recordId, String attributeName) throws FileroFault
	{
		state.session(ticket, "openStream");
		return StubStreams.data(streams.get(state, state.record(recordId), attributeName));
	}

	@Override
	public void setTextStream(byte[] ticket, long recordId, String attributeName, String fileName, String text) throws FileroFault
	{
		state.session(ticket, "setTextStream");
		byte[] data = text != null ? text.getBytes(StandardCharsets.UTF_8) : null;
		streams.put(state, state.record(recordId), attributeName, fileName, null, data);
	}

	@Override
	public TextStreamData openTextStream(byte[] ticket, long recordId, String attributeName) throws FileroFault
	{
		state.session(ticket, "openTextStream");
		StubStreams.StubStream stream = streams.get(state, state.record(recordId), attributeName);
		TextStreamData data = new TextStreamData();
		data.fileName = stream.fileName;
		data.text = new String(stream.data, StandardCharsets.UTF_8);
		return data;
	}

	@Override
	public StreamMetadataInfo getStreamMetadata(byte[] ticket, long recordId, String attributeName) throws FileroFault
	{
		state.session(ticket, "getStreamMetadata");
		return StubStreams.metadata(streams.get(state, state.record(recordId), attributeName));
	}

	@Override
	public StreamData getFileroThumb(byte[] ticket, long recordId, String attributeName, Integer width, Integer height) throws FileroFault
	{
		state.session(ticket, "getFileroThumb");
		return StubStreams.preview(streams.get(state, state.record(recordId), attributeName), width, height);
	}

	@Override
	public long addDocument(byte[] ticket, long archiveNodeId, byte[] fileContent, String fileName, String mimeType, String documentName)
			throws FileroFault
	{
		StubState.Session session = state.session(ticket, "addDocument");
		return streams.addDocument(state, session, archiveNodeId, fileContent, fileName, mimeType, documentName);
	}

}
