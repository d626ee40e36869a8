/*
 * Manages SOAP connections to one server. It caps open connections with a fair semaphore and pools
 * login tickets per lowercased username. It logs in, or impersonates a user, only when no usable
 * pooled ticket is left. doGetConnection takes a permit, a stub from the subclass and a ticket,
 * then wraps them with createConnection; releaseConnection pools the stub and ticket again and
 * returns the permit. Call events go to the configured listener, with a per-thread request id
 * linking each before event to its after event.
 */
package de.bellero.filero.datasource.ws;

import com.google.common.cache.CacheBuilder;

import de.bellero.filero.datasource.FileroDataSource;
import de.bellero.filero.datasource.FileroException;
import de.bellero.filero.datasource.FileroInterruptedException;
import de.bellero.filero.datasource.FileroVersion;
import de.bellero.filero.datasource.ext.UserAuthentication;
import de.bellero.filero.datasource.impl.AbstractFileroDataSource;
import de.bellero.filero.datasource.util.ArgChecks;

import java.time.Instant;
import java.util.Deque;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;

/**
 * Common base class for FilERO web service data sources.
 */
public abstract class WsFileroDataSource<STUB> extends AbstractFileroDataSource
{
	protected final String userApiEndpoint;
	protected final String systemApiEndpoint;
	protected final String baseUrl;
	
	private String   username;
	private String   password;
	
	private WsFileroDataSourceConfiguration parsedConf;
	
	/**
	 * Request ids start at 1 for each data source. The two thread-locals hold the id and
	 * parameters of a call between its before and after events on the same thread.
	 */
	private AtomicLong requestIdCounter = new AtomicLong();
	private ThreadLocal<Long> currentRequestId = new ThreadLocal<>();
	private ThreadLocal<Object[]> currentRequestParameters = new ThreadLocal<>();
	
	private Semaphore connectionLimit;
	private FileroVersion serverVersion;
	
	
	/**
	 * Keys are usernames lowercased with the English locale, so lookups ignore case. Tickets are
	 * added at the tail and taken from the tail, so the most recently returned ticket is reused
	 * first.
	 */
	private ConcurrentMap<String, Deque<Ticket>> tickets = new ConcurrentHashMap<>();
	/**
	 * Time in milliseconds of the last login or impersonation; the object is also the monitor that
	 * serializes logins.
	 */
	private AtomicLong                           lastLogin;

	protected final FileroValueFormats valueFormats;
	
	
	protected WsFileroDataSource(String baseUrl, String username, String password, Map<String, Object> configuration)
	{
		super(configuration);
		
		ArgChecks.notEmpty(baseUrl, "baseUrl");
		ArgChecks.notEmpty(username, "username");
		ArgChecks.notEmpty(password, "password");
		
		// Example: base "B" becomes "B/", so the user endpoint is "B/Filero.Soap.Api.cls".
		if (baseUrl.charAt(baseUrl.length() - 1) != '/')
			baseUrl += "/";
		
		this.baseUrl           = baseUrl;
		this.userApiEndpoint   = baseUrl + "Filero.Soap.Api.cls";
		this.systemApiEndpoint = baseUrl + "Filero.Soap.SystemApi.cls";
		
		this.username = username;
		this.password = password;
		
		this.valueFormats = new FileroValueFormats();
		
		// Put the username first into the list of accepted usernames for tickets.
		this.tickets.put(username.toLowerCase(Locale.ENGLISH), new ConcurrentLinkedDeque<Ticket>());
		
		// getParsedConf must already return the parsed configuration here, so prepareConfiguration
		// has to have run by this point. The fair semaphore grants permits to waiting threads in
		// arrival order.
		this.connectionLimit = new Semaphore(this.getParsedConf().getMaxConnections(), true);
		this.lastLogin       = new AtomicLong();
		
		// Catalog and class entries expire the configured number of seconds after they are
		// written; archive node entries expire one day after they are written.
		this.catalogCache       = CacheBuilder.newBuilder().expireAfterWrite(getParsedConf().getCatalogCacheMaxAge(), TimeUnit.SECONDS).build();
		this.classCache         = CacheBuilder.newBuilder().expireAfterWrite(getParsedConf().getCatalogCacheMaxAge(), TimeUnit.SECONDS).build();
		this.archiveNodeIdCache = CacheBuilder.newBuilder().expireAfterWrite(1, TimeUnit.DAYS).build();
		this.archiveNodePathCache = CacheBuilder.newBuilder().expireAfterWrite(1, TimeUnit.DAYS).build();
	}
	
