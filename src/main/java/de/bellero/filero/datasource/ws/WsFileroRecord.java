package de.bellero.filero.datasource.ws;

import de.bellero.filero.datasource.FileroDataType;
import de.bellero.filero.datasource.FileroException;
import de.bellero.filero.datasource.impl.AbstractFileroRecord;
import de.bellero.filero.datasource.util.ArgChecks;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

/**
 * This class implements common methods of Filero records for the web service implementation.
 */
public abstract class WsFileroRecord extends AbstractFileroRecord {

    private final FileroValueFormats valueFormats;

    /**
     * Constructs a new WsFileroRecord.
     * @param valueFormats A collection of formats for parsing/formatting values.
     */
    protected WsFileroRecord(FileroValueFormats valueFormats) {
        ArgChecks.notNull(valueFormats, "valueFormats");
        this.valueFormats = valueFormats;
    }

    protected abstract String doGetCreationDate();

    protected abstract String doGetCreationTime();

    @Override
    public Instant getCreationDate() {
        return parseDateAndTime(doGetCreationDate(), doGetCreationTime());
    }

    protected abstract String doGetChangeDate();

    protected abstract String doGetChangeTime();
    
    @Override
    public Instant getLastChangeDate() {
    	return parseDateAndTime(doGetChangeDate(), doGetChangeTime());
    }
    
    /**
     * Both strings must be present. The combined wall-clock time is read in the JVM default zone,
     * so changing that zone shifts the returned Instant.
     */
    private Instant parseDateAndTime(String dateString, String timeString) {
        LocalDate date = LocalDate.from(valueFormats.getDateFormat().parse(dateString));
        LocalTime time = LocalTime.from(valueFormats.getTimeFormat().parse(timeString));
        LocalDateTime dateTime = LocalDateTime.of(date, time);
        // For a time inside a daylight-saving gap, atZone moves it forward. In an overlap it takes
        // the earlier offset.
        return dateTime.atZone(ZoneId.systemDefault()).toInstant();
    }

    /**
     * Base implementation for internal data access.
     */
    protected abstract class AbstractWsAttribute extends AbstractAttribute {

        public AbstractWsAttribute() {
            super();
        }

        /**
         * @return The raw type name of the attribute.
         */
        protected abstract String doGetType();

        /**
         * Get the type of the current attribute.
         */
        @Override
        public FileroDataType<?> getType() {
            return DataTypeConversion.parseDataType(doGetType());
        }

        /**
         * @return The value of the attribute, null when no value is given.
         */
        protected abstract String doGetValue();

        /**
         * @param value The raw value of this attribute, can be null.
         */
        protected abstract void doSetValue(String value);

        @Override
        public boolean hasValue() {
            // Stream attributes are checked through the raw value because getValue throws for
            // single-valued streams.
            if (this.getType().equals(FileroDataType.STREAM)) {
                String rawValue = doGetValue();
                return rawValue != null && !rawValue.isEmpty();
            } else if (isMultivalued()) {
                // The multivalued branch of getValue always returns a list, never null.
                List<?> values = (List<?>) getValue();
                return !values.isEmpty();
            }
            return this.getValue() != null;
        }

        /**
         * Multi-valued attributes return a list of the parsed values, single-valued attributes the parsed value.
         * @return Returns the value for this object.
         * @throws UnsupportedOperationException If the attribute is single-valued and of type STREAM.
         */
        @Override
        public Object getValue() {
            Object value;
            if (this.isMultivalued()) {
                String rawValue = doGetValue();
                List<Object> list;
                // Null or empty input gives an empty list. Splitting "" would instead give one
                // empty element.
                if (rawValue == null || rawValue.length() == 0)
                    list = new ArrayList<>(0);
                else {
                    // Pattern.quote makes the separator match literally. split drops trailing
                    // empty entries, so a value ending in the separator yields no empty last
                    // element.
                    String[] valuesText = rawValue.split(Pattern.quote(FileroValueFormats.MULTIVALUE_SEPARATOR));
                    FileroDataType<?> type = this.getType();
                    list = new ArrayList<>(valuesText.length);
                    for (String valueText : valuesText) {
                        list.add(DataTypeConversion.parseValue(valueText, type, valueFormats));
                    }
                }
                value = list;
            } else {
                String rawValue = doGetValue();
                FileroDataType<?> type = this.getType();
                if (type.equals(FileroDataType.STREAM))
                    throw new UnsupportedOperationException("use one of the open(Text)Stream methods on the FileroConnection to read stream attributes");
                value = DataTypeConversion.parseValue(rawValue, type, valueFormats);
            }
            return value;
        }

