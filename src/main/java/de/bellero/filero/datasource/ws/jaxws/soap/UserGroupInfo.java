package de.bellero.filero.datasource.ws.jaxws.soap;

import java.util.ArrayList;
import java.util.List;

/**
 * A user group as getGroup, getGroupList and newGroup answer it and setGroup
 * takes it: ID 0 for a group not saved yet; setGroup reads the members by name.
 */
public class UserGroupInfo
{
	public long id;
	public String name;
	public String description;
	public List<String> members = new ArrayList<>();
	public List<Long> memberIds = new ArrayList<>();
}
