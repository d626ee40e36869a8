/*
 * Translates a FILERO text pattern into an anchored regular expression by recursive descent over
 * the string. A new converter is made for each call because every parse method shares the cursor
 * state: index i and current char c, with c set to 0 once the input runs out. Each element is a
 * count (n, n.m, n. or .m) followed by a quoted literal, a class letter or a bracketed group;
 * adjacent elements are joined in sequence and commas separate alternatives.
 */
package de.bellero.filero.datasource.impl;

import de.bellero.filero.datasource.FileroException;

import java.util.regex.Pattern;

/**
 * Helper class to convert FILERO text patterns to regular expression patterns.
 */
public class FileroTextPatternConverter {

	private char c;
	/**
	 * Starts before the first character so that the first advance reads index 0.
	 */
	private int i = -1;
	private String pattern;

	private FileroTextPatternConverter() {
	}

	public static Pattern convertToRegEx(String fileroTextPattern) {
		return new FileroTextPatternConverter().parse(fileroTextPattern);
	}

	protected Pattern parse(String pattern) {
		// Null or blank input yields null rather than a pattern.
		if (pattern == null || pattern.trim().length() == 0) {
			return null;
		}

		this.pattern = pattern;
		this.i = -1;

		return Pattern.compile("^" + parsePatternSequence() + "$");
	}

	protected String parsePatternSequence() {
		StringBuilder regPatSeq = new StringBuilder();
		regPatSeq.append("(");

		tryNextChar();

		while (!atEndOfScript()) {
			String regPat = parsePattern();
			regPatSeq.append(regPat);

			if (c == ')') {
				break;
			} else if (c == ',') {
				regPatSeq.append(")|(");
				nextChar();
			}
		}

		regPatSeq.append(")");
		return regPatSeq.toString();
	}

	protected String parsePattern() {
		int min = 0;
		int max = Integer.MAX_VALUE;

		// parse minimum and maximum count

		if (c != '.') {
			// A count is required: a bare "N" fails here, because parseInt needs at least one
			// digit.
			min = parseInt();
		}

		if (c == '.') {
			nextChar();

			if (Character.isDigit(c)) {
				max = parseInt();
			}
		} else {
			max = min;
		}

		// parse pattern

		StringBuilder regPat = new StringBuilder();
		regPat.append("(");

		if (c == '"') {
			String literal = parseLiteral();
			regPat.append(Pattern.quote(literal));
		} else if (c == '(') {
			// recursion
			String sequence = parsePatternSequence();
			regPat.append(sequence);

			// The inner sequence stops at ')' or at the end of input; if it reached the end, the
			// group was never closed.
			if (c != ')') {
				throw newException();
			}

			tryNextChar();
		} else {
			// character class

			if (c == 'A') {
				regPat.append("[a-zA-Z]");
			} else if (c == 'L') {
				regPat.append("[a-z]");
			} else if (c == 'U') {
				regPat.append("[A-Z]");
			} else if (c == 'N' || c == 'P') {
				regPat.append("\\d");
			} else if (c == 'C') {
				regPat.append("\\p{Cntrl}");
			}

			else if (c == 'E') {
				regPat.append(".");
			} else {
				throw newException();
			}

			tryNextChar();
		}

		regPat.append(")");

		regPat.append("{");

		// E.g. "3.5N" gives (\d){3,5}, "2N" gives (\d){2} and ".N" gives (\d){0,}.
		if (min == max) {
			regPat.append(min);
		} else {
			regPat.append(min).append(",");

			if (max < Integer.MAX_VALUE) {
				regPat.append(max);
			}
		}

		regPat.append("}");

		return regPat.toString();
	}

	protected int parseInt() {
		int start = i;
		int end = -1;

		// Advances with nextChar, so a count at the very end of the pattern throws instead of
		// reading past it.
		while (Character.isDigit(c)) {
			end = i + 1;
			nextChar();
		}

		if (end == -1) {
			throw newException();
		}

		return Integer.parseInt(pattern.substring(start, end));
	}

	protected String parseLiteral() {
		if (c != '"') {
			throw newException();
		}

		nextChar();
		int start = i;
		int end = i;

		// A literal with no closing quote throws once nextChar runs past the end.
		while (c != '"') {
			end = i + 1;
			nextChar();
		}

		tryNextChar();
		return pattern.substring(start, end);
	}

	private void nextChar() throws FileroException {
		i++;
		ensureNotEnd();
		c = pattern.charAt(i);
	}

	private void tryNextChar() {
		i++;

		if (i >= pattern.length()) {
			c = 0;
		} else {
			c = pattern.charAt(i);
		}
	}

	private boolean atEndOfScript() {
		return c == 0;
	}

	private void ensureNotEnd() throws FileroException {
		if (i >= pattern.length()) {
			throw newException();
		}
	}

	private FileroException newException() {
		String msg = "Could not parse FILERO text pattern: %s";
		msg = String.format(msg, pattern);
		return new FileroException(msg);
	}
}
