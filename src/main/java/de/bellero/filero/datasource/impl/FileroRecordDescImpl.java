/*
 * Immutable description of one record: its id, class name, identifier, archive node id and path,
 * and whether it has children, all fixed by the constructor and returned unchanged by the getters.
 */
package de.bellero.filero.datasource.impl;

import de.bellero.filero.datasource.FileroRecordDesc;

public class FileroRecordDescImpl implements FileroRecordDesc {

	private final long id;
	private final String fileroClassName;
	private final String identifier;
	private final long archiveNodeId;
	private final String archiveNodePath;
	private final boolean hasChildren;

	/**
	 * No argument is checked, so null strings are stored and returned as given.
	 */
	public FileroRecordDescImpl(long id, String fileroClassName, String identifier, long archiveNodeId, String archiveNodePath, boolean hasChildren) {
		this.id = id;
		this.fileroClassName = fileroClassName;
		this.identifier = identifier;
		this.archiveNodeId = archiveNodeId;
		this.archiveNodePath = archiveNodePath;
		this.hasChildren = hasChildren;
	}

	@Override
	public long getId() {
		return id;
	}

	@Override
	public String getFileroClassName() {
		return fileroClassName;
	}

	@Override
	public String getIdentifier() {
		return identifier;
	}

	@Override
	public long getArchiveNodeId() {
		return archiveNodeId;
	}

	@Override
	public String getArchiveNodePath() {
		return archiveNodePath;
	}

	@Override
	public boolean hasChildren() {
		return hasChildren;
	}
}
