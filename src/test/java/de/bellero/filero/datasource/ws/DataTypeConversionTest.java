/*
 * Checks the conversion between raw wire strings and Java values for each data type. It covers
 * round trips, null and empty input, errors on malformed or unsupported values, type names, and
 * formatting of values whose type is guessed from their Java class.
 */
package de.bellero.filero.datasource.ws;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.bellero.filero.datasource.FileroDataType;

import java.net.URI;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

class DataTypeConversionTest {

    /**
     * One default set of formats serves every case, so the expected strings below follow its date,
     * time and timestamp layouts.
     */
    private final FileroValueFormats formats = new FileroValueFormats();

    @Test
    void parsesAndFormatsEachType() {
        // Each row holds a type, a raw string and the parsed value. The loop parses the string and
        // formats the value back, so every row must survive the round trip; for example, "-42"
        // becomes -42L and formats back to "-42".
        Object[][] cases = {
            { FileroDataType.BOOLEAN, "1", true },
            { FileroDataType.BOOLEAN, "0", false },
            { FileroDataType.INTEGER, "-42", -42L },
            { FileroDataType.FLOAT, "1.5", 1.5 },
            { FileroDataType.STRING, "a b", "a b" },
            { FileroDataType.DATE, "2024-02-29", LocalDate.of(2024, 2, 29) },
            { FileroDataType.TIME, "13:05:09", LocalTime.of(13, 5, 9) },
            { FileroDataType.TIMESTAMP, "2024-02-29 13:05:09.250", Instant.parse("2024-02-29T13:05:09.250Z") },
            { FileroDataType.URL, "http://host/x", "http://host/x" },
            { FileroDataType.REFERENCE, "7", 7L },
            { FileroDataType.PRINCIPAL, "8", 8L },
        };
        for (Object[] c : cases) {
            FileroDataType<?> type = (FileroDataType<?>) c[0];
            assertEquals(c[2], DataTypeConversion.parseValue((String) c[1], type, formats), type.name());
            assertEquals(c[1], DataTypeConversion.formatValue(c[2], type, formats), type.name());
        }
    }

    @Test
    void parsesSpecialValues() {
        // Null input, an empty string, a bare "mailto:" URL and a reference or principal of "0"
        // each parse to null, while an ID generator value passes through as it is.
        assertNull(DataTypeConversion.parseValue(null, FileroDataType.INTEGER, formats));
        assertNull(DataTypeConversion.parseValue("", FileroDataType.STRING, formats));
        assertNull(DataTypeConversion.parseValue("mailto:", FileroDataType.URL, formats));
        assertNull(DataTypeConversion.parseValue("0", FileroDataType.REFERENCE, formats));
        assertNull(DataTypeConversion.parseValue("0", FileroDataType.PRINCIPAL, formats));
        assertEquals("ID-1", DataTypeConversion.parseValue("ID-1", FileroDataType.ID_GENERATOR, formats));
        assertNull(DataTypeConversion.formatValue(null, FileroDataType.STRING, formats));
    }

    @Test
    void refusesMalformedAndUnsupportedValues() {
        // Malformed numbers and booleans fail with DataFormatException in both directions, and
        // stream values and formatting of ID generators are unsupported.
        assertThrows(DataFormatException.class, () -> DataTypeConversion.parseValue("4x", FileroDataType.INTEGER, formats));
        assertThrows(DataFormatException.class, () -> DataTypeConversion.formatValue("4x", FileroDataType.FLOAT, formats));
        assertThrows(DataFormatException.class, () -> DataTypeConversion.formatValue("yes", FileroDataType.BOOLEAN, formats));
        assertThrows(UnsupportedOperationException.class, () -> DataTypeConversion.parseValue("1", FileroDataType.STREAM, formats));
        assertThrows(UnsupportedOperationException.class, () -> DataTypeConversion.formatValue("1", FileroDataType.STREAM, formats));
        assertThrows(UnsupportedOperationException.class, () -> DataTypeConversion.formatValue("1", FileroDataType.ID_GENERATOR, formats));
    }

    @Test
    void parsesEveryDataTypeName() {
        // The names must keep the order of FileroDataType.all(), because the loop compares each
        // name with the type at the same index.
        String[] names = { "Boolean", "Integer", "Float", "String", "Date", "Time", "Timestamp", "Url", "Stream",
            "Reference", "Principal", "IdGenerator" };
        for (int i = 0; i < names.length; i++) {
            assertSame(FileroDataType.all()[i], DataTypeConversion.parseDataType(names[i]), names[i]);
        }
        assertThrows(RuntimeException.class, () -> DataTypeConversion.parseDataType("Variable"));
    }

    @Test
    void formatsGuessedTypes() {
        // GregorianCalendar months count from zero, so the 1 here builds a date in the second
        // month. That date must format to the same string as the LocalDate row.
        Object date = new GregorianCalendar(2024, 1, 29).getTime();
        // The formatter picks the type from the value's class: an Integer and a Float come out as
        // plain numbers, a java.util.Date as a date, and a URI as its text.
        Object[][] cases = {
            { null, null }, { true, "1" }, { 3, "3" }, { 2.5f, "2.5" }, { "s", "s" }, { date, "2024-02-29" },
            { LocalDate.of(2024, 2, 29), "2024-02-29" }, { LocalTime.of(1, 2, 3), "01:02:03" },
            { URI.create("http://host"), "http://host" },
        };
        for (Object[] c : cases) {
            assertEquals(c[1], DataTypeConversion.formatValueGuessed(c[0], formats));
        }
        assertEquals("2024-02-29", DataTypeConversion.formatValue(date, FileroDataType.DATE, formats));
        assertThrows(RuntimeException.class, () -> DataTypeConversion.formatValueGuessed(new Object(), formats));
    }
}
