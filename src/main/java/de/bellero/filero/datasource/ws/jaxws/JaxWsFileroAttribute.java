/*
 * Turns one attribute description from the server into a typed attribute: of() picks a subclass by
 * the wire type name, and each subclass answers its getters from a map of raw string settings
 * copied from the bean once. Settings are parsed on every call, not at construction, so a
 * malformed value fails only when its getter is used. Default, minimum and maximum go through
 * DataTypeConversion with the attribute's data type and the value formats handed down by the
 * owning class. Date, Time and Timestamp attributes can replace the stored default with the
 * clock's current value.
 */
package de.bellero.filero.datasource.ws.jaxws;

import de.bellero.filero.datasource.FileroClass;
import de.bellero.filero.datasource.FileroDataType;
import de.bellero.filero.datasource.impl.AbstractFileroClass;
import de.bellero.filero.datasource.ws.DataFormatException;
import de.bellero.filero.datasource.ws.DataTypeConversion;
import de.bellero.filero.datasource.ws.FileroValueFormats;
import de.bellero.filero.datasource.ws.jaxws.soap.AttributeInfo;
import de.bellero.filero.datasource.ws.jaxws.soap.EnumValueInfo;
import de.bellero.filero.datasource.ws.jaxws.soap.NamedValue;

import java.net.MalformedURLException;
import java.net.URL;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Stream;

/**
 * An attribute of a {@link JaxWsFileroClass}: the common part, read from the
 * wire bean. Its settings travel as raw strings; default, minimum and maximum
 * are parsed with {@link DataTypeConversion} in the attribute's type. One small
 * subclass per attribute type adds the typed getters.
 *
 * @param <T> the Java type of the default value
 */
public abstract class JaxWsFileroAttribute<T> extends AbstractFileroClass.AbstractAttribute
{
	/**
	 * Name of the owning class, used in toString and in error messages.
	 */
	private final String className;
	/**
	 * Package-visible; the integer subclass reads its enum values directly from this bean.
	 */
	final AttributeInfo info;
	private final FileroValueFormats valueFormats;
	/**
	 * Insertion-ordered settings by name; if the bean lists a name twice, the later value wins.
	 */
	private final Map<String, String> properties = new LinkedHashMap<>();

	JaxWsFileroAttribute(String className, AttributeInfo info, FileroValueFormats valueFormats)
	{
		this.className = className;
		this.info = info;
		this.valueFormats = valueFormats;
		for (NamedValue property : info.properties)
			properties.put(property.name, property.value);
	}

	/** The attribute class for the type of the wire bean. */
	static JaxWsFileroAttribute<?> of(String className, AttributeInfo info, FileroValueFormats valueFormats)
	{
		// A string switch is case-sensitive, so "boolean" falls to the default branch; a null type
		// would throw NullPointerException here.
		switch (info.type)
		{
		case "Boolean": return new JaxWsBooleanAttribute(className, info, valueFormats);
		case "Integer": return new JaxWsIntegerAttribute(className, info, valueFormats);
		case "Float": return new JaxWsFloatAttribute(className, info, valueFormats);
		case "String": return new JaxWsStringAttribute(className, info, valueFormats);
		case "Date": return new JaxWsDateAttribute(className, info, valueFormats);
		case "Time": return new JaxWsTimeAttribute(className, info, valueFormats);
		case "Timestamp": return new JaxWsTimestampAttribute(className, info, valueFormats);
		case "Url": return new JaxWsUrlAttribute(className, info, valueFormats);
		case "Stream": return new JaxWsStreamAttribute(className, info, valueFormats);
		case "Reference": return new JaxWsReferenceAttribute(className, info, valueFormats);
		case "Principal": return new JaxWsPrincipalAttribute(className, info, valueFormats);
		case "IdGenerator": return new JaxWsIdGeneratorAttribute(className, info, valueFormats);
		default:
			String msg = "The attribute '%s.%s' has the unknown type '%s'.";
			msg = String.format(msg, className, info.name, info.type);
			// No cause is attached, since the failure is the type name itself, not a parse error.
			throw new DataFormatException(msg, null);
		}
	}

	/** The raw setting, or null when it is not set. */
	String property(String name)
	{
		// Empty strings count as unset, so a setting of "" behaves like a missing one in every
		// typed reader below.
		String value = properties.get(name);
		return value == null || value.isEmpty() ? null : value;
	}

	boolean flag(String name)
	{
		// Only "true" in any letter case gives true; an unset setting or any other text gives
		// false.
		return Boolean.parseBoolean(property(name));
	}

