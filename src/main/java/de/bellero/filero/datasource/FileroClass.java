package de.bellero.filero.datasource;

import de.bellero.filero.datasource.impl.FileroTextPatternConverter;

import java.net.URL;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * An instance of this interface represents a tool-supported FILERO class.
 */
public interface FileroClass {

    /**
     * Returns the name of this class.
     * 
     * @return the name of this class
     */
    public String getName();

    /**
     * Returns the description for this class.
     * @return the description for this class
     */
    public String getDescription();

    /**
     * Returns the best-fitting caption for the provided languages. The
     * returned caption is the first matching caption.<br>
     * <br>
     * This method tries to match the provided language tags with the available
     * captions. Each provided language tag is tried in the given order. The
     * first ones match the first given language tag exactly. If no exact
     * match can be found, the other captions are used, and each is tried if it
     * is a sub tag of the current language tag. A sub tag of a language tag is
     * the tag with the least significant subtag removed. For instance, the
     * language tag "en-US-x-twain" would find "en-US" and "en" as possible
     * candidates.<br>
     * <br>
     * If no caption can be found, the class name is returned.<br>
     * <br>
     * Examples:<br>
     * <table border="1">
     * <tbody><tr>
     * <th>Language Tag</th>
     * <th>Caption</th>
     * <th>Language Tag</th>
     * <th>Caption</th>
     * </tr>
     * <tr><td>en</td><td>Invoice</td><td>de</td><td>Rechnung</td></tr>
     * <tr><td>en-US</td><td>Pizza Order</td><td>en-GB</td><td>Starship Bill</td></tr>
     * </tbody></table>
     * 
     * <p>
     * This leads to the following results:
     * <table border="1">
     * <tbody><tr>
     * <td>Language Tag</td>
     * <td>Returned Caption</td>
     * </tr>
     * <tr><td>en</td><td>Invoice</td></tr>
     * <tr><td>en-US</td><td>Pizza Order</td></tr>
     * <tr><td>en-GB</td><td>Starship Bill</td></tr>
     * <tr><td>en-CA</td><td>Invoice</td></tr>
     * </tbody></table>
     * </p>
     * 
     * @param languageTags the language tags; for instance "en".
     * 
     * @return the best-fitting caption; never null
     */
    public String getCaption(String... languageTags);

    /**
     * See {@link #getCaption(String...)}
     * @param locales the locales for which the caption should retrieved.
     * @return the best-fitting caption or the class name; never null
     */
    public String getCaption(Locale... locales);
    
    /**
     * Returns a map of all available captions mapped to their language tag.
     * For instance, it maps "en" to "Invoice" and "en-US" to "Pizza Order". If
     * no caption other than the default one has been defined, an empty map will
     * be returned. This method will never return null.<br>
     * <br>
     * Note that the returned map must be case-insensitive, i.e. translations
     * for "EN" and "en" are considered to be the same. Furthermore, in the
     * latter example, the returned map would map "EN" to "Invoice", i.e. the
     * user-entered value, and not necessarily to "en", which would be the
     * generated version.
     * 
     * @return map of all translated captions or an empty map; never null.
     */
    public Map<String, String> getCaptions();
    
    /**
     * Returns the PNG icon of this class. If this class has no icon, then
     * null is returned.<br>
     * <br>
     * A FILERO icon should: <br>
     * (1) have dimensions of 16x16 pixles, <br>
     * (2) should NOT be interlaced, <br>
     * (3) should stores its information as at most 8 bit per colour channel.
     * 
     * @return the PNG icon of this class or null, if this class has no icon.
     */
    public byte[] getIcon();

    /**
     * Returns the creation Date of the class.
     * <p>
     * The creation date may not be exactly accurate, and implementations should
     * have a granularity
     * corresponding to at least one day.
     * 
     * @return the creation {@code Date} of the class.
     */
    public Instant getCreationDate();

    /**
     * Returns the date of the last compilation of the class.
     * <p>
     * The date may not be exactly accurate, and implementations should have a
     * granularity
     * corresponding to at least one day.
     * 
     * @return the last compilation {@code Date} of the class.
     */
    public Instant getLastCompileDate();
    
    /**
     * Returns the attributes/members of this class. Generally, an attribute
     * will be one of the known subinterfaces, e.g. {@link StringAttribute} or
     * {@link StreamAttribute}.
     * 
     * @return the attributes of this class
     */
    public List<Attribute> getAttributes();

