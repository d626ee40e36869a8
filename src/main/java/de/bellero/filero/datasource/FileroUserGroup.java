/*
 * Describes an editable group with an id, a name, a description and members, given both as user
 * names and as ids.
 */
package de.bellero.filero.datasource;

import java.util.List;

public interface FileroUserGroup {

	public long getId();

	public boolean isNew();

	public String getName();

	public void setName(String name);

	public String getDescription();

	public void setDescription(String description);

	/**
	 * Returns list of user names.
	 */
	public List<String> getMembers();

	public List<Long> getMemberIds();
}