	Integer integer(String name)
	{
		String value = property(name);
		// Text that is not a whole number throws NumberFormatException here, not
		// DataFormatException.
		return value != null ? Integer.valueOf(value) : null;
	}

	int integer(String name, int defaultValue)
	{
		Integer value = integer(name);
		// E.g. integer("colSpan", 1) gives 1 when colSpan is missing or empty and 3 when it is
		// "3".
		return value != null ? value : defaultValue;
	}

	Double decimal(String name)
	{
		String value = property(name);
		return value != null ? Double.valueOf(value) : null;
	}

	/** A setting parsed in the attribute's type, e.g. "default", "min" or "max". */
	Object value(String name)
	{
		// An unset setting is passed as null; the Java type of the result depends on getType().
		return DataTypeConversion.parseValue(property(name), getType(), valueFormats);
	}

	@Override
	public String getName()
	{
		return info.name;
	}

	@Override
	public FileroDataType<?> getType()
	{
		// The wire type name is parsed again on each call.
		return DataTypeConversion.parseDataType(info.type);
	}

	@Override
	public boolean isMultivalued()
	{
		return info.multi;
	}

	@Override
	public String getFileroClassName()
	{
		return className;
	}

	@SuppressWarnings("unchecked")
	@Override
	public T getDefaultValue()
	{
		// Unchecked: T is trusted to match what parseValue returns for this type; a mismatch shows
		// only as a ClassCastException where the caller uses the value.
		return (T) value("default");
	}

	@Override
	public String getCaption(Locale... locales)
	{
		return JaxWsFileroClass.translate(info.captions, locales);
	}

	@Override
	public Map<String, String> getCaptions()
	{
		return JaxWsFileroClass.textMap(info.captions);
	}

	@Override
	public String getScreenInfo(Locale... locales)
	{
		return JaxWsFileroClass.translate(info.screenInfos, locales);
	}

	@Override
	public Map<String, String> getScreenInfos()
	{
		return JaxWsFileroClass.textMap(info.screenInfos);
	}

	@Override
	public boolean isRequired()
	{
		return flag("required");
	}

	@Override
	public boolean isHidden()
	{
		return flag("hidden");
	}

	@Override
	public int getMultivalueLines()
	{
		// -1 stands for an unset count or position, since the int result cannot be null.
		return integer("multivalueLines", -1);
	}

	@Override
	public int getLayoutPosition()
	{
		return integer("position", -1);
	}

	@Override
	public boolean getNewRow()
	{
		return flag("newRow");
	}

	@Override
	public int getColSpan()
	{
		return integer("colSpan", 1);
	}

	@Override
	public int getSkipCols()
	{
		return integer("skipCols", 0);
	}

	@Override
	public FileroClass.LabelPosition getLabelPosition()
	{
		String position = property("labelPosition");
		// valueOf needs the exact constant name; any other text throws IllegalArgumentException,
		// while an unset setting gives LEFT.
		return position != null ? FileroClass.LabelPosition.valueOf(position) : FileroClass.LabelPosition.LEFT;
	}

	@Override
	public String getLabelColor()
	{
		return property("labelColor");
	}

	@Override
	public String getFontColor()
	{
		return property("fontColor");
	}

	@Override
	public String getBackgroundColor()
	{
		return property("backgroundColor");
	}

	@Override
	public String toString()
	{
		return className + "." + info.name;
	}

	/**
	 * An attribute with minimum and maximum; of Date, Time and Timestamp also
	 * with the current value as default, taken at the call.
	 */
	@SuppressWarnings("unchecked")
	static class JaxWsRangedAttribute<T> extends JaxWsFileroAttribute<T>
	{
		/**
		 * Supplies the current value; Integer and Float pass null, so for them currentAsDefault
		 * has no effect.
		 */
		private final Supplier<T> current;

		JaxWsRangedAttribute(String className, AttributeInfo info, FileroValueFormats valueFormats, Supplier<T> current)
		{
			super(className, info, valueFormats);
			this.current = current;
		}

		@Override
		public T getDefaultValue()
		{
			// E.g. a Date attribute with currentAsDefault "true" returns today's date on each call
			// and ignores any stored "default".
			return hasCurrentAsDefault() ? current.get() : super.getDefaultValue();
		}

		public boolean hasCurrentAsDefault()
		{
			// Both a supplier and the setting are needed; the flag alone on an Integer attribute
			// is ignored.
			return current != null && flag("currentAsDefault");
		}

