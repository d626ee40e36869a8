/*
 * Serves lookups over a catalog built from two maps, classes keyed by name and archive nodes keyed
 * by id, both stored as passed in. The constructor scans the nodes once and records the ids of
 * those without a parent. getArchives turns those ids into the top-level nodes, and
 * getChildArchiveNodes goes from a parent to the nodes its child ids name.
 */
package de.bellero.filero.datasource.impl;

import de.bellero.filero.datasource.FileroArchiveNode;
import de.bellero.filero.datasource.FileroCatalog;
import de.bellero.filero.datasource.FileroClass;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FileroCatalogImpl implements FileroCatalog {

	private Map<String, FileroClass> classes;
	private Map<Long, FileroArchiveNode> archiveNodes;
	/**
	 * Written only by the constructor, so it reflects the node map as it was at construction.
	 */
	private Set<Long> rootArchiveNodeIds;

	public FileroCatalogImpl(Map<String, FileroClass> classes, Map<Long, FileroArchiveNode> archiveNodes) {
		this.classes = classes;
		this.archiveNodes = archiveNodes;
		this.rootArchiveNodeIds = new HashSet<>();

		for (FileroArchiveNode archiveNode : archiveNodes.values()) {
			Long parentNodeId = archiveNode.getParentId();

			if (parentNodeId == null) {
				rootArchiveNodeIds.add(archiveNode.getId());
			}
		}
	}

	@Override
	public List<FileroClass> getClasses() {
		// Returns a fresh list, so callers can change it without touching the class map.
		return new ArrayList<FileroClass>(classes.values());
	}

	@Override
	public FileroClass getClass(String className) {
		return classes.get(className);
	}

	@Override
	public FileroArchiveNode getArchiveNode(long archiveNodeId) {
		return archiveNodes.get(archiveNodeId);
	}

	@Override
	public List<FileroArchiveNode> getArchives() {
		List<FileroArchiveNode> roots = new ArrayList<FileroArchiveNode>(rootArchiveNodeIds.size());

		// The order comes from the hash set, so callers must not rely on it.
		for (Long id : rootArchiveNodeIds) {
			roots.add(archiveNodes.get(id));
		}

		return roots;
	}

	@Override
	public List<FileroArchiveNode> getChildArchiveNodes(long parentArchiveNodeId) {
		FileroArchiveNode parentNode = getArchiveNode(parentArchiveNodeId);

		if (parentNode == null) {
			String msg = "The archive node ID #%d is not part of this FILERO catalog.";
			msg = String.format(msg, parentArchiveNodeId);
			throw new IllegalArgumentException(msg);
		}

		List<Long> childNodeIds = parentNode.getChildNodeIds();
		List<FileroArchiveNode> children = new ArrayList<>(childNodeIds.size());

		for (Long id : childNodeIds) {
			children.add(archiveNodes.get(id));
		}

		return children;
	}
}
