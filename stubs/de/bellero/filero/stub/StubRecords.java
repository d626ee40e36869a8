/*
 * Stand-in for the FILERO server (not the vendor's): the record operations of the user API.
 */
package de.bellero.filero.stub;

import de.bellero.filero.datasource.FileroStatusCodes;
import de.bellero.filero.datasource.ws.FileroValueFormats;
import de.bellero.filero.datasource.ws.jaxws.soap.ArchiveNodeIdPath;
import de.bellero.filero.datasource.ws.jaxws.soap.AttributeValue;
import de.bellero.filero.datasource.ws.jaxws.soap.FileroFault;
import de.bellero.filero.datasource.ws.jaxws.soap.RecordDescriptor;
import de.bellero.filero.datasource.ws.jaxws.soap.RecordValues;
import de.bellero.filero.datasource.ws.jaxws.soap.SearchResult;
import de.bellero.filero.stub.StubSettings.StubAttribute;
import de.bellero.filero.stub.StubSettings.StubClass;
import de.bellero.filero.stub.StubSettings.StubNode;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.StringJoiner;
import java.util.regex.Pattern;

/**
 * The record operations of the stand-in on its {@link StubState}: search, templates,
 * saving with temporary IDs, moving, deleting, children, descriptors and archive node paths,
 * and the records as they travel on the wire.
 */
public final class StubRecords
{
	private static final String SEPARATOR = Pattern.quote(FileroValueFormats.MULTIVALUE_SEPARATOR);

	private StubRecords()
	{
	}

	/** Full-text search, see {@link StubState#search}. */
	public static SearchResult globalSearch(StubState state, String searchType, String expression)
	{
		long start = System.nanoTime();
		return result(state, start, state.search(expression, "ALL_VERSIONS".equals(searchType)));
	}

	/**
	 * Exact search: the records of the class ("*": any) in whose current values (with ALL_VERSIONS:
	 * or one of the older versions) every given raw value is equal; INVALID_ATTRIBUTE for an unknown attribute.
	 */
	public static SearchResult exactSearch(StubState state, String searchType, String className, List<AttributeValue> values) throws FileroFault
	{
		long start = System.nanoTime();
		values = values != null ? values : List.of();
		if (!"*".equals(className))
		{
			StubClass fileroClass = state.fileroClass(className);
			for (AttributeValue value : values)
			{
				if (!fileroClass.attributes.containsKey(value.name))
					throw StubState.fault(FileroStatusCodes.INVALID_ATTRIBUTE, "InvalidAttribute", "Class '%s' has no attribute '%s'.", className, value.name);
			}
		}
		List<StubRecord> hits = new ArrayList<>();
		for (StubRecord record : state.records.values())
		{
			if (record.deleted || !"*".equals(className) && !record.className.equals(className))
				continue;
			List<Map<String, String>> versions = new ArrayList<>(List.of(record.values));
			if ("ALL_VERSIONS".equals(searchType))
				versions.addAll(record.oldValues);
			for (Map<String, String> version : versions)
			{
				boolean all = true;
				for (AttributeValue value : values)
					all &= Objects.equals(emptyToNull(value.value), version.get(value.name));
				if (all)
				{
					hits.add(record);
					break;
				}
			}
		}
		return result(state, start, hits);
	}

	private static SearchResult result(StubState state, long start, List<StubRecord> hits)
	{
		SearchResult result = new SearchResult();
		long adminStart = System.nanoTime();
		result.searchTimeMillis = (adminStart - start) / 1_000_000;
		for (StubRecord hit : hits)
			result.hits.add(descriptor(state, hit));
		result.adminTimeMillis = (System.nanoTime() - adminStart) / 1_000_000;
		return result;
	}