		public T getMinValue()
		{
			// Parsed like "default", in the attribute's type; null when no minimum is set.
			return (T) value("min");
		}

		public T getMaxValue()
		{
			return (T) value("max");
		}
	}

	static class JaxWsBooleanAttribute extends JaxWsFileroAttribute<Boolean> implements FileroClass.BooleanAttribute
	{
		JaxWsBooleanAttribute(String className, AttributeInfo info, FileroValueFormats valueFormats)
		{
			super(className, info, valueFormats);
		}
	}

	static class JaxWsIntegerAttribute extends JaxWsRangedAttribute<Long> implements FileroClass.IntegerAttribute
	{
		JaxWsIntegerAttribute(String className, AttributeInfo info, FileroValueFormats valueFormats)
		{
			super(className, info, valueFormats, null);
		}

		@Override
		public boolean isEnum()
		{
			return flag("enum");
		}

		@Override
		public Map<Long, String> getEnumValues(String... languageTags)
		{
			// Each tag becomes a Locale, e.g. "de-CH" gives German for Switzerland, before the
			// same lookup as below.
			return getEnumValues(Stream.of(languageTags).map(Locale::forLanguageTag).toArray(Locale[]::new));
		}

		/** Each enum value with its caption in the locales, else the number. */
		@Override
		public Map<Long, String> getEnumValues(Locale... locales)
		{
			Map<Long, String> values = new LinkedHashMap<>();
			// Without the enum flag the map stays empty, even if the bean lists enum values.
			if (isEnum())
			{
				for (EnumValueInfo value : info.enumValues)
				{
					String caption = JaxWsFileroClass.translate(value.captions, locales);
					// E.g. value 2 with no caption for the locales maps to "2"; the order follows
					// the bean's list, and a repeated value keeps its first position with the last
					// caption.
					values.put(value.value, caption != null ? caption : Long.toString(value.value));
				}
			}
			return Collections.unmodifiableMap(values);
		}

		@Override
		public boolean arrangeHorizontally()
		{
			// The horizontal setting counts only for enum attributes.
			return isEnum() && flag("horizontal");
		}
	}

	static class JaxWsFloatAttribute extends JaxWsRangedAttribute<Double> implements FileroClass.FloatAttribute
	{
		JaxWsFloatAttribute(String className, AttributeInfo info, FileroValueFormats valueFormats)
		{
			super(className, info, valueFormats, null);
		}

		@Override
		public Integer getFractionDigits()
		{
			// Null when unset, so callers can tell "no limit" from zero digits.
			return integer("fractionDigits");
		}
	}

	static class JaxWsStringAttribute extends JaxWsFileroAttribute<String> implements FileroClass.StringAttribute
	{
		JaxWsStringAttribute(String className, AttributeInfo info, FileroValueFormats valueFormats)
		{
			super(className, info, valueFormats);
		}

		@Override
		public boolean isMultiline()
		{
			return flag("multiline");
		}

		@Override
		public int getLineCount()
		{
			return integer("lineCount", -1);
		}

		@Override
		public Integer getMinLength()
		{
			return integer("minLength");
		}

		@Override
		public Integer getMaxLength()
		{
			return integer("maxLength");
		}

		@Override
		public String getPattern()
		{
			return property("pattern");
		}
	}

	static class JaxWsDateAttribute extends JaxWsRangedAttribute<LocalDate> implements FileroClass.DateAttribute
	{
		JaxWsDateAttribute(String className, AttributeInfo info, FileroValueFormats valueFormats)
		{
			super(className, info, valueFormats, LocalDate::now);
		}
	}

	static class JaxWsTimeAttribute extends JaxWsRangedAttribute<LocalTime> implements FileroClass.TimeAttribute
	{
		JaxWsTimeAttribute(String className, AttributeInfo info, FileroValueFormats valueFormats)
		{
			// Seconds are the finest unit kept, e.g. 14:03:27.512 becomes 14:03:27.
			super(className, info, valueFormats, () -> LocalTime.now().withNano(0));
		}
	}

	static class JaxWsTimestampAttribute extends JaxWsRangedAttribute<Instant> implements FileroClass.TimestampAttribute
	{
		JaxWsTimestampAttribute(String className, AttributeInfo info, FileroValueFormats valueFormats)
		{
			super(className, info, valueFormats, Instant::now);
		}
	}

	static class JaxWsUrlAttribute extends JaxWsFileroAttribute<URL> implements FileroClass.UrlAttribute
	{
		JaxWsUrlAttribute(String className, AttributeInfo info, FileroValueFormats valueFormats)
		{
			super(className, info, valueFormats);
		}

