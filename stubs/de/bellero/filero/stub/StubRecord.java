/*
 * Stand-in for the FILERO server (not the vendor's): a record kept in memory.
 */
package de.bellero.filero.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A record of the stand-in: raw attribute values in the wire formats, and the
 * values of its older versions.
 */
public class StubRecord
{
	public long id;
	public String className;
	public long archiveNodeId;
	public Long parentId;
	public long version;
	public boolean deleted;
	public String identifier;
	public String creationDate;
	public String creationTime;
	public String changeDate;
	public String changeTime;
	public String changeUser;
	/** Attribute name to raw value (multi-values joined with "-|$$|-"). */
	public final Map<String, String> values = new LinkedHashMap<>();
	/** The values of the older versions, oldest first. */
	public final List<Map<String, String>> oldValues = new ArrayList<>();
}
