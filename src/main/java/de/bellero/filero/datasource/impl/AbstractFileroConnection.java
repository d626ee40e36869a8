/*
 * Implements the FileroConnection convenience overloads by reducing each one to a smaller set of
 * overloads of the same interface, such as getRecord(long), getRecords(long[]), globalSearch with
 * a search type, newRecord with a node path, and setRecord. Search helpers run a global search,
 * take the hit IDs and fetch the records. Creation helpers resolve an archive node path, fill
 * attribute values and then persist. Eager loading walks reference attributes breadth-first with
 * one batch fetch per level, linking the loaded records into AbstractFileroRecord instances. Each
 * instance holds its data source and an ordered application context map; a static temporary ID
 * counter is shared by all instances.
 */
package de.bellero.filero.datasource.impl;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import de.bellero.filero.datasource.FileroClass;
import de.bellero.filero.datasource.FileroConnection;
import de.bellero.filero.datasource.FileroDataSource;
import de.bellero.filero.datasource.FileroDataType;
import de.bellero.filero.datasource.FileroException;
import de.bellero.filero.datasource.FileroNonUniqueRecordException;
import de.bellero.filero.datasource.FileroRecord;
import de.bellero.filero.datasource.FileroRecordDesc;
import de.bellero.filero.datasource.FileroSchema;
import de.bellero.filero.datasource.FileroSearchResult;
import de.bellero.filero.datasource.FileroSearchType;
import de.bellero.filero.datasource.FileroStatusCodes;
import de.bellero.filero.datasource.FileroStream;
import de.bellero.filero.datasource.FileroStreamMetadata;
import de.bellero.filero.datasource.FileroTextStream;
import de.bellero.filero.datasource.util.ArgChecks;

import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Convenience base class for FILERO connections.
 */
public abstract class AbstractFileroConnection implements FileroConnection {

  /**
   * Evaluates to 16384 and is available to subclasses as a buffer length.
   */
  protected static final int STREAM_BUFFER_SIZE = 16 * 1024;

  private FileroDataSource dataSource;

  /**
   * Static, so one counter starts at -1 and is shared by every connection in the class loader;
   * AtomicLong lets concurrent threads take values without locking.
   */
  protected static AtomicLong NEXT_TEMP_ID = new AtomicLong(-1);

  /**
   * A LinkedHashMap keeps keys in the order they were first added through setAppContext.
   */
  protected Map<String, String> appContext;

  /**
   * The data source is stored without a null check; getExtension dereferences it later.
   */
  protected AbstractFileroConnection(FileroDataSource dataSource) {
    this.appContext = new LinkedHashMap<>();
    this.dataSource = dataSource;
  }

  protected FileroDataSource getDataSource() {
    return dataSource;
  }

  /**
   * Plain global searches always target the current version of records.
   */
  @Override
  public FileroSearchResult globalSearch(String searchExpression) throws FileroException {
    return globalSearch(FileroSearchType.CURRENT_VERSION, searchExpression);
  }

  /**
   * Wraps the single attribute/value pair in a one-entry map for the map-based overload; a null
   * attribute name is rejected, but a null exact value is passed through.
   */
  @Override
  public <T> FileroSearchResult exactSearch(FileroSearchType type, String searchExpression, String attributeName,
          Object exactValue) throws FileroException {
    ArgChecks.notNull(attributeName, "attributeName");
    Map<String, Object> exactValues = new HashMap<>(1);
    exactValues.put(attributeName, exactValue);
    return exactSearch(type, searchExpression, exactValues);
  }

  /**
   * Only the first search item is fetched, even if there are many hits; zero hits yields null
   * without any record fetch.
   */
  @Override
  public FileroRecord findAny(String searchExpression) throws FileroException {
    FileroSearchResult searchResult = globalSearch(searchExpression);
    FileroRecord record = null;
    if (searchResult.getHits() > 0) {
      long id = searchResult.getItems().get(0).getId();
      record = getRecord(id);
    }
    return record;
  }

