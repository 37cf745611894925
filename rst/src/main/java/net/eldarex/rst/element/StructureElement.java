package net.eldarex.rst.element;

import java.util.List;

/**
 * ブロックレベルの文書構造モデル要素です。
 */
public interface StructureElement extends Element {
    /**
     * Adds the references that this element and its children hold, in document order.
     */
    void gatherReferences(List list);

    /**
     * Adds the referents that this element and its children hold, in document order.
     */
    void gatherReferents(List list);

    /**
     * Adds the directives that this element and its children hold, in document order.
     */
    void gatherDirectives(List list);
}