		@Override
		public URL getDefaultValue()
		{
			String url = property("default");
			try
			{
				// Parsed directly instead of through value(); a bad URL is wrapped in
				// DataFormatException, naming the attribute through toString.
				return url != null ? new URL(url) : null;
			}
			catch (MalformedURLException ex)
			{
				String msg = "The default value '%s' of %s is no valid URL.";
				msg = String.format(msg, url, this);
				throw new DataFormatException(msg, ex);
			}
		}

		@Override
		public String getProtocol()
		{
			return property("protocol");
		}

		@Override
		public Integer getMinLength()
		{
			return integer("minLength");
		}

		@Override
		public Integer getMaxLength()
		{
			return integer("maxLength");
		}
	}

	static class JaxWsStreamAttribute extends JaxWsFileroAttribute<Void> implements FileroClass.StreamAttribute
	{
		JaxWsStreamAttribute(String className, AttributeInfo info, FileroValueFormats valueFormats)
		{
			super(className, info, valueFormats);
		}

		@Override
		public Void getDefaultValue()
		{
			return null;
		}

		@Override
		public boolean isBinaryStream()
		{
			return !isCharacterStream();
		}

		@Override
		public boolean isCharacterStream()
		{
			// Only an explicit "false" in any case makes a character stream; unset or any other
			// text means binary.
			return "false".equalsIgnoreCase(property("binary"));
		}

		@Override
		public Long getMaxSize()
		{
			String maxSize = property("maxSize");
			// A non-numeric size throws NumberFormatException.
			return maxSize != null ? Long.valueOf(maxSize) : null;
		}

		@Override
		public boolean showDeleteButton()
		{
			return flag("showDeleteButton");
		}

		@Override
		public boolean showEditButton()
		{
			return flag("showEditButton");
		}

		@Override
		public boolean showInternalLinkButton()
		{
			return flag("showInternalLinkButton");
		}

		@Override
		public boolean showExternalLinkButton()
		{
			return flag("showExternalLinkButton");
		}

		@Override
		public boolean displayInline()
		{
			return flag("displayInline");
		}

		@Override
		public Double displayInlineWidth()
		{
			// Null when unset; any text Double.valueOf cannot read throws NumberFormatException.
			return decimal("displayInlineWidth");
		}

		@Override
		public Double displayInlineHeight()
		{
			return decimal("displayInlineHeight");
		}
	}

	static class JaxWsReferenceAttribute extends JaxWsFileroAttribute<Long> implements FileroClass.ReferenceAttribute
	{
		JaxWsReferenceAttribute(String className, AttributeInfo info, FileroValueFormats valueFormats)
		{
			super(className, info, valueFormats);
		}

		@Override
		public String getReferencedClassName()
		{
			return property("referencedClass");
		}

		@Override
		public String getFilterExpression()
		{
			return property("filter");
		}

		@Override
		public DisplayType getDisplayType()
		{
			String type = property("displayType");
			// Unset means WINDOW here, whereas principal attributes fall back to DROPDOWN.
			return type != null ? DisplayType.valueOf(type) : DisplayType.WINDOW;
		}

		@Override
		public boolean showsNullValue()
		{
			return flag("showsNullValue");
		}
	}

	/** Its default is the raw value (a user or group name). */
	static class JaxWsPrincipalAttribute extends JaxWsFileroAttribute<String> implements FileroClass.PrincipalAttribute
	{
		JaxWsPrincipalAttribute(String className, AttributeInfo info, FileroValueFormats valueFormats)
		{
			super(className, info, valueFormats);
		}

		@Override
		public String getDefaultValue()
		{
			// Returned as raw text without conversion through DataTypeConversion.
			return property("default");
		}

		@Override
		public boolean allowUsers()
		{
			return flag("allowUsers");
		}

		@Override
		public boolean allowGroups()
		{
			return flag("allowGroups");
		}

		@Override
		public DisplayType getDisplayType()
		{
			String type = property("displayType");
			return type != null ? DisplayType.valueOf(type) : DisplayType.DROPDOWN;
		}

		@Override
		public boolean showsNullValue()
		{
			return flag("showsNullValue");
		}
	}

	static class JaxWsIdGeneratorAttribute extends JaxWsFileroAttribute<String> implements FileroClass.IdGeneratorAttribute
	{
		JaxWsIdGeneratorAttribute(String className, AttributeInfo info, FileroValueFormats valueFormats)
		{
			super(className, info, valueFormats);
		}
	}
}