  /**
   * References are loaded only when a record was found; otherwise null is returned unchanged.
   */
  @Override
  public FileroRecord findAny(String searchExpression, FileroSchema.ReferenceAttribute<?>... eagerlyLoadedReferences) throws FileroException {
    FileroRecord record = findAny(searchExpression);
    if (record != null) {
      eagerLoadReferences(Arrays.asList(record), eagerlyLoadedReferences);
    }
    return record;
  }

  /**
   * More than one hit throws before anything is fetched. Exactly one hit fetches that record, and
   * zero hits returns null. For example, getHits() of 2 throws, 1 fetches item 0, and 0 returns
   * null.
   */
  @Override
  public FileroRecord findUnique(String searchExpression) throws FileroNonUniqueRecordException, FileroException {
    FileroSearchResult searchResult = globalSearch(searchExpression);
    FileroRecord record = null;
    if (searchResult.getHits() > 1) {
      throw new FileroNonUniqueRecordException("more than one matching record found");
    }
    if (searchResult.getHits() > 0) {
      long id = searchResult.getItems().get(0).getId();
      record = getRecord(id);
    }
    return record;
  }

  @Override
  public FileroRecord findUnique(String searchExpression, FileroSchema.ReferenceAttribute<?>... eagerlyLoadedReferences) throws FileroNonUniqueRecordException,
          FileroException {
    FileroRecord record = findUnique(searchExpression);
    if (record != null) {
      eagerLoadReferences(Arrays.asList(record), eagerlyLoadedReferences);
    }
    return record;
  }

  /**
   * IDs are collected in the order of the search items, and getRecords receives them in that
   * order; getHits() only sizes the list.
   */
  @Override
  public List<FileroRecord> findAll(String searchExpression) throws FileroException {
    FileroSearchResult searchResult = globalSearch(searchExpression);
    List<Long> ids = new ArrayList<>(searchResult.getHits());
    for (FileroSearchResult.Item item : searchResult.getItems()) {
      ids.add(item.getId());
    }
    return getRecords(ids);
  }

  /**
   * Same ID collection as findAll, but the records are fetched through the overload that also
   * eagerly loads the given references.
   */
  @Override
  public List<FileroRecord> findAll(String searchExpression, FileroSchema.ReferenceAttribute<?>... eagerlyLoadedReferences) throws FileroException {
    FileroSearchResult searchResult = globalSearch(searchExpression);
    List<Long> ids = new ArrayList<>(searchResult.getHits());
    for (FileroSearchResult.Item item : searchResult.getItems()) {
      ids.add(item.getId());
    }
    return getRecords(ids, eagerlyLoadedReferences);
  }

  /**
   * A numeric node ID is turned into its decimal text, for example 42 becomes "42", and passed to
   * the path-based overload, so that overload must accept IDs in place of paths.
   */
  @Override
  public FileroRecord newRecord(String fileroClassName, long parentArchiveNodeId) throws FileroException {
    return newRecord(fileroClassName, Long.toString(parentArchiveNodeId));
  }

  @Override
  public FileroRecord newRecord(FileroSchema.Class fileroClass, long parentArchiveNodeId) throws FileroException {
    return newRecord(fileroClass.name(), parentArchiveNodeId);
  }

  @Override
  public FileroRecord newRecord(FileroSchema.Class fileroClass, String parentArchiveNodePath) throws FileroException {
    return newRecord(fileroClass.name(), parentArchiveNodePath);
  }

  /**
   * Only the node's ID is used; the node object itself is not consulted further.
   */
  @Override
  public FileroRecord newRecord(FileroSchema.Class fileroClass, FileroSchema.ArchiveNode parentArchiveNode) throws FileroException {
    return newRecord(fileroClass, parentArchiveNode.id());
  }

