/*
 * Presents the server's user bean as a user whose getters and setters read and write the bean's
 * fields directly, with no checks and no change tracking. Every edit stays in that one bean until
 * it is sent back. A user not yet stored has ID 0, which isNew tests, so the ID is the only sign
 * of whether saving creates or updates.
 */
package de.bellero.filero.datasource.ws.jaxws;

import de.bellero.filero.datasource.FileroUser;
import de.bellero.filero.datasource.ws.jaxws.soap.UserInfo;

/**
 * A FILERO user of the "jaxws" provider, backed by the {@link UserInfo} that
 * the server answered and that setUser sends back. It is new while its ID is 0.
 */
public class JaxWsFileroUser implements FileroUser
{
	/**
	 * Package-visible and mutable; every setter of this user writes into this same bean.
	 */
	final UserInfo info;

	JaxWsFileroUser(UserInfo info)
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
		// Any bean with ID 0, including one the server answered, counts as new.
		return info.id == 0;
	}

	@Override
	public boolean isDisabled()
	{
		return info.disabled;
	}

	@Override
	public void setDisabled(boolean disabled)
	{
		// Nothing is sent here; the change lives only in the bean until it is saved.
		info.disabled = disabled;
	}

	@Override
	public String getUserName()
	{
		return info.userName;
	}

	@Override
	public void setUserName(String userName)
	{
		info.userName = userName;
	}

	/**
	 * The password set on this user, to be saved by setUser; the server never
	 * answers a password.
	 */
	@Override
	public String getPassword()
	{
		// Only what was set on this object, so a freshly loaded user gives whatever the bean
		// holds, normally null.
		return info.password;
	}

	@Override
	public void setPassword(String password)
	{
		// Stored as given in the bean, without checks on null or empty values.
		info.password = password;
	}

	@Override
	public String getFirstName()
	{
		return info.firstName;
	}

	@Override
	public void setFirstName(String firstName)
	{
		info.firstName = firstName;
	}

	@Override
	public String getLastName()
	{
		return info.lastName;
	}

	@Override
	public void setLastName(String lastName)
	{
		info.lastName = lastName;
	}

	@Override
	public String getPhoneBusiness()
	{
		return info.phoneBusiness;
	}

	@Override
	public void setPhoneBusiness(String phoneBusiness)
	{
		info.phoneBusiness = phoneBusiness;
	}

	@Override
	public String getPhoneMobile()
	{
		return info.phoneMobile;
	}

	@Override
	public void setPhoneMobile(String phoneMobile)
	{
		info.phoneMobile = phoneMobile;
	}

	@Override
	public String getEmail()
	{
		return info.email;
	}

	@Override
	public void setEmail(String email)
	{
		info.email = email;
	}

	@Override
	public String getOffice()
	{
		return info.office;
	}

	@Override
	public void setOffice(String office)
	{
		info.office = office;
	}

	@Override
	public String getCountry()
	{
		return info.country;
	}

	@Override
	public void setCountry(String country)
	{
		info.country = country;
	}

	@Override
	public String getFloor()
	{
		return info.floor;
	}

	@Override
	public void setFloor(String floor)
	{
		info.floor = floor;
	}

	@Override
	public String getRoom()
	{
		return info.room;
	}

	@Override
	public void setRoom(String room)
	{
		info.room = room;
	}

	@Override
	public boolean isFieldSearchDisabled()
	{
		return info.fieldSearchDisabled;
	}

	@Override
	public void setFieldSearchDisabled(boolean fieldSearchDisabled)
	{
		// Like the other setters, it only changes the bean field.
		info.fieldSearchDisabled = fieldSearchDisabled;
	}
}
