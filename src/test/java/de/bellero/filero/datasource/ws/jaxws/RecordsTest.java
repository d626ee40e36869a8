/*
 * Runs FileroRecord round trips through an AbstractFileroConnection. The typed schema classes
 * Customer and Invoice describe two server classes, and each test gets a fresh data source and
 * connection from the BeforeEach and AfterEach pair. The helpers customer and invoice create saved
 * records. The tests cover writing and reading each declared value type and references, full-text
 * and exact searches over current and all versions, child records and archive nodes, single and
 * batched updates, and moving and deleting.
 */
package de.bellero.filero.datasource.ws.jaxws;

import static org.junit.jupiter.api.Assertions.*;

import de.bellero.filero.datasource.FileroDataSource;
import de.bellero.filero.datasource.FileroDataType;
import de.bellero.filero.datasource.FileroException;
import de.bellero.filero.datasource.FileroNonUniqueRecordException;
import de.bellero.filero.datasource.FileroRecord;
import de.bellero.filero.datasource.FileroRecordData;
import de.bellero.filero.datasource.FileroRecordDesc;
import de.bellero.filero.datasource.FileroSchema;
import de.bellero.filero.datasource.FileroSchema.MultivaluedAttribute;
import de.bellero.filero.datasource.FileroSchema.MultivaluedReferenceAttribute;
import de.bellero.filero.datasource.FileroSchema.SinglevaluedAttribute;
import de.bellero.filero.datasource.FileroSchema.SinglevaluedReferenceAttribute;
import de.bellero.filero.datasource.FileroSearchType;
import de.bellero.filero.datasource.FileroTypedValues;
import de.bellero.filero.datasource.impl.AbstractFileroConnection;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Records through a data source against the stand-in: create, read, search, update, move, delete.
 */
class RecordsTest extends StubServerTestBase
{
	/**
	 * Declares, with their Java types, the Customer attributes the tests read and write: INTEGER
	 * as Long, FLOAT as Double, and PRINCIPAL as a Long id. The server class has more attributes,
	 * such as number and logo, which the tests reach only by name through getAttribute.
	 */
	static final class Customer extends FileroSchema.Class
	{
		/**
		 * CLASS must stay above the attribute fields, since each attribute is built with it and
		 * static initialisers run in textual order; declared lower, the attributes would receive
		 * null.
		 */
		static final Customer CLASS = new Customer();
		static final SinglevaluedAttribute<String> NAME = new SinglevaluedAttribute<>(CLASS, "name", FileroDataType.STRING);
		static final SinglevaluedAttribute<Boolean> ACTIVE = new SinglevaluedAttribute<>(CLASS, "active", FileroDataType.BOOLEAN);
		static final SinglevaluedAttribute<Long> RATING = new SinglevaluedAttribute<>(CLASS, "rating", FileroDataType.INTEGER);
		static final SinglevaluedAttribute<Double> DISCOUNT = new SinglevaluedAttribute<>(CLASS, "discount", FileroDataType.FLOAT);
		static final SinglevaluedAttribute<LocalDate> SINCE = new SinglevaluedAttribute<>(CLASS, "since", FileroDataType.DATE);
		static final SinglevaluedAttribute<LocalTime> CALL_TIME = new SinglevaluedAttribute<>(CLASS, "callTime", FileroDataType.TIME);
		static final SinglevaluedAttribute<Instant> LAST_CONTACT = new SinglevaluedAttribute<>(CLASS, "lastContact", FileroDataType.TIMESTAMP);
		static final SinglevaluedAttribute<String> WEBSITE = new SinglevaluedAttribute<>(CLASS, "website", FileroDataType.URL);
		static final MultivaluedAttribute<String> TAGS = new MultivaluedAttribute<>(CLASS, "tags", FileroDataType.STRING);
		static final SinglevaluedAttribute<Long> CONTACT = new SinglevaluedAttribute<>(CLASS, "contact", FileroDataType.PRINCIPAL);

		private Customer()
		{
			super("Customer");
		}

		@Override
		public FileroSchema.AbstractAttribute<?>[] attributes()
		{
			return new FileroSchema.AbstractAttribute<?>[] { NAME, ACTIVE, RATING, DISCOUNT, SINCE, CALL_TIME, LAST_CONTACT, WEBSITE, TAGS, CONTACT };
		}
	}

