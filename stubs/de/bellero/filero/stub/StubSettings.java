/*
 * Stand-in for the FILERO server (not the vendor's): reads the stand-in's settings file.
 */
package de.bellero.filero.stub;

import de.bellero.filero.datasource.ws.jaxws.soap.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The stand-in's settings: server version, users, groups, archive tree and classes,
 * read from an XML file such as {@code stubs/filero-stub.xml}.
 */
public class StubSettings
{
	public final Element version;
	public final long ticketLifetimeSeconds;
	public final List<StubUser> users = new ArrayList<>();
	public final List<StubGroup> groups = new ArrayList<>();
	public final Map<Long, StubNode> archiveNodes = new LinkedHashMap<>();
	public final Map<String, StubClass> classes = new LinkedHashMap<>();

	public StubSettings(File file) throws Exception
	{
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		version = child(root, "version");
		Element tickets = child(root, "tickets");
		ticketLifetimeSeconds = tickets != null ? Long.parseLong(tickets.getAttribute("lifetime")) : 3600;

		for (Element e : children(child(root, "users"), "user"))
			users.add(new StubUser(e));
		for (Element e : children(child(root, "groups"), "group"))
			groups.add(new StubGroup(e));
		for (Element e : children(child(root, "archive"), "node"))
			addNode(e, null);
		for (Element e : children(child(root, "classes"), "class"))
			classes.put(e.getAttribute("name"), new StubClass(e));
	}

	private void addNode(Element element, StubNode parent)
	{
		StubNode node = new StubNode(element, parent);
		archiveNodes.put(node.id, node);
		if (parent != null)
			parent.children.add(node);
		for (Element e : children(element, "node"))
			addNode(e, node);
	}

	/** The first child element with the given name, or null. */
	public static Element child(Element parent, String name)
	{
		List<Element> list = children(parent, name);
		return list.isEmpty() ? null : list.get(0);
	}

	/** The child elements with the given name. */
	public static List<Element> children(Element parent, String name)
	{
		List<Element> list = new ArrayList<>();
		if (parent == null)
			return list;
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof Element && ((Element) n).getTagName().equals(name))
				list.add((Element) n);
		}
		return list;
	}

	/** The XML attribute's value, or null when it is not set. */
	public static String attr(Element element, String name)
	{
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	/** Language tag to text of the child elements with the given name ("caption", "screenInfo"). */
	public static Map<String, String> texts(Element element, String name)
	{
		Map<String, String> texts = new LinkedHashMap<>();
		for (Element e : children(element, name))
			texts.put(e.getAttribute("lang"), e.getTextContent());
		return texts;
	}

	/** A user of the stand-in: the user as sent (never with a password), its password and whether it is an administrator. */
	public static class StubUser
	{
		public UserInfo info = new UserInfo();
		public String password;
		public boolean admin;

		public StubUser()
		{
		}

		StubUser(Element e)
		{
			info.id = Long.parseLong(e.getAttribute("id"));
			info.userName = e.getAttribute("name");
			password = e.getAttribute("password");
			admin = Boolean.parseBoolean(e.getAttribute("admin"));
			info.disabled = Boolean.parseBoolean(e.getAttribute("disabled"));
			info.fieldSearchDisabled = Boolean.parseBoolean(e.getAttribute("fieldSearchDisabled"));
			info.firstName = attr(e, "firstName");
			info.lastName = attr(e, "lastName");
			info.phoneBusiness = attr(e, "phoneBusiness");
			info.phoneMobile = attr(e, "phoneMobile");
			info.email = attr(e, "email");
			info.office = attr(e, "office");
			info.country = attr(e, "country");
			info.floor = attr(e, "floor");
			info.room = attr(e, "room");
		}
	}

	/** A user group of the stand-in; members by user name. */
	public static class StubGroup
	{
		public long id;
		public String name;
		public String description;
		public final List<String> members = new ArrayList<>();

		public StubGroup()
		{
		}

		StubGroup(Element e)
		{
			id = Long.parseLong(e.getAttribute("id"));
			name = e.getAttribute("name");
			description = attr(e, "description");
			for (Element m : children(e, "member"))
				members.add(m.getTextContent().trim());
		}
	}

	/** An archive node; its path is the dot path of the names, e.g. ".Sales.Invoice". */
	public static class StubNode
	{
		public final long id;
		public final String name;
		public final StubNode parent;
		public final List<StubNode> children = new ArrayList<>();
		public final Map<String, String> captions;

		StubNode(Element e, StubNode parent)
		{
			this.id = Long.parseLong(e.getAttribute("id"));
			this.name = e.getAttribute("name");
			this.parent = parent;
			this.captions = texts(e, "caption");
		}

		public String path()
		{
			return (parent != null ? parent.path() : "") + "." + name;
		}
	}

	/** A class with its attributes; the XML element keeps every detail. */
	public static class StubClass
	{
		public final Element element;
		public final String name;
		public final Map<String, StubAttribute> attributes = new LinkedHashMap<>();

		StubClass(Element e)
		{
			this.element = e;
			this.name = e.getAttribute("name");
			for (Element a : children(e, "attribute"))
				attributes.put(a.getAttribute("name"), new StubAttribute(a));
		}

		public String attr(String name)
		{
			return StubSettings.attr(element, name);
		}
	}

	/** An attribute of a class; the XML element keeps every detail. */
	public static class StubAttribute
	{
		public final Element element;
		public final String name;
		public final String type;
		public final boolean multi;

		StubAttribute(Element e)
		{
			this.element = e;
			this.name = e.getAttribute("name");
			this.type = e.getAttribute("type");
			this.multi = Boolean.parseBoolean(e.getAttribute("multi"));
		}

		public String attr(String name)
		{
			return StubSettings.attr(element, name);
		}
	}
}
