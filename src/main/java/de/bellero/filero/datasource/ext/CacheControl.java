package de.bellero.filero.datasource.ext;

import de.bellero.filero.datasource.FileroSchema;

import java.util.concurrent.TimeUnit;

/**
 * This extension handles the caching of remote FILERO data (schema, records) in
 * order to minimize network traffic. See {@link FileroDataSource} for how to
 * obtain this extension.
 */
public interface CacheControl {

  /**
   * Sets the maximum age for cached entities (for all entity types or classes).
   * Entities that have been cached earlier will be evicted as soon as they
   * exceed this limit.
   * 
   * @param time
   *          the time period for which cached entries can be hold.
   * @param unit
   *          the unit in which the period is given.
   */
  void setGlobalMaxAge(long time, TimeUnit unit);

  /**
   * Registers a new FILERO class as cached. Once registered, all instances of
   * that class will be cached by default.
   * 
   * @param fileroClass
   *          the FILERO class to consider.
   * @see #addCachedClass(String)
   */
  void addCachedClass(FileroSchema.Class fileroClass);

  /**
   * Registers a new FILERO class as cached. Once registered, all instances of
   * that class will be cached by default.
   * 
   * @param fileroClassName
   *          the technical name of the FILERO class to consider.
   */
  void addCachedClass(String fileroClassName);

  /**
   * Invalidates all cached entities regardless of age.
   */
  void invalidateAll();

  /**
   * Removes and invalidates all cache entries that refer to a FILERO class
   * matching the given name.
   * 
   * @param fileroClass
   *          the element class object whose name should match.
   * @see #invalidate(String)
   */
  void invalidate(FileroSchema.Class fileroClass);

  /**
   * Removes and invalidates all cache entries that refer to a FILERO class
   * matching the given name.
   * 
   * @param fileroClassName
   *          the element class name to match.
   */
  void invalidate(String fileroClassName);

  /**
   * Removes and invalidates all cache entries that refer to a FILERO record
   * matching the given record identifier.
   * 
   * @param id
   *          the record identifier to match.
   */
  void invalidate(long id);

}