  /**
   * Resolves the archive node in one of three ways, creates the record there and sets its parent.
   * A null or empty path becomes the parent's node path plus "." plus the class name, so ".A.B"
   * and "Invoice" give ".A.B.Invoice". A path without a leading dot is relative, so "X.Y" gives
   * ".A.B.X.Y". A path starting with "." is taken as absolute and left unchanged.
   */
  @Override
  public FileroRecord newRecord(String fileroClassName, long parentId, String archiveNodePath) throws FileroException {
    // Both relative cases need the parent record to learn its archive node, so a missing parent
    // fails here with the parent ID in the message.
    if (archiveNodePath == null || archiveNodePath.isEmpty()) {
      // direct child record of parent, archive node below the parent's one
      FileroRecord parentRecord = getRecord(parentId);
      if (parentRecord == null) {
        String msg = "Parent record with ID %d not found.";
        msg = String.format(msg, parentId);
        throw new FileroException(msg);
      }
      long parentArchiveNodeId = parentRecord.getArchiveNodeId();
      String parentArchiveNodePath = getArchiveNodePath(parentArchiveNodeId);
      archiveNodePath = parentArchiveNodePath + "." + fileroClassName;
    } else if (!archiveNodePath.startsWith(".")) {
      // create relative archive node path
      String relativePath = archiveNodePath;
      // Same parent lookup as above, repeated for the relative-path branch.
      FileroRecord parentRecord = getRecord(parentId);
      if (parentRecord == null) {
        String msg = "Parent record with ID %d not found.";
        msg = String.format(msg, parentId);
        throw new FileroException(msg);
      }
      String parentArchiveNodePath = getArchiveNodePath(parentRecord.getArchiveNodeId());
      archiveNodePath = parentArchiveNodePath + "." + relativePath;
    }
    // else already an absolute path, leave as is

    Long archiveNodeId = getArchiveNodeId(archiveNodePath);
    // A path that does not resolve to a node is reported with the fully built path, not the
    // argument as given.
    if (archiveNodeId == null) {
      String msg = "The archive node path '%s' was not found.";
      msg = String.format(msg, archiveNodePath);
      throw new FileroException(msg);
    }

    // The record is only created in memory here; the parent ID is set afterwards and nothing is
    // persisted until setRecord is called.
    FileroRecord newRecord = newRecord(fileroClassName, archiveNodeId.longValue());
    newRecord.setParentId(parentId);
    return newRecord;
  }

  @Override
  public FileroRecord newRecord(FileroSchema.Class fileroClass, long parentId, String archiveNodePath) throws FileroException {
    return newRecord(fileroClass.name(), parentId, archiveNodePath);
  }

  /**
   * Eager loading starts only when the record exists.
   */
  @Override
  public FileroRecord getRecord(long id, FileroSchema.ReferenceAttribute<?>... eagerlyLoadedReferences) throws FileroException {
    FileroRecord record = getRecord(id);
    if (record != null) {
      eagerLoadReferences(Arrays.asList(record), eagerlyLoadedReferences);
    }
    return record;
  }

  /**
   * A null element is rejected up front because unboxing it into the long array would throw. Array
   * order follows the collection's iteration order, and an empty collection gives an empty array.
   */
  @Override
  public List<FileroRecord> getRecords(Collection<Long> ids) throws FileroException {
    ArgChecks.noNulls(ids, "ids");
    long[] idsArray = new long[ids.size()];
    int i = 0;
    for (Long id : ids) {
      idsArray[i] = id;
      i++;
    }
    return getRecords(idsArray);
  }

  /**
   * Records are fetched in one batch first, then their references are resolved level by level.
   */
  @Override
  public List<FileroRecord> getRecords(Collection<Long> ids, FileroSchema.ReferenceAttribute<?>... eagerlyLoadedReferences) throws FileroException {
    List<FileroRecord> records = getRecords(ids);
    eagerLoadReferences(records, eagerlyLoadedReferences);
    return records;
  }

  @Override
  public List<FileroRecordDesc> getChildRecordDescriptors(long parentRecordId, FileroSchema.Class fileroClass) throws FileroException {
    return getChildRecordDescriptors(parentRecordId, fileroClass.name());
  }

