package net.eldarex.rst.element;

/**
 * What a {@link Reference} can point at.
 */
public interface Referent {
    String getRefname();

    String getNormalizedRefname();

    String getUri();

    /**
     * The references pointing at this referent, in document order.
     */
    Reference[] getReferences();

    /**
     * Replaces the references as a whole, in the same order as getReferences.
     */
    Referent setReferences(Reference[] references);
}
