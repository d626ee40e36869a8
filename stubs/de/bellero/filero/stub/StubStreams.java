/*
 * Stand-in for the FILERO server (not the vendor's): the streams of the stand-in's records.
 */
package de.bellero.filero.stub;

import de.bellero.filero.datasource.FileroStatusCodes;
import de.bellero.filero.datasource.ws.jaxws.soap.FileroFault;
import de.bellero.filero.datasource.ws.jaxws.soap.StreamData;
import de.bellero.filero.datasource.ws.jaxws.soap.StreamMetadataInfo;
import de.bellero.filero.stub.StubSettings.StubAttribute;
import de.bellero.filero.stub.StubSettings.StubClass;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The streams of the records, kept per record and attribute, with their previews
 * and the documents of addDocument.
 */
public class StubStreams
{
	/** The box a preview fits into when the caller gives none. */
	public static final int DEFAULT_PREVIEW_SIZE = 128;

	/** A stored stream: file name, MIME type and content. */
	public static class StubStream
	{
		public final String fileName;
		public final String mimeType;
		public final byte[] data;

		StubStream(String fileName, String mimeType, byte[] data)
		{
			this.fileName = fileName;
			this.mimeType = mimeType;
			this.data = data;
		}
	}

	private final Map<Long, Map<String, StubStream>> streams = new HashMap<>();

	/**
	 * Stores a stream of a record with the given MIME type, or the one guessed
	 * from the file name; the record's attribute then holds the file name.
	 */
	public void put(StubState state, StubRecord record, String attributeName, String fileName, String mimeType, byte[] data) throws FileroFault
	{
		checkStreamAttribute(state, record, attributeName);
		if (mimeType == null)
			mimeType = fileName != null ? URLConnection.guessContentTypeFromName(fileName) : null;
		if (mimeType == null)
			mimeType = "application/octet-stream";
		streams.computeIfAbsent(record.id, id -> new HashMap<>()).put(attributeName, new StubStream(fileName, mimeType, data != null ? data : new byte[0]));
		record.values.put(attributeName, fileName != null ? fileName : attributeName);
	}

	/** The stream of a record's attribute; OBJECT_IS_NULL when none is stored. */
	public StubStream get(StubState state, StubRecord record, String attributeName) throws FileroFault
	{
		checkStreamAttribute(state, record, attributeName);
		StubStream stream = streams.getOrDefault(record.id, Map.of()).get(attributeName);
		if (stream == null)
			throw StubState.fault(FileroStatusCodes.OBJECT_IS_NULL, "StreamNotFound", "Record %d has no stream in '%s'.", record.id, attributeName);
		return stream;
	}

	private static void checkStreamAttribute(StubState state, StubRecord record, String attributeName) throws FileroFault
	{
		StubAttribute attribute = state.fileroClass(record.className).attributes.get(attributeName);
		if (attribute == null || !attribute.type.equals("Stream"))
			throw StubState.fault(FileroStatusCodes.INVALID_ATTRIBUTE, "InvalidAttribute", "Class '%s' has no stream attribute '%s'.",
					record.className, attributeName);
	}

	/** The stream as answered by openStream. */
	public static StreamData data(StubStream stream)
	{
		StreamData data = new StreamData();
		data.fileName = stream.fileName;
		data.mimeType = stream.mimeType;
		data.data = stream.data;
		return data;
	}

	/** File name, size, MIME type and MD5 hash of a stream. */
	public static StreamMetadataInfo metadata(StubStream stream) throws FileroFault
	{
		StreamMetadataInfo info = new StreamMetadataInfo();
		info.fileName = stream.fileName;
		info.size = stream.data.length;
		info.mimeType = stream.mimeType;
		try
		{
			info.md5 = HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(stream.data));
		}
		catch (NoSuchAlgorithmException ex)
		{
			throw new IllegalStateException(ex);
		}
		return info;
	}

	/**
	 * The image of a stream scaled (never enlarged) to fit the box, keeping its
	 * aspect ratio, as PNG; a stream that is no image gives OBJECT_IS_NULL.
	 */
	public static StreamData preview(StubStream stream, Integer width, Integer height) throws FileroFault
	{
		try
		{
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(stream.data));
			if (image == null)
				throw StubState.fault(FileroStatusCodes.OBJECT_IS_NULL, "NoPreview", "The stream '%s' is no image and has no preview.", stream.fileName);
			int boxWidth = width != null ? width : DEFAULT_PREVIEW_SIZE;
			int boxHeight = height != null ? height : DEFAULT_PREVIEW_SIZE;
			double scale = Math.min(1.0, Math.min((double) boxWidth / image.getWidth(), (double) boxHeight / image.getHeight()));
			int w = Math.max(1, (int) Math.round(image.getWidth() * scale));
			int h = Math.max(1, (int) Math.round(image.getHeight() * scale));
			BufferedImage preview = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = preview.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(image, 0, 0, w, h, null);
			g.dispose();

			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(preview, "png", png);
			StreamData data = new StreamData();
			String name = stream.fileName != null ? stream.fileName : "preview";
			data.fileName = name.replaceFirst("\\.[^.]*$", "") + ".png";
			data.mimeType = "image/png";
			data.data = png.toByteArray();
			return data;
		}
		catch (IOException ex)
		{
			throw StubState.fault(FileroStatusCodes.OBJECT_IS_NULL, "NoPreview", "The stream '%s' cannot be read as image: %s", stream.fileName, ex.getMessage());
		}
	}

	/**
	 * Creates a record of the class marked {@code document="true"}: its identifier
	 * attribute holds the document name (else the file name), its first stream
	 * attribute the file.
	 */
	public long addDocument(StubState state, StubState.Session session, long archiveNodeId, byte[] content, String fileName, String mimeType,
			String documentName) throws FileroFault
	{
		StubClass documentClass = null;
		for (StubClass stubClass : state.settings.classes.values())
		{
			if (Boolean.parseBoolean(stubClass.attr("document")))
				documentClass = stubClass;
		}
		if (documentClass == null)
			throw StubState.fault(FileroStatusCodes.OBJECT_IS_NULL, "NoDocumentClass", "No class is marked as document class.");
		String fileAttribute = null;
		for (StubAttribute attribute : documentClass.attributes.values())
		{
			if (fileAttribute == null && attribute.type.equals("Stream"))
				fileAttribute = attribute.name;
		}

		Map<String, String> values = new HashMap<>();
		if (documentClass.attr("identifier") != null)
			values.put(documentClass.attr("identifier"), documentName != null ? documentName : fileName);
		StubRecord record = state.createRecord(session, documentClass.name, archiveNodeId, null, values);
		put(state, record, fileAttribute, fileName, mimeType, content);
		return record.id;
	}
}