  /**
   * Breadth-first loader: each round collects reference IDs from the current level, drops IDs
   * already loaded, fetches the rest in one call, links every record of the level, and continues
   * with the newly fetched records. The loop ends when a level yields no new IDs, which also stops
   * cycles. Starting records are not added to the loaded map, so a starting record that is
   * referenced again deeper is fetched once more as a separate instance.
   */
  private void eagerLoadReferences(List<FileroRecord> records, FileroSchema.ReferenceAttribute<?>... eagerlyLoadedReferences) throws FileroException {
    ArgChecks.noNulls(records, "records");

    // A null or empty reference list leaves the records untouched.
    if (eagerlyLoadedReferences != null && eagerlyLoadedReferences.length > 0) {
      // set up bookkeeping for eagerlyLoadedReferences
      Multimap<String, String> multimap = HashMultimap.create();
      for (FileroSchema.ReferenceAttribute<?> eagerAttr : eagerlyLoadedReferences) {
        // Keys are the class names owning each reference attribute; HashMultimap ignores duplicate
        // class/attribute pairs.
        multimap.put(eagerAttr.fileroClass().name(), eagerAttr.name());
      }

      // go through the object tree, one level at a time
      Map<Long, FileroRecord> allRefRecords = new HashMap<>();
      // The loop exits when nextRoundRecords stays null, which happens once a level contributes no
      // unloaded IDs.
      while (records != null && !records.isEmpty()) {
        // go through records at the current level and define the set of childIds to be collected - exclude duplicates
        // in that case, we may NOT collect child objects recursively depth-first as each object at a level can be a child of a different object
        Set<Long> refIds = new HashSet<>(records.size());
        for (FileroRecord record : records) {
          findRefIds(record, multimap, refIds);
        }
        // records loaded at an earlier level are linked, not loaded again (references may form a cycle)
        refIds.removeAll(allRefRecords.keySet());

        // all children at that particular level collected.
        // now get all those at once
        List<FileroRecord> nextRoundRecords = null;
        if (!refIds.isEmpty()) {
          // The set is passed in its own iteration order; returned records are later looked up by
          // ID, so that order does not matter.
          List<FileroRecord> refRecords = getRecords(refIds);
          for (FileroRecord refRecord : refRecords) {
            // Records are keyed by their own IDs; a requested ID that the fetch does not return
            // stays absent and is linked as null.
            allRefRecords.put(refRecord.getId(), refRecord);
          }
          // and continue deeper
          nextRoundRecords = refRecords;
        }

        // Linking runs after this round's records are added to the map, so references to records
        // loaded in this or any earlier round resolve.
        for (FileroRecord record : records) {
          // (4) collect each child at this level by ID and link it
          linkRefRecords(record, multimap, allRefRecords);
        }

        // (5) at the end of a level, go back to (1)
        records = nextRoundRecords;
      }
    }
  }

  /**
   * Guava's HashMultimap.get returns an empty collection for an unknown class name, so records of
   * other classes add no IDs through the contains check. Only reference attributes with a value
   * count: multivalued ones add every ID from their list, and univalued ones add their single
   * Long.
   */
  private void findRefIds(FileroRecord record, Multimap<String, String> eagerlyLoadedReferences, Set<Long> allRefIds) {
    // (1) check if current record is part of eagerlyLoadedReferences
    Collection<String> eagerAttrs = eagerlyLoadedReferences.get(record.getFileroClassName());
    if (eagerAttrs != null) {
      for (FileroRecord.Attribute attr : record.getAttributes()) {
        // (2) if yes then go through all attributes and collect ID (of child) to be loaded
        if (attr.getType() == FileroDataType.REFERENCE && eagerAttrs.contains(attr.getName()) && attr.hasValue()) {
          if (attr.isMultivalued()) {
            // multivalued, handle all child IDs
            List<Long> refIds = (List<Long>) attr.getValue();
            allRefIds.addAll(refIds);
          } else {
            // univalued, handle a single child ID
            allRefIds.add((Long) attr.getValue());
          }
        }
      }
    }
  }

