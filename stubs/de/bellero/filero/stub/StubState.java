/*
 * Stand-in for the FILERO server (not the vendor's): the in-memory state of the stand-in.
 */
package de.bellero.filero.stub;

import de.bellero.filero.datasource.FileroStatusCodes;
import de.bellero.filero.datasource.ws.jaxws.soap.FileroFault;
import de.bellero.filero.datasource.ws.jaxws.soap.FileroFaultInfo;
import de.bellero.filero.datasource.ws.jaxws.soap.LoginResult;
import de.bellero.filero.stub.StubSettings.StubGroup;
import de.bellero.filero.stub.StubSettings.StubUser;

import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Everything the stand-in keeps in memory: settings, users, groups, tickets and records.
 * The endpoints call it one request at a time (the HTTP server has one thread).
 */
public class StubState
{
	/** The stand-in's own status code for a refused login (wrong password or disabled user). */
	public static final long LOGIN_REFUSED = 1012;

	/** The stand-in's own status code for an operation the ticket's user may not call. */
	public static final long ACCESS_DENIED = 1001;

	/** A logged-in user: the ticket's user, its message domain and expiry. */
	public static class Session
	{
		public final StubUser user;
		public final String messageDomain;
		public final Instant expiration;

		Session(StubUser user, String messageDomain, Instant expiration)
		{
			this.user = user;
			this.messageDomain = messageDomain;
			this.expiration = expiration;
		}
	}

	public final StubSettings settings;
	public final List<StubUser> users;
	public final List<StubGroup> groups;
	public final Map<Long, StubRecord> records = new LinkedHashMap<>();
	private final Map<String, Session> sessions = new HashMap<>();
	private final SecureRandom random = new SecureRandom();
	private long nextId = 1000;

	public StubState(StubSettings settings)
	{
		this.settings = settings;
		this.users = new ArrayList<>(settings.users);
		this.groups = new ArrayList<>(settings.groups);
	}

	/** A new ID for a record, user or group. */
	public long nextId()
	{
		return ++nextId;
	}

	/** A fault with status code, message ID and formatted message. */
	public static FileroFault fault(long statusCode, String messageId, String msg, Object... args)
	{
		return new FileroFault(String.format(msg, args), new FileroFaultInfo(statusCode, messageId));
	}

	public StubUser user(String name)
	{
		for (StubUser user : users)
		{
			if (user.name.equalsIgnoreCase(name))
				return user;
		}
		return null;
	}

	/** Logs a user in: a new ticket that expires after the given lifetime. */
	public LoginResult login(String operation, String username, String password, String messageDomain, long lifetimeSeconds) throws FileroFault
	{
		StubUser user = user(username);
		if (user == null || !user.password.equals(password) || user.disabled)
			throw fault(LOGIN_REFUSED, "LoginRefused", "Login refused for user '%s'.", username);
		return newTicket(operation, user, messageDomain, lifetimeSeconds);
	}

	/** A ticket for another user, asked for by an administrator's session. */
	public LoginResult impersonate(byte[] ticket, String username) throws FileroFault
	{
		Session session = session(ticket, "impersonateToUser");
		if (!session.user.admin)
			throw fault(ACCESS_DENIED, "AccessDenied", "User '%s' may not impersonate other users.", session.user.name);
		StubUser user = user(username);
		if (user == null)
			throw fault(FileroStatusCodes.USER_NOT_FOUND, "UserNotFound", "User '%s' not found", username);
		if (user.disabled)
			throw fault(LOGIN_REFUSED, "LoginRefused", "User '%s' is disabled.", username);
		return newTicket(null, user, session.messageDomain, settings.ticketLifetimeSeconds);
	}

	private LoginResult newTicket(String operation, StubUser user, String messageDomain, long lifetimeSeconds)
	{
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		Instant expiration = Instant.now().plusSeconds(lifetimeSeconds);
		Session session = new Session(user, messageDomain, expiration);
		sessions.put(HexFormat.of().formatHex(bytes), session);
		if (operation != null)
			print(operation, session);

		LoginResult result = new LoginResult();
		result.ticket = bytes;
		result.username = user.name;
		result.expirationDate = expiration.toString();
		return result;
	}

	/** Whether the ticket is known and not expired. */
	public boolean isValid(byte[] ticket)
	{
		Session session = ticket != null ? sessions.get(HexFormat.of().formatHex(ticket)) : null;
		return session != null && session.expiration.isAfter(Instant.now()) && !session.user.disabled;
	}

	/**
	 * The session of a ticket, for the given operation; prints one line for the call.
	 * An unknown or expired ticket gives the fault INVALID_TICKET.
	 */
	public Session session(byte[] ticket, String operation) throws FileroFault
	{
		if (!isValid(ticket))
			throw fault(FileroStatusCodes.INVALID_TICKET, "InvalidTicket",
					"You are no longer logged in. Please continue working by repeating the last action.");
		Session session = sessions.get(HexFormat.of().formatHex(ticket));
		print(operation, session);
		return session;
	}

	private static void print(String operation, Session session)
	{
		System.out.println(operation + " user=" + session.user.name + " domain=" + session.messageDomain);
	}
}