    /**
     * Returns the attribute with the specified name or null when it cannot
     * be found. Note that this choice is case sensitive.
     * 
     * @param name technical name of the attribute
     * 
     * @return the specified attribute or null
     */
    public Attribute getAttribute(String name);

    /**
     * Returns the attribute with the specified attribute object. This is an
     * overloaded version of {@link #getAttribute(String)} and simply
     * calls that method with the attribute's name.
     * 
     * @param attribute the attribute for which to retrieve the same attribute
     *   from this class; can be null.
     * 
     * @return the specified attribute or null
     */
    public Attribute getAttribute(FileroSchema.Attribute<?> attribute);
    
    /**
     * Common interface for the attributes of a FILERO class.
     */
    public static interface Attribute extends FileroAttribute {
        String getFileroClassName();
        
        Object getDefaultValue();
        
        /**
         * Returns the translated caption for the given languages.
         * 
         * @param languageTags list of language tags; for instance "en-US".
         * @return the best-matching caption or null if no appropriate caption exists
         * @see #getCaption(java.util.Locale[]) 
         */
        public String getCaption(String... languageTags);

        /**
         * Returns the translated caption for the given Locales. The list is
         * searched in order; the first matching translated caption is returned.
         * 
         * @param locales list of locales; for instance Locale.US.
         * @return the best-matching caption.
         * @see #getCaption(java.lang.String[]) 
         */
        public String getCaption(Locale... locales);
        
        /**
         * Returns a map of all available captions mapped to their language tag.
         * For instance, it maps "en" to "Invoice" and "en-US" to "Pizza Order".
         * If no caption other than the default one has been defined, an empty
         * map will be returned. This method will never return null.<br>
         * <br>
         * Note that the returned map must be case-insensitive, i.e. translations
         * for "EN" and "en" are considered to be the same. Furthermore, in the
         * latter example, the returned map would map "EN" to "Invoice", i.e. the
         * user-entered value, and not necessarily to "en", which would be the
         * generated version.
         * 
         * @return map of all translated captions or an empty map; never null.
         */
        public Map<String, String> getCaptions();
        
        /**
         * Returns the best-fitting screen info for the provided languages.
         * @param languageTags the language tags, for instance "en".
         * @return the screen info
         */
        public String getScreenInfo(String... languageTags);

        /**
         * See {@link #getScreenInfo(String...)}
         * @param locales the locales for which the screen info should retrieved
         * @return the screen info
         */
        public String getScreenInfo(Locale... locales);
        
        /**
         * Returns a copy of a map of all available screen infos mapped to their
         * language tag.
         * @return map mapping language tags to screen infos
         */
        public Map<String, String> getScreenInfos();
        
        /**
         * Returns whether this attribute is required, i.e. whether a 
         * value must not be blank (equivalent to null).
         * @return whether the attribute is required
         */
        public boolean isRequired();
        
        /**
         * Returns whether this attribute is hidden, i.e. should not be visible in views.
         * @return whether this attribute is hidden
         */
        public boolean isHidden();
		
		
		/**
         * Returns the minimum number of lines to reserve for a
		 * multi-value attribute in views. A value less than zero
		 * indicates automatic behavior.
		 * 
         * @return minimum number of lines
         */
        public int getMultivalueLines();
        
        
        /**
         * Returns the layout position number, starting with 0.
         * @return layout position number or -1 if not laid out in class
         *   view/schema definition.
         */
        public int getLayoutPosition();
        
        /**
         * Returns whether the attribute is laid out at the start of a new
         * row.
         * @return true if is laid out at the start of a new row; otherwise
         *   false.
         */
        public boolean getNewRow();
        
        /**
         * Returns the number of columns of the view that should be used by this
         * attribute.
         * @return the number of columns of the view that should be used by this
         *   attribute.
         */
        public int getColSpan();
        
        /**
         * Returns the number of columns of the view that should be skipped.
         * @return the number of columns of the view that should be skipped.
         */
        public int getSkipCols();
        
        /**
         * Returns the position of the label
         * @return the position of the label 
         */
        public LabelPosition getLabelPosition();
                
        /**
         * Returns the label color as hex string as defined in CSS (e.g. #f1e123), or null if
         *  it is not set.
         * @return the label color
         */
        public String getLabelColor();
        
        /**
         * Returns the font color as hex string as defined in CSS (e.g. #f1e123), or null if
         *  it is not set.
         * @return the font color
         */
        public String getFontColor();
        
