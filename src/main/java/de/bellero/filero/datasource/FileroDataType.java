/*
 * Defines a fixed set of typed constants, one per supported data kind, each pairing a name with
 * the Java class its values use. The private constructor limits instances to the twelve constants
 * declared here, and all() hands out a copy of the array that lists them. Equality compares names,
 * and hashing uses the Java class.
 */
package de.bellero.filero.datasource;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;

/**
 * Enumeration of available filero data types.
 *
 */
public class FileroDataType<T> {

	public static final FileroDataType<Boolean> BOOLEAN = new FileroDataType<>("BOOLEAN", Boolean.class);

	public static final FileroDataType<Long> INTEGER = new FileroDataType<>("INTEGER", Long.class);

	public static final FileroDataType<Double> FLOAT = new FileroDataType<>("FLOAT", Double.class);

	public static final FileroDataType<String> STRING = new FileroDataType<>("STRING", String.class);

	public static final FileroDataType<LocalDate> DATE = new FileroDataType<>("DATE", LocalDate.class);

	public static final FileroDataType<LocalTime> TIME = new FileroDataType<>("TIME", LocalTime.class);

	public static final FileroDataType<Instant> TIMESTAMP = new FileroDataType<>("TIMESTAMP", Instant.class);

	public static final FileroDataType<String> URL = new FileroDataType<>("URL", String.class);

	/**
	 * Void.class means this kind carries no plain value object.
	 */
	public static final FileroDataType<Void> STREAM = new FileroDataType<>("STREAM", Void.class);

    public static final FileroDataType<Long> REFERENCE = new FileroDataType<>("REFERENCE", Long.class);

    public static final FileroDataType<Long> PRINCIPAL = new FileroDataType<>("PRINCIPAL", Long.class);

    public static final FileroDataType<String> ID_GENERATOR = new FileroDataType<>("ID_GENERATOR", String.class);

    /**
     * The array order follows the declaration order above, so callers of all() see the constants
     * in that order.
     */
    private static final FileroDataType<?>[] all = {
        BOOLEAN, INTEGER, FLOAT, STRING, DATE, TIME, TIMESTAMP, URL, STREAM, REFERENCE, PRINCIPAL, ID_GENERATOR
    };

    public static FileroDataType<?>[] all() {
        // Cloning keeps callers from replacing entries in the shared array.
        return all.clone();
    }

    private final String name;

    private final Class<T> javaType;

    private FileroDataType(String name, Class<T> javaType) {
        this.name = name;
        this.javaType = javaType;
    }

    public String name() {
        return name;
    }

    public Class<T> javaType() {
        return javaType;
    }

	@Override
    public int hashCode() {
        // Kinds sharing a class, such as INTEGER, REFERENCE and PRINCIPAL with Long, share a hash
        // code and are told apart by equals.
        return javaType().hashCode();
    }

	@Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj.getClass() != getClass()) {
            return false;
        }
        FileroDataType<?> other = (FileroDataType<?>) obj;
        // Two instances are equal only when their names match, even if their Java classes are the
        // same.
        return other.name().equals(name());
    }

    @Override
    public String toString() {
        return name();
    }

}
