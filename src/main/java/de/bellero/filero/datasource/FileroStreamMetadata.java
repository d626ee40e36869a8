/*
 * Immutable value holder for one stored file: the record id and attribute name it is tied to, plus
 * its file name, size, MIME type and MD5 hash. Each value is kept exactly as given to the
 * constructor, and none is checked or derived.
 */
package de.bellero.filero.datasource;

public class FileroStreamMetadata {

	private final long recordId;

	private final String attributeName;

	private final String fileName;

	private final long fileSize;

	private final String mimeType;

	private final String md5Hash;

	public FileroStreamMetadata(long recordId, String attributeName, String fileName, long fileSize, String mimeType, String md5Hash) {
		this.recordId = recordId;
		this.attributeName = attributeName;
		this.fileName = fileName;
		this.fileSize = fileSize;
		this.mimeType = mimeType;
		this.md5Hash = md5Hash;
	}

	public long getRecordId() {
		return recordId;
	}

	public String getAttributeName() {
		return attributeName;
	}

	public String getFileName() {
		return fileName;
	}

	public long getFileSize() {
		return fileSize;
	}

	public String getMimeType() {
		return mimeType;
	}

	public String getMd5Hash() {
		return md5Hash;
	}
}
