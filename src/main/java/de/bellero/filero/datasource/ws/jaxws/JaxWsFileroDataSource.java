/*
 * Supplies pooled SOAP stubs, tickets and connections to the web service base class, and runs
 * every SOAP call through one method that maps faults to FILERO exceptions. Each Stub pairs a user
 * API port with a system API port. The stubs go into a shared idle queue and are taken out again
 * for reuse. Each connection handed out is tracked until its close calls release. shutdown sets a
 * flag that stops stubs being handed out or pooled again, closes the tracked connections, empties
 * the pool and drops the tickets.
 */
package de.bellero.filero.datasource.ws.jaxws;

import com.google.common.cache.Cache;
import com.sun.xml.ws.developer.JAXWSProperties;

import de.bellero.filero.datasource.FileroAuthenticationException;
import de.bellero.filero.datasource.FileroCatalog;
import de.bellero.filero.datasource.FileroClass;
import de.bellero.filero.datasource.FileroCommunicationException;
import de.bellero.filero.datasource.FileroException;
import de.bellero.filero.datasource.FileroNameAlreadyExistsException;
import de.bellero.filero.datasource.FileroStatusCodes;
import de.bellero.filero.datasource.ws.FileroValueFormats;
import de.bellero.filero.datasource.ws.Ticket;
import de.bellero.filero.datasource.ws.WebServiceOperation;
import de.bellero.filero.datasource.ws.WsFileroConnection;
import de.bellero.filero.datasource.ws.WsFileroDataSource;
import de.bellero.filero.datasource.ws.ext.WsStubControl;
import de.bellero.filero.datasource.ws.jaxws.soap.FileroFault;
import de.bellero.filero.datasource.ws.jaxws.soap.FileroSystemApi;
import de.bellero.filero.datasource.ws.jaxws.soap.FileroUserApi;
import de.bellero.filero.datasource.ws.jaxws.soap.LoginResult;

import jakarta.xml.ws.BindingProvider;
import jakarta.xml.ws.Service;
import jakarta.xml.ws.WebServiceException;

import java.net.MalformedURLException;
import java.net.URL;
import java.time.Instant;
import java.util.Arrays;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.xml.namespace.QName;

/**
 * The FILERO data source of the "jaxws" provider. It pools {@link Stub}s, each
 * holding a port of the user API and one of the system API.
 */
public class JaxWsFileroDataSource extends WsFileroDataSource<JaxWsFileroDataSource.Stub> implements WsStubControl
{
	/**
	 * The ports of both FILERO endpoints, used by one connection at a time.
	 */
	public static class Stub
	{
		public final FileroUserApi userApi;
		public final FileroSystemApi systemApi;

		Stub(FileroUserApi userApi, FileroSystemApi systemApi)
		{
			this.userApi = userApi;
			this.systemApi = systemApi;
		}
	}

	/**
	 * One SOAP operation, as called by {@link JaxWsFileroDataSource#call}.
	 */
	public interface SoapCall<T>
	{
		/**
		 * Only the checked FileroFault is declared; a JAX-WS WebServiceException is unchecked and
		 * is caught separately by JaxWsFileroDataSource.call.
		 */
		T call() throws FileroFault;
	}

	/**
	 * Idle stubs; the queue has no bound and grows to the largest number of stubs in use at once,
	 * since getStub makes a new stub whenever it is empty.
	 */
	private final Queue<Stub> stubs = new ConcurrentLinkedQueue<>();
	/**
	 * A concurrent key set, so shutdown can iterate it while release removes connections from
	 * other threads without a ConcurrentModificationException.
	 */
	private final Set<JaxWsFileroConnection> openConnections = ConcurrentHashMap.newKeySet();
	/**
	 * Volatile so that a shutdown on one thread is seen by getStub and poolStub on others.
	 */
	private volatile boolean shutDown;

	public JaxWsFileroDataSource(String baseUrl, String username, String password, Map<String, Object> configuration)
	{
		super(baseUrl, username, password, configuration);
	}

	/** A connection that {@link #shutdown()} closes unless it has been closed before. */
	@Override
	public WsFileroConnection getConnection() throws FileroException
	{
		return opened(super.getConnection());
	}

	/** A connection that {@link #shutdown()} closes unless it has been closed before. */
	@Override
	public WsFileroConnection getConnection(String username) throws FileroException
	{
		return opened(super.getConnection(username));
	}

	private WsFileroConnection opened(WsFileroConnection connection)
	{
		// The cast throws ClassCastException unless the connection came from createConnection
		// below.
		openConnections.add((JaxWsFileroConnection) connection);
		return connection;
	}

