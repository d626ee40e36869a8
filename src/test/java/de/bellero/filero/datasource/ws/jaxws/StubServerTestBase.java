/*
 * Starts one stub server per test class on a free loopback port, using the settings file
 * stubs/filero-stub.xml, and stops it after the class. Subclasses get data sources for it through
 * dataSource with the admin credentials.
 */
package de.bellero.filero.datasource.ws.jaxws;

import de.bellero.filero.datasource.Filero;
import de.bellero.filero.datasource.FileroDataSource;
import de.bellero.filero.stub.FileroStubServer;

import java.io.File;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

/**
 * Starts the stand-in FILERO server in-process on a free loopback port for the tests of a class.
 */
abstract class StubServerTestBase
{
	static final String ADMIN = "admin";
	static final String ADMIN_PASSWORD = "admin-pw";

	static FileroStubServer server;

	@BeforeAll
	static void startServer() throws Exception
	{
		// Port 0 lets the system pick a free port, and the settings path is resolved against the
		// working directory.
		server = FileroStubServer.start(0, new File("stubs/filero-stub.xml"));
	}

	@AfterAll
	static void stopServer()
	{
		server.stop();
	}

	static FileroDataSource dataSource(Map<String, Object> configuration)
	{
		return Filero.createDataSource(server.getBaseUrl(), ADMIN, ADMIN_PASSWORD, configuration);
	}
}
