/*
 * Picks a translated message for the caller's preferred locales using the JDK's locale lookup,
 * which tries each preferred tag in turn and shortens it from the right until a key matches; main
 * only demonstrates that lookup.
 */
package de.bellero.filero.datasource.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class FileroI10nUtils {

	/**
	 * With en-US preferred and de-DE and en available, the lookup shortens en-US to en and prints
	 * en.
	 */
	public static void main(String[] args) {
		List<Locale> availableLocales = Arrays.asList(Locale.GERMANY, Locale.ENGLISH);
		List<Locale> preferredLocales = Arrays.asList(Locale.US);

		List<Locale.LanguageRange> ranges = preferredLocales.stream().map(Locale::toLanguageTag).map(Locale.LanguageRange::new)
				.collect(Collectors.toList());

		Locale lookup = Locale.lookup(ranges, availableLocales);
		System.out.println(lookup);
	}

	public static String getTranslation(Map<Locale, String> messages, Locale[] preferredLocales) {
		// Copied so the fallback entries added below never end up in the caller's map.
		messages = new HashMap<>(messages);
		// add a language-only entry for every message whose locale has a country
		for (Locale locale : new ArrayList<Locale>(messages.keySet())) {
			if (!locale.getCountry().isEmpty()) {
				// putIfAbsent keeps an existing language-only message; e.g. with only de_DE
				// present and de_AT preferred, the added de entry is what matches, because lookup
				// shortens de-AT to de but never turns it into de-DE.
				messages.putIfAbsent(new Locale(locale.getLanguage()), messages.get(locale));
			}
		}

		List<Locale.LanguageRange> ranges = Stream.of(preferredLocales).map(Locale::toLanguageTag).map(Locale.LanguageRange::new)
				.collect(Collectors.toList());

		Locale lookup = Locale.lookup(ranges, messages.keySet());

		String caption = null;

		if (lookup != null) {
			caption = messages.get(lookup);
		}

		return caption;
	}
}
