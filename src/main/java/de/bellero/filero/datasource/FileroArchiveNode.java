package de.bellero.filero.datasource;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * An instance of this interface represents an archive node in FILERO, which is
 * a folder in the virtual archive structure.
 */
public interface FileroArchiveNode {

    /**
     * Returns the ID of this archive node. If the ID is not known or has not
     * yet been set, a value less than one is returned.
     * 
     * @return the ID of the archive node
     */
    public long getId();

    /**
     * Returns the technical path of this archive node, e.g.
     * /TestCase/InfoNr/MyArchiveNode. Generally,
     * archive node paths will be considered to be encoded as UTF-8. The path
     * for the root archive node is an empty string.<br>
     * <br>
     * If such a path cannot be determined, then null is returned.
     * 
     * @return the technical path of this archive node
     */
    public String getArchiveNodePath();
 
    /**
     * Returns the ID of the parent archive node. If this archive node has no
     * parent archive node, e.g. because it is the root archive node, then null
     * is returned.
     * 
     * @return the ID of the parent archive node or null if it has none
     */
    public Long getParentId();
 
    /**
     * Returns the IDs of all direct child archive nodes. If there are no child
     * nodes, then the returned list will be empty. The method will never return
     * null.
     * 
     * @return a possibly empty list of child archive node IDs.
     */
    public List<Long> getChildNodeIds();

    /**
     * Returns the name of this archive node. The name should not contain an
     * ID or other numeric text, even if it displayed as part of an archive
     * node picker.
     * 
     * @return the name of this archive node
     */
    public String getName();
    
    /**
     * Returns the translated caption for the provided languages. The
     * implementation should use the best-matching caption with regard to the
     * provided list language tags. This list is tried in the given order. If
     * no proper caption is set or null is provided as a language tag, then the
     * archive node name will be returned.<br>
     * <br>
     * Language tags should be handled case-insensitive. An RFC 5646 compliant
     * implementation would make a good candidate.
     * 
     * @param languageTags list of RFC 5646 compliant language tags; also called
     *   locale IDs.
     * 
     * @return the best fitting caption or the archive node name; never null.
     */
    public String getCaption(String... languageTags);

    /**
     * See {@link #getCaption(String...)}
     * @param locales list of RFC 5646 compliant locales
     * @return the best fitting caption or the archive node name; never null.
     */
    public String getCaption(Locale... locales);
    
    /**
     * Returns a map of all available archive node captions mapped to their
     * locale ID. For instance, it maps "en" to "More Buttons" and "de-CH" to
     * "Weitere Funktionstasten". If no caption other than the default one has
     * been defined, an empty map will be returned. This method will never
     * return null.<br>
     * <br>
     * Note that the returned map must be case-insensitive, i.e. translations
     * for "EN" and "en" are considered to be the same. Furthermore, in the
     * latter example, the returned map would map "EN" to "More Buttons", i.e.
     * the user-entered value, and not necessarily to "en", which would be the
     * generated version.
     * 
     * @return map of all translated captions or an empty map; never null.
     */
    public Map<String, String> getCaptions();
}
