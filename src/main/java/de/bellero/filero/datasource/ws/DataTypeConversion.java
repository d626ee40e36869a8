package de.bellero.filero.datasource.ws;

import de.bellero.filero.datasource.FileroDataType;
import de.bellero.filero.datasource.util.ArgChecks;

import java.net.URI;
import java.net.URL;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;
import java.util.Date;

/**
 * This class provides methods for converting between the string and Java object
 * representations of FILERO data types.
 */
public final class DataTypeConversion {

    /**
     * Converts the string representation of a FILERO data type name to a
     * {@link FileroDataType}.
     * 
     * @param typeString the type name to parse
     * @return the parsed data type object
     */
    public static FileroDataType<?> parseDataType(String typeString) {

        // Matching is exact and case-sensitive. "boolean", or a null typeString, ends in the
        // RuntimeException below.
        if ("Boolean".equals(typeString)) {
            return FileroDataType.BOOLEAN;
        } else if ("Integer".equals(typeString)) {
            return FileroDataType.INTEGER;
        } else if ("Float".equals(typeString)) {
            return FileroDataType.FLOAT;
        } else if ("String".equals(typeString)) {
            return FileroDataType.STRING;
        } else if ("Date".equals(typeString)) {
            return FileroDataType.DATE;
        } else if ("Time".equals(typeString)) {
            return FileroDataType.TIME;
        } else if ("Timestamp".equals(typeString)) {
            return FileroDataType.TIMESTAMP;
        } else if ("Url".equals(typeString)) {
            return FileroDataType.URL;
        } else if ("Stream".equals(typeString)) {
            return FileroDataType.STREAM;
        } else if ("Reference".equals(typeString)) {
            return FileroDataType.REFERENCE;
        } else if ("Principal".equals(typeString)) {
            return FileroDataType.PRINCIPAL;
        } else if ("IdGenerator".equals(typeString)) {
            return FileroDataType.ID_GENERATOR;
        } else {
            throw new RuntimeException("The FILERO data type " + typeString + " is unknown or not yet implemented.");
        }
    }

    /**
     * Parses a FILERO value string into a Java object.
     * <p>
     * This method does not handle variable types (for those only generic objects
     * can be handled).
     * </p>
     * 
     * @param valueString  the value to parse
     * @param type         the FILERO data type
     * @param valueFormats the {@link FileroValueFormats value formats} to use
     * @return the parsed object
     * @throws DataFormatException if the value string can't be parsed
     */
    public static Object parseValue(String valueString, FileroDataType<?> type, FileroValueFormats valueFormats) {

        ArgChecks.notNull(type, "type");
        ArgChecks.notNull(valueFormats, "valueFormats");

        // Null and empty strings both mean no value and return null before the type is examined.
        // Even STREAM yields null here rather than an exception.
        if (valueString == null || valueString.length() == 0) {
            return null;
        }

        Object value;

        try {
            if (type == FileroDataType.BOOLEAN) {
                // Only the exact string "1" means true. "0", "true" or any other text yields false
                // without an error.
                if ("1".equals(valueString)) {
                    value = true;
                } else {
                    value = false;
                }
            } else if (type == FileroDataType.INTEGER) {
                // INTEGER values become Long. "1.5", or a number beyond the long range, throws
                // NumberFormatException, which becomes DataFormatException below.
                value = Long.parseLong(valueString);
            } else if (type == FileroDataType.FLOAT) {
                value = Double.parseDouble(valueString);
            } else if (type == FileroDataType.STRING) {
                value = valueString;
            } else if (type == FileroDataType.DATE) {
                value = LocalDate.parse(valueString, valueFormats.getDateFormat());
            } else if (type == FileroDataType.TIME) {
                value = LocalTime.parse(valueString, valueFormats.getTimeFormat());
            } else if (type == FileroDataType.TIMESTAMP) {
                // Instant::from needs an offset or zone among the parsed fields. If the timestamp
                // format has none, the failure surfaces as DateTimeParseException and is wrapped
                // like other parse errors.
                value = valueFormats.getTimestampFormat().parse(valueString, Instant::from);
            } else if (type == FileroDataType.URL) {
                // The bare scheme "mailto:" is treated as an empty URL. Any other text is returned
                // as a String, not as a URI or URL object.
                if ("mailto:".equals(valueString)) {
                    value = null;
                } else {
                    value = valueString;
                }
            } else if (type == FileroDataType.STREAM) {
                // This exception and the unknown-type one below are not caught by the catch clause
                // and reach the caller unwrapped.
                String msg = "STREAMs require special handling";
                throw new UnsupportedOperationException(msg);
            } else if (type == FileroDataType.REFERENCE) {
                long id = Long.parseLong(valueString);
                // An id of 0 is returned as null, the same result as an empty string.
                if (id != 0) {
                    value = id;
                } else {
                    value = null;
                }
            } else if (type == FileroDataType.PRINCIPAL) {
                long id = Long.parseLong(valueString);
                if (id != 0) {
                    value = id;
                } else {
                    value = null;
                }
            } else if (type == FileroDataType.ID_GENERATOR) {
                value = valueString;
            } else {
                String msg = "The FILERO attribute type '%s' is not yet implemented here.";
                msg = String.format(msg, type);
                throw new RuntimeException(msg);
            }
        } catch (NumberFormatException | DateTimeParseException ex) {
            String msg = "failed to parse '%s' as type '%s'";
            msg = String.format(msg, valueString, type);
            throw new DataFormatException(msg, ex);
        }

        return value;
    }

