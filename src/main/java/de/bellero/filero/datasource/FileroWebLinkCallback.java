package de.bellero.filero.datasource;

public interface FileroWebLinkCallback {
	
	public String getWebLink(String host, long bendocNodeId);
}
