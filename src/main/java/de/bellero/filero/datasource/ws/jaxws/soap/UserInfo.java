package de.bellero.filero.datasource.ws.jaxws.soap;

/**
 * A user as getUser, getUserList and newUser answer it and setUser takes it:
 * ID 0 for a user not saved yet; the password is only sent to set a new one.
 */
public class UserInfo
{
	public long id;
	public String userName;
	public String password;
	public boolean disabled;
	public boolean fieldSearchDisabled;
	public String firstName;
	public String lastName;
	public String phoneBusiness;
	public String phoneMobile;
	public String email;
	public String office;
	public String country;
	public String floor;
	public String room;
}
