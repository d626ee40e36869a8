package de.bellero.filero.datasource.ws.jaxws.soap;

/**
 * An attribute of a record on the wire: type name (as
 * {@code DataTypeConversion.parseDataType} reads it), the raw value
 * (multi-values joined with {@code -|$$|-}) and, for references, the
 * identifiers of the referenced records, joined the same way.
 */
public class AttributeValue
{
	public String name;
	public String type;
	public boolean multi;
	public boolean readOnly;
	public String value;
	public String identifier;

	public AttributeValue()
	{
	}

	public AttributeValue(String name, String value)
	{
		this.name = name;
		this.value = value;
	}
}
