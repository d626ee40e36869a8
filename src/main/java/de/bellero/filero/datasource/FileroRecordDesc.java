package de.bellero.filero.datasource;

/**
 * Interface to describe a record
 */
public interface FileroRecordDesc {

	/**
	 * Gets the ID of the record
	 * 
	 * @return The ID of the record
	 */
	public long getId();

	/**
	 * Gets the name of the FILERO-Class
	 * 
	 * @return The name of the FILERO-Class
	 */
	public String getFileroClassName();

	/**
	 * Gets the identifier of the record
	 * 
	 * @return The identifier of the record
	 */
	public String getIdentifier();

	/**
	 * Gets the ID of the archive node the record is stored in
	 * 
	 * @return The ID of the archive node the record is stored in
	 */
	public long getArchiveNodeId();

	/**
	 * Gets the path of the archive node without the archive name. There is no
	 * / at the beginning or at the end of the returned string
	 * 
	 * @return The path of the archive node
	 */
	public String getArchiveNodePath();

	/**
	 * Describes if the current record has children.
	 * 
	 * @return True if the record has children; false if not.
	 */
	public boolean hasChildren();
}
