package de.bellero.filero.datasource.ws.jaxws.soap;

/**
 * A text in one language, such as a caption or a screen info: the language tag
 * (e.g. "de" or "en-US") and the text.
 */
public class LocalizedText
{
	public String lang;
	public String text;

	public LocalizedText()
	{
	}

	public LocalizedText(String lang, String text)
	{
		this.lang = lang;
		this.text = text;
	}
}
