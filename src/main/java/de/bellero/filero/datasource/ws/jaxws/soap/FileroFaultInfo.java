package de.bellero.filero.datasource.ws.jaxws.soap;

/**
 * The detail of a FILERO SOAP fault: the status code (see
 * {@link de.bellero.filero.datasource.FileroStatusCodes}) and the message ID.
 */
public class FileroFaultInfo
{
	public long statusCode;
	public String messageId;

	public FileroFaultInfo()
	{
	}

	public FileroFaultInfo(long statusCode, String messageId)
	{
		this.statusCode = statusCode;
		this.messageId = messageId;
	}
}
