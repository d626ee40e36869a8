package de.bellero.filero.datasource.ws.jaxws.soap;

/**
 * A binary stream as answered by openStream and getFileroThumb: file name,
 * MIME type and content.
 */
public class StreamData
{
	public String fileName;
	public String mimeType;
	public byte[] data;
}
