package de.bellero.filero.datasource.ws.jaxws.soap;

import jakarta.jws.WebMethod;
import jakarta.jws.WebParam;
import jakarta.jws.WebService;

import java.util.List;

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

	@WebMethod
	List<UserInfo> getUserList(@WebParam(name = "ticket") byte[] ticket) throws FileroFault;

	/** The user with the given name, or (name null) with the given ID. */
	@WebMethod
	UserInfo getUser(@WebParam(name = "ticket") byte[] ticket, @WebParam(name = "username") String username, @WebParam(name = "id") long id)
			throws FileroFault;

	@WebMethod
	UserInfo newUser(@WebParam(name = "ticket") byte[] ticket, @WebParam(name = "username") String username) throws FileroFault;

	@WebMethod
	long setUser(@WebParam(name = "ticket") byte[] ticket, @WebParam(name = "user") UserInfo user) throws FileroFault;

	@WebMethod
	List<UserGroupInfo> getGroupList(@WebParam(name = "ticket") byte[] ticket) throws FileroFault;

	/** The group with the given name, or (name null) with the given ID. */
	@WebMethod
	UserGroupInfo getGroup(@WebParam(name = "ticket") byte[] ticket, @WebParam(name = "groupName") String groupName, @WebParam(name = "id") long id)
			throws FileroFault;

	@WebMethod
	UserGroupInfo newGroup(@WebParam(name = "ticket") byte[] ticket, @WebParam(name = "groupName") String groupName) throws FileroFault;

	@WebMethod
	long setGroup(@WebParam(name = "ticket") byte[] ticket, @WebParam(name = "group") UserGroupInfo group) throws FileroFault;

	@WebMethod
	String customerFunction(@WebParam(name = "ticket") byte[] ticket, @WebParam(name = "className") String className,
			@WebParam(name = "functionName") String functionName, @WebParam(name = "parameters") String parameters) throws FileroFault;

}
