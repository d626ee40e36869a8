/*
 * Reads the class schema and the catalog through a FileroConnection and compares them with the
 * server's configured values. It covers each attribute kind of Customer and Invoice with its
 * limits, defaults and layout settings, caption and message fallback by language, and the archive
 * node tree. Each test opens its own data source, uses one connection in try-with-resources, and
 * shuts the data source down after the connection is closed.
 */
package de.bellero.filero.datasource.ws.jaxws;

import static org.junit.jupiter.api.Assertions.*;

import de.bellero.filero.datasource.FileroArchiveNode;
import de.bellero.filero.datasource.FileroCatalog;
import de.bellero.filero.datasource.FileroClass;
import de.bellero.filero.datasource.FileroClass.*;
import de.bellero.filero.datasource.FileroConnection;
import de.bellero.filero.datasource.FileroDataSource;
import de.bellero.filero.datasource.FileroDataType;
import de.bellero.filero.datasource.FileroException;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** The class schema and the catalog against the stand-in's settings file. */
class SchemaTest extends StubServerTestBase
{
	@Test
	void readsEveryAttributeTypeOfAClass()
	{
		FileroDataSource ds = dataSource(null);
		try (FileroConnection con = ds.getConnection())
		{
			FileroClass customer = con.getFileroClass("Customer");
			// A second lookup on the same connection returns the same instance. An unknown class
			// name gives null.
			assertSame(customer, con.getFileroClass("Customer"), "kept in the class cache");
			assertNull(con.getFileroClass("NoSuchClass"));
			assertEquals("A customer of the company", customer.getDescription());
			// getLastCompileDate is an Instant, so it is compared as a calendar day in the system
			// time zone.
			assertEquals(LocalDate.of(2024, 3, 1), LocalDate.ofInstant(customer.getLastCompileDate(), ZoneId.systemDefault()));
			// Class captions fall back to the default caption: "fr" has none and yields
			// "Customer". The map from getCaptions is read with the upper-case key DE and still
			// gives the German caption.
			assertEquals("Kunde", customer.getCaption("de"));
			assertEquals("Customer", customer.getCaption(Locale.forLanguageTag("en-US")));
			assertEquals("Customer", customer.getCaption("fr"));
			assertEquals("Kunde", customer.getCaptions().get("DE"));
			// The server class has 13 attributes, more than the typed Customer schema in
			// RecordsTest declares.
			assertEquals(13, customer.getAttributes().size());

			IdGeneratorAttribute number = (IdGeneratorAttribute) customer.getAttribute("number");
			assertEquals(FileroDataType.ID_GENERATOR, number.getType());
			assertEquals("Customer", number.getFileroClassName());
			// The regional tag "de-AT" falls back to the "de" caption. Unlike the class caption,
			// an attribute caption with no matching language is null.
			assertEquals("Kundennummer", number.getCaption("de-AT"));
			assertNull(number.getCaption("fr"));
			assertTrue(number.getNewRow());
			assertEquals(0, number.getLayoutPosition());
			assertNull(number.getDefaultValue());

			StringAttribute name = (StringAttribute) customer.getAttribute("name");
			assertTrue(name.isRequired());
			assertFalse(name.isHidden());
			assertEquals(1, name.getMinLength());
			assertEquals(80, name.getMaxLength());
			assertEquals(2, name.getColSpan());
			assertEquals(LabelPosition.TOP, name.getLabelPosition());
			assertEquals(List.of("#333333", "#000000", "#ffffff"), List.of(name.getLabelColor(), name.getFontColor(), name.getBackgroundColor()));
			assertEquals("The customer's name", name.getScreenInfo(Locale.UK));
			assertEquals("Der Name des Kunden", name.getScreenInfos().get("de"));
			assertNull(name.getPattern());

			StringAttribute code = (StringAttribute) customer.getAttribute("code");
			// getPatternAsRegEx applies the configured pattern: a three-letter prefix matches, two
			// letters do not.
			assertTrue(code.getPatternAsRegEx().matcher("ABC-1234").matches());
			assertFalse(code.getPatternAsRegEx().matcher("AB-1234").matches());
			assertEquals(1, code.getSkipCols());
			assertEquals(LabelPosition.LEFT, code.getLabelPosition());

			assertTrue(((BooleanAttribute) customer.getAttribute("active")).getDefaultValue());

			IntegerAttribute rating = (IntegerAttribute) customer.getAttribute("rating");
			// Enum labels are looked up per language. For "fr", which has no labels, the number's
			// own text is returned, so 3 maps to "3".
			assertEquals(List.of(2L, 1L, 3L), List.of(rating.getDefaultValue(), rating.getMinValue(), rating.getMaxValue()));
			assertTrue(rating.isEnum() && rating.arrangeHorizontally());
			assertEquals(Map.of(1L, "gut", 2L, "mittel", 3L, "schlecht"), rating.getEnumValues("de"));
			assertEquals("average", rating.getEnumValues(Locale.US).get(2L));
			assertEquals("3", rating.getEnumValues("fr").get(3L));

			FloatAttribute discount = (FloatAttribute) customer.getAttribute("discount");
			assertEquals(List.of(0.0, 0.0, 50.0), List.of(discount.getDefaultValue(), discount.getMinValue(), discount.getMaxValue()));
			assertEquals(2, discount.getFractionDigits());

			DateAttribute since = (DateAttribute) customer.getAttribute("since");
			assertTrue(since.hasCurrentAsDefault());
			// With hasCurrentAsDefault, getDefaultValue yields today's date at the time of the
			// call.
			assertEquals(LocalDate.now(), since.getDefaultValue());
			assertEquals(LocalDate.of(2000, 1, 1), since.getMinValue());
			assertEquals(LocalDate.of(2099, 12, 31), since.getMaxValue());

			TimeAttribute callTime = (TimeAttribute) customer.getAttribute("callTime");
			assertFalse(callTime.hasCurrentAsDefault());
			assertEquals(List.of(LocalTime.of(9, 0), LocalTime.of(8, 0), LocalTime.of(18, 0)),
					List.of(callTime.getDefaultValue(), callTime.getMinValue(), callTime.getMaxValue()));

			TimestampAttribute lastContact = (TimestampAttribute) customer.getAttribute("lastContact");
			assertEquals(Instant.parse("2000-01-01T00:00:00Z"), lastContact.getMinValue());
			// Bounds and defaults that are not configured come back as null, not zero.
			assertNull(lastContact.getMaxValue());
			assertNull(lastContact.getDefaultValue());

			UrlAttribute website = (UrlAttribute) customer.getAttribute("website");
			assertEquals("https", website.getProtocol());
			assertEquals(200, website.getMaxLength());
			assertNull(website.getMinLength());

			StringAttribute tags = (StringAttribute) customer.getAttribute("tags");
			assertTrue(tags.isMultivalued());
			assertEquals(3, tags.getMultivalueLines());

			PrincipalAttribute contact = (PrincipalAttribute) customer.getAttribute("contact");
			assertTrue(contact.allowUsers() && !contact.allowGroups() && contact.showsNullValue());
			assertEquals(PrincipalAttribute.DisplayType.DROPDOWN, contact.getDisplayType());

			StreamAttribute logo = (StreamAttribute) customer.getAttribute("logo");
			assertTrue(logo.isBinaryStream() && !logo.isCharacterStream());
			assertEquals(1048576L, logo.getMaxSize());
			assertTrue(logo.showDeleteButton() && !logo.showEditButton() && logo.showInternalLinkButton() && !logo.showExternalLinkButton());
			assertTrue(logo.displayInline());
			assertEquals(0.5, logo.displayInlineWidth());
			assertNull(logo.displayInlineHeight());

			FileroClass invoice = con.getFileroClass("Invoice");
			ReferenceAttribute customerRef = (ReferenceAttribute) invoice.getAttribute("customer");
			assertEquals("Customer", customerRef.getReferencedClassName());
			assertEquals("active=1", customerRef.getFilterExpression());
			assertEquals(ReferenceAttribute.DisplayType.WINDOW, customerRef.getDisplayType());
			assertFalse(customerRef.showsNullValue());
			// The two references on Invoice use different display types.
			assertEquals(ReferenceAttribute.DisplayType.AUTO_COMPLETE, ((ReferenceAttribute) invoice.getAttribute("related")).getDisplayType());
			StringAttribute note = (StringAttribute) invoice.getAttribute("note");
			assertTrue(note.isMultiline());
			assertEquals(4, note.getLineCount());
			assertTrue(((StreamAttribute) invoice.getAttribute("text")).isCharacterStream());
		}
		ds.shutdown();
	}

