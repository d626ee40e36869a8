package de.bellero.filero.datasource.ws.jaxws.soap;

import jakarta.jws.WebMethod;
import jakarta.jws.WebParam;
import jakarta.jws.WebService;

/**
 * The FILERO user API, published at {@code <baseUrl>Filero.Soap.Api.cls}.
 * Every operation after the login carries the ticket bytes.
 */
@WebService(name = "FileroUserApi", targetNamespace = FileroUserApi.NAMESPACE)
public interface FileroUserApi
{
	String NAMESPACE = "urn:filero:soap";
	String SERVICE_NAME = "FileroUserApiService";
	String PORT_NAME = "FileroUserApiPort";

	// ---- login and tickets ----

	@WebMethod
	LoginResult login(@WebParam(name = "username") String username, @WebParam(name = "password") String password,
			@WebParam(name = "messageDomain") String messageDomain) throws FileroFault;

	@WebMethod
	LoginResult loginAndSetExpiration(@WebParam(name = "username") String username, @WebParam(name = "password") String password,
			@WebParam(name = "messageDomain") String messageDomain, @WebParam(name = "lifetimeSeconds") int lifetimeSeconds) throws FileroFault;

	@WebMethod
	boolean isValidTicket(@WebParam(name = "ticket") byte[] ticket) throws FileroFault;

	@WebMethod
	LoginResult impersonateToUser(@WebParam(name = "ticket") byte[] ticket, @WebParam(name = "username") String username) throws FileroFault;

	// ---- records (search, read, write, move, delete, archive node paths) ----

	// ---- streams, previews and documents ----

}
