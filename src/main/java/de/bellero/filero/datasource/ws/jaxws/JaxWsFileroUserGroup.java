package de.bellero.filero.datasource.ws.jaxws;

import de.bellero.filero.datasource.FileroUserGroup;
import de.bellero.filero.datasource.ws.jaxws.soap.UserGroupInfo;

import java.util.List;

/**
 * A FILERO user group of the "jaxws" provider, backed by the
 * {@link UserGroupInfo} that the server answered and that setGroup sends back.
 * It is new while its ID is 0. The member lists are the group's own: a caller
 * edits {@link #getMembers()}, and setUserGroup saves the members by name.
 */
public class JaxWsFileroUserGroup implements FileroUserGroup
{
	final UserGroupInfo info;

	JaxWsFileroUserGroup(UserGroupInfo info)
	{
		this.info = info;
	}

	@Override
	public long getId()
	{
		return info.id;
	}

	@Override
	public boolean isNew()
	{
		return info.id == 0;
	}

	@Override
	public String getName()
	{
		return info.name;
	}

	@Override
	public void setName(String name)
	{
		info.name = name;
	}

	@Override
	public String getDescription()
	{
		return info.description;
	}

	@Override
	public void setDescription(String description)
	{
		info.description = description;
	}

	@Override
	public List<String> getMembers()
	{
		return info.members;
	}

	@Override
	public List<Long> getMemberIds()
	{
		return info.memberIds;
	}
}
