/*
 * Stand-in for the FILERO server (not the vendor's): the user API endpoint.
 */
package de.bellero.filero.stub;

import de.bellero.filero.datasource.ws.jaxws.soap.FileroFault;
import de.bellero.filero.datasource.ws.jaxws.soap.FileroUserApi;
import de.bellero.filero.datasource.ws.jaxws.soap.LoginResult;

import jakarta.jws.WebService;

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

}