        /**
         * Returns the background color as hex string as defined in CSS (e.g. #f1e123), or null if
         *  it is not set.
         * @return the background color
         */
        public String getBackgroundColor();
        
    }
    
    enum LabelPosition {
        
        LEFT, TOP,
    }
    
    public static interface BooleanAttribute
            extends Attribute {

        /**
         * Returns the default value. The type is {@link Boolean}; null simply
         * means that no default value is set
         */
        @Override
        public Boolean getDefaultValue();
        
    }
    
    public static interface IntegerAttribute
            extends Attribute {

        /**
         * Returns the default value. The type is long; null simply means 
         * that no default value is set.
         */
        @Override
        public Long getDefaultValue();
        
        /**
         * Gets the lower bound. If null, then no lower bound
         * is set.
         */
        public Long getMinValue();

        
        /**
         * Gets the upper bound. If null, then no upper bound
         * is set.
         */
        public Long getMaxValue();
        
        
        /**
         * Returns whether this attribute uses an enumeration.
         * Enumerations are basically fixed mappings.
         */
        public boolean isEnum();
        
        /**
         * Returns an unmodifiable map containing all integer values
         * along with their caption in the given languages. The languages
         * are tried in the given order. If no caption is specified in any
         * of the languages, the number is used as the caption.<br>
         * <br>
         * If no enumeration is used, then an empty map is returned.
         * @param languageTags list of language tags (for instance "en")
         * @return unmodifiable map of enum values to captions
         * @see #getEnumValues(java.util.Locale[]) 
         */
        Map<Long, String> getEnumValues(String... languageTags);
        
        /**
         * Returns an unmodifiable map containing all integer values
         * along with their captions in the given languages. The languages
         * are tried in the given order. If no caption is specified in any
         * of the languages, the number is used as the caption.<br>
         * <br>
         * If no enumeration is used, then an empty map is returned.
         * @param locales list of locales (for instance Locale.US)
         * @return unmodifiable map of enum values to captions
         * @see #getEnumValues(java.lang.String[]) 
         */
        Map<Long, String> getEnumValues(Locale... locales);
        
        /**
         * Returns true if an enumeration is used and if it
         * is specified that the values should be displayed
         * horizontally.
         * @return true if an enumeration is used and if it
         * is specified that the values should be displayed
         * horizontally
         */
        boolean arrangeHorizontally();
        
    }
    
    public static interface FloatAttribute
            extends Attribute {

        /**
         * Returns the default value. If null, then no default value is set.
         * 
         * @return the Default value
         */
        @Override
        public Double getDefaultValue();

        /**
         * Returns the number of digits after decimal separator.
         * 
         * @return the fraction digits
         */
        public Integer getFractionDigits();

        /**
         * Gets the lower bound. If null, then no lower bound
         * is set. The number of digits after decimal separator
         * is governed by {@link #getFractionDigits()}.
         */
        public Double getMinValue();

        
        /**
         * Gets the upper bound. If null, then no upper bound
         * is set. The number of digits after decimal separator
         * is governed by {@link #getFractionDigits()}.
         */
        public Double getMaxValue();

    }
    
    public static interface StringAttribute
            extends Attribute {

        /**
         * Returns the default value. If null, then no default value is set.
         * 
         * @return the Default value
         */
        @Override
        public String getDefaultValue();

        /**
         * Returns whether this is a multi line string, i.e. one that stores non-
         * breaking text.
         * 
         * @return true if this is a multi line string; else false. 
         */
        public boolean isMultiline();
        
        /**
         * Returns the number of lines in this string when displayed in non-text
         * fields or negative to indicate that {@link #isMultiline()} should be
         * used.
         */
        public int getLineCount();

        /**
         * Gets the lower bound in characters. If null, then no lower bound
         * is set.
         */
        public Integer getMinLength();

        
        /**
         * Gets the upper bound in characters. If null, then no upper bound
         * is set.
         */
        public Integer getMaxLength();
        
        
        /**
         * Returns the text pattern guiding the FILERO data entry. See
         * the FILERO user manual for a detailed description. At the
         * moment, this method returns null to indicate that no pattern
         * is set.<br>
         * <br>
         * Please be aware that if this method returns a text pattern,
         * then the returned value was probably validated by a UI control
         * that uses the text pattern itself. It cannot be guaranteed that
         * only values that satisfy the pattern can be returned because
         * FILERO is open regarding configuration errors.
         * 
         * @return the text pattern for this attribute in FILERO pattern coding
         *   or null, if none is set or if it cannot be retrieved.
         */
        public String getPattern();
        
        /**
         * Returns the regular expression describing this attribute's text
         * pattern, if one is set, see {@link #getPattern()} for additional
         * information. The regular expression is constructed from
         * {@link #getPattern()} on the fly.<br>
         * <br>
         * If no pattern is set, then a wild card expression (".*") is returned.
         * 
         * @return the regular expression for this attribute or null, if
         *   {@link #getPattern()} returns null.
         */
        default Pattern getPatternAsRegEx() {
            try {
                return FileroTextPatternConverter.convertToRegEx(getPattern());
            } catch(FileroException | PatternSyntaxException ex) {
                String msg = "Failed to parse FILERO text pattern '%s'.";
                msg = String.format(msg, getPattern());
                
                Logger.getLogger(FileroDataSource.class.getName()).log(Level.SEVERE, msg);
                return null;
            }
        }
    }