	@Override
	protected void prepareConfiguration(Map<String, Object> configuration)
	{
		this.parsedConf = new WsFileroDataSourceConfiguration(configuration);
	}
	
	protected WsFileroDataSourceConfiguration getParsedConf()
	{
		return this.parsedConf;
	}
	
	protected FileroValueFormats getValueFormats()
	{
		return this.valueFormats;
	}
	
	public String getEndpointBaseUrl()
	{
		return baseUrl;
	}
	
	protected void beforeWebServiceCall(Object request, Ticket ticket, Map<String, String> appContext, WebServiceOperation operation, Object... parameters)
	{
		WebServiceCallListener listener = getParsedConf().getWebServiceCallListener();
		if (listener != null)
		{
			// Log the beforeCall event.
			long requestId = requestIdCounter.incrementAndGet();
			currentRequestId.set(requestId);
			currentRequestParameters.set(parameters);
			
			listener.beforeCall(new WebServiceCallListener.CallDetails(requestId, ticket, operation, parameters, request, appContext));
		}
	}
		
	protected void afterWebServiceCall(Object response, Ticket ticket, Map<String, String> appContext, WebServiceOperation operation)
	{
		WebServiceCallListener listener = getParsedConf().getWebServiceCallListener();
		if (listener != null)
		{
			// Log the afterCall event. Include the same requestId that has been used for the beforeCall event earlier.
			long requestId = currentRequestId.get();
			currentRequestId.remove();
			
			Object[] parameters = currentRequestParameters.get();
			currentRequestParameters.remove();
			
			listener.afterCall(new WebServiceCallListener.CallDetails(requestId, ticket, operation, parameters, response, appContext));
		}
	}
	
	@Override
	public WsFileroConnection getConnection() throws FileroException
	{
		return doGetConnection(username, true);
	}
	
	@Override
	public WsFileroConnection getConnection(String username) throws FileroException
	{
		ArgChecks.notBlank(username, "username");
				
		return doGetConnection(username, true);
	}
	
