package de.bellero.filero.datasource.ws.jaxws.soap;

/**
 * The metadata of a stream as the server computes them: file name, size in
 * bytes, MIME type and MD5 hash (lower-case hex).
 */
public class StreamMetadataInfo
{
	public String fileName;
	public long size;
	public String mimeType;
	public String md5;
}
