/*
 * A transition line. It has no state, so it equals any other Transition, and its gather methods
 * add nothing.
 */
package net.eldarex.rst.element;

import java.util.List;

import net.eldarex.rst.converter.Converter;

/**
 * 区切り線を表す文書構造モデル要素です。本体要素ではありません。
 */
public class Transition extends StructureElementBase {
    public boolean equals(Object o) {
        // Equality rests on the class alone, since there are no fields to compare.
        return o != null && o.getClass() == getClass();
    }

    public String toString() {
        return "[Transition]{}";
    }

    public void gatherReferences(List list) {}

    public void gatherReferents(List list) {}

    public void gatherDirectives(List list) {}

    public void convert(Converter converter, Object out) {
        converter.convert(this, out);
    }
}
