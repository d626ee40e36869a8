package de.bellero.filero.datasource.ws;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/**
 * This class groups the FILERO value formats for different data types that are
 * used to work with the FILERO EMGR WSDL interface.
 */
public class FileroValueFormats {

    /**
     * The string that symbolizes the result separator for some method calls using
     * the IDE
     */
    public static final String SEARCH_RESULT_SEPARATOR = "||";

    /**
     * The string that separates multivalue attributes
     */
    public static final String MULTIVALUE_SEPARATOR = "-|$$|-";

    private final DateTimeFormatter dateFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private final DateTimeFormatter timeFormat = DateTimeFormatter.ofPattern("HH:mm:ss");
    private final DateTimeFormatter timestampFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss[.SSS]")
            .withZone(ZoneOffset.UTC);

    /**
     * @return the format for the DATE FILERO data type
     */
    public DateTimeFormatter getDateFormat() {
        return dateFormat;
    }

    /**
     * @return the format for the DATE FILERO data type for
     *         {@link java.util.Date}
     */
    public DateFormat getUtilDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd");
    }

    /**
     * @return the format for the TIME FILERO data type
     */
    public DateTimeFormatter getTimeFormat() {
        return timeFormat;
    }

    /**
     * @return the format for the TIMESTAMP FILERO data type
     */
    public DateTimeFormatter getTimestampFormat() {
        return timestampFormat;
    }

    /**
     * @return the format for the INTEGER FILERO data type
     */
    public NumberFormat getNumberFormat() {
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setGroupingUsed(false);
        nf.setMaximumIntegerDigits(20);
        return nf;
    }
}
