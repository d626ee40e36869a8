package de.bellero.filero.datasource.ws.jaxws.soap;

import jakarta.jws.WebMethod;
import jakarta.jws.WebParam;
import jakarta.jws.WebService;

/**
 * The FILERO system API, published at {@code <baseUrl>Filero.Soap.SystemApi.cls}.
 * Every operation carries the ticket bytes.
 */
@WebService(name = "FileroSystemApi", targetNamespace = FileroUserApi.NAMESPACE)
public interface FileroSystemApi
{
	String SERVICE_NAME = "FileroSystemApiService";
	String PORT_NAME = "FileroSystemApiPort";

	// ---- system information ----

	@WebMethod
	SystemInformation getSystemInformation(@WebParam(name = "ticket") byte[] ticket) throws FileroFault;

	// ---- class schema and catalog ----

	@WebMethod(operationName = "getClass")
	ClassInfo getFileroClass(@WebParam(name = "ticket") byte[] ticket, @WebParam(name = "className") String className) throws FileroFault;

	@WebMethod
	CatalogInfo getCatalog(@WebParam(name = "ticket") byte[] ticket) throws FileroFault;

	// ---- users, groups and customer functions ----

}
