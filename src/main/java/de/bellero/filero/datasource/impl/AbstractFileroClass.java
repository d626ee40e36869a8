/*
 * Converts caption and screen-info requests given as language-tag strings into Locale arrays and
 * forwards them to the Locale-based overloads that subclasses supply. It also resolves a schema
 * attribute to this class's own attribute by name, after checking that it belongs to this class.
 * The nested attribute base repeats the same tag-to-locale conversion.
 */
package de.bellero.filero.datasource.impl;

import de.bellero.filero.datasource.FileroClass;
import de.bellero.filero.datasource.FileroSchema;
import de.bellero.filero.datasource.util.ArgChecks;

import java.util.Locale;
import java.util.stream.Stream;

/**
 * Convenience base class for FILERO data source providers. May also be extended
 * by data source consumers.
 */
public abstract class AbstractFileroClass implements FileroClass {

  @Override
  public String getCaption(String... preferredLocales) {
    // Null elements and an empty array are rejected before conversion.
    ArgChecks.noNulls(preferredLocales, "preferredLocales");
    ArgChecks.notEmpty(preferredLocales, "preferredLocales");
    // Each tag maps to one Locale in the caller's order, so "de-DE", "en" becomes de_DE then en,
    // keeping the preference order.
    Locale[] locales = Stream.of(preferredLocales).map(Locale::forLanguageTag).toArray(Locale[]::new);
    return getCaption(locales);
  }

  @Override
  public Attribute getAttribute(FileroSchema.Attribute<?> attribute) {
    // Attributes are matched by class name, so an attribute from another class throws
    // IllegalArgumentException naming both classes.
    if (!getName().equals(attribute.fileroClass().name())) {
      String msg = "The FILERO class '%s' of the given attribute '%s' does not match this class '%s'.";
      msg = String.format(msg, attribute.fileroClass().name(), attribute.name(), getName());
      throw new IllegalArgumentException(msg);
    }
    // Only the bare attribute name is passed on, so getAttribute(String) decides the lookup.
    return getAttribute(attribute.name());
  }

  public abstract static class AbstractAttribute implements Attribute {

    @Override
    public String getCaption(String... preferredLocales) {
      ArgChecks.noNulls(preferredLocales, "preferredLocales");
      ArgChecks.notEmpty(preferredLocales, "preferredLocales");
      Locale[] locales = Stream.of(preferredLocales).map(Locale::forLanguageTag).toArray(Locale[]::new);
      return getCaption(locales);
    }

    @Override
    public String getScreenInfo(String... preferredLocales) {
      ArgChecks.noNulls(preferredLocales, "preferredLocales");
      ArgChecks.notEmpty(preferredLocales, "preferredLocales");
      Locale[] locales = Stream.of(preferredLocales).map(Locale::forLanguageTag).toArray(Locale[]::new);
      return getScreenInfo(locales);
    }

  }
}
