package de.bellero.filero.datasource.ws.jaxws.soap;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer to getCatalog: all classes and all archive nodes.
 */
public class CatalogInfo
{
	public List<ClassInfo> classes = new ArrayList<>();
	public List<ArchiveNodeInfo> archiveNodes = new ArrayList<>();
}
