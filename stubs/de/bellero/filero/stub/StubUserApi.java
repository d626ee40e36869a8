/*
 * Stand-in for the FILERO server (not the vendor's): the user API endpoint.
 */
package de.bellero.filero.stub;

import de.bellero.filero.datasource.ws.jaxws.soap.FileroFault;
import de.bellero.filero.datasource.ws.jaxws.soap.FileroUserApi;
import de.bellero.filero.datasource.ws.jaxws.soap.LoginResult;
import de.bellero.filero.datasource.ws.jaxws.soap.StreamData;
import de.bellero.filero.datasource.ws.jaxws.soap.StreamMetadataInfo;
import de.bellero.filero.datasource.ws.jaxws.soap.TextStreamData;

import jakarta.jws.WebService;

import java.nio.charset.StandardCharsets;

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
