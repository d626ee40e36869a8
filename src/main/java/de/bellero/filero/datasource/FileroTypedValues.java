/*
 * Maps attributes to values in a HashMap; get casts each value back to the attribute's declared
 * Java type.
 */
package de.bellero.filero.datasource;

import de.bellero.filero.datasource.util.ArgChecks;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FileroTypedValues {

	/**
	 * AbstractAttribute keys do not override equals or hashCode, so a lookup matches only the same
	 * instance that was passed to set.
	 */
	private final Map<FileroSchema.Attribute<?>, Object> values = new HashMap<>();

	public <T> void set(FileroSchema.Attribute<T> attribute, T value) {
		ArgChecks.notNull(attribute, "attribute");
		// A null value is stored as a mapping, so the attribute appears in getAttributes while get
		// returns null for it.
		values.put(attribute, value);
	}

	public <T> T get(FileroSchema.Attribute<T> attribute) {
		ArgChecks.notNull(attribute, "attribute");
		return attribute.type().javaType().cast(values.get(attribute));
	}

	public Collection<FileroSchema.Attribute<?>> getAttributes() {
		return Collections.unmodifiableCollection(values.keySet());
	}
}