	private WsFileroConnection doGetConnection(String username, boolean requirePermit) throws FileroException
	{
		// Limit the number of connections; a connection made to impersonate another user takes no permit of its own
		if (requirePermit)
		{
			// The permit is taken before the main try block. A timeout or an interrupt therefore
			// throws without the finally block releasing a permit that was never acquired. A
			// poolTimeout of zero or less waits without limit.
			try
			{
				if (getLogger().isLoggable(Level.FINE))
					getLogger().fine(String.format("Acquiring connection for user '%s' at %s. Connection limit semaphore: %s", username, getEndpointBaseUrl(), connectionLimit));
				
				int poolTimeout = getParsedConf().getPoolTimeout();
				if (poolTimeout > 0)
				{
					if (!connectionLimit.tryAcquire(poolTimeout, TimeUnit.SECONDS))
					{
						throw new FileroInterruptedException(String.format("Could not get FILERO connection to '%s': poolTimeout (%ds) expired while waiting on connection limit.", getEndpointBaseUrl(), poolTimeout));
					}
				}
				else
				{
					connectionLimit.acquire();
				}
			}
			catch (InterruptedException ex)
			{
				throw new FileroInterruptedException(String.format("Could not get FILERO connection to '%s': thread was interrupted while waiting on connection limit.", getEndpointBaseUrl()), ex);
			}
		}
		
		boolean successful = false;
		STUB stub = null;
		
		try
		{
			stub = getStub();
			
			// Take a pooled ticket of the user, discarding expiring or invalid ones
			Ticket ticket = null;
			// Each pass takes one pooled ticket; tickets that fail a check are dropped, not put
			// back. The loop ends with a usable ticket or with null once the user's deque is empty
			// or missing.
			do
			{
				Deque<Ticket> ticketForUser = tickets.get(username.toLowerCase(Locale.ENGLISH));
				if (ticketForUser != null)
					ticket = ticketForUser.pollLast();
				else
					ticket = null;
				
				if (ticket == null)
				{
					getLogger().fine(String.format("No reusable FILERO tickets found for user '%s' at '%s'.", username, getEndpointBaseUrl()));
					break;
				}
				
				if (ticket.getExpirationDate() != null)
				{
					// The threshold is in seconds. Example: with a threshold of 60 and an
					// expiration at 12:00:00, the ticket is discarded from 11:59:00 on.
					if (ticket.getExpirationDate().minusMillis(getParsedConf().getTicketPreExpirationThreshold() * 1000).isBefore(Instant.now()))
					{
						getLogger().fine(String.format("Discarding FILERO ticket that is about to expire for user '%s' at '%s'.", ticket.getUsername(), getEndpointBaseUrl()));
						ticket = null;
					}
				}
				
				// If we have not checked this ticket within the last 15 seconds, check its validity:
				if (ticket != null && ticket.getLastValidation().plusSeconds(15).isBefore(Instant.now()))
				{
					// The server is asked at most once per 15 seconds per ticket, counted from its
					// construction or last successful check. A ticket that fails is dropped, and
					// the loop tries the next one.
					if (!isValidTicket(stub, ticket))
					{
						getLogger().fine(String.format("Discarding invalid FILERO ticket for user '%s' at '%s'.", ticket.getUsername(), getEndpointBaseUrl()));
						ticket = null;
					}
					else
					{
						ticket.setLastValidation(Instant.now());
					}
				}
			}
			while (ticket == null);
			
			if (ticket == null)
			{
				// We must first make sure that no login calls overlap, because that would create several tickets that we don't know about and can't find afterwards.
				synchronized (lastLogin)
				{
					// Logins are spaced at least 1100 ms apart. Example: with the last login at
					// 10,000 ms and now at 10,400 ms, waitTime is 700, so the thread sleeps 700 ms
					// while holding the lock.
					long waitTime = lastLogin.get() + 1100 - System.currentTimeMillis();
					if (waitTime > 0)
					{
						try
						{
							getLogger().fine(String.format("Waiting for %dms to prevent duplicate FILERO tickets.", waitTime));
							Thread.sleep(waitTime);
						}
						catch (InterruptedException ex)
						{
							throw new FileroException(String.format("Could not get FILERO connection to '%s': thread was interrupted while waiting for login delay.", getEndpointBaseUrl()), ex);
						}
					}
						
					if (username.equals(this.username))
					{
						getLogger().fine(String.format("Logging in as user '%s' at '%s'.", username, getEndpointBaseUrl()));
						ticket = login(stub, username, password);
					}
					else
					{
						getLogger().fine(String.format("Logging in and impersonating user '%s' at '%s'.", username, getEndpointBaseUrl()));
						// A helper connection for the configured user, taken without a permit
						// because the caller already holds one; its ticket is used to impersonate
						// the requested user. Java monitors are reentrant, so this nested call can
						// still log in under the same lock if the configured user has no pooled
						// ticket.
						WsFileroConnection con = doGetConnection(this.username, false);
						try
						{
							ticket = impersonate(stub, con.getTicket(), username);
						}
						finally
						{
							con.close();
						}
					}
					
					getLogger().fine(String.format("FILERO ticket acquired with expiration date %s for user '%s' at '%s'.", ticket.getExpirationDate(), ticket.getUsername(), getEndpointBaseUrl()));
					
					// Set only after the ticket is obtained, so the next login waits 1100 ms from
					// the end of this one.
					lastLogin.set(System.currentTimeMillis());
				}
			}
			
			WsFileroConnection connection = createConnection(stub, ticket);
			// Records whether a permit was taken, so releasing this connection keeps the semaphore
			// count balanced.
			connection.holdsPermit = requirePermit;
			
			// Only the first successful connection reads the server version. A server older than
			// 3.1 makes the call fail, and the finally block then returns the permit and the stub.
			if (serverVersion == null)
			{
				FileroVersion version = connection.getSystemInformation().getVersion();
				if (!version.isAtLeast(FileroDataSource.FILERO_3_1))
				{
					String msg = "The version of the FILERO library only works with FILERO server version %s or higher. Actual server version is %s.";
					throw new FileroException(String.format(msg, FILERO_3_1, version));
				}
				serverVersion = version;
			}
			
			successful = true;
			return connection;
		}
		finally
		{
			// On any failure after the permit, including the version check, the permit is released
			// only if one was taken, and the stub is returned to the pool if one was obtained.
			if (!successful)
			{
				if (requirePermit)
					connectionLimit.release();
				
				if (stub != null)
					poolStub(stub);
			}
		}
		
	}