  /**
   * Every record must be an AbstractFileroRecord, or the cast throws ClassCastException. An
   * eagerly loaded attribute without a value is linked to null. A multivalued attribute gets a
   * list in the same order as its IDs, with a null entry for any ID that was not loaded.
   */
  private void linkRefRecords(FileroRecord record, Multimap<String, String> eagerlyLoadedReferences, Map<Long, FileroRecord> allRefRecords) {
    Collection<String> eagerAttrs = eagerlyLoadedReferences.get(record.getFileroClassName());
    if (eagerAttrs != null) {
      for (FileroRecord.Attribute attr : record.getAttributes()) {
        // link the loaded referenced records to each eagerly loaded reference attribute
        if (attr.getType() == FileroDataType.REFERENCE && eagerAttrs.contains(attr.getName())) {
          if (!attr.hasValue()) {
            ((AbstractFileroRecord) record).setReferencedRecord(attr.getName(), null);
          } else if (attr.isMultivalued()) {
            List<Long> refIds = (List<Long>) attr.getValue();
            List<FileroRecord> refRecords = new ArrayList<>();
            for (Long refId : refIds) {
              refRecords.add(allRefRecords.get(refId));
            }
            ((AbstractFileroRecord) record).setReferencedRecords(attr.getName(), refRecords);
          } else {
            Long refId = (Long) attr.getValue();
            FileroRecord refRecord = allRefRecords.get(refId);
            ((AbstractFileroRecord) record).setReferencedRecord(attr.getName(), refRecord);
          }
        }

      }
    }
  }

  /**
   * Values are applied in the map's iteration order. The first unknown attribute name or rejected
   * value throws a FileroException prefixed with errmsg, and attributes set before that stay
   * changed on the in-memory record.
   */
  private void fillRecord(FileroRecord record, Map<String, Object> values, String errmsg) throws FileroException {
    for (Map.Entry<String, Object> entry : values.entrySet()) {
      String attrName = entry.getKey();
      Object value = entry.getValue();
      FileroRecord.Attribute attribute = record.getAttribute(attrName);
      if (attribute == null) {
        String msg = "%s (class '%s' does not have an attribute '%s')";
        msg = String.format(msg, errmsg, record.getFileroClassName(), attrName);
        throw new FileroException(msg);
      }
      try {
        attribute.setValue(value);
      } catch (IllegalArgumentException ex) {
        String msg = "%s (value type '%s' does not match the FILERO data type %s)";
        msg = String.format(msg, errmsg, value.getClass(), attribute.getType());
        throw new FileroException(msg);
      }
    }
  }

  /**
   * The numeric node ID is converted to its decimal text and passed to the path-based overload,
   * just as newRecord does.
   */
  @Override
  public void moveRecord(long recordId, Long newParentId, long newArchiveNodeId) throws FileroException {
    moveRecord(recordId, newParentId, Long.toString(newArchiveNodeId));
  }

  /**
   * This overload and the stream overloads below reduce the schema attribute to its name and
   * delegate to the name-based variant.
   */
  @Override
  public FileroStream openStream(long recordId, FileroSchema.Attribute<?> attribute) throws FileroException {
    return openStream(recordId, attribute.name());
  }

  @Override
  public void setStream(long recordId, FileroSchema.Attribute<?> attribute, String fileName, InputStream data) throws FileroException {
    setStream(recordId, attribute.name(), fileName, data);
  }

  @Override
  public FileroTextStream openTextStream(long recordId, FileroSchema.Attribute<?> attribute) throws FileroException {
    return openTextStream(recordId, attribute.name());
  }

  @Override
  public void setTextStream(long recordId, FileroSchema.Attribute<?> attribute, String fileName, Reader data) throws FileroException {
    setTextStream(recordId, attribute.name(), fileName, data);
  }

  @Override
  public FileroStreamMetadata getStreamMetadata(long recordId, FileroSchema.Attribute<?> attribute) throws FileroException {
    return getStreamMetadata(recordId, attribute.name());
  }

  @Override
  public FileroStream getStreamPreview(long recordId, FileroSchema.Attribute<?> attribute) throws FileroException {
    return getStreamPreview(recordId, attribute.name());
  }

  @Override
  public FileroStream getStreamPreview(long recordId, FileroSchema.Attribute<?> attribute, Integer width, Integer height) throws FileroException {
    return getStreamPreview(recordId, attribute.name(), width, height);
  }

