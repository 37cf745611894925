/*
 * Referent with a readable and settable id; setId returns the referent so calls can be chained.
 */
package net.eldarex.rst.element;

public interface HyperlinkableReferent extends Referent {
    String getId();

    HyperlinkableReferent setId(String id);
}
