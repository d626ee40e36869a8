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

	@WebMethod
	void setStream(@WebParam(name = "ticket") byte[] ticket, @WebParam(name = "recordId") long recordId,
			@WebParam(name = "attributeName") String attributeName, @WebParam(name = "fileName") String fileName,
			@WebParam(name = "data") byte[] data) throws FileroFault;

	@WebMethod
	StreamData openStream(@WebParam(name = "ticket") byte[] ticket, @WebParam(name = "recordId") long recordId,
			@WebParam(name = "attributeName") String attributeName) throws FileroFault;

	@WebMethod
	void setTextStream(@WebParam(name = "ticket") byte[] ticket, @WebParam(name = "recordId") long recordId,
			@WebParam(name = "attributeName") String attributeName, @WebParam(name = "fileName") String fileName,
			@WebParam(name = "text") String text) throws FileroFault;

	@WebMethod
	TextStreamData openTextStream(@WebParam(name = "ticket") byte[] ticket, @WebParam(name = "recordId") long recordId,
			@WebParam(name = "attributeName") String attributeName) throws FileroFault;

	@WebMethod
	StreamMetadataInfo getStreamMetadata(@WebParam(name = "ticket") byte[] ticket, @WebParam(name = "recordId") long recordId,
			@WebParam(name = "attributeName") String attributeName) throws FileroFault;

	/** The preview of an image stream, scaled to fit the box (the server's default box where width or height is null), as PNG. */
	@WebMethod
	StreamData getFileroThumb(@WebParam(name = "ticket") byte[] ticket, @WebParam(name = "recordId") long recordId,
			@WebParam(name = "attributeName") String attributeName, @WebParam(name = "width") Integer width,
			@WebParam(name = "height") Integer height) throws FileroFault;

	/** Creates a record of the server's document class with the name and the file; answers its ID. */
	@WebMethod
	long addDocument(@WebParam(name = "ticket") byte[] ticket, @WebParam(name = "archiveNodeId") long archiveNodeId,
			@WebParam(name = "fileContent") byte[] fileContent, @WebParam(name = "fileName") String fileName,
			@WebParam(name = "mimeType") String mimeType, @WebParam(name = "documentName") String documentName) throws FileroFault;

}
