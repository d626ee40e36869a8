/*
 * Stand-in for the FILERO server (not the vendor's): the class schema and the catalog of the stand-in.
 */
package de.bellero.filero.stub;

import de.bellero.filero.datasource.ws.jaxws.soap.ArchiveNodeInfo;
import de.bellero.filero.datasource.ws.jaxws.soap.AttributeInfo;
import de.bellero.filero.datasource.ws.jaxws.soap.CatalogInfo;
import de.bellero.filero.datasource.ws.jaxws.soap.ClassInfo;
import de.bellero.filero.datasource.ws.jaxws.soap.EnumValueInfo;
import de.bellero.filero.datasource.ws.jaxws.soap.LocalizedText;
import de.bellero.filero.datasource.ws.jaxws.soap.NamedValue;
import de.bellero.filero.stub.StubSettings.StubAttribute;
import de.bellero.filero.stub.StubSettings.StubClass;
import de.bellero.filero.stub.StubSettings.StubNode;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * Builds the answers of getClass and getCatalog from the classes and the archive
 * tree of the settings file.
 */
public final class StubSchema
{
	private StubSchema()
	{
	}

	/** A class with its captions and attributes; the optional XML attribute "icon" holds the PNG icon in Base64. */
	public static ClassInfo classInfo(StubClass stubClass)
	{
		ClassInfo info = new ClassInfo();
		info.name = stubClass.name;
		info.description = stubClass.attr("description");
		String icon = stubClass.attr("icon");
		info.icon = icon != null ? Base64.getDecoder().decode(icon) : null;
		info.creationDate = stubClass.attr("created");
		info.compileDate = stubClass.attr("compiled");
		info.captions = texts(stubClass.element, "caption");
		for (StubAttribute attribute : stubClass.attributes.values())
			info.attributes.add(attributeInfo(attribute));
		return info;
	}

	/** An attribute: every XML attribute of its element as a setting, its captions, screen infos and enum values. */
	private static AttributeInfo attributeInfo(StubAttribute attribute)
	{
		AttributeInfo info = new AttributeInfo();
		info.name = attribute.name;
		info.type = attribute.type;
		info.multi = attribute.multi;
		info.captions = texts(attribute.element, "caption");
		info.screenInfos = texts(attribute.element, "screenInfo");
		NamedNodeMap settings = attribute.element.getAttributes();
		for (int i = 0; i < settings.getLength(); i++)
			info.properties.add(new NamedValue(settings.item(i).getNodeName(), settings.item(i).getNodeValue()));
		for (Element e : StubSettings.children(attribute.element, "enum"))
		{
			EnumValueInfo value = new EnumValueInfo();
			value.value = Long.parseLong(e.getAttribute("value"));
			value.captions = texts(e, "caption");
			info.enumValues.add(value);
		}
		return info;
	}

	/** All classes and all archive nodes. */
	public static CatalogInfo catalog(StubSettings settings)
	{
		CatalogInfo catalog = new CatalogInfo();
		for (StubClass stubClass : settings.classes.values())
			catalog.classes.add(classInfo(stubClass));
		for (StubNode node : settings.archiveNodes.values())
		{
			ArchiveNodeInfo info = new ArchiveNodeInfo();
			info.id = node.id;
			info.parentId = node.parent != null ? node.parent.id : null;
			info.path = node.path();
			info.name = node.name;
			for (StubNode child : node.children)
				info.childIds.add(child.id);
			info.captions = texts(node.captions);
			catalog.archiveNodes.add(info);
		}
		return catalog;
	}

	private static List<LocalizedText> texts(Element element, String name)
	{
		return texts(StubSettings.texts(element, name));
	}

	private static List<LocalizedText> texts(Map<String, String> texts)
	{
		List<LocalizedText> list = new ArrayList<>();
		texts.forEach((lang, text) -> list.add(new LocalizedText(lang, text)));
		return list;
	}
}
