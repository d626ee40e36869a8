package de.bellero.filero.datasource.ws.jaxws.soap;

/**
 * The answer to getArchiveNodeIdPath: an archive node's ID and its absolute
 * dot path (such as ".Sales.Invoice"); both null for an unknown node.
 */
public class ArchiveNodeIdPath
{
	public Long id;
	public String path;
}
