/*
 * Wraps a failed FILERO operation as a checked exception whose fault info carries the status code
 * and message ID, which JAX-WS maps to and from the SOAP fault detail.
 */
package de.bellero.filero.datasource.ws.jaxws.soap;

import jakarta.xml.ws.WebFault;

/**
 * The SOAP fault of every FILERO operation.
 */
@WebFault(name = "FileroFault", targetNamespace = FileroUserApi.NAMESPACE)
public class FileroFault extends Exception
{
	private static final long serialVersionUID = 2608093615227640934L;

	private final FileroFaultInfo faultInfo;

	public FileroFault(String message, FileroFaultInfo faultInfo)
	{
		super(message);
		this.faultInfo = faultInfo;
	}

	public FileroFault(String message, FileroFaultInfo faultInfo, Throwable cause)
	{
		super(message, cause);
		this.faultInfo = faultInfo;
	}

	/**
	 * JAX-WS reads the fault detail through this accessor.
	 */
	public FileroFaultInfo getFaultInfo()
	{
		return faultInfo;
	}
}
