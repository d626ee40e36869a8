package de.bellero.filero.datasource.ws.jaxws;

import de.bellero.filero.datasource.FileroCommunicationProvider;
import de.bellero.filero.datasource.FileroDataSource;

import java.util.Map;

/**
 * The default FILERO communication provider with the ID "jaxws": speaks to the
 * FILERO server over SOAP with JAX-WS.
 */
public class JaxWsFileroCommunicationProvider implements FileroCommunicationProvider
{
	@Override
	public String getId()
	{
		return "jaxws";
	}

	@Override
	public FileroDataSource getDataSource(String baseUrl, String username, String password, Map<String, Object> configuration)
	{
		return new JaxWsFileroDataSource(baseUrl, username, password, configuration);
	}
}
