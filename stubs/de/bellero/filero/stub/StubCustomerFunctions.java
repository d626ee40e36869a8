/*
 * Stand-in for the FILERO server (not the vendor's): customer functions.
 */
package de.bellero.filero.stub;

import de.bellero.filero.datasource.ws.jaxws.soap.FileroFault;

/**
 * The stand-in's customer functions. It knows one, {@code count}: the number
 * of records of the class that match the parameters as a full-text expression.
 */
final class StubCustomerFunctions
{
	/** The stand-in's own status code for an unknown customer function. */
	static final long UNKNOWN_FUNCTION = 1002;

	private StubCustomerFunctions()
	{
	}

	static String call(StubState state, byte[] ticket, String className, String functionName, String parameters) throws FileroFault
	{
		state.session(ticket, "customerFunction");
		state.fileroClass(className);
		if (!"count".equals(functionName))
			throw StubState.fault(UNKNOWN_FUNCTION, "UnknownFunction", "Class '%s' has no customer function '%s'.", className, functionName);

		long count = 0;
		for (StubRecord record : state.search(parameters != null ? parameters : "", false))
		{
			if (record.className.equals(className))
				count++;
		}
		return Long.toString(count);
	}
}
