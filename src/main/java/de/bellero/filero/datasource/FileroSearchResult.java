/*
 * Holds the outcome of one search: the expression, whether deleted entries were included, two
 * timings, and the matched items in order, each pairing an id with a class name. Items are
 * read-only through getItems and iteration, and getIds projects them to their ids.
 */
package de.bellero.filero.datasource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class FileroSearchResult implements Iterable<FileroSearchResult.Item> {

	private final String searchExpression;
	
	private final boolean findDeleted;
	
	private final Duration searchTime;
	
	private final Duration adminTime;
	
	private final List<Item> items;
	
	public FileroSearchResult(String searchExpression, Duration searchTime, Duration adminTime, boolean findDeleted, List<Item> items) {
		this.searchExpression = searchExpression;
		this.searchTime = searchTime;
		this.adminTime = adminTime;
		this.findDeleted = findDeleted;
		// This is a read-only view over the caller's list, not a copy. Later changes to that list
		// show through, and a null list fails here with NullPointerException.
		this.items = Collections.unmodifiableList(items);
	}
	
	public String getSearchExpression() {
		return searchExpression;
	}
	
	public Duration getSearchTime() {
		return searchTime;
	}

	public Duration getAdminTime() {
		return adminTime;
	}

	public boolean getFindDeleted() {
		return findDeleted;
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}
	
	public int getHits() {
		return items.size();
	}
	
	public List<Item> getItems() {
		return items;
	}
	
	/**
	 * Builds a new mutable list, sized to the hit count, with the ids in item order; for example,
	 * items (7, "A") and (9, "B") give [7, 9].
	 */
	public List<Long> getIds() {
		List<Long> ids = new ArrayList<Long>(getHits());
		for (Item item : getItems()) {
			ids.add(item.getId());
		}
		return ids;
	}

	@Override
	public Iterator<Item> iterator() {
		return items.iterator();
	}

	public static final class Item {

		private final long id;

		private final String className;

		public Item(long id, String className) {
			this.id = id;
			this.className = className;
		}

		public long getId() {
			return id;
		}

		public String getClassName() {
			return className;
		}
	}
}