	/**
	 * Both reference attributes hold ids of Customer records, CUSTOMER a single one and RELATED a
	 * list. The tests read them as ids with get and as loaded records with getRef and getRefs.
	 */
	static final class Invoice extends FileroSchema.Class
	{
		static final Invoice CLASS = new Invoice();
		static final SinglevaluedReferenceAttribute<Customer> CUSTOMER = new SinglevaluedReferenceAttribute<>(CLASS, "customer", FileroDataType.REFERENCE,
				Customer.CLASS);
		static final MultivaluedReferenceAttribute<Customer> RELATED = new MultivaluedReferenceAttribute<>(CLASS, "related", FileroDataType.REFERENCE,
				Customer.CLASS);
		static final SinglevaluedAttribute<Double> AMOUNT = new SinglevaluedAttribute<>(CLASS, "amount", FileroDataType.FLOAT);

		private Invoice()
		{
			super("Invoice");
		}

		@Override
		public FileroSchema.AbstractAttribute<?>[] attributes()
		{
			return new FileroSchema.AbstractAttribute<?>[] { CUSTOMER, RELATED, AMOUNT };
		}
	}

	/**
	 * Static and never reset, so every customer made in this test class gets a distinct name. The
	 * pre-increment makes the first name "Customer 1".
	 */
	private static int counter;
	private FileroDataSource ds;
	private AbstractFileroConnection con;

	/**
	 * Each test gets its own data source and connection. close releases them in the reverse order:
	 * the connection first, then the data source.
	 */
	@BeforeEach
	void connect()
	{
		ds = dataSource(null);
		con = (AbstractFileroConnection) ds.getConnection();
	}

	@AfterEach
	void close()
	{
		con.close();
		ds.shutdown();
	}

	/** A saved customer with a new name and the given tags. */
	private FileroRecord customer(String... tags)
	{
		// Tags go in as a List even when no tags are given; the call customer() stores an empty
		// list.
		return con.createRecord("Customer", ".Sales", Map.of("name", "Customer " + ++counter, "tags", List.of(tags)));
	}

	private FileroRecord invoice(FileroRecord customer, double amount)
	{
		// The customer id is stored twice, as the single reference and as a one-element list in
		// related. The amount is autoboxed to Double.
		return con.createRecord("Invoice", ".Sales.Invoice", Map.of("customer", customer.getId(), "related", List.of(customer.getId()), "amount", amount));
	}

