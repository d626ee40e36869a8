package de.bellero.filero.datasource.ws.jaxws;

import static org.junit.jupiter.api.Assertions.*;

import de.bellero.filero.datasource.FileroConnection;
import de.bellero.filero.datasource.FileroDataSource;

import org.junit.jupiter.api.Test;

class ConnectTest extends StubServerTestBase
{
	@Test
	void connectsAndReadsSystemInformation()
	{
		FileroDataSource ds = dataSource(null);
		try (FileroConnection con = ds.getConnection())
		{
			assertEquals("3.1.0-4", con.getSystemInformation().getVersion().toString());
		}
		ds.shutdown();
	}
}
