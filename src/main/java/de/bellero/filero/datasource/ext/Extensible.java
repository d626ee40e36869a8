package de.bellero.filero.datasource.ext;

/**
 * Denotes objects that can act as hosts for extensions.
 */
public interface Extensible {

  /**
   * Returns an instance of the given extension class if this extension is
   * supported. This way, implementation-specific functionality is accessible
   * without direct dependencies.
   * 
   * @param extensionClass
   *          the class type (interface) of the extension to get.
   * @return an instance of the given extension class.
   */
  <T> T getExtension(Class<T> extensionClass);

}