	@Override
	protected Stub getStub() throws FileroException
	{
		if (shutDown)
		{
			String msg = "The FILERO data source for '%s' has been shut down.";
			msg = String.format(msg, getEndpointBaseUrl());
			throw new FileroException(msg);
		}

		// Reuses an idle stub if there is one, else builds a new one, which fetches both WSDLs
		// over the network.
		Stub stub = stubs.poll();
		return stub != null ? stub : newStub();
	}

	@Override
	protected void poolStub(Stub stub)
	{
		// After shutdown a returned stub is dropped, so the cleared pool stays empty.
		if (!shutDown)
			stubs.offer(stub);
	}

	@Override
	public void createStubs()
	{
		getLogger().fine(String.format("Creating new FILERO stubs for '%s'.", getEndpointBaseUrl()));

		// Replaces the idle stubs with as many fresh ones, but at least one: 3 idle stubs give 3
		// new ones, and an empty pool gives 1. Stubs held by open connections are not replaced. If
		// newStub throws partway through, the pool keeps only the stubs made so far.
		int count = Math.max(1, stubs.size());
		stubs.clear();
		for (int i = 0; i < count; i++)
			stubs.offer(newStub());
	}

	private Stub newStub() throws FileroException
	{
		FileroUserApi userApi = newPort(userApiEndpoint, FileroUserApi.SERVICE_NAME, FileroUserApi.PORT_NAME, FileroUserApi.class);
		FileroSystemApi systemApi = newPort(systemApiEndpoint, FileroSystemApi.SERVICE_NAME, FileroSystemApi.PORT_NAME, FileroSystemApi.class);
		return new Stub(userApi, systemApi);
	}