        /**
         * Formats the given value and stores it, marking the record as changed.
         * @param value The new value of the attribute. Can only be null or a single value when the attribute is a single-value field.
         * Multi-value attributes can only accept a Collection&lt;T&gt; or and empty value.
         * @throws FileroException If a collection is written to a single-valued attribute.
         * @throws IllegalArgumentException If a collection contains null values.
         */
        @Override
        public void setValue(Object value) throws FileroException {
            // Rejected before anything is formatted or stored, so the attribute keeps its old
            // value.
            if (value instanceof Collection<?> && !this.isMultivalued()) throw new FileroException("Cannot write multiple values to a single value attribute.");
            String rawValue;
            if (value == null) {
                rawValue = null;
            } else if (value instanceof Collection<?>) {
                FileroDataType<?> type = this.getType();
                StringBuilder sb = new StringBuilder();
                boolean first = true;
                for (Object v : (Collection<?>) value) {
                    // Thrown before doSetValue, so a partly formatted list is never stored.
                    if (v == null) throw new IllegalArgumentException("Multivalued attributes cannot contain null values.");
                    if (first) first = false;
                    else sb.append(FileroValueFormats.MULTIVALUE_SEPARATOR);
                    sb.append(DataTypeConversion.formatValue(v, type, valueFormats));
                }
                // An empty collection produces "", which getValue reads back as an empty list.
                rawValue = sb.toString();
            } else {
                FileroDataType<?> type = this.getType();
                rawValue = DataTypeConversion.formatValue(value, type, valueFormats);
            }
            // The record is marked changed and its referenced records are cleared on every write,
            // including null and unchanged values.
            doSetValue(rawValue);
            WsFileroRecord.this.setChanged(true);
            WsFileroRecord.this.clearReferencedRecords(this.getName());
        }

        /**
         * @return The raw identifier string of the attribute.
         */
        protected abstract String doGetIdentifier();

        /**
         * Get the identifier of a single value referenced by this attribute.
         * @return The identifier in this attribute, null if the attribute has no value.
         * @throws FileroException If this attribute is multi-valued.
         */
        @Override
        public String getIdentifier() throws FileroException {
            // The hasValue gate makes an empty attribute return null without calling
            // doGetIdentifier.
            if (isMultivalued()) throw new FileroException("Cannot read single-value from a multi-value attribute.");
            else if (hasValue()) return doGetIdentifier();
            return null;
        }

        /**
         * Get the identifiers of multiple values referenced by this attribute.
         * @return The identifiers in this attribute, null if there are none.
         * @throws FileroException If this attribute is single-valued.
         */
        @Override
        public List<String> getIdentifiers() throws FileroException {
            if (!isMultivalued()) throw new FileroException("Cannot read multi-value from a single-value attribute.");
            else if (hasValue()) {
                String identifier = doGetIdentifier();
                // An absent or empty identifier string yields null, not an empty list.
                if (identifier == null || identifier.isEmpty())
                    return null;
                String[] identifiers = identifier.split(Pattern.quote(FileroValueFormats.MULTIVALUE_SEPARATOR));
                // The result is copied into an ArrayList because Arrays.asList has a fixed size,
                // so callers can add to or remove from the list.
                return new ArrayList<>(Arrays.asList(identifiers));
            }
            return null;
        }
    }
}
