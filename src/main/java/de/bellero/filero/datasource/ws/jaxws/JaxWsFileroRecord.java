/*
 * Wraps the server's record bean: update builds one attribute wrapper per wire value and marks the
 * record unchanged, while setters write straight into the bean. toWire builds a fresh outgoing
 * bean from the header fields and the selected attribute values. A later update replaces both the
 * bean and all wrappers, which also drops every attribute's changed mark.
 */
package de.bellero.filero.datasource.ws.jaxws;

import de.bellero.filero.datasource.FileroRecord;
import de.bellero.filero.datasource.ws.FileroValueFormats;
import de.bellero.filero.datasource.ws.WsFileroRecord;
import de.bellero.filero.datasource.ws.jaxws.soap.AttributeValue;
import de.bellero.filero.datasource.ws.jaxws.soap.RecordValues;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * A record of the "jaxws" provider: its state and raw values as the server
 * sent them, changed values marked until the record is saved.
 */
public class JaxWsFileroRecord extends WsFileroRecord
{
	/**
	 * The current bean; its fields are read live, so the protected setters change what toWire
	 * copies.
	 */
	private RecordValues data;
	private List<FileroRecord.Attribute> attributes;

	JaxWsFileroRecord(FileroValueFormats valueFormats, RecordValues data)
	{
		super(valueFormats);
		update(data);
	}

	/**
	 * Takes the state and values the server answered; the record is then unchanged.
	 */
	void update(RecordValues data)
	{
		this.data = data;
		// Fresh wrappers each time, so no changed mark survives from before the update.
		List<FileroRecord.Attribute> list = new ArrayList<>(data.attributes.size());
		for (AttributeValue value : data.attributes)
			list.add(new JaxWsAttribute(value));
		this.attributes = Collections.unmodifiableList(list);
		setChanged(false);
	}

	/**
	 * The record as setRecord and setRecordStructure take it: a new record with
	 * every value it has, another one with its changed values.
	 */
	RecordValues toWire()
	{
		RecordValues wire = new RecordValues();
		// Header fields are always copied, whether or not they changed.
		wire.id = data.id;
		wire.className = data.className;
		wire.archiveNodeId = data.archiveNodeId;
		wire.parentId = data.parentId;
		for (FileroRecord.Attribute attribute : attributes)
		{
			JaxWsAttribute a = (JaxWsAttribute) attribute;
			// && binds before ||: a changed attribute is always sent, even as null, and a new
			// record also sends every attribute with a value; e.g. an existing record with only
			// "name" edited sends just "name".
			if (a.changed || isNew() && a.value.value != null)
				wire.attributes.add(new AttributeValue(a.value.name, a.value.value));
		}
		return wire;
	}

	@Override
	public long getId()
	{
		return data.id;
	}

	@Override
	protected void setId(long id)
	{
		data.id = id;
	}

	@Override
	public String getFileroClassName()
	{
		return data.className;
	}

	@Override
	public String getClassCaption()
	{
		return data.classCaption;
	}

	@Override
	public Long getParentId()
	{
		return data.parentId;
	}

	@Override
	public void setParentId(Long parentId)
	{
		// Only a real change marks the record; setting the same parent, including null over null,
		// leaves it unchanged.
		if (!Objects.equals(parentId, data.parentId))
		{
			data.parentId = parentId;
			setChanged(true);
		}
	}

	@Override
	public long getArchiveNodeId()
	{
		return data.archiveNodeId;
	}

	@Override
	protected void setArchiveNodeId(long archiveNodeId)
	{
		// Unlike setParentId, the protected setters do not mark the record as changed.
		data.archiveNodeId = archiveNodeId;
	}

	@Override
	public long getLocationId()
	{
		return data.locationId;
	}

	@Override
	public String getIdentifier()
	{
		return data.identifier;
	}

	@Override
	protected void setIdentifier(String identifier)
	{
		data.identifier = identifier;
	}

	@Override
	public boolean isReadOnly()
	{
		return data.readOnly;
	}

	@Override
	public long getVersion()
	{
		return data.version;
	}

	@Override
	public boolean isDeleted()
	{
		return data.deleted;
	}

	@Override
	public String getLastChangeUser()
	{
		return data.changeUser;
	}

	@Override
	public boolean hasChildren()
	{
		return data.hasChildren;
	}

	@Override
	protected String doGetCreationDate()
	{
		return data.creationDate;
	}

	@Override
	protected String doGetCreationTime()
	{
		return data.creationTime;
	}

	@Override
	protected String doGetChangeDate()
	{
		return data.changeDate;
	}

	@Override
	protected String doGetChangeTime()
	{
		return data.changeTime;
	}

	@Override
	public List<FileroRecord.Attribute> getAttributes()
	{
		// Already unmodifiable from update, so it is returned without copying.
		return attributes;
	}

	/**
	 * An attribute on its wire value; setting a value drops the identifiers of
	 * the records it referenced.
	 */
	protected class JaxWsAttribute extends AbstractWsAttribute
	{
		private final AttributeValue value;
		/**
		 * Set by doSetValue and never reset on this wrapper; only the next update clears it by
		 * replacing the wrapper.
		 */
		private boolean changed;

		JaxWsAttribute(AttributeValue value)
		{
			this.value = value;
		}

		@Override
		public String getName()
		{
			return value.name;
		}

		@Override
		public boolean isMultivalued()
		{
			return value.multi;
		}

		@Override
		public boolean isReadOnly()
		{
			return value.readOnly;
		}

		@Override
		protected String doGetType()
		{
			return value.type;
		}

		@Override
		protected String doGetValue()
		{
			return value.value;
		}

		@Override
		protected void doSetValue(String rawValue)
		{
			value.value = rawValue;
			// The old identifier described the previous value, so it is cleared instead of being
			// shown for the new one.
			value.identifier = null;
			// Marked even if the new raw value equals the old one.
			changed = true;
		}

		@Override
		protected String doGetIdentifier()
		{
			return value.identifier;
		}
	}
}
