package de.bellero.filero.datasource.ws.jaxws.soap;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer to globalSearch and exactSearch: the hits and the times the
 * server took, in milliseconds.
 */
public class SearchResult
{
	public long searchTimeMillis;
	public long adminTimeMillis;
	public boolean findDeleted;
	public List<RecordDescriptor> hits = new ArrayList<>();
}
