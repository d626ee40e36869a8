/*
 * Base connection for the SOAP data sources. It keeps the login ticket it was created with and
 * passes each call's before and after events to its data source, which hands them to the
 * configured listener. Exact searches are turned into a map from attribute name to a value
 * formatted with the data source's value formats, and that map goes to the map-based exactSearch.
 * Record web links come from the configured callback, or are built from a base URL when there is
 * no callback.
 */
package de.bellero.filero.datasource.ws;

import de.bellero.filero.datasource.FileroException;
import de.bellero.filero.datasource.FileroSchema;
import de.bellero.filero.datasource.FileroSearchResult;
import de.bellero.filero.datasource.FileroSearchType;
import de.bellero.filero.datasource.FileroTypedValues;
import de.bellero.filero.datasource.impl.AbstractFileroConnection;
import de.bellero.filero.datasource.util.ArgChecks;

import java.util.HashMap;
import java.util.Map;

public abstract class WsFileroConnection extends AbstractFileroConnection
{
	protected Ticket  ticket;
	/** False for a connection made only to impersonate another user: it took no permit of the connection limit. */
	protected boolean holdsPermit = true;

	
	protected WsFileroConnection(WsFileroDataSource<?> dataSource, Ticket ticket)
	{
		super(dataSource);
		this.ticket = ticket;
	}
	
	@Override
	protected WsFileroDataSource<?> getDataSource()
	{
		return (WsFileroDataSource<?>) super.getDataSource();
	}
	
	protected Ticket getTicket()
	{
		return ticket;
	}
	
	/**
	 * Passes along this connection's ticket and appContext. The matching afterWebServiceCall must
	 * run on the same thread so the data source can report the same request id for both events.
	 */
	protected void beforeWebServiceCall(Object request, WebServiceOperation operation, Object... parameters)
	{
		getDataSource().beforeWebServiceCall(request, ticket, appContext, operation, parameters);
	}
	
	protected void afterWebServiceCall(Object response, WebServiceOperation operation)
	{
		getDataSource().afterWebServiceCall(response, ticket, appContext, operation);
	}
	
	@Override
	public <T> FileroSearchResult exactSearch(FileroSearchType type, String searchExpression, FileroSchema.Attribute<T> attribute, T exactValue) throws FileroException
	{
		ArgChecks.notNull(attribute, "attribte");
		
		// The map holds exactly one entry, so its capacity is 1. A null exactValue is still
		// formatted and put into the map.
		Map<String, Object> values = new HashMap<>(1);
		values.put(attribute.name(), DataTypeConversion.formatValue(exactValue, attribute.type(), getDataSource().getValueFormats()));
		
		return exactSearch(type, searchExpression, values);
	}
	
	
	@Override
	public FileroSearchResult exactSearch(FileroSearchType type, String searchExpression, FileroTypedValues exactValues)
			throws FileroException
	{
		ArgChecks.notNull(exactValues, "exactValues");
		
		Map<String, Object> values = new HashMap<>();
		for (FileroSchema.Attribute<?> attribute : exactValues.getAttributes())
		{
			values.put(attribute.name(), DataTypeConversion.formatValue(exactValues.get(attribute), attribute.type(), getDataSource().getValueFormats()));
		}
		
		return exactSearch(type, searchExpression, values);
	}
	
	
	@Override
	public String getWebLinkForRecord(String fileroClassName, long id)
	{
		String url = null;
		
		// Ask the callback function for recommendations about the URL.
        if (getDataSource().getParsedConf().getWebLinkCallback() != null) {
        	url = getDataSource().getParsedConf().getWebLinkCallback().getWebLink(fileroClassName, id);
        }
        
        // A null returned by the callback also leads to the built URL. Example: base "B/", class
        // "Folder" and id 7 give "B/app/info/infoFolder.csp?action=openFolderObject&id=7".
        if (url == null) {
        	// If no callback function exists or returns null, we construct the URL from either the
        	// web link base URL (@see WsFileroDataSourceConfiguration) or the baseUrl of the API
			String baseUrl = getDataSource().getParsedConf().getWebLinkBaseUrl();
			if (baseUrl == null) {
				baseUrl = getDataSource().getEndpointBaseUrl();
			}
			
			// getEndpointBaseUrl always ends in '/', so the fallback path always loses one
			// trailing slash here before "/app" is appended.
			if (baseUrl.endsWith("/")) {
				baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
			}
			
			url = baseUrl + "/app/info/info" + fileroClassName + ".csp?action=open" + fileroClassName + "Object&id=" + id;
        }
        
        return url;
	}
}
