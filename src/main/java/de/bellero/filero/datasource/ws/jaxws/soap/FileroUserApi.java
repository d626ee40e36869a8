package de.bellero.filero.datasource.ws.jaxws.soap;

import jakarta.jws.WebMethod;
import jakarta.jws.WebParam;
import jakarta.jws.WebService;

import java.util.List;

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

	/** Full-text search; searchType is a {@code FileroSearchType} name. */
	@WebMethod
	SearchResult globalSearch(@WebParam(name = "ticket") byte[] ticket, @WebParam(name = "searchType") String searchType,
			@WebParam(name = "expression") String expression) throws FileroFault;

	/** Records of the class ("*": any) whose raw values equal the given ones. */
	@WebMethod
	SearchResult exactSearch(@WebParam(name = "ticket") byte[] ticket, @WebParam(name = "searchType") String searchType,
			@WebParam(name = "className") String className, @WebParam(name = "values") List<AttributeValue> values) throws FileroFault;

	/** The template of a new record of the class in the archive node: its attributes with their default values. */
	@WebMethod
	RecordValues newRecord(@WebParam(name = "ticket") byte[] ticket, @WebParam(name = "className") String className,
			@WebParam(name = "archiveNodeId") long archiveNodeId) throws FileroFault;

	@WebMethod
	RecordValues getRecord(@WebParam(name = "ticket") byte[] ticket, @WebParam(name = "id") long id) throws FileroFault;

	/** The records with the given IDs, in their order; unknown ones are left out. */
	@WebMethod
	List<RecordValues> getRecords(@WebParam(name = "ticket") byte[] ticket, @WebParam(name = "ids") List<Long> ids) throws FileroFault;

	/** Creates (ID 0 or below) or updates a record with the values it carries; answers the saved record. */
	@WebMethod
	RecordValues setRecord(@WebParam(name = "ticket") byte[] ticket, @WebParam(name = "record") RecordValues record) throws FileroFault;

	/**
	 * Saves the records in their order, replacing the temporary IDs of records saved
	 * before as parent IDs and reference values; answers the saved records.
	 */
	@WebMethod
	List<RecordValues> setRecordStructure(@WebParam(name = "ticket") byte[] ticket, @WebParam(name = "records") List<RecordValues> records)
			throws FileroFault;

	@WebMethod
	void moveRecordEx(@WebParam(name = "ticket") byte[] ticket, @WebParam(name = "id") long id, @WebParam(name = "parentId") Long parentId,
			@WebParam(name = "archiveNodeId") long archiveNodeId) throws FileroFault;

	/** Deletes the record with its child records. */
	@WebMethod
	void deleteRecord(@WebParam(name = "ticket") byte[] ticket, @WebParam(name = "id") long id) throws FileroFault;

	/** The child records of a record, of one class or (className null) of all. */
	@WebMethod
	List<RecordDescriptor> getChildren(@WebParam(name = "ticket") byte[] ticket, @WebParam(name = "parentId") long parentId,
			@WebParam(name = "className") String className) throws FileroFault;

	/** Identifiers and archive nodes of the records with the given IDs; unknown ones are left out. */
	@WebMethod
	List<RecordDescriptor> getIdentsAndANIDs(@WebParam(name = "ticket") byte[] ticket, @WebParam(name = "ids") List<Long> ids) throws FileroFault;

	/** The ID and path of the archive node given by its ID or (ID null) by its path. */
	@WebMethod
	ArchiveNodeIdPath getArchiveNodeIdPath(@WebParam(name = "ticket") byte[] ticket, @WebParam(name = "archiveNodeId") Long archiveNodeId,
			@WebParam(name = "archiveNodePath") String archiveNodePath) throws FileroFault;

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