	@Test
	void captionsAndLocalizedMessagesFollowTheLanguage()
	{
		FileroDataSource ds = dataSource(null);
		try (FileroConnection con = ds.getConnection())
		{
			FileroClass invoice = con.getFileroClass("Invoice");
			assertEquals("Invoice", invoice.getCaption("en"));
			// en-US and en-GB have their own captions, while en-CA has none and falls back to the
			// plain "en" caption.
			assertEquals("Pizza Order", invoice.getCaption("en-US"));
			assertEquals("Starship Bill", invoice.getCaption("en-GB"));
			assertEquals("Invoice", invoice.getCaption("en-CA"));
		}
		ds.shutdown();

		// This part needs no connection. The message stored under Locale.GERMANY is found with
		// Locale.GERMAN, so the lookup matches by language alone.
		FileroException ex = new FileroException("failed");
		ex.setLocalizedMessages(Map.of(Locale.GERMANY, "fehlgeschlagen"));
		assertEquals("fehlgeschlagen", ex.getLocalizedMessage(Locale.GERMAN));
	}

	@Test
	void readsTheCatalog()
	{
		FileroDataSource ds = dataSource(null);
		try (FileroConnection con = ds.getConnection())
		{
			FileroCatalog catalog = con.getCatalog();
			// Like classes, the catalog is cached per connection. Class names are sorted before
			// comparing because no order is asserted.
			assertSame(catalog, con.getCatalog(), "kept in the catalog cache");
			assertEquals(List.of("Customer", "Document", "Invoice"),
					catalog.getClasses().stream().map(FileroClass::getName).sorted().collect(Collectors.toList()));
			assertEquals("Rechnung", catalog.getClass("Invoice").getCaption("de"));

			assertEquals(List.of(".Documents", ".Sales"),
					catalog.getArchives().stream().map(FileroArchiveNode::getArchiveNodePath).sorted().collect(Collectors.toList()));
			// Node 10 is the parent of nodes 11 and 12, that is .Sales. Its children come back in
			// the order of getChildNodeIds: Invoice, then Archive.
			List<FileroArchiveNode> children = catalog.getChildArchiveNodes(10);
			assertEquals(List.of(11L, 12L), catalog.getArchiveNode(10).getChildNodeIds());
			assertEquals(List.of("Invoice", "Archive"), children.stream().map(FileroArchiveNode::getName).collect(Collectors.toList()));
			FileroArchiveNode invoices = children.get(0);
			assertEquals(10L, invoices.getParentId());
			assertEquals(".Sales.Invoice", invoices.getArchiveNodePath());
			// "de-CH" falls back to the German caption, and "fr" falls back to the node name
			// instead of null. The captions map is read with the upper-case key EN.
			assertEquals("Rechnungen", invoices.getCaption("de-CH"));
			assertEquals("Invoice", invoices.getCaption("fr"));
			assertEquals("Invoices", invoices.getCaptions().get("EN"));
			// A node without children gives an empty list, not null.
			assertTrue(catalog.getChildArchiveNodes(21).isEmpty());
		}
		ds.shutdown();
	}
}
