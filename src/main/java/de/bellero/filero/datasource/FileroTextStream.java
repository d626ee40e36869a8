package de.bellero.filero.datasource;

import java.io.Reader;

public interface FileroTextStream {

	public String getFileName();

	public Reader getReader();

	/**
	 * Returns the content of the stream as string.
	 */
	public String getString();
}
