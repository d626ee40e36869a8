/*
 * Builds a class from its server description, creating every attribute through
 * JaxWsFileroAttribute.of in the constructor, so one unknown attribute type makes the whole class
 * fail to build. Attributes are kept by name in the order the bean lists them. The static helpers
 * textMap and translate turn lists of localized texts into a map or a chosen caption and are
 * shared with the attribute and archive node types.
 */
package de.bellero.filero.datasource.ws.jaxws;

import de.bellero.filero.datasource.FileroDataType;
import de.bellero.filero.datasource.impl.AbstractFileroClass;
import de.bellero.filero.datasource.impl.FileroI10nUtils;
import de.bellero.filero.datasource.ws.DataTypeConversion;
import de.bellero.filero.datasource.ws.FileroValueFormats;
import de.bellero.filero.datasource.ws.jaxws.soap.AttributeInfo;
import de.bellero.filero.datasource.ws.jaxws.soap.ClassInfo;
import de.bellero.filero.datasource.ws.jaxws.soap.LocalizedText;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * A FILERO class of the "jaxws" provider, made from the answer of getClass or
 * getCatalog.
 */
public class JaxWsFileroClass extends AbstractFileroClass
{
	private final ClassInfo info;
	private final FileroValueFormats valueFormats;
	private final Map<String, Attribute> attributes = new LinkedHashMap<>();

	JaxWsFileroClass(ClassInfo info, FileroValueFormats valueFormats)
	{
		this.info = info;
		this.valueFormats = valueFormats;
		// A repeated attribute name keeps its first position but the later attribute object.
		for (AttributeInfo attribute : info.attributes)
			attributes.put(attribute.name, JaxWsFileroAttribute.of(info.name, attribute, valueFormats));
	}

	@Override
	public String getName()
	{
		return info.name;
	}

	@Override
	public String getDescription()
	{
		return info.description;
	}

	@Override
	public String getCaption(Locale... locales)
	{
		String caption = translate(info.captions, locales);
		// Falls back to the class name when no caption fits the locales.
		return caption != null ? caption : info.name;
	}

	@Override
	public Map<String, String> getCaptions()
	{
		return textMap(info.captions);
	}

	@Override
	public byte[] getIcon()
	{
		return info.icon;
	}

	@Override
	public Instant getCreationDate()
	{
		return toInstant(info.creationDate);
	}

	@Override
	public Instant getLastCompileDate()
	{
		return toInstant(info.compileDate);
	}

	private Instant toInstant(String date)
	{
		LocalDate localDate = (LocalDate) DataTypeConversion.parseValue(date, FileroDataType.DATE, valueFormats);
		// The server sends only a date, so the instant is midnight in the JVM's default time zone;
		// the same date therefore gives different instants on machines in different zones.
		return localDate != null ? localDate.atStartOfDay(ZoneId.systemDefault()).toInstant() : null;
	}

	@Override
	public List<Attribute> getAttributes()
	{
		// A snapshot copy: it cannot be modified and does not follow the internal map.
		return Collections.unmodifiableList(new ArrayList<>(attributes.values()));
	}

	@Override
	public Attribute getAttribute(String name)
	{
		return attributes.get(name);
	}

	/** Language tag to text, case-insensitive in the tags. */
	static Map<String, String> textMap(List<LocalizedText> texts)
	{
		// Tags compare ignoring case, so "de" and "DE" are one key and the later text wins.
		Map<String, String> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		for (LocalizedText text : texts)
			map.put(text.lang, text.text);
		return map;
	}

	/** The best-fitting text for the locales (see {@link FileroI10nUtils#getTranslation}), or null. */
	static String translate(List<LocalizedText> texts, Locale... locales)
	{
		Map<Locale, String> messages = new HashMap<>();
		for (LocalizedText text : texts)
			messages.put(Locale.forLanguageTag(text.lang), text.text);
		return FileroI10nUtils.getTranslation(messages, locales);
	}
}
