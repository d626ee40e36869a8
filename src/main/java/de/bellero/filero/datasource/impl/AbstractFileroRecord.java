/*
 * Base for records that combines change tracking, name-based attribute lookup, typed access
 * through schema attribute definitions, a cache of eagerly loaded referenced records, and a
 * read-only Map view. Every typed getter and setter first goes through getAttributeChecked, which
 * matches the definition's class name against getFileroClassName() and finds the attribute by
 * scanning getAttributes(). Referenced records live in a lazily created map keyed by attribute
 * name, filled by setReferencedRecord(s) and read by getRef/getRefs on both the record and its
 * attributes. setData copies a FileroRecordData snapshot back in, but only after the class and
 * archive node match.
 */
package de.bellero.filero.datasource.impl;

import de.bellero.filero.datasource.FileroDataType;
import de.bellero.filero.datasource.FileroException;
import de.bellero.filero.datasource.FileroRecord;
import de.bellero.filero.datasource.FileroRecordData;
import de.bellero.filero.datasource.FileroSchema;
import de.bellero.filero.datasource.util.ArgChecks;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractFileroRecord implements FileroRecord, Map<String, Object> {

	/**
	 * Set through setChanged; isChanged also reports true for new records whatever this flag
	 * holds.
	 */
	private boolean changed;
	/**
	 * Stays null until the first setReferencedRecord(s) call. Each value is either a single
	 * FileroRecord or a List<FileroRecord>, depending on which setter stored it. The presence of a
	 * key, even with a null value, means the references for that attribute were loaded.
	 */
	private Map<String, Object> referencedRecords;

	protected AbstractFileroRecord() {
	}

	// ---------------------------------------------------------------------------
	// management methods

	@Override
	public boolean isNew() {
		// Zero or negative IDs mark an unsaved record: an ID of -3 from setTemporaryId counts as
		// new, an ID of 17 does not.
		return getId() <= 0;
	}

	protected abstract void setId(long id);

	protected abstract void setIdentifier(String identifier);

	@Override
	public void setTemporaryId(long id) {
		// Only zero or negative values pass, so a record given a temporary ID always stays new
		// according to isNew.
		if (id > 0) {
			String msg = "Temporary FILERO IDs must not be positive!";
			throw new IllegalArgumentException(msg);
		}

		setId(id);
	}

	@Override
	public void setTemporaryIdentifier(String identifier) {
		setIdentifier(identifier);
	}

	@Override
	public boolean isChanged() {
		// A new record reports changed even when the flag is false.
		return changed || isNew();
	}

	protected void setChanged(boolean changed) {
		this.changed = changed;
	}

	@Override
	public boolean isFileroClass(FileroSchema.Class fileroClass) {
		// Compares class names only, as strings.
		return fileroClass.name().equals(getFileroClassName());
	}

	@Override
	public boolean hasParent() {
		return getParentId() != null;
	}

	protected abstract void setArchiveNodeId(long archiveNodeId);

	@Override
	public List<String> getAttributeNames() {
		// The names keep the order of getAttributes().
		List<FileroRecord.Attribute> attributes = getAttributes();
		List<String> names = new ArrayList<String>(attributes.size());

		for (FileroRecord.Attribute attribute : attributes) {
			names.add(attribute.getName());
		}

		return names;
	}

	@Override
	public FileroRecord.Attribute getAttribute(String name) {
		// A linear scan with exact, case-sensitive name matching; the first match wins and null
		// means no such attribute.
		List<FileroRecord.Attribute> attributes = getAttributes();

		for (FileroRecord.Attribute attribute : attributes) {
			if (attribute.getName().equals(name)) {
				return attribute;
			}
		}

		return null;
	}

	@Override
	public FileroRecord.Attribute getAttribute(FileroSchema.Attribute<?> attributeDef) {
		return getAttribute(attributeDef.name());
	}

	// ---------------------------------------------------------------------------
	// getter and setter methods

	@Override
	public <T> T get(FileroSchema.SinglevaluedAttribute<T> attrDef) throws FileroException {
		// Fails with FileroException if the definition belongs to another class or the attribute
		// is absent, and getValue then rejects mismatched types or a multi-valued attribute.
		return getAttributeChecked(attrDef).getValue(attrDef.type());
	}

	@Override
	public <T> void set(FileroSchema.SinglevaluedAttribute<T> attrDef, T value) throws FileroException {
		getAttributeChecked(attrDef).setValue(value);
	}

	@Override
	public <T> List<T> get(FileroSchema.MultivaluedAttribute<T> attrDef) throws FileroException {
		return getAttributeChecked(attrDef).getValues(attrDef.type());
	}

	@Override
	public <T> void set(FileroSchema.MultivaluedAttribute<T> attrDef, List<T> values) throws FileroException {
		// The whole list goes to setValue as a single value.
		getAttributeChecked(attrDef).setValue(values);
	}

	@Override
	public boolean hasRefsLoaded(FileroSchema.ReferenceAttribute<?> attrDef) throws FileroException {
		FileroRecord.Attribute attribute = getAttributeChecked(attrDef);
		// Reports whether a key has been stored, not whether it holds a non-null value.
		return referencedRecords != null && referencedRecords.containsKey(attribute.getName());
	}

	@Override
	public FileroRecord getRef(FileroSchema.SinglevaluedReferenceAttribute<?> attrDef) throws FileroException {
		FileroRecord.Attribute attribute = getAttributeChecked(attrDef);
		return getReferencedRecord(attribute.getName());
	}

	@Override
	public List<FileroRecord> getRefs(FileroSchema.MultivaluedReferenceAttribute<?> attrDef) throws FileroException {
		FileroRecord.Attribute attribute = getAttributeChecked(attrDef);
		return getReferencedRecords(attribute.getName());
	}

	private FileroRecord.Attribute getAttributeChecked(FileroSchema.Attribute<?> attrDef) throws FileroException {
		ArgChecks.notNull(attrDef, "attrDef");

		// A definition from class "Invoice" used on a "Customer" record fails here even if the
		// record has an attribute of the same name.
		if (!attrDef.fileroClass().name().equals(getFileroClassName())) {
			String msg = "The class of attribute %s#%s doesn't match this record's class %s.";
			msg = String.format(msg, attrDef.fileroClass().name(), attrDef.name(), getFileroClassName());
			throw new FileroException(msg);
		}

		FileroRecord.Attribute attribute = getAttribute(attrDef.name());

		if (attribute == null) {
			String msg = "the record of class '%s' does not have an attribute '%s'";
			msg = String.format(msg, getFileroClassName(), attrDef.name());
			throw new FileroException(msg);
		}

		return attribute;
	}

	// ---------------------------------------------------------------------------
	// utility methods

	@Override
	public LocalDateTime get(FileroSchema.SinglevaluedAttribute<LocalDate> attrDefDate, FileroSchema.SinglevaluedAttribute<LocalTime> attrDefTime) throws FileroException {
		ArgChecks.notNull(attrDefDate, "attrDefDate");
		ArgChecks.notNull(attrDefTime, "attrDefTime");

		// Both attributes are read before the null check, so a bad time definition still throws
		// when the date is null.
		LocalDate date = get(attrDefDate);
		LocalTime time = get(attrDefTime);

		if (date == null) {
			return null;
		}

		if (time == null) {
			// A date without a time yields that date at 00:00; a time without a date yields null.
			time = LocalTime.MIDNIGHT;
		}

		return LocalDateTime.of(date, time);
	}

	@Override
	public void set(FileroSchema.SinglevaluedAttribute<LocalDate> attrDefDate, FileroSchema.SinglevaluedAttribute<LocalTime> attrDefTime, LocalDateTime value)
			throws FileroException {

		ArgChecks.notNull(attrDefDate, "attrDefDate");
		ArgChecks.notNull(attrDefTime, "attrDefTime");

		LocalDate date = null;
		LocalTime time = null;

		// A null value clears both attributes.
		if (value != null) {
			date = value.toLocalDate();
			time = value.toLocalTime();
		}

		set(attrDefDate, date);
		set(attrDefTime, time);
	}

	protected FileroRecord getReferencedRecord(String attributeName) throws FileroException {
		// The type check runs before the cache lookup, so a non-reference attribute fails even if
		// a cache entry exists under its name.
		if (!getAttribute(attributeName).getType().equals(FileroDataType.REFERENCE)) {
			throw new FileroException("Only supported for reference attributes.");
		}

		// A missing key means the references were not loaded; a stored null counts as loaded and
		// is returned as null.
		if (referencedRecords == null || !referencedRecords.containsKey(attributeName)) {
			String msg = "Records referenced by the attribute '%s' have not been eagerly loaded.";
			msg = String.format(msg, attributeName);
			throw new FileroException(msg);
		}

		return (FileroRecord) referencedRecords.get(attributeName);
	}

	@SuppressWarnings("unchecked")
	protected List<FileroRecord> getReferencedRecords(String attributeName) throws FileroException {
		if (!getAttribute(attributeName).getType().equals(FileroDataType.REFERENCE)) {
			throw new FileroException("Only supported for reference attributes.");
		}

		if (referencedRecords == null || !referencedRecords.containsKey(attributeName)) {
			String msg = "Records referenced by the attribute '%s' have not been eagerly loaded.";
			msg = String.format(msg, attributeName);
			throw new FileroException(msg);
		}

		List<FileroRecord> refRecords = (List<FileroRecord>) referencedRecords.get(attributeName);

		// A stored null becomes a fresh empty list on each call, and that list is not put back
		// into the cache.
		if (refRecords == null) {
			refRecords = new ArrayList<FileroRecord>();
		}

		return refRecords;
	}

	protected void setReferencedRecord(String attributeName, FileroRecord record) {
		// The cache is created on the first store, so records with no loaded references keep it
		// null.
		if (referencedRecords == null) {
			referencedRecords = new HashMap<String, Object>();
		}

		referencedRecords.put(attributeName, record);
	}

	protected void setReferencedRecords(String attributeName, List<FileroRecord> records) {
		if (referencedRecords == null) {
			referencedRecords = new HashMap<String, Object>();
		}

		referencedRecords.put(attributeName, records);
	}

	protected void clearReferencedRecords(String attributeName) {
		if (referencedRecords != null) {
			// Removing the key returns the attribute to the not-loaded state, so getRef/getRefs
			// throw for it again.
			referencedRecords.remove(attributeName);
		}
	}

	@Override
	public FileroRecordData getData() {
		return new FileroRecordData(this);
	}

	@Override
	public void setData(FileroRecordData recordData) throws FileroException {
		// check class
		if (!getFileroClassName().equals(recordData.getClassName())) {
			String msg = "The FILERO classes do not match! (record: %s; record data: %s)";
			msg = String.format(msg, getFileroClassName(), recordData.getClassName());
			throw new FileroException(msg);
		}

		// check archive node
		if (getArchiveNodeId() != recordData.getArchiveNodeId()) {
			String msg = "The FILERO archive node IDs do not match! (record: %s; record data: %s)";
			msg = String.format(msg, getArchiveNodeId(), recordData.getArchiveNodeId());
			throw new FileroException(msg);
		}

		// ID and parent ID are overwritten from the data before any attribute is copied.
		setId(recordData.getId());
		setParentId(recordData.getParentId());

		for (String attributeName : recordData.getAttributeNames()) {
			FileroRecord.Attribute attribute = getAttribute(attributeName);

			// Attributes of type ID_GENERATOR and STREAM are skipped, so they keep the record's
			// own values.
			if (FileroDataType.ID_GENERATOR.equals(attribute.getType()) || FileroDataType.STREAM.equals(attribute.getType())) {
				continue;
			}

			Object value = recordData.getValue(attributeName);
			attribute.setValue(value);
		}
	}

	// ---------------------------------------------------------------------------
	// inner classes

	protected abstract class AbstractAttribute implements FileroRecord.Attribute {

		/**
		 * As a non-static inner class, each attribute reaches its owning record and that record's
		 * reference cache.
		 */
		@Override
		public FileroRecord getRecord() {
			return AbstractFileroRecord.this;
		}

		@Override
		public <T> T getValue(FileroDataType<T> type) throws FileroException {
			ArgChecks.notNull(type, "type");

			if (isMultivalued()) {
				throw new FileroException("Cannot read single-value from a multi-value attribute.");
			}

			// Compatibility means equal Java classes with no subtype matching, so reading an
			// Integer-typed attribute as a Long-typed one fails.
			if (!getType().javaType().equals(type.javaType())) {
				String msg = "the Java type %s is not compatible with the attribute type %s";
				msg = String.format(msg, type, getType());
				throw new FileroException(msg);
			}

			// A null value casts to null without error.
			return type.javaType().cast(getValue());
		}

		@SuppressWarnings("unchecked")
		@Override
		public <T> List<T> getValues(FileroDataType<T> type) throws FileroException {
			ArgChecks.notNull(type, "type");

			if (!isMultivalued()) {
				throw new FileroException("Cannot read multi-value from a single-value attribute.");
			}

			if (!getType().javaType().equals(type.javaType())) {
				String msg = "the Java type %s is not compatible with the attribute type %s";
				msg = String.format(msg, type, getType());
				throw new FileroException(msg);
			}

			// Only the list's declared element type is checked; the cast does not inspect its
			// elements.
			return (List<T>) getValue();
		}

		@Override
		public FileroRecord getRef() throws FileroException {
			if (isMultivalued()) {
				throw new FileroException("Cannot read single-value from a multi-value attribute.");
			}

			// Delegates to the record, which checks for a reference type and a loaded cache entry.
			return AbstractFileroRecord.this.getReferencedRecord(getName());
		}

		@Override
		public List<FileroRecord> getRefs() throws FileroException {
			if (!isMultivalued()) {
				throw new FileroException("Cannot read multi-value from a single-value attribute.");
			}

			return AbstractFileroRecord.this.getReferencedRecords(getName());
		}
	}

	// ---------------------------------------------------------------------------
	// Map<String, Object> implementation

	@Override
	public int size() {
		// Counts attributes only; the "id", "parentId" and "archiveNodeId" keys served by get are
		// neither counted nor in keySet.
		return getAttributes().size();
	}

	@Override
	public boolean isEmpty() {
		return size() == 0;
	}

	@Override
	public boolean containsKey(Object key) {
		return getAttribute(key.toString()) != null;
	}

	@Override
	public Object get(Object key) {
		// These three keys take precedence over attributes with the same names. For every other
		// key the Attribute object is returned, not its value.
		if ("id".equals(key.toString())) {
			return getId();
		}

		if ("parentId".equals(key.toString())) {
			return getParentId();
		}

		if ("archiveNodeId".equals(key.toString())) {
			return getArchiveNodeId();
		}

		return getAttribute(key.toString());
	}

	@Override
	public FileroRecord.Attribute put(String key, Object value) {
		// The map view is read-only; every mutating operation throws.
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean containsValue(Object value) {
		throw new UnsupportedOperationException();
	}

	@Override
	public FileroRecord.Attribute remove(Object key) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void putAll(Map<? extends String, ? extends Object> m) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void clear() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Set<String> keySet() {
		// Returns a fresh copy, so changing it does not affect the record.
		return new HashSet<String>(getAttributeNames());
	}

	@Override
	public Collection<Object> values() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Set<Map.Entry<String, Object>> entrySet() {
		throw new UnsupportedOperationException();
	}
}