  /**
   * The node ID is passed on as decimal text, in the same way newRecord does it.
   */
  public FileroRecord createRecord(String fileroClassName, long parentArchiveNodeId, Map<String, Object> values) throws FileroException {
    return createRecord(fileroClassName, Long.toString(parentArchiveNodeId), values);
  }

  /**
   * If filling the values fails, setRecord is never reached, so nothing is persisted. On success,
   * the same instance that was handed to setRecord is returned.
   */
  public FileroRecord createRecord(String fileroClassName, String parentArchiveNodePath, Map<String, Object> values) throws FileroException {
    FileroRecord record = newRecord(fileroClassName, parentArchiveNodePath);
    fillRecord(record, values, "newRecord could not be performed");
    setRecord(record);
    return record;
  }

  /**
   * Creation follows the parent-aware path resolution of newRecord before the values are filled
   * and the record is saved.
   */
  public FileroRecord createRecord(String fileroClassName, long parentId, String archiveNodePath, Map<String, Object> values) throws FileroException {
    FileroRecord record = newRecord(fileroClassName, parentId, archiveNodePath);
    fillRecord(record, values, "newRecord could not be performed");
    setRecord(record);
    return record;
  }

  /**
   * Returns null only when the failure carries the unique-constraint status code. Any other
   * failure, including path resolution or attribute errors, is rethrown unchanged.
   */
  public FileroRecord createRecordIfUnique(String fileroClassName, long parentId, String archiveNodePath, Map<String, Object> values)
          throws FileroException {
    try {
      return createRecord(fileroClassName, parentId, archiveNodePath, values);
    } catch (FileroException ex) {
      if (ex.hasStatusCode(FileroStatusCodes.UNIQUE_CONSTRAINT_VIOLATION)) {
        return null;
      } else {
        throw ex;
      }
    }
  }

  /**
   * An empty map returns before any fetch. A missing record throws with its ID, for example
   * "record ID 17 does not exist". Otherwise the values are filled in and the whole record is
   * saved through setRecord.
   */
  public void updateRecord(long id, Map<String, Object> values) throws FileroException {
    ArgChecks.notNull(values, "values");
    ArgChecks.noNullKey(values, "values");
    if (values.isEmpty()) {
      return;
    }
    FileroRecord record = getRecord(id);
    if (record == null) {
      String msg = "updateRecord could not be performed (record ID %s does not exist)";
      msg = String.format(msg, id);
      throw new FileroException(msg);
    }
    fillRecord(record, values, "updateRecord could not be performed");
    setRecord(record);
  }

  /**
   * Rejects null, then looks the class up by its technical name.
   */
  @Override
  public FileroClass getFileroClass(FileroSchema.Class fileroClassSchema) throws FileroException {
    ArgChecks.notNull(fileroClassSchema, "fileroClassSchema");
    return getFileroClass(fileroClassSchema.name());
  }

  /**
   * Links are built from the class name and record ID only; the record overload below takes both
   * from the record.
   */
  @Override
  public String getWebLinkForRecord(FileroSchema.Class fileroClassSchema, long recordId) {
    return getWebLinkForRecord(fileroClassSchema.name(), recordId);
  }

  @Override
  public String getWebLinkForRecord(FileroRecord record) {
    return getWebLinkForRecord(record.getFileroClassName(), record.getId());
  }

  /**
   * Extensions come from the data source, so every connection of the same data source gets what
   * that data source returns.
   */
  @Override
  public <T> T getExtension(Class<T> extensionClass) {
    return getDataSource().getExtension(extensionClass);
  }

  /**
   * Null keys are rejected, but null values are stored. Setting an existing key replaces its value
   * but keeps its original position in the map. Returning this allows chaining, for example
   * setAppContext("a", "1").setAppContext("b", "2").
   */
  @Override
  public FileroConnection setAppContext(String key, String value) {
    ArgChecks.notNull(key, "key");
    appContext.put(key, value);
    return this;
  }

}
