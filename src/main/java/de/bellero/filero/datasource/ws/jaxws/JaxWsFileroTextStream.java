package de.bellero.filero.datasource.ws.jaxws;

import de.bellero.filero.datasource.FileroTextStream;

import java.io.Reader;
import java.io.StringReader;

/**
 * A text stream read from the server: file name and text in memory.
 */
public class JaxWsFileroTextStream implements FileroTextStream
{
	private final String fileName;
	private final String text;

	JaxWsFileroTextStream(String fileName, String text)
	{
		this.fileName = fileName;
		this.text = text != null ? text : "";
	}

	@Override
	public String getFileName()
	{
		return fileName;
	}

	@Override
	public Reader getReader()
	{
		return new StringReader(text);
	}

	@Override
	public String getString()
	{
		return text;
	}
}
