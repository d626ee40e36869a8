package de.bellero.filero.datasource.ws;

import de.bellero.filero.datasource.util.ArgChecks;

import java.time.Instant;
import java.util.Locale;

/**
 * Represents a FILERO login ticket. It includes the username, expiration date, etc.
 */
public class Ticket
{
	private final String username;
	private final byte[] ticket;
	private final Instant expirationDate;
	private Instant lastValidation;
	private boolean isValid = true;
	
	/**
	 * Constructs a new Ticket
	 * 
	 * @param username		the username
	 * @param ticket		the raw ticket byte array
	 * @param expirationDate	the expiration date of the ticket (or null, if no expiration date should be set)
	 */
	public Ticket(String username, byte[] ticket, Instant expirationDate)
	{
		ArgChecks.notBlank(username, "username");
		ArgChecks.notNull(ticket, "ticket");
		ArgChecks.arrayLength(ticket, 1, Integer.MAX_VALUE, "ticket"); // require length >= 1
		
		this.username = username;
		this.ticket = ticket.clone();
		this.expirationDate = expirationDate;
		this.lastValidation = Instant.now();
	}
	
	/**
	 * Returns the username used to acquire this ticket
	 */
	public String getUsername()
	{
		return this.username;
	}
	
	/**
	 * Returns the raw bytes of this ticket. The ticket bytes should be treated as an opaque token.
	 */
	public byte[] getBytes()
	{
		return this.ticket.clone();
	}
	
	/**
	 * Returns the expiration date of this ticket (or null, if the ticket does not expire).
	 */
	public Instant getExpirationDate()
	{
		return this.expirationDate;
	}
	
	/**
	 * Return the last validation time
	 */
	public Instant getLastValidation()
	{
		return this.lastValidation;
	}
	
	/**
	 * Set the last validation time
	 */
	public void setLastValidation(Instant lastValidation)
	{
		this.lastValidation = lastValidation;
	}
	
	/**
	 * Check whether ticket has been invalidated during its use
	 * 
	 * @return true if the ticket has been invalidated, false otherwise
	 */
	public boolean isInvalidated()
	{
		return !isValid;
	}
	
	/**
	 * Mark this ticket as invalid. Use in case the ticket has experienced an
	 * unexpected exception during its usage.
	 */
	public void invalidate()
	{
		isValid = false;
	}
	
	/**
	 * Returns the ticket bytes as an upper-case hexadecimal string. This method should be
	 * used for debugging only. The ticket string should be treated as an opaque token.
	 */
	public String toHexString()
	{
		StringBuilder sb = new StringBuilder(this.ticket.length * 2);
		for (byte b : this.ticket)
			sb.append(String.format("%02x", b & 0xFF));
		return sb.toString().toUpperCase(Locale.ENGLISH);
	}
}
