/*
 * Presents one archive node entry from the server's catalog as the provider's archive node,
 * reading each value straight from the wire bean on every call. Caption lookup and the caption map
 * go through the static helpers of JaxWsFileroClass, so nodes, classes and attributes choose
 * localized text the same way.
 */
package de.bellero.filero.datasource.ws.jaxws;

import de.bellero.filero.datasource.impl.AbstractFileroArchiveNode;
import de.bellero.filero.datasource.ws.jaxws.soap.ArchiveNodeInfo;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * An archive node of the "jaxws" provider, made from the answer of getCatalog;
 * its path is the dot path (e.g. ".Sales.Invoice").
 */
public class JaxWsFileroArchiveNode extends AbstractFileroArchiveNode
{
	private final ArchiveNodeInfo info;

	JaxWsFileroArchiveNode(ArchiveNodeInfo info)
	{
		this.info = info;
	}

	@Override
	public long getId()
	{
		return info.id;
	}

	@Override
	public String getArchiveNodePath()
	{
		return info.path;
	}

	@Override
	public Long getParentId()
	{
		return info.parentId;
	}

	@Override
	public List<Long> getChildNodeIds()
	{
		// A read-only view over the bean's own list, so later changes to that list show through;
		// callers cannot add or remove IDs.
		return Collections.unmodifiableList(info.childIds);
	}

	@Override
	public String getName()
	{
		return info.name;
	}

	@Override
	public String getCaption(Locale... locales)
	{
		String caption = JaxWsFileroClass.translate(info.captions, locales);
		// When translate finds no caption for the locales, the technical node name is shown
		// instead.
		return caption != null ? caption : info.name;
	}

	@Override
	public Map<String, String> getCaptions()
	{
		return JaxWsFileroClass.textMap(info.captions);
	}

	@Override
	public String toString()
	{
		return info.path + " (#" + info.id + ")";
	}
}
