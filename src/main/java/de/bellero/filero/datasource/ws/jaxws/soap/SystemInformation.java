package de.bellero.filero.datasource.ws.jaxws.soap;

/**
 * The server version and build as answered by getSystemInformation.
 */
public class SystemInformation
{
	public String major;
	public String minor;
	public String lastPatchLevel;
	public String build;
	public String buildDate;
	public String buildTime;
}
