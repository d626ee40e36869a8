/*
 * Tests user and group administration against the stub server. A user is created, renamed, flagged
 * and disabled, and logins with that user's own credentials are checked along the way. A group is
 * created with members named by user name, read back with the matching IDs, and saved again with
 * one member removed. Duplicate names and unknown members are rejected with specific status codes,
 * and lookups of absent users and groups return null.
 */
package de.bellero.filero.datasource.ws.jaxws;

import static org.junit.jupiter.api.Assertions.*;

import de.bellero.filero.datasource.Filero;
import de.bellero.filero.datasource.FileroAuthenticationException;
import de.bellero.filero.datasource.FileroConnection;
import de.bellero.filero.datasource.FileroDataSource;
import de.bellero.filero.datasource.FileroException;
import de.bellero.filero.datasource.FileroStatusCodes;
import de.bellero.filero.datasource.FileroUser;
import de.bellero.filero.datasource.FileroUserGroup;

import java.util.List;

import org.junit.jupiter.api.Test;

class UsersAndGroupsTest extends StubServerTestBase
{
	/**
	 * Opens a separate data source with the given credentials, so a failed login surfaces as an
	 * exception from this method.
	 */
	private static void logIn(String username, String password)
	{
		FileroDataSource ds = Filero.createDataSource(server.getBaseUrl(), username, password, null);
		try (FileroConnection con = ds.getConnection())
		{
			// Reading the user's own entry proves the connection really works under that login.
			assertEquals(username, con.getUser(username).getUserName());
		}
		finally
		{
			// The finally block shuts down the data source even when getConnection or the lookup
			// throws.
			ds.shutdown();
		}
	}

	@Test
	void createsChangesAndDisablesAUser()
	{
		FileroDataSource ds = dataSource(null);
		try (FileroConnection con = ds.getConnection())
		{
			FileroUser user = con.newUser("dave");
			assertTrue(user.isNew());
			user.setPassword("dave-pw");
			user.setFirstName("Dave");
			// setUser returns the new user's ID, and a later save of the same user returns that ID
			// again.
			long id = con.setUser(user);
			logIn("dave", "dave-pw");
			assertTrue(con.getUserNames().contains("dave"));
			assertTrue(con.getUsers().stream().anyMatch(u -> u.getId() == id));

			FileroUser read = con.getUser("dave");
			assertFalse(read.isNew());
			read.setFirstName("David");
			read.setLastName("Drake");
			read.setFieldSearchDisabled(true);
			// Saving a user that was read back updates it in place instead of creating a new one.
			assertEquals(id, con.setUser(read));
			FileroUser byId = con.getUser(id);
			assertEquals(List.of("David", "Drake", true), List.of(byId.getFirstName(), byId.getLastName(), byId.isFieldSearchDisabled()));
			assertEquals("dave", byId.getUserName());

			byId.setDisabled(true);
			con.setUser(byId);
			assertTrue(con.getUser("dave").isDisabled());
			// After disabling, the same password must no longer authenticate.
			assertThrows(FileroAuthenticationException.class, () -> logIn("dave", "dave-pw"));
			assertNull(con.getUser("nobody"));
		}
		ds.shutdown();
	}

	@Test
	void createsAGroupAndRemovesAMember()
	{
		FileroDataSource ds = dataSource(null);
		try (FileroConnection con = ds.getConnection())
		{
			FileroUserGroup group = con.newUserGroup("Support");
			assertTrue(group.isNew());
			group.setDescription("Help desk");
			// Members are given by user name, and getMemberIds must list the IDs in the same
			// order.
			group.getMembers().addAll(List.of("alice", "bob"));
			long id = con.setUserGroup(group);

			FileroUserGroup read = con.getUserGroup("Support");
			assertEquals(id, read.getId());
			assertEquals("Help desk", read.getDescription());
			assertEquals(List.of("alice", "bob"), read.getMembers());
			assertEquals(List.of(con.getUser("alice").getId(), con.getUser("bob").getId()), read.getMemberIds());
			assertTrue(con.getUserGroupNames().contains("Support"));

			// Editing the member list of the read group and saving it again replaces the stored
			// members.
			read.getMembers().remove("alice");
			con.setUserGroup(read);
			assertEquals(List.of("bob"), con.getUserGroup(id).getMembers());
			assertNull(con.getUserGroup("NoSuchGroup"));
		}
		ds.shutdown();
	}

	@Test
	void refusesTakenNamesAndUnknownMembers()
	{
		FileroDataSource ds = dataSource(null);
		try (FileroConnection con = ds.getConnection())
		{
			// Name clashes are detected by newUser and newUserGroup themselves, before any save.
			FileroException ex = assertThrows(FileroException.class, () -> con.newUser("Alice"));
			assertEquals(FileroStatusCodes.USER_NAME_ALREADY_EXISTS, ex.getStatusCode());
			ex = assertThrows(FileroException.class, () -> con.newUserGroup("accounting"));
			assertEquals(FileroStatusCodes.GROUP_NAME_ALREADY_EXISTS, ex.getStatusCode());

			FileroUserGroup group = con.newUserGroup("Ghosts");
			group.getMembers().add("nobody");
			ex = assertThrows(FileroException.class, () -> con.setUserGroup(group));
			// An unknown member name fails the save with USER_GROUP_NOT_FOUND, and the next lookup
			// confirms that no group was created.
			assertEquals(FileroStatusCodes.USER_GROUP_NOT_FOUND, ex.getStatusCode());
			assertNull(con.getUserGroup("Ghosts"));
		}
		ds.shutdown();
	}
}
