package de.bellero.filero.datasource.ws.jaxws.soap;

import java.util.ArrayList;
import java.util.List;

/**
 * An attribute of a FILERO class as answered by getClass: name, type name (as
 * {@code DataTypeConversion.parseDataType} reads it), captions, screen infos,
 * its settings (default, min and max as raw values, layout, type specifics) and
 * the values of an integer enumeration.
 */
public class AttributeInfo
{
	public String name;
	public String type;
	public boolean multi;
	public List<LocalizedText> captions = new ArrayList<>();
	public List<LocalizedText> screenInfos = new ArrayList<>();
	public List<NamedValue> properties = new ArrayList<>();
	public List<EnumValueInfo> enumValues = new ArrayList<>();
}
