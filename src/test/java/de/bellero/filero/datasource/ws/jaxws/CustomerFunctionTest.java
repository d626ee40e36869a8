/*
 * Checks customerFunction's count call on one connection. Four records are created in two classes,
 * counts are then asserted per class and search text, and an unsupported function name must raise
 * a FileroException that carries a status code.
 */
package de.bellero.filero.datasource.ws.jaxws;

import static org.junit.jupiter.api.Assertions.*;

import de.bellero.filero.datasource.FileroDataSource;
import de.bellero.filero.datasource.FileroException;

import java.util.Map;

import org.junit.jupiter.api.Test;

class CustomerFunctionTest extends StubServerTestBase
{
	@Test
	void countsTheMatchingRecordsOfTheClass() throws Exception
	{
		FileroDataSource ds = dataSource(null);
		try (JaxWsFileroConnection con = (JaxWsFileroConnection) ds.getConnection())
		{
			con.createRecord("Customer", ".Sales", Map.of("name", "Zephyr Trading"));
			con.createRecord("Customer", ".Sales", Map.of("name", "Zephyr Logistics"));
			con.createRecord("Customer", ".Sales", Map.of("name", "Other Trading"));
			con.createRecord("Invoice", ".Sales.Invoice", Map.of("note", "for Zephyr"));
			// Both Zephyr customers match the lower-case text, so case is ignored. The whole
			// phrase "zephyr trading" narrows the count to one, and the Invoice whose note
			// mentions Zephyr is only counted when Invoice is the class asked for.
			assertEquals("2", con.customerFunction("Customer", "count", "zephyr"));
			assertEquals("1", con.customerFunction("Customer", "count", "zephyr trading"));
			assertEquals("1", con.customerFunction("Invoice", "count", "zephyr"));
			FileroException ex = assertThrows(FileroException.class, () -> con.customerFunction("Customer", "sum", "zephyr"));
			assertNotNull(ex.getStatusCode());
		}
		ds.shutdown();
	}
}
