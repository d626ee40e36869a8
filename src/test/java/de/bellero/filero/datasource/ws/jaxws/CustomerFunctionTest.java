package de.bellero.filero.datasource.ws.jaxws;

import static org.junit.jupiter.api.Assertions.*;

import de.bellero.filero.datasource.FileroConnection;
import de.bellero.filero.datasource.FileroDataSource;
import de.bellero.filero.datasource.FileroException;
import de.bellero.filero.stub.StubState;

import java.util.Map;

import org.junit.jupiter.api.Test;

class CustomerFunctionTest extends StubServerTestBase
{
	@Test
	void countsTheMatchingRecordsOfTheClass() throws Exception
	{
		StubState state = server.getState();
		StubState.Session session = state.session(state.login("login", ADMIN, ADMIN_PASSWORD, null, 60).ticket, "test");
		state.createRecord(session, "Customer", 11, null, Map.of("name", "Zephyr Trading"));
		state.createRecord(session, "Customer", 11, null, Map.of("name", "Zephyr Logistics"));
		state.createRecord(session, "Customer", 11, null, Map.of("name", "Other Trading"));
		state.createRecord(session, "Invoice", 11, null, Map.of("note", "for Zephyr"));

		FileroDataSource ds = dataSource(null);
		try (FileroConnection con = ds.getConnection())
		{
			assertEquals("2", con.customerFunction("Customer", "count", "zephyr"));
			assertEquals("1", con.customerFunction("Customer", "count", "zephyr trading"));
			assertEquals("1", con.customerFunction("Invoice", "count", "zephyr"));
			FileroException ex = assertThrows(FileroException.class, () -> con.customerFunction("Customer", "sum", "zephyr"));
			assertNotNull(ex.getStatusCode());
		}
		ds.shutdown();
	}
}
