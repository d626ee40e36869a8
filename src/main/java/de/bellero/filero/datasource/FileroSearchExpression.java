package de.bellero.filero.datasource;

import de.bellero.filero.datasource.util.ArgChecks;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A search expression with query string parameters which are denoted as
 * '{xxx}'. Parameters must be replaced prior to the execution of the query. The
 * format of a parameter name can be described with a regular expression: \w+
 */
public class FileroSearchExpression {

	private static Pattern searchParamPattern = Pattern.compile("\\{(\\w+?)\\}");

	private String searchExpression;

	private Map<String, Object> values = new HashMap<>();

	public FileroSearchExpression(String searchExpression) {
		ArgChecks.notNull(searchExpression, "searchExpression");
		this.searchExpression = searchExpression;
	}

	public FileroSearchExpression value(String parameterName, Object value) {
		ArgChecks.notNull(parameterName, "parameterName");
		ArgChecks.notNull(value, "value");
		values.put(parameterName, value);
		return this;
	}

	public String build() throws FileroException {
		StringBuffer result = new StringBuffer(searchExpression.length());
		Matcher matcher = searchParamPattern.matcher(searchExpression);
		while (matcher.find()) {
			String paramName = matcher.group(1);
			Object value = values.get(paramName);
			if (value == null) {
				String msg = "no value for search expression parameter '%s' provided";
				msg = String.format(msg, paramName);
				throw new FileroException(msg);
			}
			// values are inserted literally, '$' and '\' must not be interpreted
			matcher.appendReplacement(result, Matcher.quoteReplacement(value.toString()));
		}
		matcher.appendTail(result);
		return result.toString();
	}
}
