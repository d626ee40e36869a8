package de.bellero.filero.datasource;

/**
 * A FILERO user, which can hold various user data, similar to a FILERO record.
 * However it is not a fully implemented record with complete support for
 * different data types, references etc.
 */
public interface FileroUser {

	public long getId();

	public boolean isNew();

	public boolean isDisabled();

	public void setDisabled(boolean disabled);

	public String getUserName();

	public void setUserName(String userName);

	public String getPassword();

	public void setPassword(String password);

	public String getFirstName();

	public void setFirstName(String firstName);

	public String getLastName();

	public void setLastName(String lastName);

	public String getPhoneBusiness();

	public void setPhoneBusiness(String phoneBusiness);

	public String getPhoneMobile();

	public void setPhoneMobile(String phoneMobile);

	public String getEmail();

	public void setEmail(String email);

	public String getOffice();

	public void setOffice(String office);

	public String getCountry();

	public void setCountry(String country);

	public String getFloor();

	public void setFloor(String floor);

	public String getRoom();

	public void setRoom(String room);

	/**
	 * Returns true if and only if this user is excluded from "fast search",
	 * i.e. searching for users based on various search criteria which include
	 * this user.
	 */
	public boolean isFieldSearchDisabled();

	public void setFieldSearchDisabled(boolean fieldSearchDisabled);
}
