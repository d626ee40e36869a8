package de.bellero.filero.datasource.ws.jaxws.soap;

/**
 * One setting of a class attribute as the server keeps it, e.g. "min" with the
 * raw value "1" in the wire format of the attribute's type.
 */
public class NamedValue
{
	public String name;
	public String value;

	public NamedValue()
	{
	}

	public NamedValue(String name, String value)
	{
		this.name = name;
		this.value = value;
	}
}
