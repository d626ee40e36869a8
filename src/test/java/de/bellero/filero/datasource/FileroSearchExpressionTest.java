/*
 * Checks that a search expression refuses to build while a placeholder lacks a value, and that
 * values with dollar signs and backslashes go in as they stand.
 */
package de.bellero.filero.datasource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class FileroSearchExpressionTest {

	@Test
	void missingParameterIsRefused() {
		FileroSearchExpression expr = new FileroSearchExpression("a = {x} and b = {y}").value("x", 1);
		assertThrows(FileroException.class, expr::build);
	}

	@Test
	void valuesAreInsertedLiterally() {
		String built = new FileroSearchExpression("name = '{n}'").value("n", "a$1\\b").build();
		assertEquals("name = 'a$1\\b'", built);
	}
}
