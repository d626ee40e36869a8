package de.bellero.filero.datasource.ws.jaxws.soap;

import java.util.ArrayList;
import java.util.List;

/**
 * An archive node as answered by getCatalog: ID, parent ID (null for a root),
 * dot path (e.g. ".Sales.Invoice"), name, child IDs and captions.
 */
public class ArchiveNodeInfo
{
	public long id;
	public Long parentId;
	public String path;
	public String name;
	public List<Long> childIds = new ArrayList<>();
	public List<LocalizedText> captions = new ArrayList<>();
}