	@Test
	void createsAndReadsRecordsWithValuesOfEveryType()
	{
		// An unsaved record has a negative id and already counts as changed. The class defaults
		// are applied at once (active true, rating 2), while number and logo stay empty until the
		// record is saved.
		FileroRecord c = con.newRecord(Customer.CLASS, ".Sales");
		assertTrue(c.isNew() && c.getId() < 0 && c.isChanged());
		assertEquals(List.of(true, 2L), List.of(c.get(Customer.ACTIVE), c.get(Customer.RATING)));
		assertFalse(c.getAttribute("number").hasValue() || c.getAttribute("logo").hasValue());
		Instant lastContact = Instant.parse("2024-05-17T10:15:30Z");
		c.set(Customer.NAME, "Every Type Ltd");
		c.set(Customer.ACTIVE, false);
		c.set(Customer.RATING, 3L);
		c.set(Customer.DISCOUNT, 12.5);
		c.set(Customer.SINCE, LocalDate.of(2020, 2, 29));
		c.set(Customer.CALL_TIME, LocalTime.of(10, 30));
		c.set(Customer.LAST_CONTACT, lastContact);
		c.set(Customer.WEBSITE, "https://example.com");
		c.set(Customer.TAGS, List.of("red", "blue"));
		c.set(Customer.CONTACT, 2L);
		// setRecord returns the new positive id and writes the server's results back into c:
		// version 1, the identifier taken from the name, the generated number "C-" + id (id 42
		// would give "C-42"), the last change user, and a cleared changed flag.
		long id = con.setRecord(c);
		assertEquals(List.of(id, 1L, "Every Type Ltd", "C-" + id, "Customer", "admin", false),
				List.of(c.getId(), c.getVersion(), c.getIdentifier(), c.getAttribute("number").getValue(), c.getClassCaption(), c.getLastChangeUser(),
						c.isChanged()));
		// The creation date comes from the server clock, so only a 60-second window around now is
		// checked.
		assertTrue(Duration.between(c.getCreationDate(), Instant.now()).abs().getSeconds() < 60);
		FileroRecord i1 = invoice(c, 99.5);
		FileroRecord i2 = invoice(c, 10.0);

		// A fresh read by id must return each value exactly as it was set, which shows that each
		// type survives the round trip.
		FileroRecord read = con.getRecord(id);
		assertEquals(List.of(false, 3L, 12.5, LocalDate.of(2020, 2, 29), LocalTime.of(10, 30), lastContact, "https://example.com", 2L),
				List.of(read.get(Customer.ACTIVE), read.get(Customer.RATING), read.get(Customer.DISCOUNT), read.get(Customer.SINCE),
						read.get(Customer.CALL_TIME), read.get(Customer.LAST_CONTACT), read.get(Customer.WEBSITE), read.get(Customer.CONTACT)));
		assertEquals(List.of("red", "blue"), read.get(Customer.TAGS));
		// Node 11 is the node of .Sales.Invoice. The re-read creation date must equal the one
		// written back into c on save.
		assertEquals(List.of(11L, c.getCreationDate()), List.of(i1.getArchiveNodeId(), read.getCreationDate()));

		// Passing Invoice.CUSTOMER also loads the referenced Customer records. Results follow the
		// order of the id list, so index 0 is i1 (99.5) and index 1 is i2 (10.0).
		List<FileroRecord> invoices = con.getRecords(List.of(i1.getId(), i2.getId()), Invoice.CUSTOMER);
		assertEquals(List.of(99.5, 10.0), List.of(invoices.get(0).get(Invoice.AMOUNT), invoices.get(1).get(Invoice.AMOUNT)));
		FileroRecord invoice = invoices.get(0);
		assertEquals(id, invoice.get(Invoice.CUSTOMER));
		assertEquals(List.of(id), invoice.get(Invoice.RELATED));
		assertEquals("Every Type Ltd", invoice.getAttribute("customer").getIdentifier());
		assertEquals(List.of("Every Type Ltd"), invoice.getAttribute("related").getIdentifiers());
		assertEquals("Every Type Ltd", invoice.getRef(Invoice.CUSTOMER).get(Customer.NAME));
		// RELATED was not requested, so its records are not loaded, although its identifiers are
		// already available. A later getRecord that names Invoice.RELATED loads them.
		assertFalse(invoice.hasRefsLoaded(Invoice.RELATED));
		assertEquals(id, con.getRecord(i2.getId(), Invoice.RELATED).getRefs(Invoice.RELATED).get(0).getId());

		// Builds a reference cycle: i3 points to i2, then i2 is changed to point to i3. Following
		// CUSTOMER twice from i2 must come back to i2.
		FileroRecord i3 = con.createRecord("Invoice", ".Sales.Invoice", Map.of("customer", i2.getId()));
		i2.set(Invoice.CUSTOMER, i3.getId());
		con.setRecord(i2);
		// assertTimeoutPreemptively runs the load in another thread and fails it after 10 seconds,
		// so a load that never ends fails the test instead of hanging it.
		FileroRecord cycle = assertTimeoutPreemptively(Duration.ofSeconds(10), () -> con.getRecord(i2.getId(), Invoice.CUSTOMER));
		assertEquals(i2.getId(), cycle.getRef(Invoice.CUSTOMER).getRef(Invoice.CUSTOMER).getId());
	}

