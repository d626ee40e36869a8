/*
 * Declares lookups of classes by name and of archive nodes by id or by parent id.
 */
package de.bellero.filero.datasource;

import java.util.List;

public interface FileroCatalog {

    List<FileroClass> getClasses();

    FileroClass getClass(String name);
    
    List<FileroArchiveNode> getArchives();

    FileroArchiveNode getArchiveNode(long id);

    List<FileroArchiveNode> getChildArchiveNodes(long parentId);
}
