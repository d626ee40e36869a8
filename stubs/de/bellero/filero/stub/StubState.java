/*
 * Stand-in for the FILERO server (not the vendor's): the in-memory state of the stand-in.
 */
package de.bellero.filero.stub;

import de.bellero.filero.datasource.FileroStatusCodes;
import de.bellero.filero.datasource.ws.DataTypeConversion;
import de.bellero.filero.datasource.ws.FileroValueFormats;
import de.bellero.filero.datasource.ws.jaxws.soap.FileroFault;
import de.bellero.filero.datasource.ws.jaxws.soap.FileroFaultInfo;
import de.bellero.filero.datasource.ws.jaxws.soap.LoginResult;
import de.bellero.filero.stub.StubSettings.StubAttribute;
import de.bellero.filero.stub.StubSettings.StubClass;
import de.bellero.filero.stub.StubSettings.StubGroup;
import de.bellero.filero.stub.StubSettings.StubUser;

import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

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
	private static final FileroValueFormats VALUE_FORMATS = new FileroValueFormats();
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
			if (user.info.userName.equalsIgnoreCase(name))
				return user;
		}
		return null;
	}

	/** Logs a user in: a new ticket that expires after the given lifetime. */
	public LoginResult login(String operation, String username, String password, String messageDomain, long lifetimeSeconds) throws FileroFault
	{
		StubUser user = user(username);
		if (user == null || !user.password.equals(password) || user.info.disabled)
			throw fault(LOGIN_REFUSED, "LoginRefused", "Login refused for user '%s'.", username);
		return newTicket(operation, user, messageDomain, lifetimeSeconds);
	}

	/** A ticket for another user, asked for by an administrator's session. */
	public LoginResult impersonate(byte[] ticket, String username) throws FileroFault
	{
		Session session = session(ticket, "impersonateToUser");
		if (!session.user.admin)
			throw fault(ACCESS_DENIED, "AccessDenied", "User '%s' may not impersonate other users.", session.user.info.userName);
		StubUser user = user(username);
		if (user == null)
			throw fault(FileroStatusCodes.USER_NOT_FOUND, "UserNotFound", "User '%s' not found", username);
		if (user.info.disabled)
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
		result.username = user.info.userName;
		result.expirationDate = expiration.toString();
		return result;
	}

	/** Whether the ticket is known and not expired. */
	public boolean isValid(byte[] ticket)
	{
		Session session = ticket != null ? sessions.get(HexFormat.of().formatHex(ticket)) : null;
		return session != null && session.expiration.isAfter(Instant.now()) && !session.user.info.disabled;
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

	/** The record with the given ID; RECORD_NOT_FOUND for an unknown or deleted one. */
	public StubRecord record(long id) throws FileroFault
	{
		StubRecord record = records.get(id);
		if (record == null || record.deleted)
			throw fault(FileroStatusCodes.RECORD_NOT_FOUND, "RecordNotFound", "Record %d not found.", id);
		return record;
	}

	/** The class with the given name; INVALID_ATTRIBUTE for an unknown one. */
	public StubClass fileroClass(String className) throws FileroFault
	{
		StubClass fileroClass = settings.classes.get(className);
		if (fileroClass == null)
			throw fault(FileroStatusCodes.INVALID_ATTRIBUTE, "UnknownClass", "Class '%s' not found.", className);
		return fileroClass;
	}

	/**
	 * Saves a new record: checks the values, gives it its ID, its IdGenerator values,
	 * its identifier, creation and change dates and the user.
	 */
	public StubRecord createRecord(Session session, String className, long archiveNodeId, Long parentId, Map<String, String> values) throws FileroFault
	{
		StubClass fileroClass = fileroClass(className);
		if (!settings.archiveNodes.containsKey(archiveNodeId))
			throw fault(FileroStatusCodes.OBJECT_IS_NULL, "ArchiveNodeNotFound", "Archive node %d not found.", archiveNodeId);
		StubRecord record = new StubRecord();
		record.id = nextId();
		record.className = className;
		record.archiveNodeId = archiveNodeId;
		record.parentId = parentId;
		for (StubAttribute attribute : fileroClass.attributes.values())
		{
			if (attribute.type.equals("IdGenerator"))
				record.values.put(attribute.name, attribute.attr("prefix") + record.id);
		}
		saveValues(session, record, values);
		record.creationDate = record.changeDate;
		record.creationTime = record.changeTime;
		records.put(record.id, record);
		return record;
	}

	/**
	 * Stores changed values as a new version of the record: checks each value
	 * (INVALID_ATTRIBUTE for an unknown attribute or a malformed value,
	 * UNIQUE_CONSTRAINT_VIOLATION for a taken unique value), keeps the replaced
	 * values and updates identifier, version, change date and user.
	 */
	public void saveValues(Session session, StubRecord record, Map<String, String> values) throws FileroFault
	{
		StubClass fileroClass = fileroClass(record.className);
		for (Map.Entry<String, String> entry : values.entrySet())
		{
			StubAttribute attribute = fileroClass.attributes.get(entry.getKey());
			if (attribute == null || attribute.type.equals("IdGenerator") || attribute.type.equals("Stream"))
				throw fault(FileroStatusCodes.INVALID_ATTRIBUTE, "InvalidAttribute", "Class '%s' has no writable attribute '%s'.",
						record.className, entry.getKey());
			checkValue(attribute, entry.getValue());
			if (Boolean.parseBoolean(attribute.attr("unique")) && entry.getValue() != null)
			{
				for (StubRecord other : records.values())
				{
					if (other != record && !other.deleted && other.className.equals(record.className)
							&& entry.getValue().equals(other.values.get(attribute.name)))
						throw fault(FileroStatusCodes.UNIQUE_CONSTRAINT_VIOLATION, "UniqueConstraintViolation",
								"The value '%s' of %s.%s is already taken.", entry.getValue(), record.className, attribute.name);
				}
			}
		}
		if (record.version > 0)
			record.oldValues.add(new LinkedHashMap<>(record.values));
		for (Map.Entry<String, String> entry : values.entrySet())
		{
			if (entry.getValue() == null || entry.getValue().isEmpty())
				record.values.remove(entry.getKey());
			else
				record.values.put(entry.getKey(), entry.getValue());
		}
		String identifierAttribute = fileroClass.attr("identifier");
		String identifier = identifierAttribute != null ? record.values.get(identifierAttribute) : null;
		record.identifier = identifier != null ? identifier : record.className + "-" + record.id;
		record.version++;
		LocalDateTime now = LocalDateTime.now();
		record.changeDate = VALUE_FORMATS.getDateFormat().format(now);
		record.changeTime = VALUE_FORMATS.getTimeFormat().format(now);
		record.changeUser = session.user.info.userName;
	}

	private static void checkValue(StubAttribute attribute, String value) throws FileroFault
	{
		if (value == null || value.isEmpty())
			return;
		try
		{
			for (String single : attribute.multi ? value.split(Pattern.quote(FileroValueFormats.MULTIVALUE_SEPARATOR)) : new String[] { value })
				DataTypeConversion.parseValue(single, DataTypeConversion.parseDataType(attribute.type), VALUE_FORMATS);
		}
		catch (RuntimeException ex)
		{
			throw fault(FileroStatusCodes.INVALID_ATTRIBUTE, "InvalidValue", "The value '%s' is no valid %s for attribute '%s'.",
					value, attribute.type, attribute.name);
		}
	}

	/**
	 * Full-text search: the records (not deleted) in which every word of the expression appears,
	 * ignoring case, in the identifier or one of the values; with allVersions also in older values.
	 */
	public List<StubRecord> search(String expression, boolean allVersions)
	{
		String[] words = expression.toLowerCase(Locale.ROOT).trim().split("\\s+");
		List<StubRecord> hits = new ArrayList<>();
		for (StubRecord record : records.values())
		{
			if (record.deleted)
				continue;
			List<Map<String, String>> versions = new ArrayList<>();
			versions.add(record.values);
			if (allVersions)
				versions.addAll(record.oldValues);
			StringBuilder text = new StringBuilder(record.identifier.toLowerCase(Locale.ROOT));
			for (Map<String, String> values : versions)
			{
				for (String value : values.values())
					text.append('\n').append(value.toLowerCase(Locale.ROOT));
			}
			boolean all = true;
			for (String word : words)
				all &= text.indexOf(word) >= 0;
			if (all)
				hits.add(record);
		}
		return hits;
	}

	private static void print(String operation, Session session)
	{
		System.out.println(operation + " user=" + session.user.info.userName + " domain=" + session.messageDomain);
	}
}
