/*
 * Tests writing and reading stream attributes of records against the stub server, with one data
 * source and one connection opened before each test and closed after it. Binary streams are
 * checked byte for byte and against their stored MD5 hash, size and MIME type. Text streams are
 * checked as a round trip of non-ASCII text. Image previews are checked for scaling into a box,
 * invalid attributes for rejection, and documents for being added together with their file.
 */
package de.bellero.filero.datasource.ws.jaxws;

import static org.junit.jupiter.api.Assertions.*;

import de.bellero.filero.datasource.FileroConnection;
import de.bellero.filero.datasource.FileroDataSource;
import de.bellero.filero.datasource.FileroException;
import de.bellero.filero.datasource.FileroStatusCodes;
import de.bellero.filero.datasource.FileroStream;
import de.bellero.filero.datasource.FileroStreamMetadata;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Binary and text streams, previews and documents. */
class StreamTest extends StubServerTestBase
{
	private FileroDataSource ds;
	private FileroConnection con;

	@BeforeEach
	void connect()
	{
		// A null configuration is passed on unchanged to Filero.createDataSource.
		ds = dataSource(null);
		con = ds.getConnection();
	}

	@AfterEach
	void close()
	{
		// The connection is closed before the data source is shut down, the reverse of the order
		// they were opened in.
		con.close();
		ds.shutdown();
	}

	/** A new, saved record of the class in the given archive node. */
	private long newRecord(String className, long archiveNodeId)
	{
		// newRecord only builds the record, and setRecord stores it and returns its ID, so the ID
		// is usable for stream calls straight away.
		return con.setRecord(con.newRecord(className, archiveNodeId));
	}

	private static byte[] png(int width, int height) throws Exception
	{
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", png);
		return png.toByteArray();
	}

	@Test
	void writesAndReadsABinaryStream() throws Exception
	{
		long id = newRecord("Invoice", 11);
		byte[] bytes = new byte[20000];
		// The fixed seed makes the 20000 bytes the same on every run.
		new Random(5).nextBytes(bytes);
		con.setStream(id, "scan", "scan.pdf", new ByteArrayInputStream(bytes));

		FileroStream stream = con.openStream(id, "scan");
		assertEquals("scan.pdf", stream.getFileName());
		assertArrayEquals(bytes, stream.getInputStream().readAllBytes());
		FileroStreamMetadata metadata = con.getStreamMetadata(id, "scan");
		// The expected hash is MD5 as lowercase hex, which is what HexFormat.of() produces.
		assertEquals(HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(bytes)), metadata.getMd5Hash());
		assertEquals(bytes.length, metadata.getFileSize());
		// The bytes are random, so the expected type can only match the .pdf file name.
		assertEquals("application/pdf", metadata.getMimeType());
		assertTrue(con.getRecord(id).getAttribute("scan").hasValue(), "the stream attribute has a value");
	}

	@Test
	void writesAndReadsATextStream() throws Exception
	{
		long id = newRecord("Invoice", 11);
		// The string mixes umlauts, an en dash, CJK characters, the euro sign and a line break, so
		// any lossy encoding on the way would change it.
		String text = "Grüße aus Köln – 東京 €\nzweite Zeile";
		con.setTextStream(id, "text", "note.txt", new StringReader(text));

		assertEquals(text, con.openTextStream(id, "text").getString());
		assertEquals("text/plain", con.getStreamMetadata(id, "text").getMimeType());
	}

	@Test
	void previewsAnImageInItsBox() throws Exception
	{
		long id = newRecord("Customer", 10);
		con.setStream(id, "logo", "logo.png", new ByteArrayInputStream(png(400, 200)));

		BufferedImage preview = ImageIO.read(con.getStreamPreview(id, "logo", 100, 100).getInputStream());
		// A 400×200 image fitted into a 100×100 box keeps its 2:1 ratio, giving a 100×50 preview.
		assertEquals(100, preview.getWidth());
		assertEquals(50, preview.getHeight());
		assertEquals(128, ImageIO.read(con.getStreamPreview(id, "logo").getInputStream()).getWidth(), "the default box");

		// Replacing the stream with plain text on the same attribute makes a preview impossible,
		// so it must fail.
		con.setStream(id, "logo", "logo.txt", new ByteArrayInputStream("no image".getBytes()));
		assertThrows(FileroException.class, () -> con.getStreamPreview(id, "logo"));
	}

	@Test
	void refusesAStreamForAnAttributeTheRecordLacks() throws Exception
	{
		// The Invoice class lacks the logo attribute that Customer has, so the store is refused
		// with INVALID_ATTRIBUTE.
		long id = newRecord("Invoice", 11);
		FileroException ex = assertThrows(FileroException.class,
				() -> con.setStream(id, "logo", "logo.png", new ByteArrayInputStream(new byte[] { 1 })));
		assertEquals(FileroStatusCodes.INVALID_ATTRIBUTE, ex.getStatusCode());
		// Here only the exception type is checked, not its status code.
		assertThrows(FileroException.class, () -> con.openStream(id, "amount"));
	}

	@Test
	void addsADocument()
	{
		byte[] bytes = "Contract of 2024".getBytes();
		// Archive node 21 receives a new record whose content is kept under the attribute "file".
		long id = con.addDocument(21, bytes, "contract.txt", "text/x-contract", "Contract 1");

		FileroStream stream = con.openStream(id, "file");
		assertArrayEquals(bytes, stream.getBytes());
		assertEquals("contract.txt", stream.getFileName());
		// A caller-given, nonstandard MIME type is expected back unchanged.
		assertEquals("text/x-contract", con.getStreamMetadata(id, "file").getMimeType());
	}
}
