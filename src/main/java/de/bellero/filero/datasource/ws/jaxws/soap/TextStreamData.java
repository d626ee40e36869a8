package de.bellero.filero.datasource.ws.jaxws.soap;

/**
 * A text stream as answered by openTextStream: file name and text.
 */
public class TextStreamData
{
	public String fileName;
	public String text;
}