	private <P> P newPort(String endpoint, String serviceName, String portName, Class<P> portType) throws FileroException
	{
		try
		{
			// Both services are looked up in the same namespace constant of FileroUserApi.
			Service service = Service.create(new URL(endpoint + "?wsdl"), new QName(FileroUserApi.NAMESPACE, serviceName));
			P port = service.getPort(new QName(FileroUserApi.NAMESPACE, portName), portType);

			Map<String, Object> context = ((BindingProvider) port).getRequestContext();
			// Makes the calls go to the configured endpoint instead of the address named inside
			// the WSDL.
			context.put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, endpoint);
			// JAX-WS takes milliseconds, so the configured values are multiplied by 1000: 30
			// becomes 30000.
			context.put(JAXWSProperties.CONNECT_TIMEOUT, getParsedConf().getConnectionTimeout() * 1000);
			context.put(JAXWSProperties.REQUEST_TIMEOUT, getParsedConf().getRequestTimeout() * 1000);
			return port;
		}
		catch (MalformedURLException ex)
		{
			String msg = "Invalid FILERO endpoint URL '%s'.";
			msg = String.format(msg, endpoint);
			throw new FileroException(msg, ex);
		}
		catch (WebServiceException ex)
		{
			String msg = "Could not reach the FILERO server at '%s': %s";
			msg = String.format(msg, endpoint, ex.getMessage());
			throw new FileroCommunicationException(msg, ex, true);
		}
	}

	@Override
	protected boolean isValidTicket(Stub stub, Ticket ticket) throws FileroException
	{
		// No app context is sent for a ticket check.
		return call(ticket, null, WebServiceOperation.isValidTicket, () -> stub.userApi.isValidTicket(ticket.getBytes()));
	}

	@Override
	protected Ticket login(Stub stub, String username, String password) throws FileroException
	{
		String domain = getParsedConf().getMessageDomain();
		Integer lifetime = getParsedConf().getTicketLifetime();
		LoginResult result;
		// Without a configured lifetime the plain login is used, and the server then sets the
		// expiration. The ticket is null because none exists yet. The password is kept out of the
		// parameters passed to the call hooks.
		if (lifetime == null)
			result = call(null, null, WebServiceOperation.login, () -> stub.userApi.login(username, password, domain), username, domain);
		else
			result = call(null, null, WebServiceOperation.loginAndSetExpiration,
					() -> stub.userApi.loginAndSetExpiration(username, password, domain, lifetime), username, domain, lifetime);
		return toTicket(result);
	}

	@Override
	protected Ticket impersonate(Stub stub, Ticket ticket, String username) throws FileroException
	{
		return toTicket(call(ticket, null, WebServiceOperation.impersonateToUser, () -> stub.userApi.impersonateToUser(ticket.getBytes(), username), username));
	}

	private static Ticket toTicket(LoginResult result)
	{
		// The expiration is parsed as an ISO-8601 instant, so an unparseable string throws
		// DateTimeParseException. A missing one leaves the ticket without an expiration.
		Instant expirationDate = result.expirationDate != null ? Instant.parse(result.expirationDate) : null;
		return new Ticket(result.username, result.ticket, expirationDate);
	}

	@Override
	protected WsFileroConnection createConnection(Stub stub, Ticket ticket)
	{
		return new JaxWsFileroConnection(this, stub, ticket);
	}

	void release(JaxWsFileroConnection connection, Stub stub, Ticket ticket, boolean holdsPermit)
	{
		// Removing the connection first keeps shutdown from closing it a second time.
		openConnections.remove(connection);
		releaseConnection(stub, ticket, holdsPermit);
	}

	Cache<String, FileroClass> classCache()
	{
		return getClassCache();
	}

	Cache<String, FileroCatalog> catalogCache()
	{
		return getCatalogCache();
	}

	FileroValueFormats valueFormats()
	{
		return getValueFormats();
	}

	Cache<String, Long> archiveNodeIds()
	{
		return getArchiveNodeIdCache();
	}

	Cache<Long, String> archiveNodePaths()
	{
		return getArchiveNodePathCache();
	}

	@Override
	public void shutdown()
	{
		getLogger().fine(String.format("Shutting down the FILERO data source for '%s'.", getEndpointBaseUrl()));

		// The flag is set before the connections close, so the stubs they give back are not pooled
		// again.
		shutDown = true;
		for (JaxWsFileroConnection connection : openConnections)
			connection.close();
		stubs.clear();
		dropTickets();
	}

	@Override
	public <T> T getExtension(Class<T> type)
	{
		// Only WsStubControl is answered here; every other type goes to the base class.
		if (type == WsStubControl.class)
			return type.cast(this);

		return super.getExtension(type);
	}

	/**
	 * Calls one SOAP operation between {@code beforeWebServiceCall} and
	 * {@code afterWebServiceCall}, and maps its faults: INVALID_TICKET
	 * invalidates the ticket, a refused login gives a
	 * {@link FileroAuthenticationException}, NAME_ALREADY_EXISTS a
	 * {@link FileroNameAlreadyExistsException}, others a {@link FileroException}
	 * with status code and message ID; an unreachable server gives a
	 * {@link FileroCommunicationException}.
	 */
	<T> T call(Ticket ticket, Map<String, String> appContext, WebServiceOperation operation, SoapCall<T> soapCall, Object... parameters)
			throws FileroException
	{
		beforeWebServiceCall(Arrays.asList(parameters), ticket, appContext, operation, parameters);
		// Holds the result or the thrown exception for afterWebServiceCall. It stays null if
		// soapCall throws any other runtime exception.
		Object response = null;
		try
		{
			T result = soapCall.call();
			response = result;
			return result;
		}
		catch (FileroFault fault)
		{
			FileroException ex = toFileroException(fault, ticket, operation);
			response = ex;
			throw ex;
		}
		catch (WebServiceException ex)
		{
			response = ex;
			String msg = "FILERO operation %s at '%s' failed: %s";
			msg = String.format(msg, operation, getEndpointBaseUrl(), ex.getMessage());
			throw new FileroCommunicationException(msg, ex, true);
		}
		finally
		{
			afterWebServiceCall(response, ticket, appContext, operation);
		}
	}

	private static FileroException toFileroException(FileroFault fault, Ticket ticket, WebServiceOperation operation)
	{
		// A fault without fault info counts as status code 0.
		long statusCode = fault.getFaultInfo() != null ? fault.getFaultInfo().statusCode : 0;
		String msg = "FILERO operation %s failed with status code %d: %s";
		msg = String.format(msg, operation, statusCode, fault.getMessage());

		FileroException ex;
		// Login operations are checked before any status code, so every failed login becomes a
		// FileroAuthenticationException, including one answered with INVALID_TICKET.
		if (operation == WebServiceOperation.login || operation == WebServiceOperation.loginAndSetExpiration)
		{
			ex = new FileroAuthenticationException(msg, fault);
		}
		else if (statusCode == FileroStatusCodes.INVALID_TICKET)
		{
			// Login calls pass a null ticket, so there may be nothing to invalidate.
			if (ticket != null)
				ticket.invalidate();
			ex = new FileroException(msg, statusCode, true);
		}
		else if (statusCode == FileroStatusCodes.NAME_ALREADY_EXISTS)
		{
			ex = new FileroNameAlreadyExistsException(msg, statusCode);
		}
		else
		{
			ex = new FileroException(msg, statusCode);
		}

		// Without fault info no message ID is set.
		if (fault.getFaultInfo() != null)
			ex.setMessageId(fault.getFaultInfo().messageId);
		return ex;
	}
}
