/*
 * Checks the conversion of text patterns to regular expressions: patterns that match or reject
 * inputs, a blank pattern that yields no expression, and malformed patterns that raise
 * FileroException.
 */
package de.bellero.filero.datasource.impl;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.bellero.filero.datasource.FileroException;

import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class FileroTextPatternConverterTest {

	@Test
	void matchesAndRejects() {
		Pattern code = FileroTextPatternConverter.convertToRegEx("3U1\"-\"2N");
		assertTrue(code.matcher("ABC-12").matches());
		assertFalse(code.matcher("ABC-1X").matches());
		// Both a two-letter and a two-digit input match, while the three letters of "abc" are
		// refused.
		Pattern choice = FileroTextPatternConverter.convertToRegEx("1.2L,1(2N)");
		assertTrue(choice.matcher("ab").matches());
		assertTrue(choice.matcher("12").matches());
		assertFalse(choice.matcher("abc").matches());
		assertNull(FileroTextPatternConverter.convertToRegEx(" "));
	}

	@Test
	void refusesMalformedPattern() {
		assertThrows(FileroException.class, () -> FileroTextPatternConverter.convertToRegEx("3X"));
		// A quote that is opened but never closed is refused, just as "3X" is.
		assertThrows(FileroException.class, () -> FileroTextPatternConverter.convertToRegEx("2\"ab"));
	}
}
