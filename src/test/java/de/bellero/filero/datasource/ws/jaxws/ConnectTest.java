/*
 * Starts data sources against the stub server of the test base and checks pooling, login
 * parameters, connection limits, login and version failures, the data source manager, connections
 * as another user, server information, web links, call listeners and extensions. Many tests pass a
 * RecordingListener through the configuration map and count its calls per operation. Others
 * capture standard output, whose lines name each operation together with its user.
 */
package de.bellero.filero.datasource.ws.jaxws;

import static org.junit.jupiter.api.Assertions.*;

import de.bellero.filero.datasource.Filero;
import de.bellero.filero.datasource.FileroAuthenticationException;
import de.bellero.filero.datasource.FileroCommunicationException;
import de.bellero.filero.datasource.FileroConnection;
import de.bellero.filero.datasource.FileroDataSource;
import de.bellero.filero.datasource.FileroDataSourceManager;
import de.bellero.filero.datasource.FileroDataSourceProperties;
import de.bellero.filero.datasource.FileroException;
import de.bellero.filero.datasource.FileroInterruptedException;
import de.bellero.filero.datasource.FileroStatusCodes;
import de.bellero.filero.datasource.FileroSystemInformation;
import de.bellero.filero.datasource.FileroWebLinkCallback;
import de.bellero.filero.datasource.ext.UserAuthentication;
import de.bellero.filero.datasource.ws.LoggingWsCallListener;
import de.bellero.filero.datasource.ws.Ticket;
import de.bellero.filero.datasource.ws.WebServiceCallListener;
import de.bellero.filero.datasource.ws.WebServiceOperation;
import de.bellero.filero.datasource.ws.WsFileroDataSource;
import de.bellero.filero.datasource.ws.WsFileroDataSourceProperties;
import de.bellero.filero.datasource.ws.ext.WsStubControl;
import de.bellero.filero.stub.FileroStubServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Connecting, tickets, data source management, impersonation, server information, web links, listeners and extensions.
 */
class ConnectTest extends StubServerTestBase
{
	/** Records every call the data source makes. */
	static class RecordingListener implements WebServiceCallListener
	{
		/**
		 * The lists collect call details in call order. count reads only the before list.
		 */
		final List<WebServiceCallListener.CallDetails> before = new ArrayList<>();
		final List<WebServiceCallListener.CallDetails> after = new ArrayList<>();

		@Override
		public void beforeCall(CallDetails callDetails)
		{
			before.add(callDetails);
		}

		@Override
		public void afterCall(CallDetails callDetails)
		{
			after.add(callDetails);
		}

		long count(WebServiceOperation operation)
		{
			return before.stream().filter(c -> c.getOperation() == operation).count();
		}
	}

	/**
	 * Returns a mutable map, so a test can add further settings before it creates the data source.
	 */
	static Map<String, Object> withListener(RecordingListener listener)
	{
		Map<String, Object> configuration = new HashMap<>();
		configuration.put(WsFileroDataSourceProperties.WEB_SERVICE_CALL_LISTENER, listener);
		return configuration;
	}

	/**
	 * Swaps System.out for an in-memory stream while the runnable runs and restores it in finally,
	 * so an exception inside still leaves the console in place.
	 */
	static String captureOutput(Runnable runnable)
	{
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try
		{
			runnable.run();
		}
		finally
		{
			System.setOut(out);
		}
		return bytes.toString();
	}

	@Test
	void connectReusesPooledTicketAndShutsDown()
	{
		RecordingListener listener = new RecordingListener();
		FileroDataSource ds = dataSource(withListener(listener));
		// Two connections opened and closed one after the other log in only once, because the
		// second reuses the pooled ticket.
		ds.getConnection().close();
		ds.getConnection().close();
		assertEquals(1, listener.count(WebServiceOperation.login));

		// Once the data source is shut down, it refuses new connections.
		ds.shutdown();
		assertThrows(FileroException.class, ds::getConnection);
	}