	/**
	 * A new record of the class in the archive node as the client fills it: ID 0, every attribute
	 * with its default value (today for a Date with currentAsDefault); OBJECT_IS_NULL for an unknown node.
	 */
	public static RecordValues template(StubState state, String className, long archiveNodeId) throws FileroFault
	{
		StubClass fileroClass = state.fileroClass(className);
		node(state, archiveNodeId);
		StubRecord record = new StubRecord();
		record.className = className;
		record.archiveNodeId = archiveNodeId;
		for (StubAttribute attribute : fileroClass.attributes.values())
		{
			String value = Boolean.parseBoolean(attribute.attr("currentAsDefault")) ? LocalDate.now().toString() : attribute.attr("default");
			if (value != null)
				record.values.put(attribute.name, value);
		}
		return toWire(state, record);
	}

	/** A record as it travels on the wire, its references with the identifiers of the records they point to. */
	public static RecordValues toWire(StubState state, StubRecord record) throws FileroFault
	{
		StubClass fileroClass = state.fileroClass(record.className);
		RecordValues wire = new RecordValues();
		wire.id = record.id;
		wire.className = record.className;
		wire.classCaption = StubSettings.texts(fileroClass.element, "caption").get("en");
		wire.archiveNodeId = record.archiveNodeId;
		wire.locationId = record.archiveNodeId;
		wire.parentId = record.parentId;
		wire.identifier = record.identifier;
		wire.version = record.version;
		wire.deleted = record.deleted;
		wire.creationDate = record.creationDate;
		wire.creationTime = record.creationTime;
		wire.changeDate = record.changeDate;
		wire.changeTime = record.changeTime;
		wire.changeUser = record.changeUser;
		wire.hasChildren = hasChildren(state, record);
		for (StubAttribute attribute : fileroClass.attributes.values())
		{
			AttributeValue value = new AttributeValue(attribute.name, record.values.get(attribute.name));
			value.type = attribute.type;
			value.multi = attribute.multi;
			value.readOnly = attribute.type.equals("IdGenerator");
			if (attribute.type.equals("Reference") && value.value != null)
			{
				StringJoiner identifiers = new StringJoiner(FileroValueFormats.MULTIVALUE_SEPARATOR);
				for (String id : value.value.split(SEPARATOR))
				{
					StubRecord referenced = state.records.get(Long.parseLong(id));
					identifiers.add(referenced != null && !referenced.deleted ? referenced.identifier : "");
				}
				value.identifier = identifiers.toString();
			}
			wire.attributes.add(value);
		}
		return wire;
	}

	/** The records with the given IDs on the wire, leaving out unknown and deleted ones. */
	public static List<RecordValues> records(StubState state, List<Long> ids) throws FileroFault
	{
		List<RecordValues> records = new ArrayList<>();
		for (long id : ids != null ? ids : List.<Long>of())
		{
			StubRecord record = state.records.get(id);
			if (record != null && !record.deleted)
				records.add(toWire(state, record));
		}
		return records;
	}

	/**
	 * Saves the records in their order (ID 0 or below: new) and answers them as saved.
	 * A temporary ID of a record saved before, used as parent ID or reference value,
	 * is replaced by the real one; a parent or referenced record must exist (RECORD_NOT_FOUND).
	 */
	public static List<RecordValues> save(StubState state, StubState.Session session, List<RecordValues> records) throws FileroFault
	{
		Map<Long, Long> realIds = new HashMap<>();
		List<StubRecord> saved = new ArrayList<>();
		for (RecordValues wire : records)
		{
			StubRecord record = wire.id > 0 ? state.record(wire.id) : null;
			StubClass fileroClass = state.fileroClass(record != null ? record.className : wire.className);
			Long parentId = wire.parentId != null ? realIds.getOrDefault(wire.parentId, wire.parentId) : null;
			if (parentId != null)
				state.record(parentId);
			Map<String, String> values = new LinkedHashMap<>();
			for (AttributeValue value : wire.attributes)
			{
				StubAttribute attribute = fileroClass.attributes.get(value.name);
				boolean reference = attribute != null && attribute.type.equals("Reference") && value.value != null && !value.value.isEmpty();
				values.put(value.name, reference ? realIds(state, value.value, realIds) : value.value);
			}
			if (record != null)
			{
				state.saveValues(session, record, values);
				record.parentId = parentId;
			}
			else
			{
				record = state.createRecord(session, wire.className, wire.archiveNodeId, parentId, values);
				realIds.put(wire.id, record.id);
			}
			saved.add(record);
		}
		List<RecordValues> answer = new ArrayList<>();
		for (StubRecord record : saved)
			answer.add(toWire(state, record));
		return answer;
	}