    public static interface DateAttribute
            extends Attribute {

        /**
         * Returns the default value. If null, then no default value has been
         * set. Note that special date values, such as the current date or the
         * current minute, will be converted to regular dates during the
         * retrieval.
         * 
         * @return the default value or null
         */
        @Override
        public LocalDate getDefaultValue();

        /**
         * Returns whether the current date should be used as the default date.
         * @return true if the current date is the default date; else false.
         */
        public boolean hasCurrentAsDefault();
        
        /**
         * Gets the lower bound. If null, then no lower bound
         * is set.
         */
        public LocalDate getMinValue();

        
        /**
         * Gets the upper bound. If null, then no upper bound
         * is set.
         */
        public LocalDate getMaxValue();
    }

    public static interface TimeAttribute
            extends Attribute {

        /**
         * Returns the default value. If null, then no default value has been
         * set. Note that special time values, such as the current date or the
         * current minute, can be converted to regular timestamps during the
         * retrieval.
         *
         * @return the default value or null
         */
        @Override
        public LocalTime getDefaultValue();

        /**
         * Returns whether the current time should be used as the default time.
         *
         * @return true if the current time is the default time; else false.
         */
        public boolean hasCurrentAsDefault();

        /**
         * Gets the lower bound. If null, then no lower bound is set.
         */
        public LocalTime getMinValue();

        /**
         * Gets the upper bound. If null, then no upper bound is set.
         */
        public LocalTime getMaxValue();
    }

    public static interface TimestampAttribute
            extends Attribute {

        /**
         * Returns the default value. If null, then no default value has been
         * set. Note that special timestamp values, such as the current date or
         * the current minute, can be converted to regular timestamps during the
         * retrieval.
         *
         * @return the default value or null
         */
        @Override
        public Instant getDefaultValue();

        /**
         * Returns whether the current timestamp should be used as the default
         * timestamp.
         *
         * @return true if the current timestamp is the default timestamp; else
         * false.
         */
        public boolean hasCurrentAsDefault();

        /**
         * Gets the lower bound. If null, then no lower bound is set.
         */
        public Instant getMinValue();

        /**
         * Gets the upper bound. If null, then no upper bound is set.
         */
        public Instant getMaxValue();
    }

    public static interface UrlAttribute
            extends Attribute {

        /**
         * Returns the default value. If null, then no default value is set.
         * 
         * @return the default value
         */
        @Override
        public URL getDefaultValue();
        
        /**
         * Gets the protocol set in this URL or null to indicate that all
         * protocols are supported.
         * @return the protocol
         */
        public String getProtocol();


        /**
         * Gets the lower bound for the length of the URL string. If null,
         * then no lower bound is set.
         */
        public Integer getMinLength();

        
        /**
         * Gets the upper bound for the length of the URL string. If null,
         * then no upper bound is set.
         */
        public Integer getMaxLength();
    }
    