	@Test
	void shutdownClosesOpenConnectionsAndClosedOnesCallNothing()
	{
		FileroDataSource ds = dataSource(null);
		FileroConnection closedBefore = ds.getConnection();
		closedBefore.close();
		// The list mixes a connection closed before shutdown with two that are still open.
		// Afterwards each one reports "is closed", and closing it again raises nothing.
		List<FileroConnection> connections = List.of(closedBefore, ds.getConnection(), ds.getConnection());
		ds.shutdown();
		for (FileroConnection con : connections)
		{
			FileroException ex = assertThrows(FileroException.class, con::getSystemInformation);
			assertTrue(ex.getMessage().contains("is closed"), ex.getMessage());
			con.close();
		}
		assertThrows(FileroException.class, ds::getConnection);
	}

	@Test
	void ticketLifetimeAndMessageDomainGoWithTheLogin()
	{
		RecordingListener listener = new RecordingListener();
		Map<String, Object> configuration = withListener(listener);
		// A ticket lifetime switches the login to loginAndSetExpiration. The message domain
		// travels with that login, as the captured output line shows.
		configuration.put(FileroDataSourceProperties.TICKET_LIFETIME, 7200);
		configuration.put(FileroDataSourceProperties.MESSAGE_DOMAIN, "Billing");
		FileroDataSource ds = dataSource(configuration);
		String output = captureOutput(() -> ds.getConnection().close());
		assertEquals(1, listener.count(WebServiceOperation.loginAndSetExpiration));
		assertTrue(output.contains("loginAndSetExpiration user=admin domain=Billing"), output);
		ds.shutdown();
	}

	@Test
	void connectionLimitAndWrongPasswordFail()
	{
		Map<String, Object> configuration = new HashMap<>();
		// With room for one connection and a short pool timeout, a second request made while the
		// first is open gives up with FileroInterruptedException. After the first is closed, the
		// next request succeeds.
		configuration.put(FileroDataSourceProperties.MAX_CONNECTIONS, 1);
		configuration.put(FileroDataSourceProperties.POOL_TIMEOUT, 1);
		FileroDataSource ds = dataSource(configuration);
		try (FileroConnection con = ds.getConnection())
		{
			assertThrows(FileroInterruptedException.class, ds::getConnection);
		}
		ds.getConnection().close();
		ds.shutdown();

		// A wrong password fails the login with FileroAuthenticationException instead of a generic
		// error.
		FileroDataSource wrong = Filero.createDataSource(server.getBaseUrl(), ADMIN, "wrong", null);
		assertThrows(FileroAuthenticationException.class, wrong::getConnection);
	}

	@Test
	void olderServerVersionIsRefused(@TempDir Path dir) throws Exception
	{
		Path settings = dir.resolve("filero-stub.xml");
		// Rewrites the stub settings so that the server reports minor version 0. The message must
		// name both the required and the reported version, and a second attempt is refused as
		// well.
		String xml = Files.readString(Path.of("stubs/filero-stub.xml")).replace("major=\"3\" minor=\"1\"", "major=\"3\" minor=\"0\"");
		Files.writeString(settings, xml);
		FileroStubServer old = FileroStubServer.start(0, settings.toFile());
		try
		{
			FileroDataSource ds = Filero.createDataSource(old.getBaseUrl(), ADMIN, ADMIN_PASSWORD, null);
			FileroException ex = assertThrows(FileroException.class, ds::getConnection);
			assertTrue(ex.getMessage().contains("3.1.0-0") && ex.getMessage().contains("3.0.0-4"), ex.getMessage());
			assertThrows(FileroException.class, ds::getConnection, "refused again");
		}
		finally
		{
			old.stop();
		}
	}

	@Test
	void noServerIsAPossiblyTemporaryCommunicationFailure() throws Exception
	{
		// Binds port 0 to get a free port and then closes the socket, so nothing listens there.
		// The refused connection must count as possibly temporary.
		int port;
		try (ServerSocket socket = new ServerSocket(0))
		{
			port = socket.getLocalPort();
		}
		FileroDataSource ds = Filero.createDataSource("http://127.0.0.1:" + port + "/filero/", ADMIN, ADMIN_PASSWORD, null);
		FileroCommunicationException ex = assertThrows(FileroCommunicationException.class, ds::getConnection);
		assertTrue(ex.isPossiblyTemporary());
	}

