/*
 * Keeps a file's name and bytes in memory; null content becomes an empty array, so reads give zero
 * bytes instead of failing.
 */
package de.bellero.filero.datasource.ws.jaxws;

import de.bellero.filero.datasource.FileroStream;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * A binary stream read from the server: file name and content in memory.
 */
public class JaxWsFileroStream implements FileroStream
{
	private final String fileName;
	private final byte[] bytes;

	JaxWsFileroStream(String fileName, byte[] bytes)
	{
		this.fileName = fileName;
		this.bytes = bytes != null ? bytes : new byte[0];
	}

	@Override
	public String getFileName()
	{
		return fileName;
	}

	@Override
	public InputStream getInputStream()
	{
		return new ByteArrayInputStream(bytes);
	}

	@Override
	public byte[] getBytes()
	{
		// A copy, so callers cannot change the held content; each getInputStream call starts at
		// byte 0.
		return bytes.clone();
	}
}
