package de.bellero.filero.datasource.ws.jaxws.soap;

import java.util.ArrayList;
import java.util.List;

/**
 * A FILERO class as answered by getClass and getCatalog; the dates in the wire
 * format of the Date type, the icon as PNG bytes (null if the class has none).
 */
public class ClassInfo
{
	public String name;
	public String description;
	public byte[] icon;
	public String creationDate;
	public String compileDate;
	public List<LocalizedText> captions = new ArrayList<>();
	public List<AttributeInfo> attributes = new ArrayList<>();
}