	@Test
	void searchesFullTextAndExactly()
	{
		// Two customers share the tag zebra, and only c also has oldword.
		FileroRecord c = customer("zebra", "oldword");
		customer("zebra");
		// The upper-case query still finds the lower-case tag.
		assertEquals(List.of(c.getId()), con.globalSearch("OLDWORD").getIds());
		assertEquals("Customer", con.globalSearch("oldword").getItems().get(0).getClassName());
		// Adding c's name to the tag narrows the full-text match to one record, so findUnique
		// succeeds. The single word zebra matches both customers, so findAll returns two and
		// findUnique throws.
		assertEquals(c.getId(), con.findUnique("oldword " + c.getIdentifier()).getId());
		assertEquals(2, con.findAll("zebra").size());
		assertThrows(FileroNonUniqueRecordException.class, () -> con.findUnique("zebra"));

		String name = c.getIdentifier();
		// Four forms of exact search must each find only c: a name-to-value map (rating 2 is the
		// default, since customer() never sets it), the class "*" with one attribute name, one
		// typed attribute, and a FileroTypedValues holding several typed values.
		assertEquals(List.of(c.getId()), con.exactSearch(FileroSearchType.CURRENT_VERSION, "Customer", Map.of("name", name, "rating", 2L)).getIds());
		assertEquals(List.of(c.getId()), con.exactSearch(FileroSearchType.CURRENT_VERSION, "*", "name", name).getIds());
		assertEquals(List.of(c.getId()), con.exactSearch(FileroSearchType.CURRENT_VERSION, "Customer", Customer.NAME, name).getIds());
		FileroTypedValues values = new FileroTypedValues();
		values.set(Customer.NAME, name);
		values.set(Customer.ACTIVE, true);
		assertEquals(List.of(c.getId()), con.exactSearch(FileroSearchType.CURRENT_VERSION, "Customer", values).getIds());

		// Replacing the tags makes a version without oldword. CURRENT_VERSION then finds nothing,
		// while ALL_VERSIONS still reaches c through its earlier version, in full text and in an
		// exact search on the old tags value.
		con.updateRecord(c.getId(), new HashMap<>(Map.of("tags", List.of("newword"))));
		assertTrue(con.globalSearch(FileroSearchType.CURRENT_VERSION, "oldword").isEmpty());
		assertEquals(List.of(c.getId()), con.globalSearch(FileroSearchType.ALL_VERSIONS, "oldword").getIds());
		assertEquals(List.of(c.getId()), con.exactSearch(FileroSearchType.ALL_VERSIONS, "Customer", "tags", "zebra-|$$|-oldword").getIds());
	}

	@Test
	void createsChildrenByRelativePathAndResolvesArchiveNodes()
	{
		// Node 11 and the path .Sales.Invoice resolve to each other, and an unknown path yields
		// null instead of throwing.
		assertEquals(List.of(".Sales.Invoice", 11L), List.of(con.getArchiveNodePath(11), con.getArchiveNodeId(".Sales.Invoice")));
		assertNull(con.getArchiveNodeId(".Sales.Nowhere"));
		FileroRecord parent = customer();
		// The relative path "Invoice" is resolved below the parent's archive node .Sales, so the
		// child lands in node 11 with the parent link set.
		FileroRecord child = con.createRecord("Invoice", parent.getId(), "Invoice", Map.of("amount", 5.0));
		assertEquals(List.of(11L, parent.getId()), List.of(child.getArchiveNodeId(), child.getParentId()));
		assertEquals(List.of(child.getId()), con.getChildRecords(parent.getId()).stream().map(FileroRecord::getId).toList());
		FileroRecordDesc desc = con.getChildRecordDescriptors(parent.getId(), Invoice.CLASS).get(0);
		assertEquals(List.of(child.getId(), "Invoice", child.getIdentifier(), ".Sales.Invoice"),
				List.of(desc.getId(), desc.getFileroClassName(), desc.getIdentifier(), desc.getArchiveNodePath()));
		List<FileroRecordDesc> descs = con.getRecordDescriptors(List.of(parent.getId(), child.getId()));
		// Descriptors come back in the requested order, and only the parent reports children.
		assertEquals(List.of(true, false), List.of(descs.get(0).hasChildren(), descs.get(1).hasChildren()));
		assertTrue(con.getRecord(parent.getId()).hasChildren());

		// The first call creates the record and the second, with equal values, returns null. A
		// relative path that does not exist throws, and the message names the full path it was
		// resolved to.
		Map<String, Object> values = Map.of("name", "Unique " + ++counter);
		assertNotNull(con.createRecordIfUnique("Customer", parent.getId(), ".Sales", values));
		assertNull(con.createRecordIfUnique("Customer", parent.getId(), ".Sales", values));
		FileroException ex = assertThrows(FileroException.class, () -> con.createRecordIfUnique("Customer", parent.getId(), "Nowhere", values));
		assertTrue(ex.getMessage().contains(".Sales.Nowhere"));
		// A string given for the INTEGER attribute rating is rejected with a type-mismatch
		// message.
		ex = assertThrows(FileroException.class, () -> con.createRecord("Customer", ".Sales", Map.of("rating", "many")));
		assertTrue(ex.getMessage().contains("does not match the FILERO data type"));
	}