    public static interface StreamAttribute
            extends Attribute {

        /**
         * @return null; streams do not use a default value
         */
        @Override
        public Void getDefaultValue();
       
        /**
         * Returns true if this is a binary stream.
         * This is a stream that does not limit the stored content to readable
         * characters.
         * @return true if this is a binary stream; otherwise false, indicating
         *   that this is a character stream.
         */
        public boolean isBinaryStream();
        
        /**
         * Returns true if this is a character stream.
         * This means that the stream stores human-readable characters only.
         * If a binary stream is found, it will be encoded.
         * @return true if this is a character stream; otherwise false,
         *   indicating that this is a binary stream.
         */
        public boolean isCharacterStream();

        /**
         * Returns the maximum size of this stream in number of bytes. If 
         * null is returned, then no max-size is set.
         * @return max-size in bytes or null if no max-size is set.
         */
        public Long getMaxSize();
        
        /**
         * Returns whether to display the delete button.
         * @return true if delete button should be visible; else false.
         */
        public boolean showDeleteButton();
        
        /**
         * Returns whether to display the edit button.
         * @return true if edit button should be visible; else false.
         */
        public boolean showEditButton();
                
        /**
         * Returns whether to display the link button for internal linkage.
         * @return true if internal link button should be visible; else false.
         */
        public boolean showInternalLinkButton();
        
        /**
         * Returns whether to display the link button for external linkage.
         * @return true if external link button should be visible; else false.
         */
        public boolean showExternalLinkButton();
        
        /**
         * Returns whether this stream attribute should displayed inline in the web client.
         * @return true if inline; else false.
         */
        public boolean displayInline();
        
        /**
         * Returns the width of the inline web client display in CSS syntax.
         * A value of 1.0 stands for the row above.
         * @return width displayed inline or null if no width is set and if the client should use natural image size.
         */
        public Double displayInlineWidth();

        /**
         * Returns the height of the inline web client display in CSS syntax.
         * A value of 1.0 stands for the column above.
         * @return height displayed inline or null if no height is set and if the client should use natural image size.
         */
        public Double displayInlineHeight();
    }
    
    public static interface ReferenceAttribute
            extends Attribute {

        /**
         * Returns the default value. A default value can be provided if the
         * reference is displayed as a {@link DisplayType#DROPDOWN}. Otherwise,
         * null must be returned. If null is returned, then no default value
         * is specified.
         * 
         * @return the default value or null
         */
        @Override
        public Long getDefaultValue();
        
        
        /**
         * Returns the name of the referenced {@link FileroClass}. May be null in
         * case of target classes of kind 'archive'.
         * @return the name of the referenced {@link FileroClass}
         */
        public String getReferencedClassName();

         
        /**
         * Returns the filter expression to post-filter the first batch of all 
         * acceptable values in FILERO.
         * @return the filter expression or null, if no filter expression is specified.
         */
        public String getFilterExpression();
        
        
        /**
         * Controls the display of a reference in client applications.
         */        
        public static enum DisplayType {
            /**
             * Displays a DROPDOWN field.
             */
            DROPDOWN,
            
            /**
             * Displays a WINDOW (learn more or pick button).
             */
            WINDOW,
            
            /**
             * Displays an AUTO_COMPLETE field.
             */
            AUTO_COMPLETE
        }
        
        
        /**
         * Returns the desired display type of this attribute in client 
         * applications: <b>window</b>, <b>dropdown list</b>, or <b>auto complete
         * field</b>.
         * @return the desired display type of this attribute
         */
        public DisplayType getDisplayType();
        
        
        /**
         * Returns true if this reference shows an additional entry
         * indicating the null value.
         * @return true if this reference shows an additional entry
         *   indicating the null value; else false.
         */
        public boolean showsNullValue();
    }

    public static interface PrincipalAttribute
            extends Attribute {

        /**
         * Returns the default value. The type is {@link String}; null simply
         * means that no default value is set.
         */
        @Override
        public String getDefaultValue();

        /**
         * Returns whether this k2PrincipalReference allows users to be selected.
         * @return true if users are allowed; else false.
         */
        public boolean allowUsers();
        
        /**
         * Returns whether this k2PrincipalReference allows groups to be selected.
         * @return true if groups are allowed; else false.
         */
        public boolean allowGroups();
        
        public static enum DisplayType {
            DROPDOWN,
            WINDOW,
            AUTO_COMPLETE
        }
        
        public DisplayType getDisplayType();
        
        /**
         * Returns true if this user reference shows an additional record
         * indicating the null user.
         * @return true if this user reference shows an additional record
         * indicating the null user; else false.
         */
        public boolean showsNullValue();
    }

    public static interface IdGeneratorAttribute
            extends Attribute {

        /**
         * Returns the default value. The type is {@link String}; null simply
         * means that no default value is set.
         */
        @Override
        public String getDefaultValue();

    }    
        
}
