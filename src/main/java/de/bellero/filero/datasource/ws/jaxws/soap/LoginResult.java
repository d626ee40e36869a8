package de.bellero.filero.datasource.ws.jaxws.soap;

/**
 * The answer to a login: the ticket bytes, the user name and the expiration
 * date as ISO-8601 instant (null if the ticket does not expire).
 */
public class LoginResult
{
	public byte[] ticket;
	public String username;
	public String expirationDate;
}