	@Test
	void updatesRecords()
	{
		// Version trace: customer() saves version 1, setRecord with new tags makes 2, and
		// updateRecord makes 3. updateRecord changes only the given attribute, so the tags stay
		// ["b"].
		FileroRecord c = customer("a");
		c.set(Customer.TAGS, List.of("b"));
		con.setRecord(c);
		con.updateRecord(c.getId(), Map.of("rating", 1L));
		FileroRecord read = con.getRecord(c.getId());
		assertEquals(List.of(3L, List.of("b"), 1L), List.of(read.getVersion(), read.get(Customer.TAGS), read.get(Customer.RATING)));

		// The parent is still unsaved, so the child's parent id and customer reference hold its
		// negative id. setRecords gets the parent first and returns the last saved id. The
		// assertions then expect both fields in child to carry the parent's real id.
		FileroRecord parent = con.newRecord(Customer.CLASS, ".Sales");
		parent.set(Customer.NAME, "Parent " + ++counter);
		// The child's node is given by id (11) instead of by path.
		FileroRecord child = con.newRecord(Invoice.CLASS, 11);
		child.setParentId(parent.getId());
		child.set(Invoice.CUSTOMER, parent.getId());
		long lastId = con.setRecords(parent, child);
		assertEquals(child.getId(), lastId);
		assertTrue(parent.getId() > 0 && !child.isChanged());
		assertEquals(List.of(parent.getId(), parent.getId()), List.of(child.getParentId(), child.get(Invoice.CUSTOMER)));
		assertEquals(parent.getIdentifier(), con.getRecord(child.getId()).getAttribute("customer").getIdentifier());

		child.set(Invoice.AMOUNT, 7.0);
		// The copy has its id set to 0, and the assertions expect setRecords to store it as a new
		// record with the child's amount and parent. The changed data meanwhile updates the
		// existing child to 7.0.
		FileroRecordData changed = child.getData();
		FileroRecordData copy = child.getData();
		copy.setId(0);
		long copyId = con.setRecords(changed, copy);
		assertEquals(List.of(7.0, 7.0, parent.getId()), List.of(con.getRecord(child.getId()).get(Invoice.AMOUNT), con.getRecord(copyId).get(Invoice.AMOUNT),
				con.getRecord(copyId).getParentId()));

		FileroRecord other = con.newRecord(Customer.CLASS, ".Sales");
		// copyValuesFrom takes the attribute values of read, including its tags. The name is then
		// replaced with a new one before saving.
		other.copyValuesFrom(read);
		assertEquals(List.of("b"), other.get(Customer.TAGS));
		other.set(Customer.NAME, "Copy " + ++counter);
		assertTrue(con.setRecord(other) > 0);
	}

	@Test
	void movesAndDeletesRecords()
	{
		FileroRecord parent = customer();
		FileroRecord child = con.createRecord("Invoice", parent.getId(), ".Sales.Invoice", Map.of());
		// A null parent with a path moves the child to node 12 (.Sales.Archive) and drops its
		// parent link. Moving it back with a parent id and node 11 restores the link.
		con.moveRecord(child.getId(), null, ".Sales.Archive");
		FileroRecord moved = con.getRecord(child.getId());
		assertEquals(List.of(12L, false), List.of(moved.getArchiveNodeId(), moved.hasParent()));
		con.moveRecord(child.getId(), parent.getId(), 11);
		assertEquals(parent.getId(), con.getRecord(child.getId()).getParentId());
		// Deleting the parent also removes its child. getRecord then returns null for both ids
		// instead of throwing.
		con.deleteRecord(parent.getId());
		assertNull(con.getRecord(parent.getId()));
		assertNull(con.getRecord(child.getId()));
	}
}
