/*
 * Keeps a private copy of the configuration given at construction, lets the subclass adjust it
 * once through prepareConfiguration, and exposes it read-only. It also holds four Guava caches
 * that are never assigned here, so their getters return null until a subclass sets them.
 * getExtension reports no extension for any class.
 */
package de.bellero.filero.datasource.impl;

import com.google.common.cache.Cache;

import de.bellero.filero.datasource.FileroCatalog;
import de.bellero.filero.datasource.FileroClass;
import de.bellero.filero.datasource.FileroDataSource;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Convenience base class for FILERO data sources.
 */
public abstract class AbstractFileroDataSource implements FileroDataSource {

  /**
   * One logger, named after the FileroDataSource interface, is shared by every instance.
   */
  private final static Logger logger = Logger.getLogger(FileroDataSource.class.getName());

  private Map<String, Object> configuration;
  protected Cache<String, FileroCatalog> catalogCache;
  protected Cache<String, FileroClass> classCache;
  protected Cache<String, Long> archiveNodeIdCache;
  protected Cache<Long, String> archiveNodePathCache;

  protected AbstractFileroDataSource(Map<String, Object> configuration) {
    // A null configuration becomes an empty map, and a non-null one is copied, so later caller
    // changes have no effect.
    if (configuration == null) {
      this.configuration = new HashMap<String, Object>();
    } else {
      this.configuration = new HashMap<String, Object>(configuration);
    }
    // This runs inside the base constructor, before subclass field initializers have run, so
    // implementations must not rely on their own fields.
    prepareConfiguration(this.configuration);
  }

  public Logger getLogger() {
    return logger;
  }

  protected abstract void prepareConfiguration(Map<String, Object> configuration);

  public Map<String, Object> getConfiguration() {
    // A read-only view of the live map, so callers see any later internal changes but cannot make
    // their own.
    return Collections.unmodifiableMap(configuration);
  }

  @Override
  public <T> T getExtension(Class<T> extensionClass) {
    // Returns null for every extension class.
    return null;
  }

  protected Cache<String, FileroCatalog> getCatalogCache() {
    return catalogCache;
  }

  protected Cache<String, FileroClass> getClassCache() {
    return classCache;
  }

  protected Cache<String, Long> getArchiveNodeIdCache() {
    return archiveNodeIdCache;
  }

  protected Cache<Long, String> getArchiveNodePathCache() {
    return archiveNodePathCache;
  }

}
