package de.bellero.filero.datasource;

import de.bellero.filero.datasource.util.ArgChecks;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Contains all attribute values of a record, besides those of type
 * {@link FileroDataType#STREAM}.
 */
public class FileroRecordData implements Serializable {

	private static final long serialVersionUID = 7187659888923766477L;

	/**
	 * The unique identifier of this record.
	 */
	private long id;

	/**
	 * The unique identifier of the parent record of this record.
	 */
	private Long parentId;

	private long archiveNodeId;

	/**
	 * The name of the FILERO class of this record.
	 */
	private final String className;

	/**
	 * Key: attribute name, Value: attribute value
	 */
	private final Map<String, Serializable> data = new HashMap<>();

	/**
	 * Constructs a {@link FileroRecordData} object from a existing {@link FileroRecord} 
	 * object. 
	 * 
	 * @param record The record to construct the object from.
	 */
	public FileroRecordData(FileroRecord record) {
		this.id = record.getId();
		this.parentId = record.getParentId();
		this.archiveNodeId = record.getArchiveNodeId();
		this.className = record.getFileroClassName();

		for (FileroRecord.Attribute attribute : record.getAttributes()) {
			if (FileroDataType.STREAM.equals(attribute.getType())) {
				continue;
			}
			Object value = attribute.getValue();
			if (value == null) {
				this.data.put(attribute.getName(), null);
			} else {
				if (attribute.isMultivalued()) {
					@SuppressWarnings("unchecked")
					List<Serializable> list = (List<Serializable>) value;
					this.data.put(attribute.getName(), new ArrayList<>(list));
				} else {
					this.data.put(attribute.getName(), (Serializable) attribute.getValue());
				}
			}
		}
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getClassName() {
		return className;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public long getArchiveNodeId() {
		return archiveNodeId;
	}

	public void setArchiveNodeId(long archiveNodeId) {
		this.archiveNodeId = archiveNodeId;
	}

	/**
	 * @return Returns a list with all attribute names.
	 */
	public List<String> getAttributeNames() {
		return new ArrayList<>(data.keySet());
	}

	public Serializable getValue(String attributeName) {
		ArgChecks.notNull(attributeName, "attributeName");
		return data.get(attributeName);
	}
}