    /**
     * Format a Java value as string according to the given format of a FILERO data
     * type.
     * <p>
     * This method does not handle variable types (for those only
     * {@link #formatValueGuessed(Object, FileroValueFormats) formatValueGuessed}
     * can be used).
     * </p>
     * 
     * @param value        the Java value, must be of the type appropriate to the
     *                     given {@code type}
     * @param type         the FILERO data type format to use (but not a Variable
     *                     type)
     * @param valueFormats the {@link FileroValueFormats value formats} to use
     * @return the formatted value string
     * @throws DataFormatException if the value cannot be formatted as the requested
     *                             {@code type}
     */
    public static String formatValue(Object value, FileroDataType<?> type, FileroValueFormats valueFormats) {

        String valueString;

        // These two types are rejected before the null check, so they throw even for a null value.
        if (type == FileroDataType.ID_GENERATOR) {
            throw new UnsupportedOperationException("the IdGenerator type cannot be set directly");
        } else if (type == FileroDataType.STREAM) {
            throw new UnsupportedOperationException("the Stream type cannot be set directly; use setStream(..) instead");
        }

        // For a null value no cast runs, so the type is not examined and null is returned.
        if (value == null) {
            valueString = null;
        } else {
            try {
                if (type == FileroDataType.BOOLEAN) {
                    valueString = ((Boolean) value) ? "1" : "0";
                } else if (type == FileroDataType.INTEGER) {
                    // A String is only validated, not normalised: "007" and "+5" both parse and
                    // are returned unchanged.
                    if (value instanceof String) {
                        valueString = (String) value;
                        // validity check
                        Long.parseLong(valueString);
                    } else {
                        // longValue() truncates, so a Double 3.9 becomes "3".
                        valueString = Long.toString(((Number) value).longValue());
                    }
                } else if (type == FileroDataType.FLOAT) {
                    if (value instanceof String) {
                        valueString = (String) value;
                        // validity check
                        Double.parseDouble(valueString);
                    } else {
                        // Double.toString switches to exponent notation at 10^7, so 1.0E7 is
                        // written as "1.0E7". A Float 0.1f widens to 0.10000000149011612.
                        valueString = Double.toString(((Number) value).doubleValue());
                    }
                } else if (type == FileroDataType.STRING) {
                    valueString = value.toString();
                } else if (type == FileroDataType.DATE) {
                    // A java.util.Date uses the separate util date format. Any other value must be
                    // a LocalDate, or the cast fails.
                    if (value instanceof Date) {
                        valueString = valueFormats.getUtilDateFormat().format((Date) value);
                    } else {
                        valueString = ((LocalDate) value).format(valueFormats.getDateFormat());
                    }
                } else if (type == FileroDataType.TIME) {
                    valueString = ((LocalTime) value).format(valueFormats.getTimeFormat());
                } else if (type == FileroDataType.TIMESTAMP) {
                    // Formatting an Instant needs a zone in the formatter. A DateTimeException
                    // from format is not among the caught exceptions and reaches the caller
                    // unwrapped.
                    valueString = valueFormats.getTimestampFormat().format((Instant) value);
                } else if (type == FileroDataType.URL) {
                    valueString = value.toString();
                } else if (type == FileroDataType.REFERENCE) {
                    if (value instanceof Number) {
                        valueString = Long.toString(((Number) value).longValue());
                    } else {
                        valueString = Long.toString(((Long) value).longValue());
                    }
                } else if (type == FileroDataType.PRINCIPAL) {
                    if (value instanceof Number) {
                        valueString = Long.toString(((Number) value).longValue());
                    } else {
                        valueString = Long.toString(((Long) value).longValue());
                    }
                } else {
                    String msg = "The FILERO attribute type '%s' is not implemented here.";
                    msg = String.format(msg, type);
                    throw new RuntimeException(msg);
                }
            } catch (NumberFormatException ex) {
                String msg = "failed to format '%s' (%s) as type %s";
                msg = String.format(msg, value, value.getClass().getSimpleName(), type);
                throw new DataFormatException(msg, ex);
            } catch (ClassCastException ex) {
                String msg = "failed to format '%s' (%s) as type %s";
                msg = String.format(msg, value, value.getClass().getSimpleName(), type);
                throw new DataFormatException(msg, ex);
            }
        }

        return valueString;
    }