	protected abstract STUB getStub() throws FileroException;

	protected abstract void poolStub(STUB stub);

	protected abstract boolean isValidTicket(STUB stub, Ticket ticket) throws FileroException;

	protected abstract Ticket login(STUB stub, String username, String password) throws FileroException;

	protected abstract Ticket impersonate(STUB stub, Ticket ticket, String username) throws FileroException;
	
	protected abstract WsFileroConnection createConnection(STUB stub, Ticket ticket);
	
	/**
	 * Empties every user's pool, including the entry made for the configured user;
	 * releaseConnection and updateTickets create entries again when needed.
	 */
	protected void dropTickets()
	{
		tickets.clear();
	}
	
	protected void releaseConnection(STUB stub, Ticket ticket, boolean holdsPermit)
	{
		String usernameKey = ticket.getUsername().toLowerCase(Locale.ENGLISH);
		
		try
		{
			poolStub(stub);
			
			// An invalidated ticket is not pooled, so a later connection for that user needs
			// another pooled ticket or a new login.
			if (!ticket.isInvalidated())
			{
				Deque<Ticket> ticketsForUser = tickets.get(usernameKey);
				if (ticketsForUser == null)
				{
					ticketsForUser = new ConcurrentLinkedDeque<>();
					// putIfAbsent returns the deque that another thread inserted first, or null
					// when this one was stored; in that case the stored deque is read back from
					// the map.
					ticketsForUser = tickets.putIfAbsent(usernameKey, ticketsForUser);
					if (ticketsForUser == null)
						ticketsForUser = tickets.get(usernameKey);
				}
				
				ticketsForUser.addLast(ticket);
			}
			else
			{
				getLogger().fine(String.format("Discarding invalidated FILERO ticket for user '%s' at '%s'.", ticket.getUsername(), getEndpointBaseUrl()));
			}
		}
		finally
		{
			// Releasing in finally returns the permit even if pooling the stub throws. It is
			// released only when holdsPermit is true, matching a permit taken in doGetConnection.
			if (holdsPermit)
				connectionLimit.release();
			
			if (getLogger().isLoggable(Level.FINE))
				getLogger().fine(String.format("Released connection for user '%s' at '%s'. Connection limit semaphore: %s", ticket.getUsername(), getEndpointBaseUrl(), connectionLimit));
		}
		
	}
	
	public synchronized FileroVersion getServerVersion()
	{
		// Opening a connection runs the version check in doGetConnection, which sets
		// serverVersion. Because the method is synchronized, concurrent callers do not each open a
		// connection just to learn the version.
		if (serverVersion == null)
		{
			WsFileroConnection con = getConnection();
			con.close();
		}
		
		return this.serverVersion;
	}

	@Override
	public <T> T getExtension(Class<T> type)
	{
		if (type == UserAuthentication.class)
		{
			return type.cast(new UserAuthentication()
			{
				@Override
				public void authenticate(String username, String password) throws FileroException
				{
					STUB stub = null;
					try
					{
						// Only checks the credentials by logging in. The ticket that comes back is
						// not pooled, and the stub goes back to the pool whether or not the login
						// succeeds.
						stub = getStub();
						login(stub, username, password);
					}
					finally
					{
						if (stub != null)
							poolStub(stub);
					}
				}
				
				@Override
				public void updateTickets(Ticket ticket)
				{
					getLogger().fine(String.format("Updating tickets for user '%s' at '%s'.", ticket.getUsername(), getEndpointBaseUrl()));
					
					String usernameKey = ticket.getUsername().toLowerCase(Locale.ENGLISH);
					Deque<Ticket> ticketsForUser = tickets.get(usernameKey);
					if (ticketsForUser == null)
					{
						ticketsForUser = new ConcurrentLinkedDeque<>();
						ticketsForUser = tickets.putIfAbsent(usernameKey, ticketsForUser);
						if (ticketsForUser == null)
							ticketsForUser = tickets.get(usernameKey);
					}
					
					// Replaces every pooled ticket of that user with the given one, so the next
					// connection for the user takes this ticket.
					ticketsForUser.clear();
					ticketsForUser.addLast(ticket);
				}
			});
		}
		
		return super.getExtension(type);
	}
}
