/*
 * Stand-in for the FILERO server (not the vendor's): the system API endpoint.
 */
package de.bellero.filero.stub;

import de.bellero.filero.datasource.ws.jaxws.soap.CatalogInfo;
import de.bellero.filero.datasource.ws.jaxws.soap.ClassInfo;
import de.bellero.filero.datasource.ws.jaxws.soap.FileroFault;
import de.bellero.filero.datasource.ws.jaxws.soap.FileroSystemApi;
import de.bellero.filero.datasource.ws.jaxws.soap.FileroUserApi;
import de.bellero.filero.datasource.ws.jaxws.soap.SystemInformation;
import de.bellero.filero.datasource.ws.jaxws.soap.UserGroupInfo;
import de.bellero.filero.datasource.ws.jaxws.soap.UserInfo;

import jakarta.jws.WebService;

import java.util.List;

import org.w3c.dom.Element;

/**
 * The stand-in's system API at {@code Filero.Soap.SystemApi.cls}.
 */
@WebService(endpointInterface = "de.bellero.filero.datasource.ws.jaxws.soap.FileroSystemApi", targetNamespace = FileroUserApi.NAMESPACE,
		serviceName = FileroSystemApi.SERVICE_NAME, portName = FileroSystemApi.PORT_NAME)
public class StubSystemApi implements FileroSystemApi
{
	private final StubState state;

	public StubSystemApi(StubState state)
	{
		this.state = state;
	}

	// ---- system information ----

	@Override
	public SystemInformation getSystemInformation(byte[] ticket) throws FileroFault
	{
		state.session(ticket, "getSystemInformation");
		Element version = state.settings.version;
		SystemInformation info = new SystemInformation();
		info.major = version.getAttribute("major");
		info.minor = version.getAttribute("minor");
		info.lastPatchLevel = version.getAttribute("patch");
		info.build = version.getAttribute("build");
		info.buildDate = version.getAttribute("buildDate");
		info.buildTime = version.getAttribute("buildTime");
		return info;
	}

	// ---- class schema and catalog ----

	@Override
	public ClassInfo getFileroClass(byte[] ticket, String className) throws FileroFault
	{
		state.session(ticket, "getClass");
		return StubSchema.classInfo(state.fileroClass(className));
	}

	@Override
	public CatalogInfo getCatalog(byte[] ticket) throws FileroFault
	{
		state.session(ticket, "getCatalog");
		return StubSchema.catalog(state.settings);
	}

	// ---- users, groups and customer functions ----

	@Override
	public List<UserInfo> getUserList(byte[] ticket) throws FileroFault
	{
		return StubUsers.getUserList(state, ticket);
	}

	@Override
	public UserInfo getUser(byte[] ticket, String username, long id) throws FileroFault
	{
		return StubUsers.getUser(state, ticket, username, id);
	}

	@Override
	public UserInfo newUser(byte[] ticket, String username) throws FileroFault
	{
		return StubUsers.newUser(state, ticket, username);
	}

	@Override
	public long setUser(byte[] ticket, UserInfo user) throws FileroFault
	{
		return StubUsers.setUser(state, ticket, user);
	}

	@Override
	public List<UserGroupInfo> getGroupList(byte[] ticket) throws FileroFault
	{
		return StubUsers.getGroupList(state, ticket);
	}

	@Override
	public UserGroupInfo getGroup(byte[] ticket, String groupName, long id) throws FileroFault
	{
		return StubUsers.getGroup(state, ticket, groupName, id);
	}

	@Override
	public UserGroupInfo newGroup(byte[] ticket, String groupName) throws FileroFault
	{
		return StubUsers.newGroup(state, ticket, groupName);
	}

	@Override
	public long setGroup(byte[] ticket, UserGroupInfo group) throws FileroFault
	{
		return StubUsers.setGroup(state, ticket, group);
	}

	@Override
	public String customerFunction(byte[] ticket, String className, String functionName, String parameters) throws FileroFault
	{
		return StubCustomerFunctions.call(state, ticket, className, functionName, parameters);
	}

}