    /**
     * Format a Java value as string for the given type, based on Java type
     * inference. This method can be used for Variable types.
     * 
     * @param value        the Java value
     * @param valueFormats the {@link FileroValueFormats value formats} to use
     * @return the formatted value string
     * @throws DataFormatException if the value cannot be formatted
     */
    public static String formatValueGuessed(Object value, FileroValueFormats valueFormats) {

        String valueString;

        if (value == null) {
            valueString = null;
        } else {
            try {
                // Integral boxes become whole-number text, and Float and Double become decimal
                // text. Types not listed, such as BigDecimal, BigInteger or Instant, reach the
                // RuntimeException below, which the catch clauses do not wrap.
                if (value instanceof Boolean) {
                    valueString = ((Boolean) value) ? "1" : "0";
                } else if (value instanceof Byte || value instanceof Short || value instanceof Integer
                        || value instanceof Long) {
                    valueString = Long.toString(((Number) value).longValue());
                } else if (value instanceof Float || value instanceof Double) {
                    valueString = Double.toString(((Number) value).doubleValue());
                } else if (value instanceof String) {
                    valueString = (String) value;
                } else if (value instanceof Date) {
                    // Subclasses of Date, such as java.sql.Timestamp, also take this branch and
                    // use the util date format.
                    valueString = valueFormats.getUtilDateFormat().format((Date) value);
                } else if (value instanceof LocalDate) {
                    valueString = ((LocalDate) value).format(valueFormats.getDateFormat());
                } else if (value instanceof LocalTime) {
                    valueString = ((LocalTime) value).format(valueFormats.getTimeFormat());
                } else if (value instanceof URI || value instanceof URL) {
                    valueString = value.toString();
                } else {
                    String msg = "The object type '%s' is not supported here.";
                    msg = String.format(msg, value.getClass().getName());
                    throw new RuntimeException(msg);
                }
            } catch (NumberFormatException ex) {
                String msg = "failed to format '%s' (%s)";
                msg = String.format(msg, value, value.getClass().getSimpleName());
                throw new DataFormatException(msg, ex);
            } catch (ClassCastException ex) {
                String msg = "failed to format '%s' (%s)";
                msg = String.format(msg, value, value.getClass().getSimpleName());
                throw new DataFormatException(msg, ex);
            }
        }

        return valueString;
    }

    private DataTypeConversion() {
    }
}
