package de.bellero.filero.datasource;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.List;

/**
 * A record from FILERO, which can be read and written to.
 */
public interface FileroRecord {

	/**
	 * Returns the ID of this record.
	 */
	public long getId();

	public boolean isNew();

	public void setTemporaryId(long id);

	public void setTemporaryIdentifier(String identifier);

	/**
	 * Returns true if and only if any attribute value of this record has been
	 * changed since the record has been loaded.
	 */
	public boolean isChanged();

	/**
	 * Returns the name of the FILERO class of this record.
	 */
	public String getFileroClassName();

	public boolean isFileroClass(FileroSchema.Class fileroClass);

	public boolean hasParent();

	public Long getParentId();

	public void setParentId(Long parentId);

	public long getArchiveNodeId();

	public long getLocationId();

	public String getIdentifier();

	public boolean isReadOnly();

	/**
	 * @return The version ID of this record.
	 */
	public long getVersion();

	public boolean isDeleted();

	/**
	 * Gets the class caption of the FILERO class.
	 */
	public String getClassCaption();

	public Instant getCreationDate();

	public Instant getLastChangeDate();

	public String getLastChangeUser();

	public boolean hasChildren();

	/**
	 * Returns the names of all attributes of this record.
	 */
	public List<String> getAttributeNames();

	/**
	 * Gets an attribute by name.
	 * 
	 * @param attributeName
	 */
	Attribute getAttribute(String attributeName);

	/**
	 * Gets the attribute with the name of the schema attribute.
	 * 
	 * @param attribute
	 */
	Attribute getAttribute(FileroSchema.Attribute<?> attribute);

	/**
	 * Gets all attributes.
	 */
	List<Attribute> getAttributes();

	/**
	 * Reads the value of the given attribute.
	 */
	<T> T get(FileroSchema.SinglevaluedAttribute<T> attribute) throws FileroException;

	/**
	 * Writes the value of the given attribute to FILERO.
	 */
	<T> void set(FileroSchema.SinglevaluedAttribute<T> attribute, T value) throws FileroException;

	/**
	 * Reads the value(s) of the given attribute.
	 */
	<T> List<T> get(FileroSchema.MultivaluedAttribute<T> attribute) throws FileroException;

	/**
	 * Writes the value(s) of the given attribute to FILERO.
	 */
	<T> void set(FileroSchema.MultivaluedAttribute<T> attribute, List<T> values) throws FileroException;

	/**
	 * Returns the date and time value of a date and time column.
	 */
	LocalDateTime get(FileroSchema.SinglevaluedAttribute<LocalDate> dateAttribute, FileroSchema.SinglevaluedAttribute<LocalTime> timeAttribute)
			throws FileroException;

	/**
	 * Stores the given date and time value into the date and time column.
	 */
	void set(FileroSchema.SinglevaluedAttribute<LocalDate> dateAttribute, FileroSchema.SinglevaluedAttribute<LocalTime> timeAttribute,
			LocalDateTime value) throws FileroException;

	boolean hasRefsLoaded(FileroSchema.ReferenceAttribute<?> attribute) throws FileroException;

	FileroRecord getRef(FileroSchema.SinglevaluedReferenceAttribute<?> attribute) throws FileroException;

	List<FileroRecord> getRefs(FileroSchema.MultivaluedReferenceAttribute<?> attribute) throws FileroException;

	FileroRecordData getData();

	/**
	 * Sets the values for the data as new values of this record.
	 * 
	 * @param data
	 * @throws FileroException
	 */
	void setData(FileroRecordData data) throws FileroException;

	/**
	 * Copies the values from the given record to this record.
	 */
	default void copyValuesFrom(FileroRecord other) {
		if (!getFileroClassName().equals(other.getFileroClassName())) {
			String msg = "The FILERO classes do not match! (this record: %s; other record: %s)";
			msg = String.format(msg, this.getFileroClassName(), other.getFileroClassName());
			throw new FileroException(msg);
		}

		for (Attribute attr : getAttributes()) {
			if (FileroDataType.ID_GENERATOR.equals(attr.getType()) || FileroDataType.STREAM.equals(attr.getType())) {
				continue;
			}
			attr.setValue(other.getAttribute(attr.getName()).getValue());
		}
	}

	public interface Attribute extends FileroAttribute {

		FileroRecord getRecord();

		boolean isReadOnly();

		boolean hasValue();

		Object getValue();

		void setValue(Object value) throws FileroException;

		<T> T getValue(FileroDataType<T> type) throws FileroException;

		<T> List<T> getValues(FileroDataType<T> type) throws FileroException;

		/**
		 * Gets the referenced record. The attribute has to be of reference type.
		 */
		FileroRecord getRef() throws FileroException;

		/**
		 * Gets the referenced records. The attribute has to be of reference
		 * type.
		 */
		List<FileroRecord> getRefs() throws FileroException;

		/**
		 * Gets the identifier of the referenced record. The attribute has to be
		 * of reference type.
		 */
		String getIdentifier() throws FileroException;

		/**
		 * Gets the identifiers of the referenced records. The attribute has to
		 * be of reference type.
		 */
		List<String> getIdentifiers() throws FileroException;
	}
}
