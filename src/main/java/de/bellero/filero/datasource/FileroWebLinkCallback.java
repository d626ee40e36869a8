/*
 * Callback that returns a web link string for a record, given its FILERO class name and record ID.
 */
package de.bellero.filero.datasource;

public interface FileroWebLinkCallback {
	
	public String getWebLink(String fileroClassName, long recordId);
}
