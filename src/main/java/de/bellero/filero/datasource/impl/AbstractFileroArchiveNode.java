package de.bellero.filero.datasource.impl;

import de.bellero.filero.datasource.FileroArchiveNode;
import de.bellero.filero.datasource.util.ArgChecks;

import java.util.Locale;
import java.util.stream.Stream;

/**
 * Convenience base class for FILERO data source providers. May also be extended
 * by data source consumers.
 */
public abstract class AbstractFileroArchiveNode implements FileroArchiveNode {

  @Override
  public String getCaption(String... preferredLocales) {
    ArgChecks.noNulls(preferredLocales, "preferredLocales");
    ArgChecks.notEmpty(preferredLocales, "preferredLocales");
    Locale[] locales = Stream.of(preferredLocales).map(Locale::forLanguageTag).toArray(Locale[]::new);
    return getCaption(locales);
  }

}
