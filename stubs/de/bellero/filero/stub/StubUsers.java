/*
 * Stand-in for the FILERO server (not the vendor's): users and user groups.
 */
package de.bellero.filero.stub;

import de.bellero.filero.datasource.FileroStatusCodes;
import de.bellero.filero.datasource.ws.jaxws.soap.FileroFault;
import de.bellero.filero.datasource.ws.jaxws.soap.UserGroupInfo;
import de.bellero.filero.datasource.ws.jaxws.soap.UserInfo;
import de.bellero.filero.stub.StubSettings.StubGroup;
import de.bellero.filero.stub.StubSettings.StubUser;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The stand-in's user and group operations on {@link StubState#users} and
 * {@link StubState#groups}. A saved object has an ID; one with ID 0 is new.
 * Group members are kept by user name.
 */
final class StubUsers
{
	private StubUsers()
	{
	}

	static List<UserInfo> getUserList(StubState state, byte[] ticket) throws FileroFault
	{
		state.session(ticket, "getUserList");
		List<UserInfo> list = new ArrayList<>();
		for (StubUser user : state.users)
			list.add(user.info);
		return list;
	}

	static UserInfo getUser(StubState state, byte[] ticket, String username, long id) throws FileroFault
	{
		state.session(ticket, "getUser");
		return user(state, username, id).info;
	}

	static UserInfo newUser(StubState state, byte[] ticket, String username) throws FileroFault
	{
		state.session(ticket, "newUser");
		checkUserName(state, username, null);
		UserInfo info = new UserInfo();
		info.userName = username;
		return info;
	}

	/**
	 * Creates (ID 0) or updates a user: the user sent, without its password,
	 * becomes the stored one; a password sent becomes the new one, a new user
	 * without one gets a password nobody knows. A renamed user stays in its
	 * groups.
	 */
	static long setUser(StubState state, byte[] ticket, UserInfo info) throws FileroFault
	{
		state.session(ticket, "setUser");
		StubUser user = info.id == 0 ? new StubUser() : user(state, null, info.id);
		checkUserName(state, info.userName, user);
		if (info.id == 0)
		{
			info.id = state.nextId();
			user.password = UUID.randomUUID().toString();
			state.users.add(user);
		}
		else
		{
			for (StubGroup group : state.groups)
				group.members.replaceAll(member -> member.equalsIgnoreCase(user.info.userName) ? info.userName : member);
		}
		if (info.password != null)
			user.password = info.password;
		info.password = null;
		user.info = info;
		return info.id;
	}

	static List<UserGroupInfo> getGroupList(StubState state, byte[] ticket) throws FileroFault
	{
		state.session(ticket, "getGroupList");
		List<UserGroupInfo> list = new ArrayList<>();
		for (StubGroup group : state.groups)
			list.add(toInfo(state, group));
		return list;
	}

	static UserGroupInfo getGroup(StubState state, byte[] ticket, String groupName, long id) throws FileroFault
	{
		state.session(ticket, "getGroup");
		return toInfo(state, group(state, groupName, id));
	}

	static UserGroupInfo newGroup(StubState state, byte[] ticket, String groupName) throws FileroFault
	{
		state.session(ticket, "newGroup");
		checkGroupName(state, groupName, null);
		UserGroupInfo info = new UserGroupInfo();
		info.name = groupName;
		return info;
	}

	/**
	 * Creates (ID 0) or updates a group; its members are the users named in
	 * the group's member names (USER_GROUP_NOT_FOUND for an unknown one).
	 */
	static long setGroup(StubState state, byte[] ticket, UserGroupInfo info) throws FileroFault
	{
		state.session(ticket, "setGroup");
		StubGroup group = info.id == 0 ? new StubGroup() : group(state, null, info.id);
		checkGroupName(state, info.name, group);
		List<String> members = new ArrayList<>();
		for (String name : info.members)
		{
			String member = user(state, name, 0, FileroStatusCodes.USER_GROUP_NOT_FOUND).info.userName;
			if (!members.contains(member))
				members.add(member);
		}
		if (info.id == 0)
		{
			group.id = state.nextId();
			state.groups.add(group);
		}
		group.name = info.name;
		group.description = info.description;
		group.members.clear();
		group.members.addAll(members);
		return group.id;
	}

	private static StubUser user(StubState state, String username, long id) throws FileroFault
	{
		return user(state, username, id, FileroStatusCodes.USER_NOT_FOUND);
	}

	/** The user by name (ignoring case), or (name null) by ID; the given status code if there is none. */
	private static StubUser user(StubState state, String username, long id, long notFoundCode) throws FileroFault
	{
		for (StubUser user : state.users)
		{
			if (username != null ? user.info.userName.equalsIgnoreCase(username) : user.info.id == id)
				return user;
		}
		throw StubState.fault(notFoundCode, "UserNotFound", "User '%s' not found", username != null ? username : id);
	}

	/** The group by name (ignoring case), or (name null) by ID; USER_GROUP_NOT_FOUND if there is none. */
	private static StubGroup group(StubState state, String groupName, long id) throws FileroFault
	{
		for (StubGroup group : state.groups)
		{
			if (groupName != null ? group.name.equalsIgnoreCase(groupName) : group.id == id)
				return group;
		}
		throw StubState.fault(FileroStatusCodes.USER_GROUP_NOT_FOUND, "UserGroupNotFound", "User group '%s' not found",
				groupName != null ? groupName : id);
	}

	/** Refuses an empty user name and one taken by another user than the given one. */
	private static void checkUserName(StubState state, String username, StubUser self) throws FileroFault
	{
		if (username == null || username.isBlank())
			throw StubState.fault(FileroStatusCodes.OBJECT_IS_NULL, "NameMissing", "The user has no name.");
		StubUser other = state.user(username);
		if (other != null && other != self)
			throw StubState.fault(FileroStatusCodes.USER_NAME_ALREADY_EXISTS, "UserNameAlreadyExists", "The user name '%s' is already in use",
					username);
	}

	/** Refuses an empty group name and one taken by another group than the given one. */
	private static void checkGroupName(StubState state, String groupName, StubGroup self) throws FileroFault
	{
		if (groupName == null || groupName.isBlank())
			throw StubState.fault(FileroStatusCodes.OBJECT_IS_NULL, "NameMissing", "The group has no name.");
		for (StubGroup other : state.groups)
		{
			if (other != self && other.name.equalsIgnoreCase(groupName))
				throw StubState.fault(FileroStatusCodes.GROUP_NAME_ALREADY_EXISTS, "GroupNameAlreadyExists",
						"The group name '%s' is already in use", groupName);
		}
	}

	private static UserGroupInfo toInfo(StubState state, StubGroup group)
	{
		UserGroupInfo info = new UserGroupInfo();
		info.id = group.id;
		info.name = group.name;
		info.description = group.description;
		for (String member : group.members)
		{
			info.members.add(member);
			info.memberIds.add(state.user(member).info.id);
		}
		return info;
	}
}
