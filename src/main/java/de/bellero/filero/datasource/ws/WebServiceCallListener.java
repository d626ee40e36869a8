package de.bellero.filero.datasource.ws;

import java.util.Collections;
import java.util.Map;

/**
 * A listener that can be registered in the {@link WsFileroDataSourceConfiguration}
 * and that will be notified before and after the SOAP calls.
 */
public interface WebServiceCallListener
{
	/**
	 * Invoked before the given web service operation is executed.
	 * 
	 * @deprecated Implement {@link #beforeCall(CallDetails)}  instead
	 */
	@Deprecated
	default void beforeCall(WebServiceOperation operation, Object request)
	{
		// To keep the interface backward-compatible
	}
	
	/**
	 * Invoked after the given web service operation is executed.
	 * 
	 * @deprecated Implement {@link #afterCall(CallDetails)}  instead
	 */
	@Deprecated
	default void afterCall(WebServiceOperation operation, Object response)
	{
		// To keep the interface backward-compatible
	}
	
	
	/**
	 * Invoked before the given web service operation is executed.
	 * 
	 * @param callDetails	Detailed information about the call
	 */
	default void beforeCall(CallDetails callDetails)
	{
		// Delegate to the original #beforeCall method for backward-compatibility.
		beforeCall(callDetails.getOperation(), callDetails.getMessage());
	}

	/**
	 * Invoked after the given web service operation is executed.
	 *
	 * @param callDetails	Detailed information about the call
	 */
	default void afterCall(CallDetails callDetails)
	{
		// Delegate to the original #afterCall method for backward-compatibility.
		afterCall(callDetails.getOperation(), callDetails.getMessage());
	}
	
	/**
	 * Class to hold details about a web service call. A web service call has a SOAP request and a SOAP response.
	 */
	public static class CallDetails
	{
		/** An internal number that uniquely identifies this call, and grouping the before/after events */
		private final long requestId;
		
		/** The ticket with which the call was performed (may be null) */
		private final Ticket ticket;
		
		/** The web service operation that was (or will be) called */
		private final WebServiceOperation operation;
		
		/** The SOAP message body */
		private final Object message;
		
		/** An array of call parameters, where each element represents one method parameter that the operation was invoked with. */
		private final Object[] parameters;
		
		/** Context information */
		private final Map<String, String> appContext;
		
		public CallDetails(long requestId, Ticket ticket, WebServiceOperation operation, Object[] parameters, Object message, Map<String, String> appContext)
		{
			this.requestId = requestId;
			this.ticket = ticket;
			this.operation = operation;
			this.message = message;
			this.parameters = parameters;
			this.appContext = appContext != null ? appContext : Collections.emptyMap();
		}
		
		/** Returns an internal number that uniquely identifies this call, and grouping the before/after events */
		public long getRequestId()
		{
			return this.requestId;
		}
		
		/** Returns the ticket with which the call was performed (may be null) */
		public Ticket getTicket()
		{
			return this.ticket;
		}
		
		/** Returns the username with which the call was performed (may be null) */
		public String getUsername()
		{
			return getTicket()==null ? null : getTicket().getUsername();
		}
		
		/** Returns the web service operation that was (or will be) called */
		public WebServiceOperation getOperation()
		{
			return this.operation;
		}

		/**
		 * Returns an array of call parameters, where each element represents
		 * one method parameter that the operation was invoked with.
		 *
		 * @return an array of call parameters
		 */
		public Object[] getParameters()
		{
			return parameters;
		}
		
		/** Returns the SOAP message body */
		public Object getMessage()
		{
			return this.message;
		}
		
		public Map<String, String> getAppContext()
		{
			return this.appContext;
		}
	}
}