	private static String realIds(StubState state, String value, Map<Long, Long> realIds) throws FileroFault
	{
		StringJoiner ids = new StringJoiner(FileroValueFormats.MULTIVALUE_SEPARATOR);
		for (String id : value.split(SEPARATOR))
		{
			long realId = realIds.getOrDefault(Long.parseLong(id), Long.parseLong(id));
			ids.add(Long.toString(state.record(realId).id));
		}
		return ids.toString();
	}

	/** Moves a record to another archive node and parent (null: none). */
	public static void move(StubState state, long id, Long parentId, long archiveNodeId) throws FileroFault
	{
		StubRecord record = state.record(id);
		if (parentId != null)
			state.record(parentId);
		node(state, archiveNodeId);
		record.archiveNodeId = archiveNodeId;
		record.parentId = parentId;
	}

	/** Deletes a record with its child records (and theirs). */
	public static void delete(StubState state, long id) throws FileroFault
	{
		state.record(id).deleted = true;
		for (StubRecord child : state.records.values())
		{
			if (!child.deleted && Objects.equals(child.parentId, id))
				delete(state, child.id);
		}
	}

	/** The child records of a record, of one class or (className null) of all. */
	public static List<RecordDescriptor> children(StubState state, long parentId, String className) throws FileroFault
	{
		state.record(parentId);
		List<RecordDescriptor> children = new ArrayList<>();
		for (StubRecord record : state.records.values())
		{
			if (!record.deleted && Objects.equals(record.parentId, parentId) && (className == null || className.equals(record.className)))
				children.add(descriptor(state, record));
		}
		return children;
	}

	/** The descriptors of the records with the given IDs, leaving out unknown and deleted ones. */
	public static List<RecordDescriptor> descriptors(StubState state, List<Long> ids)
	{
		List<RecordDescriptor> descriptors = new ArrayList<>();
		for (long id : ids != null ? ids : List.<Long>of())
		{
			StubRecord record = state.records.get(id);
			if (record != null && !record.deleted)
				descriptors.add(descriptor(state, record));
		}
		return descriptors;
	}

	private static RecordDescriptor descriptor(StubState state, StubRecord record)
	{
		RecordDescriptor descriptor = new RecordDescriptor();
		descriptor.id = record.id;
		descriptor.className = record.className;
		descriptor.identifier = record.identifier;
		descriptor.archiveNodeId = record.archiveNodeId;
		descriptor.archiveNodePath = state.settings.archiveNodes.get(record.archiveNodeId).path();
		descriptor.hasChildren = hasChildren(state, record);
		return descriptor;
	}

	private static boolean hasChildren(StubState state, StubRecord record)
	{
		for (StubRecord other : state.records.values())
		{
			if (!other.deleted && Objects.equals(other.parentId, record.id))
				return true;
		}
		return false;
	}

	/** The archive node with the given ID or (ID null) absolute dot path; ID and path null when there is none. */
	public static ArchiveNodeIdPath archiveNode(StubState state, Long id, String path)
	{
		ArchiveNodeIdPath answer = new ArchiveNodeIdPath();
		for (StubNode node : state.settings.archiveNodes.values())
		{
			if (id != null ? node.id == id : node.path().equals(path))
			{
				answer.id = node.id;
				answer.path = node.path();
			}
		}
		return answer;
	}

	private static StubNode node(StubState state, long archiveNodeId) throws FileroFault
	{
		StubNode node = state.settings.archiveNodes.get(archiveNodeId);
		if (node == null)
			throw StubState.fault(FileroStatusCodes.OBJECT_IS_NULL, "ArchiveNodeNotFound", "Archive node %d not found.", archiveNodeId);
		return node;
	}

	private static String emptyToNull(String value)
	{
		return value == null || value.isEmpty() ? null : value;
	}
}
