package de.bellero.filero.datasource.ws.jaxws.soap;

import java.util.ArrayList;
import java.util.List;

/**
 * One value of an integer enumeration with its captions.
 */
public class EnumValueInfo
{
	public long value;
	public List<LocalizedText> captions = new ArrayList<>();
}
