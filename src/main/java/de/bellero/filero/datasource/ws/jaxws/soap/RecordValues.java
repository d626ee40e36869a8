package de.bellero.filero.datasource.ws.jaxws.soap;

import java.util.ArrayList;
import java.util.List;

/**
 * A record on the wire: its state (dates and times in the formats of
 * {@code FileroValueFormats}) and its attributes with their raw values.
 * A record sent to setRecord or setRecordStructure carries only the values to
 * write; a new one has a temporary ID of 0 or below.
 */
public class RecordValues
{
	public long id;
	public String className;
	public String classCaption;
	public long archiveNodeId;
	public Long parentId;
	public long locationId;
	public String identifier;
	public long version;
	public boolean readOnly;
	public boolean deleted;
	public String creationDate;
	public String creationTime;
	public String changeDate;
	public String changeTime;
	public String changeUser;
	public boolean hasChildren;
	public List<AttributeValue> attributes = new ArrayList<>();
}