	@Test
	void managerSharesDataSourcePerUrlAndUser()
	{
		// The same URL and user share one data source, seen through the identical WsStubControl
		// extension, while another user gets a different one.
		FileroDataSourceManager manager = new FileroDataSourceManager();
		try (FileroConnection first = manager.getConnection(server.getBaseUrl(), ADMIN, ADMIN_PASSWORD);
				FileroConnection second = manager.getConnection(server.getBaseUrl(), ADMIN, ADMIN_PASSWORD);
				FileroConnection other = manager.getConnection(server.getBaseUrl(), "alice", "alice-pw"))
		{
			assertSame(first.getExtension(WsStubControl.class), second.getExtension(WsStubControl.class));
			assertNotSame(first.getExtension(WsStubControl.class), other.getExtension(WsStubControl.class));
		}
		manager.shutdown();
	}

	@Test
	void connectionAsAnotherUser()
	{
		FileroDataSource ds = dataSource(null);
		String output = captureOutput(() -> {
			// A connection opened with a user name acts as that user, as the output line of
			// getSystemInformation shows. An unknown user fails with USER_NOT_FOUND.
			try (FileroConnection con = ds.getConnection("bob"))
			{
				con.getSystemInformation();
			}
		});
		assertTrue(output.contains("getSystemInformation user=bob"), output);

		FileroException ex = assertThrows(FileroException.class, () -> ds.getConnection("nobody"));
		assertTrue(ex.hasStatusCode(FileroStatusCodes.USER_NOT_FOUND));
		ds.shutdown();

		Map<String, Object> configuration = new HashMap<>();
		configuration.put(FileroDataSourceProperties.MAX_CONNECTIONS, 1);
		configuration.put(FileroDataSourceProperties.POOL_TIMEOUT, 1);
		FileroDataSource one = dataSource(configuration);
		// Closing a connection opened as another user frees its slot, so a default connection
		// fits. The limit of one still holds for any further request.
		one.getConnection("alice").close();
		try (FileroConnection con = one.getConnection())
		{
			assertThrows(FileroInterruptedException.class, one::getConnection, "still one connection at most");
		}
		one.shutdown();

		configuration.put(FileroDataSourceProperties.MAX_CONNECTIONS, 2);
		// With two slots and a wrong password, both attempts as another user must fail at login
		// with FileroAuthenticationException, not with a pool timeout.
		FileroDataSource wrong = Filero.createDataSource(server.getBaseUrl(), ADMIN, "wrong", configuration);
		assertThrows(FileroAuthenticationException.class, () -> wrong.getConnection("alice"));
		assertThrows(FileroAuthenticationException.class, () -> wrong.getConnection("alice"), "the failed login kept no permit");
		wrong.shutdown();
	}

	@Test
	void serverInformation()
	{
		FileroDataSource ds = dataSource(null);
		try (FileroConnection con = ds.getConnection())
		{
			FileroSystemInformation info = con.getSystemInformation();
			// These are the build values the stub reports. The version from the connection must
			// equal the data source's server version.
			assertEquals("3.1.0.4711", info.getBuild());
			assertEquals("2024-05-17", info.getBuildDate());
			assertEquals("13:45:00", info.getBuildTime());
			assertEquals(info.getVersion(), ((WsFileroDataSource<?>) ds).getServerVersion());
		}
		ds.shutdown();
	}

	@Test
	void webLinks()
	{
		Map<String, Object> configuration = new HashMap<>();
		// The callback answers only for ID 1 and returns null otherwise. In that case the link is
		// built from the web link base URL, or from the server base URL when none is set, with the
		// class name and ID in the path and query.
		configuration.put(FileroDataSourceProperties.WEB_LINK_CALLBACK, (FileroWebLinkCallback) (className, id) -> id == 1 ? "custom:" + className : null);
		configuration.put(FileroDataSourceProperties.WEB_LINK_BASE_URL, "http://filero.example/webapp/");
		FileroDataSource ds = dataSource(configuration);
		try (FileroConnection con = ds.getConnection())
		{
			assertEquals("custom:Invoice", con.getWebLinkForRecord("Invoice", 1));
			assertEquals("http://filero.example/webapp/app/info/infoInvoice.csp?action=openInvoiceObject&id=2", con.getWebLinkForRecord("Invoice", 2));
		}
		ds.shutdown();

		FileroDataSource plain = dataSource(null);
		try (FileroConnection con = plain.getConnection())
		{
			assertEquals(server.getBaseUrl() + "app/info/infoInvoice.csp?action=openInvoiceObject&id=2", con.getWebLinkForRecord("Invoice", 2));
		}
		plain.shutdown();
	}

