/*
 * Supplies a named file's content either as a stream or as bytes.
 */
package de.bellero.filero.datasource;

import java.io.InputStream;

public interface  FileroStream {

	public String getFileName();

	public InputStream getInputStream() ;

	public byte[] getBytes();
}
