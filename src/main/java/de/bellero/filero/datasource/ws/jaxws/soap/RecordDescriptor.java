package de.bellero.filero.datasource.ws.jaxws.soap;

/**
 * A short description of a record: a search hit, a child or an answer of
 * getIdentsAndANIDs. The archive node path is a dot path such as ".Sales".
 */
public class RecordDescriptor
{
	public long id;
	public String className;
	public String identifier;
	public long archiveNodeId;
	public String archiveNodePath;
	public boolean hasChildren;
}