	@Test
	void listenerSeesEveryCallWithUserAndAppContext()
	{
		RecordingListener listener = new RecordingListener();
		FileroDataSource ds = dataSource(withListener(listener));
		try (FileroConnection con = ds.getConnection())
		{
			con.setAppContext("job", "nightly").getSystemInformation();
		}
		ds.shutdown();

		// Each beforeCall has a matching afterCall. The last pair belongs to getSystemInformation
		// and shares one request ID, and the listener sees the user name and the app context set
		// on the connection.
		assertEquals(listener.before.size(), listener.after.size());
		WebServiceCallListener.CallDetails before = listener.before.get(listener.before.size() - 1);
		WebServiceCallListener.CallDetails after = listener.after.get(listener.after.size() - 1);
		assertEquals(before.getRequestId(), after.getRequestId());
		assertEquals(WebServiceOperation.getSystemInformation, after.getOperation());
		assertEquals(ADMIN, before.getUsername());
		assertEquals("nightly", before.getAppContext().get("job"));
	}

	@Test
	void loggingListenerWritesAtFine()
	{
		// The logger is set to FINE and given a handler that collects messages. Opening a
		// connection is enough here, because it calls getSystemInformation, which must log a ">>>"
		// request line and a "<<<" response line.
		Logger logger = Logger.getLogger("test.filero.soap");
		logger.setLevel(Level.FINE);
		List<String> messages = new ArrayList<>();
		logger.addHandler(new Handler()
		{
			@Override
			public void publish(LogRecord record)
			{
				messages.add(record.getMessage());
			}

			@Override
			public void flush()
			{
			}

			@Override
			public void close()
			{
			}
		});
		Map<String, Object> configuration = new HashMap<>();
		configuration.put(WsFileroDataSourceProperties.WEB_SERVICE_CALL_LISTENER, new LoggingWsCallListener(null, logger));
		FileroDataSource ds = dataSource(configuration);
		ds.getConnection().close();
		ds.shutdown();
		assertTrue(messages.stream().anyMatch(m -> m.contains(">>>") && m.contains("getSystemInformation")), messages.toString());
		assertTrue(messages.stream().anyMatch(m -> m.contains("<<<") && m.contains("getSystemInformation")), messages.toString());
	}

	@Test
	void extensions()
	{
		RecordingListener listener = new RecordingListener();
		FileroDataSource ds = dataSource(withListener(listener));
		UserAuthentication authentication = ds.getExtension(UserAuthentication.class);
		// The UserAuthentication extension checks a user's password against the server, accepting
		// the right one and refusing a wrong one.
		authentication.authenticate("alice", "alice-pw");
		assertThrows(FileroAuthenticationException.class, () -> authentication.authenticate("alice", "wrong"));

		RecordingListener otherListener = new RecordingListener();
		FileroDataSource other = Filero.createDataSource(server.getBaseUrl(), "alice", "alice-pw", withListener(otherListener));
		other.getConnection().close();
		// Takes the ticket a second data source got by logging in as the other user. After
		// updateTickets, a connection as that user on the first data source sends exactly those
		// ticket bytes and never calls impersonateToUser.
		Ticket ticket = otherListener.before.get(otherListener.before.size() - 1).getTicket();
		authentication.updateTickets(ticket);
		try (FileroConnection con = ds.getConnection("alice"))
		{
			con.getSystemInformation();
		}
		assertArrayEquals(ticket.getBytes(), listener.before.get(listener.before.size() - 1).getTicket().getBytes());
		assertEquals(0, listener.count(WebServiceOperation.impersonateToUser));

		// Connections must still work after createStubs.
		ds.getExtension(WsStubControl.class).createStubs();
		try (FileroConnection con = ds.getConnection())
		{
			assertNotNull(con.getSystemInformation());
		}
		ds.shutdown();
		other.shutdown();
	}
}
