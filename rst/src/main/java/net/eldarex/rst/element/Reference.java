package net.eldarex.rst.element;

/**
 * An inline element that points at a {@link Referent}.
 */
public interface Reference extends InlineElement {
    String getId();

    Reference setId(String id);

    String getRefname();

    Reference setRefname(String refname);

    /**
     * In ReferenceBase this is kept in step with the refname by setRefname.
     */
    String getNormalizedRefname();

    Referent getReferent();

    Reference setReferent(Referent referent);

    /**
     * In ReferenceBase this is null while no referent is set.
     */
    String getRefuri();
}
